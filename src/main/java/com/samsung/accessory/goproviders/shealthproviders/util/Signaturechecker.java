package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Lets health data go only to a package signed with the same key as this application.
 */
public class Signaturechecker {
    private static final String TAG = "SHealth_Provider - Signaturechecker";

    private Signaturechecker() {
    }

    /**
     * False when either package is missing or has not exactly one signature.
     */
    public static boolean checkSignature(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] target = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (own == null || own.length != 1 || target == null || target.length != 1) {
                return false;
            }
            return own[0].equals(target[0]);
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.d(TAG, "checkSignature() : " + packageName + " not found");
            return false;
        }
    }
}
