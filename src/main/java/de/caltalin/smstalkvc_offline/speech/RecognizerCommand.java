/*
 * Pending request passed from SpeechRecognizer's public methods to its run loop.
 */
package de.caltalin.smstalkvc_offline.speech;

enum RecognizerCommand
{
    NONE,
    START,
    STOP,
    SHUTDOWN
}
