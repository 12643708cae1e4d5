/*
 * Unbound service that runs one yes/no recognition. When audio is available it starts a
 * SpeechRecognizer on its own thread, plus a 3-second RecognitionTimeoutTimer that stops it.
 * onResult broadcasts on the local "vcrec_result" action whether the hypothesis was "yes", and
 * BridgeBinder's receiver forwards that to its client. Without audio it shows NotSupported, sends
 * the NO action and stops.
 */
package de.caltalin.smstalkvc_offline;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import de.caltalin.smstalkvc_offline.util.device.IntentHelper;
import de.caltalin.smstalkvc_offline.speech.RecognizerListener;
import de.caltalin.smstalkvc_offline.speech.SpeechRecognizer;

/**
 * Service that listens for a yes/no answer and broadcasts the result.
 */
public class AskServiceRecognition extends Service implements RecognizerListener {

	private Thread recognitionThread;
	
	static {
		System.loadLibrary("pocketsphinx_jni");
	}
	/**
	 * Package-private so RecognitionTimeoutTimer can stop listening.
	 */
	SpeechRecognizer recognizer;
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// receives intent
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (SpeechRecognizer.isAudioAvailable()) {
			
			
			recognizer = new SpeechRecognizer();
			// The recognizer runs on its own thread; start() is called only after that thread is
			// running.
			recognitionThread = new Thread(recognizer);
			recognizer.setListener(this);
			
			recognitionThread.start();

			recognizer.start();
			
			// add timer to stop listening after a timeout
			new RecognitionTimeoutTimer(this, 3000, 1000).start();
		}
		else
		{
			NotSupported.launch(this);
			IntentHelper.sendAction(this, "de.example.smstalkvc_offline.ASKUSERVC_NO");
			stopSelf();
		}
		
		// START_NOT_STICKY: the system does not restart this service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onPartialResult(Bundle b) {
	}

	@Override
	public void onResult(Bundle b) {
		// The match ignores case but is otherwise exact: "Yes" counts as yes, while "yes please"
		// is reported as no.
		String hyp = b.getString("hyp").toLowerCase();
		boolean isYes = hyp.equals("yes");
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("vcrec_result").putExtra("isYes", isYes));
		
		stopSelf();
	}

	@Override
	public void onError(int error) {
		// On error the service stops without broadcasting, so the client gets neither a yes nor a
		// no answer.
		stopSelf();
	}
}
