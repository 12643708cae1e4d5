/*
 * Creates a new SpeechRecognizer for OfflineActivity, starts it on its own thread, and posts
 * ListenRunnable 200 ms later. On its first run it checks once whether audio is available. If not,
 * it shows the not-compatible dialog instead, whose OK button finishes the activity.
 */
package de.caltalin.smstalkvc_offline;

import android.app.AlertDialog;

import de.caltalin.smstalkvc_offline.speech.SpeechRecognizer;

class RecognizerStartRunnable implements Runnable {
	final OfflineActivity activity;
	
	RecognizerStartRunnable(OfflineActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.destroyed)
			return;

		if (!this.activity.audioChecked)
		{	
			// The flag is set before the check, so later runs never show the dialog again.
			this.activity.audioChecked=true;
			if (!SpeechRecognizer.isAudioAvailable())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setTitle(R.string.e_notComp_t);
				builder.setMessage(R.string.e_notComp);
				builder.setNeutralButton("OK", new DialogDismissListener(this));
				builder.show();
				return;
			}
		}
		

		this.activity.recognizer = new SpeechRecognizer();
		this.activity.recognizerThread = new Thread(this.activity.recognizer);
		// The activity is the listener, so recognizer results and errors reach its onResult and
		// onError.
		this.activity.recognizer.setListener(this.activity);

		this.activity.recognizerThread.start();

		this.activity.mainHandler.postDelayed(activity.listenRunnable, 200);
	}
}
