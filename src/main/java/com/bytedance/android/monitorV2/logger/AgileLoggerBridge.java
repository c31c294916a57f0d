/*
 * Forwards log calls by reflection to a class that is looked up by name at run time. Each level
 * method fetches a method with two String parameters by name through a synchronized cache.
 * invokeAgileLog then checks that the target class reports successful initialisation before
 * calling it. Every call returns false when the class, the method or initialisation is missing, or
 * when the call throws, so callers can tell that nothing was logged.
 */
package com.bytedance.android.monitorV2.logger;

import com.bytedance.android.monitorV2.util.ErrorReporter;
import com.bytedance.android.monitorV2.util.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class AgileLoggerBridge {
    /**
     * Maps a method name to the Method found for it. A null result is stored too, so a failed
     * lookup is not retried.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<>();
    /**
     * Set only when isInitSuccess returns true and never reset. While it is false, the check runs
     * again on every log call.
     */
    private static boolean initialized = false;

    private static synchronized Method getCachedMethod(String methodName) {
        if (methodCache.containsKey(methodName)) {
            return methodCache.get(methodName);
        }

        Method method = loadMethod(methodName);
        methodCache.put(methodName, method);

        return method;
    }

    /**
     * Returns null after reporting the error if the class cannot be loaded.
     */
    private static Method loadMethod(String methodName) {
        try {
            Class<?> clazz = Class.forName("com.ss.android.agilelogger.a");

            return ReflectUtils.getMethod(
                    clazz,
                    methodName,
                    new Class[]{String.class, String.class}
            );
        } catch (ClassNotFoundException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    private static boolean isAgileLoggerReady() {
        if (initialized) {
            return true;
        }

        try {
            Class<?> clazz = Class.forName("com.ss.android.agilelogger.a");
            Method method = ReflectUtils.getMethod(clazz,"isInitSuccess",null);
            method.setAccessible(true);
            initialized = (boolean) method.invoke(null, null);
        } catch (ClassNotFoundException e) {
            ErrorReporter.report(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return initialized;
    }

    private static boolean invokeAgileLog(Method method, String tag, String msg) {
        if (!isAgileLoggerReady()) {
            return false;
        }

        if (method != null) {
            try {
                // The null receiver means the target method must be static. Any failure, including
                // an exception thrown by the target, is reported and leads to a false result.
                method.invoke(null, tag, msg);
                return true;
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }

        return false;
    }

    static boolean verbose(String tag, String msg) {

        return invokeAgileLog(getCachedMethod("v"), tag, msg);
    }

    static boolean debug(String tag, String msg) {
        return invokeAgileLog(getCachedMethod("d"), tag, msg);
    }

    static boolean info(String tag, String msg) {
        return invokeAgileLog(getCachedMethod("i"), tag, msg);
    }

    static boolean warn(String tag, String msg) {
        return invokeAgileLog(getCachedMethod("w"), tag, msg);
    }

    static boolean error(String tag, String msg) {
        return invokeAgileLog(getCachedMethod("e"), tag, msg);
    }

    static boolean errorWithThrowable(String tag, String msg, Throwable tr) {
        return invokeAgileLog(getCachedMethod("e"), tag, msg);
    }
}
