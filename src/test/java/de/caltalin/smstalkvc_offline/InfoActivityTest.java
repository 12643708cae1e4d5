/*
 * Exercises InfoActivity, the launcher screen: the labels of its three buttons, the demo button
 * disabled and relabelled when that package is installed, and each client button opening its
 * market page. It also checks that the hide button disables the launcher component and shows the
 * restart toast. On start with no voice files, the install must run behind a progress dialog that
 * closes within 300 ms of looper time whether the install succeeds or fails; only a failure shows
 * a toast.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static Button button(InfoActivity activity, int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void launcherScreenShowsItsThreeButtons() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);

        assertEquals("Install the full SMS app", button(activity, R.id.b_sms).getText().toString());
        assertEquals("Install the demo SMS app", button(activity, R.id.b_smsdemo).getText().toString());
        assertEquals("Hide this app's icon", button(activity, R.id.b_hideme).getText().toString());
    }

    @Test
    public void installedClientHasItsButtonDisabledAndRelabelled() {
        // Only the demo package is registered, so the full-app button must stay enabled with its
        // normal label.
        PackageInfo client = new PackageInfo();
        client.packageName = "de.example.smstalkdemo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);

        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);

        assertTrue(button(activity, R.id.b_sms).isEnabled());
        assertFalse(button(activity, R.id.b_smsdemo).isEnabled());
        assertEquals(activity.getString(R.string.b_smsdemo_installed), button(activity, R.id.b_smsdemo).getText().toString());
    }

    @Test
    public void clientButtonsOpenTheirMarketPages() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);

        // Each click's intent is taken right after the click, because getNextStartedActivity
        // removes the oldest recorded start.
        button(activity, R.id.b_sms).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        button(activity, R.id.b_smsdemo).performClick();
        Intent demo = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, full.getAction());
        assertEquals("market://details?id=de.example.smstalk", full.getDataString());
        assertEquals("market://details?id=de.example.smstalkdemo", demo.getDataString());
    }

    @Test
    public void hideButtonDisablesTheLauncherComponent() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);

        button(activity, R.id.b_hideme).performClick();

        // Reads the setting back from the package manager for InfoActivity's own component, the
        // one the click must disable.
        int state = activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, InfoActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state);
        assertEquals(activity.getString(R.string.toast_restart), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Mounts storage and starts the activity with no voice files installed. The progress dialog
     * must be showing at once and dismissed after 300 ms of looper time, which the success and
     * failure tests both need.
     */
    private ProgressDialog startWithoutVoiceFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupActivity(InfoActivity.class);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void missingVoiceFilesAreInstalledBehindTheProgressDialog() {
        startWithoutVoiceFiles();

        assertTrue(BridgeBinder.isInstalled());
        // A successful install shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInstallShowsAToastAndStillDismissesTheDialog() throws Exception {
        // Android/data is blocked before the activity starts, so the install it begins fails.
        Device.blockInstall();

        startWithoutVoiceFiles();

        assertFalse(BridgeBinder.isInstalled());
        assertEquals("Installation failed!", ShadowToast.getTextOfLatestToast());
    }
}
