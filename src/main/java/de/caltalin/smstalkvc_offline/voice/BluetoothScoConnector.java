/*
 * Brings up a Bluetooth SCO audio link and reports to a ScoListener whether it came up. connect
 * can show a waiting dialog that cannot be cancelled. It then registers a ScoStateReceiver for the
 * SCO state broadcast, waits 250 ms, asks AudioManagerHelper to start SCO and starts a ScoTimeout.
 * The receiver and the timeout share this object's connected flag, receiver, context, dialog and
 * listener. The receiver reports SUCCESS on a connected state, and the timeout reports FAILED if
 * connected is still false when it ends.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import de.caltalin.smstalkvc_offline.R;
import de.caltalin.smstalkvc_offline.util.device.AudioManagerHelper;

public class BluetoothScoConnector {
    private ProgressDialog progressDialog = null;
    /**
     * Set by ScoStateReceiver on connection and read by ScoTimeout, which reports failure only
     * while this is false.
     */
    boolean connected = false;
    BroadcastReceiver receiver = new ScoStateReceiver(this);
    final Context context;
    final ScoListener listener;

    public BluetoothScoConnector(Context context, ScoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void showWaitingDialog() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.context.getString(R.string.d_waitingbt_body));
        this.progressDialog.setTitle(R.string.d_waitingbt_header);
        this.progressDialog.show();
    }

    /**
     * Does nothing when connect ran with showDialog false, because no dialog was ever created.
     */
    final void dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private IntentFilter buildScoFilter() {
        IntentFilter filter = new IntentFilter();
        // Platforms below Ice Cream Sandwich get the older action name, newer ones the updated
        // action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        } else {
            filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        }
        return filter;
    }

    public void connect(boolean showDialog, a.a.a.e logger) {
        if (showDialog) {
            showWaitingDialog();
        }
        logger.logEvent("EVENT: Init Bluetooth");
        // The receiver is registered before SCO is started, so the state broadcast caused by the
        // start is not missed.
        this.context.registerReceiver(this.receiver, buildScoFilter());
        SystemClock.sleep(250);
        AudioManagerHelper.startBluetoothSco(this.context);
        // Gives up after 5 seconds if no SCO connection was reported.
        new ScoTimeout(this, 5000, 2500, showDialog).start();
    }
}
