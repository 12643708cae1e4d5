/*
 * Selects the prompt asset folder and the phrases and keywords used for matching.
 */
package de.caltalin.smstalkvc_offline.voice;

public enum Language {
    ENGLISH,
    GERMAN
}
