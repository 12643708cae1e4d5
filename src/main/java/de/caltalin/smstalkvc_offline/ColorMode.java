package de.caltalin.smstalkvc_offline;

/**
 * Color modes used by the activity
 */
enum ColorMode {
    /**
     * Lowercase names are exactly what name() returns and valueOf() accepts.
     */
    red,
    green
}
