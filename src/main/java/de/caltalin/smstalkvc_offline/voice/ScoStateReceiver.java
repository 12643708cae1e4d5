/*
 * Receives the SCO state broadcast that BluetoothScoConnector.connect registers for, and on a
 * connected state completes the attempt for its owner.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Handles SCO state broadcasts. Only the connected state acts; other states leave the receiver
 * registered and waiting.
 */
class ScoStateReceiver extends BroadcastReceiver {
    final BluetoothScoConnector owner;

    ScoStateReceiver(BluetoothScoConnector owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().getInt("android.media.extra.SCO_AUDIO_STATE")
                == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            // Set before anything else so that a ScoTimeout ending later skips its failure path.
            this.owner.connected = true;
            try {
                // IllegalArgumentException means the receiver was no longer registered, so it is
                // ignored.
                this.owner.context.unregisterReceiver(this.owner.receiver);
            } catch (IllegalArgumentException e) {
            }
            this.owner.dismissDialog();
            this.owner.listener.onResult(ScoResult.SUCCESS);
        }
    }
}
