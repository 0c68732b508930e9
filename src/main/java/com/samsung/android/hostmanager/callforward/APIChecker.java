package com.samsung.android.hostmanager.callforward;

import android.util.Log;

import com.samsung.android.hostmanager.utils.HMMethodReflector;

import java.lang.reflect.Method;

/**
 * APIChecker class provide interface to check the changed API easily.
 *
 * It's not based on version. Just check the non-support API according to the device API.
 */
public class APIChecker {

    private static final String TAG = APIChecker.class.getSimpleName();

    /**
     * check if API TELEPHONY_SERVICE_2 is supported or not
     */
    public static String getTelephonyService2() {
        // This stays null when Context has no TELEPHONY_SERVICE_2 field, so callers must handle a
        // null return.
        String result = null;
        Class<?> sTM2Class = HMMethodReflector.getClass("android.content.Context");
        if (sTM2Class != null) {
            result = (String) HMMethodReflector.getFieldValue(sTM2Class, null, "TELEPHONY_SERVICE_2");
        }
        Log.d(TAG, "result [" + result + "]");
        return result;
    }

    /**
     * check if MultiSimManager is supported or not
     */
    public static Boolean isMultiSimSlot() {
        Log.d(TAG, "isMultiSimSlot starts");
        // This stays false if the class is absent, the method is not found, or invoke returns
        // null. A null from reflection is never returned.
        boolean isSim2Device = false;
        Class<?> sMultiSimManagerClass = HMMethodReflector.getClass("com.android.internal.telephony.MultiSimManager");
        if (sMultiSimManagerClass != null) {
            Method sIsMultiSimSlot = HMMethodReflector.getMethod(sMultiSimManagerClass, "isMultiSimSlot");
            // The receiver is null, so isMultiSimSlot is invoked as a static method.
            Boolean sMultiSimDevice = (Boolean) HMMethodReflector.invoke(null, sIsMultiSimSlot);
            if (sMultiSimDevice != null) {
                isSim2Device = sMultiSimDevice;
            }
        }
        Log.d(TAG, "result [" + isSim2Device + "]");
        return isSim2Device;
    }
}
