/*
 * Does the phone-side cleanup after a wearable reports that an app uninstall succeeded or failed,
 * and starts that cleanup for an uninstall request carried in JSON. handleUninstallHostAppRequest
 * stores an origin code per package in the "uninstall_from_where" preferences.
 * handleWappsUninstallSuccess and handleWappsUninstallFailure later read that code to choose which
 * per-type preferences, list XML files and setup state to clean. The cleanup is split across
 * helpers: updateAppListOnUninstalled edits the list XML and the installed-app preferences,
 * removeWgtData deletes stored package files, and removeProviderApp asks the system to delete the
 * matching phone app. Results go out through the caller's Handler, the setup handler,
 * PMResultSender and broadcasts. One shared instance holds the repository used to drop backup-list
 * entries.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.model.IRepository;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.WidgetUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton class to manage the uninstallation related responses from Wearable device.
 */
public class PMUninstallResponseManager {
    private static final String TAG = "PM::" + PMUninstallResponseManager.class.getSimpleName();
    /**
     * Repository used at the end of handleWappsUninstallSuccess to remove the package from the
     * backup app list; one instance serves every caller because the class is a singleton.
     */
    private final IRepository mIRepository = new IRepository();

    /**
     * Lazy holder idiom: the JVM initializes INSTANCE the first time getInstance touches this
     * nested class, and class initialization is thread-safe, so exactly one manager is built
     * without explicit locking.
     */
    private static class SingleTonHolder {
        public static final PMUninstallResponseManager INSTANCE = new PMUninstallResponseManager();
    }

    /**
     * Private so that the holder's INSTANCE is the only manager that can exist.
     */
    private PMUninstallResponseManager() {
    }

    public static PMUninstallResponseManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Runs the origin-based cleanup first, then handles a companion app. The phone companion is
     * removed only when a name is present and CommonUtils says packageName consumes it. The
     * literal string "null" counts as no name, the same as a Java null. uiUpdateReqd is passed on
     * as the isFromGear flag. That flag decides whether the handler message carries
     * UIUpdateRequired and whether the store callbacks on the reserved path are sent. Any
     * exception from either step is caught and printed here, so callers never see a failure.
     */
    public void handleUninstallSuccess(final Handler mICHMHandler, String packageName, String nodeID, boolean uiUpdateReqd, String companionPackageName) {
        try {
            /* Handle App specific stuff */
            handleWappsUninstallSuccess(mICHMHandler, packageName, nodeID, uiUpdateReqd);
            if (companionPackageName != null && !companionPackageName.equals("null")) {
                if (CommonUtils.isConsumerOfCompanion(HMApplication.getAppContext(), packageName, companionPackageName)) {
                    removeProviderApp(companionPackageName);
                } else {
                    Log.i(TAG, "handleUninstallSuccess : is not consumer of this companion");
                }
            } else {
                Log.i(TAG, "handleUninstallSuccess : Companion_packageName is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This function is to remove watchface related data
     * after watchface is successfully uninstalled on wearable device.
     *
     * @param packageName
     * @param nodeId
     */
    private void handleWatchfaceUninstallSuccess(String packageName, String nodeId){
        // Returns early if no setup manager exists for the node. Otherwise it deletes the cached
        // preview image and then removes the first matching entry from both clocklist.xml and the
        // setup manager's clock order.
        Log.i(TAG, "handleWatchfaceUninstallSuccess() - packageName : "+packageName);
        SetupManager setupMgr = ManagerUtils.getSetupMgr(nodeId);
        if (setupMgr == null) {
            Log.e(TAG, "setupManager is null!!!");
            return;
        }
        // Per-device clock list XML path; it is read and, on a match, rewritten below.
        String path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", nodeId);
        // The cached image is named after the package, so package "a.b" maps to the cache folder
        // path followed directly by "a.b.png". The folder path must therefore already end with a
        // separator.
        String imgfullpath = ClockUtils.getClockRscCacheFolderFullPath(HMApplication.getAppContext(), nodeId) + packageName+ ".png";
        File img = new File(imgfullpath);
        // A failed delete, for example when no image was cached, is logged but does not stop the
        // list cleanup. The following "Cache deleted" line is logged in both cases.
        if (!img.delete()) {
            FileDeleteLog.i(TAG, "Cache deleted fail :" + imgfullpath);
        }
        FileDeleteLog.i(TAG, "Cache deleted:" + imgfullpath);
        // A read or write error is caught here. If readClockListXML throws, the clock order in the
        // setup manager is left unchanged.
        try {
            ArrayList<ClocksSetup> clocksSetupList = ClockUtils.readClockListXML(path);
            if(clocksSetupList==null){
                Log.e(TAG, "clocksSetupList is null!!!");
                return;
            }
            // The break right after remove ensures the for-each loop never continues over a list
            // it has just changed. Only the first entry with this package name is removed.
            for (ClocksSetup clocksSetup: clocksSetupList) {
                if (clocksSetup.getPackageName().equals(packageName)) {
                    android.util.Log.i(TAG, "setNextWatchface() - Remove watchface [" + clocksSetup.getPackageName()+  "] from clocksSetupList.");
                    clocksSetupList.remove(clocksSetup);
                    // The list file is written before the order entry is removed and the order XML
                    // is saved. All three happen only when a match was found.
                    ClockUtils.writeClocksListXML(path, clocksSetupList);
                    setupMgr.removeClocksOrderSetup(packageName);
                    setupMgr.saveClocksOrderXML();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This function is to remove the WGT/Others(sign/key/certificate)
     * for specified package from Gear data.
     *
     * @param deviceId
     * @param packageName
     * @param isWgtFile
     */
    public void removeWgtData(String deviceId, String packageName, boolean isWgtFile) {
        // isWgtFile picks the package-manager call: true removes the stored WGT for the package,
        // and false removes its sign data. If no package manager exists for deviceId, nothing is
        // removed and isSuccess stays false, so the failure line is logged. The outcome is only
        // logged, and callers get no result back.
        Log.i(TAG, "removeWgtData(" + packageName + ", " + isWgtFile + ")");
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        boolean isSuccess = false;
        if (pm != null) {
            if (isWgtFile) {
                isSuccess = pm.removeWgtFromTizenData(packageName);
            } else {
                isSuccess = pm.removeSignFromTizenData(packageName);
            }
        } else {
            Log.i(TAG, "PackageManager instance is null.");
        }
        if (isSuccess) {
            Log.i(TAG, "Tizen file deleted for " + packageName);
        } else {
            Log.i(TAG, "Fialed to delete tizen file for " + packageName);
        }
    }

    /**
     * This function is to update the list maintained per app type,
     * after successful uninstallation of any app from wearable device.
     *
     * @param uninstallRequestType
     * @param bPackageName
     * @param packageType
     * @param deviceId
     */
    public void updateAppListOnUninstalled(int uninstallRequestType, String bPackageName, int packageType, String deviceId) {
        // Works in three stages. For request types 0, 1 and 7 it clears the package's keys from
        // the per-type installed-app preferences. For the wapp, TTS, IME and font types it then
        // edits the matching list XML. Finally, on every path, it calls PMUtils.manageSetup for
        // the package type.
        Log.i(TAG, "updateAppListOnUninstalled() - uninstallRequestType : " + uninstallRequestType+" / bPackageName : "+bPackageName+" / packageType : "+packageType);
        // Other request types skip the preference stage and only reach the XML stage; this
        // includes 2 to 6 passed from uninstallProviderAndUpdateUI and -1 from the reserved
        // success branch.
        if (uninstallRequestType == 1
                || uninstallRequestType == 0
                || uninstallRequestType == 7) {
            SharedPreferences sharedPreferences = null;
            // The package type selects an encrypted preferences file. Types 1 and 6 share the
            // clock file. An unknown type leaves sharedPreferences null, which skips this stage.
            switch(packageType) {
            case 2:
                sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE);
                break;
            case 4:
                sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);
                break;
            case 5:
                sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_ime_app"), Context.MODE_PRIVATE);
                break;
            case 3:
                sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE);
                break;
            case 1:
            case 6:
                sharedPreferences = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE);
                break;
            default:
                Log.i(TAG,"HandleWappsInstallResultResponse()-->No need to update shared pref for an unknown group-app.");
            }

            if(sharedPreferences != null){
                // The file maps a wearable package name key to a phone package name, and "empty"
                // is the absent sentinel. With no mapping nothing is removed. Otherwise both the
                // wearable-name key and a key named by the phone package name are removed.
                String hPackageName = sharedPreferences.getString(bPackageName, "empty");

                if(hPackageName.equals("empty")){
                    Log.i(TAG,"updateAppListOnUninstalled(), shared pref for "+hPackageName+" can not be updated.");
                }
                else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove(hPackageName);
                    editor.remove(bPackageName);

                    /** Removing master-slave specific keys. */
                    String masterAppPackageName = sharedPreferences.getString(bPackageName + "_master_app_packagename", "empty");
                    if (!masterAppPackageName.equals("empty")) {
                        editor.remove(bPackageName+"_master_app_name");
                        editor.remove(bPackageName+"_slave_app_name");
                        editor.remove(bPackageName+"_master_app_packagename");
                        editor.remove(bPackageName+"_master_app_deeplink");
                        editor.remove(masterAppPackageName+"_consumer_packagename");
                    }

                    // apply() writes asynchronously, and all the removals queued above are
                    // committed together.
                    editor.apply();

                    Log.i(TAG,"updateAppListOnUninstalled(), updated shared pref for "+hPackageName);
                }
            }

        }

        // Second stage: the package type selects the list XML. path stays null for clock types and
        // unknown types, which skips the parse and rewrite below.
        String path = null;

        switch(packageType) {
            case 2:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", deviceId);
                break;
            case 4:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "ttslist.xml", deviceId);
                break;
            case 5:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "imelist.xml", deviceId);
                break;
            case 3:
                path = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "fontlist.xml", deviceId);
                break;
            case 1:
            case 6:
                /** Clock apps have no list file to update here */
                break;
            default:
                Log.i(TAG,"updateAppListOnUninstalled()-->No need to update applist.xml for an unknown group-app.");
        }

        if(path != null) {
            InputStream ins = null;
            try {
                File applistFile = new File(path);
                // The whole file is parsed into a DOM, edited in memory, and written back over the
                // same path. A missing file raises an IOException, which is caught and leaves
                // nothing written, but manageSetup still runs.
                ins = new BufferedInputStream(new FileInputStream(applistFile));
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document document = db.parse(ins);
                Element element;
                // Each <item> is one app entry whose first <PackageName> child is compared with
                // bPackageName. An item without that child yields null and never matches.
                NodeList nodeList = document.getElementsByTagName("item");
                int nodelist_count=nodeList.getLength();

                Log.i(TAG, "updateAppListOnUninstalled() - path : "+path+" / nodelist_count : "+nodelist_count);

                /** Below lines: logic to remove given packageName */
                for(int i=0; i < nodelist_count ; i++) {
                    element = (Element) nodeList.item(i);
                    Node node = element.getElementsByTagName("PackageName").item(0);
                    String packageName = node==null? null: node.getTextContent();
                    // bPackageName must not be null here, because equals is called on it.
                    boolean bRemoveTag = bPackageName.equals(packageName);
                    if ((element != null) && bRemoveTag) {
                        // By default the matched item is removed; only the TTS case below can keep
                        // it.
                        boolean bRemoveElement = true;

                        switch (packageType) {
                        case 2:
                            /** Remove the entry from applist */
                            break;

                        case 4:
                            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                                    PMUtils.getPrefFile("bnr_installed_tts_app"), Context.MODE_PRIVATE);

                            /** The entry is removed only if its "_pre_list_flag" is "false" */
                            boolean preLoadFlag = "false".equals(prefs.getString(bPackageName + "_pre_list_flag", "true"));

                            // The flag is removed in both cases, so a later uninstall of the same
                            // package finds it absent and keeps the entry.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove(bPackageName + "_pre_list_flag");
                            editor.apply();

                            if (!preLoadFlag) {
                                /** Otherwise the entry stays and is marked as not installed */
                                node = element.getElementsByTagName("IsInstalled").item(0);
                                // An item without an IsInstalled child gets one appended before
                                // its text is set.
                                if (node == null) {
                                    node = document.createElement("IsInstalled");
                                    element.appendChild(node);
                                    Log.i(TAG, "updateAppListOnUninstalled()-->IsInstalled tag was added for app: " + bPackageName);
                                }

                                node.setTextContent("false");
                                Log.i(TAG, "updateAppListOnUninstalled()-->IsInstalled tag was set to false for app: " + bPackageName);
                                bRemoveElement = false;
                            }
                            break;

                        case 5:
                            /* User has uninstalled the selected-IME app,
                             * so update the default IME app to Shown=true. */
                            node = element.getElementsByTagName("IsShown").item(0);
                            // The fallback runs only if the removed IME entry was currently shown.
                            // A missing IsShown tag counts as not shown.
                            final boolean isShown = (node != null) && "true".equals(node.getTextContent());
                            if (isShown) {
                                SharedPreferences deviceInfoPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                                // The default IME class name comes from the device info
                                // preferences; if none is stored, no other entry is marked shown.
                                String defaultIME = deviceInfoPref.getString("DEFAULT_IME_CLASSNAME", null);
                                Log.i(TAG, "updateAppListOnUninstalled(), idle ime was removed and default ime class: " + defaultIME);
                                if (defaultIME != null) {
                                    /* Firstly, find the default-IME,
                                     * If it is not found(NULL), then do nothing.
                                     * If found, then the updated it to true and exit.
                                     */
                                    for (int idx = 0; idx < nodelist_count; idx++) {
                                        Element imeElement = (Element) nodeList.item(idx);
                                        Node temp = imeElement.getElementsByTagName("ClassName").item(0);
                                        String classNm = temp == null ? null : temp.getTextContent();
                                        if (defaultIME.equals(classNm)) {
                                            temp = imeElement.getElementsByTagName("IsShown").item(0);
                                            if (temp == null) {
                                                temp = document.createElement("IsShown");
                                                imeElement.appendChild(temp);
                                                Log.i(TAG, "updateAppListOnUninstalled()-->IsShown tag was added for app: " + bPackageName);
                                            }
                                            temp.setTextContent("true");
                                            Log.i(TAG, "updateAppListOnUninstalled(), default ime-->set shown status to true");
                                            break;
                                        }
                                    }

                                }

                            }
                            break;

                        case 3:
                            /* User has uninstalled the selected-Font app,
                             * so update the default Font app to Shown=true. */
                            node = element.getElementsByTagName("IsShown").item(0);
                            // Same fallback as the IME case, but entries are matched on FamilyName
                            // against the stored default font family.
                            final boolean isShownFont = (node != null) && "true".equals(node.getTextContent());
                            if (isShownFont) {
                                SharedPreferences deviceInfo = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                                final String defaultFamily = deviceInfo.getString("DEFAULT_FONT_FAMILYNAME", null);
                                Log.i(TAG, "updateAppListOnUninstalled(), idle font was removed and default font family: " + defaultFamily);
                                if (defaultFamily != null) {
                                    /* Firstly, find the default-Font,
                                       If it is not found(NULL), then do nothing.
                                       If found, then the updated it to true and exit.
                                    */
                                    for (int idx = 0; idx < nodelist_count; idx++) {
                                        Element fontElement = (Element) nodeList.item(idx);
                                        node = fontElement.getElementsByTagName("FamilyName").item(0);
                                        String familyNm = node==null? null: node.getTextContent();
                                        if (defaultFamily.equals(familyNm)) {
                                            node = fontElement.getElementsByTagName("IsShown").item(0);
                                            if (node == null) {
                                                node = document.createElement("IsShown");
                                                fontElement.appendChild(node);
                                                Log.i(TAG, "updateAppListOnUninstalled()-->IsShown tag was added for app: " + bPackageName);
                                            }
                                            node.setTextContent("true");
                                            Log.i(TAG, "updateAppListOnUninstalled(), default clock-->set shown status to true");
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            Log.i(TAG,"updateAppListOnUninstalled()-->No need to update nodes in applist.xml for an unknown group-app.");
                            break;
                        }

                        // Removal goes through the parent node. The live nodeList shifts after the
                        // removal, but the break that follows ends the loop first, so no index is
                        // skipped.
                        if (bRemoveElement) {
                            element.getParentNode().removeChild(element);
                        }
                        break;
                    }
                }

                // The document is written back whenever parsing succeeded, even if no item
                // matched, so the file is rewritten in both cases.
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();

                DOMSource domSource = new DOMSource(document);
                StreamResult streamResult = new StreamResult(applistFile);

                transformer.transform(domSource, streamResult);

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (DOMException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // The input stream stays open through the rewrite and is closed here on every
                // path, including failures. A close error is printed and ignored.
                if (ins != null) {
                    try {
                        /* Close the input stream */
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Called on every path, including request types that skipped the preference stage, clock
        // types with no list file, and parse failures.
        PMUtils.manageSetup(packageType, deviceId);
    }

    /**
     * This function handle the reserved app uninstallation, if sap disconnected while uninstalling.
     * 
     * @param bPackageName
     */
    public void handleReservedAppUninstallation(String bPackageName) {
        // Re-sends an uninstall request for each package in the stored
        // "bside_uninstall_finish_checker" set. Every request goes to the one connected device id
        // looked up once before the loop. The stored set is only read here, never changed.
        Log.i(TAG, "handleReservedAppUninstallation()");
        SharedPreferences sprefs = HMApplication.getAppContext().getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
        // An empty set is the default when the key is absent, so count 0 means nothing is sent.
        Set<String> set = sprefs.getStringSet("packageName", new HashSet<String>());
        int bFinishCheckerApp = set.size();
        Log.i(TAG, "check reserved uninstallation count = " + bFinishCheckerApp);
        if (bFinishCheckerApp > 0) {
            String nodeID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            for (String g : set) {
                Log.i(TAG, "sap connected again, try to uninstall " + g + " from B-device.");
                PMJSONSender.getInstance().requestUninstallAppToWearable(nodeID, g, 0);
            }
        }
    }

    /**
     * This function is to handle the uninstallation process outcome.
     * Uninstall provider app from handheld.
     *
     * @param bPackageName
     * @param isWgtOnly
     * @param isProviderInstalled
     * @param hPackageName
     * @param deviceId
     * @param isFromGear
     * @param fromWhere
     */
    private void uninstallProviderAndUpdateUI(String bPackageName, boolean isWgtOnly, boolean isProviderInstalled, String hPackageName, String deviceId, boolean isFromGear, int fromWhere) {
        // Has two parts chosen by flags. A WGT-only package has its stored WGT removed, its list
        // updated by origin, and its wgt-only keys cleared. Then, if the package was not WGT-only
        // or a provider was found installed, the provider's sign data is removed and the provider
        // app uninstalled. When isWgtOnly and isProviderInstalled are both true, both parts run.
        Log.i(TAG, "uninstallProviderAndUpdateUI(packageName : "+bPackageName+", isWGTOnlyInstalled : "+isWgtOnly+", isNeedToUninstallProvider :"+isProviderInstalled+", hPackageName :"+hPackageName+", deviceId : "+deviceId+", fromGear : "+isFromGear+")");
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        // fromWhere maps to a request type and package type for the list update: 3 gives (3,2)
        // wapps, 2 gives (2,6) clocks, 4 gives (4,3) fonts, 5 gives (5,4) TTS, and 6 gives (6,5)
        // IME. Any other origin, such as 8 from the preload branch, skips the list update here.
        if (isWgtOnly) {
            removeWgtData(deviceId, bPackageName, true);
            if (fromWhere == 3) {
                updateAppListOnUninstalled(3, bPackageName, 2, deviceId);
            } else if (fromWhere == 2) {
                updateAppListOnUninstalled(2, bPackageName, 6, deviceId);
            } else if (fromWhere == 4) {
                updateAppListOnUninstalled(4, bPackageName, 3, deviceId);
            } else if (fromWhere == 5) {
                updateAppListOnUninstalled(5, bPackageName, 4, deviceId);
            } else if (fromWhere == 6) {
                updateAppListOnUninstalled(6, bPackageName, 5, deviceId);
            }
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
            // Read before the edit so that _previous_preload is removed only when it exists, with
            // -1 marking absence.
            int i = prefs.getInt(bPackageName + "_previous_preload", -1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(bPackageName + "_appId");
            editor.remove(bPackageName + "_appVersion");
            editor.remove(bPackageName + "_appVersionName");
            editor.remove(bPackageName + "_appUpdateVersionName");
            editor.remove(bPackageName + "_appUpdateVersion");
            editor.remove(bPackageName + "_isNew");
            editor.remove(bPackageName + "_preload");
            editor.remove(bPackageName + "_installedAppName");
            editor.remove(bPackageName + "_packageType");
            if (i != -1)
                editor.remove(bPackageName + "_previous_preload");
            editor.remove(bPackageName + "_packageType");
            editor.apply();
            Log.i(TAG, "WGTOnlyPrefs are cleared for the packageName:" + bPackageName);
        }
        if (!isWgtOnly || isProviderInstalled) {
            removeWgtData(deviceId, hPackageName, false);
            // hPackageName "empty" means no phone package was mapped. In that case clock (2) and
            // wapp (3) origins report success through PMResultSender with result code 1 instead of
            // uninstalling anything, and other origins do nothing more.
            if (!hPackageName.equals("empty")) {
                removeProviderApp(hPackageName);
            } else if (fromWhere == 2) {
                Log.i(TAG, "uninstallProviderAndUpdateUI(), invalid hPackageName during uninstallation and checking Unistall Package is clock preload app.");
                if (pm != null) {
                    Log.i(TAG, "Clock app is exist in clocksetup list and it is preload app so no need to clear any pref and sending uninstall success response");
                    PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 2, 1);
                }
            } else if (fromWhere == 3) {
                Log.i(TAG, "uninstallProviderAndUpdateUI(), invalid hPackageName during uninstallation and checking Unistall Package is Wapp preload app.");
                if (pm != null) {
                    Log.i(TAG, "Wapp is exist in clocksetup list and it is preload app so no need to clear any pref and sending uninstall success response");
                    PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 3, 1);
                }
            }
        }
    }

    /**
     * This function is to handle the application
     * uninstallation initiated from applicationmanager,finishchecker and preload.
     *
     * @param mICHMHandler
     * @param bPackageName
     * @param deviceId
     * @param isFromGear
     * @throws Exception
     */
    public void handleWappsUninstallSuccess(Handler mICHMHandler, String bPackageName, String deviceId, boolean isFromGear) throws Exception {
        // Main success path. It reads the origin stored for the package, drops the package from
        // the finish-checker set, and works out whether the package was WGT-only and whether a
        // provider needs removal. It then clears any pending update-tip entry and branches by
        // origin into type-specific cleanup. Every origin except 0 and -1 ends by notifying the
        // caller's handler, and every path that does not throw ends by removing the package from
        // the backup list.
        Log.i(TAG, "handleWappsUninstallSuccess() - packageName : "+bPackageName);
        boolean isNeedToUninstallProvider = false;
        int fromWhere = 0;
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        // The origin defaults to 0 when nothing was recorded, so an unrecorded package takes the
        // reserved branch below.
        fromWhere = prefs.getInt(bPackageName, 0);

        int finishCheckerCount = 0;
        Log.i(TAG, "handleWappsUninstallSuccess() - fromwhere : "+fromWhere);
        SharedPreferences sprefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sprefs.edit();
        // The instance returned by getStringSet must not be modified in place, so it is copied
        // into set_update. Only the copy is edited and written back, and only when it held the
        // package.
        Set<String> set_origin =  sprefs.getStringSet("packageName", new HashSet<String>());
        Set<String> set_update = new HashSet<>();
        for(String g : set_origin){
            Log.i(TAG,"name: "+g+" in [set_origin] update to [set_update]");
            set_update.add(g);
        }

        finishCheckerCount = set_update.size();
        Log.i(TAG, "bside_uninstall_finish_checker count = "+finishCheckerCount);
        if(set_update.contains(bPackageName)){
            set_update.remove(bPackageName);
            edit.putStringSet("packageName", set_update);
            edit.apply();
        }

        SharedPreferences wgtonly_prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
        String id = wgtonly_prefs.getString(bPackageName + "_appId", "empty");
        // A stored _appId marks the package as WGT-only installed, with "empty" as the absent
        // sentinel.
        boolean isWGTOnlyInstalled = !id.equals("empty");
        int preloadType = wgtonly_prefs.getInt(bPackageName + "_preload", -1);
        int type = PMUtils.getAppType(bPackageName);
        // Preload types 6, 3, 5 and 7 set the initial provider flag. The branches for origins 2 to
        // 6 and 9 replace it with a live installed-app check. Of the branches that read the flag,
        // only the 0/-1 branch keeps this preload-based value.
        if (preloadType == 6 || preloadType == 3 || preloadType == 5 || preloadType == 7){
            isNeedToUninstallProvider=true;
        }
        Log.i(TAG, "handleWappsUninstallSuccess(), isNeedToUninstallProvider = "+isNeedToUninstallProvider);

        /** updateApp_tempfile */
        prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("updateAppList_tempfile", Context.MODE_PRIVATE);
        edit = prefs.edit();
        SharedPreferences sharedPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor bnr_edit = sharedPref.edit();

        // Runs only if "updateAppList_tempfile" has a key for the package. The key is removed and
        // the stored "app_update_tip_app_count_show" count is lowered by one only while positive,
        // so "3" becomes "2" and "0" stays "0". A non-numeric count makes parseInt throw out of
        // this method, and handleUninstallSuccess catches it.
        if(prefs.contains(bPackageName)){
            edit.remove(bPackageName);
            edit.apply();
            String numofapp = sharedPref.getString("app_update_tip_app_count_show", null);
            if(numofapp != null) {
                int currentNum = Integer.parseInt(numofapp);
                if (currentNum > 0) {
                    bnr_edit.putString("app_update_tip_app_count_show", String.valueOf(currentNum - 1));
                    bnr_edit.apply();
                }
            }
            Message msg = HMSetupHandler.getInstance().obtainMessage(9001);
            Bundle data = new Bundle();
            data.putString("isInstalled", "false");
            msg.setData(data);
            msg.sendToTarget();

            // msg1 reuses the same Bundle as msg, so both setup-handler messages carry
            // isInstalled=false.
            Message msg1 = HMSetupHandler.getInstance().obtainMessage(9002);
            data.putString("isInstalled", "false");
            msg1.setData(data);
            msg1.sendToTarget();

        }
        // When SharedCommonUtils' device check returns false, a SET_DELETED broadcast carries the
        // package as appID.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Intent intent = new Intent("com.samsung.android.gearOPlugin.WebViewUIControl.SET_DELETED");
            intent.putExtra("appID", bPackageName);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        }
        // Origin 9 is resolved through the app type: type 1 is handled as clocks, 2 as wapps, 3 as
        // fonts, 4 as TTS and 5 as IME. Origin 9 with any other type matches no branch and only
        // gets the result message and the backup removal.
        if(fromWhere == 2 || (fromWhere == 9 && type == 1)) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_CLOCKS");
            String hPackageName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_clock_app"), Context.MODE_PRIVATE).getString(bPackageName, "empty");
            // The provider flag is recomputed from whether the mapped phone package is actually
            // installed on the phone.
            isNeedToUninstallProvider = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.i(TAG, "handleWappsUninstallSuccess Clocks isNeedToUninstallProvider : " +isNeedToUninstallProvider);
            /** remove Watchface related data */
            handleWatchfaceUninstallSuccess(bPackageName,deviceId);
            /** remove watchface specific keys and related entries*/
            uninstallProviderAndUpdateUI(bPackageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, isFromGear, 2);
            /** remove uninstalled app entry from app list */
            if (!isWGTOnlyInstalled || isNeedToUninstallProvider) {
                // Together with the helper, every case updates the clock list at least once. A
                // WGT-only package whose provider is installed gets the update twice, once in the
                // helper and once here.
                updateAppListOnUninstalled(2, bPackageName, 6, deviceId);
            }
            // After the list work, the package's home background entry is removed, and message
            // 1501 carrying deviceId and PackageName goes to the setup handler.
            WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId,bPackageName);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
            Bundle data = new Bundle();
            data.putString("deviceId", deviceId);
            data.putString("PackageName", bPackageName);
            msg.setData(data);
            msg.sendToTarget();
            // fromWhere takes the branch's own code, so 9 becomes 2 here. After this it is only
            // compared against 0 and -1.
            fromWhere = 2;

        } else if(fromWhere == 3 || (fromWhere == 9 && type == 2)) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_WAPPS");
            String hPackageName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wapp_app"), Context.MODE_PRIVATE).getString(bPackageName, "empty");
            isNeedToUninstallProvider = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.i(TAG, "handleWappsUninstallSuccess Wapps isNeedToUninstallProvider" +isNeedToUninstallProvider);
            uninstallProviderAndUpdateUI(bPackageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, isFromGear, 3);
            if (!isWGTOnlyInstalled || isNeedToUninstallProvider) {
                updateAppListOnUninstalled(3, bPackageName, 2, deviceId);
            }
            // Wapps also announce the removal with a broadcast after the list update.
            Intent i = new Intent("android.intent.action.GEAR_APP_REMOVED");
            i.putExtra("gearapp", true);
            i.putExtra("package", bPackageName);
            Log.i(TAG, "[wapps] gearapp " + bPackageName + " removed.....");

            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
            fromWhere = 3;
        } else if(fromWhere == 4 || (fromWhere == 9 && type == 3)) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_FONTS");

            String hPackageName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_font_app"), Context.MODE_PRIVATE).getString(bPackageName, "empty");
            isNeedToUninstallProvider = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.i(TAG, "handleWappsUninstallSuccess Wapps isNeedToUninstallProvider" +isNeedToUninstallProvider);
            uninstallProviderAndUpdateUI(bPackageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, isFromGear, 4);
            fromWhere = 4;
        }else if(fromWhere == 5 || (fromWhere == 9 && type == 4)) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_TTS");
            String hPackageName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_tts_app"),Context.MODE_PRIVATE).getString(bPackageName, "empty");
            isNeedToUninstallProvider = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.i(TAG, "handleWappsUninstallSuccess TTS isNeedToUninstallProvider" +isNeedToUninstallProvider);
            uninstallProviderAndUpdateUI(bPackageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, isFromGear, 5);
            fromWhere = 5;
        }else if(fromWhere == 6 || (fromWhere == 9 && type == 5)) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_IME");
            String hPackageName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_ime_app"),Context.MODE_PRIVATE).getString(bPackageName, "empty");
            isNeedToUninstallProvider = SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName);
            Log.i(TAG, "handleWappsUninstallSuccess IME isNeedToUninstallProvider" +isNeedToUninstallProvider);
            // This branch sets fromWhere before the helper call, unlike the others. The helper
            // receives 6 as an explicit argument in both orders.
            fromWhere = 6;
            uninstallProviderAndUpdateUI(bPackageName, isWGTOnlyInstalled, isNeedToUninstallProvider, hPackageName, deviceId, isFromGear, 6);
        }
        else if (fromWhere == 8) {
            /** Preloaded wgt app uninstallation */
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_PRELOAD");
            // Preloaded WGT is treated as WGT-only with no provider. The helper therefore only
            // removes the WGT and clears the wgt-only keys, since origin 8 maps to no list update
            // there, and the wapp list is updated right after.
            uninstallProviderAndUpdateUI(bPackageName, true, false, "empty", deviceId, isFromGear, fromWhere);
            updateAppListOnUninstalled(3,bPackageName, 2, deviceId);
        }

        else if (fromWhere == 1) {
            Log.i(TAG, "Uninstall success, fromWhere = UNINSTALL_FROM_APPLICATION_MANAGER");
            // Application-manager origin. Only this branch and the 0/-1 branch clear the stored
            // origin on success. Sign data is removed for typed apps (type 0 is skipped), and the
            // WGT is removed if the package is WGT-only.
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = sharedPrefs.edit();
            edit.remove(bPackageName);
            edit.apply();
            if(type != 0){
                removeWgtData(deviceId, bPackageName, false);
            }
            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, bPackageName, true);
            }
            // Request type 1 makes updateAppListOnUninstalled also clear the per-type
            // installed-app preferences.
            updateAppListOnUninstalled(fromWhere, bPackageName, type, deviceId);
        }
        else if (fromWhere == 0 || fromWhere == -1) {
            Log.i(TAG, "reserved uninstallation done, package name = " + bPackageName);
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = sharedPrefs.edit();
            edit.remove(bPackageName);
            edit.apply();
            // The phone package name used for sign-data removal comes from PMUtils rather than
            // from a per-type preference file.
            String pkgName = PMUtils.gethPackageName(bPackageName);
            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, bPackageName, true);
            }
            if(!isWGTOnlyInstalled || isNeedToUninstallProvider) {
                removeWgtData(deviceId, pkgName, false);
            }
            // Request type 0 also clears the per-type preferences, but -1 does not, because that
            // stage runs only for 0, 1 and 7.
            updateAppListOnUninstalled(fromWhere, bPackageName, type, deviceId);
            /** Removing consumer related info from preferences : [STARTS] */
            int previousPreload = wgtonly_prefs.getInt(bPackageName + "_previous_preload", -1);
            edit = wgtonly_prefs.edit();
            edit.remove(bPackageName + "_appId");
            edit.remove(bPackageName + "_appVersion");
            edit.remove(bPackageName + "_appVersionName");
            edit.remove(bPackageName + "_installedAppName");
            edit.remove(bPackageName + "_isNew");
            edit.remove(bPackageName + "_preload");
            edit.remove(bPackageName + "_appUpdateVersion");
            edit.remove(bPackageName + "_appUpdateVersionName");
            edit.remove(bPackageName + "_packageType");

            if (previousPreload != -1)
                edit.remove(bPackageName + "_previous_preload");
            edit.apply();
            /** Removing consumer related info from preferences : [ENDS] */

            Log.i(TAG, "UnInstall_Intiated_from_Gear :" + isFromGear);

            IPackageManager pm = PMUtils.getPMInstance(deviceId);
            if (pm != null && !isFromGear) {
                // The two store callbacks, 2503 then 2504, are sent only when the uninstall was
                // not flagged as coming from the wearable side. They name the wearable package, or
                // the phone package when a provider uninstall was needed.
                PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(!isNeedToUninstallProvider ? bPackageName : pkgName, null, null, 0, 0, 2503);
                PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(!isNeedToUninstallProvider ? bPackageName : pkgName, null, null, -1, 0, 2504);
            }
        }

        // Origins 0 and -1 get no handler message. Every other value, including one that matched
        // no branch, gets result code 1.
        if(fromWhere!=0 && fromWhere !=-1){
            sendUninstallResult(mICHMHandler, bPackageName, isFromGear);
        }
        /** Remove the app data from back up list. */
        mIRepository.removeBackupAppListData(bPackageName, deviceId);
    }

    /**
     * This function is to handle the application
     * uninstallation failure from initiated application.
     *
     * @param mICHMHandler
     * @param bPackageName
     * @param deviceId
     * @throws Exception
     */
    public void handleWappsUninstallFailure(Handler mICHMHandler, String bPackageName, String deviceId) throws Exception {
        // Failure path. It reads the stored origin (0 if none), removes the package from the
        // finish-checker set, and then branches by origin, with each branch clearing the stored
        // origin. Origins 2 to 6 report failure with result code 2, either to the caller's handler
        // for WGT-only packages or through PMResultSender. Origins 1 and 0 clean up stored files
        // and preferences. Any other origin, including -1, gets only the set update.
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        int fromwhere = prefs.getInt(bPackageName, 0);
        Log.i(TAG, "handleWappsUninstallFailure() consumer uninstall failed, fromwhere = " + fromwhere);
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        SharedPreferences sprefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sprefs.edit();
        Set<String> set_origin =  sprefs.getStringSet("packageName", new HashSet<String>());
        Set<String> set_update = new HashSet<>();
        for(String g : set_origin){
            Log.i(TAG,"name: "+g+" in [set_origin] update to [set_update]");
            set_update.add(g);
        }
        int finishCheckerCount = set_update.size();
        Log.i(TAG, "handleWappsUninstallFailure(), bside_uninstall_finish_checker count = "+finishCheckerCount);
        // Iterates the original set while removing from the copy, so the loop is never disturbed,
        // and the break ensures at most one write.
        for(String g : set_origin){
            if(g.equals(bPackageName)){
                set_update.remove(g);
                edit.putStringSet("packageName", set_update);
                edit.apply();
                break;
            }
        }
        SharedPreferences wgtonly_prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(PMUtils.getPrefFile("bnr_installed_wgt_only_app"), Context.MODE_PRIVATE);
        String id = wgtonly_prefs.getString(bPackageName + "_appId", "empty");
        boolean isWGTOnlyInstalled = !id.equals("empty");
        // This runs the same cleanup as the success branch for origin 1, except that sign data is
        // removed under the phone package name from PMUtils. The list update with request type 1
        // also clears the per-type preferences.
        if (fromwhere == 1) {
            Log.i(TAG, "Other than wgtOnly app, uninstall failed.");
            Log.i(TAG, "uninstall from application manager failed due to consumer app uninstallation failure.");
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();
            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, bPackageName, true);
            }
            int type = PMUtils.getAppType(bPackageName);
            if (type != 0) {
                String hbPackageName = PMUtils.gethPackageName(bPackageName);
                removeWgtData(deviceId, hbPackageName, false);
            }
            updateAppListOnUninstalled(1, bPackageName, type, deviceId);
        } else if (fromwhere == 2) {
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();

            // A WGT-only package notifies the caller's handler with what 11 and resultcode 2.
            // Other packages report through PMResultSender with the clock origin 2 and result 2,
            // but only when a package manager exists.
            if (isWGTOnlyInstalled) {
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else if (pm != null) {
                Log.i(TAG, "uninstallation of clock app failed.");
                PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 2, 2);
            }
        } else if (fromwhere == 3) {
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();
            if (isWGTOnlyInstalled) {
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager");
                }
            } else if (pm != null) {
                Log.i(TAG, "uninstallation of wapp failed.");
                PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 3, 2);
            }
        }
        else if (fromwhere == 4) {
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();

            if (isWGTOnlyInstalled) {
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null, can't send uninstall message to ICHostManager");
                }
            } else if (pm != null) {
                Log.i(TAG, "uninstallation of font app failed.");
                PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 4, 2);
            }
        }
        else if (fromwhere == 5) {
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();

            if (isWGTOnlyInstalled) {
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else if (pm != null) {
                Log.i(TAG, "uninstallation of tts app failed.");
                PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 5, 2);
            }
        }else if (fromwhere == 6) {
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();

            if (isWGTOnlyInstalled) {
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            } else if (pm != null) {
                Log.i(TAG, "uninstallation of ime app failed.");
                PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(deviceId, bPackageName, 6, 2);
            }
        }
        else if (fromwhere == 0) {
            // Finish-checker origin. The list update runs first with request type 0, which also
            // clears the per-type installed-app preferences.
            Log.i(TAG, "uninstall from finish checker failed due to consumer uninstall failed");
            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
            edit = prefs.edit();
            edit.remove(bPackageName);
            edit.apply();
            int type = PMUtils.getAppType(bPackageName);
            String providepkgName = PMUtils.gethPackageName(bPackageName);
            int preloadType = wgtonly_prefs.getInt(bPackageName + "_preload", -1);
            boolean isProviderWasInstalled = false;
            // The same preload types as on the success path decide whether a provider existed.
            if (preloadType == 6 || preloadType == 3 || preloadType == 5 || preloadType == 7){
                isProviderWasInstalled=true;
            }
            Log.i(TAG, "handleWappsUninstallFailure(), isProviderWasInstalled = "+isProviderWasInstalled);
            updateAppListOnUninstalled(0, bPackageName, type, deviceId);
            // A WGT-only package without a provider only notifies the handler. In every other case
            // the provider's sign data is removed.
            if(isWGTOnlyInstalled && !isProviderWasInstalled){
                Log.i(TAG, "wgtOnly app uninstallation fail as no consumer exists; so no need to uninstall.");
                if (mICHMHandler != null) {
                    Message msg = Message.obtain(mICHMHandler, 11);
                    Bundle data = new Bundle();
                    data.putString("packagename", bPackageName);
                    data.putBoolean("UIUpdateRequired", true);
                    data.putInt("resultcode", 2);
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
                }
            }else{
                removeWgtData(deviceId, providepkgName, false);
            }
            // A WGT-only package also loses its stored WGT and wgt-only keys. _previous_preload is
            // removed only if it was read as present.
            if (isWGTOnlyInstalled) {
                removeWgtData(deviceId, bPackageName, true);
                int previousPreload = wgtonly_prefs.getInt(bPackageName + "_previous_preload", -1);
                edit = wgtonly_prefs.edit();
                edit.remove(bPackageName + "_appId");
                edit.remove(bPackageName + "_appVersion");
                edit.remove(bPackageName + "_appVersionName");
                edit.remove(bPackageName + "_appUpdateVersionName");
                edit.remove(bPackageName + "_appUpdateVersion");
                edit.remove(bPackageName + "_isNew");
                edit.remove(bPackageName + "_preload");
                edit.remove(bPackageName + "_installedAppName");
                if (previousPreload != -1)
                    edit.remove(bPackageName + "_previous_preload");
                edit.apply();
            }

        }
    }

    /**
     * Posts what 11 to the caller's handler with the package and resultcode 1. UIUpdateRequired is
     * added only when isFromGear is true, so otherwise the receiver finds the key absent rather
     * than false. With a null handler the result is logged and dropped.
     */
    private void sendUninstallResult(Handler mICHMHandler, String bPackageName, boolean isFromGear) {
        Log.i(TAG, "sendUninstallResult(),wgtOnly uninstall success, provider doesn't exist; so no need to uninstall.");
        /* Send uninstall success message to UI, to update it.. */
        if (mICHMHandler != null) {
            Message msg = Message.obtain(mICHMHandler, 11);
            Bundle data = new Bundle();
            data.putString("packagename", bPackageName);
            data.putInt("resultcode", 1);
            if (isFromGear) {
                data.putBoolean("UIUpdateRequired", true);
            }
            msg.setData(data);
            msg.sendToTarget();
        } else {
            Log.i(TAG, "mICHMHandler is null; can't send uninstall message to ICHostManager.");
        }
    }

    /*
     * This function removes the provider app on mobile.
     * once the uninstallation of wearable app over (success)
     */
    public void removeProviderApp(String hPackageName) {
        // Asks the system to uninstall the phone package through an ACTION_DELETE activity, which
        // opens the platform uninstall screen rather than removing silently. It is skipped when
        // the package manager's from-app-store flag was set, when the package is not installed, or
        // when it is the retail package. The flag is read and reset to false in one place, so it
        // suppresses only the next call after it is set.
        Log.i(TAG, "removeProviderApp(" + hPackageName + ")");
        // The package manager comes from the currently connected device id, not from a
        // caller-given id.
        String android_id = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = PMUtils.getPMInstance(android_id);
        boolean isFromAppStore = false;
        if(pm!=null) {
            isFromAppStore = pm.isFromAppStore();
            pm.setFromAppStore(false);
        }
        Log.i(TAG, "removeProviderApp(" + hPackageName + ") - isFromAppStore :"+isFromAppStore);
        if (!isFromAppStore) {

            if (SharedCommonUtils.isInstalledApplication(HMApplication.getAppContext(), hPackageName)) {
                if(!CommonUtils.getRetailPackageName().equals(hPackageName)) {
                    String packageName = "package:" + hPackageName;
                    Uri packageURI = Uri.parse(packageName);
                    Log.i(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        HMApplication.getAppContext().startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.i(TAG, "removeProviderApp(), try to uninstall retailMode. skip the uninstallation.");
                }
            } else {
                Log.i(TAG, "removeProviderApp(" + hPackageName + ") is not installed.");
            }
        }
    }

    /**
     * This function is to remove the widget-entry from myappslist(widget list)
     * after uninstallation of corresponding app on wearable device.
     *
     * @param deviceId
     * @param bpackageName
     */
    private void removeWidget(String deviceId,String bpackageName) {
        Log.i(TAG, "going to remove Widget packageName: " + bpackageName);
        // getSetupMgr's result is used without a null check, so deviceId must have a setup
        // manager.
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        ArrayList<MyWidgetsSetup> myWidgetsSetupList =setupMgr.getMyWidgetsSetupList();
        if(myWidgetsSetupList!=null) {
            // Iterates a shallow clone while removing from the original by index. index advances
            // only for kept entries, so it always matches the original's position of the current
            // item. For example, removing x from [a,x,b,x]: a moves index to 1, x calls remove(1)
            // giving [a,b,x], b moves index to 2, and x calls remove(2) giving [a,b].
            ArrayList<MyWidgetsSetup> widgetSetupList = (ArrayList<MyWidgetsSetup>) myWidgetsSetupList.clone();
            if (widgetSetupList != null) {
                int index = 0;
                for (MyWidgetsSetup setup : widgetSetupList) {
                    if (setup.getmPackageName() != null && setup.getmPackageName().equals(bpackageName)) {
                        myWidgetsSetupList.remove(index);
                    } else {
                        index++;
                    }
                }
            }else{
                Log.i(TAG, "cloning did not happen properly.");

            }
            // The widget list is written back even when nothing matched. Write failures are only
            // printed.
            String path = setupMgr.getDataFullPath() + "widgetlist.xml";
            try {
                WidgetUtils.writeWidgetsListToXML(path, myWidgetsSetupList);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads packageName and companion_packageName from jsObj, removes the package from the widget
     * list, stores an origin code in "uninstall_from_where" from the app type, then runs
     * handleUninstallSuccess with uiUpdateReqd true. The mapping is type 1 to 2 (clocks), 2 to 3
     * (wapps), 3 to 4 (fonts), 4 to 5 (TTS) and 5 to 6 (IME). Any other type looks the package up
     * in the setup manager's apps list (3) and then its clock list (2). If neither has it, nothing
     * is stored, and the success path treats it as origin 0.
     */
    public void handleUninstallHostAppRequest(JSONObject jsObj, Handler mICHMHandler, String deviceId) {
        Msg msg = PMMessage.MGR_WAPPS_UNINSTALL_REQ;
        Log.i(TAG, "handleUninstallHostAppRequest message " + msg);

        String uninstalledAPKPkgName = (String) JSONUtil.fromJSON(jsObj, "packageName");
        String companionPackageName = (String) JSONUtil.fromJSON(jsObj, "companion_packageName");

        /** remove widget from widgetlist.xml */
        removeWidget(deviceId,uninstalledAPKPkgName);

        Log.i(TAG, "handleUninstallHostAppRequest bPackageName :" + uninstalledAPKPkgName);
        /** Save the UninstallationInitiated status in SharedPrefs  */
        String packageName = uninstalledAPKPkgName;

        int packageTypeID = PMUtils.getAppType(packageName);
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        switch (packageTypeID) {
            case 1:
                edit.putInt(packageName, 2);
                break;
            case 2:
                edit.putInt(packageName, 3);
                break;
            case 3:
                edit.putInt(packageName, 4);
                break;
            case 4:
                edit.putInt(packageName, 5);
                break;
            case 5:
                edit.putInt(packageName, 6);
               break;
            default:
                Log.i(TAG, "handleUninstallHostAppRequest, not have the fromwhere. search from setupManager.");
                int objsize;
                boolean result = false;
                SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
                ArrayList<MyAppsSetup> myAppsSetupList = setupMgr.getMyAppsSetupList();
                // The apps list is searched first, so a package found in both lists is recorded as
                // 3. An empty or missing apps list falls through to the clock list.
                if (myAppsSetupList != null && myAppsSetupList.size() != 0) {
                    for (int i = 0; i < myAppsSetupList.size(); i++) {
                        Log.i(TAG, myAppsSetupList.get(i).getPackageName() + " " + packageName + " ");
                        if (myAppsSetupList.get(i).getPackageName().equals(packageName)) {
                            prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
                            edit = prefs.edit();
                            edit.putInt(packageName, 3);
                            edit.apply();
                            Log.i(TAG, "handleUninstallHostAppRequest," + packageName + " in wappList.");
                            result = true;
                            break;
                        }
                    }
                }
                if (!result) {
                    ArrayList<ClocksSetup> clockSetupList = setupMgr.getClockSetupList();
                    if (clockSetupList != null && ((objsize = clockSetupList.size()) != 0)) {
                        for (int i = 0; i < objsize; i++) {
                            if (clockSetupList.get(i).getPackageName().equals(packageName)) {
                                prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", Context.MODE_PRIVATE);
                                edit = prefs.edit();
                                edit.putInt(packageName, 2);
                                edit.apply();
                                Log.i(TAG, "handleUninstallHostAppRequest," + packageName + " in clockList.");
                                break;
                            }
                        }
                    }
                }
                break;
        }
        // Commits the switch's put for types 1 to 5. In the lookup branch each match already
        // applied its own editor, so this call has nothing new to write there.
        edit.apply();

        // Success handling runs only for a non-null package name. handleUninstallSuccess already
        // catches its own exceptions, so this catch is a second guard.
        if (uninstalledAPKPkgName != null) {
            try{
                handleUninstallSuccess(mICHMHandler, packageName, deviceId, true,companionPackageName);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
