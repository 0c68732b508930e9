/*
 * Static helpers for installing and tracking apps on a connected wearable device: they classify
 * app types, keep install records in shared preferences, back up and restore those preferences,
 * and trigger list refreshes. Most preference file names go through getPrefFile, which puts the id
 * of the currently connected device in front of a base name, so the same call reads a different
 * file when another device is connected. Install records flow from saveAppMetaData into
 * saveDummyInstallPreferences. getAppType, gethPackageName and getPMSharedPreference all search
 * the same five category files in the same order. Restore reads backed-up XML with
 * parseSharedPrefXML, writes it back with saveSharedPreference, and then keeps or clears the
 * remaining PM preferences depending on isPreviousGearConsecutiveConnection.
 */
package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.FileManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PMUtils {

    private static final String TAG = "PM::" + PMUtils.class.getSimpleName();
    /**
     * Base names of the per-device BnR preference files. Every use passes the name through
     * getPrefFile, so the file actually touched belongs to the currently connected device.
     * restoreSharedPrefForPM matches backed-up XML files against these same seven names and
     * clearBnRPref empties them, so a name added here but not in that match would be cleared yet
     * never restored.
     */
    private static String[] PM_BNR_PREFS = new String[] {
            "bnr_installed_wgt_only_app",
            "bnr_installed_wgt_sign_data",
            "bnr_installed_clock_app",
            "bnr_installed_wapp_app",
            "bnr_installed_font_app",
            "bnr_installed_tts_app",
            "bnr_installed_ime_app"
    };

    /**
     * Preference file names used as they are, without the device prefix, so clearPMPref empties
     * them for every device at once. "dummy_apk_installed" is the file saveDummyInstallPreferences
     * writes its request records into.
     */
    private static String[] PM_PREFS = new String[] {
            "preapkinstall",
            "prepared_install_from_samsungapps",
            "update_fail_count",
            "dummy_apk_installed",
            "uninstall_from_where",
            "bside_uninstall_finish_checker"
    };

    /**
     * Derives a numeric package type from an app description by precedence: an "appcategory" key
     * wins, then an explicit "packageType" value, then the "isclock" flag. Traced examples:
     * {"appcategory":"FONT"} gives 3, {"appcategory":"OTHER","isclock":true} gives 1,
     * {"packageType":4} gives 4, and an object with neither key and isclock false keeps the
     * default 2. The values 1 to 5 are the same ones getAppType returns and manageSetup accepts as
     * caller types.
     */
    public static int getPackageType(JSONObject jsonObject) {

        int tempType = 2;

        boolean isClock = (boolean) JSONUtil.fromJSON(jsonObject, "isclock");
        String appCategory = (String) JSONUtil.fromJSON(jsonObject, "appcategory");
        // The presence of the key, not a recognised value, selects this branch. An unknown
        // category therefore never falls through to "packageType"; it yields 1 or 0 from the clock
        // flag instead.
        boolean isPackageType = jsonObject.has("appcategory");

        if (isPackageType) {

            if ("IME".equals(appCategory)) {
                tempType = 5;
            } else if ("FONT".equals(appCategory)) {
                tempType = 3;
            } else if ("TTS".equals(appCategory)) {
                tempType = 4;
            } else if ("WATCH_APP".equals(appCategory)) {
                tempType = 2;
            } else if ("WATCH_CLOCK".equals(appCategory)) {
                tempType = 1;
            } else {
                tempType = isClock ? 1 : 0;
            }
        } else if (jsonObject.has("packageType")) {

            // Taken only when "appcategory" is absent; the stored integer is returned without any
            // range check.
            tempType = (int) JSONUtil.fromJSON(jsonObject, "packageType");
        } else if (isClock) {

            tempType = 1;
        }
        return tempType;
    }

    /**
     * @return null if no package manager is available for the device.
     */
    public static IPackageManager getPMInstance(final String deviceId) {
        // Looks up the device manager for deviceId and asks it for its package manager. The result
        // is null when the device is not supported, when no device manager exists, or when any
        // other exception occurs before the assignment. Callers such as removeWgtData and
        // saveGearOSVersion test for null before use.
        IPackageManager pm = null;
        try {
            DeviceManager deviceManager = null;
            deviceManager = WearableDeviceFactory.getInstance().getDeviceManager(deviceId);
            if (deviceManager != null) {
                pm = deviceManager.getPackageManager();
            }
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pm;
    }

    /**
     * Deletes the directory tree at filePath depth-first, then clears the connected device's
     * sign-data preference file and removes a temporary install file under the encrypted files
     * directory. All steps share one try block, so an exception in an earlier step skips the later
     * ones and is only printed.
     */
    public static void deleteBackupFile(final String filePath) {

        try {
            File file = new File(filePath);
            // listFiles returns null when the path is not a directory or cannot be read. A plain
            // file path therefore skips the loop and is removed by the exists check below.
            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    if (temp == null) {
                        continue;
                    } else if (temp.isDirectory()) {
                        // Subdirectories are emptied by recursion first, because File.delete
                        // removes a directory only when it is empty.
                        deleteBackupFile(temp.getAbsolutePath());
                    } else {
                        temp.delete();
                    }
                }
            }
            if (file.exists()) {
                file.delete();
            }
            // The preference name gets the connected device's prefix from getPrefFile. Only that
            // device's sign data is cleared, whichever directory was passed in.
            SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    getPrefFile("bnr_installed_wgt_sign_data"), Context.MODE_PRIVATE);
            preferences.edit().clear().apply();

            File tempFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                    + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "temp`_file_to_install.wgt");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the most recently modified device subdirectory under the backup root and reports
     * whether its name equals the given name, ignoring case. Example: with subdirectories devA
     * modified at 100 and devB at 250, devB is chosen, so the call returns true for "DEVB" and
     * false for "devA". With no subdirectories the chosen id stays empty, so any non-empty name
     * gives false.
     */
    public static boolean isPreviousGearConsecutiveConnection(String connectingDevicePrettyName) {

        Log.d(TAG, "isPreviousGearConsecutiveConnection(" + connectingDevicePrettyName + ")");
        String backupDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "hmBackup";
        String lastConnectedDeviceUniqueId = "";
        long lastModified = 0;

        File backupDirFile = new File(backupDir);
        File[] devices = backupDirFile.listFiles();
        if (devices != null) {
            for (File deviceDir : devices) {
                if (deviceDir.isDirectory()) {
                    String deviceUniqueId = deviceDir.getName();
                    long deviceLastModified = deviceDir.lastModified();
                    Log.d(TAG, "isPreviousGearConsecutiveConnection(), " + "For model name = " + deviceUniqueId + ", Modified time (in milli seconds) = " + deviceLastModified);
                    // The strict greater-than keeps the first directory seen when two share a
                    // modification time. listFiles gives no ordering, so a tie picks whichever is
                    // listed first.
                    if (deviceLastModified > lastModified) {
                        lastConnectedDeviceUniqueId = deviceUniqueId;
                        lastModified = deviceLastModified;
                    }
                }
            }
        }
        // equalsIgnoreCase returns false for a null argument, so a null name never matches.
        return lastConnectedDeviceUniqueId.equalsIgnoreCase(connectingDevicePrettyName);
    }

    /**
     * Clears the BnR data preferences of the connected device.
     */
    public static void clearBnRPref() {

        // Each name goes through getPrefFile, so only the files of the device found by that lookup
        // are emptied; files of other devices keep their contents.
        for (int i = 0; i < PM_BNR_PREFS.length; i++) {
            FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(getPrefFile(PM_BNR_PREFS[i]), Context.MODE_PRIVATE).edit().clear()
                    .apply();
        }
    }

    /** To clear all preferences created by PM except BnR data preferences. */
    public static void clearPMPref() {

        // Unlike clearBnRPref, the names are used without getPrefFile, so these files are emptied
        // whichever device is connected. apply writes to disk asynchronously, but the in-memory
        // preferences are already empty when it returns.
        for (int i = 0; i < PM_PREFS.length; i++) {
            FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PM_PREFS[i], Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Api to get the app type stored in the preferences for the given
     * request Id.
     * */
    public static int getAppType(String requestId) {

        // Resolves the category of a stored install by probing the five category preference files
        // for requestId as a key. The first file holding any value other than the sentinel "empty"
        // decides the type, in the fixed order clock 1, watch app 2, font 3, TTS 4, IME 5. If none
        // holds the key, the int stored under requestId + "_packageType" in the wgt-only file is
        // used, and 0 when that is missing too.
        SharedPreferences clockPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);
        SharedPreferences wappPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
        SharedPreferences fontPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE);
        SharedPreferences ttsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);
        SharedPreferences imePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_ime_app"), Context.MODE_PRIVATE);

        // A stored value that is literally "empty" cannot be told apart from a missing key, so
        // such an entry counts as absent.
        String clockPrefVal = clockPref.getString(requestId, "empty");
        String wappPrefVal = wappPref.getString(requestId, "empty");
        String fontPrefVal = fontPref.getString(requestId, "empty");
        String ttsPrefVal = ttsPref.getString(requestId, "empty");
        String imePrefVal = imePref.getString(requestId, "empty");

        int appType = 0;
        if (!clockPrefVal.equals("empty")) {

            appType = 1;
        } else if (!wappPrefVal.equals("empty")) {

            appType = 2;
        } else if (!fontPrefVal.equals("empty")) {

            appType = 3;
        } else if (!ttsPrefVal.equals("empty")) {

            appType = 4;
        } else if (!imePrefVal.equals("empty")) {

            appType = 5;
        }

        // Example: a requestId present only in the wgt-only file with "_packageType" 3 gives 3. An
        // id present in both the font and IME files gives 3, because the font check comes first.
        if (appType == 0) {
            SharedPreferences wgtPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            appType = wgtPref.getInt(requestId + "_packageType", 0);
        }

        Log.d(TAG, "getAppType() :" + appType);
        return appType;
    }

    /**
     * Api to fetch stored package name from preferences folder based on stored
     * request Id.
     * */
    public static String gethPackageName(String requestId) {

        // Returns the value stored under requestId in the first of the five category files that
        // holds one. The files are searched in the same order as getAppType and
        // getPMSharedPreference; keeping the three orders identical keeps the type, name and file
        // returned for one id consistent.
        SharedPreferences clockPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);
        SharedPreferences wappPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
        SharedPreferences fontPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE);
        SharedPreferences ttsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);
        SharedPreferences imePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_ime_app"), Context.MODE_PRIVATE);

        String clockPrefVal = clockPref.getString(requestId, "empty");
        String wappPrefVal = wappPref.getString(requestId, "empty");
        String fontPrefVal = fontPref.getString(requestId, "empty");
        String ttsPrefVal = ttsPref.getString(requestId, "empty");
        String imePrefVal = imePref.getString(requestId, "empty");

        // "empty" is returned when no file holds the id. Unlike getAppType, this method never
        // consults the wgt-only file, so an id known only there yields "empty".
        String packageName = "empty";

        if (!clockPrefVal.equals("empty")) {

            packageName = clockPrefVal;
        } else if (!wappPrefVal.equals("empty")) {

            packageName = wappPrefVal;
        } else if (!fontPrefVal.equals("empty")) {

            packageName = fontPrefVal;
        } else if (!ttsPrefVal.equals("empty")) {

            packageName = ttsPrefVal;
        } else if (!imePrefVal.equals("empty")) {

            packageName = imePrefVal;
        }

        return packageName;
    }

    /**
     * Api to fetch preferences object based on request id.
     * */
    public static SharedPreferences getPMSharedPreference(String requestId) {

        // Returns the category preference file whose entry for requestId is not "empty", checked
        // in the same order as getAppType, so a caller can read or edit the file that holds the
        // record. saveDummyInstallPreferences passes wgtID as the key here.
        SharedPreferences clockPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);
        SharedPreferences wappPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
        SharedPreferences fontPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE);
        SharedPreferences ttsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);
        SharedPreferences imePref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                getPrefFile("bnr_installed_ime_app"), Context.MODE_PRIVATE);

        String clockPrefVal = clockPref.getString(requestId, "empty");
        String wappPrefVal = wappPref.getString(requestId, "empty");
        String fontPrefVal = fontPref.getString(requestId, "empty");
        String ttsPrefVal = ttsPref.getString(requestId, "empty");
        String imePrefVal = imePref.getString(requestId, "empty");

        // Stays null when no category file holds the key; saveDummyInstallPreferences treats that
        // as a new install.
        SharedPreferences filePref = null;
        if (!clockPrefVal.equals("empty")) {
            filePref = clockPref;
        } else if (!wappPrefVal.equals("empty")) {
            filePref = wappPref;
        } else if (!fontPrefVal.equals("empty")) {
            filePref = fontPref;
        } else if (!ttsPrefVal.equals("empty")) {
            filePref = ttsPref;
        } else if (!imePrefVal.equals("empty")) {
            filePref = imePref;
        }
        return filePref;
    }

    /**
     * Api to set refreshing another plugin list through setup manager file.
     * based on caller request type.
     * */
    public static void manageSetup(int callerType, String deviceId) {

        // Requests a wearable status sync for deviceId, then asks the device's setup manager to
        // refresh the list that matches callerType. The status request is sent before the null
        // check. It therefore goes out even when no setup manager or device type is available and
        // the refresh is skipped.
        Log.d(TAG, "manageSetup(" + callerType + ", " + deviceId + ")");
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        String deviceType = StatusUtils.getDeviceType(deviceId);
        ConnectionExchangeJSONReceiver.getInstance().requestGetWearableStatus("sync", deviceId);
        if (setupMgr == null || deviceType == null) {
            Log.e(TAG, "SetupManager instance is null or, deviceType is invalid.");
            return;
        }
        // Caller types follow the getPackageType numbering and are translated to setup codes: 1 to
        // 1, 2 to 2, 3 to 8, 4 to 9, 5 to 10 and 6 to 6. Any other value, including 0, refreshes
        // nothing.
        switch (callerType) {

            case 1:
                Log.d(TAG, "Refreshing Clocks...");
                setupMgr.manageSetupInfo(1);
                break;
            case 2:
                Log.d(TAG, "Refreshing MyApps...");
                setupMgr.manageSetupInfo(2);
                break;
            case 3:
                Log.d(TAG, "Refreshing Fonts...");
                setupMgr.manageSetupInfo(8);
                break;
            case 4:
                Log.d(TAG, "Refreshing TTS...");
                setupMgr.manageSetupInfo(9);
                break;
            case 5:
                Log.d(TAG, "Refreshing IME...");
                setupMgr.manageSetupInfo(10);
                break;
            case 6:
                Log.d(TAG, "Refreshing Clocks without idle clock sync...");
                setupMgr.manageSetupInfo(6);
                break;
            default:
                Log.d(TAG, "No need to sync data and refresh apps...");
                break;
        }
    }

    /**
     * Removes the wgt entry or the signature entry of the package from the
     * Tizen data.
     */
    public static void removeWgtData(final String deviceId, String packageName, boolean isWgt) {

        // Delegates to the device's package manager, where isWgt chooses between removing the
        // package's wgt entry and its signature entry. When getPMInstance returns null the call
        // does nothing.
        Log.d(TAG, "removeWgtData(" + packageName + ", " + isWgt + ")");
        IPackageManager iPackageManager = getPMInstance(deviceId);
        // handle only when package manager instance is valid.
        if (iPackageManager != null) {

            if (isWgt) {

                iPackageManager.removeWgtFromTizenData(packageName);
            } else {

                iPackageManager.removeSignFromTizenData(packageName);
            }
        }
    }

    public static String getPermissionInfo(String permission) {

        // Builds "permission||group label||permission label" for a permission defined on the
        // handset, loading both labels through PackageManager. On NameNotFoundException, or any
        // other Exception or Error, the bare permission string is returned instead, so a failed
        // lookup still gives back the name that was passed.
        StringBuilder sb = new StringBuilder();
        Context context = HMApplication.getAppContext();
        try {
            PermissionInfo pInfo = context.getPackageManager().getPermissionInfo(permission, 0);
            sb.append(permission);
            if (pInfo != null) {
                String des = pInfo.loadLabel(context.getPackageManager()).toString();
                String pg = pInfo.group;
                // The group is looked up by the group name stored on the permission. A failure
                // here is handled by the catch blocks below, which return just the permission.
                PermissionGroupInfo grpInfo = context.getPackageManager().getPermissionGroupInfo(pg, 0);
                String grpName = grpInfo.loadLabel(context.getPackageManager()).toString();
                // The separators are added only when both labels are non-null; otherwise the
                // result is the permission name alone.
                if (des != null && grpName != null) {
                    sb.append("||");
                    sb.append(grpName);
                    sb.append("||");
                    sb.append(des);
                }
                Log.d(TAG, "handleGearStorePrivilegeReq : Premission Return : " + sb.toString());
                return sb.toString();
            }
        } catch (NameNotFoundException e) {
            Log.d(TAG, "handleGearStorePrivilegeReq :" + permission + " : NameNotfound :  " + e);
            return permission;
        } catch (Exception e1) {
            Log.d(TAG, "handleGearStorePrivilegeReq :" + permission + ": exception :  " + e1);
            e1.printStackTrace();
            return permission;
        } catch (Error e) {
            Log.d(TAG, "handleGearStorePrivilegeReq :" + permission + ": error :  " + e);
            e.printStackTrace();
            return permission;
        }
        // Reached only when getPermissionInfo returns null, in which case the builder holds only
        // the permission name.
        Log.d(TAG, "handleGearStorePrivilegeReq :  Premission Return : :  " + sb.toString());
        return sb.toString();

    }

    public static String getPermissionName(String perm) {
        // Turns a short permission name into a qualified one: "CAMERA" becomes
        // "android.permission.CAMERA", while any name containing a dot, such as "x.y.READ", is
        // returned unchanged.
        Log.d(TAG, "handleGearStorePrivilegeReq : Permission name :  " + perm);
        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());
        if (perm.contains("android.permission") || perm.contains(".")) {
            sb.append(perm);
        } else {
            sb.append("android.permission.");
            sb.append(perm);
        }
        return sb.toString();
    }

    /**
     * API to check whether GM is the foreground app.
     */
    public static boolean isGMForegroundApp(Context context) {

        // Compares the package of the top activity in the most recent running task with this app's
        // package. Returns false for a null context or when another package is on top.
        if (context != null) {
            @SuppressWarnings("deprecation")
            ComponentName componentName = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
            String strPackage = componentName.getPackageName();
            String pkgName = context.getPackageName();
            if (strPackage != null) {
                if (pkgName.equals(strPackage)) {
                    Log.d(TAG, "isGMForegroundApp strPackage - " + strPackage);
                    return true;
                } else {
                    Log.d(TAG, "isGMForegroundApp strPackage - " + strPackage + ", PackageName : " + context.getPackageName());
                }
            }
        }
        return false;
    }

    /**
     * Api to parse shared preference xml file
     */
    public static void parseSharedPrefXML(File file, Map<String, String> stringList, Map<String, Integer> intList, Map<String, Boolean> booleanList) {

        // Reads a preference file in the XML layout Android uses for shared preferences, a map
        // element holding string, int and boolean children. Each entry is added to the matching
        // caller-owned map, and the maps are not cleared first. Entries named "last_backup_time"
        // or "backup_was_done" are skipped, and other element types such as long or float are
        // ignored. A missing file, or a parse or I/O failure, is only logged.
        Log.d(TAG, "parseSharedPrefXML(" + file + ")");
        if (file == null || !file.exists()) {

            Log.d(TAG, "parseSharedPrefXML(), " + (file == null ? "file is null" : file.getAbsolutePath() + " is invalid input source."));
            return;
        }

        InputStream inputStream = null;
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            dbFactory = DocumentBuilderFactory.newInstance();
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            // Only the first map element is used; getElementsByTagName on it searches all of its
            // descendants.
            Element root = (Element) doc.getElementsByTagName("map").item(0);
            NodeList sList = root.getElementsByTagName("string");
            NodeList iList = root.getElementsByTagName("int");
            NodeList bList = root.getElementsByTagName("boolean");

            for (int i = 0; i < sList.getLength(); i++) {

                Element packageInfo;
                packageInfo = (Element) sList.item(i);
                String appName = packageInfo.getAttribute("name");
                String packagename = packageInfo.getTextContent();
                Log.d(TAG, "parseSharedPrefXML(), appname: " + appName + ", StringName: " + packagename);
                // For string entries the element's text becomes the value, so <string
                // name="pkg">abc</string> adds pkg mapped to abc.
                if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done")) {
                    stringList.put(appName, packagename);
                }
            }

            for (int i = 0; i < iList.getLength(); i++) {

                Element intInfo;
                intInfo = (Element) iList.item(i);
                String appName = intInfo.getAttribute("name");
                try {
                    // Int values come from the value attribute. An int that does not parse is
                    // skipped on its own without stopping the remaining entries.
                    int value = Integer.parseInt(intInfo.getAttribute("value"));
                    Log.d(TAG, "parseSharedPrefXML(), appname: " + appName + ", value: " + value);
                    if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done")) {
                        intList.put(appName, value);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < bList.getLength(); i++) {

                Element boolInfo;
                boolInfo = (Element) bList.item(i);
                String appName = boolInfo.getAttribute("name");
                // Boolean.parseBoolean yields true only for "true" in any letter case. A missing
                // or malformed value attribute therefore becomes false rather than being skipped.
                boolean value = Boolean.parseBoolean(boolInfo.getAttribute("value"));
                Log.d(TAG, "parseSharedPrefXML(), appname: " + appName + ", value: " + value);
                if (!appName.equals("last_backup_time") && !appName.equals("backup_was_done")) {
                    booleanList.put(appName, value);
                }
            }
        } catch (ParserConfigurationException | DOMException | SAXException | IllegalArgumentException | IOException e) {
            Log.e(TAG, "parseSharedPrefXML(), " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "parseSharedPrefXML(), " + e.getMessage());
                }
            }
        }
    }

    /**
     * api to save shared preference xml from the listed String, boolean and
     * int.
     */
    public static void saveSharedPreference(String prefName, Map<String, String> stringList, Map<String, Integer> intList, Map<String, Boolean> booleanList) {

        // Writes every entry of the three maps into the named preference file of the encryption
        // context through one editor and a single apply, so they land together. Nothing is removed
        // or cleared, so keys already in the file but absent from the maps are kept.
        Log.d(TAG, "saveSharedPreference(" + prefName + ")");
        Editor ed = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (Entry<String, String> pref : stringList.entrySet()) {

            ed.putString(pref.getKey(), pref.getValue());
        }

        for (Entry<String, Integer> pref : intList.entrySet()) {

            ed.putInt(pref.getKey(), pref.getValue());
        }

        for (Entry<String, Boolean> pref : booleanList.entrySet()) {

            ed.putBoolean(pref.getKey(), pref.getValue());
        }

        ed.apply();
    }

    // check if GearManager is updated or not
    // return true if Gear Manager is updated
    public static boolean isGearManagerUpdated() {
        // Reports whether this app's version name differs from the one stored by the previous
        // call, and stores the current one as a side effect. The first call after a version change
        // returns true; every later call returns false until the version changes again, so only
        // one caller sees the change. checkGearManagerUpdated consumes that result.
        SharedPreferences sPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_gearManager_versionInfo", Context.MODE_PRIVATE);
        String previousVersion = sPref.getString("version", "empty");
        String currentVersion = "";

        try {
            PackageInfo pInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo(HMApplication.getAppContext().getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (previousVersion.equals("empty") || !previousVersion.equals(currentVersion)) {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putString("version", currentVersion);
            editor.apply();
            return true;
        }
        return false;
    }

    // check if wearable is upgraded by FOTA or not
    // return true if wearable is upgraded
    public static boolean isWearableUpgradedByFOTA(String deviceId) {
        // Compares the software version remembered for the wearable with the one recorded in the
        // wearable-info preference file. When nothing is remembered yet, the current value is
        // saved through PrefUtils for deviceId and false is returned, so the first check never
        // reports an upgrade.
        Log.d(TAG, "isWearableUpgradedByFOTA(" + deviceId + ")");
        String previousSWVersion = PrefUtils.getPreference(HMApplication.getAppContext(), "SWVERSION");

        SharedPreferences sharedPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);

        String currentSWVersion = sharedPref.getString("SWVERSION", "");

        if (TextUtils.isEmpty(previousSWVersion)) {
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, "SWVERSION", currentSWVersion);
            return false;
        } else if (previousSWVersion.equals(currentSWVersion)) {
            return false;
        } else {
            // This method does not store the new value on a mismatch, so repeated calls keep
            // returning true while the two versions differ.
            return true;
        }
    }

    public static void copyFile(String oldPath, String newPath) {
        // Copies a file in 1 KB chunks, replacing any existing content at the destination.
        // Failures are only printed, so a caller cannot tell a complete copy from a partial or
        // missing one; it has to check the destination itself when that matters.
        InputStream inStream = null;
        OutputStream fs = null;
        try {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            inStream = new FileInputStream(oldFile);
            fs = new FileOutputStream(newFile);
            int byteread = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, and the loop stops on any result that is not
            // positive.
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (fs != null)
                    fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void refreshUpdateAppList() {
        // Drops entries from the pending-update list that are no longer pending and keeps the
        // shown update-count preference in step. It then posts two refresh messages to the setup
        // handler. An entry is dropped when its package is unknown to the wgt-only file, or when
        // the version waiting in the list is not newer than the installed one.
        android.util.Log.d(TAG, "refreshUpdateAppList");
        WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        // drop entries of the update list that are no longer pending
        if (HMApplication.getAppContext() != null) {
            SharedPreferences sPefUpdateFile = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    "updateAppList_tempfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor edTemp = sPefUpdateFile.edit();

            SharedPreferences sPrefHM = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    "bnr_hm_shared_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor edHMPref = sPrefHM.edit();

            SharedPreferences sharedpReference = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            // Keys of the update list are package names, and each value is the version string
            // offered for that package.
            Map<String, ?> keys = sPefUpdateFile.getAll();
            Iterator<String> itr = keys.keySet().iterator();
            String pkgName = null;
            android.util.Log.d(TAG, "refreshUpdateAppList , update list file app size : " + keys.size());
            long versionCodeInUpdateList = 0;
            long versionCodeInWgtOnlyPref = 0;
            String strVerInWgtOnlyPref = null;
            String strVerCodeInupdateList = null;
            while ((itr.hasNext())) {
                pkgName = itr.next();
                String appName = pkgName;
                // An "_appId" key in the wgt-only file marks the package as installed; without
                // one, the entry is removed in the else branch.
                if ((sharedpReference.contains(appName + "_appId"))) {
                    strVerInWgtOnlyPref = sharedpReference.getString(appName + "_appVersion", null);
                    strVerCodeInupdateList = sPefUpdateFile.getString(pkgName, null);

                    if (!TextUtils.isEmpty(strVerCodeInupdateList)) {
                        try {
                            // The list's dotted version is turned by changeWGTVersionFormat into a
                            // digit string and parsed as a long, while the installed value is
                            // parsed as stored. A parse failure, including a missing installed
                            // version or a null from the converter, is caught below and leaves the
                            // entry in place.
                            versionCodeInUpdateList = Long.parseLong(PMUtils.changeWGTVersionFormat(strVerCodeInupdateList));
                            versionCodeInWgtOnlyPref = Long.parseLong(strVerInWgtOnlyPref);
                            Log.d(TAG, "refreshUpdateAppList,packageName : " + pkgName + " // versionCodeInUpdateList : " + versionCodeInUpdateList + "  //  versionCodeInWgtOnlyPref : "
                                    + versionCodeInWgtOnlyPref);
                            // Example: "1.2.3" becomes 100200003. An installed value of 100200003
                            // or more removes the entry; a smaller one keeps it.
                            if (versionCodeInUpdateList <= versionCodeInWgtOnlyPref) {
                                edTemp.remove(pkgName);
                                edTemp.apply();

                                // to show exactly number of hide update icons
                                String UIvalue = sPrefHM.getString("app_update_tip_app_count_show", "0");
                                // The count is read again for each removal, and apply updates the
                                // in-memory preferences at once. With a count of "3" and two
                                // removals the result is "1", and the count never drops below 0.
                                if (UIvalue != null) {
                                    int shownSize = Integer.parseInt(UIvalue);
                                    if (shownSize > 0) {
                                        edHMPref.putString("app_update_tip_app_count_show", String.valueOf(shownSize - 1));
                                        edHMPref.apply();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Same removal and count decrement as above, for a package with no record in
                    // the wgt-only file.
                    edTemp.remove(pkgName);
                    edTemp.apply();

                    // to show exactly number of hide update icons
                    String UIvalue = sPrefHM.getString("app_update_tip_app_count_show", "0");
                    if (UIvalue != null) {
                        int shownSize = Integer.parseInt(UIvalue);
                        if (shownSize > 0) {
                            edHMPref.putString("app_update_tip_app_count_show", String.valueOf(shownSize - 1));
                            edHMPref.apply();
                        }
                    }
                }
            }
        }

        // Both messages are posted after the loop, even when the context was null and nothing was
        // examined. Each carries "isInstalled" set to "false".
        Message refreshWGTMorehandlerMsg = HMSetupHandler.getInstance().obtainMessage(9001);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("isInstalled", "false");

        refreshWGTMorehandlerMsg.setData(dataBundle);
        refreshWGTMorehandlerMsg.sendToTarget();

        Message refreshWgtonlyhandlerMsg = HMSetupHandler.getInstance().obtainMessage(9002);
        Bundle wgtDataBundle = new Bundle();
        wgtDataBundle.putString("isInstalled", "false");

        refreshWgtonlyhandlerMsg.setData(dataBundle);
        refreshWgtonlyhandlerMsg.sendToTarget();
    }

    public static boolean isGearAppExisted(String macAddress, String pkgName) {
        // Reports whether the given installed Android package carries a .wgt or .tpk file at the
        // top of its assets, which the log treats as a consumer app being available. The extension
        // is matched in any letter case. A missing package, an unreadable asset list or no match
        // gives false.
        android.util.Log.d(TAG, "isGearApp Existed= " + pkgName);
        if (macAddress == null || macAddress.trim().isEmpty()
                || macAddress.contains("00:00:00:00:00:00")) {
            getConnectedMACAddress();
        }
        AssetManager amConsumer = null;
        try {
            if (HMApplication.getAppContext() != null) {
                // The resources of another installed package are loaded to read its APK assets;
                // NameNotFoundException leaves the asset manager null.
                Resources resources = HMApplication.getAppContext().getPackageManager()
                        .getResourcesForApplication(pkgName);
                if (resources != null) {
                    amConsumer = resources.getAssets();
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (amConsumer != null) {
            String[] wgtfilelist = null;
            try {
                // An empty path lists only the top level of the assets, so files inside asset
                // subdirectories are not examined.
                wgtfilelist = amConsumer.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (wgtfilelist != null) {
                for (int i = 0; i < wgtfilelist.length; i++) {
                    // The lookahead splits only at the last dot: "face.clock.WGT" gives
                    // ["face.clock", "WGT"]. A name with no dot is kept whole and compared as its
                    // own extension.
                    String[] temp = wgtfilelist[i].split("\\.(?=[^\\.]+$)");
                    String extension = temp[temp.length - 1];
                    if (extension != null
                            && (extension.equalsIgnoreCase("wgt")
                            || extension.equalsIgnoreCase("tpk"))) {
                        android.util.Log.d(TAG, "consumer app available.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getConnectedMACAddress() {
        // Returns the id of the connected device of the looked-up type only when it is connected
        // over the type-1 link and isConnected confirms it. Every other case returns null: the
        // type-2 link, no device found, an unavailable host manager or a RemoteException.
        android.util.Log.d(TAG, "getConnectedMACAddress()");
        String deviceId =
                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (deviceId != null) {
            try {
                IUHostManager mIUHMgr = IUHostManager.getInstance();
                if (mIUHMgr != null) {
                    int connectedType = mIUHMgr.getConnectedType(deviceId);
                    // 1: connected via BT, 2: connected via SCS
                    if (connectedType == 2) {
                        android.util.Log.d(TAG, "getConnectedMACAddress(), " + "Devices connected via SCS, "
                                + "returning deviceId = null");
                        return null;
                    } else if (connectedType == 1 && mIUHMgr.isConnected(deviceId)) {
                        com.samsung.android.hostmanager.log.Log.d(TAG, "Devices connected via BT, deviceID=  " + deviceId);
                        return deviceId;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    public static String changeWGTVersionFormat(String version) {
        // Turns a dotted version into a fixed-width digit string so versions can be compared as
        // numbers. The first two parts are left-padded with zeros to 3 digits and the third to 5:
        // "1.2.3" gives "00100200003", "1.2" gives "001002" and "2" gives "002". Parts beyond the
        // third are dropped, and a part longer than its width is kept at its full length.
        if (version != null) {
            StringBuilder code = new StringBuilder();
            String[] result = version.split("\\.");
            int loop = result.length;
            if (loop > 3)
                loop = 3;
            switch (loop) {
                case 3:
                    code.append(prependZero(result[0].trim(), 3));
                    code.append(prependZero(result[1].trim(), 3));
                    code.append(prependZero(result[2].trim(), 5));
                    break;
                case 2:
                    code.append(prependZero(result[0].trim(), 3));
                    code.append(prependZero(result[1].trim(), 3));
                    break;
                case 1:
                    code.append(prependZero(result[0].trim(), 3));
                    break;
                // Reached when split yields no parts, as for "." or "..", because split drops
                // trailing empty strings; null is returned.
                default: return null;
            }
            return code.toString();
        }
        return null;
    }

    private static String prependZero(String rev, int length) {
        // Left-pads rev with zeros up to length characters: ("7", 3) gives "007". ("1234", 3)
        // returns "1234" because the loop does not run for a negative count. A null rev is
        // returned as null.
        StringBuilder zeros = new StringBuilder();
        if (rev != null) {
            int req = length - rev.length();
            while (req > 0) {
                zeros.append('0');
                req--;
            }
            zeros.append(rev);
            rev = zeros.toString();
        }
        return rev;
    }

    public static String getAndroidPackageName(String zipFilePath) {
        // Reads the package name from an APK archive on disk without installing it. Returns null
        // when the path is null, the file is missing, the context is unavailable or the archive
        // cannot be parsed.
        if (zipFilePath != null) {
            File f = new File(zipFilePath);
            if (f.exists() && HMApplication.getAppContext() != null) {
                PackageInfo packageinfo = HMApplication.getAppContext().getPackageManager()
                        .getPackageArchiveInfo(f.getAbsolutePath(), 0);
                if (packageinfo != null)
                    return packageinfo.packageName;
            }
        }
        return null;
    }

    public static String getPrefFile(String prefFileName) {
        // Puts the id of the connected device found by type in front of a preference base name:
        // "ab12" and "bnr_installed_clock_app" give "ab12_bnr_installed_clock_app". The id is
        // looked up on every call, so the same base name maps to another file when a different
        // device is connected. If the lookup returns null, string concatenation produces a name
        // starting with "null_".
        final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return deviceId + "_" + prefFileName;
    }

    public static void saveAppMetaData(String appId, String wgtID, String filePath, String filePathInTizen, String signatureFilePath, int callerType, String requestId, String backupFilePath) {
        // Collects master-app details from the meta-data of the installed Android package wgtID
        // and passes them, with the call's other values, to saveDummyInstallPreferences. Each
        // detail defaults to "empty" when the package, its meta-data or the key is missing.
        com.samsung.android.hostmanager.log.Log.d(TAG, TAG + ": saveAppMetadata(" + appId + ", " + wgtID + ", " + filePath + ", " + filePathInTizen + ", " + signatureFilePath + ", " + callerType + ", " + requestId + ")");
        ApplicationInfo info = null;
        Bundle bundle = null;
        try {
            if (HMApplication.getAppContext() != null) {
                info = HMApplication.getAppContext().getPackageManager()
                        .getApplicationInfo(wgtID, PackageManager.GET_META_DATA);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null)
            bundle = info.metaData;

        String masterAppName = "empty";
        String masterAppPkgName = "empty";
        String masterAppDeeplink = "empty";
        // The package name is read only when the name key is present. If the name exists without a
        // package key, Bundle.getString yields null for it.
        if (bundle != null && bundle.getString("master_app_name") != null) {
            masterAppName = bundle.getString("master_app_name");
            masterAppPkgName = bundle.getString("master_app_packagename");
        }

        // The deeplink order depends on isChinaModel(). When it is true, the third-party URL key
        // is tried before the vendor store key. Otherwise the vendor store key comes first, then
        // the other store key, then the third-party URL key. The first non-null value wins.
        if (CommonUtils.isChinaModel()) {
            if (bundle != null && bundle.getString("master_app_3rd_url_deeplink") != null) {
                masterAppDeeplink = bundle.getString("master_app_3rd_url_deeplink");
            } else if (bundle != null && bundle.getString("master_app_samsungapps_deeplink") != null) {
                masterAppDeeplink = bundle.getString("master_app_samsungapps_deeplink");
            }
        } else {
            if (bundle != null && bundle.getString("master_app_samsungapps_deeplink") != null) {
                masterAppDeeplink = bundle.getString("master_app_samsungapps_deeplink");
            } else if (bundle != null && bundle.getString("master_app_playstore_deeplink") != null) {
                masterAppDeeplink = bundle.getString("master_app_playstore_deeplink");
            } else if (bundle != null && bundle.getString("master_app_3rd_url_deeplink") != null) {
                masterAppDeeplink = bundle.getString("master_app_3rd_url_deeplink");
            }
        }

        saveDummyInstallPreferences(requestId, wgtID, filePath, filePathInTizen, masterAppName,
                masterAppPkgName, masterAppDeeplink, signatureFilePath, callerType, backupFilePath);
    }

    public static void saveDummyInstallPreferences(String requestId, String wgtID, String filePath, String filePathInTizen, String masterAppName, String masterAppPkgName, String masterAppDeeplink, String signatureFilePath, int callerType, String backupFilePath) {
        // Records an install request in the unprefixed "dummy_apk_installed" file. The record
        // holds the set of request ids, a two-way mapping between requestId and wgtID, the caller
        // type, the file paths, the master-app details and whether the package was new. Nothing is
        // written when the application context is null.
        if (HMApplication.getAppContext() != null) {
            SharedPreferences preferences = getPMSharedPreference(wgtID);
            boolean isNew = false;
            // New means no category file holds an entry for wgtID. Note that getPMSharedPreference
            // is keyed by wgtID here, not by a request id as in getAppType.
            if (preferences == null || "empty".equals(preferences.getString(wgtID, "empty"))) {
                isNew = true;
            }
            // The variable is reused for a different file; from here on it refers to the request
            // store, not the category file.
            preferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);

            Set<String> requestIdSet = preferences.getStringSet("requestId", new HashSet<String>());
            // Android's SharedPreferences rules forbid modifying the set returned by getStringSet,
            // so its contents are copied into a fresh set before requestId is added.
            Set<String> tmpSet = new HashSet<String>();
            for (String str : requestIdSet) {
                tmpSet.add(str);
            }
            Editor editor = preferences.edit();
            tmpSet.add(requestId);
            editor.putStringSet("requestId", tmpSet);
            // Both directions share one file, so a key may be a request id mapping to a package or
            // a package mapping to a request id. A second request for the same wgtID overwrites
            // the reverse entry, while the forward entries of both requests remain.
            editor.putString(requestId, wgtID);
            editor.putString(wgtID, requestId);
            editor.putInt(requestId + "_from", callerType);
            editor.putString(requestId + "_filepath", filePath);
            editor.putBoolean(requestId + "_isNew", isNew);

            // cache master app info
            editor.putString(requestId + "_master_app_name", masterAppName);
            editor.putString(requestId + "_master_app_packagename", masterAppPkgName);
            editor.putString(requestId + "_master_app_deeplink", masterAppDeeplink);

            // The signature path key is written only when a path is given, so readers must allow
            // for it being absent.
            if (signatureFilePath != null) {
                editor.putString(requestId + "_signature_filepath", signatureFilePath);
            }

            // Without a separate backup path, the install file path doubles as the backup path, so
            // "_backup_filepath" is always written.
            if (backupFilePath != null) {
                editor.putString(requestId + "_backup_filepath", backupFilePath);
            } else {
                editor.putString(requestId + "_backup_filepath", filePath);
            }

            editor.apply();
        }
    }

    public static String[] createRequestIdInfo() {
        // Builds the four identifiers for a new request from the current time in milliseconds: an
        // app id made of a fixed prefix and the time, a URL-style string ending with that app id,
        // the fixed version "0.0.0", and "requestId_" plus the time. Two calls in the same
        // millisecond return identical values.
        android.util.Log.d(TAG, "createRequestIdInfo");
        String[] requestIdInfo = new String[4];
        String requestId = String.valueOf(System.currentTimeMillis());

        requestIdInfo[0] = "tizenapp_" + requestId;
        requestIdInfo[1] = "http://yourdomain/" + requestIdInfo[0];
        requestIdInfo[2] = "0.0.0";
        requestIdInfo[3] = "requestId_" + requestId;
        return requestIdInfo;
    }

    public static String saveCompressedConsumerApp(Context context, String consumerAppLocallyPath, String wgtPath,
                                                   int callFrom) {
        // Packs the consumer app file and a copy of the wgt file into one archive placed beside
        // the consumer file and named after it without its extension. It then deletes the consumer
        // file and the temporary copy. Returns the archive path from FileManager, or null when
        // either path is null, the consumer file or the copy is missing, or compression fails.
        String compressFilePath = null;
        boolean valid = consumerAppLocallyPath != null && wgtPath != null ? true : false;
        if (valid) {
            File consumer = new File(consumerAppLocallyPath);
            File consumerWgt = new File(wgtPath);
            // copy of the wgt, compressed together with the consumer app
            String signatureFileInAPK = PMUtils.createTempFilePathForWGTinApk(context);
            // copyFile reports no failure; the exists check below is what catches a copy that did
            // not happen.
            PMUtils.copyFile(wgtPath, signatureFileInAPK);
            File signAndBlankSignature = new File(signatureFileInAPK);
            if (consumer.exists() && signAndBlankSignature.exists()) {
                String newFileName = consumer.getName();
                // Example: "consumer.apk" becomes "consumer". A name whose only dot is its first
                // character, such as ".apk", keeps its full name because the index must be above
                // 0.
                int index = newFileName.lastIndexOf(".");
                if (index > 0 && index < newFileName.length())
                    newFileName = newFileName.substring(0, index);
                String targetFilePath = consumer.getParent() + File.separator + newFileName;
                List<String> files = new ArrayList<String>();
                files.add(consumerAppLocallyPath);
                files.add(signatureFileInAPK);
                // The consumer file and the copy are deleted only after compress succeeds, while
                // clearMemory runs whether it succeeded or not.
                FileManager fm = new FileManager(files, targetFilePath);
                if (fm.compress()) {
                    compressFilePath = fm.getCompressedFilePath();
                    if (consumer.exists()) {
                        consumer.delete();
                    }
                    signAndBlankSignature = new File(signatureFileInAPK);
                    if (signAndBlankSignature.exists()) {
                        // The original wgt is deleted only when deleting the temporary copy fails
                        // and callFrom is 3, 4 or 7. In every other case the original stays.
                        if (!signAndBlankSignature.delete()) {
                            if (callFrom == 4
                                    || callFrom == 7
                                    || callFrom == 3) {
                                if (consumerWgt.exists()) {
                                    consumerWgt.delete();
                                }
                            }
                        }
                    }
                }
                fm.clearMemory();
            }
        }

        android.util.Log.d(TAG, "compressFilePath 2: " + compressFilePath);
        return compressFilePath;
    }

    private static String createTempFilePathForWGTinApk(Context context) {
        // Returns the path of "signature.zip" inside a "PM_temp" directory under the encrypted
        // files directory, creating the directory when needed, or null if it cannot be created.
        // Every call returns the same path, so each copy overwrites the previous one.
        String createdPathForBlankSignature = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator +
                "PM_temp";
        if (createdPathForBlankSignature != null) {
            File dir = new File(createdPathForBlankSignature);
            boolean isExist = dir.exists();
            boolean isCreated = isExist ? isExist : dir.mkdirs();
            if (isCreated) {
                dir.setReadable(true);
                createdPathForBlankSignature += File.separator + "signature.zip";
            } else {
                createdPathForBlankSignature = null;
            }
        }
        return createdPathForBlankSignature;
    }

    public static boolean isEligibleForRestore(String androidPkgName, String tizenPkgName) {
        // Decides whether an app may be restored. The result is true when its Android package is
        // installed. Otherwise it is true only when the wgt-only file records the wearable
        // package's "_appId" and its "_preload" status is 0, 2, 3, 4, 5 or 6. A status of 1, a
        // missing status (-1) or a null context gives false.
        Context context = HMApplication.getAppContext();
        boolean eligibleForRestore = false;
        if (context != null) {
            boolean successAndroid = false;
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            // check whether the android application is installed
            try {
                if (androidPkgName != null) {
                    if (SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), androidPkgName)) {
                        successAndroid = true;
                    }
                }
                // A ClassCastException from a key stored under a different type than the getter
                // expects is caught and leaves the result false.
                if (successAndroid) {
                    eligibleForRestore = true;
                } else if (!"empty".equals(prefs.getString(tizenPkgName + "_appId", "empty"))) {
                    // known tizen app: decide by its preload status
                    int preloadStatus = prefs.getInt(tizenPkgName + "_preload", -1);
                    if (preloadStatus == 2
                            || preloadStatus == 5
                            || preloadStatus == 3
                            || preloadStatus == 0
                            || preloadStatus == 4
                            || preloadStatus == 6) {

                        eligibleForRestore = true;
                    }
                }
            } catch (ClassCastException c) {
                c.printStackTrace();
            }
        }

        return eligibleForRestore;
    }

    public static void restoreSharedPrefForPM(String deviceUID) {
        // Restores the seven category and signature preference files of one device from
        // hmBackup/<deviceUID>/shared_prefs under the encrypted files directory, then decides
        // whether the other PM preferences survive. Restored entries are merged into the live
        // files, because saveSharedPreference adds keys without clearing.
        String backupDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(),
                true) + "hmBackup";

        String deviceBackupDir = backupDir + File.separator + deviceUID + File.separator + "shared_prefs" + File.separator;
        Log.d(TAG, "restoreSharedPrefForPM(), Internal Path for device[" + deviceUID + "] is " + deviceBackupDir);
        File backupDirFile = new File(deviceBackupDir);

        File[] sharedPrefFiles = backupDirFile.listFiles();

        Map<String, String> stringPrefFile = new HashMap<String, String>();
        Map<String, Integer> intPrefFile = new HashMap<String, Integer>();
        Map<String, Boolean> booleanPrefFile = new HashMap<String, Boolean>();
        if (sharedPrefFiles != null) {
            for (File file : sharedPrefFiles) {
                String fileName = file.getName();
                // A file is restored only when its name equals getPrefFile(base) + ".xml" for one
                // of the seven PM_BNR_PREFS names. getPrefFile uses the currently connected
                // device's id, so files saved under any other prefix are skipped.
                if ((PMUtils.getPrefFile("bnr_installed_wgt_only_app") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_wgt_sign_data") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_clock_app") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_wapp_app") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_font_app") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_tts_app") + ".xml")
                        .equals(fileName)
                        || (PMUtils.getPrefFile("bnr_installed_ime_app") + ".xml")
                        .equals(fileName)) {

                    // The maps are shared across files and parseSharedPrefXML only adds to them.
                    // Clearing them for each file keeps one file's entries out of the next.
                    Log.d(TAG, "restoreSharedPrefForPM(), restoring shared pref: " + fileName);
                    // Initialize the shared pref listing maps.
                    stringPrefFile.clear();
                    intPrefFile.clear();
                    booleanPrefFile.clear();
                    // parsing shared preference file
                    parseSharedPrefXML(file, stringPrefFile, intPrefFile, booleanPrefFile);
                    // save shared preference
                    saveSharedPreference(file.getName().replace(".xml", ""), stringPrefFile, intPrefFile, booleanPrefFile);
                }
            }
        }
        // check whether the same device was the last one connected
        if (PMUtils.isPreviousGearConsecutiveConnection(deviceUID)) {

            Log.d(TAG, "Same device model was connected previously; carry pending list and additional data.");
        }
        // otherwise clear the PM preferences
        else {

            // When the most recently modified backup folder belongs to a different device, the
            // unprefixed PM files are emptied, together with the connected device's stored
            // signature path.
            clearPMPref();
            // clear the stored signature path of the previously connected device
            FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"),
                    Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static void saveGearOSVersion(String deviceId) {
        // Stores the wearable's platform version once. If a value is already stored nothing
        // happens, so this method never picks up a later change. Storing also needs a package
        // manager instance and a wearable status for deviceId.
        SharedPreferences isGearOSPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                "bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);

        String previousGearOSVersion = isGearOSPref.getString("gearOSVersion", null);
        if (previousGearOSVersion == null) {
            final IPackageManager packageManagerInstance = PMUtils.getPMInstance(deviceId);
            if (packageManagerInstance != null) {
                DeviceInfo info = ICHostManager.getInstance().getWearableStatus(deviceId);
                if (info != null) {
                    final String gearOSVersion = info.getDevicePlatformVersion();
                    Log.d(TAG, "saveGearOSVersion gearOSVersion:" + gearOSVersion);
                    SharedPreferences.Editor editor = isGearOSPref.edit();
                    editor.putString("gearOSVersion", gearOSVersion);
                    editor.apply();
                }
            }
        }
    }

    public static void checkGearManagerUpdated(String deviceId) {
        // Uses the one-shot result of isGearManagerUpdated. After an app version change, and only
        // when an access token exists for deviceId, "login_condition" is set to true in that
        // device's preference file. Any earlier call to isGearManagerUpdated consumes the change
        // and makes this a no-op.
        if (isGearManagerUpdated()) {
            String accessToken = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                    "scs_pref_HM", "access_token");
            if (accessToken != null) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "scs_pref_HM",
                        "login_condition", true);
            }
        }
    }

    public static boolean checkUnknownSourceInDevice(Context context) {
        // Tells whether installing from unknown sources is allowed. From Android O the per-app
        // canRequestPackageInstalls answer is used; before that the global secure setting must
        // equal 1. A null context falls back to the application context, and a missing setting
        // counts as not allowed.
        int unknownSourceFlag = 0;
        boolean isPermissionAllowed = false;
        if (context == null) {
            context = HMApplication.getAppContext();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isPermissionAllowed = context.getPackageManager().canRequestPackageInstalls();
        } else {
            try {
                unknownSourceFlag = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
                if (unknownSourceFlag == 1) {
                    isPermissionAllowed = true;
                }
            } catch (SettingNotFoundException e) {
                isPermissionAllowed = false;
                e.printStackTrace();
            }
        }
        return isPermissionAllowed;
    }

    public static void syncBixbyClientAppInfo(Context context, String bixbyAppStatus) {
        // Sends the given status, the version name of a fixed agent package and this app's package
        // name as a JSON message to a fixed wearable service. The message is sent from the finally
        // block, so it goes out even when building the JSON fails partway, carrying whatever
        // fields were set.
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            JSONObject jsonObj = new JSONObject();
            PackageInfo pkgInfo;
            try {
                try {
                    jsonObj.put("msgId", "gear_bixby_voice_mirroring_sync_req");
                    jsonObj.put("status", bixbyAppStatus);

                    pkgInfo = pm.getPackageInfo("com.samsung.android.bixby.agent",
                            PackageManager.GET_META_DATA);
                    if (pkgInfo != null) {
                        jsonObj.put("versionName", pkgInfo.versionName);
                        jsonObj.put("plugin", context.getPackageName());
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                    try {
                        // When the agent package is not installed, "0" is sent as its version.
                        jsonObj.put("versionName", "0");
                        jsonObj.put("plugin", context.getPackageName());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } finally {
                JSONObject jsonForm =
                        JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ,
                                "com.samsung.tizen.bixby-voice.service", jsonObj.toString());
                JSONSender.getInstance().sendNotSecureMessage(jsonForm.toString());
            }
        }

    }

    /**
     * Synchronizes the installed WGT list of the device's package manager
     * with the setup manager file for the given type.
     */
    public static void synchronizeWithSetupManagerFile(final String deviceId, PMConstant.TYPE type) {
        // Forwards to the installed-wgt parser of the device's package manager for the given type;
        // nothing happens when getPMInstance returns null.
        Log.d(TAG, "synchronizeWithSetupManagerFile");
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        if (pm != null) {
            pm.getInstalledWGTParser().synchronizeWithSetupManagerFile(type);
        }
    }
}
