/*
 * Static helpers shared by the activities: Base64-to-UTF-8 decoding, checking whether a package is
 * present, disabling one of this app's components, and scaling a music-stream volume onto another
 * stream's range.
 */
package de.caltalin.smstalkvc_offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Base64;

import de.caltalin.smstalkvc_offline.util.device.AudioManagerHelper;

import java.io.UnsupportedEncodingException;

public class AppUtils {
	

	/**
	 * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
	 * here; only an encoding failure leads to the empty string.
	 */
	public static String decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        String result = "";
        try {
			result = new String(decodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		return false;
	}
	
	/**
	 * className is relative to this app's package, so "InfoActivity" becomes the package name plus
	 * ".InfoActivity"; DONT_KILL_APP keeps the running process alive.
	 */
	public static void disableComponent(Context context, String className) {
		ComponentName componentName = new ComponentName(
				context.getPackageName(),
				context.getPackageName() + "." + className);
		
		context.getPackageManager().setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
	
	/**
	 * Keeps the same fraction of the maximum: with music max 15, stream max 7 and musicVolume 10,
	 * the factor is 10/15 ≈ 0.667 and 4.67 rounds to 5. musicVolume is unboxed, so it must not be
	 * null.
	 */
	public static int scaleToStream(int streamType, Context context, Integer musicVolume) {
		int musicMax = AudioManagerHelper.getMaxVolume(AudioManager.STREAM_MUSIC, context);
		int streamMax = AudioManagerHelper.getMaxVolume(streamType, context);
		float factor = ((float) musicVolume / (float) musicMax);
		return Math.round((factor * streamMax));
	}
}
