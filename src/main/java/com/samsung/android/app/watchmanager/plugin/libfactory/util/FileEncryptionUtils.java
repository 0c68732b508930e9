/*
 * Decides whether the app should use device-protected storage and reads flags kept there.
 * getEncryptionContext switches to a device-protected context only when three conditions all hold:
 * the manufacturer is Samsung, the device runs Android N or later, and isFBEDevice reports true.
 * Otherwise it returns the caller's own context. isWearableSupportFBE reads a boolean from
 * preferences opened through that same context, so a flag written in the other storage area is not
 * seen. isUserUnlocked asks UserManager whether storage is unlocked and assumes unlocked wherever
 * it cannot ask.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.util.Arrays;

public final class FileEncryptionUtils {
    private static final String TAG = FileEncryptionUtils.class.getSimpleName();
    /**
     * Read once when the class loads.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;
    private static final String SAMSUNG_MANUFACTURE = "SAMSUNG";
    private static final String PREF_DEVICE_FEATURE_SUPPORT =
            "device_feature_support";
    private static final String PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE =
            "is_support_direct_bootmode";

    public static Context getEncryptionContext(Context context) {
        if (context == null) {
            Log.d(TAG, "encryptionContext is null. so return");
            return null;
        }

        // The comparison ignores case, so "samsung" and "SAMSUNG" both match.
        boolean isSamsung = MANUFACTURER.equalsIgnoreCase(SAMSUNG_MANUFACTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSamsung) {
            // Older or non-Samsung devices fall through to return the caller's context unchanged.
            if (isFBEDevice(context)) {
                Log.d(TAG, "call the createDeviceProtectedStorageContext");
                return context.createDeviceProtectedStorageContext();
            }
        }
        Log.d(TAG, "can't call the createDeviceProtectedStorageContext");
        return context;
    }

    public static boolean isFBEDevice(Context context) {
        boolean result = false;
        DevicePolicyManager localDevicePolicyManager
                = (DevicePolicyManager) context.getSystemService("device_policy");

        // Both exceptions are only logged, so a failed query reports the device as not FBE.
        try {
            if (5 == localDevicePolicyManager.getStorageEncryptionStatus()) {
                result = true;
            }
        } catch (IllegalStateException illegalStateException) {
            // catch - java.lang.IllegalStateException: Unmatching package name
            Log.d(TAG, "isFBEDevice - java.lang.IllegalStateException: Unmatching package name");
        } catch (NullPointerException ex) {
            Log.i(TAG, "isFBEDevice - java.lang.NullPointerException" + Arrays.toString(ex
                    .getStackTrace()));
        }
        return result;
    }

    public static boolean isWearableSupportFBE(Context context) {
        if (context == null) {
            Log.d(TAG, "isWearableSupportFBE - context is null, so return");
            return false;
        }

        Context encryptionContext = getEncryptionContext(context);
        if (encryptionContext == null) {
            Log.d(TAG, "isWearableSupportFBE - encryptionContext is null, so return");
            return false;
        }


        // The file name and key must match whatever code writes this flag, through the same
        // encryption context.
        SharedPreferences preferences = encryptionContext.getSharedPreferences(
                PREF_DEVICE_FEATURE_SUPPORT, Context.MODE_PRIVATE);

        if (preferences == null) {
            Log.d(TAG, "isWearableSupportFBE - sharedPreferences is null");
            return false;
        }

        // An absent key yields false.
        return preferences.getBoolean(PREF_DEVICE_FEATURE_SUPPORT_KEY_DIRECT_BOOTMODE, false);
    }

    public static boolean isUserUnlocked(Context context) {
        // A null handle makes the check apply to the calling user.
        return isUserUnlocked(context, null);
    }

    public static boolean isUserUnlocked(Context context, UserHandle userHandle) {
        // Starts as true, so callers treat the user as unlocked below Android O and after any
        // caught exception.
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (userHandle == null) {
                    result = userManager.isUserUnlocked();
                    Log.d(TAG, "User 0 isUserUnlocked = " + result);
                } else {
                    result = userManager.isUserUnlocked(userHandle);
                    Log.d(TAG, "User" + userHandle + " isUserUnlocked = " + result);
                }

                if (result) {
                    Log.d(TAG, "isUserUnlocked is true : unlocked.");
                } else {
                    Log.d(TAG, "isUserUnlocked is false : on direct boot mode.");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isUserUnlocked" + e.toString());
        }
        return result;
    }
}
