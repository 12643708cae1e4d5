/*
 * Runs whole voice sessions the way the client app starts them. Each test sends BridgeBinder
 * message 0 with a settings Bundle through Client, builds OfflineActivity from the intent that
 * message started, and lets Device speak queued phrases while simulated time passes. Outcomes are
 * read from the prompt assets played, in order, the last multipart SMS seen by SmsManager's
 * shadow, started call intents, stream volumes, the mic icon's colour, dialogs and client answers.
 * The settings switch on asking before sending, demo mode, test mode and Bluetooth.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.util.List;

/** Voice sessions, started as the client app starts them: BridgeBinder's message 0. */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    private static final String NUMBER = "+4915112345678";
    private Client client;
    private final Bundle settings = new Bundle();
    private Device device;
    private ActivityController<OfflineActivity> session;

    @Before
    public void setUp() throws Exception {
        // Installs the voice files and the isms service before the bridge is bound.
        Device.prepare();
        // SmsManager's default instance outlives each test's application
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        client = new Client();
        settings.putString("phonenumber", NUMBER);
        settings.putString("vc_reply1", "Yes");
        settings.putString("vc_reply2", "On my way");
        settings.putString("vc_reply3", "Call you later");
        // Sessions start without asking and with vc_speak false; tests set vc_ask, or remove
        // vc_speak for demo mode.
        settings.putBoolean("vc_ask", false);
        settings.putBoolean("vc_speak", false);
    }

    @After
    public void endSession() {
        // a device ends the activity's recording with it
        if (session != null && !session.get().isDestroyed()) {
            session.pause().stop().destroy();
        }
    }

    /**
     * Device.speaking must run first, because each AudioRecord takes its phrase on its first read.
     * The settings go through the bridge, and the intent the bridge started builds a fully set-up
     * activity.
     */
    private OfflineActivity start(String... phrases) throws Exception {
        device = Device.speaking(phrases);
        client.send(0, settings);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        session = Robolectric.buildActivity(OfflineActivity.class, started).setup();
        return session.get();
    }

    /** Runs the session until the activity finishes. */
    private OfflineActivity talk(String... phrases) throws Exception {
        OfflineActivity activity = start(phrases);
        // Allows up to 20000 ms of looper time for the session to finish by itself.
        assertTrue(device.runUntil(activity::isFinishing, 20000));
        return activity;
    }

    /**
     * Returns null when no multipart SMS has been sent since setUp cleared the shadow.
     */
    private static ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private void assertSent(String text) {
        assertEquals(NUMBER, lastSms().getDestinationAddress());
        // The reply must go as one part equal to the configured text.
        assertEquals(List.of(text), lastSms().getParts());
    }

    @Test
    public void replyIsSentAtOnceWithoutAsking() throws Exception {
        // With vc_ask false, the matched reply is sent straight after ready, with no question.
        talk("send reply number two");

        assertEquals(List.of("intro", "ready", "sending_r2"), device.prompts);
        assertSent("On my way");
    }

    @Test
    public void askedReplyIsSentAfterYes() throws Exception {
        settings.putBoolean("vc_ask", true);
        // The second recording hears "yes", which answers the q_send_r2 question.
        talk("send reply number two", "yes");

        assertEquals(List.of("intro", "ready", "q_send_r2", "ready", "sending_r2"), device.prompts);
        assertSent("On my way");
    }

    @Test
    public void askedReplyIsDroppedAfterNoAndTheSessionListensAgain() throws Exception {
        settings.putBoolean("vc_ask", true);
        start("send reply number two", "no");

        // This session does not finish, so the test waits for the sixth prompt instead: after "no"
        // it plays try_again and listens again.
        assertTrue(device.runUntil(() -> device.prompts.size() == 6, 20000));
        assertEquals(List.of("intro", "ready", "q_send_r2", "ready", "try_again", "ready"), device.prompts);
        assertNull(lastSms());
        assertFalse(session.get().isFinishing());
    }

    @Test
    public void partialPhraseReachesItsReplyThroughTheKeywords() throws Exception {
        // "reply three" is shorter than the full command yet still selects reply 3.
        talk("reply three");

        assertSent("Call you later");
    }

    @Test
    public void callBackCallsTheNumber() throws Exception {
        OfflineActivity activity = talk("call back");

        // The call intent is taken from the starts recorded on the activity.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + NUMBER, call.getDataString());
        assertEquals(List.of("intro", "ready", "calling_back"), device.prompts);
    }

    @Test
    public void stopClosesTheSessionRestoresTheAudioAndTellsTheClient() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // System volume starts at 6, so both the session's change to 2 and the restore back to 6
        // can be seen.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 6, 0);
        OfflineActivity activity = start("stop");
        // One step is enough for the session to mute music and lower system volume to 2.
        device.runFor(100);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // the user leaves the screen and comes back to the same session
        session.pause().stop().restart().resume();

        // The resumed session still hears "stop" and closes.
        assertTrue(device.runUntil(activity::isFinishing, 20000));
        session.pause().stop().destroy();
        // Delivers any reply still queued for the client before the answers are checked.
        client.idle();

        assertEquals(List.of("intro", "ready", "closing"), device.prompts);
        // The client must receive exactly one answer, 6.
        assertEquals(List.of(6), client.answers);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void unmatchedInputIsRetriedTwiceThenTheSessionCloses() throws Exception {
        // Three recordings of a phrase that matches no session command give two nocommand retries,
        // then closing.
        talk("yes", "yes", "yes");

        assertEquals(List.of("intro", "ready", "nocommand", "ready", "nocommand", "ready", "closing"), device.prompts);
    }

    @Test
    public void silenceIsRetriedTwiceThenTheSessionCloses() throws Exception {
        // Silence also gets two retries, but no closing prompt follows the third ready.
        talk("", "", "");

        assertEquals(List.of("intro", "ready", "nocommand", "ready", "nocommand", "ready"), device.prompts);
    }

    @Test
    public void numberThatIsNoPhoneNumberIsRefused() throws Exception {
        // An invalid number is refused before the intro: only e_invalid plays and nothing is sent.
        settings.putString("phonenumber", "not a number");
        talk("send reply number two");

        assertEquals(List.of("e_invalid"), device.prompts);
        assertNull(lastSms());
    }

    @Test
    public void missingVoiceFilesAreRefused() throws Exception {
        File english = new File(Environment.getExternalStorageDirectory(), "Android/data/de.example.smstalkvc_offline/english");
        // Deleting only the grammar file is enough to make the session refuse with e_sdcard.
        assertTrue(new File(english, "smstalk.fsg").delete());
        talk("send reply number two");

        assertEquals(List.of("e_sdcard"), device.prompts);
        assertNull(lastSms());
    }

    @Test
    public void testModeDiscardsTheReply() throws Exception {
        // The test-mode number still plays sending_r2, then discard, and sends nothing.
        settings.putString("phonenumber", "ISTESTMODE");
        talk("send reply number two");

        assertEquals(List.of("intro", "ready", "sending_r2", "discard"), device.prompts);
        assertNull(lastSms());
    }

    @Test
    public void demoModeSendsNoReplyAndPlacesNoCall() throws Exception {
        // Removing vc_speak puts the session in demo mode.
        settings.remove("vc_speak");
        // the demo's closing prompt has no asset: Robolectric's player, never given a source, fails
        // when asked its duration
        start("send reply number two");
        // runFor ends with the player's exception at the closing prompt; the prompts logged before
        // it are still checked.
        assertThrows(RuntimeException.class, () -> device.runFor(20000));
        assertEquals(List.of("intro", "ready", "sending_r2"), device.prompts);
        assertNull(lastSms());

        // start replaces the device and session fields, so endSession ends only this second
        // session.
        OfflineActivity activity = start("call back");
        assertThrows(RuntimeException.class, () -> device.runFor(20000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opaque red and green as ARGB ints, compared with one pixel sampled from the icon.
     */
    private static final int RED = 0xffd32f2f;
    private static final int GREEN = 0xff2e9e3e;

    private static int micColour(OfflineActivity activity) {
        ImageView mic = (ImageView) activity.findViewById(R.id.stop);
        // Samples pixel (32, 32) of the stop view's bitmap; the cast fails unless the drawable is
        // a BitmapDrawable.
        return ((BitmapDrawable) mic.getDrawable()).getBitmap().getPixel(32, 32);
    }

    @Test
    public void micIconIsRedWhileIdleGreenWhileListeningAndATapFinishes() throws Exception {
        OfflineActivity activity = start("send reply number two");
        assertEquals(RED, micColour(activity));

        // Two prompts mean intro and ready have played, so the session is listening.
        device.runUntil(() -> device.prompts.size() == 2, 5000);
        assertEquals(GREEN, micColour(activity));
        // After 3500 ms more, listening has ended and the icon must be red again.
        device.runFor(3500);
        assertEquals(RED, micColour(activity));

        activity.findViewById(R.id.stop).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressEndsTheSessionAtOnce() throws Exception {
        OfflineActivity activity = start("send reply number two");
        device.runUntil(() -> device.prompts.size() == 2, 5000);

        // performLongClick returns true only when a long-click listener consumed the press.
        assertTrue(activity.findViewById(R.id.stop).performLongClick());

        assertTrue(activity.isFinishing());
        // the recognizer heard the reply, but was shut down before it could act on it
        device.runFor(5000);
        assertEquals(List.of("intro", "ready"), device.prompts);
        assertNull(lastSms());
        // The recognizer thread must end within 5 s of real time after the session finishes.
        activity.recognizerThread.join(5000);
        assertFalse(activity.recognizerThread.isAlive());
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void withoutMicrophoneTheAlertsOkFinishes() throws Exception {
        // With no phrases queued, and no record ever initialising, nothing can be heard.
        OfflineActivity activity = start();
        // One second of looper time for the alert to appear.
        device.runFor(1000);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.e_notComp), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        client.idle();
        assertTrue(activity.isFinishing());
    }

    private OfflineActivity startOverBluetooth() throws Exception {
        // With usebt set, the session shows a waiting dialog and plays no prompt until the
        // Bluetooth link is ready.
        settings.putBoolean("usebt", true);
        OfflineActivity activity = start("stop");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        return activity;
    }

    @Test
    public void bluetoothConnectsAndPromptsPlayOnTheVoiceCallStream() throws Exception {
        OfflineActivity activity = startOverBluetooth();

        // Sends the SCO audio state update with the platform's connected state, 1.
        activity.sendBroadcast(new Intent("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
                .putExtra("android.media.extra.SCO_AUDIO_STATE", 1));
        assertTrue(device.runUntil(activity::isFinishing, 20000));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AudioManager.STREAM_VOICE_CALL, activity.getVolumeControlStream());
        // The first player created shows which stream the prompts used.
        assertEquals(AudioManager.STREAM_VOICE_CALL, device.players.get(0).getTheAudioStreamType());
    }

    @Test
    public void bluetoothTimeoutFallsBackToTheSystemStream() throws Exception {
        OfflineActivity activity = startOverBluetooth();

        // After 4800 ms without an SCO update, no prompt has played yet.
        device.runFor(4800);
        assertTrue(device.prompts.isEmpty());
        // After the wait, the session runs the "stop" phrase as usual on the system stream.
        assertTrue(device.runUntil(activity::isFinishing, 20000));

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AudioManager.STREAM_SYSTEM, activity.getVolumeControlStream());
        assertEquals(List.of("intro", "ready", "closing"), device.prompts);
    }
}
