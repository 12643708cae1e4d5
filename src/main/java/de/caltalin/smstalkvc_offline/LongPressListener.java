package de.caltalin.smstalkvc_offline;

import android.view.View;

/**
 * Handles long press to immediately exit the SMStalk prompt
 */
class LongPressListener implements View.OnLongClickListener {
    // Link back to the owning activity
    final OfflineActivity activity;

    // Create a new listener using the given owning activity
    LongPressListener(OfflineActivity activity) {
        this.activity = activity;
    }

    // Shut down recognition and prompts, then abort the dialog flow
    @Override
    public boolean onLongClick(View v) {
        // Without a dialog flow nothing is shut down, but the press still counts as handled.
        if (activity.dialogFlow != null) {
            if (activity.recognizer != null) {
                activity.recognizer.shutdown();
            }
            if (activity.promptManager != null) {
                activity.promptManager.release();
            }
            activity.dialogFlow.abort();
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
