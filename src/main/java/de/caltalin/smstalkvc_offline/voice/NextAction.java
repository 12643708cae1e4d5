/*
 * What happens after a prompt ends; QueueCallbackHandler acts only on CLOSE, INPUTAGAIN and
 * VOICEACTION.
 */
package de.caltalin.smstalkvc_offline.voice;

public enum NextAction {
    NOTHING,
    CLOSE,
    VOICEACTION,
    INPUTAGAIN,
    INTROFINISHED
}
