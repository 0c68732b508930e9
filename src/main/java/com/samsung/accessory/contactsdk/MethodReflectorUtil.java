/*
 * Thin reflection helpers that turn lookup and invocation failures into logged null returns
 * instead of exceptions, so callers test each step's result for null before using it in the next.
 */
package com.samsung.accessory.contactsdk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodReflectorUtil {
    private static final String TAG = "MethodReflectorUtil";

    public static Class<?> getClass(String className) {
        Class<?> keyClass = null;

        try {
            keyClass = Class.forName(className);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        return keyClass;
    }

    public static <T> Method getMethod(Class<T> className, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            // Class.getMethod finds only public methods, including inherited ones; any other
            // method yields null.
            method = className.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }
        return method;
    }

    /**
     * Pass null as callerInstance for a static method. A null result can mean a null method, a
     * caught failure, or a method that returned null or void, and these cases look the same; an
     * IllegalArgumentException from mismatched arguments is not caught.
     */
    public static Object invoke(Object callerInstance, Method method, Object... args) {
        Object o = null;
        if (method == null) {
            Log.d(TAG, "method is null");
        } else {
            try {
                o = method.invoke(callerInstance, args);
                Log.d(TAG, method.getName() + " is called");
            } catch (InvocationTargetException e) {
                Log.d(TAG, method.getName() + " InvocationTargetException");
            } catch (IllegalAccessException e) {
                Log.d(TAG, method.getName() + " IllegalAccessException");
            }
        }
        return o;
    }
}
