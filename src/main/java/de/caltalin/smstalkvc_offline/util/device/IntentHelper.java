/*
 * Static helpers that use the given context either to open a market details page for a package in
 * a new task or to broadcast an intent carrying only an action.
 */
package de.caltalin.smstalkvc_offline.util.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper
{
	public static void openMarket(Context _globalContext, String packageName)
	{
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _globalContext.startActivity(intent);
	}

	public static void sendAction(Context _globalContext, String action)
	{
        _globalContext.sendBroadcast(new Intent(action));
	}
}
