package com.samsung.accessory.saproviders.samessage.utils;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for platform classes that are hidden or only present on some phones. Every
 * lookup or call that fails is logged and gives null, so callers check for null instead of
 * catching.
 */
public class SAMethodReflector {
    private static final String TAG = "SAMethodReflector";

    private SAMethodReflector() {
    }

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.d(TAG, "getClass : " + className + " not found");
            return null;
        }
    }

    /**
     * A null class gives null, so a chain of lookups on a missing class ends in a null method.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            Log.d(TAG, "getMethod : " + cls.getName() + "." + methodName + " not found");
            return null;
        }
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        return getMethod(getClass(className), methodName, parameterTypes);
    }

    /**
     * Reads a field of obj, or a static field when obj is null.
     */
    public static Object getFieldValue(Class<?> cls, Object obj, String fieldName) {
        if (cls == null) {
            return null;
        }
        try {
            Field field = cls.getField(fieldName);
            return field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException | SecurityException | IllegalArgumentException e) {
            Log.d(TAG, "getFieldValue : " + cls.getName() + "." + fieldName + " not found");
            return null;
        }
    }

    /**
     * Calls method on obj (null for a static method) and gives its result, or null when the
     * method is null or the call fails.
     */
    public static Object invoke(Object obj, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (Exception e) {
            Log.d(TAG, "invoke : " + method.getName() + " failed " + e);
            return null;
        }
    }

    public static Object invokeStatic(Method method, Object... args) {
        return invoke(null, method, args);
    }
}
