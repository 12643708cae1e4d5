/*
 * Checks AskServiceRecognition on a device where no AudioRecord initialises: the service must open
 * NotSupported, broadcast the ASKUSERVC_NO action and then stop itself.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AskServiceRecognitionTest {

    @Test
    @Config(shadows = NoMicrophone.class)
    public void withoutMicrophoneItOpensNotSupportedAndAnswersNo() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AskServiceRecognition> service = Robolectric.buildService(AskServiceRecognition.class);

        // Robolectric's controller calls onCreate and then onStartCommand with flags 0 and start
        // id 1, so the activity start, the broadcast and stopSelf are all recorded before the
        // asserts run.
        service.create().startCommand(0, 1);

        assertEquals(NotSupported.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // get(0) requires the NO broadcast to be the first one the application sent.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("de.example.smstalkvc_offline.ASKUSERVC_NO", broadcast.getAction());
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
    }
}
