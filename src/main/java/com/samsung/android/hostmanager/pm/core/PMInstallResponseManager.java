/*
 * Handles the phone-side work that follows a package install response from the watch. For each
 * JSON item it records the installed app in encrypted per-type preferences, writes the setting
 * file and icons sent with it, adds or updates the app's entry in a per-type XML list, and
 * notifies the UI and any registered result receivers. Pending install requests live in the
 * "dummy_apk_installed" preferences: a "requestId" string set plus keys built from each id with
 * suffixes such as "_filepath" or "_isNew". removeDummyData, handleReservedAppInstallation and
 * handleWappsInstallFailure each take ids out of that set and remove the same family of keys. Most
 * methods switch on PMUtils.getPackageType, where 1 is clock, 2 watch app, 3 font, 4 TTS and 5
 * IME.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.br.RestoreInstallManager;
import com.samsung.android.hostmanager.br.WatchAppsInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.jsoncontroller.WebStorePrivilegeClass;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SendPostRequestForPermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless singleton. Every method reads what it needs from its arguments, preferences, files or
 * other managers, so calls need no set-up and can come in any order.
 */
public class PMInstallResponseManager {

    private final static String TAG = "PM::" + PMInstallResponseManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialised, which happens on
     * the first getInstance call. JVM class initialisation makes that creation happen once, even
     * when threads race.
     */
    private static class SingleTonHolder {
        public static final PMInstallResponseManager INSTANCE = new PMInstallResponseManager();
    }

    /**
     * Private so that only the holder can create the instance.
     */
    private PMInstallResponseManager() {
    }

    public static PMInstallResponseManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Reads "isremovable" as a Boolean. If the lookup, the cast or the unboxing throws, the
     * exception is logged and the default true is returned, so a missing or malformed flag counts
     * as removable.
     */
    private boolean getRemovable(JSONObject item) {
        boolean isRemovable = true;
        try {
            isRemovable = (Boolean) JSONUtil.fromJSON(item, "isremovable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemovable;
    }

    /**
     * Reads "errorcode". The (int) cast on an Object is a cast to Integer followed by unboxing, so
     * a value of any other type throws ClassCastException and the method returns 0.
     */
    public int getErrorCode(JSONObject item) {
        int errorcode = 0;
        try {
            errorcode = (int) JSONUtil.fromJSON(item, "errorcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorcode;
    }

    /**
     * Unlike the JSONUtil.fromJSON readers, this returns null when the key is absent. org.json's
     * getString turns non-string values into their string form. Callers in updateSetupManagerXml
     * replace a null with a default such as "male" or "unused".
     */
    private String getStringFromJsonData(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Path containment check used before writing any file whose name comes from the JSON item.
     * Both paths are made canonical first, so ".." segments and symlinks are resolved before the
     * prefix test. The appended separator keeps a sibling such as "/files2/a" from matching the
     * directory "/files", and it also rejects the directory itself. An IOException during
     * canonicalisation returns false, which callers treat as a rejected name.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads "supportAOD". Any failure to read or unbox it leaves the default false. Only the clock
     * branch of updateSetupManagerXml uses the value.
     */
    private boolean getAODSupported(JSONObject item) {
        boolean isAODSupported = false;;
        try {
            isAODSupported = (Boolean) JSONUtil.fromJSON(item, "supportAOD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAODSupported;
    }

    /**
     * Reads "nodisplay" as a String. If the stored value is not a String, for example a JSON
     * boolean, the cast throws and the literal "false" is kept.
     */
    private String getNoDisplay(JSONObject item) {
        String noDisplay = "false";
        try {
            noDisplay = (String) JSONUtil.fromJSON(item, "nodisplay");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noDisplay;
    }

    /**
     * Copies what is known about a pending request into the type-specific "bnr_installed_*"
     * preference file. pref must be the pending-request store, in which the key requestId holds
     * the source package name (or a store URL) that the request was made for. isNew affects only
     * the TTS pre-list flag. Unknown package types write nothing.
     */
    public void updatePMPref(JSONObject item, SharedPreferences pref, boolean isNew) {
        Log.i(TAG, "updatePMPref()");
        int packageType = PMUtils.getPackageType(item);
        String packageName = (String) JSONUtil.fromJSON(item, "packagename");
        String requestId = (String) JSONUtil.fromJSON(item, "reqId");
        String appName = (String) JSONUtil.fromJSON(item, "appname");
        // "empty" is the sentinel for a missing key, both here and in the other preference reads
        // in this class.
        String oldPackageName = pref.getString(requestId, "empty");
        String masterAppName = pref.getString(requestId + "_master_app_name", "empty");
        String masterPackageName = pref.getString(requestId + "_master_app_packagename", "empty");
        String masterDeeplink = pref.getString(requestId + "_master_app_deeplink", "empty");
        String isPreLoadedList;
        // The recorded source can be a store URL rather than a package name. Only the prefix is
        // tested, and it changes how widget-only data is written below.
        boolean isGalaxyStoreUrl = oldPackageName.startsWith("http://yourdomain/");
        SharedPreferences appsPref = null;
        SharedPreferences.Editor editor = null;

        // A new install is stored with a pre-loaded flag of "false" and any other install with
        // "true". The flag is written only for TTS packages (type 4).
        if(isNew) {
            isPreLoadedList = "false";
        } else {
            isPreLoadedList = "true";
        }

        // 1: clock, 2: watch app, 3: font, 4: TTS, 5: IME
        switch (packageType) {
            case 1:
                appsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_clock_app"), 0);
                break;

            case 2:
                appsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), 0);
                break;

            case 3:
                appsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_font_app"), 0);
                break;

            case 4:
                appsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_tts_app"), 0);
                break;

            case 5:
                appsPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_ime_app"), 0);
                break;

            default:
                Log.i(TAG, "updatePMPref()-->No need to save unknown group-app.");
                break;
        }

        if(appsPref != null) {
            // Reverse lookup: an existing entry keyed by the installed package name gives the
            // phone app it was paired with earlier.
            String oldAppName = appsPref.getString(packageName, "empty");
            boolean isOldAppInstalled;

            if(!"empty".equals(oldAppName)) {
                isOldAppInstalled = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), oldAppName);
            }else {
                Log.i(TAG, "updatePMPref(), New entry in installed_xxxx_app pref.");
                isOldAppInstalled = false;
            }

            // Checks whether the package named by the pending request is installed on the phone. A
            // URL source will not match an installed package.
            boolean isRequestedAppInstalled = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), oldPackageName);
            editor = appsPref.edit();

            // Keeps the earlier pairing when its phone app is still installed but the requested
            // source is not. Example: the stored pair is "w.pkg" -> "p.old", "p.old" is installed
            // and "p.req" is not, so only "p.old" -> "w.pkg" is written. In every other case both
            // directions are written: "p.req" -> "w.pkg" and "w.pkg" -> "p.req".
            if(isOldAppInstalled && !isRequestedAppInstalled){
                editor.putString(oldAppName, packageName);
                if(isGalaxyStoreUrl){
                    // For a URL-sourced request, the widget-only preferences get the value 7 under
                    // packageName + "_preload". handleWappsInstallFailure reads and restores the
                    // same key.
                    SharedPreferences wgtinfoPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), 0);
                    SharedPreferences.Editor wgtinfoPrefEdit = wgtinfoPref.edit();
                    wgtinfoPrefEdit.putInt(packageName + "_preload", 7);
                    wgtinfoPrefEdit.apply();
                }
            } else {
                editor.putString(oldPackageName, packageName);
                editor.putString(packageName, oldPackageName);
            }

            // Master/slave details are stored under request-id keys while the request is pending.
            // Here they are copied to keys of the installed package, plus a reverse
            // "_consumer_packagename" link from the master, so either side can find the other.
            if(!masterPackageName.equals("empty")){
                editor.putString(packageName + "_master_app_name", masterAppName);
                editor.putString(packageName + "_slave_app_name", appName);
                editor.putString(packageName + "_master_app_packagename", masterPackageName);
                editor.putString(packageName + "_master_app_deeplink", masterDeeplink);
                editor.putString(masterPackageName + "_consumer_packagename", packageName);
            }

            if(packageType == 4){
                editor.putString(packageName + "_pre_list_flag", isPreLoadedList);
            }

            // All puts go out in one apply(), which writes to memory at once and to disk in the
            // background.
            editor.apply();
            Log.i(TAG, "handleWappsInstallResultResponse()-->edited pref for packageType = " + packageType);
        }
    }

    /**
     * Deletes the pending record for one request id after a successful install. Keys for the
     * source package, the request id and every suffix are removed. Temporary files are not deleted
     * here.
     */
    public void removeDummyData(String requestId) {
        Log.i(TAG, "removeDummyData() : " + requestId);

        SharedPreferences dummyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", 0);
        SharedPreferences.Editor dummyPrefEdit = dummyPref.edit();
        // Android does not allow the set returned by getStringSet to be modified, so its names are
        // copied into a new HashSet that is edited and written back.
        Set<String> dummys = dummyPref.getStringSet("requestId", new HashSet<String>());
        Set<String> dummysForUpdate = new HashSet<String>();

        for (String name : dummys) {
            Log.i(TAG, "removeDummyData()-->name: " + name + " in [set_origin] updating to [set_update]");
            dummysForUpdate.add(name);
        }

        Log.i(TAG, "removeDummyData()-->Installation success and dummy count = " + dummysForUpdate.size());

        String sourcePackageName;
        String signatureFilePath;
        String backupFilePath;

        // The set is rewritten only when it holds the id. If the id is absent, the suffixed keys
        // below are still removed.
        if (dummysForUpdate.contains(requestId)) {
                dummysForUpdate.remove(requestId);
                dummyPrefEdit.putStringSet("requestId", dummysForUpdate);
        }

        sourcePackageName = dummyPref.getString(requestId, "empty");
        signatureFilePath = dummyPref.getString(requestId + "_signature_filepath", "empty");
        backupFilePath = dummyPref.getString(requestId + "_backup_filepath", "empty");
        dummyPrefEdit.remove(requestId);
        // The source package name is itself a key in this store, so it is removed alongside the
        // request-id keys. When no source was recorded this removes the key "empty".
        dummyPrefEdit.remove(sourcePackageName);
        dummyPrefEdit.remove(requestId + "_from");
        dummyPrefEdit.remove(requestId + "_isNew");
        dummyPrefEdit.remove(requestId + "_master_app_name");
        dummyPrefEdit.remove(requestId + "_master_app_packagename");
        dummyPrefEdit.remove(requestId + "_master_app_deeplink");
        dummyPrefEdit.remove(requestId + "_filepath");

        // The signature and backup path keys are removed only when a value was recorded under
        // them.
        if(!signatureFilePath.equals("empty")){
            dummyPrefEdit.remove(requestId + "_signature_filepath");
        }

        if(!backupFilePath.equals("empty")){
            dummyPrefEdit.remove(requestId + "_backup_filepath");
        }

        dummyPrefEdit.apply();
    }

    /**
     * Writes the setting file delivered with an install. The file name comes from
     * "settingfilename" and the text from "settingfiledata". A null name, or the literal string
     * "null", means there is no setting file and nothing is written.
     */
    public void handleSettingFile(JSONObject item) {
        String settingFileName = (String) JSONUtil.fromJSON(item, "settingfilename");
        String macAddress = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if(settingFileName != null && !settingFileName.equals("null")) {
            Context hostContext_setting = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
            // The directory is the encrypted context's files dir plus CommonUtils.getAddressPath
            // and the device type of the connected watch. handleImageResource builds a similar
            // path, but under the plain application context's files dir.
            String settingDirPath = hostContext_setting.getFilesDir().getPath() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + StatusUtils.getDeviceType(macAddress);
            String installedSettingFilePath = settingDirPath + File.separator + settingFileName;
            String installedSettingFileData = (String) JSONUtil.fromJSON(item, "settingfiledata");
            Log.i(TAG, "handleSettingFile() installedSettingFileData: " + installedSettingFileData);

            if(installedSettingFilePath != null) {
                File file = new File(installedSettingFilePath);
                // Rejects names that leave the setting directory. For example, "../x" resolves
                // outside it, so the method returns without writing.
                if (!isInsideDirectory(new File(settingDirPath), file)) {
                    Log.e(TAG, "handleSettingFile() invalid setting file name: " + settingFileName);
                    return;
                }
                FileOutputStream fos = null;
                try {
                    // FileOutputStream truncates an existing file, so a reinstall replaces the old
                    // setting data. getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    fos = new FileOutputStream(file);
                    fos.write(installedSettingFileData.getBytes());
                } catch (IOException ie) {
                    ie.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            // The stream is flushed and closed in finally, so it is released even
                            // after a failed write. Close errors are only logged.
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }


    /**
     * Saves app icons sent with an install. In multi-favorite mode two parallel arrays hold file
     * names and Base64 data, and each image is written to the root of the app's files dir.
     * Otherwise a single Base64 image is written as className + ".png" under the per-device
     * directory, and a notification-app broadcast may follow.
     */
    public void handleImageResource(JSONObject item) {

        boolean isMultiFavorite = (boolean) JSONUtil.fromJSON(item, "ismultifavorite");
        String className = (String) JSONUtil.fromJSON(item, "classname");
        String notiPrivilege = (String) JSONUtil.fromJSON(item, "notiprivilege");
        String macAddress = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String packageName = (String) JSONUtil.fromJSON(item, "packagename");
        String appName = (String) JSONUtil.fromJSON(item, "appname");
        Log.i(TAG, "handleImageResource() isMultiFavorite : " + isMultiFavorite);

        if(isMultiFavorite) {
            String[] arrayImageName = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(item, "imagenamearray"));
            String[] arrayImageData = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(item, "imagedataarray"));
            // The loop count comes from the name array, and the data array is indexed in parallel,
            // so the two arrays must have the same length and order. A null data array skips every
            // entry.
            int length = arrayImageName != null ? arrayImageName.length : 0;
            byte[] imageBytes;
            for (int i = 0; i < length; i++) {
                if (arrayImageData != null) {
                    File filesDir = HMApplication.getAppContext().getFilesDir();
                    // A bad name skips only its own entry; the remaining images are still written.
                    if (arrayImageName[i] == null || !isInsideDirectory(filesDir, new File(filesDir, arrayImageName[i]))) {
                        Log.e(TAG, "handleImageResource() invalid image name: " + arrayImageName[i]);
                        continue;
                    }
                    // Base64.DEFAULT accepts standard Base64 with line breaks. Malformed input
                    // makes Base64.decode throw IllegalArgumentException, which is not caught in
                    // this method.
                    imageBytes = Base64.decode(arrayImageData[i], Base64.DEFAULT);
                    FileOutputStream outputStream = null;

                    try {
                        // openFileOutput writes into getFilesDir(), the same directory the
                        // containment check used. MODE_PRIVATE truncates any existing file of that
                        // name.
                        outputStream = HMApplication.getAppContext().openFileOutput(arrayImageName[i], Context.MODE_PRIVATE);
                        outputStream.write(imageBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }
        } else {
            String imageData = (String) JSONUtil.fromJSON(item, "imagedata");
            String deviceType = StatusUtils.getDeviceType(macAddress);

            String path = HMApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;

            File dir = new File(path);
            // mkdir creates only the last level, so the files dir and address-path parents must
            // already exist. If it fails, opening the output stream below throws an IOException,
            // which is caught and logged.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The name className + ".png" matches the ImageFileName element written by
            // updateSetupManagerXml and the icon name given to NotificationApp below.
            File fileWapp = new File(dir, className + ".png");
            if (!isInsideDirectory(dir, fileWapp)) {
                Log.e(TAG, "handleImageResource() invalid class name: " + className);
                return;
            }

            byte[] imageBytes;
            imageBytes = Base64.decode(imageData, Base64.DEFAULT);
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(fileWapp);
                outputStream.write(imageBytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the exact string "true" triggers the broadcast. The NotificationApp carries the
            // package, the app name, Integer.MAX_VALUE and the icon file name just written.
            if ("true".equals(notiPrivilege)) {
                Intent i = new Intent("android.intent.action.GEAR_APP_ADDED");
                i.putExtra("gearapp", true);
                i.putExtra("notiapp", new NotificationApp(packageName, appName, Integer.MAX_VALUE, className + ".png"));
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
            }
        }
    }

    /**
     * Records a non-clock install in that type's XML list and returns whether an existing entry
     * for the package was found and the file then saved without error. A new entry returns false,
     * and so does any exception. Clock packages (type 1) are passed to
     * PMResultSender.handleWatchfaceInstallResultRes instead, and the method returns false for
     * them. Type 4 (TTS) entries also get an IsInstalled element set to "true".
     */
    public boolean updateSetupManagerXml(JSONObject item) {
        boolean dirty = false;

        int packageType = PMUtils.getPackageType(item);
        String macAddress = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String appName = (String) JSONUtil.fromJSON(item, "appname");
        String className = (String) JSONUtil.fromJSON(item, "classname");
        String settingFileName = (String) JSONUtil.fromJSON(item, "settingfilename");
        String appType = (String) JSONUtil.fromJSON(item, "apptype");
        String version = (String) JSONUtil.fromJSON(item, "version");
        String pushPrivilege = (String) JSONUtil.fromJSON(item, "pushprivilege");
        String notiPrivilege = (String) JSONUtil.fromJSON(item, "notiprivilege");
        String packageName = (String) JSONUtil.fromJSON(item, "packagename");
        String appCategory = (String) JSONUtil.fromJSON(item, "appcategory");
        String familyName = getStringFromJsonData(item,"familyname");
        String voiceType = getStringFromJsonData(item,"voicetype");
        boolean isAODSupported = getAODSupported(item);
        boolean pushPrivilegeBool = "true".equalsIgnoreCase(pushPrivilege);
        boolean isRemovable = getRemovable(item);
        String noDisplay = getNoDisplay(item);
        boolean isNewAppEntry = true;
        File file = null;
        String wFileName = null;
        BufferedInputStream in = null;
        // May be null. Only the clock branch checks it; the XML branch does not use it.
        IPackageManager ipmm = PMUtils.getPMInstance(macAddress);

        Log.i(TAG, "updateSetupManagerXml()-->" + packageType + "(UNKNOWN_APP = 0, CLOCK_APP = 1, WATCH_APP = 2, FONT_APP = 3, TTS_APP = 4, IME_APP = 5) was installed.");

        // Maps each package type to its XML file: wapplist, fontlist, ttslist or imelist. Type 0
        // leaves wFileName null.
        switch (packageType) {
            case 1:
                if(ipmm != null) {
                    PMResultSender.getInstance(ipmm).handleWatchfaceInstallResultRes(macAddress, appName, packageName, className,
                            settingFileName, version, appCategory, pushPrivilegeBool, isAODSupported);
                }
                break;

            case 2:
                wFileName = "wapplist.xml";
                break;

            case 3:
                wFileName = "fontlist.xml";
                break;

            case 4:
                wFileName = "ttslist.xml";
                break;

            case 5:
                wFileName = "imelist.xml";
                break;

            default:
                break;
        }

        if(packageType != 1){
            try {
                file = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), wFileName, macAddress));
                boolean exists = file.exists();

                // A missing list file is created with only an empty root element for its type
                // (Wapp, Font, Tts or Ime), so the parse below has a document to work on.
                if(!exists) {
                    FileOutputStream fos = null;
                    String rootNode = null;
                    try {
                        fos = HMApplication.getAppContext().openFileOutput(wFileName, Context.MODE_PRIVATE | Context.MODE_APPEND);

                        switch (packageType) {
                            case 2:
                                rootNode = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Wapp></Wapp>";
                                break;
                            case 3:
                                rootNode = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Font></Font>";
                                break;
                            case 4:
                                rootNode = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tts></Tts>";
                                break;
                            case 5:
                                rootNode = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Ime></Ime>";
                                break;
                            default:
                                Log.i(TAG, "updateSetupManagerXml()-->Application with unknown group can not be updated to xml file.");
                        }
                        // exists is reused as "a document is available to parse". It becomes true
                        // only when a root element was written, so an unknown type skips parsing
                        // and saving.
                        if(rootNode == null) {
                            exists = false;
                        }else {
                            exists = true;
                            fos.write(rootNode.getBytes());
                        }
                    } catch (IOException ie){
                        Log.i(TAG, "updateSetupManagerXml() Exception : " + ie.toString());
                        ie.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if(exists){
                    in = new BufferedInputStream(new FileInputStream(file));
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = dbFactory.newDocumentBuilder();
                    Document doc = builder.parse(in);
                    NodeList nodeList = doc.getElementsByTagName("item");
                    int length = nodeList.getLength();
                    Log.i(TAG, "updateSetupManagerXml()-->NodeList size = " + length);
                    Element target;
                    Node tmp;

                    // Scans every item and does not stop at the first match, so duplicate entries
                    // for the same package are all updated.
                    for(int i = 0; i < length; i++) {
                        tmp = nodeList.item(i);
                        if(tmp != null){
                            target = (Element) tmp;
                            // An item without a PackageName child makes tmp null, and the
                            // NullPointerException it causes is caught by the generic handler
                            // below. The method then returns false and saves nothing.
                            tmp = target.getElementsByTagName("PackageName").item(0);
                            if(packageName.equals(tmp.getTextContent())){
                                isNewAppEntry = false;
                                dirty = true;
                                // TTS entries carry an IsInstalled flag. It is set to "true", and
                                // the element is created when the item lacks it.
                                if(packageType == 4){
                                    Node isInstalledTag = target.getElementsByTagName("IsInstalled").item(0);
                                    if(isInstalledTag != null){
                                        isInstalledTag.setTextContent("true");
                                        Log.i(TAG, "updateSetupManagerXml()-->IsInstalled tag was updated for app: " + packageName);
                                    } else {
                                        Element isInstalledElement = doc.createElement("IsInstalled");
                                        isInstalledElement.setTextContent("true");
                                        target.appendChild(isInstalledElement);
                                        Log.i(TAG, "updateSetupManagerXml()-->IsInstalled tag was added for app: " + packageName);
                                    }
                                }
                                Element versionNode = null;
                                // versionNode ends up null when the item has no Version child, and
                                // a Version element carrying the new version is appended in that
                                // case.
                                if (target.getElementsByTagName("Version") != null) {
                                    versionNode = (Element) target.getElementsByTagName(
                                            "Version").item(0);
                                    Log.i(TAG, "VersionNode is existed.");
                                } else {
                                    Log.i(TAG, "VersionNode is not existed.");
                                }
                                if (versionNode == null) {
                                    Element setupVersion = doc
                                            .createElement("Version");
                                    setupVersion.setTextContent(version);
                                    target.appendChild(setupVersion);
                                    Log.i(TAG,
                                            "create Version Node and set Text Conetent :"
                                                    + version);
                                } else if (Long.parseLong(PMUtils.changeWGTVersionFormat(version)) > Long.parseLong(PMUtils.changeWGTVersionFormat(versionNode.getTextContent()))) {
                                    Log.i(TAG,
                                            "change the version :" + version + ":: prevoius version :" + versionNode
                                                    .getTextContent());
                                    versionNode.setTextContent(version);
                                }
                            }
                        }
                    }

                    // No item matched the package, so a new item is appended under the type's root
                    // element. The root is found by tag name, and a file without that root element
                    // logs and adds nothing.
                    if(isNewAppEntry) {
                        Log.i(TAG, "isNewAppEntry value:" + isNewAppEntry);
                        target = null;

                        switch (packageType) {
                            case 2:
                                target = (Element) doc
                                        .getElementsByTagName("Wapp").item(0);
                                break;
                            case 3:
                                target = (Element) doc
                                        .getElementsByTagName("Font").item(0);
                                break;
                            case 4:
                                target = (Element) doc
                                        .getElementsByTagName("Tts").item(0);
                                break;
                            case 5:
                                target = (Element) doc
                                        .getElementsByTagName("Ime").item(0);
                                break;
                            default:
                                Log.i(TAG, "updateSetupManagerXml()-->Application with unknown group can not be updated to xml file.");
                        }

                        if (target == null) {
                            Log.i(TAG, "Unable to acquire root while inserting newly installed app-->" + packageName);
                        } else {
                            // Every new item starts with AppName, PackageName, ClassName, Version,
                            // ImageFileName, SettingFileName, PushPrivilege and NotiPrivilege, in
                            // that order. Type-specific elements follow.
                            Element setupItem = doc.createElement("item");
                            target.appendChild(setupItem);

                            Element setupAppname = doc.createElement("AppName");
                            setupAppname.setTextContent(appName);
                            setupItem.appendChild(setupAppname);

                            Element setupPackageName = doc.createElement("PackageName");
                            setupPackageName.setTextContent(packageName);
                            setupItem.appendChild(setupPackageName);

                            Element setupClassname = doc.createElement("ClassName");
                            setupClassname.setTextContent(className);
                            setupItem.appendChild(setupClassname);

                            Element setupVersion = doc.createElement("Version");
                            setupVersion.setTextContent(version);
                            setupItem.appendChild(setupVersion);

                            Element setupImagename = doc.createElement("ImageFileName");
                            // Matches the icon file name that handleImageResource writes.
                            setupImagename.setTextContent(className + ".png");
                            setupItem.appendChild(setupImagename);

                            Element setupSettingfilename = doc.createElement("SettingFileName");
                            setupSettingfilename.setTextContent(settingFileName);
                            setupItem.appendChild(setupSettingfilename);

                            Element setupPushprivilege = doc.createElement("PushPrivilege");
                            setupPushprivilege.setTextContent(pushPrivilege);
                            setupItem.appendChild(setupPushprivilege);

                            Log.i(TAG, "[wapps] set notipri for " + className + " -> " + notiPrivilege);
                            Element notificationPrivilege = doc.createElement("NotiPrivilege");
                            notificationPrivilege.setTextContent(notiPrivilege);
                            setupItem.appendChild(notificationPrivilege);

                            // Fonts start with IsShown "false". Watch apps store the "apptype"
                            // string as IsAppWidget and get PreCheckSettingsCondition "false".
                            if(packageType == 3){
                                Element isShown = doc.createElement("IsShown");
                                isShown.setTextContent("false");
                                setupItem.appendChild(isShown);
                            } else if(packageType == 2) {
                                Element isAppwidget = doc.createElement("IsAppWidget");
                                isAppwidget.setTextContent(appType);
                                setupItem.appendChild(isAppwidget);
                            }

                            if(packageType == 2){
                                Element isPreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
                                isPreCheckSettingsCondition.setTextContent("false");
                                setupItem.appendChild(isPreCheckSettingsCondition);
                            }

                            // Every entry added here gets PreLoad "false".
                            Element preLoadedList = doc.createElement("PreLoad");
                            preLoadedList.setTextContent("false");
                            setupItem.appendChild(preLoadedList);

                            // Only watch apps carry IsRemovable, NoDisplay and IsHidden.
                            // IsRemovable and NoDisplay come from the item (defaults true and
                            // "false" from the helpers), and IsHidden starts "false".
                            if(packageType == 2){
                                Element isRemovableNode = doc.createElement("IsRemovable");
                                isRemovableNode.setTextContent(String.valueOf(isRemovable));
                                setupItem.appendChild(isRemovableNode);

                                Element noDisplayNode = doc.createElement("NoDisplay");
                                noDisplayNode.setTextContent(noDisplay);
                                setupItem.appendChild(noDisplayNode);

                                Element isHiddenNode = doc.createElement("IsHidden");
                                isHiddenNode.setTextContent("false");
                                setupItem.appendChild(isHiddenNode);
                            }

                            // Every type gets an AppCategory, defaulting to "none" for TTS and
                            // "unused" for the others. TTS also gets IsInstalled "true" and a
                            // VoiceType defaulting to "male". Fonts also get a FamilyName
                            // defaulting to "unused".
                            switch (packageType) {
                                case 2:
                                    if (appCategory == null) {
                                        appCategory = "unused";
                                    }
                                    Element setupAppCategory = doc.createElement("AppCategory");
                                    setupAppCategory.setTextContent(appCategory);
                                    setupItem.appendChild(setupAppCategory);
                                    break;
                                case 4:
                                    if (appCategory == null) {
                                        appCategory = "none";
                                    }
                                    Element ttsCategory = doc.createElement("AppCategory");
                                    ttsCategory.setTextContent(appCategory);
                                    setupItem.appendChild(ttsCategory);

                                    Element isInstalledNode = doc.createElement("IsInstalled");
                                    isInstalledNode.setTextContent("true");
                                    setupItem.appendChild(isInstalledNode);

                                    if(voiceType == null){ voiceType = "male"; }
                                    Element ttsVoiceType = doc.createElement("VoiceType");
                                    ttsVoiceType.setTextContent(voiceType);
                                    setupItem.appendChild(ttsVoiceType);
                                    break;
                                case 3:
                                    if (appCategory == null) {
                                        appCategory = "unused";
                                    }
                                    Element fontsCategory = doc.createElement("AppCategory");
                                    fontsCategory.setTextContent(appCategory);
                                    setupItem.appendChild(fontsCategory);

                                    if (familyName == null) {
                                        familyName = "unused";
                                    }
                                    Element fontsFamilyName = doc.createElement("FamilyName");
                                    fontsFamilyName.setTextContent(familyName);
                                    setupItem.appendChild(fontsFamilyName);
                                    break;
                                case 5:
                                    if (appCategory == null) {
                                        appCategory = "unused";
                                    }
                                    Element imeCategory = doc.createElement("AppCategory");
                                    imeCategory.setTextContent(appCategory);
                                    setupItem.appendChild(imeCategory);
                                    break;
                                default:
                                    Log.i(TAG, "updateSetupManagerXml()-->Application-Category with unknown category can not be updated to xml file.");
                                    break;
                            }
                        }

                        if(packageType == 2) {
                            new MyAppsSetup(appName, packageName, className, className + ".png", settingFileName
                                    , Boolean.parseBoolean(appType), false, false, version, appCategory, isRemovable,
                                    Boolean.parseBoolean(pushPrivilege), Boolean.parseBoolean(notiPrivilege),
                                    Boolean.parseBoolean(noDisplay), Boolean.parseBoolean("false"));
                        }
                    }

                    // The whole DOM is serialised back over the list file. This happens after
                    // every successful parse, whether or not anything changed.
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer transformer = tf.newTransformer();
                    DOMSource source = new DOMSource(doc);
                    StreamResult result = new StreamResult(file);
                    transformer.transform(source, result);
                }
            } catch (ParserConfigurationException e) {
                dirty = false;
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (DOMException e) {
                dirty = false;
                Log.e(TAG, "DOMException e = " + e);
            } catch (Exception e) {
                dirty = false;
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // The input stream is closed only here. Parsing has finished before the transform
                // rewrites the same file.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dirty;
    }

    /**
     * Tells listeners that a package finished installing. During a restore (from_where 4 or a
     * restore already in progress), the matching type's result receiver gets a placeholder info
     * object. Only its package name is real; the other fields are "unused" or false. Whatever the
     * path, a broadcast carrying the package name follows: ACTION_WATCH_INSTALLED for clocks and
     * ACTION_WAPP_IS_INSTALLED for every other type.
     */
    public void refreshUI(JSONObject item){

        Log.i(TAG, "refreshUI()");

        String packageName = (String) JSONUtil.fromJSON(item, "packagename");
        String macAddress = PMUtils.getConnectedMACAddress();
        IPackageManager ipmm = PMUtils.getPMInstance(macAddress);
        Intent broadcast;
        int fromWhere = (int) JSONUtil.fromJSON(item, "from_where");
        int packageApp = PMUtils.getPackageType(item);
        // from_where 4: restore
        if(fromWhere == 4 || RestoreInstallManager.mRestoreInstallProgress) {
            Log.i(TAG, "Package (" + packageName + ") was successfully restored.");
            switch (packageApp) {
                case 2:
                    // Receivers are called only when both the package manager and the receiver
                    // exist; otherwise the restore notice is silently dropped.
                    if(ipmm != null && PMResultSender.getInstance(ipmm).getWappsInstallResultReceiver() != null) {
                        WatchAppsInfo wappInfo = new WatchAppsInfo("unused", packageName, "unused", "unused", "unused",
                                false, false, false,  "unused", "unused",
                                false);
                        PMResultSender.getInstance(ipmm).getWappsInstallResultReceiver().onWappsInstallResultReceived(true, wappInfo);
                    }
                    break;
                case 1:
                    if(ipmm != null && PMResultSender.getInstance(ipmm).getClockInstallResultReceiver() != null) {
                        ClocksSetup clockInfo = new ClocksSetup("unused", packageName, "unused",
                                "unused", "unused",false, "unused", false,
                                "unused", "unused", false,  false);
                        PMResultSender.getInstance(ipmm).getClockInstallResultReceiver().onClockInstallResultReceived(true, clockInfo);
                    }
                    break;
                case 3:
                    if(ipmm != null && PMResultSender.getInstance(ipmm).getFontInstallResultReceiver() != null) {
                        FontsInfo fontsInfo = new FontsInfo("unused", packageName, "unused",
                                "unused","unused", false,  "unused",
                                false, "unused");
                        PMResultSender.getInstance(ipmm).getFontInstallResultReceiver().onFontInstallResultReceived(true, fontsInfo);
                    }
                    break;
                case 4:
                    if(ipmm != null && PMResultSender.getInstance(ipmm).getTTSInstallResultReceiver() != null) {
                        TTSAppsInfo ttsInfo = new TTSAppsInfo("unused", packageName, "unused", "unused", "unused",
                                "unused",false,  false,
                                "unused");
                        PMResultSender.getInstance(ipmm).getTTSInstallResultReceiver().onTTSInstallResultReceived(true, ttsInfo);
                    }
                    break;
                // IME packages have no restore receiver, so only the broadcast below is sent.
                case 5:
                    break;
                default:
                    Log.i(TAG, "Unknown application group (PackageName-->" + packageName +")");
                    break;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);

        // The broadcast is sent for restores and normal installs alike.
        switch (packageApp) {
            case 1:
                broadcast = new Intent("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
                broadcast.putExtras(bundle);
                break;
            default:
                broadcast = new Intent("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED");
                broadcast.putExtras(bundle);
                break;
        }
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcast);
    }

    /**
     * Clears every pending request left in "dummy_apk_installed" for the given device. For each id
     * it deletes a leftover consumer file and the temporary signature.zip, removes all the id's
     * keys, and removes the source package's widget data. The id set is then written back without
     * them. RemoteException comes from the package-manager calls.
     */
    public void handleReservedAppInstallation(String macAddress) throws RemoteException {

        Log.i(TAG, "handleReservedAppInstallation()");
        SharedPreferences dummyPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", 0);
        Set<String> dummys = dummyPref.getStringSet("requestId", new HashSet<String>());
        Set<String> dummysForUpdate = new HashSet<String>();
        String sourcePackageName;
        String requestID;
        String consumerBackuperFilePath;
        String consumerFilePath;

        // A copy is made because the set returned by getStringSet must not be modified.
        for (String name : dummys) {
            Log.i(TAG, "name: " + name + " in [set_origin] update to [set_update]");
            dummysForUpdate.add(name);
        }

        IPackageManager ipmm = PMUtils.getPMInstance(macAddress);
        int count = dummysForUpdate.size();
        Log.i(TAG, "handleReservedAppInstallation(), dummy count = " + count);

        if(count > 0) {
            SharedPreferences.Editor dummyPrefEdit = dummyPref.edit();

            // Iterates the original set while removing ids from the copy. This avoids a
            // ConcurrentModificationException and ends with an empty set.
            for(Iterator<String> it = dummys.iterator(); it.hasNext();) {
                requestID = it.next();
                // A "_filepath" entry that is still present means the consumer file for this
                // request was never cleaned up, so it is deleted here.
                consumerFilePath = dummyPref.getString(requestID + "_filepath", "empty");

                if(!consumerFilePath.equals("empty")){
                    Log.i(TAG, "Consumer file was not deleted as processDisconnected() was called before saving app data.");
                    File consumerFile = new File(consumerFilePath);
                    if(consumerFile.exists()){
                        if(!consumerFile.delete()) {
                            Log.i(TAG, "handleReservedAppInstallation(), Unable to delete previously used consumer file.");
                        }
                    }
                }

                sourcePackageName = dummyPref.getString(requestID, "empty");
                consumerBackuperFilePath = dummyPref.getString(requestID + "_backup_filepath", "empty");
                if(null != ipmm){


                    // Despite its name, macAddress2 holds the device type, which the signature and
                    // temporary-path lookups take.
                    String macAddress2 = ipmm.getDeviceType(macAddress);
                    String mySignatureFilePath = ipmm.getSignatureFilePath(sourcePackageName, macAddress2);

                    // The signature key is removed based on the path the package manager reports
                    // for the source package, not on the stored "_signature_filepath" value.
                    if(mySignatureFilePath != null && !mySignatureFilePath.equals("empty")){
                        dummyPrefEdit.remove(requestID + "_signature_filepath");
                    }

                    String tempDir = ipmm.getTemporaryPath(macAddress2, mySignatureFilePath, "signature.zip");

                    if(tempDir != null) {
                        File signatureFile = new File(tempDir);
                        if(signatureFile.exists()){
                            if(!signatureFile.delete()) {
                                Log.i(TAG, "handleReservedAppInstallation(), Unable to delete temporary signature file.");
                            }
                        }
                    }
                }

                // These removals run for every id, even when no package manager exists for the
                // device.
                Log.i(TAG, "dummy apk uninstalled before install watch-side installation, do nothing.");
                dummysForUpdate.remove(requestID);
                dummyPrefEdit.remove(sourcePackageName);
                dummyPrefEdit.remove(requestID);
                dummyPrefEdit.remove(requestID + "_from");
                dummyPrefEdit.remove(requestID + "_filepath");
                dummyPrefEdit.remove(requestID + "_isNew");
                dummyPrefEdit.remove(requestID + "_master_app_name");
                dummyPrefEdit.remove(requestID + "_master_app_packagename");
                dummyPrefEdit.remove(requestID + "_master_app_deeplink");
                dummyPrefEdit.remove(requestID + "_backup_filepath");

                if(!consumerBackuperFilePath.equals("empty")){
                    Log.i(TAG, "handleReservedAppInstallation() backupFilePath :" + consumerBackuperFilePath);
                    dummyPrefEdit.remove(requestID + "_backup_filepath");
                }

                // Removes the source package's widget data with false as the last argument.
                // handleWappsInstallFailure passes true for a new provider app.
                PMUtils.removeWgtData(macAddress, sourcePackageName, false);
            }

            // Every id was removed from the copy in the loop, so an empty set is stored, together
            // with all the key removals, in a single apply.
            dummyPrefEdit.putStringSet("requestId", dummysForUpdate);
            dummyPrefEdit.apply();
        }
    }

    /**
     * Asks the watch to resend its lists after an install. Clock packages trigger the clock
     * requests, watch apps the app requests, and any other type triggers both.
     */
    public void sendMessageForRecover(String macAddress, JSONObject item) {
        int packageType = PMUtils.getPackageType(item);

        Log.i(TAG, "sendMessageForRecover packageType : " + packageType);
        switch (packageType) {
            case 1:
                sendClockAppReq(macAddress);
                break;
            case 2:
                sendWappReq(macAddress);
                break;
            default:
                sendClockAppReq(macAddress);
                sendWappReq(macAddress);
                break;
        }
    }

    /**
     * Always requests the clock list first. The follow-up is a create-watchface-list request when
     * ClockUtils.isWC1 is true for the device, and a clock-order request otherwise. All three go
     * through sendNotSecureMessage.
     */
    private void sendClockAppReq (String macAddress) {

        JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKSLIST_REQ, macAddress);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        if(ClockUtils.isWC1(macAddress)) {
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CREATE_WATCHFACE_LIST_REQ, macAddress);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        } else {
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, macAddress);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
    }

    /**
     * Requests the watch-app list and then the app order, in that order.
     */
    private void sendWappReq (String macAddress) {

        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPPSLIST_REQ, macAddress);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APPS_ORDER_REQ, macAddress);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Cleans up after a failed watch-app install and reports it. It takes the request out of the
     * pending set. It removes the request's keys and the backup directory, and restores or removes
     * widget-only provider data. The downloaded file is deleted and, for a new install, the
     * provider app is removed. The failure is then reported according to installType, the update
     * retry count is cleared, and the package manager's auto-update result is set. Everything
     * after the set copy runs only when a package manager exists for macAddress.
     */
    public void handleWappsInstallFailure(String requestId, String packageName, String macAddress, int result, int installType, int errorParam) {
        Log.i(TAG, "handleWappsInstallFailure(" + requestId + ", " + packageName + ", " + macAddress + ", " + result + ", " + installType + "," + errorParam +")" );

        Set<String> dummys;
        Set<String> dummysForUpdate;

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("dummy_apk_installed", 0);
        SharedPreferences.Editor editor = pref.edit();

        // A request with no recorded "_isNew" counts as a first install.
        boolean isNew = pref.getBoolean(requestId + "_isNew", true);
        // "update_fail_count" holds a retry count keyed by package name. It is cleared below only
        // for updates (isNew false).
        SharedPreferences retryCount = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor countEditor = retryCount.edit();
        IPackageManager ipmm = PMUtils.getPMInstance(macAddress);

        dummys = pref.getStringSet("requestId", new HashSet<String>());
        dummysForUpdate = new HashSet<String>();

        for (String name : dummys) {
            Log.i(TAG, "handleWappsInstallFailure()-->name: " + name + " in [set_origin] updating to [set_update]");
            dummysForUpdate.add(name);
        }

        // Same copy-and-remove of the id as in removeDummyData. The put lands on disk only through
        // the apply further down.
        if (dummysForUpdate.contains(requestId)) {
                dummysForUpdate.remove(requestId);
                editor.putStringSet("requestId", dummysForUpdate);
        }

        if (ipmm != null) {
            String sourcePackageName = pref.getString(requestId, "empty");
            String filePath = pref.getString(requestId + "_filepath", "empty");
            String signatureFilePath = pref.getString(requestId + "_signature_filepath", "empty");
            String backupFilePath = pref.getString(requestId + "_backup_filepath", "empty");
            // The whole "PM_backup" directory under the encrypted files dir is deleted, not only
            // this request's backup file.
            String backupFileDir = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator + "PM_backup";

            PMUtils.deleteBackupFile(backupFileDir);

            editor.remove(requestId);
            editor.remove(sourcePackageName);
            editor.remove(requestId + "_from");
            editor.remove(requestId + "_isNew");
            editor.remove(requestId + "_master_app_name");
            editor.remove(requestId + "_master_app_packagename");
            editor.remove(requestId + "_master_app_deeplink");
            editor.remove(requestId + "_filepath");

            if(!signatureFilePath.equals("empty")){
                editor.remove(requestId + "_signature_filepath");
            }

            if(!backupFilePath.equals("empty")){
                editor.remove(requestId + "_backup_filepath");
            }

            // Pending-request removals are committed here, before the widget-only and notification
            // handling.
            editor.apply();
            SharedPreferences wgtpref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), 0);
            // 1: widget-only provider app, 0: normal app
            int condition = 1;
            String appId = wgtpref.getString(packageName + "_appId", "empty");
            boolean isGalaxyStoreUrl = sourcePackageName.startsWith("http://yourdomain/");

            if(appId.equals("empty") && !isGalaxyStoreUrl) {
                condition = 0;
            }

            // The source package still being installed on the phone decides whether the downloaded
            // file is deleted and which package name the auto-update response names.
            boolean isOldAppInstalled = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), sourcePackageName);

            if(condition != 0){
                Log.i(TAG, "wgtOnly case, install failed: hPackageName = " + sourcePackageName + ", bPackageName = " + packageName);

                SharedPreferences.Editor wgtEditor = wgtpref.edit();
                boolean isProviderAppNew;

                // A non-boolean "_isNew" value makes getBoolean throw ClassCastException, and the
                // provider app is then treated as new.
                try{
                    isProviderAppNew = wgtpref.getBoolean(packageName + "_isNew", true);
                }catch (ClassCastException e){
                    e.printStackTrace();
                    isProviderAppNew = true;
                }

                // For an update that is not install type 4 and not a restore after reset, the
                // preload value saved under "_previous_preload" (default -1) is put back into
                // "_preload" and the saved copy removed. A new provider app whose source is not
                // installed has its widget data removed instead.
                if(!isProviderAppNew && installType != 4 && !RestoreInstallManager.mRestoreAfterReset){
                    int previousLoadedVal = wgtpref.getInt(packageName + "_previous_preload", -1);
                    wgtEditor.putInt(packageName + "_preload", previousLoadedVal);
                    wgtEditor.remove(packageName + "_previous_preload");
                } else if(!isOldAppInstalled && isProviderAppNew){
                    PMUtils.removeWgtData(macAddress, packageName, true);
                }

                wgtEditor.apply();

                // Install type 1 also sends a store callback for the widget-only package, with the
                // file path and the code 1987.
                if(installType == 1){
                    PMResultSender.getInstance(ipmm).sendCallbackMessageToGalaxyStore(packageName, null, filePath, -1, 0, 1987);
                }
            }

            // When the source app is on the phone, the downloaded file at "_filepath" is deleted.
            // For a first install the provider app is also removed, and its widget data too when a
            // signature path was recorded.
            if(isOldAppInstalled) {
                if(!filePath.equals("empty")){
                    File apkFile = new File(filePath);
                    if(apkFile.exists()){
                        if(apkFile.delete()){
                            FileDeleteLog.i(TAG, "file is deleted at: " + apkFile.getAbsolutePath());
                        }
                    }
                }
                if(isNew) {
                    if (!signatureFilePath.equals("empty")) {
                        PMUtils.removeWgtData(macAddress, sourcePackageName, false);
                    }
                    PMUninstallResponseManager.getInstance().removeProviderApp(sourcePackageName);
                }
            }

            String tempNotiMs = null;

            // For install type 1 the error code reported is errorParam when it is non-zero and
            // result is 0 or 2, and result otherwise. Example: result 0 and errorParam 7100 give
            // 7100, while result -1005 and errorParam 0 give -1005.
            if (installType == 1) {
                int notiFailError = 0;
                if (errorParam != 0 && (result == 0 || result == 2)) {
                    notiFailError = errorParam;
                } else {
                    notiFailError = result;
                }

                // Results -1000, -1002, -1005 and -1006, or an errorParam from 7000 to 9999 other
                // than 9029, also send a log request to the watch and convert the code. Example:
                // errorParam 7100 becomes convertErrorCodeForSM(7100), which is -17100 when the
                // conversion applies.
                if (result == -1000
                        || result == -1002
                        || result == -1006
                        || result == -1005
                        || (errorParam != 0
                        && errorParam != 9029
                        && errorParam >= 7000
                        && errorParam <= 9999)) {
                    JSONObject jsonObject;
                    jsonObject = MsgUtil.toJSON(PMMessage.MGR_SAP_LOG_REQ);
                    JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
                    if(errorParam != 0){
                        notiFailError = convertErrorCodeForSM(errorParam);
                    } else {
                        notiFailError = convertErrorCodeForSM(result);
                    }
                }
                Log.i(TAG, "Install fail : result " + result + " // " + errorParam + " // " + notiFailError);


                // When errorParam is 9029, neither store callback is sent. Otherwise the failure
                // goes out twice, with the codes 1982 and 1981, for the package the manager
                // reports as installing.
                if (errorParam != 9029) {
                    PMResultSender.getInstance(ipmm).sendCallbackMessageToGalaxyStore(ipmm.getInstallingPackageName(), null
                            , null, -1, notiFailError, 1982);
                    PMResultSender.getInstance(ipmm).sendCallbackMessageToGalaxyStore(ipmm.getInstallingPackageName(), null
                            , null, -1, notiFailError, 1981);
                }
            } else if (installType != 4 && !RestoreInstallManager.mRestoreInstallProgress) {
                if (installType == 6) {
                    Log.i(TAG, "Install From Auto Update falied");
                } else {
                    if(isNew) {
                        tempNotiMs = HMApplication.getAppContext().getResources().getString(R.string.watch_app_install_fail);
                    } else {
                        tempNotiMs = HMApplication.getAppContext().getResources().getString(R.string.watch_app_upate_fail);
                        countEditor.remove(packageName);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("notiMessage", tempNotiMs);
                    Intent broadcast = new Intent("com.samsung.android.gearoplugin.ACTION_INSTALL_FAIL_B_SIDE");
                    broadcast.putExtras(bundle);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcast);
                }
            } else {
                if (PMResultSender.getInstance(ipmm).getWappsInstallResultReceiver() != null) {
                    PMResultSender.getInstance(ipmm).getWappsInstallResultReceiver().onWappsInstallFailed(packageName, macAddress);
                }
            }

            // The retry count is cleared only for updates, and the removal is committed with this
            // apply.
            if(isNew) {
                Log.i(TAG, "No need to remove update retry entry for first installation of app.");
            } else {
                countEditor.remove(packageName);
            }
            countEditor.apply();

            // For every result except -1002, -402 and -401, the response names the source package
            // when it is still installed and the new package otherwise. errorParam 9029 also sets
            // that package as the installing one and passes (2, 1) instead of (1, 2). The three
            // listed results pass (0, 2), naming the source package for a normal app and the new
            // package for a widget-only one.
            if (result != -1002
                    && result != -402
                    && result != -401) {
                String targetPackageName = packageName;
                if(isOldAppInstalled) {
                    targetPackageName = sourcePackageName;
                }

                if(errorParam == 9029) {
                    ipmm.setInstallingPackageName(targetPackageName);
                }

                ipmm.autoUpdateInstallResponse(targetPackageName, errorParam == 9029 ? 2 : 1, errorParam == 9029 ? 1 : 2);
            } else {
                ipmm.autoUpdateInstallResponse(condition == 0 ? sourcePackageName : packageName, 0, 2);
            }

            // The installing flag is cleared and the retail-mode notification turned on after
            // every failure handled here.
            CompanionAppManager.getInstance().setInstalling(false);
            CompanionAppManager.getInstance().setRetailModeNotification(true);
        }
    }

    /**
     * When both CommonUtils checks pass, every code is moved to -10000 or below. Negative codes
     * are shifted down by 10000 and the others are negated after adding 10000. Examples: -1005
     * gives -11005, 7100 gives -17100 and 0 gives -10000. When either check fails the code is
     * returned unchanged.
     */
    private int convertErrorCodeForSM(int notiFailError) {
        if(CommonUtils.isAvailableSamsungAppsVersion(HMApplication.getAppContext(), 420301110) &&
                CommonUtils.isSamsungMembersInstalled(HMApplication.getAppContext())) {
            if (notiFailError < 0) {
                notiFailError = notiFailError - 10000;
            } else {
                notiFailError = -(notiFailError + 10000);
            }
        }
        return notiFailError;
    }

    /**
     * Sends the permission list of a store app to the server through SendPostRequestForPermission.
     * The request takes the "reason" value (0 when it cannot be read as an int), the privilege
     * display and description strings joined by "||", the acl as the apps URL, and the
     * login-required flag. An API server URL and access token are added only when the stored login
     * condition is true.
     */
    public void handlePermissionForWebstore(JSONObject item, String acl, boolean isLoginRequired, String macAddress){

        int connect;
        try {
            connect = (int) JSONUtil.fromJSON(item, "reason");
        } catch (Exception e) {
            connect = 0;
            e.printStackTrace();
        }

        JSONArray privileges = (JSONArray) JSONUtil.fromJSON(item, "privilege_list");
        List<WebStorePrivilegeClass> webStorePrivileges = new ArrayList<WebStorePrivilegeClass>();
        // A missing "privilege_list" leaves the list empty, and entries that are not JSON objects
        // are skipped. Both joined strings are then empty or cover only the parsed entries.
        if(privileges != null) {
            for (int i = 0; i < privileges.length(); i++) {
                try {
                    JSONObject jsonObject = privileges.getJSONObject(i);
                    webStorePrivileges.add(new WebStorePrivilegeClass(jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        int length = webStorePrivileges.size();
        int j;
        StringBuilder permissionGroupLevel = new StringBuilder();
        StringBuilder permissionLabel = new StringBuilder();

        // Joins the fields with "||" and no trailing separator: A, B, C gives "A||B||C". The last
        // element is appended after the loop when at least one privilege parsed.
        for (j = 0; j < length - 1; j++) {
            permissionGroupLevel.append(webStorePrivileges.get(j).getDisplay());
            permissionGroupLevel.append("||");
            permissionLabel.append(webStorePrivileges.get(j).getDescription());
            permissionLabel.append("||");
        }
        if (length > 0) {
            permissionGroupLevel.append(webStorePrivileges.get(j).getDisplay());
            permissionLabel.append(webStorePrivileges.get(j).getDescription());
        }

        SendPostRequestForPermission sf = new SendPostRequestForPermission();

        sf.setGearAppsUrl(acl);
        sf.setConnect(String.valueOf(connect), macAddress);
        sf.setPermissionGroupLebel(permissionGroupLevel.toString());
        sf.setPermissionLabel(permissionLabel.toString());
        sf.setLoginRequired(isLoginRequired);
        SharedPreferences watchMgrSharedPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
        boolean loginCondition = watchMgrSharedPrefs.getBoolean("login_condition",false);

        String apiServerUrl = null;
        String accessToken = null;

        // Without a stored login condition the API server URL and access token stay null and are
        // passed on as null.
        if(loginCondition) {
            apiServerUrl = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),macAddress, "scs_pref_HM", "api_server_url");
            accessToken = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(),macAddress, "scs_pref_HM", "access_token");
        }

        sf.setAcl(apiServerUrl);
        sf.setAccessToken(accessToken);

        // The request is built in full before this call, which passes the application context and
        // the device address.
        sf.sendSetPermissionToServer(HMApplication.getAppContext(), macAddress);
    }
}
