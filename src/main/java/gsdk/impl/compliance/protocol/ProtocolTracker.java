package gsdk.impl.compliance.protocol;

import android.util.Log;

/** The terms screens' event log: shown, and which button was clicked. */
public class ProtocolTracker {
    private static final String TAG = "ProtocolTracker";

    public static void trackShow(int page) {
        Log.i(TAG, "show page " + page);
    }

    public static void trackClick(int page, int button) {
        Log.i(TAG, "click page " + page + " button " + button);
    }
}
