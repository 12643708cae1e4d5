/*
 * Maps each finished prompt of the activity's PromptQueue to the next step. An unknown index or
 * CLOSE finishes the activity, INPUTAGAIN listens again at once, and INTROFINISHED starts the
 * recognizer. Other actions, such as NOTHING after the "ready" prompt, do nothing, and messages
 * are shown as toasts.
 */
package de.caltalin.smstalkvc_offline;

import de.caltalin.smstalkvc_offline.voice.PromptListener;
import de.caltalin.smstalkvc_offline.voice.QueueItem;

class RecognitionCallback implements PromptListener {
	final OfflineActivity activity;

	RecognitionCallback(OfflineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemFinished(int index) {
		QueueItem item = this.activity.promptManager.getItem(index);
		if (item == null) {
			activity.finish();
			return;
		}

		switch (item.action) {
		case CLOSE:
			activity.finish();
			break;
		case INPUTAGAIN:
			activity.scheduleListen(0, false);
			break;
		case INTROFINISHED:
			activity.mainHandler.post(activity.startRecognizerRunnable);
			break;

		default:
			break;
		}
	}

	@Override
	public void onMessage(String message) {
		this.activity.showToast(message);
	}
}
