/*
 * Gets finished prompts by queue index and error text from PromptQueue.
 */
package de.caltalin.smstalkvc_offline.voice;

public interface PromptListener {
    void onItemFinished(int index);

    void onMessage(String message);
}
