/*
 * Runs a voice session from matched commands. Each command plays a prompt through PromptQueue, and
 * its end comes back through QueueCallbackHandler into dispatch. dispatch then runs the command,
 * stores it as pending for a YES, or listens again. Replies pass the configured text and phone
 * number to PhoneHelper.sendSms, and CALLBACK passes the number to PhoneHelper.placeCall; in speak
 * or test mode both instead log and play a closing prompt. awaitingReply and pendingCommand hold
 * the confirmation state, and noMatchCount ends the session after three unmatched inputs in a row.
 */
package de.caltalin.smstalkvc_offline.voice;

import android.content.Context;

import java.util.HashMap;

import de.caltalin.smstalkvc_offline.AppUtils;
import de.caltalin.smstalkvc_offline.util.device.PhoneHelper;

public class VoiceController {
    /**
     * True from the end of a question prompt until YES or NO clears it.
     */
    private boolean awaitingReply = false;
    private final Context context;
    private Command pendingCommand = Command.NOTFOUND;
    PromptQueue promptQueue;
    private final a.a.a.e logger;
    /**
     * Built in the field initializer, so it exists when the constructor hands it to PromptQueue.
     */
    private QueueCallbackHandler queueListener = new QueueCallbackHandler(this);
    final VoiceCallback callback;
    private final VoiceSettings settings;
    private int noMatchCount = 0;

    public void stopPrompts() {
        this.promptQueue.release();
    }

    /**
     * Ends the session at once, as STOP does, but without playing a prompt.
     */
    public void abort() {
        stopPrompts();
        this.callback.stopListening();
    }

    public VoiceController(VoiceSettings settings, Context context, VoiceCallback callback, a.a.a.e logger) {
        this.settings = settings;
        this.context = context;
        this.promptQueue = new PromptQueue(this.queueListener, this.context, settings.language, settings.audioMode);
        this.callback = callback;
        VoiceSettings.log("initilized");
        this.logger = logger;
    }

    public void handleCommand(Command command, boolean usedIndirect) {
        VoiceSettings.log("proccessing: " + command.name());
        if (command == Command.NOTFOUND) {
            // Example: the first and second misses play "nocommand" and then listen again; the
            // third plays "closing" with CLOSE. The count is reset only by a match, so every later
            // miss also closes.
            this.noMatchCount++;
            if (this.noMatchCount < 3) {
                playCommand(Command.NOTFOUND, false, NextAction.INPUTAGAIN);
                return;
            } else {
                playCommand(Command.STOP, false, NextAction.CLOSE);
                return;
            }
        }
        this.noMatchCount = 0;
        // YES, NO and STOP are never asked about first; other commands follow settings.askFirst.
        if (command == Command.NO || command == Command.YES || command == Command.STOP) {
            processAction(command, false);
        } else {
            processAction(command, this.settings.askFirst);
        }
    }

    public void onInputAgain() {
        this.promptQueue.release();
        // Plays the REPLY1 announce prompt with VOICEACTION, so reply one is sent when it ends.
        processAction(Command.REPLY1, false);
    }

    public boolean isAwaitingReply() {
        return this.awaitingReply;
    }

    private void processAction(Command command, boolean askFirst) {
        VoiceSettings.log("result2action: " + command.name());
        if (command == Command.YES) {
            // YES has no prompt in either map, so it goes straight to dispatch; index -1 marks
            // that no queue item is involved.
            dispatch(Command.YES, false, -1);
        } else {
            playCommand(command, askFirst, NextAction.VOICEACTION);
        }
    }

    private int playCommand(Command command, boolean ask, NextAction action) {
        // ask is also passed as keepOpen, so a question prompt makes dispatch store the command
        // instead of running it.
        return this.promptQueue.enqueue(this.promptQueue.promptFor(command, ask), ask, action, command);
    }

    void dispatch(Command command, boolean keepOpen, int index) {
        // Starts true so that storing a pending command also restarts listening for the answer.
        boolean voiceActionNeeded = true;
        if (keepOpen) {
            setPending(command);
        } else {
            voiceActionNeeded = executeCommand(command, index);
        }
        if (voiceActionNeeded) {
            this.callback.startListening();
        }
    }

    // Returns true when the user should be asked for input again.
    private boolean executeCommand(Command command, int index) {
        // Example: NO while awaiting clears the pending command and returns true, so listening
        // restarts; YES while not awaiting does nothing and returns false.
        boolean voiceActionNeeded = false;
        switch (command) {
            case REPLY1:
                sendReply(this.settings.reply1, index, 1);
                break;
            case REPLY2:
                sendReply(this.settings.reply2, index, 2);
                break;
            case REPLY3:
                sendReply(this.settings.reply3, index, 3);
                break;
            case STOP:
                this.callback.stopListening();
                break;
            case NO:
                if (this.awaitingReply) {
                    cancelPending(false);
                }
                voiceActionNeeded = true;
                break;
            case CALLBACK:
                startCallback(index);
                break;
            case YES:
                if (this.awaitingReply) {
                    cancelPending(true);
                    break;
                }
                break;
        }
        return voiceActionNeeded;
    }

    private void cancelPending(boolean execute) {
        this.callback.setInputMode(0);
        if (execute) {
            // The pending command's announce prompt is played with keepOpen false, so when it ends
            // dispatch runs the command.
            processAction(this.pendingCommand, false);
        }
        this.awaitingReply = false;
        this.pendingCommand = Command.NOTFOUND;
    }

    private void setPending(Command pending) {
        this.awaitingReply = true;
        this.pendingCommand = pending;
    }

    private void startCallback(int index) {
        // In speak or test mode no call is placed; stopWithMessage logs and plays a closing prompt
        // instead.
        if (this.settings.speak || this.settings.testMode) {
            stopWithMessage("START: Calling back");
            return;
        }
        this.logger.logEvent("START: Calling back", "mode", "normal");
        PhoneHelper.placeCall(this.context, this.settings.phoneNumber);
        this.callback.stopListening();
    }

    private void sendReply(String reply, int index, int replyType) {
        // Same rule as for callbacks: no SMS is sent in speak or test mode.
        if (this.settings.speak || this.settings.testMode) {
            stopWithMessage("START: Sending reply");
            return;
        }
        HashMap<String, String> logparams = new HashMap<>();
        logparams.put("mode", "normal");
        logparams.put("number", "" + replyType);
        this.logger.logEvent("START: Sending reply", logparams);
        PhoneHelper.sendSms(this.settings.phoneNumber, reply);
        this.callback.stopListening();
    }

    private void stopWithMessage(String message) {
        // testMode is checked first, so it wins when both are set. Either prompt uses CLOSE, which
        // ends listening and never reads the null command.
        if (this.settings.testMode) {
            this.logger.logEvent(message, "mode", "0");
            this.promptQueue.enqueue("discard", false, NextAction.CLOSE, null);
        } else if (this.settings.speak) {
            this.logger.logEvent(message, "mode", "1");
            // The asset name is decoded from Base64 by AppUtils when this runs.
            this.promptQueue.enqueue(AppUtils.decodeBase64("YnV5"), false, NextAction.CLOSE, null);
        }
    }
}
