package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * Host manager helpers: the connected watch, its versions and names, the phone's state, packages
 * and a few file and text helpers.
 */
public class CommonUtils {
    private static final String TAG = CommonUtils.class.getSimpleName();

    /** compareGearOSVersion results: the watch's version against the given one. */
    public static final int HIGHER = 1;
    public static final int SAME = 0;
    public static final int LOWER = -1;
    public static final int NONE = -2;

    private static final String GEAR_DEVICE_TYPE = "Gear";
    private static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String SAMSUNG_MEMBERS_PACKAGE = "com.samsung.android.voc";
    private static final String RETAIL_PACKAGE_NAME = "com.samsung.retailmode";
    private static final String TUHM_PACKAGE_NAME = "com.samsung.android.app.watchmanager";
    /** Galaxy Apps from this version on is the renewed store. */
    private static final int RENEWAL_GALAXY_APPS_VERSION = 440000000;
    /** The watch manager from this version on takes its updates by the new logic. */
    private static final int TUHM_NEW_UPDATE_LOGIC_VERSION = 220000000;
    /** The meta-data a phone app declares when it is the companion of a watch app. */
    private static final String COMPANION_MIN_VERSION_META = "gear_app_min_version";
    private static final String TRUST_AGENT_ACTION = "android.service.trust.TrustAgentService";
    private static final String WEB_STORE_TEST_CONFIG = "test_web_store" + File.separator + "test_config.txt";

    // ---- the connected watch ----

    /** The id (Bluetooth address) of the connected watch, null when none is known. */
    public static String getConnectedGearID() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(GEAR_DEVICE_TYPE);
    }

    public static boolean isGearConnected() {
        String deviceId = getConnectedGearID();
        if (deviceId == null) {
            return false;
        }
        try {
            return IUHostManager.getInstance().isConnected(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "isGearConnected() " + e.getMessage());
            return false;
        }
    }

    /**
     * The connected watch's address, e.g. "00:11:22:33:44:55", plus a trailing separator when
     * useSlash is set; "" without a watch, so paths land in the folder root.
     */
    public static String getAddressPath(Context context, boolean useSlash) {
        String address = getConnectedGearID();
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        return useSlash ? address + File.separator : address;
    }

    public static IPackageManager getPackageManager(String deviceId) {
        try {
            DeviceManager deviceManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
            return deviceManager != null ? deviceManager.getPackageManager() : null;
        } catch (DeviceNotSupportedException e) {
            Log.e(TAG, "getPackageManager() " + deviceId + " is not supported");
            return null;
        }
    }

    /** The model name of the connected watch, as stored for the store app. */
    public static String getGearModelName() {
        return getGearModelName(getConnectedGearID());
    }

    public static String getGearModelName(String deviceId) {
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");
    }

    public static String getGearOSVersion(String deviceId) {
        return StatusUtils.getGearOSVersion(deviceId);
    }

    /**
     * Compares the connected watch's platform version with compVer, part by part ("4.0.1" has
     * three); NONE when the watch's version is unknown or not numeric.
     */
    public static int compareGearOSVersion(String compVer) {
        String gearVer = getGearOSVersion(getConnectedGearID());
        if (TextUtils.isEmpty(gearVer) || compVer == null) {
            return NONE;
        }
        String[] compList = compVer.split("\\.");
        String[] gearList = gearVer.split("\\.");
        int length = Math.min(compList.length, gearList.length);
        try {
            for (int i = 0; i < length; i++) {
                int compNum = Integer.parseInt(compList[i].trim());
                int gearNum = Integer.parseInt(gearList[i].trim());
                if (gearNum > compNum) {
                    return HIGHER;
                } else if (gearNum < compNum) {
                    return LOWER;
                }
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "compareGearOSVersion() not a version : " + gearVer + " / " + compVer);
            return NONE;
        }
        if (gearList.length == compList.length) {
            return SAME;
        }
        return gearList.length < compList.length ? LOWER : HIGHER;
    }

    /** The version of a watch app that came inside a phone app (wgt only), null if unknown. */
    public static String getWGTOnlyVersion(String packageName, Context context) {
        IPackageManager packageManager = getPackageManager(getConnectedGearID());
        return packageManager == null ? null : packageManager.getWGTOnlyVersion(packageName);
    }

    /** Whether the connection notification of the watch is to be shown (on unless turned off). */
    public static boolean getGearConnectionNotiSetting() {
        return getHMPreferences().getBoolean("gear_connection_noti_setting", true);
    }

    /** The Gear Circle (necklet) paired with the phone and connected, null when none. */
    public static String checkNeckletConnected(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            String name = device.getName();
            if (name != null && name.contains("Circle")) {
                Log.d(TAG, "checkNeckletConnected() found : " + name);
                return device.getAddress();
            }
        }
        return null;
    }

    /** Every registered watch as a JSON array of {"deviceId", "deviceName"}. */
    public static String getAllRegisteredDeviceList(Context context) {
        JSONArray array = new JSONArray();
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(context);
        if (list != null) {
            for (DeviceRegistryData data : list) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("deviceId", data.deviceBtID);
                    object.put("deviceName", data.deviceName);
                    array.put(object);
                } catch (JSONException e) {
                    Log.e(TAG, "getAllRegisteredDeviceList() " + e.getMessage());
                }
            }
        }
        return array.toString();
    }

    /** Counts events (installs, eSIM activations) towards asking the user to rate the app. */
    public static void increaseAppRatingCount(String deviceId, int count, boolean success) {
        if (!success) {
            return;
        }
        SharedPreferences pref = getHMPreferences();
        int current = pref.getInt(deviceId + "_app_rating_count", 0);
        pref.edit().putInt(deviceId + "_app_rating_count", current + count).apply();
        Log.d(TAG, "increaseAppRatingCount() " + (current + count));
    }

    /** The phone's ultra power saving mode as the watch last reported it (state above 1 is on). */
    public static boolean isUltraPowerSavingMode() {
        String data = getHMPreferences().getString("ups_mode_status_pref", "0");
        try {
            return Integer.parseInt(data) > 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static SharedPreferences getHMPreferences() {
        return HMApplication.getAppContext().getSharedPreferences(BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    // ---- Bluetooth ----

    public static boolean validateBTAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static String getBTName(String address) {
        return SharedCommonUtils.getBTName(address);
    }

    public static String getOriginalBTName(String address) {
        return SharedCommonUtils.getOriginalBTName(address);
    }

    public static String getSimpleBTName(String btName) {
        return SharedCommonUtils.getSimpleBTName(btName);
    }

    /** The name the user gave the connected device, its own name when it has none. */
    public static String getConncectedBTAliasName(String address) {
        return SharedCommonUtils.getBTName(address);
    }

    /** The device's Bluetooth name, or while it is off the name the registry keeps. */
    public static String getBTNameOnDisconnectedCase(Context context, String deviceId) {
        String btName = SharedCommonUtils.getBTName(deviceId);
        if (TextUtils.isEmpty(btName)) {
            List<DeviceRegistryData> list = new RegistryDbManagerWithProvider()
                    .queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (list != null && list.size() > 0) {
                btName = SharedCommonUtils.getSimpleBTName(list.get(0).deviceFixedName);
            }
        }
        Log.d(TAG, "getBTNameOnDisconnectedCase : " + btName);
        return btName;
    }

    public static String changeBondStateToString(int state) {
        switch (state) {
            case 0: return "BOND_NONE";
            case 1: return "BOND_BONDING";
            case 2: return "BOND_BONDED";
            default: return "UNKNOWN(" + state + ")";
        }
    }

    public static String changeTypeToString(int type) {
        switch (type) {
            case 0: return "SCS_SERVICE_TYPE_ALL";
            case 1: return "BLUETOOTH_SERVICE_TYPE_GATT";
            case 2: return "BLUETOOTH_SERVICE_TYPE_PAN";
            case 3: return "WIFI_SERVICE_TYPE_P2P";
            case 4: return "BLUETOOTH_SERVICE_TYPE_HFP";
            case 5: return "BLUETOOTH_SERVICE_TYPE_SPP";
            case 6: return "BLUETOOTH_SERVICE_TYPE_ALL";
            case 7: return "BLUETOOTH_SERVICE_TYPE_SWITCH";
            case 8: return "BLUETOOTH_SERVICE_TYPE_UPDATE";
            default: return "UNKNOWN(" + type + ")";
        }
    }

    public static String changeStateToString(int state) {
        switch (state) {
            case 0: return "STATE_CONNECTING";
            case 1: return "STATE_CONNECTED";
            case 2: return "STATE_DISCONNECTING";
            case 3: return "STATE_DISCONNECTED";
            case 4: return "STATE_LOGGED_IN";
            case 5: return "STATE_LOGGED_OUT";
            default: return "UNKNOWN(" + state + ")";
        }
    }

    public static String changeReasonToString(int reason) {
        switch (reason) {
            case 0: return "REASON_NORMAL";
            case 1: return "REASON_BT_OFF";
            default: return "REASON(" + reason + ")";
        }
    }

    // ---- the phone ----

    public static boolean isSamsungDevice() {
        return SharedCommonUtils.isSamsungDevice();
    }

    public static boolean isEngBuild() {
        return SharedCommonUtils.isEngBuild();
    }

    public static boolean isChinaModel() {
        return SharedCommonUtils.isChinaModel(HMApplication.getAppContext());
    }

    public static String getSalesCode() {
        return SharedCommonUtils.getCSC(HMApplication.getAppContext());
    }

    /** A mass (entry) model: it carries the mass e-mail client instead of the full one. */
    public static boolean isMassModel() {
        return StatusUtils.isMassModelEmail();
    }

    public static boolean isMassModelforPlugin() {
        return isSamsungDevice() && StatusUtils.isMassModelEmail();
    }

    /** Message sync needs the phone's telephony and its messaging app. */
    public static boolean isMessageSyncSupported() {
        Context context = HMApplication.getAppContext();
        return StatusUtils.supportTelephony(context) && StatusUtils.supportMessaging(context);
    }

    /** Phones whose Bluetooth stack can't filter LE scans by service data. */
    public static boolean isNotSupportedScanFilterModel() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isOffloadedFilteringSupported();
    }

    public static boolean isDeveloperMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    public static boolean isAdminUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isSystemUser();
    }

    /** Whether this process runs for the owner (user 0) rather than a secondary user. */
    public static boolean isProcessRunningInOwner(Context context) {
        return Process.myUid() / 100000 == 0;
    }

    /** Smart Lock needs a trust agent on the phone. */
    public static boolean isSmartLockSupport(Context context) {
        List<ResolveInfo> agents = context.getPackageManager().queryIntentServices(new Intent(TRUST_AGENT_ACTION), 0);
        return agents != null && !agents.isEmpty();
    }

    /** "1" on a phone with one working modem whose only SIM sits in the second slot. */
    public static String get2ModemValue() {
        TelephonyManager tm = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getActiveModemCount() != 1 || tm.getPhoneCount() < 2) {
            return "0";
        }
        boolean sim1 = tm.getSimState(0) != TelephonyManager.SIM_STATE_ABSENT;
        boolean sim2 = tm.getSimState(1) != TelephonyManager.SIM_STATE_ABSENT;
        return (!sim1 && sim2) ? "1" : "0";
    }

    /** "1" when the second SIM is the one the phone calls with. */
    public static String get2SimValue() {
        int subId = android.telephony.SubscriptionManager.getDefaultVoiceSubscriptionId();
        return android.telephony.SubscriptionManager.getSlotIndex(subId) == 1 ? "1" : "0";
    }

    public static boolean hasTwoSim() {
        TelephonyManager tm = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneCount() > 1;
    }

    /** 1 while the phone uses mobile data, 0 otherwise. */
    public static int getUsingModileNetworkStatus() {
        return SharedCommonUtils.isMobileConnected(HMApplication.getAppContext()) ? 1 : 0;
    }

    /** True while Wi-Fi, mobile data or Bluetooth tethering carries data. */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE
                || type == ConnectivityManager.TYPE_BLUETOOTH;
    }

    public static String getCurrentDATEFORMAT(Context context) {
        String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (TextUtils.isEmpty(format)) {
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            if (dateFormat instanceof java.text.SimpleDateFormat) {
                format = ((java.text.SimpleDateFormat) dateFormat).toPattern();
            }
        }
        return format;
    }

    public static void writeSystemSettingInt(Context context, String name, int value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(context, name, value);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isSamsungDevice()) {
                Settings.System.putInt(context.getContentResolver(), name, value);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "writeSystemSettingInt() " + name + " : " + e.getMessage());
        }
    }

    public static void writeSystemSettingString(Context context, String name, String value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(context, name, value);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isSamsungDevice()) {
                Settings.System.putString(context.getContentResolver(), name, value);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "writeSystemSettingString() " + name + " : " + e.getMessage());
        }
    }

    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wakeLock.acquire(3000);
    }

    public static void wakeUpScreenWithDismissKeyguard(Context context) {
        wakeUpScreen(context);
        dismissKeyGuard();
    }

    /**
     * Without an activity of its own in front, the app can't take the keyguard away: the state is
     * logged and the user unlocks.
     */
    public static void dismissKeyGuard() {
        KeyguardManager km = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        Log.d(TAG, "dismissKeyGuard() locked : " + (km != null && km.isKeyguardLocked()));
    }

    public static SSLContext createSystemCertificates() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext;
        } catch (Exception e) {
            Log.e(TAG, "createSystemCertificates() " + e.getMessage());
            return null;
        }
    }

    // ---- activities, processes and services ----

    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return tasks.get(0).topActivity.getClassName().contains(className);
    }

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName top = task.topActivity;
            ComponentName base = task.baseActivity;
            if ((top != null && top.getClassName().contains(className))
                    || (base != null && base.getClassName().contains(className))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Manifest receivers of the intent, each as an explicit copy of it. */
    public static ArrayList<Intent> convertImplicitToExplicitForBroadCast(Context context, Intent intent) {
        ArrayList<Intent> intents = new ArrayList<>();
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers != null) {
            for (ResolveInfo info : receivers) {
                Intent explicit = new Intent(intent);
                explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intents.add(explicit);
            }
        }
        return intents;
    }

    // ---- packages ----

    public static boolean isExistPackage(Context context, String packageName) {
        return SharedCommonUtils.isExistPackage(context, packageName);
    }

    public static boolean isInstalledApplication(Context context, String packageName) {
        return SharedCommonUtils.isInstalledApplication(context, packageName);
    }

    public static boolean isSamsungMembersInstalled(Context context) {
        return isExistPackage(context, SAMSUNG_MEMBERS_PACKAGE);
    }

    public static String getLabelPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getHMVersion() {
        Context context = HMApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getTargetSDKVersion(String packageName) {
        try {
            return HMApplication.getAppContext().getPackageManager().getApplicationInfo(packageName, 0).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getTargetSDKVersion() " + packageName + " is not installed");
            return -1;
        }
    }

    public static String getRetailPackageName() {
        return RETAIL_PACKAGE_NAME;
    }

    public static boolean isInstallFromPlaystore(Context context) {
        return PLAY_STORE_PACKAGE.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static boolean isAvailableSamsungAppsVersion(Context context, int minimumRequiredVersion) {
        if (context == null || !isSamsungDevice()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SAMSUNG_APPS_PACKAGE, 0);
            return info.versionCode >= minimumRequiredVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRenewalGalaxyApps(Context context) {
        return isAvailableSamsungAppsVersion(context, RENEWAL_GALAXY_APPS_VERSION);
    }

    public static boolean istUHMWithNewUpdateLogic(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(TUHM_PACKAGE_NAME, 0).versionCode
                    >= TUHM_NEW_UPDATE_LOGIC_VERSION;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Samsung Connect's privacy notice: 1 agreed, 0 not. */
    public static int isSamsungConnectPPAgreed(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "samsung_connect_pp_agreed", 0);
    }

    /** A phone app whose assets carry a watch app (.wgt or .tpk). */
    public static boolean isWgtInApkApp(Context context, String packageName) {
        try {
            String[] files = context.createPackageContext(packageName, 0).getAssets().list("");
            if (files != null) {
                for (String file : files) {
                    String name = file.toLowerCase(Locale.ENGLISH);
                    if (name.endsWith(".wgt") || name.endsWith(".tpk")) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.d(TAG, "isWgtInApkApp() " + packageName + " : " + e.getMessage());
        }
        return false;
    }

    private static Bundle getMetaData(Context context, String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A phone app that declares the minimum version of its watch app is a companion app. */
    public static boolean isCompanionApp(Context context, String packageName) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData != null && metaData.containsKey(COMPANION_MIN_VERSION_META);
    }

    /** Whether the companion app names the watch app among the values of its meta-data. */
    public static boolean isConsumerOfCompanion(Context context, String packageName, String companionPackageName) {
        Bundle metaData = getMetaData(context, companionPackageName);
        if (metaData == null || packageName == null) {
            return false;
        }
        for (String key : metaData.keySet()) {
            Object value = metaData.get(key);
            if (value instanceof String) {
                for (String part : ((String) value).split(",")) {
                    if (packageName.equals(part.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The companion app's name, version code, declared minimum watch version ("none") and status. */
    public static CompanionApplication getCompanionAppInfo(Context context, String packageName, String status) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String minVersion = ai.metaData == null ? null : ai.metaData.getString(COMPANION_MIN_VERSION_META);
            return new CompanionApplication(pm.getApplicationLabel(ai).toString(), packageName,
                    Integer.toString(packageInfo.versionCode), minVersion == null ? "none" : minVersion, status,
                    StatusUtils.isPreloadedApplication(context, packageName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getCompanionAppInfo() " + packageName + " is not installed");
            return null;
        }
    }

    /** Every installed companion app, each with the given status. */
    public static ArrayList<CompanionApplication> getCompanionAppInitList(Context context, String status) {
        ArrayList<CompanionApplication> list = new ArrayList<>();
        for (ApplicationInfo ai : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (ai.metaData != null && ai.metaData.containsKey(COMPANION_MIN_VERSION_META)) {
                CompanionApplication app = getCompanionAppInfo(context, ai.packageName, status);
                if (app != null) {
                    list.add(app);
                }
            }
        }
        return list;
    }

    // ---- text, images and files ----

    /** Logs a phone number with all but its last four digits masked (whole on eng builds). */
    public static void printPhoneNumber(String tag, String where, String phoneNumber) {
        String shown = phoneNumber;
        if (phoneNumber != null && !isEngBuild() && phoneNumber.length() > 4) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phoneNumber.length() - 4; i++) {
                sb.append('*');
            }
            shown = sb.append(phoneNumber.substring(phoneNumber.length() - 4)).toString();
        }
        Log.d(tag, where + " : " + shown);
    }

    /** Debug toasts: shown on debuggable builds only. */
    public static void showToast(final String message) {
        if (!SharedCommonUtils.DEBUGGABLE()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HMApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The name cut to maxLen characters, with "..." when cut. */
    public static String getAppNameToShow(String name, int maxLen) {
        if (name == null || name.length() <= maxLen) {
            return name;
        }
        return name.substring(0, maxLen) + "...";
    }

    /** A byte count as text, e.g. 1536 gives "1.5 KB". */
    public static String getStringSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    public static String getStringSize(Long size) {
        return getStringSize(size == null ? 0L : size.longValue());
    }

    /** "done/total", as "1.5 MB/3.0 MB". */
    public static String getProgressString(String done, String total) {
        return done + "/" + total;
    }

    /** "85%", with the number and the percent sign in their own text styles. */
    public static SpannableString getBatteryStyledString(Context context, int level, int valueStyle, int percentStyle) {
        String value = String.valueOf(level);
        SpannableString text = new SpannableString(value + "%");
        text.setSpan(new TextAppearanceSpan(context, valueStyle), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TextAppearanceSpan(context, percentStyle), value.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap decodeFile(int resId) {
        return BitmapFactory.decodeResource(HMApplication.getAppContext().getResources(), resId);
    }

    public static Bitmap getBitmapFromBytearray(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes the bitmap to fileName as a JPEG (type 1) or a PNG (type 2, and any other). */
    public static boolean saveImageFile(Bitmap bitmap, String fileName, int type) {
        if (bitmap == null || fileName == null) {
            return false;
        }
        Bitmap.CompressFormat compressFormat = type == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(compressFormat, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveImageFile() " + e.getMessage());
            return false;
        }
    }

    /** Sets the file's mode, e.g. 0775. */
    public static void changeFilePermission(String path, int mode) {
        File file = new File(path);
        boolean others = (mode & 0005) != 0;
        file.setReadable((mode & 0400) != 0, !others);
        file.setWritable((mode & 0200) != 0, (mode & 0002) == 0);
        file.setExecutable((mode & 0100) != 0, (mode & 0001) == 0);
    }

    // ---- build and test settings ----

    public static boolean DEBUGGABLE() {
        return SharedCommonUtils.DEBUGGABLE();
    }

    /** The MCC that an eng build's web store test config sets ("mcc=..."), null without one. */
    public static String getMCCFromTestconfig() {
        return getWebStoreTestConfig("mcc");
    }

    /**
     * The host that answers the web store's getDomain request, from the eng build's test config
     * ("domain=..."); "" without one.
     */
    public static String getDomainUrlForWebStore() {
        String domain = getWebStoreTestConfig("domain");
        return domain == null ? "" : domain;
    }

    /** A name=value line of /sdcard/test_web_store/test_config.txt, read on eng builds only. */
    private static String getWebStoreTestConfig(String name) {
        if (!isEngBuild()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), WEB_STORE_TEST_CONFIG);
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && name.equals(pair[0].trim())) {
                    return pair[1].trim();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getWebStoreTestConfig() " + e.getMessage());
        }
        return null;
    }

    /** A Korean sales code on the connected watch (SKC, SKO, KTO, LUC, LUO, KOO). */
    public static boolean isKoreaGearSalesCode(Context context) {
        DeviceInfo deviceInfo = StatusUtils.getDeviceInfo(getConnectedGearID());
        String salesCode = deviceInfo == null ? null : deviceInfo.getSalesCode();
        return "SKC".equals(salesCode) || "SKO".equals(salesCode) || "KTO".equals(salesCode)
                || "LUC".equals(salesCode) || "LUO".equals(salesCode) || "KOO".equals(salesCode);
    }

    /** The connected watch's call and message continuity (CMC) state. */
    public static boolean isEnabledWatchCMCService() {
        String deviceId = getConnectedGearID();
        return deviceId != null && SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceId);
    }
}
