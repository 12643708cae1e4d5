/*
 * Reads one voice session's settings from an extras Bundle: reply texts, phone number, the
 * ask-first, intro, speak and Bluetooth flags, and a saved volume. Locale and language are fixed
 * to English, whatever the extras hold. Test mode is on when the phone number equals "ISTESTMODE".
 * currentIndex is only stored and returned for callers.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import de.caltalin.smstalkvc_offline.AppUtils;

public class VoiceSettings {
    public final boolean askFirst;
    public int audioMode;
    /**
     * Stays -1 until setCurrentIndex is called.
     */
    private int currentIndex = -1;
    public final boolean intro;
    public final Language language;
    public final String locale;
    public final String phoneNumber;
    public final String reply1;
    public final String reply2;
    public final String reply3;
    public final boolean speak;
    public final boolean testMode;
    public final boolean useBluetooth;
    public final int volume;

    public VoiceSettings(Bundle extras, Context ctx) {
        this.locale = "en_US";
        this.language = Language.ENGLISH;
        this.askFirst = extras.getBoolean("vc_ask", true);
        this.reply1 = extras.getString("vc_reply1");
        this.reply2 = extras.getString("vc_reply2");
        this.reply3 = extras.getString("vc_reply3");
        this.intro = extras.getBoolean("vc_intro", true);
        this.speak = extras.getBoolean("vc_speak", true);
        this.phoneNumber = extras.getString("phonenumber");
        // A missing "phonenumber" extra gives null here, and equals then throws a
        // NullPointerException.
        this.testMode = this.phoneNumber.equals("ISTESTMODE");
        this.useBluetooth = extras.getBoolean("usebt", false);
        if (this.useBluetooth) {
            // Passed to MediaPlayer.setAudioStreamType.
            this.audioMode = AudioManager.STREAM_VOICE_CALL;
        } else {
            // Without Bluetooth, prompts play on the system stream.
            this.audioMode = AudioManager.STREAM_SYSTEM;
        }
        // savedvol defaults to 5 and is always scaled for STREAM_SYSTEM, even when Bluetooth
        // selects the voice call stream.
        this.volume = AppUtils.scaleToStream(AudioManager.STREAM_SYSTEM, ctx, extras.getInt("savedvol", 5));
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    // Debug logging; intentionally does nothing.
    public static void log(String message) {
    }
}
