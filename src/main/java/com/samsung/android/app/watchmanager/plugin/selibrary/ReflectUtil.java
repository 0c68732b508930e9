package com.samsung.android.app.watchmanager.plugin.selibrary;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls platform members by name, for those that only some phones' frameworks have. A member that
 * is missing or fails gives null (callField, callMethod) or an exception (callMethodThrowsException).
 */
public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    /** The value of a static field of clazz, null when the class has no such field. */
    public static Object callField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.d(TAG, "callField() " + clazz.getSimpleName() + "." + fieldName + " : " + e);
            return null;
        }
    }

    /** Calls the method of that name whose parameters take args; null when there is none. */
    public static Object callMethod(Object target, String methodName, Object... args) {
        try {
            return callMethodThrowsException(target, methodName, args);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "callMethod() " + methodName + " : " + e);
            return null;
        }
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            return callMethodThrowsException(target, methodName, parameterTypes, args);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "callMethod() " + methodName + " : " + e);
            return null;
        }
    }

    public static Object callMethodThrowsException(Object target, String methodName, Object... args)
            throws NoSuchMethodException {
        Method method = findMethod(target.getClass(), methodName, args);
        return invoke(method, target, args);
    }

    public static Object callMethodThrowsException(Object target, String methodName, Class<?>[] parameterTypes,
            Object[] args) throws NoSuchMethodException {
        Method method = null;
        for (Class<?> c = target.getClass(); c != null && method == null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
        }
        return invoke(method, target, args);
    }

    private static Object invoke(Method method, Object target, Object[] args) throws NoSuchMethodException {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new NoSuchMethodException(method.getName() + " is not accessible");
        } catch (InvocationTargetException e) {
            Log.e(TAG, method.getName() + " threw " + e.getCause());
            return null;
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    /** Calls a static method of clazz by name; null when there is none. */
    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        try {
            Method method = findMethod(clazz, methodName, args);
            return invoke(method, null, args);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "callStaticMethod() " + methodName + " : " + e);
            return null;
        }
    }
}
