/*
 * Application class that sets up ACRA crash reporting from the annotation, so a crash shows the
 * crash_toast_text string as a toast while the report is sent.
 */
package de.caltalin.smstalkvc_offline;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = ""
        , formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY"
        , mode = ReportingInteractionMode.TOAST
        , forceCloseDialogAfterToast = false
        , resToastText = R.string.crash_toast_text)
public class BugReportClass extends Application {
	
	@Override
    public void onCreate() {

	    ACRA.init(this);        
	    
	    super.onCreate();
    }
}
