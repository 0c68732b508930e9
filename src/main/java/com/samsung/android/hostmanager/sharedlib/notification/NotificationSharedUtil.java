/*
 * Keeps two static maps that pair real package names with the form
 * SecureHashAlgorithmManager.encrypt gives them, so either form can be compared or turned back
 * into a real name. setRealPackageName fills both maps together, and getRealPackageName reads the
 * hashed-to-real map. isMatchedPackage compares mixed forms and registers unknown real names so
 * that a later call can match them. Any 64-character string is treated as already hashed. The
 * class also finds the installed cell broadcast receiver and decides from the ro.csc.sales_code
 * property whether CMAS sync is supported.
 */
package com.samsung.android.hostmanager.sharedlib.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.util.HashMap;

public class NotificationSharedUtil {
    private static final String ANDROID_CELLBROADCASTRECEIVER = "com.android.cellbroadcastreceiver";
    private static final String ANDROID_MESSAGE_PKG = "com.google.android.apps.messaging";
    private static final String GOOGLE_CELLBROADCASTRECEIVER = "com.google.android.cellbroadcastreceiver";
    /**
     * Written by isUSA on each call and read by is, so the two share static state rather than
     * passing the value as a parameter.
     */
    private static String sBuildcarrier;
    private static final String SUB_TAG = "EnCryption::";
    private static final String TAG = "SANotification4" + NotificationSharedUtil.class.getSimpleName();
    /**
     * The two maps are kept as inverses: each pair put in one is put, reversed, in the other, and
     * clearPackageNameHashMap empties both.
     */
    private static HashMap<String, String> encryptedToRealPackageMap = new HashMap<String, String>();
    private static HashMap<String, String> realToEncryptedPackageMap = new HashMap<String, String>();

    private static boolean checkApkExist(Context context, String packageName) {
        Log.i(TAG, "EnCryption::checkApkExist() is called: " + packageName);
        // A null context or an empty name returns false without asking PackageManager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only existence matters; a missing package raises NameNotFoundException and gives
            // false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void clearPackageNameHashMap() {
        Log.i(TAG, "EnCryption::clearPackageNameHashMap(): is called.");
        encryptedToRealPackageMap.clear();
        realToEncryptedPackageMap.clear();
    }

    public static boolean checkAmPreloaded(Context context) {
        boolean isSystemApp = false;
        try {
            // This is true only when the messaging app is installed as a system app.
            if ((context.getPackageManager().getApplicationInfo("com.google.android.apps.messaging", 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSystemApp = true;
            }
            return isSystemApp;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing messaging package counts as not preloaded.
            return false;
        }
    }

    public static String getCellBroadCastPackage(Context context) {
        Log.i(TAG, "EnCryption::getCellBroadCastPackage() is called.");
        // Below API 30 no lookup is made and the result is always empty. On API 30 and later the
        // com.google receiver is preferred over the com.android one when both exist.
        if (Build.VERSION.SDK_INT >= 30) {
            if (checkApkExist(context, GOOGLE_CELLBROADCASTRECEIVER)) {
                return GOOGLE_CELLBROADCASTRECEIVER;
            }
            if (checkApkExist(context, ANDROID_CELLBROADCASTRECEIVER)) {
                return ANDROID_CELLBROADCASTRECEIVER;
            }
        }
        return "";
    }

    public static String getRealPackageName(String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "EnCryption::getRealPackageName(): packageName is null or empty");
        } else {
            Log.i(TAG, "EnCryption::getRealPackageName(): packageName length is: " + packageName.length());
            // Real names and unknown hashes come back unchanged. Only a 64-character key already
            // stored by setRealPackageName is swapped for its real name.
            if (isEncrypted(packageName)) {
                if (encryptedToRealPackageMap.containsKey(packageName)) {
                    packageName = encryptedToRealPackageMap.get(packageName);
                } else {
                    Log.i(TAG, "EnCryption::getRealPackageName(): packageName is not contained in packageNameHashMap");
                }
            }
            Log.d(TAG, "getRealPackageName(): return package name: " + packageName);
        }
        return packageName;
    }

    private static boolean is(String... buildCarriers) {
        // An empty list matches nothing. equals is called on each listed code, so a null
        // sBuildcarrier never matches.
        if (buildCarriers == null || buildCarriers.length <= 0) {
            return false;
        }
        for (String carrier : buildCarriers) {
            if (carrier.equals(sBuildcarrier)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUSA() {
        // The property is read again on every call, so a changed sales code is picked up. For
        // example, ATT makes this true and isSupportCmasNotiSync false.
        sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        boolean isUSA = is("VZW", "ATT", "TMB", "SPR", "BST", "VMU", "XAS", "USC", "ACG", "AIO", "LRA", "TFN", "TMK", "XAR", "GUM", "XAA", "XAG", "CCT", "TFO", "TFA", "TFV", "TFC", "CHA", "ATC");
        return isUSA;
    }

    public static Boolean isMatchedPackage(String src, String des) {
        if (src == null || TextUtils.isEmpty(src)) {
            Log.i(TAG, "EnCryption::isMatchedPackage(): src is null or empty");
            return false;
        } else if (des == null || TextUtils.isEmpty(des)) {
            Log.i(TAG, "EnCryption::isMatchedPackage(): des is null or empty");
            return false;
        } else {
            // A case-insensitive exact match wins first. Otherwise the result stays false unless a
            // hashed name and a real name map to each other.
            Boolean result = src.equalsIgnoreCase(des);
            if (result.booleanValue()) {
                return result;
            }
            if (isEncrypted(src) && isEncrypted(des)) {
                result = src.equals(des);
            } else if (isEncrypted(src)) {
                // Trace: src is a 64-character hash of des, but des was never registered. des is
                // hashed and stored now and false is returned, so repeating the same call
                // afterwards returns true.
                if (realToEncryptedPackageMap.containsKey(des)) {
                    result = src.equals(realToEncryptedPackageMap.get(des));
                } else {
                    setRealPackageName(des);
                    return false;
                }
            } else if (isEncrypted(des)) {
                if (realToEncryptedPackageMap.containsKey(src)) {
                    result = des.equals(realToEncryptedPackageMap.get(src));
                } else {
                    setRealPackageName(src);
                }
            }
            return result;
        }
    }

    public static Boolean isPackageContained(String packageName) {
        Boolean res = encryptedToRealPackageMap.containsKey(packageName);
        Log.i(TAG, "EnCryption::isPackageContained(): res = " + res);
        return res;
    }

    public static boolean isEncrypted(String packageName) {
        // Only the length is checked, so a real name of exactly 64 characters is also taken as
        // hashed. packageName must not be null.
        return packageName.length() == 64;
    }

    public static boolean isSupportCmasNotiSync() {
        // True unless the sales code is one of the codes listed in isUSA.
        boolean isSupport = !isUSA();
        return isSupport;
    }

    public static void setRealPackageName(String packageName) {
        String encryptedPackageName;
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "EnCryption::setRealPackageName(): packageName is null or empty");
            return;
        }
        Log.i(TAG, "EnCryption::setRealPackageName(): packageName length is: " + packageName.length());
        // A hashed input cannot be reversed here, so it is ignored. An already registered real
        // name is skipped so it is not hashed again.
        if (!isEncrypted(packageName)) {
            if (realToEncryptedPackageMap.containsKey(packageName)) {
                Log.i(TAG, "EnCryption::setRealPackageName(): packageName is already in packageNameHashMap.");
                return;
            }
            encryptedPackageName = SecureHashAlgorithmManager.encrypt(packageName);
            Log.i(TAG, "EnCryption::setRealPackageName(): packageName is pushed in packageNameHashMap.");
            encryptedToRealPackageMap.put(encryptedPackageName, packageName);
            realToEncryptedPackageMap.put(packageName, encryptedPackageName);
        }
    }

    public static boolean isAndroidMessage(String packageName) {
        // Compares against the messaging package ignoring case. A null argument throws
        // NullPointerException.
        return packageName.equalsIgnoreCase("com.google.android.apps.messaging");
    }
}
