/*
 * UI hooks the controller uses to switch listening, show text and set input mode.
 */
package de.caltalin.smstalkvc_offline.voice;

public interface VoiceCallback {
    void setInputMode(int mode);

    void showMessage(String message);

    void startListening();

    void stopListening();
}
