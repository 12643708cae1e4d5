/*
 * Receives the outcome, success or failure, of BluetoothScoConnector.connect.
 */
package de.caltalin.smstalkvc_offline.voice;

public interface ScoListener {
    void onResult(ScoResult scoResult);
}
