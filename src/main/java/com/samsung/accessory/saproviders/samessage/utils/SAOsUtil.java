/*
 * Caches API-level flags and runtime permission results for the messaging code. The version flags
 * are computed once when the class loads. Permission checks go through a static table of
 * checkSelfPermission results keyed by permission name. Below Android M every permission counts as
 * granted. Fixed arrays list what each feature needs: the has* methods require every entry to be
 * granted, and the getMissing* methods return the entries that are not.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saproviders.SAProvidersApp;

import java.util.ArrayList;
import java.util.Hashtable;

public class SAOsUtil {
    private static boolean sIsAtLeastICS_MR1;
    private static boolean sIsAtLeastJB;
    private static boolean sIsAtLeastJB_MR1;
    private static boolean sIsAtLeastJB_MR2;
    private static boolean sIsAtLeastKLP;
    private static boolean sIsAtLeastL;
    private static boolean sIsAtLeastL_MR1;
    private static boolean sIsAtLeastM;
    /**
     * Maps a permission name to its last checkSelfPermission result: PERMISSION_GRANTED (0) or
     * PERMISSION_DENIED (-1).
     */
    private static Hashtable<String, Integer> sPermissions;
    private static String[] sRequiredSMSReadPermissions;
    private static String[] sRequiredMessageSyncPermissions;
    private static String[] sRequiredContactPermissions;
    private static String[] sRequiredCallLogPermissions;

    private static final String EXTERNAL_MESSAGING_API_PERMISSION =
            "com.google.android.apps.messaging.EXTERNAL_MESSAGING_API";

    static {
        // SDK_INT cannot change while the process runs, so the flags are computed once here.
        int apiVersion = SAOsUtil.getApiVersion();
        sIsAtLeastICS_MR1 = apiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        sIsAtLeastJB = apiVersion >= Build.VERSION_CODES.JELLY_BEAN;
        sIsAtLeastJB_MR1 = apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        sIsAtLeastJB_MR2 = apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        sIsAtLeastKLP = apiVersion >= Build.VERSION_CODES.KITKAT;
        sIsAtLeastL = apiVersion >= Build.VERSION_CODES.LOLLIPOP;
        sIsAtLeastL_MR1 = apiVersion >= Build.VERSION_CODES.LOLLIPOP_MR1;
        sIsAtLeastM = apiVersion >= Build.VERSION_CODES.M;
        sPermissions = new Hashtable<String, Integer>();
        sRequiredSMSReadPermissions = new String[] {
                "android.permission.READ_SMS"
        };
        sRequiredMessageSyncPermissions = new String[] {
                "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS"
        };
        sRequiredContactPermissions = new String[] {
                "android.permission.READ_CONTACTS"
        };
        sRequiredCallLogPermissions = new String[] {
                "android.permission.WRITE_CALL_LOG"
        };
    }

    public static boolean isAtLeastICS_MR1() {
        return sIsAtLeastICS_MR1;
    }

    public static boolean isAtLeastJB() {
        return sIsAtLeastJB;
    }

    public static boolean isAtLeastJB_MR1() {
        return sIsAtLeastJB_MR1;
    }

    public static boolean isAtLeastJB_MR2() {
        return sIsAtLeastJB_MR2;
    }

    public static boolean isAtLeastKLP() {
        return sIsAtLeastKLP;
    }

    public static boolean isAtLeastL() {
        return sIsAtLeastL;
    }

    public static boolean isAtLeastL_MR1() { return sIsAtLeastL_MR1; }

    public static boolean isAtLeastM() {
        return sIsAtLeastM;
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasPermission(String permission) {
        boolean hasPermission = true;
        if (isAtLeastM()) {
            // A permission is queried when it is not cached yet or was last denied. Example:
            // READ_SMS is denied on the first call (cached -1), so it is checked again on the next
            // call and a later grant is picked up. A granted result is kept and never checked
            // again.
            if (!sPermissions.containsKey(permission) || sPermissions.get(permission) == -1) {
                // Uses the application-wide context from SAProvidersApp, so callers need not pass
                // one.
                Context context = SAProvidersApp.getContext();
                int permissionState = context.checkSelfPermission(permission);
                sPermissions.put(permission, permissionState);
            }
            hasPermission = sPermissions.get(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    public static boolean hasPermissions(String[] permissions) {
        boolean hasPermissions = true;
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                hasPermissions = true;
            } else {
                hasPermissions = false;
                break;
            }
        }
        return hasPermissions;
    }

    public static boolean hasSMSReadPermissions() {
        return hasPermissions(sRequiredSMSReadPermissions);
    }

    public static boolean hasMessageSyncPermissions() {
        return hasPermissions(sRequiredMessageSyncPermissions);
    }

    public static boolean hasContactPermission() {
        return hasPermissions(sRequiredContactPermissions);
    }

    public static boolean hasCallLogPermission() {
        return hasPermissions(sRequiredCallLogPermissions);
    }

    /**
     * Keeps the input order. The result is empty when everything is granted, which is always the
     * case below M.
     */
    public static String[] getMissingPermissions(String[] permissions) {
        ArrayList<String> missingPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                continue;
            }
            missingPermissions.add(permission);
        }
        String[] array = new String[missingPermissions.size()];
        missingPermissions.toArray(array);
        return array;
    }

    public static String[] getMissingSMSReadPermission() {
        return getMissingPermissions(sRequiredSMSReadPermissions);
    }

    public static String[] getMissingContactPermission() {
        return getMissingPermissions(sRequiredContactPermissions);
    }

    public static String[] getMissingCallLogPermission() {
        return getMissingPermissions(sRequiredCallLogPermissions);
    }

    public static boolean hasPhonePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasExternalMessagingApiPermission() {
        return hasPermission(EXTERNAL_MESSAGING_API_PERMISSION);
    }
}
