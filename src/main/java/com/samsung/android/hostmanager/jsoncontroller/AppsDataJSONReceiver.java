/*
 * Keeps the phone's per-device app, widget, clock and order XML files in step with what a
 * connected wearable reports, and answers the wearable's app-list requests. onDataAvailable
 * matches each message id registered in initMessageMap to a handler. Each handler writes the
 * received payload to a file, rebuilds or reorders the SetupManager lists from those files, then
 * sends a follow-up message through JSONSender or posts one to HMSetupHandler. App ordering runs
 * in a fixed order: the order file is saved, orderMyAppsSetupData rearranges the manager's list by
 * it, and myAppsSaveChangedToFile rewrites wapplist.xml from the result. Locale updates rewrite
 * display names in several list files, store setting files and icons, then reload the setup data.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.WidgetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Receives the wearable's app-related JSON messages; a single instance is reached through
 * getInstance because the constructor is private.
 */
public class AppsDataJSONReceiver extends JSONReceiver2 {
    private static final String TAG = AppsDataJSONReceiver.class.getSimpleName();
    /**
     * Holds the one receiver, typed as the base class and cast back in getInstance; it stays null
     * until the first getInstance call.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Value holder for one row of the "appinfolist" array in a locale-update message.
     * handleUpdateAppInfoAfterLocale fills one per row, then matches rows to list-file items by
     * class name to rewrite names, font family names, widget names and icon files. appName,
     * className and imageData stay null when the row lacks them. The category, family and widget
     * names default to the empty string, so getAppCategory().equals(...) can be called on any row
     * without a null check.
     */
    public static class LocaleRelatedAppInfo {
        private String mAppName;
        private String mClassName;
        private String mImageData;
        private String mAppCategory;
        private String mFamilyName;
        private String mWidgetName;

        public String getAppName() {
            return mAppName;
        }

        public String getClassName() {
            return mClassName;
        }

        public String getImageData() {
            return mImageData;
        }

        public String getAppCategory() {
            return mAppCategory;
        }

        public String getFamilyName() {
            return mFamilyName;
        }

        public String getWidgetName() {
            return mWidgetName;
        }

        public void setAppName(String mAppName) {
            this.mAppName = mAppName;
        }

        public void setClassName(String mClassName) {
            this.mClassName = mClassName;
        }

        public void setImageData(String mImageData) {
            this.mImageData = mImageData;
        }

        public void setAppCategory(String mAppCategory) {
            this.mAppCategory = mAppCategory;
        }

        public void setFamilyName(String mFamilyName) {
            this.mFamilyName = mFamilyName;
        }

        public void setWidgetName(String mWidgetName) {
            this.mWidgetName = mWidgetName;
        }
    }

    private AppsDataJSONReceiver() {
    }

    /**
     * Creates the receiver on the first call and returns that same object on every later call.
     */
    public static AppsDataJSONReceiver getInstance() {
        if (instance == null) {
            instance = new AppsDataJSONReceiver();
        }
        return (AppsDataJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Registers ten message ids, each with WorkType.CURRENT_THREAD. Each of the ten has a matching
     * branch in onDataAvailable, so adding a handler there means adding its id here as well. The
     * map is filled in place and then returned.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(HMMessage.MGR_HIDE_APPS_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_APPS_ORDER_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_APPS_ORDER_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WAPPSLIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(PMMessage.MGR_WAPPS_UNINSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WIDGETS_INSTALL_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_SETTINGS_SAFETY_PARTNER_APP_INSTALL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCHAPPS_LIST_SEND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_CLOCKAPPS_LIST_SEND.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onWearableConnected(String deviceID) {
    }

    @Override
    public void onWearableDisconnected(String deviceID, int reason) {
    }

    /**
     * Dispatches one incoming message by comparing msgID with each handled id in turn. The first
     * two cases form an if/else-if pair, and the rest are independent if blocks. An id that
     * matches none of them only produces the start and end log lines. deviceID selects the
     * per-device SetupManager, data directory and preferences used by every handler below.
     */
    @Override
    public void onDataAvailable(String deviceID, String msgID, String cmdID, JSONObject message) {
        Log.d(TAG, "onDataAvailable() starts... msgId : " + msgID);
        // The wearable asks for the stored order, so the current apps_order.xml is read and sent
        // back as MGR_APPS_ORDER_RES. If the file is missing, nothing is sent.
        if ((msgID.equals(HMMessage.MGR_APPS_ORDER_REQ.getMsgId()))) {
            sendAppsOrderFile(deviceID);
        } else if (msgID.equals(HMMessage.MGR_WAPPSLIST_RES.getMsgId())) {
            try {
                Log.d(TAG, "onDataAvailable() MGR_WAPPSLIST_RES_try");
                // Three steps run in this order: HandleWappList writes the list, settings and
                // images and reloads the setup list; the raw "data" payload then overwrites
                // wapplist.xml; and the setup data is reloaded from that file. The apps order is
                // requested only after this, so that the order response meets a fresh list.
                HandleWappList(message, deviceID);
                watchAppsXMLFromGear(message, deviceID);
                SetupManager mgr = ManagerUtils.getSetupMgr(deviceID);
                if (mgr != null) mgr.getDeviceSetup().setSetupDataFromFile("wapplist.xml");
                JSONObject requestAppOrder = JSONUtil.toJSON(HMMessage.MGR_APPS_ORDER_REQ, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(requestAppOrder.toString());
            } catch (Exception e) {
                // On any failure in the steps above, the apps order is still requested, so the
                // order exchange goes on even when the list could not be stored.
                Log.d(TAG, "onDataAvailable() MGR_WAPPSLIST_RES_catch");
                JSONObject requestAppOrder = JSONUtil.toJSON(HMMessage.MGR_APPS_ORDER_REQ, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(requestAppOrder.toString());
                e.printStackTrace();
            }
            // Once the list is in place, the package manager for this device is synchronized with
            // the setup manager's WAPP file, and any pending install is reported as finished.
            PMUtils.synchronizeWithSetupManagerFile(deviceID, PMConstant.TYPE.WAPP);
            IPackageManager pm = PMUtils.getPMInstance(deviceID);
            if (pm != null) {
                String pkgName = pm.getInstallingPackageName();
                // When the SharedCommonUtils device check is true, two result callbacks (codes
                // 1982 and 1981) are sent for the package being installed, even when its name is
                // null. Otherwise an installed broadcast carrying that package name as "appID" is
                // sent, but only when a name is set.
                if (SharedCommonUtils.isSamsungDevice()) {
                    PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1982);
                    PMResultSender.getInstance(pm).sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1981);
                } else {
                    // Send message to notify web view that installing is completed.
                    if (pkgName != null) {
                        Intent broadCastIntent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.SET_INSTALLED");
                        broadCastIntent.putExtra("appID", pm.getInstallingPackageName());
                        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadCastIntent);
                    }
                }
                // Clearing the installing package name means a later list response will not report
                // the same install a second time.
                pm.setInstallingPackageName(null);
            }
        }

        // Stores the app order that the wearable sent, reorders the setup list by it, rewrites
        // wapplist.xml and notifies the setup handler. The three checked exceptions listed below
        // come from orderMyAppsSetupData; they are logged and skip the remaining steps of this
        // block.
        if (msgID.equals(HMMessage.MGR_APPS_ORDER_RES.getMsgId())) {
            try {
                if(StatusUtils.isSupportFeatureWearable(deviceID, "support.sortbyrecents")){
                    Log.d(TAG, "Create XML_APPS_ORDER_RECENT");
                    try {
                        boolean isSortByRecentsEnabled = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceID,
                                "isRecentsOptionSelected", "isRecentsOptionSelected_key");
                        Log.d(TAG, "OnDataAvailable() isSortByRecentsEnabled :::::" + isSortByRecentsEnabled);
                        // When the "support.sortbyrecents" feature is present, two order files are
                        // kept. The payload goes to the file for the mode the user selected (the
                        // recents file when the preference is true). The other file is seeded with
                        // the same payload only when it does not exist yet. After the first
                        // response, both files therefore exist, and the file for the inactive mode
                        // keeps its older content.
                        if(isSortByRecentsEnabled){
                            saveAppsOrderRecent(message, deviceID);
                            File appsOrderFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml",  deviceID));
                            if ( !appsOrderFile.exists() ) {
                                saveAppsOrder(message, deviceID);
                            }
                        }else{
                            saveAppsOrder(message, deviceID);
                            File appsOrderFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order_recent.xml",  deviceID));
                            if ( !appsOrderFile.exists() ) {
                                saveAppsOrderRecent(message, deviceID);
                            }
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    saveAppsOrder(message, deviceID);
                }
                String appsOrderType = "appsOrderXml";
                Log.i(TAG, "appsOrderType : " + appsOrderType);
                Log.i(TAG, "StatusUtils.getSupportFeatureWearable() - GlobalConst.DEVICE_FEATURE_WEARABLE_MYAPPS_ORDER == GlobalConst.MYAPPS_ORDER_TYPE_APPS_ORDER_XML");
                // The recents preference chooses which of the two order files drives the
                // reordering. Example: feature supported and preference true gives
                // apps_order_recent.xml; feature unsupported always gives apps_order.xml.
                orderMyAppsSetupData(deviceID, getSortByRecentValue(deviceID));

                SetupManager mgr = ManagerUtils.getSetupMgr(deviceID);
                // If the setup manager for the device is gone, the order is requested again
                // instead of saving, so the exchange restarts once a manager exists.
                if (mgr != null) {
                    try {
                        myAppsSaveChangedToFile(mgr.getMyAppsSetupList(), deviceID);
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "request again :: MGR_APPS_ORDER_REQ1");
                    JSONObject requestAppOrder = JSONUtil.toJSON(HMMessage.MGR_APPS_ORDER_REQ, deviceID);
                    JSONSender.getInstance().sendNotSecureMessage(requestAppOrder.toString());
                }
                // Posts handler message 4007 with the device id in the bundle under "deviceId"
                // once the reordered list has been handled.
                Message msg = HMSetupHandler.getInstance().obtainMessage(4007);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceID);
                msg.setData(bundle);
                msg.sendToTarget();

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "--- MGR_APPS_ORDER_RES  IOException while closeing inputstream " + e);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                Log.e(TAG, "--- MGR_APPS_ORDER_RES  ParserConfigurationException while document parser operation " + e);
            } catch (SAXException e) {
                e.printStackTrace();
                Log.e(TAG, "--- MGR_APPS_ORDER_RES  SAXException while closeing inputstream " + e);
            }
        }

        // Applies the hidden flags sent by the wearable to the setup manager's current app list,
        // then rewrites wapplist.xml with the new flags.
        if(msgID.equals(HMMessage.MGR_HIDE_APPS_RES.getMsgId())) {
            SetupManager mgr = ManagerUtils.getSetupMgr(deviceID);

            try {
                JSONArray arrayjson = message.getJSONArray("data");
                ArrayList<MyAppsSetup> currentMyAppsSetupList = mgr.getMyAppsSetupList(); //from setupmgr
                Log.i(TAG, "hiden app size: " + arrayjson.length());

                // Apply the received hidden state to the matching apps (same package and class name) of the current list
                Boolean isHidden = false;
                // Each received entry carries "packageName", "className" and an "isHidden" string,
                // where "0" means shown and any other value means hidden. Example: received
                // [A:"1", B:"0"] with current list [A, B, C] sets A hidden and B shown. C is
                // absent from the message, so it takes the opposite of the last parsed flag (B's
                // false) and becomes hidden.
                for (int i = 0; i < arrayjson.length(); i++) {
                    JSONObject innerjson = (JSONObject) arrayjson.get(i);
                    String packageName_r = innerjson.getString("packageName");
                    String classname_r = innerjson.getString("className");
                    String temp = innerjson.getString("isHidden");
                    if (temp.equals("0")) {
                        isHidden = false;
                    } else {
                        isHidden = true;
                    }

                    Log.i(TAG, "JSON hidden attribute:" + innerjson.getString("isHidden") + "classname_r : " + classname_r + "isHidden : " + isHidden);
                    // Only the first list entry with the same package and class name is updated,
                    // because the loop breaks there. Entries where getAppType() is true are
                    // matched but left unchanged.
                    for (int j = 0; j < currentMyAppsSetupList.size(); j++) {
                        String tempPackage = currentMyAppsSetupList.get(j).getPackageName();
                        String tempClassName = currentMyAppsSetupList.get(j).getClassName();
                        if (packageName_r.equals(tempPackage) && classname_r.equals(tempClassName)) {
                            // app widgets keep their hidden state
                            if (currentMyAppsSetupList.get(j).getAppType() == false) {
                                currentMyAppsSetupList.get(j).setHideState(isHidden);
                                Log.i(TAG, "classname_r:" + classname_r + "isHidden : " + currentMyAppsSetupList.get(j).getHideState());
                            }
                            break;
                        }
                    }
                }
                Log.i(TAG, "currentMyAppsSetupList size: " + currentMyAppsSetupList.size());
                // Apps missing from the received list take the opposite of the last received hidden state
                for (int k = 0; k < currentMyAppsSetupList.size(); k++) {
                    String setupPackageName = currentMyAppsSetupList.get(k).getPackageName();
                    String setupClassName = currentMyAppsSetupList.get(k).getClassName();

                    Boolean isAppContains = false;
                    for (int j = 0; j < arrayjson.length(); j++) {
                        JSONObject innerjson = (JSONObject) arrayjson.get(j);
                        String packageName_r = innerjson.getString("packageName");
                        String classname_r = innerjson.getString("className");
                        innerjson.getString("isHidden");
                        if (packageName_r.equals(setupPackageName) && classname_r.equals(setupClassName)) {
                            isAppContains = true;
                            break;
                        }
                    }

                    // Entries whose getAppType() is true are skipped here as well, so their hidden
                    // state never changes in this handler. When the received array is empty,
                    // isHidden keeps its initial false, so every app entry becomes shown (!false).
                    if (isAppContains == false && currentMyAppsSetupList.get(k).getAppType() == false) {
                        currentMyAppsSetupList.get(k).setHideState(!isHidden);
                        Log.i(TAG, "className:" + setupClassName + " isHidden : " + currentMyAppsSetupList.get(k).getHideState());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The file is written even when JSON parsing stopped part way through, so any flags
            // already applied are still saved.
            try {
                myAppsSaveChangedToFile(mgr.getMyAppsSetupList(), deviceID);
            } catch (ParserConfigurationException | TransformerException e) {
                e.printStackTrace();
            }
        }

        if (msgID.equals(PMMessage.MGR_WAPPS_UNINSTALL_RES.getMsgId())) {
            try {
                HandleWidgetUninstallResultResponse(message, deviceID);
            } catch (Exception e) {
                Log.d(TAG, "consumer app uninstall response couldn't be handled.");
                e.printStackTrace();
            }
        }

        // Handles a widget installed on the wearable: it is added to the widget list, the list and
        // the widget's image are saved, and the widget order is requested.
        if (msgID.equals(HMMessage.MGR_WIDGETS_INSTALL_REQ.getMsgId())) {
            JSONArray widget = (JSONArray) JSONUtil.fromJSON(message, "widgetInfo");
            int numberofInstalledWidgets = (int) JSONUtil.fromJSON(message, "widgetCount");
            String imageFileData;
            MyWidgetsSetup installedWidget = null;
            // A "widgetCount" of zero adds nothing, even when "widgetInfo" has rows. Only a
            // positive count with a non-empty array builds a widget.
            if (numberofInstalledWidgets == 0) {
                Log.d(TAG, "Count of the installed widgets are zero so returning the control");
                imageFileData = null;
            } else if (widget != null && widget.length() > 0) {
                installedWidget = new MyWidgetsSetup();
                JSONObject row = null;
                try {
                    // Only the first row of "widgetInfo" is used. Each field is copied only when
                    // present and not JSON null, so absent fields keep the MyWidgetsSetup
                    // defaults. If parsing fails part way, the fields already copied are kept and
                    // the image data is null.
                    row = (JSONObject) widget.get(0);
                    if (!row.isNull("widgetName")) {
                        installedWidget.setmWidgetName(row.getString("widgetName"));
                    }
                    if (!row.isNull("appName")) {
                        installedWidget.setmAppName(row.getString("appName"));
                    }
                    if (!row.isNull("packageName")) {
                        installedWidget.setmPackageName(row.getString("packageName"));
                    }
                    if (!row.isNull("className")) {
                        installedWidget.setmClassName(row.getString("className"));
                    }
                    if (!row.isNull("maxCount")) {
                        installedWidget.setmMaxCount(row.getInt("maxCount"));
                    }
                    if (!row.isNull("imageFileName")) {
                        installedWidget.setmImageFileName(row.getString("imageFileName"));
                    }
                    if (!row.isNull("imageFileData")) {
                        imageFileData = row.getString("imageFileData");
                    } else {
                        imageFileData = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    imageFileData = null;
                }

            } else {
                imageFileData = null;
            }
            // The new widget is appended to the manager's list and widgetlist.xml is rewritten
            // only when that list exists. The image save and the MGR_WIDGETS_ORDER_REQ request
            // happen in either case.
            if (installedWidget != null) {
                SetupManager mgr = ManagerUtils.getSetupMgr(deviceID);
                ArrayList<MyWidgetsSetup> widgetsSetupList = mgr.getMyWidgetsSetupList();
                if (widgetsSetupList != null) {
                    Log.d(TAG, "Old widget list is not null, going to append the newly installed widget to the list.");
                    widgetsSetupList.add(installedWidget);
                    String dataPath = mgr.getDataFullPath();
                    String xmlName = dataPath + "widgetlist.xml";
                    try {
                        WidgetUtils.writeWidgetsListToXML(xmlName, widgetsSetupList);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    }
                }
                WidgetUtils.saveWdgetsImage(deviceID, installedWidget.getmImageFileName(), imageFileData);

                JSONObject requestWidgetOrder = JSONUtil.toJSON(HMMessage.MGR_WIDGETS_ORDER_REQ, deviceID);
                JSONSender.getInstance().sendNotSecureMessage(requestWidgetOrder.toString());
            } else {
                Log.d(TAG, "installedWidget is null!!");
            }
        }

        // Forwards the partner app's install state reported by the wearable.
        if (msgID.equals(HMMessage.MGR_SETTINGS_SAFETY_PARTNER_APP_INSTALL_RES.getMsgId())) {
            checkSOSSolutionFromGear(message, deviceID);
        }

        // Overwrites wapplist.xml with the raw "data" string, without reloading the setup list.
        if (msgID.equals(HMMessage.MGR_WATCHAPPS_LIST_SEND.getMsgId())) {
            watchAppsXMLFromGear(message, deviceID);
        }

        // Overwrites clocklist.xml with the raw "data" string.
        if (msgID.equals(HMMessage.MGR_CLOCKAPPS_LIST_SEND.getMsgId())) {
            clockAppsXMLFromGear(message, deviceID);
        }

        // Applies translated app information, then posts handler message 4007 with the device id,
        // as the order response does.
        if(msgID.equals(HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.getMsgId())){
            handleUpdateAppInfoAfterLocale(message, deviceID);
            Log.d(TAG, "sendToTarget - MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ");
            Message msg = HMSetupHandler.getInstance().obtainMessage(4007);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceID);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        Log.d(TAG, "onDataAvailable() end ... msgId : " + msgID);
    }

    /**
     * Reapplies the stored order to the device's app list, rewrites wapplist.xml, notifies the
     * handler with message 4007 and sends the order file to the wearable. A
     * ParserConfigurationException from either step skips the handler message, but the order file
     * is still sent afterwards.
     */
    public void appOrderRestoreSync(String deviceId){
        Log.e(TAG, "appOrderRestoreSync()");

        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        try {
            // SAXException and IOException from reordering are caught here, so saving still runs
            // after a failed reorder.
            try {
                orderMyAppsSetupData(deviceId, getSortByRecentValue(deviceId));
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                myAppsSaveChangedToFile(mgr.getMyAppsSetupList(), deviceId);
            } catch (TransformerException e) {
                e.printStackTrace();
            }
            Message msg = HMSetupHandler.getInstance().obtainMessage(4007);
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            msg.setData(bundle);
            msg.sendToTarget();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            Log.e(TAG, "--- MGR_APPS_ORDER_RES  ParserConfigurationException while document parser operation " + e);
        }

        sendAppsOrderFile(deviceId);
    }

    /**
     * Reorders by the order file for the current mode and then sends apps_order.xml.
     * orderMyAppsSetupData already rewrites wapplist.xml itself, so no separate save call is
     * needed here.
     */
    public void myAppsReorderSaveAndSend(String deviceId){
        Log.e(TAG, "myAppsReorderSaveAndSend()");

        try {
            orderMyAppsSetupData(deviceId, getSortByRecentValue(deviceId));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendAppsOrderFile(deviceId);
    }

    /**
     * Sends the contents of widgetlist_order.xml as MGR_WIDGETS_ORDER_RES. Nothing is sent when
     * the file is missing, when it reports more than 10,000,000 bytes available, or when the read
     * fails before the builder is created.
     */
    public void sendWidgetsOrderFile(String deviceId) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Log.d(TAG,"sendWidgetsOrderFile()");
        String fileFullName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "widgetlist_order.xml", deviceId);
        Log.d(TAG,"fileFullName :: " + fileFullName);
        File file = new File(fileFullName);

        if ( fileFullName == null || !file.exists() ) {
            Log.e(TAG,fileFullName + " doesn't exists!!! ");
            return;
        }
        StringBuilder sb = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // The buffer is sized from available(), which for a local file is its length. Example:
            // a 2,048-byte file gets a 2,048-byte buffer and one read. An empty file gives a
            // zero-length buffer, so read returns 0, the loop ends at once, and an empty string is
            // sent.
            int isSize = bis.available();
            if(isSize > 10000000){
                Log.e(TAG, "sendWidgetsOrderFile() InputStream too large !!!!!! Failed to send widgets order... isSize = " + isSize);
                bis.close();
            }else{
                sb = new StringBuilder();
                byte[] buf = new byte[isSize];
                int n = 0;
                while((n = bis.read(buf)) > 0) {
                    // Bytes are turned into text with the platform default charset, so a
                    // multi-byte character split across two reads would be decoded in two halves.
                    sb.append(new String(buf, 0, n));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ( bis != null )    bis.close();
                if ( fis != null )    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(sb != null) {
            Log.d(TAG,"sendWidgetsOrderFile sb: "+ sb.toString());
            // Unlike the apps order response, this message is built from the file content alone,
            // without the device id.
            JSONObject appsOrderResponse = JSONUtil.toJSON(HMMessage.MGR_WIDGETS_ORDER_RES, sb.toString());
            JSONSender.getInstance().sendNotSecureMessage(appsOrderResponse.toString());
        }
    }

    /**
     * Reads apps_order.xml for the device and sends it as MGR_APPS_ORDER_RES. It uses the same
     * size limit and the same read loop as sendWidgetsOrderFile.
     */
    private void sendAppsOrderFile(String deviceId) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Log.d(TAG,"sendAppsOrderFile()");
        String fileFullName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml", deviceId);
        Log.d(TAG,"fileFullName :: " + fileFullName);
        File file = new File(fileFullName);

        if ( fileFullName == null || !file.exists() ) {
            Log.e(TAG,fileFullName + " doesn't exists!!! ");
            return;
        }
        StringBuilder sb = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int isSize = bis.available();
            if(isSize > 10000000){
                Log.e(TAG, "sendAppsOrderFile() InputStream too large !!!!!! Failed to send apps order... isSize = " + isSize);
                bis.close();
            }else{
                sb = new StringBuilder();
                byte[] buf = new byte[isSize];
                int n = 0;
                while((n = bis.read(buf)) > 0) {
                    sb.append(new String(buf, 0, n));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ( bis != null )    bis.close();
                if ( fis != null )    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(sb != null) {
            // The device id goes into the response together with the file text.
            JSONObject appsOrderResponse = JSONUtil.toJSON(HMMessage.MGR_APPS_ORDER_RES, deviceId, sb.toString());
            JSONSender.getInstance().sendNotSecureMessage(appsOrderResponse.toString());
        }
    }

    /**
     * Stores the "data" string of an order response as apps_order_recent.xml. Any old file is
     * deleted first, and the text is written with the platform default charset. Write errors are
     * only printed, which can leave the file missing or partly written.
     */
    private void saveAppsOrderRecent(JSONObject message, String deviceID){
        String receivedString = (String) JSONUtil.fromJSON(message,
                "data");
        String fileFullName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order_recent.xml", deviceID);
        File newFile = new File(fileFullName);
        if ( newFile.exists() ) {
            newFile.delete();
            FileDeleteLog.d(TAG, "Apps order recent file delete " + fileFullName);
        }

        Log.d(TAG,"saveAppsOrderRecent().. to recent xml file  receivedString length: " + receivedString.length() + ", receivedString = " + receivedString);
        OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(newFile));
            fos.write(receivedString.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the "data" string of an order response as apps_order.xml, deleting any old copy first
     * and logging whether the delete succeeded. Write errors are only printed.
     */
    private void saveAppsOrder(JSONObject message, String deviceID) {
        String receivedString = (String) JSONUtil.fromJSON(message,
                "data");
        String fileFullName = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml", deviceID);
        File newFile = new File(fileFullName);
        if ( newFile.exists() ) {
            boolean isFileDeleted = newFile.delete();
            FileDeleteLog.d(TAG, "Apps order file delete" + fileFullName + "file delete result = "+isFileDeleted);
        }

        Log.d(TAG,"saveAppsOrder()..  receivedString length: " + receivedString.length() + ", receivedString = " + receivedString);
        OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(newFile));
            fos.write(receivedString.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rearranges the setup manager's app list to follow the order file, hands the result to
     * setChangedMyAppSetup, then reloads the setup data from that order file and rewrites
     * wapplist.xml. It returns at once when the manager or its app list is null.
     * ParserConfigurationException and SAXException propagate to the caller; IOException from
     * reading is logged, and execution continues.
     */
    public void orderMyAppsSetupData(String deviceId, boolean isSortByRecentsEnabled) throws ParserConfigurationException, SAXException, IOException {
        Log.d(TAG,"orderMyAppsSetupData() deviceID = " + deviceId);
        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        ArrayList<AppsOrderSetup> appsOrderList = new ArrayList<AppsOrderSetup>();
        if ( mgr == null ) {
            Log.d(TAG,"setupmgr is null");
            return;
        }
        ArrayList<MyAppsSetup> curMyAppsSetupList = mgr.getMyAppsSetupList();
        ArrayList<MyAppsSetup> orderedMyAppsSetupList = new ArrayList<MyAppsSetup>();
        // apps_order_recent.xml is used when the recents flag is true; otherwise apps_order.xml is
        // used.
        File orderfile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order.xml", deviceId));
        if (isSortByRecentsEnabled) {
            orderfile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "apps_order_recent.xml", deviceId));
        }
        Log.d(TAG,"orderMyAppsSetupData() orderfile =" + orderfile);
        InputStream fis = null;
        String packagename_r = null;
        String classname_r = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(orderfile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);

            // Every <item> in the order file must contain <packageName> and <className> children,
            // with lowercase first letters, unlike the capitalized names in wapplist.xml. Their
            // text forms the ordered key list.
            NodeList nodeList = doc.getElementsByTagName("item");
            int reorderdappcount = nodeList.getLength();
            if ( curMyAppsSetupList != null ) {
                int curMyAppsCount = curMyAppsSetupList.size();
                Log.d(TAG, "favoritelist_reorder.xml app count = " + reorderdappcount + ", curMyAppsCount = " + curMyAppsCount);

                for(int i = 0; i < reorderdappcount; i++) {
                    Element iteminfo = (Element) nodeList.item(i);

                    packagename_r = iteminfo.getElementsByTagName("packageName").item(0).getTextContent();
                    classname_r = iteminfo.getElementsByTagName("className").item(0).getTextContent();
                    appsOrderList.add(new AppsOrderSetup(packagename_r, classname_r));
                    Log.d(TAG, "orderMyAppsSetupData() make appsOrderList.. packagename_r : "  + packagename_r + ", classname_r : " + classname_r);
                }

                Log.d(TAG, "orderMyAppsSetupData() mgr_apps_order_res skip sort by screen and cell id");
                int appsOrderCount = appsOrderList.size();
                // First pass: for each key in file order, the first matching setup entry is
                // appended, unless getAppType() is true. An entry that matches no key is not added
                // in this pass.
                for (int k = 0; k < appsOrderCount; k++) {
                    String mPackagename_r = appsOrderList.get(k).getPackageName();
                    String mClassname_r = appsOrderList.get(k).getClassName();
                    for ( MyAppsSetup setup : curMyAppsSetupList ) {
                        String packagename_l = setup.getPackageName();
                        String classname_l = setup.getClassName();

                        if (mPackagename_r.equals(packagename_l) && mClassname_r.equals(classname_l)) {
                            if (setup.getAppType() == false)
                            {
                                orderedMyAppsSetupList.add(setup);
                            }
                            break;
                        }
                    }
                }

                // Second pass: an entry that matches no key is appended when the scan reaches the
                // last key. Example: order [B, A] and current [A, B, C] gives [B, A] from the
                // first pass, then C, so the result is [B, A, C]. Entries with getAppType() true
                // that are named in the file end up in neither pass. With an empty order file the
                // inner loop never runs, so nothing is added.
                for ( MyAppsSetup setup : curMyAppsSetupList ) {
                    String packagename_cur = setup.getPackageName();
                    String classname_cur = setup.getClassName();
                    String appname_cur = setup.getName();
                    int index;
                    for (index = 0; index < appsOrderList.size(); index++) {
                        String mPackageName_r = appsOrderList.get(index).getPackageName();
                        String mClassName_r = appsOrderList.get(index).getClassName();
                        if (mPackageName_r.equals(packagename_cur) && mClassName_r.equals(classname_cur)) {
                            break;
                        }else if (index == (reorderdappcount - 1)) {
                            orderedMyAppsSetupList.add(setup);
                            Log.e(TAG, "orderMyAppsSetupData() MUST NOT COME HERE >> NONE reordered package exists!! [appname] "+appname_cur+", [packagename_cur] " + packagename_cur + " added to orderedMyAppsSetupList");
                        }
                    }
                }
                Log.d(TAG, "orderMyAppsSetupData() orderedMyAppsSetupList size : " + orderedMyAppsSetupList.size());

                for ( MyAppsSetup setup : orderedMyAppsSetupList ) {
                    packagename_r = setup.getPackageName();
                    Log.d(TAG, "orderMyAppsSetupData() final orderedMyAppsSetupList packagename_r : " + packagename_r);
                }

                // An empty result leaves the manager's list unchanged.
                if ( orderedMyAppsSetupList != null && orderedMyAppsSetupList.size() > 0 ) {
                    mgr.setChangedMyAppSetup(orderedMyAppsSetupList);
                }
            } else {
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "--- orderMyAppsSetupData Exception e = " + e);
        } finally {
            if ( fis != null )  fis.close();
        }
        if ( mgr == null ) {
            Log.d(TAG,"setupmgr is null!");
            return;
        }

        if ( mgr != null ) {
            Log.d(TAG,"but now setupmgr is not null!");
            try {
                // The setup data is reloaded from the same order file that drove the sort, and
                // wapplist.xml is then rewritten from the manager's current list.
                if (isSortByRecentsEnabled) {
                    mgr.getDeviceSetup().setSetupDataFromFile("apps_order_recent.xml");
                } else {
                    mgr.getDeviceSetup().setSetupDataFromFile("apps_order.xml");
                }
                myAppsSaveChangedToFile(mgr.getMyAppsSetupList(), deviceId);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true only when the wearable supports "support.sortbyrecents" and the per-device
     * "isRecentsOptionSelected" preference is true. Otherwise it returns false, which selects
     * apps_order.xml.
     */
    private boolean getSortByRecentValue(String deviceID){
        if (StatusUtils.isSupportFeatureWearable(deviceID, "support.sortbyrecents")) {

            return PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceID,
                    "isRecentsOptionSelected", "isRecentsOptionSelected_key");
        }

        return false;
    }

    /**
     * Serializes the given app list to wapplist.xml as a <Wapp> root with one <item> per app, in
     * list order. The list is read while holding the device's SetupManager lock. The file is
     * written only after the document is complete, and it replaces the previous content.
     */
    public void myAppsSaveChangedToFile(ArrayList<MyAppsSetup> setup, String deviceId) throws ParserConfigurationException, TransformerException {
        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        File savingFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", deviceId));
        Log.d(TAG, "myAppsSaveChangedToFile() file = " + savingFile);
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        Element rootElement = doc.createElement("Wapp");
        doc.appendChild(rootElement);
        synchronized (mgr) {
            ArrayList<MyAppsSetup> orderedMyAppsList = setup;
            // A null or empty list writes nothing, leaving the existing wapplist.xml as it was,
            // and asks the wearable for the full list again with MGR_WAPPSLIST_REQ.
            if (orderedMyAppsList == null || orderedMyAppsList.size() == 0) {
                if (orderedMyAppsList == null) {
                    Log.d(TAG, "orderedMyAppsList is null");
                } else if (orderedMyAppsList.size() == 0) {
                    Log.d(TAG, "orderedMyAppsList.size() is zero");
                }
                Log.d(TAG, "request again :: MGR_WAPPSLIST_REQ2");
                JSONObject requestwapplist = JSONUtil.toJSON(HMMessage.MGR_WAPPSLIST_REQ, deviceId);
                JSONSender.getInstance().sendNotSecureMessage(requestwapplist.toString());
                return;
            }

            int orderedMyAppsCount = orderedMyAppsList.size();
            // Each item has capitalized child elements. Boolean properties are written as the text
            // "true" or "false", and string properties as their text content.
            for (int i = 0; i < orderedMyAppsCount; i++) {
                Element iteminfo = doc.createElement("item");
                rootElement.appendChild(iteminfo);

                Element appname = doc.createElement("AppName");
                appname.setTextContent(orderedMyAppsList.get(i).getName());
                iteminfo.appendChild(appname);

                Element packagename = doc.createElement("PackageName");
                packagename.setTextContent(orderedMyAppsList.get(i).getPackageName());
                iteminfo.appendChild(packagename);

                Element classname = doc.createElement("ClassName");
                classname.setTextContent(orderedMyAppsList.get(i).getClassName());
                iteminfo.appendChild(classname);

                Element imagefilename = doc.createElement("ImageFileName");
                imagefilename.setTextContent(orderedMyAppsList.get(i).getImageName());
                iteminfo.appendChild(imagefilename);

                Element settingfilename = doc.createElement("SettingFileName");
                settingfilename.setTextContent(orderedMyAppsList.get(i).getSettingFileName());
                iteminfo.appendChild(settingfilename);

                Element isappwidget = doc.createElement("IsAppWidget");
                if (orderedMyAppsList.get(i).getAppType())
                    isappwidget.setTextContent("true");
                else
                    isappwidget.setTextContent("false");
                iteminfo.appendChild(isappwidget);

                Element preload = doc.createElement("PreLoad");
                if (orderedMyAppsList.get(i).getPreloadState())
                    preload.setTextContent("true");
                else
                    preload.setTextContent("false");
                iteminfo.appendChild(preload);

                Element uninstall = doc.createElement("PreCheckSettingsCondition");
                if (orderedMyAppsList.get(i).getPreCheckSettingCondition())
                    uninstall.setTextContent("true");
                else
                    uninstall.setTextContent("false");
                iteminfo.appendChild(uninstall);

                Element version = doc.createElement("Version");
                version.setTextContent(orderedMyAppsList.get(i).getVersion());
                iteminfo.appendChild(version);

                Element isremovable = doc.createElement("IsRemovable");
                if (orderedMyAppsList.get(i).isRemovable())
                    isremovable.setTextContent("true");
                else
                    isremovable.setTextContent("false");
                iteminfo.appendChild(isremovable);

                Element pushprivilege = doc.createElement("PushPrivilege");
                if (orderedMyAppsList.get(i).getPushPrivilege())  pushprivilege.setTextContent("true");
                else  pushprivilege.setTextContent("false");
                iteminfo.appendChild(pushprivilege);

                Element notiprivilege = doc.createElement("NotiPrivilege");
                if (orderedMyAppsList.get(i).getNotiPrivilege())  notiprivilege.setTextContent("true");
                else  notiprivilege.setTextContent("false");
                iteminfo.appendChild(notiprivilege);

                Element nodisplay = doc.createElement("NoDisplay");
                if (orderedMyAppsList.get(i).isNotDisplayable())  nodisplay.setTextContent("true");
                else  nodisplay.setTextContent("false");
                iteminfo.appendChild(nodisplay);

                Element hide = doc.createElement("IsHidden");
                if (orderedMyAppsList.get(i).getHideState())  hide.setTextContent("true");
                else  hide.setTextContent("false");
                iteminfo.appendChild(hide);
            }
        }

        // The transformer serializes the document straight into the file, so any failure surfaces
        // as TransformerException to the caller.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(savingFile);
        transformer.transform(source, result);
    }

    /**
     * Writes the "data" string of a list message unchanged to wapplist.xml, replacing any old
     * content. IO errors are only printed.
     */
    private void watchAppsXMLFromGear(JSONObject message, String deviceId) {
        Log.d(TAG, "watchAppsXMLFromGear entered.");
        File savingFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml", deviceId));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savingFile);
            String watchApp = (String) JSONUtil.fromJSON(message, "data");
            fos.write(watchApp.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the partner app name, id and two integer states from the message.
     */
    private void checkSOSSolutionFromGear(JSONObject message, String deviceId) {
        Log.d(TAG, "checkSOSSolutionFromGear entered.");
        String app_name = (String) JSONUtil.fromJSON(message, "app_name");
        String app_id = (String) JSONUtil.fromJSON(message, "app_id");
        int mCheck_SOS_Solution_install = (int) JSONUtil.fromJSON(message, "install");
        int mCheck_SOS_Solution_available = (int) JSONUtil.fromJSON(message, "available");
        Log.d(TAG, "mCheck_SOS_Solution_install :: " + mCheck_SOS_Solution_install);
        // An "install" value of 2 triggers only the install-notification broadcast. Any other
        // value passes all four fields on to ICHostManager.
        if (mCheck_SOS_Solution_install == 2) {
            Intent adtIntent = new Intent("UHM.ACTION_SHOW_ADT_INSTALL_NOTIFICATION");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), adtIntent);
        } else
            ICHostManager.getInstance().getSOSSolutionInstallstate(app_name, app_id, mCheck_SOS_Solution_install, mCheck_SOS_Solution_available);
    }

    /**
     * Writes the "data" string of a clock-list message unchanged to clocklist.xml, replacing any
     * old content.
     */
    private void clockAppsXMLFromGear(JSONObject message, String deviceId) {
        Log.d(TAG, "clockAppsXMLFromGear entered.");
        File savingFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml",  deviceId));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savingFile);
            String clockApp = (String) JSONUtil.fromJSON(message, "data");
            fos.write(clockApp.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes an uninstalled widget from the device's widget list, rewrites widgetlist.xml,
     * requests the widget order, and deletes the widget's image file. "result" carries the package
     * name; "reason" is only logged.
     */
    public void HandleWidgetUninstallResultResponse(JSONObject message, String deviceId){
        Log.d(TAG, "HandleWidgetUninstallResultResponse deviceId: " + deviceId);
        int returnCode = (int) JSONUtil.fromJSON(message, "reason");
        String packageName = (String) JSONUtil.fromJSON(message, "result");
        Log.d(TAG, "HandleWidgetUninstallResultResponse returnCode: " + returnCode + " packageName: " + packageName);
        ArrayList<MyWidgetsSetup> widgetsSetupList;
        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        widgetsSetupList = mgr.getMyWidgetsSetupList();
        mgr.getWidgetOrderList();
        Iterator<MyWidgetsSetup> widgetItr = widgetsSetupList.iterator();
        int count = 0;
        String imagefileName = null;
        // count ends as the index of the first widget with that package, or as the list size when
        // none matches. Example: [W1(p1), W2(p2)] with "p2" gives count 1 and removes W2; with
        // "p3" it gives 2, and nothing is removed.
        while (widgetItr.hasNext()) {
            MyWidgetsSetup temp = widgetItr.next();
            if (temp.getmPackageName() != null
                    && temp.getmPackageName().equals(packageName)) {
                Log.d(TAG, "MyWidgetsSetup Package name matched");
                imagefileName = temp.getmImageFileName();
                break;
            }
            count++;
        }
        if ( count < widgetsSetupList.size()) {
            widgetsSetupList.remove(count);
        } else {
            Log.d(TAG,"could not find the package in the widget list counter: " + count);
        }

        // The list file and the widget order request are written and sent even when no widget
        // matched.
        String widgetList = mgr.getDataFullPath() + "widgetlist.xml";
        try {
            WidgetUtils.writeWidgetsListToXML(widgetList, widgetsSetupList);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        JSONObject requestWidgetOrder = JSONUtil.toJSON(HMMessage.MGR_WIDGETS_ORDER_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(requestWidgetOrder.toString());
        File widgetImageFile = null;
        // The image is deleted only when a widget matched and had an image file name; the delete
        // result is logged.
        if ( imagefileName != null) {
            String imageFileFullName = mgr.getDataFullPath() + imagefileName;
            Log.d(TAG, "deleting image file for widget: " + imageFileFullName);
            widgetImageFile = new File ( imageFileFullName);
            if ( widgetImageFile.exists() ) {
                boolean isFileDeleted = widgetImageFile.delete();
                FileDeleteLog.d(TAG, "deleting image file for widget: " + imageFileFullName + "Is file deleted: " + isFileDeleted);
            }
        }
    }

    /**
     * Applies a locale change from the wearable. It rewrites names in the device's list files,
     * writes setting files and icons into the backup-restore directory, reloads the setup lists,
     * and reports the phone's current locale back. The steps run in order: files first, then the
     * setup reloads, so the reloads read the updated files.
     */
    public void handleUpdateAppInfoAfterLocale(JSONObject message, String mDeviceId){
        Log.i(TAG, "handleUpdateAppInfoAfterLocale() - payload.length() : "+message.toString().length());
        long startTimeMills = System.currentTimeMillis();
        JSONArray array = (JSONArray)JSONUtil.fromJSON(message, "appinfolist");

        if(array == null){
            Log.e(TAG, "array is null!!!");
            return;
        }

        ArrayList<LocaleRelatedAppInfo> appInfoArray = new ArrayList<LocaleRelatedAppInfo>();

        int length = array.length();
        // Each row's fields are read separately, so a missing "appname", "classname" or
        // "imagedata" leaves just that field null, and the row is still added. A row that cannot
        // be read as an object keeps an empty JSONObject, so all three fields stay null.
        for (int i = 0; i < length; i++) {
            String appName = null;
            String classname = null;
            String imagedata = null;
            String appCategory = "";
            String familyName = "";
            String widgetName = "";
            JSONObject row = new JSONObject();

            try {
                row = (JSONObject) array.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                appName = row.getString("appname");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                classname = row.getString("classname");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                imagedata = row.getString("imagedata");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(!row.isNull("appcategory")) {
                    appCategory = row.getString("appcategory");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if(!row.isNull("familyname")) {
                    familyName = row.getString("familyname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if(!row.isNull("widgetname")) {
                    widgetName = row.getString("widgetname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LocaleRelatedAppInfo relatedAppInfo = new LocaleRelatedAppInfo();
            relatedAppInfo.setAppName(appName);
            relatedAppInfo.setClassName(classname);
            relatedAppInfo.setImageData(imagedata);
            relatedAppInfo.setAppCategory(appCategory);
            relatedAppInfo.setFamilyName(familyName);
            relatedAppInfo.setWidgetName(widgetName);
            appInfoArray.add(relatedAppInfo);
        }

        // An empty "appinfolist" ends processing before any file is touched or any message is
        // sent.
        if(appInfoArray.size() == 0){
            Log.e(TAG, "handleUpdateAppInfoAfterLocale() - appInfoArray from WMS is null..!!!!");
            return;
        }

        int appInfoSize = appInfoArray.size();
        for(int iter = 0; iter < appInfoSize; iter++){
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() - appInfoArray["+iter+"] appName : " + appInfoArray.get(iter).mAppName + " app category: "+appInfoArray.get(iter).mAppCategory);
        }

        String[] settingFileNameArray = JSONUtil.getStringArray((JSONArray) JSONUtil
                .fromJSON(message, "settingfilenamearray"));

        String[] settingFileDataArray = JSONUtil.getStringArray((JSONArray) JSONUtil
                .fromJSON(message, "settingfiledataarray"));

        int appInfoArraySize = appInfoArray.size();
        int settingFileNameArraySize = -1;
        int settingFileDataArraySize = -1;

        // A missing array keeps its size at -1, so two missing arrays count as equal and write
        // nothing.
        if(settingFileNameArray != null)
            settingFileNameArraySize = settingFileNameArray.length;
        if(settingFileDataArray != null) {
            settingFileDataArraySize = settingFileDataArray.length;

            Log.d(TAG, "handleUpdateAppInfoAfterLocale() - appInfoArraySize : "+appInfoArraySize+
                    " / settingFileNameArraySize : "+settingFileNameArraySize+
                    " / settingFileDataArraySize : "+settingFileDataArraySize);

            for(int iter = 0; iter<settingFileNameArraySize && iter<settingFileDataArraySize; iter++)
                Log.d(TAG, "handleUpdateAppInfoAfterLocale() - settingFileNameArray["+iter+"] : "
                        + settingFileNameArray[iter] + " / settingFileDataArray["+iter+"] : " + settingFileDataArray[iter]);
        }

        // Update wapplist, clocklist with translated names
        String clockListFilePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml",  mDeviceId);
        String wappListFilePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml",  mDeviceId);

        // Name updates always target clocklist.xml and wapplist.xml. widgetlist.xml and
        // ttslist.xml are updated only when the wearable reports the matching feature.
        updateAppNameInfoAfterLocaleChanged(clockListFilePath, appInfoArray);
        updateAppNameInfoAfterLocaleChanged(wappListFilePath, appInfoArray);

        if(StatusUtils.isSupportFeatureWearable(mDeviceId, "support.widgets")) {
            Log.d(TAG, "DEVICE_FEATURE_SUPPORT_WIDGETS is supported going to update widget XML file");
            String widgetListFilePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "widgetlist.xml",  mDeviceId);

            updateWidgetNameInfoAfterLocaleChanged(widgetListFilePath, appInfoArray);
        }

        if(StatusUtils.isSupportFeatureWearable(mDeviceId, "support.tts")) {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() - TTS supported");
            String ttsListFilePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "ttslist.xml",  mDeviceId);

            updateAppNameInfoAfterLocaleChanged(ttsListFilePath, appInfoArray);
        }

        if(StatusUtils.isSupportFeatureWearable(mDeviceId, "support.font")) {
            Log.d(TAG, "handleUpdateAppInfoAfterLocale() - font supported");
            // Only rows whose category is exactly "FONT" are passed to the font list update.
            ArrayList<LocaleRelatedAppInfo> appInfoArray2nd = new ArrayList<LocaleRelatedAppInfo>();
            int arraysize = appInfoArray.size();
            for(int iter = 0; iter < arraysize; iter ++) {
                if(appInfoArray.get(iter).getAppCategory().equals("FONT")) {
                    appInfoArray2nd.add(appInfoArray.get(iter));
                }
            }
            String fontListFilePath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "fontlist.xml",  mDeviceId);
            updateFontNameInfoAfterLocaleChanged(fontListFilePath, appInfoArray2nd);
        }

        FileOutputStream fos = null;
        // Setting files are written only when the name and data arrays have the same length.
        // Example: 3 names and 3 data strings write 3 files; 3 names and 2 data strings write none
        // and log the mismatch.
        if(settingFileNameArraySize == settingFileDataArraySize){
            for(int k=0; k<settingFileNameArraySize; k++){
                try{
                    IBackupRestoreManager brManager = null;
                    try {
                        brManager = ManagerUtils.getBackupRestoreManager(mDeviceId);
                    } catch (DeviceNotSupportedException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                    if(brManager != null) {
                        String targetDir = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), brManager);
                        String filePath = targetDir + settingFileNameArray[k];
                        // Each file name is appended to the backup-restore directory, and the
                        // write goes ahead only when the resolved path stays inside that
                        // directory.
                        if (isPathInsideDir(targetDir, filePath)) {
                            fos = new FileOutputStream(filePath);
                        } else {
                            Log.e(TAG, "handleUpdateAppInfoAfterLocale() - setting file name is outside of target dir : " + settingFileNameArray[k]);
                        }
                    }
                    if(fos != null){
                        try{
                            fos.write(settingFileDataArray[k].getBytes());
                            fos.flush();
                        } catch (IOException e){
                            e.printStackTrace();
                        } finally{
                            try{
                                if(fos != null){
                                    fos.close();
                                }
                            } catch (IOException e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "handleUpdateAppInfoAfterLocale() - setting file name/data count missmatch");
        }

        // Icons are written as <className>.png in the same backup-restore directory, after the
        // same directory check.
        for(int k=0; k<appInfoArraySize; k++){
            String imagedata = appInfoArray.get(k).getImageData();
            // Rows without image data, or with fewer than 5 characters of it, are skipped.
            if(imagedata == null || imagedata.length() < 5){
                continue;
            }

            try{
                IBackupRestoreManager brManager = null;
                try {
                    brManager = ManagerUtils.getBackupRestoreManager(mDeviceId);
                } catch (DeviceNotSupportedException e) {
                    e.printStackTrace();
                }
                if(brManager != null) {
                    String targetDir = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), brManager);
                    String filePath = targetDir + appInfoArray.get(k).getClassName() +".png";
                    if (isPathInsideDir(targetDir, filePath)) {
                        fos = new FileOutputStream(filePath);
                    } else {
                        Log.e(TAG, "handleUpdateAppInfoAfterLocale() - image file name is outside of target dir : " + appInfoArray.get(k).getClassName());
                        fos = null;
                    }
                } else {
                    Log.e(TAG, "getBackupRestoreManager() is null");
                }
            } catch (FileNotFoundException e){
                e.printStackTrace();
            }

            // The image text is Base64-decoded with flags 0 (Base64.DEFAULT) before being written.
            byte[] decodedByte = Base64.decode(imagedata, 0);

            if(fos != null){
                try{
                    fos.write(decodedByte);
                } catch (IOException e){
                    e.printStackTrace();
                } finally{
                    try{
                        if(fos != null){
                            fos.close();
                        }
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }
            } else{
                Log.e(TAG, "handleUpdateAppInfoAfterLocale() - fos is null.. cannot update file!!");
            }
        }

        {
            // After the files are rewritten, the setup manager reloads its lists through
            // manageSetupInfo. The calls with 12 and 8 run only when widgets or fonts are
            // supported.
            SetupManager setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
            setupMgr.manageSetupInfo(6);
            setupMgr.manageSetupInfo(2);
            if(StatusUtils.isSupportFeatureWearable(mDeviceId, "support.widgets")) {
                Log.d(TAG, "DEVICE_FEATURE_SUPPORT_WIDGETS is supported going to update Widget Setup list");
                setupMgr.manageSetupInfo(12);
            }
            if(StatusUtils.isSupportFeatureWearable(mDeviceId, "support.font")) {
                Log.e(TAG, "handleUpdateAppInfoAfterLocale() Font support");
                setupMgr.manageSetupInfo(8);
            }
            setupMgr.manageSetupInfo(7);
            Log.e(TAG, "handleUpdateAppInfoAfterLocale() APPS_ORDER_RECENT_SETUP");
            setupMgr.manageSetupInfo(17);
        }

        long endTimeMills = System.currentTimeMillis();
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() done, Elapsed time ::" + ((endTimeMills - startTimeMills))/1000.0);

        // Posts handler message 4028 with the device id, then message 1002 with an empty "pkgName"
        // and the device id in the same bundle.
        Message notifyLocaleChanged = HMSetupHandler.getInstance().obtainMessage(4028);
        Bundle bd = new Bundle();
        bd.putString("deviceId", mDeviceId);
        notifyLocaleChanged.setData(bd);
        HMSetupHandler.getInstance().sendMessage(notifyLocaleChanged);

        String currentLocale = SharedCommonUtils.handleUnsupportableLocaleUpdate(HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        Log.d(TAG, "handleUpdateAppInfoAfterLocale() - currentLocale : "+currentLocale+" / deviceId : "+mDeviceId);
        new Bundle();
        bd.putString("pkgName", "");
        bd.putString("deviceId", mDeviceId);
        notifyLocaleChanged = HMSetupHandler.getInstance().obtainMessage(1002);
        notifyLocaleChanged.setData(bd);
        HMSetupHandler.getInstance().sendMessage(notifyLocaleChanged);

        // The reply carries the phone's locale, passed first through
        // SharedCommonUtils.handleUnsupportableLocaleUpdate, so the wearable learns which locale
        // was applied.
        JSONObject locale = JSONUtil.toJSON(HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_RES, mDeviceId, currentLocale);
        JSONSender.getInstance().sendNotSecureMessage(locale.toString());

        Intent notifyWMSCompleteIntent = new Intent("android.intent.watchmanager.wapplist_locale_update_finished");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), notifyWMSCompleteIntent);

        // Clears the "NEXT_CONNECTION_FULLSYNC" flag in the encrypted shared preferences once the
        // locale sync has finished.
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("NEXT_CONNECTION_FULLSYNC", false);
        editor.apply();
        Log.d(TAG, "handleUpdateAppInfoAfterLocale()  pref value NEXT_CONNECTION_FULLSYNC set to false. ");

        // Devices for which ClockUtils.isWC1 is true also get a request to rebuild their
        // watch-face list.
        if (ClockUtils.isWC1(mDeviceId)) {
            JSONObject createWatchFacesRequest = MsgUtil.toJSON(Watchfaces.MGR_CREATE_WATCHFACE_LIST_REQ, mDeviceId);
            JSONSender.getInstance().sendNotSecureMessage(createWatchFacesRequest.toString());
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." parts and follows links, then tests
     * whether the target starts with the directory plus a separator. Example: dir "/d/x" with
     * "/d/x/a.xml" gives true; "/d/x/../y.png" resolves to "/d/y.png" and gives false. A null dir
     * is treated as "", which resolves to the working directory. Any IOException gives false.
     */
    private static boolean isPathInsideDir(String dir, String filePath) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For every <item> in the widget list file, the first info row whose class name equals the
     * item's <ClassName> text replaces its <AppName> and <WidgetName>. The file is then
     * overwritten. Each item must have these three children. A missing or unparsable file is
     * logged and left as it is.
     */
    private synchronized void updateWidgetNameInfoAfterLocaleChanged(String fileName, ArrayList<LocaleRelatedAppInfo> appInfoArray){
        Log.d(TAG, "updateWidgetNameInfoAfterLocaleChanged");
        InputStream fis = null;
        int dataSize = appInfoArray.size();
        try{
            File savingFile = new File(fileName);
            fis = new BufferedInputStream(new FileInputStream(savingFile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);
            NodeList nodeList = doc.getElementsByTagName("item");

            int nodeListLength = nodeList.getLength();

            Log.d(TAG, "updateWidgetNameInfoAfterLocaleChanged() - nodeListLength : "+nodeListLength);

            for(int i=0; i<nodeListLength; i++){
                Element eache = (Element) nodeList.item(i);
                String node_classname = eache.getElementsByTagName("ClassName").item(0).getTextContent();

                for(int j=0; j<dataSize; j++){
                    if(appInfoArray.get(j).getClassName().equals(node_classname)){
                        String appName = appInfoArray.get(j).getAppName();
                        String widgetName = appInfoArray.get(j).getWidgetName();
                        Log.d(TAG, "updateWidgetNameInfoAfterLocaleChanged() - change appName to : "+appName+"("+node_classname+")");

                        eache.getElementsByTagName("AppName").item(0).setTextContent(appName);
                        eache.getElementsByTagName("WidgetName").item(0).setTextContent(widgetName);
                        break;
                    }
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(savingFile);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e){
            e.printStackTrace();
        } catch (TransformerException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } catch (SAXException e){
            e.printStackTrace();
        } finally{
            try{
                if(fis != null){
                    fis.close();
                }
            } catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same matching as the widget update, but only <AppName> is replaced. It is used for the
     * clock, watch-app and TTS list files. The method is synchronized on the receiver, so two
     * updates of this kind never interleave.
     */
    private synchronized void updateAppNameInfoAfterLocaleChanged(String fileName, ArrayList<LocaleRelatedAppInfo> appInfoArray){
        InputStream fis = null;
        int dataSize = appInfoArray.size();
        try{
            File savingFile = new File(fileName);
            fis = new BufferedInputStream(new FileInputStream(savingFile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);
            NodeList nodeList = doc.getElementsByTagName("item");

            int nodeListLength = nodeList.getLength();

            Log.d(TAG, "updateAppNameInfoAfterLocaleChanged() - nodeListLength : "+nodeListLength);

            for(int i=0; i<nodeListLength; i++){
                Element eache = (Element) nodeList.item(i);
                String node_classname = eache.getElementsByTagName("ClassName").item(0).getTextContent();

                for(int j=0; j<dataSize; j++){
                    if(appInfoArray.get(j).getClassName().equals(node_classname)){
                        String appName = appInfoArray.get(j).getAppName();
                        Log.d(TAG, "updateAppNameInfoAfterLocaleChanged() - change appName to : "+appName+"("+node_classname+")");

                        eache.getElementsByTagName("AppName").item(0).setTextContent(appName);
                        break;
                    }
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(savingFile);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e){
            e.printStackTrace();
        } catch (TransformerException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } catch (SAXException e){
            e.printStackTrace();
        } finally{
            try{
                if(fis != null){
                    fis.close();
                }
            } catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces <FamilyName> in each font-list item whose <ClassName> matches a FONT row, using
     * that row's family name, which is "" when the row had none. The file is then overwritten.
     */
    private void updateFontNameInfoAfterLocaleChanged(String fileName, ArrayList<LocaleRelatedAppInfo> appInfoArray){
        InputStream fis = null;
        int dataSize = appInfoArray.size();
        try{
            File savingFile = new File(fileName);
            fis = new BufferedInputStream(new FileInputStream(savingFile));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);
            NodeList nodeList = doc.getElementsByTagName("item");

            int nodeListLength = nodeList.getLength();

            Log.d(TAG, "updateFontNameInfoAfterLocaleChanged() - nodeListLength : "+nodeListLength);

            for(int i=0; i<nodeListLength; i++){
                Element eache = (Element) nodeList.item(i);
                String node_classname = eache.getElementsByTagName("ClassName").item(0).getTextContent();

                for(int j=0; j<dataSize; j++){
                    if(appInfoArray.get(j).getClassName().equals(node_classname)){
                        String fontFamilyName = appInfoArray.get(j).getFamilyName();
                        Log.d(TAG, "updateFontNameInfoAfterLocaleChanged() - change familyName to : "+fontFamilyName);

                        eache.getElementsByTagName("FamilyName").item(0).setTextContent(fontFamilyName);
                        break;
                    }
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(savingFile);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e){
            e.printStackTrace();
        } catch (TransformerException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } catch (SAXException e){
            e.printStackTrace();
        } finally{
            try{
                if(fis != null){
                    fis.close();
                }
            } catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a full watch-app list message in the device data folder, reloads the setup app list
     * from wapplist.xml, and reports the outcome. It returns at once on a null message. The
     * SetupManager for the device is used without a null check.
     */
    public void HandleWappList(JSONObject message, String deviceId){
        if (message == null) {
            Log.e(TAG, "data is null!!!");
            return;
        }
        Log.d(TAG, "HandleWappList data.length() = " + message.length());
        // The list text comes from the "clocklist" key and is saved under the name in
        // "wapplistname". The setting names come from the "settinganmearray" key.
        String wapp_list = (String) JSONUtil.fromJSON(message, "clocklist");
        String wapplist_name = (String) JSONUtil.fromJSON(message, "wapplistname");
        String[] setting_name = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(message, "settinganmearray"));
        String[] setting_data = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(message, "settingdataarray"));
        String[] image_name = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(message, "imagenamearray"));
        String[] image_data = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(message, "imagedataarray"));

        Log.d(TAG, "HandleWappList() wapplist = " + wapplist_name + " :: " + wapp_list);
        if (setting_name != null) {
            for (int i = 0; i < setting_name.length; i++) {
                android.util.Log.d(TAG, "HandleWappList() setting_name["+ i +"] = " + setting_name[i] + " :: setting_data = " + setting_data[i]);
            }
        }
        if (image_name != null) {
            for (int i = 0; i < image_name.length; i++) {
                android.util.Log.d(TAG, "HandleWappList() image_name["+ i +"] = " + image_name[i] + " :: image_data.length() = " + ((image_data[i] != null) ?
                        image_data[i].length() : "Null"));
            }
        }
        SetupManager mgr = ManagerUtils.getSetupMgr(deviceId);
        mgr.writeFileToDeviceDataFolder(wapplist_name, wapp_list);
        // Setting and image files are written only when the setting names, setting data and image
        // names are all present and there are as many setting names as image names. Example: 2
        // setting names and 2 image names write both pairs; 2 and 3 write none.
        if(setting_name == null || image_name == null || setting_data == null) {
            Log.d(TAG, "setting_name == null or image_name == null");
        }else {
            if(setting_name.length == image_name.length) {
                Log.d(TAG, "setting_name.length in");
                for(int i = 0 ; i < setting_name.length ; i++) {
                    // The literal string "null" as a setting name means the app has no setting
                    // file, so only its decoded image is written.
                    if(setting_name[i].equals("null")) {
                        Log.d(TAG, "wapps : no setting file");
                        byte[] decodedImageData = Base64.decode(image_data[i], 0);
                        mgr.writeFileToDeviceDataFolder(image_name[i], decodedImageData);
                    }else {
                        android.util.Log.d(TAG, "wapps : have setting file");
                        byte[] decodedImageData = Base64.decode(image_data[i], 0);
                        mgr.writeFileToDeviceDataFolder(setting_name[i], setting_data[i]);
                        mgr.writeFileToDeviceDataFolder(image_name[i], decodedImageData);
                    }
                }
            }else {
                Log.d(TAG, "setting_name.length != image_name.length");
            }
        }

        // Whether wapplist.xml exists decides both whether the setup list is reloaded and whether
        // a success or failure result follows.
        boolean isWappsListXML = mgr.isFileExists("wapplist.xml");
        boolean isWappsDataReceivedSuccessfully = true;
        int count = image_name != null ? image_name.length : -1;
        for (int i = 0; i < count ; i++) {
            if (mgr.isFileExists("wapplist.xml") == false) {
                isWappsDataReceivedSuccessfully = false;
                break;
            }
        }
        ArrayList<MyAppsSetup> tempAppslist;
        tempAppslist=mgr.getMyAppsSetupList();
        if(tempAppslist!=null)
        {
            int nA=tempAppslist.size();
            Log.d(TAG, "HandleWappList - before size : "+nA);
        }
        // setDeviceSetupFromXML(2) rebuilds the manager's app list from the saved file; the sizes
        // before and after are logged.
        if(isWappsListXML) {
            mgr.setDeviceSetupFromXML(2);
            tempAppslist=mgr.getMyAppsSetupList();
            if(tempAppslist!=null)
            {
                int n=tempAppslist.size();
                Log.d(TAG, "HandleWappList - after size : "+n);
            }else Log.d(TAG, "HandleWappList tempAppslist is null!!");
        }


        // On success the saved list is scanned. Otherwise MGR_WAPPS_LIST_RES is sent with
        // "failure" and 0.
        if (isWappsListXML && isWappsDataReceivedSuccessfully) {
            Log.d(TAG, "wapps data received successfully");
            Log.d(TAG, "HandleWappList() isInitialedGear = false");
            File file = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "wapplist.xml",  deviceId));
            Log.d(TAG, "file :: wappfile = " + file);
            saveNonPreloadAppInfo(file);
        } else {
            Log.d(TAG, "fail to receive wapps data");
            JSONObject wappsListResponse_fail = JSONUtil.toJSON(HMMessage.MGR_WAPPS_LIST_RES, deviceId, "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(wappsListResponse_fail.toString());
        }
        Log.i(TAG, "requestWappsListXML...END");
        // Handler message 5041 is posted in both the success and the failure case.
        Message msg = HMSetupHandler.getInstance().obtainMessage(5041);
        Log.d(TAG, "Message :: msg = " + msg);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Parses the given wapplist.xml and logs the package name of each item whose <PreLoad> text is
     * "false", in any letter case. Parse failures, and items lacking these children, are caught by
     * the generic handler and logged.
     */
    private void saveNonPreloadAppInfo(File file) {
        Log.d(TAG, "saveNonPreloadAppInfo() ");
        int nodeListLength;
        InputStream fis = null;
        try {
            fis = new BufferedInputStream(new FileInputStream(file));
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fis);
            Log.d(TAG, "InputStream :: fis =  " + fis);
            Log.d(TAG, "Document :: doc =  " + doc);
            NodeList nodeList = doc.getElementsByTagName("item");
            nodeListLength = nodeList.getLength();
            Log.d(TAG, "nodelist :: nodeListLength =  " + nodeListLength);
            for (int i = 0; i < nodeListLength; i++) {
                Element iteminfo = (Element) nodeList.item(i);
                android.util.Log.d(TAG, "Element :: iteminfo =  " + iteminfo);
                String preLoad = iteminfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                android.util.Log.d(TAG, "String :: preLoad =  " + preLoad);
                if ("false".equalsIgnoreCase(preLoad)) {
                    String pkgName = iteminfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    android.util.Log.d(TAG, "non-preload app package name = "+pkgName);
                }
            }
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
