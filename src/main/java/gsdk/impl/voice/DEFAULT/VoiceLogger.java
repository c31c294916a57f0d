/*
 * One shared instance whose w method writes warnings to Logcat.
 */
package gsdk.impl.voice.DEFAULT;

import android.util.Log;

/** The voice module's log. */
public class VoiceLogger {
    public static final VoiceLogger logger = new VoiceLogger();

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
