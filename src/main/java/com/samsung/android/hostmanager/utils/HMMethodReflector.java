package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up classes, fields and methods that only some phones' frameworks have. Anything missing,
 * or failing when called, gives null.
 */
public final class HMMethodReflector {
    private static final String TAG = HMMethodReflector.class.getSimpleName();

    private HMMethodReflector() {
    }

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.d(TAG, "getClass() " + className + " : " + e);
            return null;
        }
    }

    /** The field's value in target (null target: a static field). */
    public static Object getFieldValue(Class<?> clazz, Object target, String fieldName) {
        try {
            Field field = clazz.getField(fieldName);
            return field.get(target);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.d(TAG, "getFieldValue() " + fieldName + " : " + e);
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "getMethod() " + methodName + " : " + e);
            return null;
        }
    }

    /** Calls method on target (null target: a static method). */
    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.d(TAG, "invoke() " + method.getName() + " : " + e);
            return null;
        }
    }
}
