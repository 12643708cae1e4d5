package de.caltalin.smstalkvc_offline.voice;

/**
 * Hooks into the speech input UI that VoiceController drives.
 */
public interface VoiceCallback {
    void setInputMode(int i);

    void showMessage(String str);

    void startListening();

    void stopListening();
}
