/*
 * Plays prompt audio from the app assets and keeps a record of each item played. Each enqueue call
 * creates a new MediaPlayer, plays "<lang>/<name>.mp3" at once and appends a QueueItem whose index
 * equals its list position. The completion listener later hands that index to the PromptListener,
 * which reads the item back through getItem. promptFor turns a command into an asset name. Only
 * the latest player is held in the field, so release affects only that one.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PromptQueue {
    private MediaPlayer player;
    private ArrayList<QueueItem> queue = new ArrayList<>();
    final PromptListener listener;
    private final Language language;
    private final int streamType;
    private final Context ctx;

    public PromptQueue(PromptListener listener, Context ctx, Language language, int streamType) {
        this.listener = listener;
        this.ctx = ctx;
        this.language = language;
        this.streamType = streamType;
    }

    public String promptFor(Command command, Boolean askFirst) {
        // askFirst is unboxed, so null would throw; a command missing from the chosen map, such as
        // STOP with askFirst true, returns null.
        return buildPrompts(askFirst).get(command);
    }

    public QueueItem getItem(int index) {
        // Returns null for an index that was never added.
        return queue.size() > index ? queue.get(index) : null;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    public int enqueue(String file, boolean keepOpen, NextAction action, Command command) {
        // Taken before the add, so indexes run 0, 1, 2 and always equal the item's list position.
        int i = queue.size();
        VoiceSettings.log("playing: " + file);
        AssetManager assets = this.ctx.getAssets();
        // Replaces the reference to any earlier player; earlier ones are released by their
        // completion listeners.
        this.player = new MediaPlayer();
        String folder = this.language == Language.GERMAN ? "de/" : "en/";
        try {
            // Example: English and "q_call_back" open "en/q_call_back.mp3".
            AssetFileDescriptor afd = assets.openFd(folder + file + ".mp3");
            this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            this.player.setOnCompletionListener(new PromptCompletionListener(this, i, action));
            this.player.setAudioStreamType(streamType);
            this.player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            this.listener.onItemFinished(i);
            this.listener.onMessage("Could not play audio");
        }
        this.queue.add(new QueueItem(this, i, action, file, keepOpen, this.player.getDuration(), command));
        try {
            this.player.start();
        } catch (IllegalStateException e) {
            // The item is already recorded at this point, so the handler acts on its NextAction.
            this.listener.onItemFinished(i);
            this.listener.onMessage("Could not play audio");
        }
        VoiceSettings.log("added to queue, item#" + i);
        return i;
    }

    // Maps each command to the name of its prompt audio asset.
    private HashMap<Command, String> buildPrompts(boolean askFirst) {
        HashMap<Command, String> map = new HashMap<>();
        // Question prompts exist only for callback and replies; announce prompts add STOP, NO
        // ("try_again") and NOTFOUND ("nocommand"); YES has no prompt in either map.
        if (askFirst) {
            map.put(Command.CALLBACK, "q_call_back");
            map.put(Command.REPLY1, "q_send_r1");
            map.put(Command.REPLY2, "q_send_r2");
            map.put(Command.REPLY3, "q_send_r3");
        } else {
            map.put(Command.CALLBACK, "calling_back");
            map.put(Command.STOP, "closing");
            map.put(Command.NO, "try_again");
            map.put(Command.REPLY1, "sending_r1");
            map.put(Command.REPLY2, "sending_r2");
            map.put(Command.REPLY3, "sending_r3");
            map.put(Command.NOTFOUND, "nocommand");
        }
        return map;
    }
}
