/*
 * One-time setup for OfflineActivity, posted by onStart or after the Bluetooth result. It mutes
 * music, binds the volume keys to the session stream, saves that stream's volume for onDestroy and
 * creates the PromptQueue. A bad phone number or missing voice files enqueue an error prompt with
 * CLOSE and stop there. Otherwise it creates the VoiceController, then either plays the intro or
 * posts startRecognizerRunnable at once.
 */
package de.caltalin.smstalkvc_offline;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import de.caltalin.smstalkvc_offline.util.device.AudioManagerHelper;
import de.caltalin.smstalkvc_offline.util.device.FileHelper;
import de.caltalin.smstalkvc_offline.util.device.PhoneHelper;
import de.caltalin.smstalkvc_offline.voice.NextAction;
import de.caltalin.smstalkvc_offline.voice.PromptQueue;
import de.caltalin.smstalkvc_offline.voice.VoiceController;

class OfflineStartRunnable implements Runnable {

	final OfflineActivity activity;

	OfflineStartRunnable(OfflineActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {

		Context context = this.activity;

		// A later onStart posts this again; the session and the volume to restore stay as set up
		// the first time.
		if (this.activity.promptManager != null)
			return;

		// mute the music stream
		AudioManagerHelper.setMute(AudioManager.STREAM_MUSIC, true, context);
		
		// While this activity is in front, the hardware volume keys adjust the session stream.
		this.activity.setVolumeControlStream(this.activity.session.audioMode);

		// Saved so onDestroy can put the volume back.
		this.activity.session.setCurrentIndex(AudioManagerHelper.getVolume(
				this.activity.session.audioMode, context));

		// set the volume according to settings
		if (this.activity.session.audioMode == AudioManager.STREAM_SYSTEM)
			AudioManagerHelper.setVolume(AudioManager.STREAM_SYSTEM,
					this.activity.session.volume, false, context);

		// Created before the checks because the error prompts need it; from here on it is
		// non-null, so later posts of this runnable return at the check above.
		this.activity.promptManager = new PromptQueue(this.activity.promptCallback, context,
				this.activity.session.language, this.activity.session.audioMode);

		// "ISTESTMODE" skips the number check. A failed check plays an error prompt whose CLOSE
		// action makes RecognitionCallback finish the activity, and dialogFlow stays null.
		if (!PhoneHelper.isGlobalPhoneNumber(this.activity.session.phoneNumber)
				&& !this.activity.session.phoneNumber.contentEquals("ISTESTMODE")) {
			this.activity.tracker.logEvent("EVENT: Invalid number");
			
			this.activity.promptManager.enqueue("e_invalid", false, NextAction.CLOSE,
					null);
			return;
		}

		// Tests the same grammar file as BridgeBinder.isInstalled, plus whether external storage
		// is mounted.
		if (!FileHelper.isExternalStorageMounted()
				|| !FileHelper.fileExists(Environment.getExternalStorageDirectory() + "/Android/data/de.example.smstalkvc_offline/english/smstalk.fsg")) {
			
			this.activity.promptManager.enqueue("e_sdcard", false, NextAction.CLOSE, null);
			return;
		}

		this.activity.dialogFlow = new VoiceController(this.activity.session, context, this.activity.voiceCallback, this.activity.tracker);

		// With an intro, recognition starts only when that prompt finishes with INTROFINISHED;
		// without one, it is posted at once.
		if (this.activity.session.intro)
			this.activity.promptManager.enqueue("intro", false,
					NextAction.INTROFINISHED, null);
		else
			this.activity.mainHandler.post(this.activity.startRecognizerRunnable);
	}
}
