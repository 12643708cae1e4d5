package de.caltalin.smstalkvc_offline;

import android.os.CountDownTimer;

/**
 * Countdown timer that stops the recognizer when it finishes
 */
class SilenceTimer extends CountDownTimer {
    // Link back to the owning runnable
    final ListenRunnable owner;

    // Create a countdown timer with the given parameters
    SilenceTimer(ListenRunnable owner, long millisInFuture, long countDownInterval) {
        // The interval only paces onTick, which does no work here; only the final expiry matters.
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onTick(long millisUntilFinished) {

    }

    // If onFinish is called, the recognizer is stopped to force it to return a result
    public void onFinish() {
        owner.activity.recognizer.stop();
        // Stopping the recognizer and showing the idle state happen together when the silence
        // period ends.
        owner.activity.showIdle();
    }
}
