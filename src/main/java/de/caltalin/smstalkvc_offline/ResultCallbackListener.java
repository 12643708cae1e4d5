/*
 * Receives the Bluetooth SCO connection result. Success selects the voice-call stream and anything
 * else the system stream; it then posts the setup runnable, which reads that stream from the
 * session.
 */
package de.caltalin.smstalkvc_offline;

import android.media.AudioManager;

import de.caltalin.smstalkvc_offline.voice.ScoListener;
import de.caltalin.smstalkvc_offline.voice.ScoResult;

class ResultCallbackListener implements ScoListener {
	final OfflineActivity activity;
	
	ResultCallbackListener(OfflineActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void onResult(ScoResult result) {
		if (result == ScoResult.SUCCESS)
			this.activity.session.audioMode = AudioManager.STREAM_VOICE_CALL;
		else
			this.activity.session.audioMode = AudioManager.STREAM_SYSTEM;

		this.activity.mainHandler.post(this.activity.startRunnable);
	}
}
