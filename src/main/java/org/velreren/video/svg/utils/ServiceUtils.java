/*
 * Wraps starting and unbinding a service so that null arguments return quietly and failures are
 * printed instead of thrown.
 */
package org.velreren.video.svg.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.video.svg.log.SvgLogger;

public class ServiceUtils {
    private ServiceUtils() { }

    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        try {
            // startService throws IllegalStateException when the app may not start the service
            // from the background; only that exception is caught, so others such as
            // SecurityException still reach the caller.
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void unbindServiceSafely(Context context, ServiceConnection serviceConnection) {
        if (context == null || serviceConnection == null) {
            return;
        }
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which is
            // caught here with every other exception and logged.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            SvgLogger.logError("unbind service exception:"+e.getMessage());
            e.printStackTrace();
        }
    }
}
