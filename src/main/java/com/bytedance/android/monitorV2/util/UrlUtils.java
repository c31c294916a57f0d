/*
 * Pulls the host or path out of a URL string with Uri.parse. A parse failure is reported to
 * ErrorReporter and gives null, and so does a URL without that part.
 */
package com.bytedance.android.monitorV2.util;

import android.net.Uri;

public class UrlUtils {

    public static String getHost(String url) {
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public static String getPath(String url) {
        try {
            return Uri.parse(url).getPath();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
