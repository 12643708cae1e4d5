/*
 * IDLE blocks waiting for commands; LISTENING decodes queued audio between command checks.
 */
package de.caltalin.smstalkvc_offline.speech;

enum RecognizerState
{
    IDLE,
    LISTENING
}
