/*
 * Checks that NotSupported shows an alert with the not-compatible title and message when it
 * starts. The activity must finish whether the user presses the neutral button or cancels the
 * dialog. Each test idles the main looper before checking, so the dialog's queued messages have
 * run.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotSupportedTest {

    /**
     * Takes the latest alert and checks its title and message against the e_notComp strings before
     * the test acts on it.
     */
    private AlertDialog open(NotSupported activity) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.e_notComp_t), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.e_notComp), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void okFinishesIt() {
        NotSupported activity = Robolectric.setupActivity(NotSupported.class);

        open(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Dialog clicks and dismissals are delivered as main-looper messages, so they must run
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingFinishesIt() {
        NotSupported activity = Robolectric.setupActivity(NotSupported.class);

        open(activity).cancel();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }
}
