/*
 * One-shot timer started by connect, with 5 seconds given there. When it ends it reads the shared
 * connected flag. If SCO never connected, it stops SCO, waits 250 ms, dismisses the dialog if one
 * was shown, reports FAILED and unregisters the receiver, ignoring an error if the receiver is
 * already gone.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.os.CountDownTimer;
import android.os.SystemClock;

import de.caltalin.smstalkvc_offline.util.device.AudioManagerHelper;

class ScoTimeout extends CountDownTimer {
    private final boolean dismissOnFinish;
    final BluetoothScoConnector owner;

    ScoTimeout(BluetoothScoConnector owner, long millisInFuture, long countDownInterval, boolean dismissOnFinish) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.dismissOnFinish = dismissOnFinish;
    }

    public void onFinish() {
        if (!this.owner.connected) {
            AudioManagerHelper.stopBluetoothSco(this.owner.context);
            SystemClock.sleep(250);
            if (this.dismissOnFinish) {
                this.owner.dismissDialog();
            }
            this.owner.listener.onResult(ScoResult.FAILED);
            try {
                this.owner.context.unregisterReceiver(this.owner.receiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    public void onTick(long millisUntilFinished) {
    }
}
