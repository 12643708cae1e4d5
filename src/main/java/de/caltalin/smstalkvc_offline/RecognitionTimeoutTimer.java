/*
 * Countdown started by AskServiceRecognition that stops the service's recognizer when it ends;
 * ticks are ignored, so only the total time matters.
 */
package de.caltalin.smstalkvc_offline;

import android.os.CountDownTimer;

class RecognitionTimeoutTimer extends CountDownTimer {
	final AskServiceRecognition service;
	
	RecognitionTimeoutTimer(AskServiceRecognition service, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		
		this.service = service;
	}

	@Override
	public void onFinish() {
		service.recognizer.stop();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}
}
