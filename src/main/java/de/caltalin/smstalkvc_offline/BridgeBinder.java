/*
 * Bound service that exposes a Messenger to another app. BridgeMessageHandler handles the incoming
 * requests and keeps the client's reply Messenger in clientMessenger. ResultBroadcastReceiver,
 * registered for the local "vcrec_result" and "activity_closed" broadcasts from onCreate to
 * onDestroy, sends results back through that Messenger. The static helpers check for the voice
 * files on external storage and install them.
 */
package de.caltalin.smstalkvc_offline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.Messenger;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import de.caltalin.smstalkvc_offline.util.device.FileHelper;
import de.caltalin.smstalkvc_offline.util.device.ZipHelper;

import java.io.IOException;

public class BridgeBinder extends Service {
	/**
	 * Reply target, set by request codes 0 and 1 and read by the receiver; while it is null,
	 * results are dropped.
	 */
	Messenger clientMessenger = null;
	private BroadcastReceiver resultReceiver = new ResultBroadcastReceiver(this);
	final Messenger messenger = new Messenger(new BridgeMessageHandler(this));	
	
	@Override
	public void onCreate() {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("vcrec_result");
		filter.addAction("activity_closed");
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {

		return messenger.getBinder();
	}
	
	/**
	 * Installation counts as done when the English grammar file exists on external storage;
	 * OfflineStartRunnable tests the same path.
	 */
	public static boolean isInstalled() {
		final String file = "/Android/data/de.example.smstalkvc_offline/english/smstalk.fsg";
		System.out.println("S3TEST_VC: Checking for installation");
		return FileHelper.fileExists(Environment.getExternalStorageDirectory() + file);
	}
	
	/**
	 * Runs on the caller's thread in this order: copy the asset to the external storage root as a
	 * zip, unzip it into the app's data folder, then delete the zip. The one-second pauses between
	 * steps block the caller for at least two seconds, and an IOException from any step
	 * propagates.
	 */
	public static void installVoiceFiles(final Context context) throws IOException {
		
		final String sdCard = Environment.getExternalStorageDirectory().toString();
		FileHelper.createDirectory("Android/data/de.example.smstalkvc_offline");
		FileHelper.copyAssetToStorage(context, "voicefiles.mp3", "./", "voicefiles.zip");
		SystemClock.sleep(1000);
		ZipHelper.unzip(sdCard + "/voicefiles.zip", sdCard + "/Android/data/de.example.smstalkvc_offline");
		SystemClock.sleep(1000);
		FileHelper.deleteFile(sdCard + "/voicefiles.zip");
	}
}
