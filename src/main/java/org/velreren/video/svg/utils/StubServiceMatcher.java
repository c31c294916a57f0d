package org.velreren.video.svg.utils;

import android.content.Context;
import android.content.Intent;

import org.velreren.video.svg.log.SvgLogger;

public class StubServiceMatcher {

    /**
     * Returns null when the target is the main process (same name as the package), when the
     * current process name is unknown or equal to the target, or when no stub class matches.
     */
    public static Intent matchIntent2(Context context, String processName) {
        if (context.getPackageName().equals(processName)) {
            return null;
        } else {
            String currentProcessName = ProcessUtils.getCurrentProcessName(context);
            if (currentProcessName == null || currentProcessName.equals(processName)) {
                return null;
            } else {
                String resultProName = processName;
                // A name like "com.app:push" is reduced to its suffix ":push", colon included,
                // before lookup. Names outside the package are looked up whole.
                if (processName.startsWith(context.getPackageName())) {
                    int lastIndexOf = processName.lastIndexOf(":");
                    if (lastIndexOf > 0) {
                        resultProName = processName.substring(lastIndexOf);
                    }
                }
                SvgLogger.logInfo(
                        "StubServiceMatcher-->matchIntent()," +
                                "resultProName:" + resultProName);
                Object stubClass = findStubClass(resultProName);
                if (stubClass == null){
                    return null;
                }
                return new Intent(context, (Class<?>) stubClass);
            }
        }
    }

    // No stub service is registered for any process.
    private static Object findStubClass(String processName) {
        return null;
    }
}
