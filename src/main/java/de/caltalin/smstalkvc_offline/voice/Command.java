/*
 * Voice commands with the phrase CommandMatcher compares exactly per language; NOTFOUND has null
 * phrases, so equalsIgnoreCase never matches it.
 */
package de.caltalin.smstalkvc_offline.voice;

public enum Command {
    YES("yes", "ja"),
    NO("no", "nein"),
    CALLBACK("call back", "zur\u00fcckrufen"),
    STOP("stop", "stopp"),
    REPLY1("send reply number one", "nachricht nummer eins senden"),
    REPLY2("send reply number two", "nachricht nummer zwei senden"),
    REPLY3("send reply number three", "nachricht nummer drei senden"),
    NOTFOUND(null, null);

    public final String englishText;
    public final String germanText;

    private Command(String engText, String gerText) {
        this.englishText = engText;
        this.germanText = gerText;
    }
}
