/*
 * Runs when one prompt's playback ends: it releases that player and passes the item's queue index
 * to the owner's PromptListener, which looks up the item to act on its NextAction; the action here
 * only feeds the log.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.media.MediaPlayer;

class PromptCompletionListener implements MediaPlayer.OnCompletionListener {
    private final int index;
    final PromptQueue owner;
    private final NextAction action;

    PromptCompletionListener(PromptQueue owner, int index, NextAction action) {
        this.owner = owner;
        this.index = index;
        this.action = action;
    }

    public void onCompletion(MediaPlayer player) {
        player.release();
        VoiceSettings.log("#" + index + ": " + action.name());
        owner.listener.onItemFinished(this.index);
    }
}
