/*
 * Turns one recognized utterance into a Command in two passes. The first pass compares the whole
 * lowercased utterance case-insensitively with each command's phrase in the configured language.
 * If that finds nothing, the second pass splits the utterance into words and looks them up in a
 * keyword map for that language. usedIndirect records which pass produced the last result, so
 * isUsedIndirect is meaningful only after match. Both passes skip YES and NO unless a reply is
 * awaited.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommandMatcher {
    private boolean usedIndirect;
    private final Language language;

    public CommandMatcher(Language language) {
        this.language = language;
    }

    /**
     * Reads only the "hyp" string and lowercases it. When awaitingReply is false, YES and NO are
     * never returned.
     */
    public Command match(Bundle bundle, boolean awaitingReply) {
        List<String> input = new ArrayList<>();
        // Only one hypothesis is added, so the loops below run once. A missing "hyp" key gives
        // null from getString, and toLowerCase then throws.
        input.add(bundle.getString("hyp").toLowerCase());
        Command command = matchDirect(input, awaitingReply);
        if (command == Command.NOTFOUND) {
            command = matchIndirect(input, awaitingReply);
        }
        return command;
    }

    public boolean isUsedIndirect() {
        return usedIndirect;
    }

    private Command matchDirect(List<String> matches, boolean awaitingReply) {
        // Reset here so that a hit in this pass reports false from isUsedIndirect.
        this.usedIndirect = false;
        VoiceSettings.log("Trying direct_hit");
        Command[] commands = Command.values();
        for (int i = 0; i < matches.size(); i++) {
            for (Command command : commands) {
                // Outside a pending confirmation, YES and NO are skipped; a lone "yes" then falls
                // through to the indirect pass, which skips it too.
                if (awaitingReply || !(command == Command.YES || command == Command.NO)) {
                    String compareTo = this.language == Language.GERMAN ? command.germanText : command.englishText;
                    if (matches.get(i).equalsIgnoreCase(compareTo)) {
                        return command;
                    }
                }
            }
        }
        return Command.NOTFOUND;
    }

    private Command matchIndirect(List<String> matches, boolean awaitingReply) {
        this.usedIndirect = true;
        VoiceSettings.log("Trying indirect_hit");
        return matchKeywords(matches, buildKeywordMap(), awaitingReply);
    }

    // Picks the matching keyword that appears earliest in the keyword map.
    private Command matchKeywords(List<String> matches, LinkedHashMap<String, Command> keywords,
            boolean awaitingReply) {
        Command result = Command.NOTFOUND;
        // Keys come out in insertion order, so an index is a priority: lower wins.
        String[] keyList = keywords.keySet().toArray(new String[keywords.keySet().size()]);
        // k starts past the last index so the first match is accepted, then shrinks to that
        // match's index so only earlier keywords can replace it. Example, English "send reply
        // number two": "send" (index 14) gives REPLY1 and k=14; "reply" (16) and "number" (17) are
        // not below 14; "two" (7) gives REPLY2 and k=7.
        int k = keywords.size();
        for (int i = 0; i < matches.size(); i++) {
            // Splits on single spaces; doubled spaces give empty tokens, which match no key.
            String[] tokens = matches.get(i).split(" ");
            for (int t = 0; t < tokens.length; t++) {
                for (int x = 0; x < keyList.length; x++) {
                    if (keyList[x].contentEquals(tokens[t]) && x < k) {
                        Command candidate = keywords.get(keyList[x]);
                        // A rejected YES or NO leaves k unchanged, so a later keyword can still be
                        // chosen.
                        if (awaitingReply || !(candidate == Command.YES || candidate == Command.NO)) {
                            result = candidate;
                            k = x;
                        }
                    }
                }
            }
        }
        return result;
    }

    private LinkedHashMap<String, Command> buildKeywordMap() {
        // The map is built again on every indirect match; its order sets which keyword wins.
        LinkedHashMap<String, Command> keywords = new LinkedHashMap<>();
        if (this.language == Language.GERMAN) {
            keywords.put("ja", Command.YES);
            keywords.put("jap", Command.YES);
            keywords.put("tja", Command.YES);
            keywords.put("nein", Command.NO);
            keywords.put("verein", Command.NO);
            keywords.put("zur\u00fcck", Command.CALLBACK);
            keywords.put("rufen", Command.CALLBACK);
            keywords.put("stopp", Command.STOP);
            keywords.put("stop", Command.STOP);
            keywords.put("stadt", Command.STOP);
            keywords.put("eins", Command.REPLY1);
            keywords.put("1", Command.REPLY1);
            keywords.put("zwei", Command.REPLY2);
            keywords.put("2", Command.REPLY2);
            keywords.put("drei", Command.REPLY3);
            keywords.put("3", Command.REPLY3);
            // These generic words come after the number words, so the number wins. Example:
            // "nachricht nummer zwei senden" gives REPLY2 through "zwei" (12) over "nachricht"
            // (16).
            keywords.put("nachricht", Command.REPLY1);
            keywords.put("nummer", Command.REPLY1);
            keywords.put("senden", Command.REPLY1);
            keywords.put("finden", Command.REPLY1);
        } else {
            keywords.put("yes", Command.YES);
            keywords.put("nope", Command.NO);
            keywords.put("call", Command.CALLBACK);
            keywords.put("called", Command.CALLBACK);
            keywords.put("back", Command.CALLBACK);
            keywords.put("one", Command.REPLY1);
            keywords.put("1", Command.REPLY1);
            keywords.put("two", Command.REPLY2);
            keywords.put("2", Command.REPLY2);
            keywords.put("tool", Command.REPLY2);
            keywords.put("three", Command.REPLY3);
            keywords.put("free", Command.REPLY3);
            keywords.put("3", Command.REPLY3);
            keywords.put("stop", Command.STOP);
            keywords.put("send", Command.REPLY1);
            keywords.put("sent", Command.REPLY1);
            keywords.put("reply", Command.REPLY1);
            keywords.put("number", Command.REPLY1);
        }
        return keywords;
    }
}
