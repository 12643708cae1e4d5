/*
 * Runnable posted by InfoActivity that installs the voice files on the main thread, shows a toast
 * on IOException, and dismisses the activity's progress dialog in finally, so the dialog closes on
 * failure too.
 */
package de.caltalin.smstalkvc_offline;

import android.widget.Toast;

import java.io.IOException;

class InstallTask implements Runnable {
	final InfoActivity activity;
	
	InstallTask(InfoActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			BridgeBinder.installVoiceFiles(this.activity);
		} catch (IOException e) {
			// installation failed
			Toast.makeText(this.activity, "Installation failed!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			this.activity.progressDialog.dismiss();
		}
	}
	
}
