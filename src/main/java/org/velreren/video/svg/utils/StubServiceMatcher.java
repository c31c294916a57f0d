/*
 * Picks a service Intent for a target process name. It returns null when the target is the package
 * name itself, when the current process name is unknown or already equals the target, or when no
 * stub class matches. A target that starts with the package name is cut to its suffix from the
 * last colon, so "com.app:remote" becomes ":remote" before the lookup. Because findStubClass
 * returns null for every name, each call ends in null.
 */
package org.velreren.video.svg.utils;

import android.content.Context;
import android.content.Intent;

import org.velreren.video.svg.log.SvgLogger;

public class StubServiceMatcher {

    public static Intent matchIntent(Context context, String processName) {
        // A target equal to the package name is the app's default process name.
        if (context.getPackageName().equals(processName)) {
            return null;
        } else {
            String currentProcessName = ProcessUtils.getCurrentProcessName(context);
            if (currentProcessName == null || currentProcessName.equals(processName)) {
                return null;
            } else {
                String resultProName = processName;
                if (processName.startsWith(context.getPackageName())) {
                    int colonIndex = processName.lastIndexOf(":");
                    // A target with no colon gives -1 and keeps its full name; the substring keeps
                    // the colon itself.
                    if (colonIndex > 0) {
                        resultProName = processName.substring(colonIndex);
                    }
                }
                SvgLogger.logInfo(
                        "StubServiceMatcher-->matchIntent()," +
                                "resultProName:" + resultProName);
                Class<?> stubClass = findStubClass(resultProName);
                if (stubClass == null){
                    return null;
                }
                return new Intent(context, stubClass);
            }
        }
    }

    // No stub service is registered for any process.
    private static Class<?> findStubClass(String processName) {
        return null;
    }
}
