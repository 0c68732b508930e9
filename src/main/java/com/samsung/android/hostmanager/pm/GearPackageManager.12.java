package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Package manager for the connected "Gear" device; reads installed-app lists from per-device-type
 * files and keeps uninstall bookkeeping in shared preferences.
 */
public class GearPackageManager extends PackageManager{
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    private String mDeviceId = null;
    private Context mContext;

    /**
     * Builds a map from package name to WatchAppInfo out of the XML files for packageType. Returns
     * null when there is no context, no device type or no readable file. That null is also handed
     * to setAllInstalledGearPackages.
     */
    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo(int packageType) {
        Log.d(TAG, "Read apps info at connection time.");
        HashMap<String, WatchAppInfo> appInfo = null;
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String deviceType = getDeviceType(deviceId);

            if (!TextUtils.isEmpty(deviceType)) {
                ArrayList<FileInputStream> in = new ArrayList<FileInputStream>();
                String[] paths = getPathsByPackageType(packageType);
                // Paths are opened in the order given, so for a duplicate package name the entry
                // from the later file wins, since put overwrites it.
                for(String path: paths) {
                    String fullPath = new StringBuilder()
                            .append(mContext.getFilesDir().getAbsolutePath()).append(File.separator)
                            .append(deviceType).append(File.separator)
                            .append(path)
                            .toString();

                    File file = new File(fullPath);
                    // Missing or non-regular files are only logged and left out. The remaining
                    // files are still parsed.
                    if (file.exists() && file.isFile()) {
                        try {
                            in.add(new FileInputStream(fullPath));
                            Log.d(TAG, fullPath + " successfully added.");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Log.d(TAG, fullPath + " doesn't exist.");
                    }
                }

                ISetupManager setupmgr = ManagerUtils.getSetupMgr(mDeviceId);
                // The whole parse runs while holding the setup manager's monitor.
                synchronized (setupmgr) {
                    try {
                        int size = in.size();
                        Log.d(TAG, "getInstalledAppInfo() , size =" + size);
                        // Without any opened stream appInfo stays null rather than becoming an
                        // empty map.
                        if (size > 0) {
                            // if there is input, proceed with it
                            appInfo = new HashMap<String, WatchAppInfo>();

                            XmlPullParser parser = Xml.newPullParser();
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                            for (int j = 0; j < size; j++) {
                                // One parser is reused for every stream; setInput resets it. A
                                // null encoding lets the parser detect it.
                                parser.setInput(in.get(j), null);
                                // next() is called before reading the event, so the initial
                                // START_DOCUMENT is never examined. Only START_TAG events matter
                                // here.
                                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                    int eventType = parser.getEventType();
                                    String tagName;
                                    if (eventType == XmlPullParser.START_TAG) {
                                        Log.d(TAG, "parser.getEventType() = " + eventType);
                                        tagName = parser.getName();
                                        if (!tagName.equals("item")) {
                                            Log.d(TAG, "getInstalledAppInfo(), tagName :" + tagName);
                                        }
                                        if ("item".equals(tagName)) {
                                            String PackageName = null;
                                            String AppName = null;
                                            String Version = null;
                                            boolean Preloaded = false;
                                            String ClassName = null;
                                            String ImageFileName = null;
                                            // Reads the children of one item until its closing
                                            // tag. Unrecognised child tags are passed over, and a
                                            // field that appears twice keeps its last value.
                                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                                if (parser.getEventType() == XmlPullParser.END_TAG
                                                        && parser.getName().equals("item")) {
                                                    break;
                                                }
                                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                                    String name = parser.getName();
                                                    if (name.equals("AppName")) {
                                                        AppName = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), appName :" + AppName);
                                                    } else if (name.equals("PackageName")) {
                                                        PackageName = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), packageName :" + PackageName);
                                                    } else if (name.equals("Version")) {
                                                        Version = parser.nextText().trim();
                                                        Log.d(TAG, "getInstalledAppInfo(), Version :" + Version);
                                                    } else if (name.equals("PreLoad")) {
                                                        // Only "true" in any letter case gives true. A
                                                        // missing PreLoad tag leaves it false.
                                                        Preloaded = Boolean.parseBoolean((parser.nextText().trim()));
                                                    } else if (name.equals("ClassName")) {
                                                        ClassName = parser.nextText().trim();
                                                    } else if (name.equals("ImageFileName")) {
                                                        ImageFileName = parser.nextText().trim();
                                                    }
                                                }
                                            }
                                            // Items without a non-empty PackageName are dropped.
                                            // Every other field may still be null.
                                            if (PackageName != null  && !PackageName.isEmpty()) {
                                                Log.d(TAG, AppName + ": Preloaded = " + Preloaded);
                                                WatchAppInfo wai = new WatchAppInfo(AppName, Version, PackageName,
                                                        Preloaded, ClassName, ImageFileName);
                                                appInfo.put(PackageName, wai);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "Nothing to parse; No input.");
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Every opened stream is closed even after an error. A failed close is
                        // logged and does not stop the others.
                        if (in != null) {
                            int size = in.size();
                            for (int j = 0; j < size; j++) {
                                FileInputStream inFileInputStream = in.get(j);
                                try {
                                    inFileInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            in.clear();
                        }
                    }
                }
            }
            else {
                Log.d(TAG, "Invalid device type; can't get installed app info.");
            }

            if (appInfo != null) {
                Log.d(TAG, "Installed App count: " + appInfo.size());
            } else {
                Log.d(TAG, "Empty lists.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }

        setAllInstalledGearPackages(appInfo);

        return appInfo;
    }

    @Override
    public boolean handleIfUninstallFromGearManager(String packagename) {
        final String callee = "handleIfUninstallFromGearManager";
        Log.d(TAG, callee + "(" + packagename + ")");

        String providerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, providerId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        String bPackageName = null;
        boolean returnVal = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {


            SharedPreferences.Editor edInstalledClock;
            SharedPreferences.Editor edInstalledWapp;

            Log.d(TAG, "No platform key check pref installed_clock_app, installed_wapp_app");

            // Every preference file name is prefixed with the model name, so each model keeps its
            // own lists.
            final SharedPreferences prefsInstalledClock =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_clock_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledWapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_wapp_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledFont =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_font_app", Context.MODE_PRIVATE);
            final SharedPreferences prefsInstalledTTSapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_tts_app", Context.MODE_PRIVATE);

            final SharedPreferences prefsInstalledIMEapp =
                    mContext.getSharedPreferences(modelName + "_" + "bnr_installed_ime_app", Context.MODE_PRIVATE);

            // "empty" marks an absent key. A stored value of "empty" is treated as absent too.
            String clockBpackageName = prefsInstalledClock.getString(packagename, "empty");
            String wappBpackageName = prefsInstalledWapp.getString(packagename, "empty");
            String fontBpackageName = prefsInstalledFont.getString(packagename, "empty");
            String ttsBpackageName = prefsInstalledTTSapp.getString(packagename, "empty");
            String imeBpackageName = prefsInstalledIMEapp.getString(packagename, "empty");

            // The first list holding the package wins, in this order: clock, wapp, font, tts, ime.
            if (!clockBpackageName.equals("empty")) {
                bPackageName = clockBpackageName;
            }
            else if (!wappBpackageName.equals("empty")) {
                bPackageName = wappBpackageName;
            }
            else if (!fontBpackageName.equals("empty")) {
                bPackageName = fontBpackageName;
            }
            else if (!ttsBpackageName.equals("empty")) {
                bPackageName = ttsBpackageName;
            }
            else if (!imeBpackageName.equals("empty")) {
                bPackageName = imeBpackageName;
            }


            if (bPackageName != null) {

                SharedPreferences prefsUninstallFrom = mContext.getSharedPreferences("uninstall_from_where",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edUninstallFrom = prefsUninstallFrom.edit();

                if (prefsUninstallFrom.contains(bPackageName)) {

                    Log.d(TAG, "Uninstall from Gear Manager case, removing shared pref entries");

                    int fromwhere = prefsUninstallFrom.getInt(bPackageName, 0);


                    // Only origin 2 (clock) and 3 (wapp) clean up. Any other value, including
                    // packages found in the font, tts or ime lists, changes nothing but still
                    // returns true.
                    if (fromwhere == 2) {

                        edInstalledClock = prefsInstalledClock.edit();
                        // The origin entry is removed and committed first, so it is gone even if
                        // the later edits fail.
                        edUninstallFrom.remove(bPackageName);
                        edUninstallFrom.commit();

                        edInstalledClock.remove(bPackageName);
                        edInstalledClock.remove(packagename);

                        // This is read from the preferences, not the editor. The pending removals
                        // are not visible until commit, so the master package name is still found.
                        String masterAppPackageName = prefsInstalledClock.getString(bPackageName
                                + "_master_app_packagename", "empty");
                        if (!masterAppPackageName.equals("empty")) {
                            edInstalledClock.remove(bPackageName + "_master_app_name");
                            edInstalledClock.remove(bPackageName + "_slave_app_name");
                            edInstalledClock.remove(bPackageName + "_master_app_packagename");
                            // The consumer key is stored under the master app's package name, not
                            // under bPackageName.
                            edInstalledClock.remove(masterAppPackageName + "_consumer_packagename");
                        }

                        edInstalledClock.commit();
                        Log.d(TAG, "Updated pref installed_clock_app");

                        SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences(
                                "bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                        // The default is read only and never modified, so the lookup is safe when
                        // the key is absent.
                        Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                        boolean sapDisconneted = false;

                        // A package listed in the checker set is reported with result 3. Otherwise
                        // result 1 is sent, which is logged as success.
                        for (String pkgName : set) {
                            if (pkgName.equals(bPackageName)) {

                                sapDisconneted = true;
                                onClockUninstallResultReceived(bPackageName, 3);
                                break;
                            }
                        }
                        if (!sapDisconneted) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onClockUninstallResultReceived(bPackageName, 1);
                        }
                    }
                    else if (fromwhere == 3) {

                        // Mirrors the clock branch, but works on the wapp preferences and calls
                        // the wapp callback.
                        edInstalledWapp = prefsInstalledWapp.edit();
                        edUninstallFrom.remove(bPackageName);
                        edUninstallFrom.commit();

                        edInstalledWapp.remove(bPackageName);
                        edInstalledWapp.remove(packagename);

                        String masterAppPackageName = prefsInstalledWapp.getString(bPackageName
                                + "_master_app_packagename", "empty");
                        if (!masterAppPackageName.equals("empty")) {
                            edInstalledWapp.remove(bPackageName + "_master_app_name");
                            edInstalledWapp.remove(bPackageName + "_slave_app_name");
                            edInstalledWapp.remove(bPackageName + "_master_app_packagename");
                            edInstalledWapp.remove(masterAppPackageName + "_consumer_packagename");
                        }

                        edInstalledWapp.commit();
                        Log.d(TAG, "Updated pref installed_wapp_app");

                        SharedPreferences prefsUninstallChecker = mContext.getSharedPreferences(
                                "bside_uninstall_finish_checker", Context.MODE_PRIVATE);
                        Set<String> set = prefsUninstallChecker.getStringSet("packageName", new HashSet<String>());
                        boolean sapDisconneted = false;

                        for (String pkgName : set) {

                            if (pkgName.equals(bPackageName)) {

                                sapDisconneted = true;
                                onWappUninstallResultReceived(bPackageName, 3);
                                break;
                            }
                        }
                        if (!sapDisconneted) {
                            Log.d(TAG, "Uninstall succeeded, notifying UI...");
                            onWappUninstallResultReceived(bPackageName, 1);
                        }
                    } else
                        Log.d(TAG, "Not sure whether this case exist, if yes exceptional method is required.");

                    returnVal = true;
                    Log.d(TAG, "Provider uninstalled and shared prefs entry removed for bPackage: " + bPackageName);
                }
            }
            else {
                Log.d(TAG, "bPackageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null, can't uninstall app.");
        }

        return returnVal;
    }

    @Override
    public void restorePMBackup() {

        Log.d(TAG, "restorePMBackup");

        restoreAutoUpdateGearAppsSetting();
    }
}
