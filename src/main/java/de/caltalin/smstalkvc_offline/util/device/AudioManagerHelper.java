/*
 * Static wrappers around the system AudioManager. Each method logs through VoiceSettings.log, gets
 * the service from the passed Context, and performs one operation: reading or setting a stream's
 * volume, muting a stream, or starting, stopping and querying Bluetooth SCO audio. No state is
 * kept between calls.
 */
package de.caltalin.smstalkvc_offline.util.device;

import android.content.Context;
import android.media.AudioManager;

import de.caltalin.smstalkvc_offline.voice.VoiceSettings;

public class AudioManagerHelper
{
	/**
	 * streamType is one of AudioManager's STREAM_ constants. The returned level ranges from 0 up
	 * to getMaxVolume for the same stream.
	 */
	public static Integer getVolume(int streamType, Context _globalContext)
    {
        VoiceSettings.log("Get Vol");
		AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);
		return audio.getStreamVolume(streamType);
	}

    public static Integer getMaxVolume(int streamType, Context _globalContext)
    {
        VoiceSettings.log("Get Max Vol");
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(streamType);
    }

    /**
     * When fullscreen is true, the system volume UI is shown; otherwise only FLAG_VIBRATE is
     * passed. volume should lie between 0 and getMaxVolume for the stream.
     */
    public static void setVolume(int streamType, int volume, Boolean fullscreen, Context _globalContext)
    {
        VoiceSettings.log("Set Stream Vol");
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(streamType, volume, (fullscreen? AudioManager.FLAG_SHOW_UI : AudioManager.FLAG_VIBRATE));
    }

    public static void setMute(int streamType, Boolean mute, Context _globalContext)
    {
        VoiceSettings.log("mute stream " + mute.toString());
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);

        audio.setStreamMute(streamType, mute);
    }

    public static void startBluetoothSco(Context _globalContext)
    {
        VoiceSettings.log("Start BTSco");
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);

        // The audio mode is reset to normal before SCO is requested.
        audio.setMode(AudioManager.MODE_NORMAL);

        // startBluetoothSco is asynchronous, so isBluetoothScoOn may still return false right
        // after this call.
        audio.startBluetoothSco();
    }

    public static void stopBluetoothSco(Context _globalContext)
    {
        VoiceSettings.log("Stop BTSco");
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);

        audio.stopBluetoothSco();
    }

    public static Boolean isBluetoothScoOn(Context _globalContext)
    {
        VoiceSettings.log("isBluetoothScoOn?");
        AudioManager audio = (AudioManager) _globalContext.getSystemService(Context.AUDIO_SERVICE);
        return audio.isBluetoothScoOn();
    }
}
