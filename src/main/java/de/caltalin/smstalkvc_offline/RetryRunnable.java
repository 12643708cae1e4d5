package de.caltalin.smstalkvc_offline;

import de.caltalin.smstalkvc_offline.voice.Command;
import de.caltalin.smstalkvc_offline.voice.NextAction;

/**
 * Retries a bad action. If the number of retries is lower than 3, the prompt is repeated, otherwise the activity is closed
 */
class RetryRunnable implements Runnable {
    // Reference back to the owning activity
    final OfflineActivity activity;

    // Create a new RetryRunnable of the given activity
    RetryRunnable(OfflineActivity activity) {
        this.activity = activity;
    }

    // Increase number of attempts and retry the last action, or close if number of attempts is too high
    public void run() {
        activity.attempts = activity.attempts + 1;
        // The count rises before the check, so a count of 2 becomes 3 and closes instead of
        // prompting again.
        if (activity.attempts < 3) {
            // Rerun action
            activity.promptManager.enqueue(activity.promptManager.promptFor(Command.NOTFOUND, false), false, NextAction.INPUTAGAIN, Command.NOTFOUND);
        } else {
            // Too many retries, close dialog
            activity.tracker.logEvent("EVENT: Countdown closed");
            activity.finish();
        }
    }
}
