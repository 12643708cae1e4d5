/*
 * Record of one played prompt: position, asset name in text, duration, follow-up action and the
 * command VOICEACTION dispatches; keepOpen marks a question whose command waits for YES.
 */
package de.caltalin.smstalkvc_offline.voice;

public class QueueItem {
    public final NextAction action;
    public final Command command;
    public final int duration;
    public final int index;
    public final boolean keepOpen;
    final PromptQueue owner;
    public final String text;

    public QueueItem(PromptQueue owner, int index, NextAction action, String text, boolean keepOpen, int duration, Command command) {
        this.owner = owner;
        this.index = index;
        this.action = action;
        this.text = text;
        this.keepOpen = keepOpen;
        this.duration = duration;
        this.command = command;
    }
}
