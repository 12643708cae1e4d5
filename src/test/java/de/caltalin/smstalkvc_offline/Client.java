/*
 * Acts as the client app. It builds a real BridgeBinder through Robolectric and wraps the binder
 * from onBind in a Messenger. send attaches a reply Messenger whose main-looper handler appends
 * each reply's what to answers, then idles the main looper so that replies already due are
 * delivered before send returns.
 */
package de.caltalin.smstalkvc_offline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The client app: it binds BridgeBinder and talks to it with Messages, recording the answers. */
final class Client {
    final List<Integer> answers = new CopyOnWriteArrayList<Integer>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(msg.what);
        }
    });
    private final Messenger bridge;

    Client() {
        BridgeBinder service = Robolectric.buildService(BridgeBinder.class).create().get();
        // onBind is called directly instead of through bindService, so Messages reach the service
        // object in the same process.
        bridge = new Messenger(service.onBind(new Intent(service, BridgeBinder.class)));
    }

    void send(int what, Bundle data) throws RemoteException {
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        // A null Bundle leaves the Message without data.
        if (data != null) {
            msg.setData(data);
        }
        bridge.send(msg);
        idle();
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
