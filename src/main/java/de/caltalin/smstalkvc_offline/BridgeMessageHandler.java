/*
 * Handles requests sent to BridgeBinder's Messenger by their what code. Code 0 opens
 * OfflineActivity with the message data as extras, and 1 starts AskServiceRecognition. Code 2
 * replies 0 if the voice files are installed and 1 if not. Code 3 installs them and replies 2 on
 * success or 3 on IOException.
 */
package de.caltalin.smstalkvc_offline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.io.IOException;

class BridgeMessageHandler extends Handler {
	final BridgeBinder bridge;
	
	BridgeMessageHandler(BridgeBinder bridgeBinder) {
		super();
		
		this.bridge = bridgeBinder;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message first clears the stored client, so after codes 2 and 3 no results or close
		// notices are forwarded until a new 0 or 1 arrives.
		this.bridge.clientMessenger = null;
		
		try {
			switch (msg.what) {
				
			case 0:
			{
				this.bridge.clientMessenger = msg.replyTo;
				
				Intent intent = new Intent(this.bridge, OfflineActivity.class);
				// NEW_TASK is required to start an activity from a service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				
				Bundle settings = msg.getData();
				
				// A message without a data bundle is answered with code 5.
				if (settings == null)
					msg.replyTo.send(Message.obtain(null, 5));
				
				intent.putExtras(settings);
				this.bridge.startActivity(intent);
				break;
			}
	
			case 1:
			{
				this.bridge.clientMessenger = msg.replyTo;
				Intent intent = new Intent(this.bridge, AskServiceRecognition.class);
				this.bridge.startService(intent);
				break;
			}
			
			case 2:
				if (BridgeBinder.isInstalled())
					msg.replyTo.send(Message.obtain(null, 0));
				else
					msg.replyTo.send(Message.obtain(null, 1));
				break;
				
			case 3:
				try {
					BridgeBinder.installVoiceFiles(this.bridge);
					msg.replyTo.send(Message.obtain(null, 2));
				} catch (IOException e) {
					// installation failed
					e.printStackTrace();
					msg.replyTo.send(Message.obtain(null, 3));
				}
				break;
	
			default:
				// Unknown codes fall through to Handler's default handling.
				super.handleMessage(msg);
			}
		} catch (RemoteException e) {
			// A send fails with RemoteException when the client's process is gone; the error is
			// only printed.
			e.printStackTrace();
		}
		
	}
	
}
