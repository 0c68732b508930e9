package com.samsung.accessory.saproviders.samessage.reflector;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.lang.reflect.Method;

/**
 * Base of the reflective wrappers: a subclass names its platform class in mClassName, and the
 * methods and static fields of that class are looked up by name.
 */
public class SABaseReflector {
    protected String mClassName;

    protected Method getMethod(String methodName, Class<?>... parameterTypes) {
        return SAMethodReflector.getMethod(mClassName, methodName, parameterTypes);
    }

    /**
     * Value of a static field of the class, or null when the class or field is missing.
     */
    public Object getValue(String fieldName) {
        return SAMethodReflector.getFieldValue(SAMethodReflector.getClass(mClassName), null, fieldName);
    }
}
