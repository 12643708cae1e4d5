/*
 * SUCCESS comes from ScoStateReceiver, FAILED from ScoTimeout.
 */
package de.caltalin.smstalkvc_offline.voice;

public enum ScoResult {
    SUCCESS,
    FAILED
}
