/*
 * Info screen with buttons that open the market page of the full or the demo SMS app, and a button
 * that hides this screen's launcher entry. onCreate disables and relabels each install button
 * whose package is already present. If BridgeBinder.isInstalled finds no voice files, it shows a
 * progress dialog that cannot be cancelled and posts InstallTask to the main handler. InstallTask
 * installs the files and dismisses that dialog.
 */
package de.caltalin.smstalkvc_offline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.caltalin.smstalkvc_offline.util.device.IntentHelper;

public class InfoActivity extends Activity implements View.OnClickListener {

	private Button installFullButton;
	private Button installDemoButton;
	private Button hideButton;
	
	private final Handler handler = new Handler();
	private Runnable installRunnable = new InstallTask(this); 

	/**
	 * Package-private so InstallTask can dismiss it; set only when an installation is started.
	 */
	ProgressDialog progressDialog;

	private a.a.a.e tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = new a.a.a.e(this, "YOUR_APP_KEY");
        tracker.a();

		setContentView(R.layout.infoscreen);

		this.installFullButton = (Button) this.findViewById(R.id.b_sms);
		this.installDemoButton = (Button) this.findViewById(R.id.b_smsdemo);
		this.hideButton = (Button) this.findViewById(R.id.b_hideme);
		this.installFullButton.setOnClickListener(this);
		this.installDemoButton.setOnClickListener(this);
		this.hideButton.setOnClickListener(this);
		
		if (AppUtils.isPackageInstalled(this, "de.example.smstalk"))
		{
			this.installFullButton.setEnabled(false);
			this.installFullButton.setText(R.string.b_sms_installed);
		}
		
		if (AppUtils.isPackageInstalled(this, "de.example.smstalkdemo"))
		{
			this.installDemoButton.setEnabled(false);
			this.installDemoButton.setText(R.string.b_smsdemo_installed);
		}
		
		if (!BridgeBinder.isInstalled())
		{
			this.progressDialog = this.createProgressDialog();
			this.progressDialog.show();

			// The 300 ms delay lets onCreate return and the dialog appear before the install,
			// which runs on this main-thread handler and blocks it.
			this.handler.postDelayed(this.installRunnable, 300);
		}
	}

	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot close it while files are being copied.
		dialog.setCancelable(false);
		dialog.setMessage("Installing...");
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent, and a view matches at most one of the buttons.
		if (v.equals(this.hideButton))
		{
			this.tracker.logEvent("EVENT: Click InfoButton", "button", "hideApp");
			// getLocalClassName gives the name relative to the package, which disableComponent
			// appends to the package name; the change only takes effect after a restart, hence the
			// toast.
			AppUtils.disableComponent(this, getLocalClassName());
			Toast.makeText(this, this.getString(R.string.toast_restart), Toast.LENGTH_LONG).show();
		}
		
		if (v.equals(this.installFullButton))
		{
			this.tracker.logEvent("EVENT: Click InfoButton", "button", "installFull");
			IntentHelper.openMarket(this, "de.example.smstalk");
		}
		
		if (v.equals(this.installDemoButton))
		{
			this.tracker.logEvent("EVENT: Click InfoButton", "button", "installDemo");
			IntentHelper.openMarket(this, "de.example.smstalkdemo");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
