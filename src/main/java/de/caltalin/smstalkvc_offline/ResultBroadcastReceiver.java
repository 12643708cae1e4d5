/*
 * Relays the local broadcasts from OfflineActivity and AskServiceRecognition to the client
 * Messenger held by BridgeBinder. "vcrec_result" becomes 7 for yes or 8 for no, and
 * "activity_closed" becomes 6. Nothing is sent while no client is stored.
 */
package de.caltalin.smstalkvc_offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

class ResultBroadcastReceiver extends BroadcastReceiver {
	final BridgeBinder bridge;
	
	ResultBroadcastReceiver(BridgeBinder bridgeBinder) {
		super();
		
		this.bridge = bridgeBinder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("vcrec_result")) {
			    if (this.bridge.clientMessenger != null) {
			    	// A missing extra reads as false and is reported as no (8).
			    	boolean isYes = intent.getBooleanExtra("isYes", false);
			    	
			    	if (isYes)
						this.bridge.clientMessenger.send(Message.obtain(null, 7));
					else
						this.bridge.clientMessenger.send(Message.obtain(null, 8));
			    }
			}

			if (intent.getAction().equals("activity_closed")) {
			    if (this.bridge.clientMessenger != null) {
					this.bridge.clientMessenger.send(Message.obtain(null, 6));
			    }
			}

		} catch (RemoteException e) {
			// Thrown when the client's process is gone; the error is only printed.
			e.printStackTrace();
		}
	}
}
