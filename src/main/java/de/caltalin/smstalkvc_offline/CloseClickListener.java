package de.caltalin.smstalkvc_offline;

import android.view.View;

/**
 * onClick handler that immediately finishes the activity
 */
class CloseClickListener implements View.OnClickListener {
    // Link back to the owning activity
    final OfflineActivity activity;

    // Creates a new listener pointing back at the given activity
    CloseClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    // Ends the activity
    @Override
    public void onClick(View v) {
        // Finishes directly without stopping the recognizer or prompts, unlike the long-press
        // path.
        activity.finish();
    }
}
