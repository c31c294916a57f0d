package com.bytedance.ttgame.subprocessrenderview.utils;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up hidden methods and fields by name, in the class and then its superclasses. Each lookup
 * returns an accessible member, or null when no class in the chain declares it.
 */
public final class ReflectionUtils {
    private ReflectionUtils() { }

    /**
     * A null parameterTypes means no parameters.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException ignored) {
                // not declared here: try the superclass
            }
        }
        return null;
    }

    public static Method findMethod(Class<?> clazz, String name) {
        return findMethod(clazz, name, (Class<?>[]) null);
    }

    /**
     * The one-parameter form; NonNull keeps a null literal from Kotlin on the array form.
     */
    public static Method findMethod(Class<?> clazz, String name, @NonNull Class<?> parameterType) {
        return findMethod(clazz, name, new Class<?>[] {parameterType});
    }

    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | SecurityException ignored) {
                // not declared here: try the superclass
            }
        }
        return null;
    }
}
