/*
 * Drives BridgeBinder from the client's side. Client sends numbered Messages and collects each
 * reply's code in client.answers, which the tests compare in send order. The tests cover querying
 * and installing the voice files into the app folder on external storage, two ways the install can
 * fail, passing a session Bundle to OfflineActivity as extras, and a spoken question. For the
 * question, AskServiceRecognition is started by hand and hears its answer through Device's
 * microphone.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

/** The client app's side: it binds BridgeBinder and talks to it with Messages. */
@RunWith(RobolectricTestRunner.class)
public class BridgeBinderTest {
    private Application app;
    private Client client;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        // The voice files are installed under getExternalStorageDirectory, so the card is marked
        // mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        client = new Client();
    }

    @Test
    public void installQueryAndInstallAnswerTheClient() throws Exception {
        File sdCard = Environment.getExternalStorageDirectory();
        // Query, install, query: the replies must be 1, 2, 0 in that order, so the install changes
        // what the second query answers.
        client.send(2, null);
        client.send(3, null);
        client.send(2, null);

        assertEquals(List.of(1, 2, 0), client.answers);
        File english = new File(sdCard, "Android/data/de.example.smstalkvc_offline/english");
        assertTrue(new File(english, "smstalk.fsg").isFile());
        assertTrue(new File(english, "smstalk.dic").isFile());
        // No voicefiles.zip may be left at the card's root after the install.
        assertFalse(new File(sdCard, "voicefiles.zip").exists());
    }

    @Test
    public void failedInstallAnswersThree() throws Exception {
        Device.blockInstall();

        client.send(3, null);

        assertEquals(List.of(3), client.answers);
    }

    @Test
    public void failedUnpackAnswersThree() throws Exception {
        File english = new File(Environment.getExternalStorageDirectory(), "Android/data/de.example.smstalkvc_offline/english");
        // A plain file named english takes the place of the unpack folder, so the install can
        // create its parent folders but the unpack fails.
        english.getParentFile().mkdirs();
        assertTrue(english.createNewFile());

        client.send(3, null);

        assertEquals(List.of(3), client.answers);
    }

    @Test
    public void sessionMessageStartsOfflineActivityWithTheSettings() throws Exception {
        Bundle settings = new Bundle();
        settings.putString("phonenumber", "+4915112345678");
        settings.putString("vc_reply2", "On my way");

        client.send(0, settings);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("+4915112345678", started.getStringExtra("phonenumber"));
        assertEquals("On my way", started.getStringExtra("vc_reply2"));
    }

    /**
     * Installs the voice files, sends message 1 and checks that AskServiceRecognition was asked to
     * start. Robolectric only records that request, so the service is built and started here.
     * Simulated time then steps for up to 6000 ms until the client has an answer. Exactly one
     * answer is allowed, and the method returns whether it was 7.
     */
    private boolean askAndHear(Device device) throws Exception {
        Device.prepare();
        client.send(1, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AskServiceRecognition.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AskServiceRecognition.class, started).create().startCommand(0, 1);
        assertTrue(device.runUntil(() -> !client.answers.isEmpty(), 6000));
        assertEquals(1, client.answers.size());
        return client.answers.get(0) == 7;
    }

    @Test
    public void questionAnsweredYesReachesTheClientAsSeven() throws Exception {
        assertTrue(askAndHear(Device.speaking("yes")));
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void questionIsHeardWhenTheMicrophoneOpensOnlyOnTheRecordersRetry() throws Exception {
        // opened is static, so it is reset here to number this test's recorders from 1, and the
        // second and third then fail to initialise.
        BusyMicrophone.opened = 0;
        BusyMicrophone.speech = Device.speaking("yes");
        assertTrue(askAndHear(BusyMicrophone.speech));
    }

    @Test
    public void questionAnsweredOtherwiseReachesTheClientAsEight() throws Exception {
        assertFalse(askAndHear(Device.speaking("stop")));
    }
}
