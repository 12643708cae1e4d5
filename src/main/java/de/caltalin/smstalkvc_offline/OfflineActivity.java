/*
 * Full-screen microphone screen that runs an offline voice dialog. onCreate reads VoiceSettings
 * from the intent and takes a wake lock. onStart either connects Bluetooth SCO, whose
 * ResultCallbackListener chooses the audio stream, or posts OfflineStartRunnable directly, which
 * builds the PromptQueue and VoiceController. RecognizerStartRunnable then starts a recognizer
 * thread and ListenRunnable starts listening. onResult turns speech into a Command for the
 * VoiceController, and RecognitionCallback turns finished prompts into the next step. Helper
 * classes share state through the package-private fields, and onDestroy undoes the audio changes
 * and broadcasts "activity_closed".
 */
package de.caltalin.smstalkvc_offline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import de.caltalin.smstalkvc_offline.util.device.AudioManagerHelper;
import de.caltalin.smstalkvc_offline.speech.RecognizerListener;
import de.caltalin.smstalkvc_offline.speech.SpeechRecognizer;
import de.caltalin.smstalkvc_offline.voice.BluetoothScoConnector;
import de.caltalin.smstalkvc_offline.voice.Command;
import de.caltalin.smstalkvc_offline.voice.CommandMatcher;
import de.caltalin.smstalkvc_offline.voice.NextAction;
import de.caltalin.smstalkvc_offline.voice.PromptListener;
import de.caltalin.smstalkvc_offline.voice.PromptQueue;
import de.caltalin.smstalkvc_offline.voice.ScoListener;
import de.caltalin.smstalkvc_offline.voice.VoiceCallback;
import de.caltalin.smstalkvc_offline.voice.VoiceController;
import de.caltalin.smstalkvc_offline.voice.VoiceSettings;

import java.io.IOException;
import java.io.InputStream;

public class OfflineActivity extends Activity implements RecognizerListener
{

	static {
		// Loaded when the class is first used, ahead of the SpeechRecognizer instances this
		// activity creates.
		System.loadLibrary("pocketsphinx_jni");
	}

	/**
	 * Dim-screen wake lock that also wakes the device; acquired in onCreate and released in
	 * onDestroy only if still held.
	 */
	protected PowerManager.WakeLock wakeLock;


	/**
	 * Replaced by a new instance each time RecognizerStartRunnable runs; shut down in onDestroy.
	 */
	SpeechRecognizer recognizer;
	Thread recognizerThread;
	
	/**
	 * Created once by OfflineStartRunnable; while it is non-null, setup counts as done.
	 */
	PromptQueue promptManager;
	/**
	 * Created only when the phone number and the voice files pass their checks, so it stays null
	 * on the error paths.
	 */
	VoiceController dialogFlow;
	
	/**
	 * Built from the launching intent's extras; ResultCallbackListener may overwrite its audioMode
	 * before setup reads it.
	 */
	VoiceSettings session;
	/**
	 * Remembered so onConfigurationChanged can restore the same icon.
	 */
	private ColorMode currentState = ColorMode.red;
	int attempts = 0;

	/**
	 * Set first in onDestroy; ListenRunnable and RecognizerStartRunnable check it and do nothing
	 * afterwards.
	 */
	boolean destroyed = false;
	/**
	 * Makes RecognizerStartRunnable check audio availability only on its first run.
	 */
	boolean audioChecked = false;
	
	a.a.a.e tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.session = new VoiceSettings(this.getIntent().getExtras(), this);
		
		this.tracker = new a.a.a.e(this, "YOUR_APP_KEY");
        tracker.a();
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.microphone);
		
		this.setMicIcon(ColorMode.red);
		
		PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

		this.wakeLock =
				powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SmsTalkVC");

		this.wakeLock.acquire();
		// FLAG_DISMISS_KEYGUARD lets this screen appear over a non-secure lock screen.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// do not let the activity restart!
		this.setContentView(R.layout.microphone);
		// setContentView replaces all views, so the icon and its listeners are applied again from
		// currentState.
		this.setMicIcon(this.currentState);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Field initialisers run at construction, before onCreate, so these helpers and the handlers
	 * below exist before onStart or setMicIcon use them; both handlers bind to the main thread's
	 * looper.
	 */
	final private ScoListener resultListener = new ResultCallbackListener(this);

	final Handler mainHandler = new Handler();
	
	final Runnable startRunnable = new OfflineStartRunnable(this);

	@Override
	protected void onStart() {
		// if we want to use bluetooth audio, connect to it
		// otherwise go on immediately
		if (this.session.useBluetooth) {
			// The connection result goes to resultListener, which picks the audio stream and then
			// posts startRunnable.
			final BluetoothScoConnector connector = new BluetoothScoConnector(this, this.resultListener);
			connector.connect(true, this.tracker);
		} else {
			mainHandler.post(this.startRunnable);
		}
		super.onStart();
	}


	/**
	 * Called on the main thread by ListenRunnable; the 400 ms sleep blocks that thread just before
	 * the recognizer starts.
	 */
	public void setReady()
	{
		this.setMicIcon(ColorMode.green);
		promptManager.enqueue("ready", false, NextAction.NOTHING, null);
		SystemClock.sleep(400);
	}
	
	public void showIdle()
	{
		this.setMicIcon(ColorMode.red);
	}


	@Override
	public void onError(int error) {
		// The error is handed to RetryRunnable on the main thread.
		this.uiHandler.post(this.errorRunnable);
	}

	PromptListener promptCallback = new RecognitionCallback(this);

	void showToast(String message)
	{
		this.runOnUiThread(new ToastRunnable(this, message));
	}
	
	final Runnable startRecognizerRunnable = new RecognizerStartRunnable(this);
	
	final Runnable listenRunnable = new ListenRunnable(this);

	VoiceCallback voiceCallback = new ActivityCallback(this);

	
	/**
	 * When useDelay is false, delayInMs is ignored.
	 */
	final void scheduleListen(int delayInMs, boolean useDelay)
	{
		if (useDelay)
			this.mainHandler.postDelayed(this.listenRunnable, delayInMs);
		else
			this.mainHandler.post(this.listenRunnable);
	}


	@Override
	public void onPartialResult(Bundle b) {
		
	}
	
	@Override
	public void onResult(Bundle b) {
		// A new matcher is built for each result; isUsedIndirect is read from the same matcher
		// after match, so both calls must use this one instance.
		CommandMatcher matcher = new CommandMatcher(this.session.language);
		Command interpretedResult = matcher.match(b, this.dialogFlow.isAwaitingReply());
		
		this.tracker.logEvent("EVENT: Interpreted result", "result",
				interpretedResult.name());
		this.dialogFlow.handleCommand(interpretedResult, matcher.isUsedIndirect());
		
	}

	/**
	 * Red uses i_micro_red.png and any other colour uses i_micro.png; on IOException the old image
	 * stays, but the listeners are still attached.
	 */
	private void setMicIcon(ColorMode color)
	{
		this.currentState = color;
		String iconPath = "i_micro.png";
		ImageView micIcon = (ImageView) this.findViewById(R.id.stop);
		if (color == ColorMode.red)
			iconPath = "i_micro_red.png";
		
		Bitmap micImage;
		try (InputStream icon = this.getAssets().open(iconPath)) {
			micImage = BitmapFactory.decodeStream(icon);
			micIcon.setImageBitmap(micImage);
		} catch (IOException e) {

			e.printStackTrace();
		}

		micIcon.setOnClickListener(this.clickListener);
		micIcon.setOnLongClickListener(this.longClickListener);
	}
	final Handler uiHandler = new Handler();
	final Runnable errorRunnable = new RetryRunnable(this);
	private View.OnClickListener clickListener = new CloseClickListener(this);

	private View.OnLongClickListener longClickListener = new LongPressListener(this);
 
	@Override
	protected void onDestroy() {
		// Set before teardown so runnables still queued on the handlers return without touching
		// released objects.
		this.destroyed = true;
		
		if (this.wakeLock != null)
			if (this.wakeLock.isHeld())
				this.wakeLock.release();
		
		if (this.recognizer != null)
			this.recognizer.shutdown();
		
		if (this.promptManager != null)
			this.promptManager.release();
		
		if (this.dialogFlow != null)
			this.dialogFlow.stopPrompts();
		
		// With SCO active, only SCO is stopped; otherwise the volume index saved during setup is
		// restored, and a negative index is skipped.
		if (AudioManagerHelper.isBluetoothScoOn(this))
			AudioManagerHelper.stopBluetoothSco(this);
		else
		{
			if (this.session != null)
			{
				int index = this.session.getCurrentIndex();
				if (index > -1)
					AudioManagerHelper.setVolume(this.session.audioMode, index, false, this);
			}
		}
		
		// Music was muted during setup; onDestroy unmutes it however far setup got.
		AudioManagerHelper.setMute(AudioManager.STREAM_MUSIC, false, this);
		
		// BridgeBinder's receiver turns this broadcast into message 6 for its client.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("activity_closed"));
		
		super.onDestroy();
	}

	@Override
    public void onResume() {
        super.onResume();
 
        this.tracker.a();
    }
	
	@Override
    public void onPause() {
        this.tracker.b();
 
        this.tracker.c();
 
        super.onPause();
    }
}
