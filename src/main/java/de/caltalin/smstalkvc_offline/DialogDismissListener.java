/*
 * Click handler for the not-compatible dialog shown by RecognizerStartRunnable; pressing OK
 * finishes that runnable's OfflineActivity.
 */
package de.caltalin.smstalkvc_offline;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final RecognizerStartRunnable owner;
	
	DialogDismissListener(RecognizerStartRunnable recognizerStartRunnable) {
		
		this.owner = recognizerStartRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.activity.finish();
	}
}
