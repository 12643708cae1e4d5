/*
 * Finishes NotSupported when the alert's OK button is pressed; together with the cancel listener,
 * both ways of closing the alert end the activity.
 */
package de.caltalin.smstalkvc_offline;

import android.content.DialogInterface;

class NotSupportedFinishListener implements DialogInterface.OnClickListener {
	final NotSupported activity;
	
	NotSupportedFinishListener(NotSupported activity) {
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
