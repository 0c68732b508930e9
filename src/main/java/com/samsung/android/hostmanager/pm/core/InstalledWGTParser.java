/*
 * Builds a map of the apps installed on a watch by reading up to five per-category XML lists
 * (clocks, web apps, fonts, TTS, IMEs) from a per-device folder in encrypted app storage.
 * getInstalledAppInfo opens the list files, parses each item under the setup manager's lock, and
 * caches the non-preloaded package names in a field as a side effect.
 * synchronizeWithSetupManagerFile copies that map into a shared-preferences file as per-package
 * keys. getAllInstalledGearPackages reruns the full parse and maps each non-preloaded package to a
 * host package through a second preferences file.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.model.WatchAppInfo;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstalledWGTParser {
    private static final String TAG = "GPM::" + InstalledWGTParser.class.getSimpleName();
    /**
     * Lock held for the whole read-and-write in synchronizeWithSetupManagerFile, so two syncs
     * never interleave their preference edits.
     */
    private final Object mutex = new Object();
    private String mDeviceId;
    /**
     * Package names from the last getInstalledAppInfo call whose item is not preloaded; null when
     * that call found nothing.
     */
    private List<String> mAllInstalledGearPackages;
    /**
     * Host package names found for mAllInstalledGearPackages; rebuilt by each
     * getAllInstalledGearPackages call.
     */
    private List<String> mAllInstalledGearHostPackages;

    public InstalledWGTParser(String deviceID) {
        mDeviceId = deviceID;
    }

    /**
     * Never returns null: a missing type becomes "" and any other value is trimmed, so callers can
     * test it with TextUtils.isEmpty.
     */
    public String getDeviceType(String deviceID) {
        String deviceType = StatusUtils.getDeviceType(deviceID);
        if(deviceType == null)
            deviceType = "";
        else
            deviceType = deviceType.trim();
        Log.i(TAG, "getDeviceType()-->" + deviceType);
        return deviceType;
    }

    public synchronized void synchronizeWithSetupManagerFile(PMConstant.TYPE type) {
        synchronized (mutex) {
            Log.i(TAG, "synchronizeWithSetupManagerFile - " + type);
            // Nothing is written, cleared or refreshed when this is null or empty, so an
            // unreadable list leaves the stored preferences as they were.
            HashMap<String, WatchAppInfo> installedGearAppInfo = getInstalledAppInfo(type);
            if (installedGearAppInfo!= null && !installedGearAppInfo.isEmpty()) {
                SharedPreferences.Editor editor;
                SharedPreferences gearSharedPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
                editor = gearSharedPref.edit();

                // For a full sync the whole preferences file is wiped first, so apps no longer in
                // any list lose their keys; single-type syncs only overwrite the keys of the apps
                // they read.
                if (type == PMConstant.TYPE.ALL) {
                    editor.clear();
                    editor.apply();
                }

                Set srcSet = installedGearAppInfo.entrySet();
                com.samsung.android.hostmanager.pm.log.Log.i(TAG, "synchronizeWithSetupManagerFile - size : " + srcSet.size());
                Iterator srcIter = srcSet.iterator();
                while (srcIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) srcIter.next();
                    if (entry == null)
                        continue;
                    String packageName = (String) entry.getKey();
                    if (TextUtils.isEmpty(packageName))
                        continue;

                    WatchAppInfo wai = (WatchAppInfo) entry.getValue();
                    if (wai == null)
                        continue;

                    String applicationName = wai.getAppName();
                    // The id is a fixed prefix plus the app name with all spaces removed, or the
                    // package name when there is no app name; for example an app named "My Watch"
                    // gives the prefix followed by "MyWatch".
                    String id = "http://yourdomain/";
                    if (applicationName == null) {
                        id += packageName;
                    } else {
                        id += applicationName.replaceAll(" ", "");
                    }
                    String versionName = wai.getVersionName();
                    // Both the raw version string and its converted form are stored, under
                    // _appVersionName and _appVersion.
                    String version = PMUtils.changeWGTVersionFormat(versionName);
                    boolean preloadStatus = wai.getPreloadStatus();
                    int packageType = wai.getAppType();

                    com.samsung.android.hostmanager.pm.log.Log.i(TAG,"synchronizeWithSetupManagerFile - app name :" + applicationName + " // versionName : " + versionName);

                    editor.putString(packageName + "_appId", id);
                    editor.putString(packageName + "_appVersionName", versionName);
                    editor.putString(packageName + "_appVersion", version);
                    editor.putInt(packageName + "_packageType", packageType);
                    // Any pending update version for this package is dropped, since the list now
                    // gives the installed version.
                    editor.remove(packageName + "_appUpdateVersionName");
                    editor.remove(packageName + "_appUpdateVersion");
                    editor.putString(packageName + "_installedAppName", applicationName);
                    // Preloaded apps are stored with _isNew false and _preload 1; every other app
                    // gets _isNew true and _preload 0.
                    if (preloadStatus) {
                        editor.putBoolean(packageName + "_isNew", false).putInt(packageName + "_preload", 1);
                    } else {
                        editor.putBoolean(packageName + "_isNew", true).putInt(packageName + "_preload", 0);
                    }
                }
                // All puts are committed in one apply, after the earlier clear has been applied,
                // and then the update app list is refreshed from the new values.
                editor.apply();
                PMUtils.refreshUpdateAppList();
            }
        }
    }

    /**
     * @param type get installed app info by type
     * @return installed apps keyed by package name, or null if none could be read
     */
    public HashMap<String, WatchAppInfo> getInstalledAppInfo(PMConstant.TYPE type) {
        // Stays null unless there is an app context, a non-empty model name, a setup manager and
        // at least one list file that could be opened.
        HashMap<String, WatchAppInfo> installedGearAppInfo = null;

        if (HMApplication.getAppContext() != null) {
            // The model name comes from the connected device of type "Gear", while the folder path
            // below uses mDeviceId.
            String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String gearModelname = getDeviceType(connectedDeviceId);

            if (!TextUtils.isEmpty(gearModelname)) {
                ArrayList<FileInputStream> fileInputStreamList = new ArrayList<FileInputStream>();
                ArrayList<String> fileList = new ArrayList<String>();
                ArrayList<String> openedFileList = new ArrayList<String>();

                // ALL adds the five lists in a fixed order: clock, wapp, font, tts, ime; any other
                // type adds none, which leaves the result null.
                switch (type) {
                    case CLOCK:
                        fileList.add("clocklist.xml");
                        break;

                    case WAPP:
                        fileList.add("wapplist.xml");
                        break;

                    case FONT:
                        fileList.add("fontlist.xml");
                        break;

                    case TTS:
                        fileList.add("ttslist.xml");
                        break;

                    case IME:
                        fileList.add("imelist.xml");
                        break;

                    case ALL:
                        fileList.add("clocklist.xml");
                        fileList.add("wapplist.xml");
                        fileList.add("fontlist.xml");
                        fileList.add("ttslist.xml");
                        fileList.add("imelist.xml");
                        break;

                    default:
                        break;
                }

                for (String internalFilePath : fileList) {
                    File filesDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir();
                    // Files are read from <files dir>/<mDeviceId>/<model name>/<list file>.
                    String directoryPath = filesDir.getAbsolutePath() + File.separator + mDeviceId + File.separator + gearModelname;
                    String filePath = directoryPath + File.separator + internalFilePath;

                    File file = new File(filePath);
                    // Files that are missing or fail to open are skipped; each opened stream and
                    // its file name are appended together, so index i matches in
                    // fileInputStreamList and openedFileList.
                    if (file.exists() && file.isFile()) {
                        FileInputStream fileInputStream;
                        try {
                            fileInputStream = new FileInputStream(filePath);
                            fileInputStreamList.add(fileInputStream);
                            openedFileList.add(internalFilePath);
                        } catch (FileNotFoundException fileNotFoundException) {
                            fileNotFoundException.printStackTrace();
                        }
                    }
                }

                SetupManager setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
                if (setupMgr != null) {
                    // Parsing holds the setup manager's monitor, so it does not overlap other code
                    // that locks the same object.
                    synchronized (setupMgr) {
                        try {
                            int streamSize = fileInputStreamList.size();
                            Log.i(TAG, "getInstalledAppInfo() , size =" + streamSize);
                            if (streamSize > 0) {
                                // Once at least one stream is open the result is a map, even if
                                // the files hold no valid items.
                                installedGearAppInfo = new HashMap<String, WatchAppInfo>();
                                XmlPullParser xpp = Xml.newPullParser();
                                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                                for (int i = 0; i < streamSize; i++) {
                                    // One parser is reused for every file; setInput resets it, and
                                    // a null encoding lets the parser detect it.
                                    xpp.setInput(fileInputStreamList.get(i), null);
                                    while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                                        int eventType = xpp.getEventType();
                                        if (eventType != XmlPullParser.START_TAG)
                                            continue;
                                        String name = xpp.getName();
                                        // Only START_TAG events named "item" begin a record; any
                                        // other tag at this level is passed over.
                                        if ("item".equals(name)) {
                                            String packageName = null;
                                            String appName = null, appVersion = null,
                                                    imageFileName = null, className = null;
                                            boolean preloaded = false;
                                            // Reads child tags until the matching </item> or the
                                            // end of the document; each nextText consumes a
                                            // child's text and its end tag.
                                            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                                                eventType = xpp.getEventType();
                                                if (eventType == XmlPullParser.END_TAG) {
                                                    name = xpp.getName();
                                                    if (name.equals("item")) {
                                                        break;
                                                    }
                                                }
                                                if (eventType != XmlPullParser.START_TAG)
                                                    continue;

                                                String tag = xpp.getName();
                                                if (tag.equals("AppName")) {
                                                    appName = xpp.nextText().trim();
                                                } else if (tag.equals("PackageName")) {
                                                    packageName = xpp.nextText().trim();
                                                } else if (tag.equals("Version")) {
                                                    appVersion = xpp.nextText().trim();
                                                } else if (tag.equals("PreLoad")) {
                                                    // Boolean.parseBoolean gives true only for "true" in
                                                    // any case; any other text, such as "1", counts as
                                                    // not preloaded.
                                                    preloaded = Boolean.parseBoolean(xpp.nextText().trim());
                                                } else if (tag.equals("ClassName")) {
                                                    className = xpp.nextText().trim();
                                                } else if (tag.equals("ImageFileName")) {
                                                    imageFileName = xpp.nextText().trim();
                                                }
                                            }
                                            // Items with no PackageName or an empty one are
                                            // dropped, since the package name is the map key.
                                            if (packageName != null && !packageName.isEmpty()) {
                                                Log.i(TAG, appName + ": Preloaded = " + preloaded);

                                                String filePath = openedFileList.get(i);
                                                String fileName = null;
                                                int packageType = -1;

                                                if(filePath != null) {
                                                    fileName = filePath;
                                                    // The list file name sets a list index, for example
                                                    // wapplist.xml gives 1, which the next switch turns
                                                    // into the stored type 2.
                                                    switch (fileName) {
                                                        case "clocklist.xml":
                                                            packageType = 0;
                                                            break;

                                                        case "wapplist.xml":
                                                            packageType = 1;
                                                            break;

                                                        case "fontlist.xml":
                                                            packageType = 2;
                                                            break;

                                                        case "ttslist.xml":
                                                            packageType = 3;
                                                            break;

                                                        case "imelist.xml":
                                                            packageType = 4;
                                                            break;
                                                    }
                                                }

                                                // Stored app type is the list index shifted by one; unknown lists get 0
                                                switch (packageType) {
                                                    case 0:	packageType = 1;
                                                        break;
                                                    case 1:	packageType = 2;
                                                        break;
                                                    case 2:	packageType = 3;
                                                        break;
                                                    case 3:	packageType = 4;
                                                        break;
                                                    case 4:	packageType = 5;
                                                        break;
                                                    default:packageType = 0;
                                                }

                                                WatchAppInfo watchAppInfo = new WatchAppInfo(appName,
                                                        appVersion,
                                                        packageName, preloaded,
                                                        className, imageFileName, packageType);
                                                // A package that appears in more than one list keeps
                                                // the entry from the list read last.
                                                installedGearAppInfo.put(packageName, watchAppInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Every opened stream is closed here, whether parsing ended normally
                            // or by an exception.
                            int streamSize = fileInputStreamList.size();
                            for (int i = 0; i < streamSize; i++) {
                                FileInputStream fileInputStream = fileInputStreamList.get(i);
                                try {
                                    fileInputStream.close();
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                            fileInputStreamList.clear();
                        }
                    }
                }
            }
        }
        // Runs on every call, so the cached package list always reflects this call's result,
        // including a reset to null.
        setAllInstalledGearPackages(installedGearAppInfo);
        return installedGearAppInfo;
    }

    /**
     * Keeps only packages whose item is not preloaded; a null or empty map sets the cache to null.
     */
    private void setAllInstalledGearPackages(HashMap<String, WatchAppInfo> installedPackages) {
        if (installedPackages != null && !installedPackages.isEmpty()) {
            Set packages = installedPackages.keySet();
            Iterator keyItr = packages.iterator();
            List<String> tempInstalledGearPackages = new ArrayList<String>();
            Log.i(TAG, " setAllInstalledGearPackages() size = " + packages.size());
            while (keyItr.hasNext()) {
                String packageName = (String) keyItr.next();
                WatchAppInfo watchAppInfo = (WatchAppInfo) installedPackages.get(packageName);
                boolean isPreloaded = watchAppInfo.getPreloadStatus();
                if (!isPreloaded) {
                    tempInstalledGearPackages.add(packageName);
                }
            }
            mAllInstalledGearPackages = tempInstalledGearPackages;
        } else {
            mAllInstalledGearPackages = null;
        }
    }

    /**
     * Both caches are cleared before a full parse, so a parse that finds nothing returns null
     * instead of an earlier result.
     */
    public List<String> getAllInstalledGearPackages() {
        mAllInstalledGearPackages = null;
        mAllInstalledGearHostPackages = null;
        getInstalledAppInfo(PMConstant.TYPE.ALL);
        if (mAllInstalledGearPackages != null && mAllInstalledGearPackages.size() > 0) {
            // Host lookup runs only when at least one non-preloaded package exists; otherwise the
            // method returns null, not an empty list.
            getHostPackageNames(mAllInstalledGearPackages);
        }
        return mAllInstalledGearHostPackages;
    }

    /**
     * Starts a new list each time, so host names from earlier calls never carry over.
     */
    private void getHostPackageNames(List<String> listOfGearPackages) {
        mAllInstalledGearHostPackages = new ArrayList<String>();
        for (String gearPackageNameTemp : listOfGearPackages) {
            checkAndAddInstalledGearHostPackagesFromSP(gearPackageNameTemp);
        }
    }

    private void checkAndAddInstalledGearHostPackagesFromSP(String gearPackageNameTemp) {
        SharedPreferences sPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
        // The watch package name is the key; an empty value means no host package is recorded, and
        // that package adds nothing to the list.
        String hostPackagetemp = sPref.getString(gearPackageNameTemp, "");
        if (!hostPackagetemp.equals("")) {
            mAllInstalledGearHostPackages.add(hostPackagetemp);
        }
    }
}
