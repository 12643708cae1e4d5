/*
 * Activity that shows the not-compatible alert over its own layout and finishes when the alert is
 * confirmed or cancelled; launch starts it from any Context.
 */
package de.caltalin.smstalkvc_offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotSupported extends Activity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.notsupported);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.e_notComp_t);
		builder.setMessage(R.string.e_notComp);
		builder.setNeutralButton("OK", new NotSupportedFinishListener(this));
		builder.setOnCancelListener(new NotSupportedCancelListener(this));
		builder.show();

	}
	
	public static final void launch(Context context) {
		
		Intent intent = new Intent(context, NotSupported.class);
		// NEW_TASK is required because callers such as AskServiceRecognition start it from a
		// service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
