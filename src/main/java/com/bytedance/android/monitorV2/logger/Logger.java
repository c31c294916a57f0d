/*
 * Declares six logging calls, each taking a tag and a message; the last also takes a Throwable.
 */
package com.bytedance.android.monitorV2.logger;

public interface Logger {

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void errorWithThrowable(String tag, String msg, Throwable tr);
}
