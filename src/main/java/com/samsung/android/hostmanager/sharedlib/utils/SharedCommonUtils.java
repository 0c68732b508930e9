package com.samsung.android.hostmanager.sharedlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Phone, network and Bluetooth helpers shared by the host manager, the providers and the screens.
 */
public class SharedCommonUtils {
    private static final String TAG = SharedCommonUtils.class.getSimpleName();

    /** isPaired: the address is not bonded with this phone. */
    public static final int BT_UNPAIRED = 0;
    private static final int BT_PAIRED = 1;

    private static final String SAMSUNG_MANUFACTURER = "samsung";
    private static final String CMC_SERVICE_PACKAGE = "com.samsung.android.mdecservice";
    private static final String BNR_PREF_NAME = "bnr_hm_shared_preference";
    private static final String SMART_SWITCH_FOLDER = "smartswitch";
    private static final Pattern BT_ADDRESS_PATTERN = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

    /** True on a debuggable (eng or userdebug) build of the phone. */
    public static boolean DEBUGGABLE() {
        return SystemPropertyFactory.getAndroidSystemProperty().getInt("ro.debuggable", 0) == 1;
    }

    public static boolean isEngBuild() {
        return "eng".equals(Build.TYPE);
    }

    public static boolean isSamsungDevice() {
        return SAMSUNG_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSemAvailable(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }

    public static boolean isTablet() {
        String characteristics = SystemPropertyFactory.getAndroidSystemProperty().get("ro.build.characteristics", "");
        return characteristics != null && characteristics.contains("tablet");
    }

    /** Wi-Fi profile sync with the watch runs only on the maker's phones. */
    public static boolean isSupportWifiSync() {
        return isSamsungDevice();
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getAbiType() {
        String[] abis = Build.SUPPORTED_ABIS;
        return (abis != null && abis.length > 0) ? abis[0] : "";
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getIMEI() no permission : " + e.getMessage());
        }
        return imei;
    }

    /** The sales code of the phone (CSC), "" when the phone has none. */
    public static String getCSC(Context context) {
        String csc = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "");
        if (TextUtils.isEmpty(csc)) {
            csc = SystemPropertyFactory.getAndroidSystemProperty().get("ril.sales_code", "");
        }
        return csc;
    }

    public static boolean isChinaModel(Context context) {
        String csc = getCSC(context);
        return "CHN".equals(csc) || "CHM".equals(csc) || "CHU".equals(csc) || "CTC".equals(csc)
                || "CHC".equals(csc);
    }

    public static String getCountryIso(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ENGLISH);
    }

    /** The mobile country code of the SIM, "" without a SIM. */
    public static String getMCC(Context context) {
        return getMCC(getSimOperator(context));
    }

    /** The mobile country code: the first three digits of an operator code such as "45005". */
    public static String getMCC(String simOperator) {
        if (simOperator == null || simOperator.length() < 3) {
            return "";
        }
        return simOperator.substring(0, 3);
    }

    public static String getMNC(Context context) {
        return getMNC(getSimOperator(context));
    }

    /** The mobile network code: the digits after the country code. */
    public static String getMNC(String simOperator) {
        if (simOperator == null || simOperator.length() < 4) {
            return "";
        }
        return simOperator.substring(3);
    }

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        return tm.getSimOperator();
    }

    public static int getPluginVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPluginVersionCode() " + e.getMessage());
            return 0;
        }
    }

    public static int convertDpToPixel(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The watch knows locales as language and country only: a script or variant (as in
     * "sr_RS_#Latn") is dropped.
     */
    public static Locale handleUnsupportableLocaleUpdate(Locale locale) {
        if (TextUtils.isEmpty(locale.getScript()) && TextUtils.isEmpty(locale.getVariant())) {
            return locale;
        }
        Log.d(TAG, "handleUnsupportableLocaleUpdate() " + locale + " -> " + locale.getLanguage() + "_" + locale.getCountry());
        return new Locale(locale.getLanguage(), locale.getCountry());
    }

    public static String maskingAddress(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return BT_ADDRESS_PATTERN.matcher(text).replaceAll("##:##:##:##:");
    }

    // ---- packages and activities ----

    public static boolean isExistPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Installed and enabled. */
    public static boolean isInstalledApplication(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "isInstalledApplication() " + packageName + " is not installed");
            return false;
        }
    }

    public static boolean isExistActivity(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    // ---- network ----

    public static boolean isDataNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---- call and message continuity (CMC) ----

    public static boolean isSupportPhoneCMCService(Context context) {
        return isExistPackage(context, CMC_SERVICE_PACKAGE);
    }

    public static boolean isEnabledPhoneCMCService(Context context) {
        return isSupportPhoneCMCService(context)
                && Settings.Global.getInt(context.getContentResolver(), "cmc_activation", 0) == 1;
    }

    /** The watch's CMC state as SettingsJSONReceiver stored it ("on"/"off"). */
    public static boolean isEnabledWatchCMCService(Context context, String deviceId) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(BNR_PREF_NAME, Context.MODE_PRIVATE);
        return "on".equals(pref.getString(deviceId + "cmcStatus", "off"));
    }

    // ---- Bluetooth names ----

    private static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /** BT_UNPAIRED unless the address is bonded. */
    public static int isPaired(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return BT_UNPAIRED;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                return BT_PAIRED;
            }
        }
        return BT_UNPAIRED;
    }

    /** The name the device reports, before the user renamed it. */
    public static String getOriginalBTName(String address) {
        BluetoothDevice device = getRemoteDevice(address);
        return device == null ? null : device.getName();
    }

    /** The name the user gave the device, null when it has none. */
    public static String getAliasName(String address) {
        BluetoothDevice device = getRemoteDevice(address);
        return device == null ? null : BluetoothDeviceFactory.get().getAliasName(device);
    }

    /** The alias when there is one, else the original name. */
    public static String getBTName(String address) {
        String name = getAliasName(address);
        if (TextUtils.isEmpty(name)) {
            name = getOriginalBTName(address);
        }
        return name;
    }

    /** The name shown for an address, the address itself when the device is unknown. */
    public static String getDeviceName(String address) {
        String name = getBTName(address);
        return TextUtils.isEmpty(name) ? address : name;
    }

    /** "Galaxy Watch (1A2B)" gives "Galaxy Watch": the id in brackets is dropped. */
    public static String getSimpleBTName(String btName) {
        if (btName == null) {
            return null;
        }
        int index = btName.lastIndexOf('(');
        if (index > 0 && btName.endsWith(")")) {
            return btName.substring(0, index).trim();
        }
        return btName;
    }

    // ---- files ----

    public static String convertStreamToString(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "convertStreamToString() " + e.getMessage());
        }
        return sb.toString();
    }

    public static boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile() " + e.getMessage());
            return false;
        }
    }

    /** Where the notification data of a device is put for Smart Switch to take in a backup. */
    public static String getNotificationDataBackUpPathForSmartSwitch(Context context, String deviceId) {
        return getSmartSwitchPath(context, "backup", deviceId);
    }

    /** Where Smart Switch leaves the notification data of a device on restore. */
    public static String getNotificationDataRestorePathForSmartSwitch(Context context, String deviceId) {
        return getSmartSwitchPath(context, "restore", deviceId);
    }

    private static String getSmartSwitchPath(Context context, String kind, String deviceId) {
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + SMART_SWITCH_FOLDER
                + File.separator + kind + File.separator + deviceId.replace(":", "");
    }

    /** Copies filePath into the Smart Switch backup folder of the device as fileName. */
    public static void backupNotificationDataForSmartSwitch(Context context, String deviceId, String filePath,
            String fileName) {
        String backupPath = getNotificationDataBackUpPathForSmartSwitch(context, deviceId);
        File src = new File(filePath);
        if (backupPath == null || !src.exists()) {
            Log.d(TAG, "backupNotificationDataForSmartSwitch() nothing to back up : " + fileName);
            return;
        }
        File dir = new File(backupPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "backupNotificationDataForSmartSwitch() mkdirs failed");
            return;
        }
        copyFile(src, new File(dir, fileName));
    }
}
