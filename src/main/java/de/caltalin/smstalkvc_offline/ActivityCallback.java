package de.caltalin.smstalkvc_offline;

import de.caltalin.smstalkvc_offline.voice.VoiceCallback;

/**
 * Callback implementation that forwards to the offline activity
 */
class ActivityCallback implements VoiceCallback {
    // Link back to the owning activity
    final OfflineActivity activity;

    // Create a new callback using a given activity
    ActivityCallback(OfflineActivity activity) {
        this.activity = activity;
    }

    // Finish the activity
    public void stopListening() {
        // Stopping here only ends the activity; this callback makes no recognizer call.
        activity.finish();
    }

    // Schedule listening again
    public void startListening() {
        // A delay of 0 asks the activity to resume listening right away.
        activity.scheduleListen(0, true);
    }

    // Ignored
    public void setInputMode(int value) {

    }

    // Forward messages to activity.showToast()
    public void showMessage(String msg) {
        activity.showToast(msg);
    }
}
