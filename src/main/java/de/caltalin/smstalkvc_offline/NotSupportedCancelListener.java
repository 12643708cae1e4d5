/*
 * Finishes NotSupported when its alert is cancelled, for example with the back key, so the
 * activity does not stay open without the alert.
 */
package de.caltalin.smstalkvc_offline;

import android.content.DialogInterface;

class NotSupportedCancelListener implements DialogInterface.OnCancelListener {
	final NotSupported activity;
	
	NotSupportedCancelListener(NotSupported activity) {
		
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
