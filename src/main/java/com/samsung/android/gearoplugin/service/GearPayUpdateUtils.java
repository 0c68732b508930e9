package com.samsung.android.gearoplugin.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Update rules of the watch pay companion (versions kept in PrefSamsungPay by GearPayPluginService)
 * and the device facts its store requests carry.
 */
public class GearPayUpdateUtils {
    private static final String TAG = "SASamsungPay-" + GearPayUpdateUtils.class.getSimpleName();

    /** The store app that serves the companion outside China. */
    public static final String PACKAGE_NAME_APP_STORE = "com.sec.android.app.samsungapps";
    public static final String CA_APK_FILE_NAME = "SamsungPayGear.apk";
    /** A force-update notice is shown at most once in this time. */
    private static final long UPDATE_NOTI_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * The part of a version code above its last six digits, e.g. 103 for "103000012". A change of
     * it marks an update that the installed companion must take. Empty or unreadable codes give 0.
     */
    public static int getForceUpdateVersion(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return 0;
        }
        try {
            return (int) (Long.parseLong(versionCode.trim()) / 1000000L);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getForceUpdateVersion - " + versionCode);
            return 0;
        }
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(GearPayPluginService.PREF_SAMSUNGPAY, Context.MODE_MULTI_PROCESS);
    }

    private static String getInstalledCAVersion(Context context) {
        return Utilities.getpackageVersionCode(context, GearPayPluginService.PACKAGE_NAME_GEAR_PAY_COMPANION);
    }

    /**
     * True when the store's force-update version is above the installed companion's. Unless
     * checkOnly, it then shows the update dialog, at most once a day.
     */
    public static boolean checkForceUpdate(Context context, boolean checkOnly) {
        String installed = getInstalledCAVersion(context);
        if (TextUtils.isEmpty(installed)) {
            return false;
        }
        SharedPreferences pref = getPref(context);
        int installedForceVersion = getForceUpdateVersion(installed);
        int storeForceVersion = pref.getInt(GearPayPluginService.PREF_FORCE_UPDATE_VERSION, installedForceVersion);
        boolean needUpdate = storeForceVersion > installedForceVersion;
        Log.i(TAG, "checkForceUpdate - installed : " + installedForceVersion + " store : " + storeForceVersion);
        if (needUpdate && !checkOnly) {
            long now = System.currentTimeMillis();
            long last = pref.getLong(GearPayPluginService.PREF_TIME_LAST_UPDATE_NOTI, 0L);
            if (now - last >= UPDATE_NOTI_INTERVAL || now < last) {
                pref.edit().putLong(GearPayPluginService.PREF_TIME_LAST_UPDATE_NOTI, now).apply();
                startUpdateDialog(context, true);
            }
        }
        return needUpdate;
    }

    /**
     * True when the store's version for the watch's sales code (PREF_VERSION_CODE) carries a
     * higher force-update version than the installed companion; then the update dialog is shown
     * if asked.
     */
    public static boolean checkForceUpdateNewCSC(Context context, boolean showDialog) {
        String installed = getInstalledCAVersion(context);
        if (TextUtils.isEmpty(installed)) {
            return false;
        }
        String storeVersion = getPref(context).getString(GearPayPluginService.PREF_VERSION_CODE, "");
        boolean needUpdate = getForceUpdateVersion(storeVersion) > getForceUpdateVersion(installed);
        Log.i(TAG, "checkForceUpdateNewCSC - " + needUpdate);
        if (needUpdate && showDialog) {
            startUpdateDialog(context, true);
        }
        return needUpdate;
    }

    /**
     * True when the installed companion is older than the minimum version the wallet server
     * requires; the answer is kept in PREF_FORCE_UPDATE_FOR_QOS, which stops the calls into the
     * companion until it is updated. The update dialog is shown if asked.
     */
    public static boolean checkForceUpdateForQos(Context context, boolean showDialog) {
        SharedPreferences pref = getPref(context);
        String installed = getInstalledCAVersion(context);
        String minimum = pref.getString(GearPayPluginService.PREF_MANDATORY_APP_VERSION, "");
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(installed) && !TextUtils.isEmpty(minimum)) {
            try {
                needUpdate = Long.parseLong(installed.trim()) < Long.parseLong(minimum.trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "checkForceUpdateForQos - minimum : " + minimum);
            }
        }
        pref.edit().putBoolean(GearPayPluginService.PREF_FORCE_UPDATE_FOR_QOS, needUpdate).apply();
        Log.i(TAG, "checkForceUpdateForQos - " + needUpdate);
        if (needUpdate && showDialog) {
            startUpdateDialog(context, true);
        }
        return needUpdate;
    }

    /**
     * Opens the install/update dialog, which asks the store for the companion's download.
     */
    public static void startUpdateDialog(Context context, boolean newTask) {
        Intent intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startActivity(intent);
    }

    /**
     * Opens the prompt to update the companion for the watch's new OS.
     */
    public static void startUpdateCA(Context context) {
        Intent intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
        intent.putExtra(GearPayPluginService.KEY_EXTRA_DATA, GearPayPluginReceiver.ACTION_UPDATE_CA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.startActivity(intent);
    }

    /** Where the companion's APK is downloaded to. */
    public static File getFileCAAPK(Context context) {
        return new File(context.getFilesDir(), CA_APK_FILE_NAME);
    }

    /** The phone pay apps that are installed: the full one and the mini one. */
    public static ArrayList<String> getExistMobileApps(Context context) {
        ArrayList<String> apps = new ArrayList<>();
        for (String packageName : new String[] {GearPayPluginService.PACKAGE_NAME_SAMSUNG_PAY, GearPayPluginService.PACKAGE_NAME_SAMSUNG_PAY_MINI}) {
            if (!TextUtils.isEmpty(Utilities.getpackageVersionCode(context, packageName))) {
                apps.add(packageName);
            }
        }
        return apps;
    }

    /** The app store is installed and enabled. */
    public static boolean isAndroidStoreAvailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE_NAME_APP_STORE, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "isAndroidStoreAvailable - not installed");
            return false;
        }
    }

    public static boolean isInternetConnected(Context context) {
        return SharedCommonUtils.isDataNetworkAvailable(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /** True while the keyguard is locked. */
    public static boolean checkDeviceLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** "64" on a phone with a 64-bit ABI, else "32". */
    public static String getAbiType() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
    }

    /** The boot time in milliseconds. */
    public static String getSystemId() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /** The phone's id for the store, hashed: the phone's own identity is never sent. */
    public static String getPrimaryUniqueId(Context context) {
        return sha256(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** A second hashed id, of the phone's id with its model. */
    public static String getSecondaryUniqueId(Context context) {
        return sha256(Build.MODEL + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String sha256(String value) {
        if (value == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "sha256 - " + e);
            return "";
        }
    }
}
