package com.bytedance.android.monitorV2.util;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * A method declared by the class or one of its superclasses, made accessible; null when none.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            } catch (Throwable t) {
                ErrorReporter.report(t);
                return null;
            }
        }
        return null;
    }
}
