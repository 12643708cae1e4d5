/*
 * Links prompt completion to the controller. It looks up the finished item in the controller's
 * queue and, by its NextAction, stops listening, listens again or dispatches the item's command;
 * error text goes to the controller's callback.
 */
package de.caltalin.smstalkvc_offline.voice;

class QueueCallbackHandler implements PromptListener {
    final VoiceController controller;

    QueueCallbackHandler(VoiceController controller) {
        this.controller = controller;
    }

    public void onMessage(String text) {
        this.controller.callback.showMessage(text);
    }

    public void onItemFinished(int index) {
        VoiceSettings.log("Triggered onFinish");
        QueueItem item = this.controller.promptQueue.getItem(index);
        // An unrecorded index, as after a failed prepare, ends the session.
        if (item == null) {
            this.controller.callback.stopListening();
            return;
        }
        switch (item.action) {
            case CLOSE:
                this.controller.callback.stopListening();
                return;
            case INPUTAGAIN:
                VoiceSettings.log("Triggering Input listener");
                this.controller.callback.startListening();
                return;
            case VOICEACTION:
                if (item.command == null) {
                    throw new IllegalStateException("Command is null, but Voiceaction was sent");
                }
                // keepOpen comes from the ask flag, so a question prompt stores its command as
                // pending instead of running it.
                this.controller.dispatch(item.command, item.keepOpen, item.index);
                this.controller.callback.setInputMode(0);
                return;
            default:
                return;
        }
    }
}
