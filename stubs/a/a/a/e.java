// Stand-in for an outside analytics service's session: every call goes to android.util.Log and
// nothing is sent anywhere.
package a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class e {
    private static final String TAG = "Analytics";

    public e(Context context, String key) {
        Log.d(TAG, "session for " + context.getPackageName());
    }

    /** Opens the session. */
    public void a() {
        Log.d(TAG, "open");
    }

    /** Closes the session. */
    public void b() {
        Log.d(TAG, "close");
    }

    /** Uploads the session's events; here nothing leaves the device. */
    public void c() {
        Log.d(TAG, "upload skipped");
    }

    public void logEvent(String event) {
        Log.d(TAG, event);
    }

    public void logEvent(String event, String key, String value) {
        Log.d(TAG, event + " " + key + "=" + value);
    }

    public void logEvent(String event, Map parameters) {
        Log.d(TAG, event + " " + parameters);
    }
}
