/*
 * Thin telephony wrappers for placing a direct call, sending an SMS split into parts, and checking
 * whether a string is a dialable global number.
 */
package de.caltalin.smstalkvc_offline.util.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class PhoneHelper
{
	/**
	 * Trims the number into a tel: URI. ACTION_CALL dials at once rather than opening the dialer.
	 * NEW_TASK allows starting it from a non-activity Context.
	 */
	public static void placeCall(Context _globalContext, String number)
	{
        String uri = "tel:" + number.trim();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _globalContext.startActivity(intent);
	}
	
	/**
	 * divideMessage splits long text into SMS-sized parts sent as one multipart message. Sent and
	 * delivery intents are null, so no result is reported back.
	 */
	public static void sendSms(String number, String message)
	{
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> messageParts = smsManager.divideMessage(message);
        smsManager.sendMultipartTextMessage(number, null, messageParts, null, null);
	}
	
	public static Boolean isGlobalPhoneNumber(String number)
	{
		return PhoneNumberUtils.isGlobalPhoneNumber(number);
	}
}
