/*
 * Keeps process-wide key/value state in memory only, split across three maps for string sets,
 * booleans and integers, behind one lazily created instance. Nothing is persisted, so the values
 * are gone when the process ends. Every accessor is synchronized on that instance, so threads see
 * the maps in a consistent state. The put methods and the string-set methods log and ignore a null
 * or empty key, while getBoolean and getInteger look the key up as given and fall back to the
 * caller's default.
 */
package com.samsung.android.sdk.smp.common.sharedvariable;

import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedMemoryVariable {
    private static final String TAG = SharedMemoryVariable.class.getSimpleName();
    private static SharedMemoryVariable sSharedMemoryVariable;
    private Map<String, Set<String>> mStringSetVariables;
    private Map<String, Boolean> mBooleanVariables;
    private Map<String, Integer> mIntegerVariables;

    private SharedMemoryVariable() {
        mStringSetVariables = new HashMap<>();
        mBooleanVariables = new HashMap<>();
        mIntegerVariables = new HashMap<>();
    }
    /**
     * Synchronized on the class so that concurrent first calls still create exactly one instance.
     */
    public static synchronized SharedMemoryVariable getInstance() {
        if (sSharedMemoryVariable == null) {
            sSharedMemoryVariable = new SharedMemoryVariable();
        }
        return sSharedMemoryVariable;
    }
    /**
     * Adds one value to the set stored under key, creating the set on first use; because it is a
     * HashSet, adding a value already present changes nothing, and a null value is kept as an
     * element.
     */
    public synchronized void putStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putStringSet Error. key null");
            return;
        }
        Set<String> values = mStringSetVariables.get(key);
        if (values == null) {
            values = new HashSet();
        }
        values.add(value);
        mStringSetVariables.put(key, values);
    }
    /**
     * Returns the stored set itself, so a caller that edits the result changes the shared state
     * directly. A missing or empty key gives a fresh empty set that is not stored.
     */
    public synchronized Set<String> getStringSet(String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getStringSet Error. key null");
            return new HashSet<>();
        }
        if (mStringSetVariables.containsKey(key)) {
            return mStringSetVariables.get(key);
        }
        return new HashSet<>();
    }
    /**
     * Removes a single element; a key with no set is a no-op. A set emptied this way stays in the
     * map, so getStringSet returns an empty set in both cases.
     */
    public synchronized void removeStringSet(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "removeStringSet Error. key null");
            return;
        }
        Set<String> values = mStringSetVariables.get(key);
        if (values != null) {
            values.remove(value);
        }
    }
    public synchronized void putBoolean(String key, boolean set){
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putBooleanSet Error. key null");
            return;
        }
        mBooleanVariables.put(key, set);
    }
    /**
     * No key check here: a null, empty or never-stored key finds nothing and returns defaultValue,
     * since putBoolean never stores under such keys.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = mBooleanVariables.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }
    public synchronized void putInteger(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putInteger Error. key null");
            return;
        }
        mIntegerVariables.put(key, value);
    }
    /**
     * Same lookup as getBoolean: an unknown key, e.g. one never passed to putInteger, returns
     * defaultValue unchanged.
     */
    public synchronized int getInteger(String key, int defaultValue) {
        Integer value = mIntegerVariables.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

}
