/*
 * Shows a long toast with the given message; OfflineActivity.showToast runs it through
 * runOnUiThread, so callers on any thread can use it.
 */
package de.caltalin.smstalkvc_offline;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final OfflineActivity activity;
	private final String message;

	ToastRunnable(OfflineActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
