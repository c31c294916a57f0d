package gsdk.impl.unitelive.DEFAULT

import android.util.Log
import com.bytedance.ttgame.gamelive.framework.depend.Logger

/**
 * The live framework's log sink, created by name in each process: it writes to Logcat.
 */
class AlogLoggerImpl : Logger {

    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun info(tag: String, msg: String, throwable: Throwable?) {
        Log.i(tag, msg, throwable)
    }

    override fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun warn(tag: String, msg: String, throwable: Throwable?) {
        Log.w(tag, msg, throwable)
    }

    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
