/*
 * Static helpers for a provider that bridges wearable devices and the com.sec.android.app.shealth
 * package. The class reads that package's version code and checks it against per-device thresholds
 * to decide sync status, protocol version and feature support. It also works out a country code,
 * sends local and cross-app broadcasts, masks strings and writes debug files to external storage.
 * Most checks call getSHealthVersionCode and GearTypeFinder, so the results can change when the
 * health package is updated or a different wearable connects. The resolved country code is cached
 * in a static field and in default SharedPreferences, so later lookups skip the system-property
 * and SIM steps.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityLaunch;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class contains common functions.
 */
public class FunctionUtil {
    public static final String TAG = "SHealth_Provider - FunctionUtil";

    /**
     * An OMC country code equal to this value is never used as the SIM fallback in getCountryCode.
     */
    private static final String OMC_COUNTRY_CODE_BEFORE_REGISTER = "SE";
    /**
     * Default SharedPreferences key that getCountryCode writes and isSupportDirectShare reads
     * first.
     */
    private static final String SP_COUNTRY_CODE = "health_provider_country_code";
    /**
     * On a non-OMC device, a CSC code equal to this value is not cached, so the SIM fallback in
     * getCountryCode decides instead.
     */
    private static final String CSC_COUNTRY_CODE_ON_OMC_DEVICE = "OX";
    /**
     * In-memory cache of the resolved country code; once non-empty, getCountryCode returns it at
     * once.
     */
    private static String sCountryCode;

    /**
     * Guards the SIM fallback and preference write at the end of getCountryCode.
     */
    private static final Object sLockObject = new Object();

    /**
     * Logs the time since the previous call for performance tracing and advances a sync index that
     * cycles through 2..17.
     */
    public static void showTimeGap() {
        long curTime = System.currentTimeMillis();
        long gapTime = curTime - ShealthProvidersSettingVariables.previousTime;
        ShealthProvidersSettingVariables.previousTime = curTime;
        // The millisecond gap is formatted as a date with pattern minutes:seconds.millis, so only
        // the low-order fields of the gap show.
        final String gapTimeInfo = new SimpleDateFormat("mm:ss.SSS").format(gapTime);

        WLOG.i("Performance", ShealthProvidersSettingVariables.syncIndex + " index Time : " + curTime);
        WLOG.i("Performance",
                (ShealthProvidersSettingVariables.syncIndex - 1) + " ~ " + ShealthProvidersSettingVariables.syncIndex
                        + " time gap : " + gapTimeInfo);

        // Wraps the index, so after 17 the next step logged is 2, not 18.
        if (ShealthProvidersSettingVariables.syncIndex == 17) {
            ShealthProvidersSettingVariables.syncIndex = 2;
        } else {
            ShealthProvidersSettingVariables.syncIndex++;
        }
    }

    /**
     * Sends a local broadcast within this application.
     */
    public static void sendDataToInternal(final String action) {
        // Delivery goes through LocalBroadcastManager, so only receivers registered with it in
        // this process get the intent.
        WLOG.i(TAG, "sendDataToInternal(String) : Action = " + action);

        Context context = ShealthProvidersApplication.getAppContext();

        if (context == null) {
            WLOG.e(TAG, "sendDataToInternal() : AppContext is Null");
            return;
        }

        Intent intent = new Intent(action);

        // The flag is added only on API 12 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a local broadcast within this application.
     */
    public static void sendDataToInternal(final Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "sendDataToInternal() : Intent is Null");
            return;
        }

        final String action = intent.getAction();

        // An intent with a null or empty action is dropped, because such an intent would match no
        // receiver filter.
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "sendDataToInternal() : Action is Null");
            return;
        }

        WLOG.i(TAG, "sendDataToInternal(Intent) : Action = " + action);

        Context context = ShealthProvidersApplication.getAppContext();

        if (context == null) {
            WLOG.e(TAG, "sendDataToInternal() : AppContext is Null");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Passes all arguments straight to HealthConnectivityLaunch, and any exception it throws
     * reaches the caller.
     */
    public static void launchShealth(
            final Context context,
            final String xmlFilePath,
            final String sourceId,
            final String sourceName,
            final String deviceUuid,
            final String packageName,
            final String applicationName)
            throws Exception {
        WLOG.i(TAG, "launchShealth()");
        HealthConnectivityLaunch.launchSamsungHealth(
                context,
                xmlFilePath,
                sourceId,
                sourceName,
                deviceUuid,
                packageName,
                applicationName);
    }

    /**
     * Returns false for wearable types 0, 1000, 1001, 1002 and 1004, and true for every other
     * value, including types the class doesn't know.
     */
    public static boolean isSupportSecureSend() {
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        switch (wearableType) {
            case 0:
            case 1000:
            case 1001:
            case 1002:
            case 1004:
                return false;
            default:
                return true;
        }
    }

    /**
     * Direct share needs both an installed health package with version code at least 4800000 and a
     * resolved country code other than CN. A missing package, a lower version or any exception
     * from the lookup returns false before the country check runs.
     */
    public static boolean isSupportDirectShare(final Context context) {
        if (context == null) {
            WLOG.e(TAG, "isSupportDirectShare() : Context is Null");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            WLOG.e(TAG, "isSupportDirectShare() : PackageManager is Null");
            return false;
        }

        int isSupport = 0;

        boolean isSupportVersion;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.shealth", 0);

            if (packageInfo == null) {
                WLOG.e(TAG, "isSupportDirectShare() : PackageInfo is Null");
                return false;
            }

            if (packageInfo.versionCode < 4800000) {
                WLOG.w(TAG, "isSupportDirectShare() : Lower version S Health");
                return false;
            }

            isSupportVersion = true;

            WLOG.i(TAG, "isSupportDirectShare() : isSupportVersion = " + isSupportVersion);
        } catch (Exception e) {
            WLOG.e(TAG, e.toString());
            return false;
        }

        // The cached preference value is used first; only an empty or missing value triggers the
        // slower getCountryCode path.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String countryCode = null;
        if (sharedPreferences != null) {
            countryCode = sharedPreferences.getString(SP_COUNTRY_CODE, "");
        }
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = getCountryCode(context);
            WLOG.i(TAG, "isSupportDirectShare() : CountryCode = " + countryCode);
        }

        // Supported countries are all except china.
        if (countryCode != null && !countryCode.isEmpty()) {
            if (countryCode.compareToIgnoreCase("CN") != 0) {
                isSupport = 1;
            }

            WLOG.i(TAG, "isSupportDirectShare() : isSupport = " + (isSupport != 0));
        }

        if (isSupportVersion && (isSupport != 0)) {
            return true;
        }

        return false;
    }

    /**
     * Detects OMC only by whether a file named support_omc exists in the etc folder under the
     * system root directory.
     */
    public static boolean isOMCDevice() {
        String omc_filepath = Environment.getRootDirectory().getPath() + "/etc/";
        String filename = "support_omc";
        File file = new File(omc_filepath, filename);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * True when the installed health package is older than the given version code. Example:
     * installed 4500000 and version 4800000 give true. If the package is missing (-1), the result
     * is false.
     */
    public static boolean isSHealthSyncVersion(final int version) {
        int shealthVersionCode = getSHealthVersionCode();

        if (shealthVersionCode != -1 && shealthVersionCode < version) {
            return true;
        }

        return false;
    }

    /**
     * Returns 1 when the health package is too old for the connected wearable type, 2 or 3 for
     * type 1000 (the logs call these NO_ORDERING and ORDERING), and otherwise 4, which the logs
     * call ACTIVE. A missing package gives -1, which is below every threshold, so the result is 1.
     */
    public static int isShealthSyncStatusForGear() {

        int resultError = 4;
        final int shealthVersionCode = getSHealthVersionCode();
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        switch (wearableType) {
            case 1000:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 1");

                // Example for type 1000: version 2600000 is at least 25000 and below 3000000, so
                // the result is 2. Version 3500000 gives 3.
                if (shealthVersionCode < 25000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 2.5. INACTIVE");
                    resultError = 1;
                } else if (shealthVersionCode >= 25000 && shealthVersionCode < 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 2.5 && Shealth < 3.0. NO_ORDERING");
                    resultError = 2;
                } else if ( shealthVersionCode >= 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.0. ORDERING");
                    resultError = 3;
                } else {
                    resultError = 1;
                }
                break;
            case 1001:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 2");
                if (shealthVersionCode < 3000000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.0. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.0. ACTIVE");
                }
                break;

            case 1002:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S");
                if (shealthVersionCode < 3500000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.5. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.5. ACTIVE");
                }
                break;

            case 1003:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S2");
                if (shealthVersionCode < 3550000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 3.5.5. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 3.5.5. ACTIVE");
                }
                break;

            case 1004:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear 2 Lite");
                if (shealthVersionCode < 4600035) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth not support Lite. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth support Lite. ACTIVE");
                }
                break;

            case 1005:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear Fit2");
                if (shealthVersionCode < 4500000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 4.5. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 4.5. ACTIVE");
                }
                break;

            case 1006:
                WLOG.i(TAG, "isShealthSyncStatusForGear() : Gear S3");
                if (shealthVersionCode < 4800000) {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth < 4.8. INACTIVE");
                    resultError = 1;
                } else {
                    WLOG.i(TAG, "isShealthSyncStatusForGear() : SHealth >= 4.8. ACTIVE");
                }
                break;

            // Types without a case here are matched against the DeviceInformation table, and the
            // first entry with the same manager type decides: 1 below its minimum health version,
            // else 4. A type found nowhere gives 1.
            default:
                for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
                    if (wearableType == deviceInformation.getManagerDeviceType()) {
                        WLOG.i(TAG, "isShealthSyncStatusForGear() ModelName : " + deviceInformation.getModelName());

                        if (shealthVersionCode < deviceInformation.getMinimumSupportedSamsungHealthVersion()) {
                            resultError = 1;
                        }

                        WLOG.i(TAG, "isShealthSyncStatusForGear() : Status = " + resultError);

                        return resultError;
                    }
                }

                WLOG.e(TAG, "isShealthSyncStatusForGear() invalid manager device type : " + wearableType);
                resultError = 1;
                break;
        }

        WLOG.i(TAG, "isShealthSyncStatusForGear() : Status = " + resultError);

        return resultError;
    }

    /**
     * The same version ladder as the type-1000 branch above, with no wearable-type check: below
     * 25000 (including -1) gives 1, below 3000000 gives 2, and otherwise 3.
     */
    public static int isShealthSyncStatusForGear1() {
        int resultError = 1;
        final int shealthVersionCode = getSHealthVersionCode();
        if (shealthVersionCode < 25000) {
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth < 2.5. INACTIVE");
            resultError = 1;
        } else if (shealthVersionCode >= 25000 && shealthVersionCode < 3000000) {
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth >= 2.5 && Shealth < 3.0. NO_ORDERING");
            resultError = 2;
        } else if ( shealthVersionCode >= 3000000) {
            WLOG.i(TAG, "isShealthSyncStatusForGear1() : SHealth >= 3.0. ORDERING");
            resultError = 3;
        }
        return resultError;
    }

    /**
     * Only wearable type 1002 can need an update here, when the version code is below 3400000. A
     * missing package (-1) also counts as below.
     */
    public static boolean isShealthUpdateRequired() {
        final int shealthVersionCode = getSHealthVersionCode();
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        if (wearableType == 1002 && shealthVersionCode < 3400000) {
            return true;
        }

        return false;
    }

    /**
     * True only when the stored mode value parses to 2. The value is a string defaulting to "0"; a
     * non-numeric value throws NumberFormatException to the caller.
     */
    public static boolean isGearUltraPowerSavingMode() throws NullPointerException {
        Context context = ShealthProvidersApplication.getAppContext();

        if (context == null) {
            throw new NullPointerException("Context is Null");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("bnr_hm_shared_preference", 0);
        String value = sharedPreferences.getString("ups_mode_status_pref", "0");
        int intValue = Integer.parseInt(value);

        WLOG.i(TAG, "isGearUltraPowerSavingMode() : value = " + intValue);

        return (intValue == 2) ? true : false;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that
     * exception alone selects UNINSTALLED.
     */
    public static ShealthPackageStatus getShealthPackageStatus(final Context context) throws NullPointerException {
        WLOG.i(TAG, "getShealthPackageStatus()");

        if (context == null) {
            throw new NullPointerException("Context is Null");
        }

        ShealthPackageStatus status;

        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo("com.sec.android.app.shealth", PackageManager.GET_META_DATA);

            status = ShealthPackageStatus.INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            status = ShealthPackageStatus.UNINSTALLED;
        }

        return status;
    }

    public enum ShealthPackageStatus {
        INSTALLED,

        UNINSTALLED
    }

    /**
     * Dotted numeric version that compares part by part as integers, not as text.
     */
    public static class Version implements Comparable<Version> {

        private String version;

        public final String get() {
            return this.version;
        }

        public Version(String version) {
            if (version == null) {
                throw new IllegalArgumentException("Version can not be null");
            }
            // Accepts only digits separated by single dots, such as "4.8.0"; empty parts, signs or
            // letters are rejected at construction, so compareTo can parse every part.
            if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
                throw new IllegalArgumentException("Invalid version format");
            }
            this.version = version;
        }

        @Override
        public int compareTo(Version that) {
            if (that == null) {
                return 1;
            }
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart) {
                    return -1;
                }
                if (thisPart > thatPart) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            }
            if (that == null) {
                return false;
            }
            if (this.getClass() != that.getClass()) {
                return false;
            }
            return this.compareTo((Version) that) == 0;
        }
    }

    /**
     * CSC codes in this list, compared after upper-casing, are normalized to "KR" in
     * getCountryCode.
     */
    private static final List<String> KOR_LIST = new ArrayList<String>(){
        {
            add("KO");
            add("KR");
            add("WW");
        }
    };

    /**
     * Country lookup runs in this order: the static cache, then a system property read by
     * reflection, then the SIM country when the SIM is ready. The result is stored in preferences
     * and returned upper-cased only when it came from the SIM. It never returns null; an
     * unresolved code returns "".
     */
    public static String getCountryCode(final Context context) {
        if (sCountryCode != null && !sCountryCode.isEmpty()) {
            return sCountryCode;
        }

        String cscCountryCode = null;

        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", new Class[]{String.class});

            // On an OMC device the property value is only kept in cscCountryCode; it can become
            // the result only through the SIM branch below.
            if (isOMCDevice()) {
                cscCountryCode = (String) get.invoke(null, "persist.omc.countryiso_code");
            } else {
                cscCountryCode = (String) get.invoke(null, "ro.csc.countryiso_code");

                if (!CSC_COUNTRY_CODE_ON_OMC_DEVICE.equalsIgnoreCase(cscCountryCode)) {
                    if (cscCountryCode != null && !cscCountryCode.isEmpty()) {
                        // Example: ro.csc value "ww" upper-cases to "WW", which is in KOR_LIST, so
                        // "KR" is cached. A value such as "us" is cached as is, without
                        // upper-casing.
                        if (KOR_LIST.contains(cscCountryCode.toUpperCase())) {
                            cscCountryCode = "KR";
                        }
                    }

                    sCountryCode = cscCountryCode;
                }
            }
        } catch (Exception e) {
            WLOG.e(TAG, "exception occurs by " + e);
        } finally {
            // This block runs even when reflection throws, so the SIM fallback and the preference
            // write always run.
            synchronized (sLockObject) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (sCountryCode == null || sCountryCode.isEmpty()) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The SIM fallback runs only when the SIM state is READY; otherwise the cache
                    // stays empty and "" is returned.
                    if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        sCountryCode = tm.getSimCountryIso();
                        if (sCountryCode == null || sCountryCode.isEmpty()) {
                            if (isOMCDevice()) {
                                // The OMC code is used only when the SIM gives no country and the
                                // code is not the pre-registration value.
                                if (!OMC_COUNTRY_CODE_BEFORE_REGISTER.equalsIgnoreCase(cscCountryCode)) {
                                    sCountryCode = cscCountryCode;
                                    WLOG.i(TAG, "country code is set by OMC : " + sCountryCode);
                                }
                            }
                        }
                        if (sCountryCode != null && !sCountryCode.isEmpty()) {
                            sCountryCode = sCountryCode.toUpperCase();
                        } else {
                            WLOG.e(TAG, "Fail to get country code.");
                        }
                    }
                }
                // commit writes synchronously. When sCountryCode is null, putString with null
                // removes the key, so isSupportDirectShare will call getCountryCode again next
                // time.
                sharedPreferences.edit().putString(SP_COUNTRY_CODE, sCountryCode).commit();
                WLOG.i(TAG, "finally country code:" + sCountryCode);
            }
        }

        return sCountryCode != null && !sCountryCode.isEmpty() ? sCountryCode : "";
    }

    /**
     * The DeviceInformation table is checked first, and its model name wins for any type it lists.
     * Only unlisted types reach the fixed switch, where 1001 and 1004 share a name.
     */
    public static String getConnectedDeviceName() {
        String result;
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
            if (wearableType == deviceInformation.getManagerDeviceType()) {
                return deviceInformation.getModelName();
            }
        }

        switch (wearableType) {
            case 1000:
                result = "GALAXY Gear";
                break;
            case 1001:
            case 1004:
                result = "Gear 2";
                break;
            case 1002:
                result = "Gear S";
                break;
            case 1003:
                result = "Gear S2";
                break;
            case 1006:
                result = "Gear S3";
                break;
            case 1005:
                result = "Gear Fit2";
                break;
            default:
                result = "Unknown";
                break;
        }

        WLOG.i(TAG, "getConnectedDeviceName() : DeviceName = " + result);

        return result;
    }

    /**
     * Strips a parenthesized suffix from a Bluetooth name, preferring the cut before " (" so the
     * space goes too. Example: "Watch (A1B2)" gives "Watch", "Watch(A1B2)" gives "Watch". Null,
     * empty or names without "(" come back unchanged.
     */
    public static String getModelName(final String bluetoothName) {
        WLOG.i(TAG, "getModelName() : bluetoothName = " + bluetoothName);

        if (TextUtils.isEmpty(bluetoothName)) {
            return bluetoothName;
        }

        int index = bluetoothName.indexOf(" (");

        if (index != -1) {
            return bluetoothName.substring(0, index);
        } else {
            index = bluetoothName.indexOf("(");

            if (index != -1) {
                return bluetoothName.substring(0, index);
            }
        }

        return bluetoothName;
    }

    /**
     * The threshold is 5760000, lowered to 5750000 above API level N, and the version must be
     * strictly greater. Example: 5755000 passes only above N. A missing package (-1) never passes.
     */
    public static boolean isSupportHealthConnectivity() {
        final int shealthVersionCode = getSHealthVersionCode();
        int refferenceValue = 5760000;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            WLOG.e(TAG, "isSupportHealthConnectivity() : Version is over O");
            refferenceValue = 5750000;
        }

        if (shealthVersionCode > refferenceValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a version code strictly above 5790000; equal to it returns false.
     */
    public static boolean isSupportRegisterAndSuspendedState() {
        final int shealthVersionCode = getSHealthVersionCode();

        if (shealthVersionCode > 5790000) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1 when the application context or the health package is missing; callers treat -1
     * as lower than any threshold or check for it.
     */
    public static int getSHealthVersionCode() {
        Context context = ShealthProvidersApplication.getAppContext();

        if (context == null) {
            WLOG.e(TAG, "getSHealthVersionCode() : AppContext is Null");
            return -1;
        }

        return getSHealthVersionCode(context);
    }

    private static int getSHealthVersionCode(final Context context) {
        if (context == null) {
            WLOG.e(TAG, "getSHealthVersionCode() : Context is Null");
            return -1;
        }

        PackageInfo info;
        PackageManager pm = context.getPackageManager();
        int versionCode = -1;
        try {
            info = pm.getPackageInfo("com.sec.android.app.shealth", 0);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Code = " + String.valueOf(info.versionCode));
            WLOG.i(TAG, "getSHealthVersionCode() : Version Name = " + info.versionName);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.e(TAG, "getSHealthVersionCode() : NameNotFoundException = " + e.getMessage());
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns 0 when the sync status is 1. That status check reads the wearable type from
     * GearTypeFinder, not the argument. After it, the DeviceInformation table is checked first,
     * then the fixed cases below.
     */
    public static double getProtocolVersion(final int mWearableType) {
        if (1 == FunctionUtil.isShealthSyncStatusForGear()) {
            WLOG.e(TAG, "getProtocolVersion() : INACTIVE");
            return 0;
        }

        double protocolVersion = 0;
        final int samsungHealthVersion = getSHealthVersionCode();

        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {
            if (mWearableType == deviceInformation.getManagerDeviceType()) {
                return deviceInformation.getSupportedProtocolVersion();
            }
        }

        switch (mWearableType) {
            case 1002:
                protocolVersion = 3.01;
                break;

            // Example: health version 3600000 falls in [3550000, 4000000) and gives 3.01; 4000000
            // or more gives 4.01.
            case 1003:
                if (samsungHealthVersion < 3550000) {
                    protocolVersion = 0;
                } else if (samsungHealthVersion >= 3550000 && samsungHealthVersion < 4000000) {
                    protocolVersion = 3.01;
                } else if (samsungHealthVersion >= 4000000) {
                    protocolVersion = 4.01;
                }
                break;

            case 1005:
                if (samsungHealthVersion >= 4800000) {
                    protocolVersion = 4.51;
                } else {
                    protocolVersion = 4.01;
                }
                break;

            case 1006:
                protocolVersion = 4.51;
                break;
        }

        WLOG.i(TAG, "getProtocolVersion() : ProtocolVersion = " + protocolVersion);

        return protocolVersion;
    }

    /**
     * Only logs the version code and name of this provider's own package; a missing package just
     * logs and returns.
     */
    public static void printProviderVersion() {
        PackageInfo pInfo;
        Context context = ShealthProvidersApplication.getAppContext();

        if (context == null) {
            WLOG.e(TAG, "printProviderVersion() : AppContext is Null");
            return;
        }

        PackageManager pm = context.getPackageManager();

        try {
            pInfo = pm.getPackageInfo("com.samsung.accessory.goproviders", 0);
            WLOG.i(TAG, "getSHealthVersionCode() : Version Code = " + String.valueOf(pInfo.versionCode));
            WLOG.i(TAG, "getSHealthVersionCode() : Version Name = " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            WLOG.i(TAG, "NameNotFoundException!");
            e.printStackTrace();
        }
    }

    /**
     * Maps logging codes 0..6 to error codes 80..86 by adding 80 (example: 3 gives 83); any other
     * input gives 1.
     */
    public static int convertErrorCode(final int loggingErrorCode) {
        int errorCode;

        switch (loggingErrorCode) {
            case 0:
                errorCode = 80;
                break;
            case 1:
                errorCode = 81;
                break;
            case 2:
                errorCode = 82;
                break;
            case 3:
                errorCode = 83;
                break;
            case 4:
                errorCode = 84;
                break;
            case 5:
                errorCode = 85;
                break;
            case 6:
                errorCode = 86;
                break;
            default:
                errorCode = 1;
                break;
        }

        WLOG.i(TAG, "convertErrorCode() : Logging = " + loggingErrorCode + ", Error = " + errorCode);

        return errorCode;
    }

    /**
     * Wakes the screen by acquiring and then at once releasing a wake lock; after release the
     * screen follows the normal timeout. The lock is created new on each call, so the isHeld
     * checks only keep acquire and release paired.
     */
    public static void screenOn(final Context context) {
        if (context == null) {
            WLOG.e(TAG, "Context is null");
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (pm == null) {
            WLOG.e(TAG, "pm is null");
            return;
        }

        // Briefly acquire a full wake lock that turns the screen on.
        PowerManager.WakeLock wakeLock =
                pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        if (wakeLock == null) {
            WLOG.e(TAG, "wakeLock is null");
            return;
        }

        WLOG.i(TAG, "screenOn()");

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Thread that writes mStoreData to goprovider/<name>.txt under external storage when started;
     * saveFileinSdCard can also be called directly on the current thread.
     */
    public static class SaveFile extends Thread {

        /**
         * For the binary content type this must be a byte[]; for the string content type its
         * toString() is written.
         */
        Object mStoreData;
        String mFileName;

        static final String TYPE_BINARY = "binary";
        static final String TYPE_STRING = "string";
        boolean saveStatus = false;
        String mContentType = TYPE_STRING;

        final static String NAME_BINARY = "dataCompressed";
        String root = Environment.getExternalStorageDirectory().getPath();

        public SaveFile(String pFileName, Object pStoreData) {
            super("THR:SHL:SaveFile");
            this.mFileName = pFileName;
            this.mStoreData = pStoreData;
        }

        public SaveFile(String pFileName, Object pStoreData, String pContentType) {
            super("THR:SHL:SaveFile");
            this.mFileName = pFileName;
            this.mStoreData = pStoreData;
            this.mContentType = pContentType;
        }

        @Override
        public void run() {
            saveFileinSdCard(mFileName);
        }

        /**
         * Any existing file is deleted and then recreated, so each save replaces the previous
         * contents. Only IOException is caught; a non-byte[] payload in binary mode throws
         * ClassCastException to the caller.
         */
        public boolean saveFileinSdCard(String pFileName) {

            File fileRoot = new File(root + "/goprovider/");
            // mkdir creates only the last folder, and its result is not checked; if creation
            // fails, createNewFile throws IOException and the method returns false.
            fileRoot.mkdir();

            File fileData = new File(fileRoot, pFileName + ".txt");
            if (fileData.exists()) {
                fileData.delete();
                FileDeleteLog.d(TAG, "saveFileinSdCard, data file delete: " + fileData.getAbsolutePath());
            }
            FileOutputStream outStream = null;
            ByteArrayInputStream inputStream = null;
            if (fileData != null) {
                try {
                    fileData.createNewFile();
                    outStream = new FileOutputStream(fileData);

                    if (TYPE_BINARY.equals(mContentType)) {
                        // Copies the bytes in 128-byte chunks; the loop ends when read returns -1
                        // at the end of the array.
                        byte[] buffer = new byte[128];
                        int len = -1;
                        inputStream = new ByteArrayInputStream((byte[]) mStoreData);
                        while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                            outStream.write(buffer, 0, len);
                        }
                    } else if (TYPE_STRING.equals(mContentType)) {
                        // getBytes uses the platform default charset. A content type that is
                        // neither value leaves an empty file, and the method still returns true.
                        outStream.write(mStoreData.toString().getBytes());
                    }
                    saveStatus = true;

                } catch (IOException e) {
                    saveStatus = false;
                    WLOG.e(TAG, e.getMessage());
                } finally {
                    // Both streams are closed here on success and failure; a failed close is
                    // logged and does not change saveStatus.
                    try {
                        if (outStream != null)
                            outStream.close();
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException e) {
                        WLOG.e(TAG, e.getMessage());
                    }
                }
            }
            return saveStatus;
        }
    }

    public static String getCurrentPluginPackageName() {
        return "com.samsung.android.gearoplugin";
    }

    private static String mCurrentPluginName = null;

    /**
     * Looks up the fixed plugin package in the ApplicationInformation table and falls back to a
     * fixed name when no entry matches.
     */
    public static String getCurrentApplicationName() {
        for (Constants.ApplicationInformation application : Constants.ApplicationInformation.values()) {
            if (getCurrentPluginPackageName().equals(application.getPackageName())) {
                return application.getApplicationName();
            }
        }

        return "Gear O Plugin";
    }

    /**
     * Same lookup as getCurrentApplicationName, returning the entry's health application type, or
     * 50004 when nothing matches.
     */
    public static int getCurrentApplicationType() {
        for (Constants.ApplicationInformation application : Constants.ApplicationInformation.values()) {
            if (getCurrentPluginPackageName().equals(application.getPackageName())) {
                return application.getHealthApplicationType();
            }
        }

        return 50004;
    }

    /**
     * Action and extra keys for the log broadcast sent to the health package by
     * sendWearableMessageLogToSamsungHealth.
     */
    private static class WearableManagerLog {
        private static final String ACTION = "com.samsung.mobile.app.shealth.intent.action.WEARABLE_MANAGER_LOG";

        private static class LogName {
            private final static String Key = "log_name";

            private static class Value {
                private final static String WEARABLE_MESSAGE_SEND = "WEARABLE_MESSAGE_SEND";
                private final static String WEARABLE_MESSAGE_RECEIVE = "WEARABLE_MESSAGE_RECEIVE";
            }
        }

        private static class Extra {
            private final static String Key = "extra";
        }
    }

    /**
     * Text that does not parse as JSON is logged and skipped, so callers can pass any message
     * without checking it first.
     */
    public static void sendWearableMessageLogToSamsungHealth(String message, boolean send) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            sendWearableMessageLogToSamsungHealth(jsonObject, send);
        } catch (Exception e) {
            WLOG.i(TAG, "This is not wearable message. " + e.getMessage());
        }
    }

    /**
     * Only messages with a sequence_num key are logged. The extra joins the message field and the
     * sequence number, for example "SYNC" and 7 give "SYNC_7". setPackage limits delivery to the
     * health package. A missing message key or a null app context throws inside the try, and the
     * exception is logged without sending.
     */
    public static void sendWearableMessageLogToSamsungHealth(JSONObject message, boolean send) {
        try {
            if (message.has("sequence_num")) {
                Intent intent = new Intent(WearableManagerLog.ACTION);

                String logName;
                if (send) {
                    logName = WearableManagerLog.LogName.Value.WEARABLE_MESSAGE_SEND;
                } else {
                    logName = WearableManagerLog.LogName.Value.WEARABLE_MESSAGE_RECEIVE;
                }
                String extraString = message.getString("message") + "_" + message.getInt("sequence_num");
                intent.putExtra(WearableManagerLog.Extra.Key, extraString);
                intent.putExtra(WearableManagerLog.LogName.Key, logName);
                intent.setPackage("com.sec.android.app.shealth");
                ShealthProvidersApplication.getAppContext().sendBroadcast(intent);

                WLOG.i(TAG, "sendWearableMessageLogToSamsungHealth() logName : " + logName + ", extraString : " + extraString);
            }
        } catch (Exception e) {
            WLOG.i(TAG, "sendWearableMessageLogToSamsungHealth() Json exception : " + e.getMessage());
        }
    }

    /**
     * Masks the second half of a string with '*' while keeping its length. Example: "abcdef" gives
     * "abc***"; odd lengths mask the larger half, so "abcde" gives "ab***". Null or empty input
     * returns "".
     */
    public static String getUnidentifiableString(final String data) {
        if (data == null || data.length() == 0) {
            WLOG.i(TAG, "getUnidentifiableString() data is null or size 0");
            return "";
        }

        int halfIndex = data.length() / 2;
        String halfValue = data.substring(0, halfIndex);
        StringBuilder stringBuilder =  new StringBuilder();
        stringBuilder.append(halfValue);
        for (int x = 0; x < data.length() - halfIndex; x++) {
            stringBuilder.append('*');
        }

        return stringBuilder.toString();
    }
}
