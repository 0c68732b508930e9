package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GearPackageManager extends PackageManager {

    private final static String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    /**
     * Collects into the given set every package that already has an "_appId" key in this model's
     * wgt-only preference file. It reads the raw XML rather than SharedPreferences. It returns
     * with the set unchanged when there is no context or the file does not exist. On a parse or IO
     * error, entries added before the failure stay in the set.
     */
    private void setAllBPackageList(HashSet<String> appInPreference) {
        Log.d(TAG, "setAllBPackageList("+appInPreference+")");
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId,
                "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(this.mContext == null)
           this.mContext = HMApplication.getAppContext();

        if(mContext == null) {
            Log.d(TAG, "setAllBPackageList(), HMApplication context is null.");
            return;
        }

        // The files directory sits next to shared_prefs; strip the trailing "/files".
        String dataDir = mContext.getFilesDir().getAbsolutePath();
        // This relies on the path ending in "/files" (6 characters), e.g. "/data/data/pkg/files"
        // becomes "/data/data/pkg".
        String internalStoragePath = dataDir.substring(0, dataDir.length() - 6);

        String bPackageList = internalStoragePath + File.separator + "shared_prefs" + File.separator + deviceModelName
                + "_" + "bnr_installed_wgt_only_app" + ".xml";

        File xmlFile = new File(bPackageList);
        if (xmlFile == null || !xmlFile.exists()) {
            Log.d(TAG, "setAllBPackageList(), " + xmlFile.getAbsolutePath() + " is invalid input source.");
            return;
        }

        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(xmlFile));
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(inputStream);

            NodeList nodelist = doc.getElementsByTagName("map");
            // A shared-preferences XML file has one <map> root, so only its first match is used.
            Element element = (Element) nodelist.item(0);

            NodeList stringEntries = element.getElementsByTagName("string");
            int entriesCount = stringEntries.getLength();

            Log.d(TAG, "setAllBPackageList(), String entries count = "+entriesCount);

            for (int i = 0; i < entriesCount; i++) {
                Element eachApp = (Element) stringEntries.item(i);
                String appFlag = eachApp.getAttribute("name");
                Log.d(TAG, "setAllBPackageList(), appFlag: "+appFlag);

                // lastIndexOf strips only the final suffix, e.g. "a_appId_appId" becomes
                // "a_appId".
                if(appFlag != null && appFlag.endsWith("_appId"))
                    appInPreference.add(appFlag.substring(0, appFlag.lastIndexOf("_appId")));
            }
        }
         catch (ParserConfigurationException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (DOMException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (SAXException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } catch (IOException e) {
            Log.e(TAG, "setAllBPackageList(), "+e.getMessage());

        } finally{
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ex){
                    Log.e(TAG, "setAllBPackageList(), "+ex.getMessage());
                }
            }
        }
    }
    /**
     * Brings this model's wgt-only preference file in line with the apps currently reported by the
     * watch. All edits go through one editor and are committed together at the end.
     */
    @Override
    public void updateEntriesInInstalledWgtOnly() {
        Log.d(TAG, "updateEntriesInInstalledWgtOnly()");
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String deviceModelName = PrefUtils.getPreferenceWithFilename(mContext, connectedDeviceId,
         "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if(this.mContext == null)
           this.mContext = HMApplication.getAppContext();

        if(this.mContext == null) {
            Log.d(TAG, "updateEntriesInInstalledWgtOnly(), HMApplication context is null.");
            return;
        }

        HashMap<String, WatchAppInfo> xmlList = getInstalledAppInfo();

        if(xmlList != null){
            Log.d(TAG, "xmlList size :" + xmlList.size());
        }
        else{
            Log.d(TAG, "xmlList size is null");
        }

        // An empty or null list returns before any edit, so stale entries are left in place rather
        // than all removed.
        if (xmlList == null || xmlList.isEmpty()) {
            Log.d(TAG, "updateEntriesInInstalledWgtOnly(), Unable to get installed app info or, empty list.");
            return;
        }

        Set<Map.Entry<String, WatchAppInfo>> allEntries = xmlList.entrySet();
        HashSet<String> appInPreference = new HashSet<String>();

        // From here the set means "recorded but not yet matched". Matched packages are removed in
        // the loop, and whatever remains is treated as no longer on the watch.
        setAllBPackageList(appInPreference);

        // 1. Apps which are installed should never be removed.
        // 2. App installed on b side -but uninstalled on a side- should be removed.

        SharedPreferences.Editor ed = mContext.getSharedPreferences(deviceModelName + "_" + "bnr_installed_wgt_only_app", 0).edit();

        // Host-side package names recorded per watch package, one preference file per package type.
        SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_clock_app", 0);

        SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_wapp_app", 0);

        SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_font_app", 0);

        SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_tts_app", 0);

        SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(deviceModelName
                + "_" + "bnr_installed_ime_app", 0);

        for (Map.Entry<String, WatchAppInfo> eachEntry : allEntries) {
            if ((eachEntry == null) || TextUtils.isEmpty(eachEntry.getKey()))
                continue;

            String appName;

            WatchAppInfo info = eachEntry.getValue();
            String pckName = eachEntry.getKey();

            // This reads the stored file, not the uncommitted changes held in ed.
            SharedPreferences prefs = HMApplication.getAppContext().getSharedPreferences(deviceModelName
                    + "_" + "bnr_installed_wgt_only_app", 0);

            // Despite its name, this holds the recorded update version. Non-null means later
            // versions go into the update keys instead of the base keys.
            appName = prefs.getString(pckName + "_appUpdateVersion", null);

            boolean entryStatus = appInPreference.contains(pckName);
            Log.d(TAG, info + ", entryStatus = "+entryStatus);

            if (info != null) {
                String versionName = info.getVersionName();
                String versionCode = changeWGTVersionFormat(versionName);

                // For an already recorded package, only the version keys are refreshed. Its id,
                // name and preload flags are kept.
                if(entryStatus){

                    if(appName != null) {
                        ed.putString(pckName + "_appUpdateVersion", versionCode);
                        ed.putString(pckName + "_appUpdateVersionName", versionName);
                    }
                    else {
                        ed.putString(pckName + "_appVersionName", versionName);
                        ed.putString(pckName + "_appVersion", versionCode);
                    }

                    appInPreference.remove(pckName);
                    continue;
                }

                String installedAppName = info.getAppName();
                String uniqueId = null;
                if (installedAppName == null) {
                    // The id falls back to the package name. Otherwise it uses the app name with
                    // spaces removed, e.g. "My App" gives ".../MyApp".
                    uniqueId = "http://yourdomain/" + pckName;
                } else {
                    uniqueId = "http://yourdomain/" + installedAppName.replaceAll(" ", "");
                }
                boolean isPreload = info.getPreloadStatus();

                String hPackageName = null;
                String hPackageNameClock = prefsInstalledClock.getString(pckName, "empty");
                String hPackageNameWapp = prefsInstalledWapp.getString(pckName, "empty");
                String hPackageNameFont = prefsInstalledFont.getString(pckName, "empty");
                String hPackageNameTTSapp = prefsInstalledTTSapp.getString(pckName, "empty");
                String hPackageNameIMEapp = prefsInstalledIMEapp.getString(pckName, "empty");

                // The first type that has a host package wins, in this order: clock, wapp, font,
                // tts, ime. A stored value of "empty" counts as absent.
                if (!hPackageNameClock.equals("empty")) {
                    hPackageName = hPackageNameClock;
                } else if (!hPackageNameWapp.equals("empty")) {
                    hPackageName = hPackageNameWapp;
                } else if (!hPackageNameFont.equals("empty")) {
                    hPackageName = hPackageNameFont;
                } else if (!hPackageNameTTSapp.equals("empty")) {
                    hPackageName = hPackageNameTTSapp;
                } else if (!hPackageNameIMEapp.equals("empty")) {
                    hPackageName = hPackageNameIMEapp;
                }

                // If the matching host-side package is installed on this device, no wgt-only entry
                // is written for the watch package.
                if ( hPackageName != null && CommonUtils.isInstalledApplication(mContext,hPackageName)) {
                    continue;
                }

                ed.putString(pckName + "_appId", uniqueId);
                ed.putString(pckName + "_appVersionName", versionName);
                ed.putString(pckName + "_appVersion", versionCode);
                ed.putString(pckName + "_installedAppName", installedAppName);
                // Preloaded apps are never flagged as new.
                if (isPreload) {
                    ed.putBoolean(pckName + "_isNew", false);
                    ed.putInt(pckName + "_preload", 1);
                }
                else
                {
                    ed.putBoolean(pckName + "_isNew", true);
                    ed.putInt(pckName + "_preload", 0);
                }
            }
        }


       int count = appInPreference.size();
        if( count > 0){

            // Packages listed in this string set keep their entries even when the watch no longer
            // reports them.
            SharedPreferences prefDummy = mContext.getSharedPreferences("dummy_apk_installed",
                    Context.MODE_PRIVATE);
            Set<String> dummyInstalledPkgList = prefDummy.getStringSet("packageName", new HashSet<String>());

            for (String pName : appInPreference) {
                if(!dummyInstalledPkgList.contains(pName)){
                   Log.d(TAG, "updateEntriesInInstalledWgtOnly(), "+pName+" is no more installed on watch side.");

                    // This removes every key this file may hold for the package, including
                    // "_previous_preload", which this method never writes.
                    ed.remove(pName + "_appId");
                    ed.remove(pName + "_isNew");
                    ed.remove(pName + "_appVersion");
                    ed.remove(pName + "_appVersionName");
                    ed.remove(pName + "_installedAppName");
                    ed.remove(pName + "_preload");
                    ed.remove(pName + "_previous_preload");
                    ed.remove(pName + "_appUpdateVersion");
                    ed.remove(pName + "_appUpdateVersionName");
                }
            }
        }

        // commit writes synchronously, so every put and remove above lands in one write.
        ed.commit();
    }

    /**
     * Type 0 gives all five list files and 1 to 5 give a single file. Any other value gives a
     * one-element array holding null.
     */
    private String[] getPathsByPackageType(int packageType) {
        String[] paths;

        if (packageType == 0) {
            paths = new String[]{"clocklist.xml", "wapplist.xml", "fontlist.xml", "ttslist.xml", "imelist.xml"};
        } else {
            paths = new String[1];

            switch (packageType) {
                case 1:
                    paths[0]="clocklist.xml";
                    break;
                case 2:
                    paths[0]="wapplist.xml";
                    break;
                case 3:
                    paths[0]="fontlist.xml";
                    break;
                case 4:
                    paths[0]="ttslist.xml";
                    break;
                case 5:
                    paths[0]="imelist.xml";
                    break;
            }
        }

        Log.d(TAG, "getPathsByPackageType, result ["+ Arrays.toString(paths) +"] for packageType ["+packageType+"]");

        return paths;
    }
    /**
     * When this is null, the methods above fill it lazily from the application context.
     */
    private Context mContext;

    @Override
    public HashMap<String, WatchAppInfo> getInstalledAppInfo() {
        return getInstalledAppInfo(0);
    }


}
