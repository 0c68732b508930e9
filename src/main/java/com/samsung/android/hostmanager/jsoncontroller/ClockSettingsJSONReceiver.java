/*
 * Handles watch-face traffic for a connected watch: onDataAvailable routes each incoming JSON
 * message id to a handler that rewrites the per-device clock list, settings and result files and
 * icons, then notifies HMSetupHandler with a numbered message or answers through JSONSender. The
 * public send and req methods build outgoing requests, and two of them share static flags with the
 * handlers that read the answers. The second half turns a clock's settings XML and saved result
 * XML into a SettingsItemInfo list and a SettingsClockPreviewInfo, then writes a new result XML.
 * createClockResultFromSettingsXml and createResultFromSettingsXml fix the order of those passes.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CategoryNewClockAdapter;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;
import com.samsung.android.hostmanager.wearablesettings.SettingsAppInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemCheckBox;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemDynamicFragment;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemSwitchBtn;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Background;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockHand;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Color;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.hostmanager.wearablesettings.datamodels.DateButton;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dial;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dials;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeZone;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeZoneInfo;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// Handles incoming clock-related JSON messages (order lists, date and time strings,
// idle clock and widget requests) and sends clock setting and install results.
public class ClockSettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Callback that is handed the ClocksSetup after a watch face change.
     */
    public interface WatchFaceModifyResultReceiver {
        /**
         * Called only from handleWatchFaceModifyRes. Every string field of the ClocksSetup it
         * receives is "dummy" and every flag is false, so the callback learns that a modify
         * response arrived but not which package it concerned.
         */
        void onWatchFaceModifyResultReceived(ClocksSetup watchFace);
    }

    /**
     * Created by getInstance on first use and then reused. It is typed as the base receiver class,
     * which is why getInstance casts it back before returning it.
     */
    private static JSONReceiver2 instance = null;
    /**
     * Holds at most one listener. Each call to registerWatchFaceModifyResultReceiver replaces it,
     * and registering null removes it, after which modify responses are only logged.
     */
    private WatchFaceModifyResultReceiver mWatchFaceModifyResultReceiver;
    /**
     * Fixed package list set in the constructor. For these packages, on devices where
     * ClockUtils.isGalileo is true, a modify request also writes <pkg>_result_user_sampler.xml,
     * and an icon update also writes <pkg>_sampler.png in the device folder.
     */
    private ArrayList<String> samplerList;
    /**
     * The flag is static, so every instance shares it. It is true only for the one-second window
     * opened by a widget request.
     */
    private static boolean mbWaitingClockSetIdleRes = false;

    /**
     * Two-step switch for the date-string exchange, shared by every instance because it is static.
     * While false, the next MGR_CLOCKS_GET_DATESTRING_RES is stored as the date and
     * sendClockDateStringReq sends the date pattern; while true, the answer is stored as the time
     * string and the request carries the pattern "a".
     */
    private static boolean getTimeSting = false;

    /**
     * One second, the same span as the literal values handed to the CountDownTimer in
     * handleClockSetWidgetRequest.
     */
    private final long DURATION_CLOCK_SET_IDLE_RESPONSE_WAIT = 1000;


    /**
     * One-shot marker set through isAppStoreReq(boolean). The next reqSetIdleClock that gets past
     * its connection check raises mbWaitingClockSetIdleRes when the marker is true, and then
     * resets the marker to false either way.
     */
    private boolean isAppStoreReq = false;

    /**
     * Private so that the only instance comes from getInstance. The constructor does nothing but
     * fill samplerList.
     */
    private ClockSettingsJSONReceiver() {

        String[] s = {"com.samsung.watchface-galileo-e1", "com.samsung.watchface-galileo-r1", "com.samsung.watchface-galileo-r2", "com.samsung.watchface-galileo-r3", "com.samsung.watchface-galileo-f2" };
        samplerList = new ArrayList<String>(Arrays.asList(s));
    }

    /**
     * Returns the shared receiver, building it on the first call; every later call returns that
     * same object.
     */
    public static ClockSettingsJSONReceiver getInstance() {
        if (instance == null)
            instance = new ClockSettingsJSONReceiver();

        return (ClockSettingsJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public ConcurrentHashMap<String, WorkType> initMessageMap() {
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_INSTALL_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_INSTALL_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_MODIFY_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_MODIFY_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_UNINSTALL_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_ICON_UPDATE_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKSLIST_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_ORDER_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCKS_GET_DATESTRING_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCK_SET_WIDGET_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_CLOCK_SET_IDLE_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(Watchfaces.MGR_WAPPS_INSTALL_RES.getMsgId(), WorkType.CURRENT_THREAD);

        return mMessageMap;
    }

    /**
     * Routes by message id through a chain of separate if statements, not else-if, so every check
     * runs for every message. Most checks use equals, but the icon update and clock list checks
     * use endsWith, so any id that ends with those ids also matches. The date and time string
     * answers share one id and one branch, and getTimeSting tells them apart.
     */
    @Override
    public void onDataAvailable(String peerId, String msgId, String type,
                                JSONObject theMessage) {

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_INSTALL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_INSTALL_REQ");
            handleWatchFaceInstallReq(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_INSTALL_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_INSTALL_RES");
            handleWatchFaceInstallRes(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_MODIFY_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_MODIFY_REQ");
            handleWatchFaceModifyReq(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_MODIFY_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_MODIFY_RES");
            handleWatchFaceModifyRes(theMessage);
        }


        if (msgId.equals(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_UNINSTALL_REQ");
            handleUninstallWatchFaceReq(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_UNINSTALL_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_UNINSTALL_RES");
            handleUninstallWatchFaceRes(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_ADD_REQ");
            handleUniqueClockAddReq(theMessage, peerId);
        }
        if (msgId.equals(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_DEL_REQ");
            handleUniqueClockDelReq(theMessage, peerId);
        }
        if (msgId.equals(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_UNIQUE_CLOCK_SETTING_REQ");
            handleUniqueClockSettingReq(theMessage, peerId);
        }
        if (msgId.endsWith(Watchfaces.MGR_WATCHFACE_ICON_UPDATE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_ICON_UPDATE_REQ");
            handleWatchFaceIconUpdateReq(theMessage, peerId, true);
        }
        if (msgId.endsWith(Watchfaces.MGR_CLOCKSLIST_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_CLOCKSLIST_RES");
            handleClockListForRecover(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ");
            handleNotifyWatchFaceSetting(peerId);
        }

        if (msgId.equals(Watchfaces.MGR_CLOCKS_ORDER_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_CLOCKS_ORDER_RES");
            handleClockOrderList(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() - MGR_CLOCKS_ORDER_TYPE_REQ");
            handleClockOrderTypeInfoData(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_CLOCKS_GET_DATESTRING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_CLOCKS_GET_DATESTRING_RES");
            // The same response id answers two requests in turn. Trace: the first answer arrives
            // with getTimeSting false and is stored as the date, the flag turns true, and
            // sendClockDateStringReq asks again with the "a" pattern; the second answer is stored
            // as the time and the flag returns to false. If the second request is never answered,
            // the flag stays true and the next answer is stored as a time string.
            if (getTimeSting == false) {
                handleClockDateString(theMessage);
                getTimeSting = true;
                // Called only after the flag has turned true, so this request goes out with the
                // time pattern rather than the date pattern.
                sendClockDateStringReq(peerId);
            } else {
                handleTimeString(theMessage);
                getTimeSting = false;
            }
        }

        if (msgId.equals(Watchfaces.MGR_CLOCK_SET_WIDGET_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_CLOCK_SET_WIDGET_REQ");
            handleClockSetWidgetRequest(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_CLOCK_SET_IDLE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_CLOCK_SET_IDLE_RES - mbWaitingClockSetIdleRes : " + mbWaitingClockSetIdleRes);
            handleClockSetIdleRes(theMessage, peerId);
        }

        if (msgId.equals(Watchfaces.MGR_WAPPS_INSTALL_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WAPPS_INSTALL_RES - mbWaitingClockSetIdleRes : " + mbWaitingClockSetIdleRes);
            handleNewClockDataListAdd(theMessage, peerId);
        }

    }

    /**
     * Stores the listener that handleWatchFaceModifyRes calls. Returns true when a non-null
     * listener is now registered and false when null was passed.
     */
    public boolean registerWatchFaceModifyResultReceiver(WatchFaceModifyResultReceiver watchFaceModifyResultReceiver) {

        mWatchFaceModifyResultReceiver = watchFaceModifyResultReceiver;
        return mWatchFaceModifyResultReceiver != null;

    }

    /**
     * Adds a clock installed on the watch to the local list. The XML under "data" is written to
     * <pkg>_result.xml, its first ClockType picks a template settings file to copy, a ClocksSetup
     * is appended and clocklist.xml is rewritten. After that block the icon is stored, message
     * 1002 is queued and MGR_WATCHFACE_INSTALL_RES answers "1". A duplicate pre-watchface-single
     * entry, an invalid name or ClockType, or a null document returns before the answer; a missing
     * SetupManager, an empty list or a caught parse exception still reaches it.
     */
    private void handleWatchFaceInstallReq(JSONObject theMessage, String peerId) {
        String pkgname = (String) JSONUtil.fromJSON(theMessage, "PackageName");
        String label = (String) JSONUtil.fromJSON(theMessage, "label");
        String resultData = (String) JSONUtil.fromJSON(theMessage, "data");
        Log.i(TAG, "handleWatchFaceInstallReq() - PackageName : " + pkgname + " / label : " + label + " / resultData : " + resultData);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(peerId);
        if (setupMgr != null) {
            ArrayList<ClocksSetup> clocksSetupList = setupMgr.getClockSetupList();
            if (clocksSetupList != null && !clocksSetupList.isEmpty()) {
                for (ClocksSetup item : clocksSetupList) {
                    // Only an entry with the same package and the pre-watchface-single type stops
                    // the install. A same-package entry of any other type does not, so the package
                    // can then be listed twice.
                    if (item.getPackageName().equals(pkgname) && item.getClockType().equals("pre-watchface-single")) {
                        Log.e(TAG, pkgname + " is pre-watchface-single type and it was already added!!!");
                        return;
                    }
                }

                // The package name must be a bare file name before it is used in paths. For
                // example "com.a.b" gives "com.a.b_result.xml" and passes, while "x/com.a.b" fails
                // because File.getName keeps only "com.a.b_result.xml".
                if (!isFileNameOnly(pkgname + "_result.xml")) {
                    Log.e(TAG, "invalid PackageName : " + pkgname);
                    return;
                }

                // The payload is written to the device data folder first and then read back from
                // getDataFullPath, so the parse below sees exactly the stored text.
                setupMgr.writeFileToDeviceDataFolder(pkgname + "_result.xml", resultData);
                String clocklistPath = setupMgr.getDataFullPath();

                String resultXML_Path = clocklistPath + pkgname + "_result.xml";
                File resultXML_File = new File(resultXML_Path);
                InputStream is = null;

                try {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();

                    is = new BufferedInputStream(new FileInputStream(resultXML_File));
                    Document resultXML_Doc = builder.parse(is, null);

                    if (resultXML_Doc != null) {
                        // Only the first ClockType element is used. With none, item(0) is null and
                        // the NullPointerException is caught below: no entry is added, but the
                        // method still goes on to the icon, message 1002 and the answer.
                        NodeList nodeLists = resultXML_Doc.getDocumentElement().getElementsByTagName("ClockType");
                        Node node = nodeLists.item(0);
                        String clockType = node.getTextContent();
                        // The clock type becomes part of a template path, so it gets the same
                        // bare-name check. A failing value returns through the finally block,
                        // which closes the stream, and no answer is sent.
                        if (!isFileNameOnly(clockType + "_settings.xml")) {
                            Log.e(TAG, "invalid ClockType : " + clockType);
                            return;
                        }

                        // Copies create_clock_settings_xml/<clockType>_settings.xml to
                        // <pkg>_settings.xml for this device, so each installed clock gets its own
                        // settings file built from the template of its type.
                        ClockUtils.copyFileFromXML(peerId, "create_clock_settings_xml" + File.separator + clockType + "_settings.xml", pkgname + "_settings.xml");

                        String clockImageName = pkgname + ".png";
                        String clockSettingsXMLName = pkgname + "_settings.xml";
                        // The new entry uses the package name as both package and class name and
                        // names its image and settings files after the package. Its type is
                        // recorded as "pre-watchface", not the pre-watchface-single type tested
                        // above.
                        clocksSetupList.add(new ClocksSetup(label, pkgname, pkgname, clockImageName, clockSettingsXMLName, false, "dummy", false, "WATCH_CLOCK", "pre-watchface", false, false));
                        // The whole in-memory list, now including the new entry, is written back
                        // to clocklist.xml in the device data folder.
                        ClockUtils.writeClocksListXML(clocklistPath + "clocklist.xml", clocksSetupList);

                    } else {
                        Log.e(TAG, "resultXML_Doc is null!!!");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                Log.e(TAG, "clocksSetupList is null or empty!!!");
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }


        // Runs whether or not an entry was added. Passing true lets the icon update also queue
        // message 1004 once the image is stored.
        handleWatchFaceIconUpdateReq(theMessage, peerId, true);

        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgname);
        bundle.putString("deviceId", peerId);
        // Message 1002 carries the package name and device id and is delivered 200 ms later,
        // whereas handleWatchFaceModifyReq sends it at once.
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessageDelayed(msg, 200);

        // send clock-install response
        JSONObject responseObject = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_RES, peerId, pkgname, "1");
        // The answer goes out through sendSecureMessage, while every request this class builds
        // itself goes through sendNotSecureMessage.
        JSONSender.getInstance().sendSecureMessage(responseObject.toString());

    }

    /**
     * True only when the name has no directory part, tested by comparing it with File.getName.
     * "a.xml" passes; "d/a.xml" fails because getName returns only "a.xml". Unlike
     * isFileNameComponent, a null name would throw here.
     */
    private static boolean isFileNameOnly(String name) {
        return name.equals(new File(name).getName());
    }

    /**
     * The watch reports the installed package under "result". The handler only asks the watch to
     * make that package its idle clock through reqSetIdleClock; the local list is not touched
     * here.
     */
    private void handleWatchFaceInstallRes(JSONObject theMessage, String peerId) {
        Msg msgId = Watchfaces.MGR_WATCHFACE_INSTALL_RES;
        String pkgname = (String) JSONUtil.fromJSON(theMessage, "result");
        Log.i(TAG, "handleWatchFaceInstallRes() - packageName : " + pkgname);

        reqSetIdleClock(pkgname, peerId);
    }

    /**
     * Applies a clock edit made on the watch. The XML under "data" is saved as a result file, and
     * when the package is not listed yet, a new shown entry is built from its ClockType and all
     * other entries are hidden. Then the icon is stored, message 1002 is sent at once,
     * MGR_WATCHFACE_MODIFY_RES answers "1" and the home background XML is refreshed. Only an
     * invalid package name returns early.
     */
    private void handleWatchFaceModifyReq(JSONObject data, String deviceId) {
        String packageName;
        String clockType;
        String imagePath;
        String label;
        String xmlData;

        packageName = (String) JSONUtil.fromJSON(data, "PackageName");
        label = (String) JSONUtil.fromJSON(data, "label");
        xmlData = (String) JSONUtil.fromJSON(data, "data");
        Log.i(TAG, "handleWatchFaceModifyReq() - PackageName : " + packageName + " / label : " + label + " / settingsXmlData : " + xmlData);

        // Rejects names containing a separator or NUL. A null name passes, because
        // isFileNameComponent returns true for null.
        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleWatchFaceModifyReq() - invalid PackageName : " + packageName);
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupMgr != null) {
            // The isWatchfaceEnteredStylize preference of this device picks the target file: true
            // writes <pkg>_result_gear_temp.xml, and false or unset writes <pkg>_result.xml.
            boolean isStylizedClock = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext()
                    , deviceId, ClockUtils.getWatchfacePrefFileName(deviceId)
                    , "isWatchfaceEnteredStylize");

            setupMgr.writeFileToDeviceDataFolder(packageName + (isStylizedClock ? "_result_gear_temp.xml" : "_result.xml"), xmlData);
            // For sampler packages on devices where isGalileo is true, the same XML is also kept
            // as <pkg>_result_user_sampler.xml, whichever main file was chosen above.
            if (ClockUtils.isGalileo(deviceId) && samplerList.contains(packageName)){
                setupMgr.writeFileToDeviceDataFolder(packageName +  "_result_user_sampler.xml", xmlData);
            }
            ArrayList<ClocksSetup> clocksSetupList = setupMgr.getClockSetupList();
            if (clocksSetupList == null || clocksSetupList.isEmpty()) {
                Log.e(TAG, "clocksSetupList is null or empty!!!");
            } else {
                // Matching is by package name only, whatever the clock type. A match means the
                // file write above is the whole update and the list stays as it is.
                boolean hasEqualPkg = false;
                for (ClocksSetup clocksSetup : clocksSetupList) {
                    if (packageName.equals(clocksSetup.getPackageName())) {
                        hasEqualPkg = true;
                        break;
                    }
                }

                // The new clock is built from <pkg>_result.xml. When the stylize preference was
                // true the payload went to the temp file, so this parse reads whatever result file
                // already existed, and a missing file throws and is caught below.
                if (!hasEqualPkg) {
                    Log.d(TAG, "handleWatchFaceModifyReq() - hasEqualPkg is false. create new clock!!!");
                    String targetPath = setupMgr.getDataFullPath();
                    String resultXmlFilePath = targetPath + packageName + "_result.xml";
                    File resultXML_file = new File(resultXmlFilePath);
                    InputStream is = null;
                    DocumentBuilder docBuilder;
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        docBuilder = dbf.newDocumentBuilder();
                        is = new BufferedInputStream(new FileInputStream(resultXML_file));
                        Document resultXML_Doc = docBuilder.parse(is, null);
                        if (resultXML_Doc != null) {
                            Element docE = resultXML_Doc.getDocumentElement();
                            NodeList nl_clocktype = docE.getElementsByTagName("ClockType");
                            // Only the first ClockType is read. A missing one throws inside the
                            // try, is caught below, and leaves the list unchanged, while the
                            // notifications after this block still run.
                            clockType = nl_clocktype.item(0).getTextContent();

                            //copy from create_clock_settings_xml
                            String sourcePath = "create_clock_settings_xml" + File.separator + clockType + "_settings.xml";
                            String targetSettingPath = packageName + "_settings.xml";
                            ClockUtils.copyFileFromXML(deviceId, sourcePath, targetSettingPath);

                            // hide all existing clocks before adding the new one
                            for (ClocksSetup clocksSetup : clocksSetupList) {
                                clocksSetup.setShownState(false);
                            }

                            // Unlike the install path, the eighth constructor argument is true
                            // here, and the clock type is the ClockType value read from the file
                            // rather than a fixed string.
                            String settingFileName = packageName + "_settings.xml";
                            imagePath = packageName + ".png";
                            clocksSetupList.add(
                                    new ClocksSetup(
                                            label,	//clock name
                                            packageName,//pkg name
                                            packageName,//class name
                                            imagePath,//image file name
                                            settingFileName,
                                            false,
                                            "dummy",
                                            true,
                                            "WATCH_CLOCK",
                                            clockType,
                                            false,
                                            false
                                    )
                            );

                            //update list array contents for display
                            ClockUtils.writeClocksListXML(targetPath + "clocklist.xml"
                                    , clocksSetupList);
                        } else {
                            Log.e(TAG, "resultXML_Doc is null!!!");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(is != null)
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                } else {
                    Log.d(TAG, "handleWatchFaceModifyReq() - hasEqualPkg is true. just update result.xml!!!");
                }
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        //write image data
        handleWatchFaceIconUpdateReq(data, deviceId, false);

        // Reached even when the SetupManager was missing, the list was empty or the parse failed;
        // only the invalid-name check above stops these notifications.
        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message message = HMSetupHandler.getInstance().obtainMessage(1002);
        message.setData(bdl);
        // Sent without delay, unlike the 200 ms delay used after an install request.
        HMSetupHandler.getInstance().sendMessage(message);

        // send modify result
        JSONObject jsonobj = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_RES, deviceId, packageName, "1");
        JSONSender.getInstance().sendSecureMessage(jsonobj.toString());

        // Runs after the answer is sent, for every request that passed the name check, whether or
        // not a new entry was created.
        WallpaperManager.getInstance().updateHomeBackgroundXML(deviceId, packageName);

    }

    /**
     * The package name arrives under "result" but is only logged. When a listener is registered it
     * receives a placeholder ClocksSetup, built fresh for each response.
     */
    private void handleWatchFaceModifyRes(JSONObject data) {

        String packageName = (String)JSONUtil.fromJSON(data, "result");
        Log.i(TAG, "handleWatchFaceModifyRes() - packageName : " + packageName);

        if(mWatchFaceModifyResultReceiver != null) {
            ClocksSetup cs_new = new ClocksSetup
                    (
                            "dummy",//clock name
                            "dummy",//pkg name
                            "dummy",//class name
                            "dummy",//image file name
                            "dummy",
                            false,
                            "dummy",
                            false,
                            "dummy",
                            "dummy",
                            false,
                            false
                    );

            mWatchFaceModifyResultReceiver.onWatchFaceModifyResultReceived(cs_new);
        }
    }

    /**
     * The watch asks to drop a clock. The local entry and its three files go through
     * removeClocksSetupFromList, the home background XML is removed, and message 1501 is sent with
     * the device id and package name but, unlike the response path, no "reason".
     */
    private void handleUninstallWatchFaceReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "PackageName");
        Log.i(TAG, "handleUninstallWatchFaceReq() - PackageName : " + packageName);
        removeClocksSetupFromList(packageName, deviceId);
        WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        // sendToTarget hands the message to HMSetupHandler, the handler whose obtainMessage
        // produced it, with no delay.
        msg.sendToTarget();
    }

    /**
     * Handles the watch's answer to an uninstall request. Only reason 1 removes the clock locally;
     * every reason, including 1, is forwarded in message 1501 under the key "reason" together with
     * device id and package name.
     */
    private void handleUninstallWatchFaceRes(JSONObject data, String deviceId) {

        // The value is cast to Integer and unboxed, so the message must carry a numeric "reason";
        // a missing key throws before anything is removed or sent.
        int reason = (Integer)JSONUtil.fromJSON(data, "reason");
        String packageName = (String)JSONUtil.fromJSON(data, "result");
        Log.i(TAG, "handleUninstallWatchFaceRes() - reason : " + reason + " / packageName : " + packageName);
        if(reason == 1) {
            removeClocksSetupFromList(packageName, deviceId);
            WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);
        }

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        bdl.putInt("reason", reason);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        msg.sendToTarget();


    }

    /**
     * Registers a pre-unique clock the watch added. Its metadata is looked up in
     * create_clocklist.xml, its template settings file and preview PNG are copied into the device
     * folder, and a new entry is appended to clocklist.xml. Message 1002 follows unless the name
     * is invalid or the package is already listed as pre-unique.
     */
    private void handleUniqueClockAddReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "packageName");
        Log.i(TAG, "handleUniqueClockAddReq() - packageName : " + packageName);

        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleUniqueClockAddReq() - invalid packageName : " + packageName);
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if(setupMgr != null) {
            ArrayList<ClocksSetup> clocksSetupList = setupMgr.getClockSetupList();
            if (clocksSetupList == null || clocksSetupList.isEmpty()) {
                Log.e(TAG, "clocksSetupList is null or empty!!!");
            } else {
                for (ClocksSetup clocksSetup : clocksSetupList) {
                    // A same-package entry of another clock type does not stop the add.
                    if (clocksSetup.getPackageName().equals(packageName) && clocksSetup.getClockType().equals("pre-unique")) {
                        Log.e(TAG, packageName + " is pre-unique type and it was already added!!!");
                        return;
                    }
                }
                String targetPath = setupMgr.getDataFullPath();
                try {
                    String title = null;
                    String className = null;
                    String imagePath = null;
                    String settingsPath = null;
                    boolean isAODSupported = false;
                    String sourcePath = null;
                    String clockType = null;

                    String uniqueClockListXMLPath = targetPath + "create_clocklist.xml";
                    // The list of creatable clocks is read from create_clocklist.xml in the device
                    // data folder on every call; a null result is only logged and the copies below
                    // still run.
                    ArrayList<ClocksSetup> createClocksSetupList = ClockUtils.readClockListXML(uniqueClockListXMLPath);
                    if (createClocksSetupList != null) {
                        for (ClocksSetup clocksSetup : createClocksSetupList) {
                            // The loop has no break, so with duplicate package entries the last
                            // one wins. With no match, title, className, settingsPath and
                            // clockType stay null and the entry is still created with them, which
                            // makes the image name "null.png".
                            if (clocksSetup.getPackageName().equals(packageName)) {
                                className = clocksSetup.getClassName();
                                title = clocksSetup.getClockName();
                                settingsPath = clocksSetup.getSettingFileName();
                                clockType = clocksSetup.getClockType();
                                isAODSupported = clocksSetup.isSupportAOD();
                            }
                        }
                    } else {
                        Log.e(TAG, "createClocksSetupList is null!!!");
                    }

                    //copy from create_clock_settings_xml
                    sourcePath = "create_clock_settings_xml" + File.separator + packageName + "_settings.xml";
                    String targetSettingPath = packageName + "_settings.xml";
                    ClockUtils.copyFileFromXML(deviceId, sourcePath, targetSettingPath);

                    //copy png file from clock_preview
                    String sourcePngPath = targetPath + "clock_preview" + File.separator + "Layout" + File.separator
                            + "watchlist" + File.separator + packageName + ".png";
                    String targetPngPath = targetPath + packageName + ".png";
                    ClockUtils.copyToTargetPath(sourcePngPath, targetPngPath);

                    //image path
                    imagePath = className + ".png";
                    // The image name comes from the class name, while the PNG copied above is
                    // named after the package, so the two agree only when both names are equal.
                    ClocksSetup cs_new = new ClocksSetup(
                            title,//clock name
                            packageName,//pkg name
                            className,//class name
                            imagePath,//image file name
                            settingsPath,
                            false,
                            "dummy",
                            false,
                            "WATCH_CLOCK",
                            clockType,
                            false,
                            isAODSupported
                    );
                    clocksSetupList.add(cs_new);
                    //update list array contents for display
                    ClockUtils.writeClocksListXML(targetPath + "clocklist.xml", clocksSetupList);
                } catch (Exception e) {
                    // Any failure in the lookup, the copies or the list write is printed, and the
                    // method still sends message 1002 below.
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

        // Also reached when the SetupManager is missing or the list is empty, so 1002 can be sent
        // without any entry having been added.
        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bdl);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * The same local clean-up as an uninstall request from the watch: list entry and files, home
     * background, then message 1501 without a "reason" key.
     */
    private void handleUniqueClockDelReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "packageName");
        Log.i(TAG, "handleUniqueClockDelReq() - packageName : " + packageName);

        removeClocksSetupFromList(packageName, deviceId);
        WallpaperManager.getInstance().removeHomeBackgroundXML(deviceId, packageName);

        Bundle bdl = new Bundle();
        bdl.putString("deviceId", deviceId);
        bdl.putString("PackageName", packageName);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1501);
        msg.setData(bdl);
        msg.sendToTarget();
    }

    /**
     * Stores new settings for a pre-unique clock. The text under "xml_data" is written to
     * <pkg>_result.xml, the icon is stored without a wallpaper update, and message 1002 is sent at
     * once; the clock list itself is not changed.
     */
    private void handleUniqueClockSettingReq(JSONObject data, String deviceId) {

        String packageName = (String)JSONUtil.fromJSON(data, "PackageName");
        String xmlData = (String)JSONUtil.fromJSON(data, "xml_data");
        Log.i(TAG, "handleUniqueClockSettingReq() - PackageName : " + packageName + " / xml_data : " + xmlData);
        if (!isFileNameComponent(packageName)) {
            Log.e(TAG, "handleUniqueClockSettingReq() - invalid PackageName : " + packageName);
            return;
        }
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        // The file name is fixed at <pkg>_result.xml here; the stylize preference used by
        // handleWatchFaceModifyReq plays no part.
        setupMgr.writeFileToDeviceDataFolder(packageName + "_result.xml", xmlData);


        //write image data
        handleWatchFaceIconUpdateReq(data, deviceId, false);

        Bundle bdl = new Bundle();
        bdl.putString("pkgName", packageName);
        bdl.putString("deviceId", deviceId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bdl);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Saves the Base64 image under "imagedata" as <pkg>.png in the directory that StatusUtils
     * resolves for the device. With bWallpaperUpdate true and a usable directory, message 1004 is
     * queued after the write attempt, even if writing failed. A missing name or image, or a name
     * with a separator, is only logged.
     */
    private void handleWatchFaceIconUpdateReq(JSONObject data, String deviceId, boolean bWallpaperUpdate) {
        String packageName;
        String imageData;

        packageName = (String) JSONUtil.fromJSON(data, "PackageName");
        imageData = (String) JSONUtil.fromJSON(data, "imagedata");

        Log.i(TAG, "handleWatchFaceIconUpdateReq() - PackageName : " + packageName);
        // Both fields must be present; since null is ruled out first, isFileNameComponent only has
        // to reject names with separators or NUL.
        if(packageName != null && imageData != null && isFileNameComponent(packageName)) {
            Log.d(TAG, "handleWatchFaceIconUpdateReq()  message.fromJSON OK... PackageName = " + packageName + ", imagedata.length = " + imageData.length());
            FileOutputStream fos = null;
            // Base64.DEFAULT decoding accepts the line breaks that Base64.DEFAULT encoding
            // inserts, so images produced by encodeImage can be decoded here unchanged.
            byte[] imgbyte = Base64.decode(imageData, Base64.DEFAULT);
            if (imgbyte == null) {
                return;
            } else {
                // An empty or null directory path skips both the write and the 1004 message.
                String dirPath = StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), packageName + ".png", deviceId);
                if(!TextUtils.isEmpty(dirPath)) {
                    File file = new File(dirPath);
                    try {
                        // createNewFile returns false when the file already exists, which does not
                        // matter because only exists() is tested next. FileOutputStream then
                        // truncates the file, so a new icon replaces the old one.
                        file.createNewFile();
                        if (file.exists()) {
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(imgbyte);
                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (fos != null)
                                        fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Log.e(TAG, "file is null!!!");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The sampler copy holds the same bytes under <pkg>_sampler.png in the folder
                    // from ClockUtils.getGMDeviceFolderFullPath, and its failures are printed
                    // without affecting the main icon.
                    if (ClockUtils.isGalileo(deviceId)) {
                        if (samplerList.contains(packageName)) {
                            String sample_clock_filename = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + packageName + "_sampler.png";
                            Log.d(TAG, "handleWatchFaceIconUpdateReq() - PackageName : Path:" + sample_clock_filename);
                            File file_sampler = new File(sample_clock_filename);
                            try {
                                file_sampler.createNewFile();
                                if (file_sampler.exists()) {
                                    try {
                                        fos = new FileOutputStream(file_sampler);
                                        fos.write(imgbyte);
                                        fos.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (fos != null)
                                                fos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "file is null!!!");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // Message 1004 carries only the device id and is sent without delay.
                    if (bWallpaperUpdate) {
                        Bundle bdl = new Bundle();
                        bdl.putString("deviceId", deviceId);
                        Message msg = HMSetupHandler.getInstance().obtainMessage(1004);
                        msg.setData(bdl);
                        HMSetupHandler.getInstance().sendMessage(msg);
                    }
                } else {
                    Log.d(TAG,"dirPath is empty or null, can't update normally");
                }
            }
        } else {
            Log.e(TAG, "handleWatchFaceIconUpdateReq() - fromJSON() returnName parameter is wrong!!!");
        }
    }

    /**
     * True for null and for any name free of '/', '\\', the platform separator and NUL. "com.a.b"
     * passes, while "a/b" and "a\\b" fail. handleWatchFaceIconUpdateReq tests for null itself
     * before calling this.
     */
    private static boolean isFileNameComponent(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0);
    }

    /**
     * Restores the clock list from the watch. The "clocklist" text replaces clocklist.xml and is
     * loaded into the device setup when the file is non-empty. The package manager is then
     * synchronized for clocks, and a package still marked as installing is reported as finished
     * and unmarked.
     */
    private void handleClockListForRecover(JSONObject data, String deviceId) {

        Log.i(TAG, "handleClockListForRecover()");

        // A null message returns before any file is written or any install is reported.
        if(data == null) {
            Log.e(TAG, "data is null!!!");
            return;
        }

        String clocklist = (String) JSONUtil.fromJSON(data, "clocklist");
        Log.i(TAG, "handleClockListForRecover() - data.length : " + data.length() + " / clocklist : " + clocklist);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        if (setupMgr != null) {
            setupMgr.writeFileToDeviceDataFolder("clocklist.xml", clocklist);

            String clocksSetupPath = setupMgr.getDataFullPath() + "clocklist.xml";
            File clocksSetupFile = new File(clocksSetupPath);
            // A missing or zero-length file skips the reload, so the device setup keeps what it
            // loaded before.
            if (clocksSetupFile.exists() && clocksSetupFile.length() > 0) {
                Log.d(TAG, "handleClockListForRecover() - file.exists() && file.length() > 0");
                setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist.xml");
            } else {
                Log.e(TAG, "handleClockListForRecover() - !file.exists() || file.length() == 0");
            }
        }
        // Runs even when there is no SetupManager for the device, so synchronization always
        // follows a non-null message.
        PMUtils.synchronizeWithSetupManagerFile(deviceId, PMConstant.TYPE.CLOCK);

        IPackageManager iPackageManager = PMUtils.getPMInstance(deviceId);
        if(iPackageManager != null) {
            String pkgName = iPackageManager.getInstallingPackageName();
            // When the SharedCommonUtils device check is true, two callback messages go out
            // through PMResultSender with the codes 1982 and then 1981, even if the package name
            // is null. Otherwise a SET_INSTALLED broadcast carries the name under "appID", and
            // only when a name is set.
            if (SharedCommonUtils.isSamsungDevice()) {
                PMResultSender.getInstance(iPackageManager).
                        sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1982);
                PMResultSender.getInstance(iPackageManager).
                        sendCallbackMessageToGalaxyStore(pkgName, null, null, -1, 1, 1981);
            } else {
                if(pkgName !=null) {
                    Intent intent1 = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.SET_INSTALLED");
                    intent1.putExtra("appID", iPackageManager.getInstallingPackageName());
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent1);
                }
            }
            // Cleared after reporting, so a later clock list response does not report the same
            // package again.
            iPackageManager.setInstallingPackageName(null);
        }
    }

    /**
     * Answers MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ by sending message 1003 to HMSetupHandler
     * with only the device id; nothing is sent back to the watch.
     */
    private void handleNotifyWatchFaceSetting(String deviceid) {
        Log.i(TAG, "handleNotifyWatchFaceSetting()");
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1003);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * The order list is written to clocklist_order.xml before setup is reloaded from that file, so
     * the reload sees the new order. Message 1007 is sent even when no SetupManager exists for the
     * device.
     */
    private void handleClockOrderList(JSONObject data, String deviceid) {
        String clock_order_list_str;

        if (data != null) {
            Log.d(TAG, "handleClockOrderList() - data.length : " + data.length());
            // The order list arrives as text under "data". A missing key gives null, which is
            // handed to the file write as it is.
            clock_order_list_str = (String) JSONUtil.fromJSON(data, "data");

        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceid);
        if (setupMgr != null) {
            setupMgr.writeFileToDeviceDataFolder("clocklist_order.xml", clock_order_list_str);
            setupMgr.getDeviceSetup().setSetupDataFromFile("clocklist_order.xml");
        }

        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1007);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Message 1008 carries the sort-by-recents flag after it has been saved to the device's watch
     * face preferences.
     */
    private void handleClockOrderTypeInfoData(JSONObject data, String deviceid) {
        boolean isRecentReorder;
        // The handler message id is fixed at 1008 for this request, while
        // handleClockOrderSyncInitRes sends the same flag as 1009.
        int messageId = 1008;

        if (data != null) {
            Log.d(TAG, "handleClockOrderTypeInfoData() - data.length : " + data.length());
            Msg msg = Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ;
            Log.i(TAG, "handleClockOrderTypeInfoData() - messageId: " + messageId + ", msg:" + msg.getMsgId());
            // The flag is cast and unboxed directly, so this path expects the key to be present.
            isRecentReorder = (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
            Log.i(TAG, "handleClockOrderTypeInfoData() - isRecentReorder: " + isRecentReorder);
        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }

        // The watch-face preference file is per device. reqClocksOrderTypeInfo reads this same key
        // back when it sends the flag to the watch, so the stored value round-trips.
        String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                "isWatchSortByRecentsEnabled", isRecentReorder);

        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);
        Message msg = HMSetupHandler.getInstance().obtainMessage(messageId);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Only a present flag is stored and forwarded as message 1009. A missing flag is stored as
     * false and no message is sent.
     */
    public void handleClockOrderSyncInitRes(JSONObject data, String deviceid) {
        if (data != null) {
            Log.d(TAG, "handleClockOrderSyncInitRes() - data.length : " + data.length());
        } else {
            Log.e(TAG, "data is null!!!");
            return;
        }
        JSONUtil.HMMessage msg = JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES;
        // Cast without unboxing, so a missing key gives null and selects the else branch instead
        // of throwing, unlike the unboxed read in handleClockOrderTypeInfoData.
        Boolean isRecentReorder = (Boolean) JSONUtil.fromJSON(data, "isWatchSortByRecentsEnabled");
        Log.d(TAG, "handleClockOrderSyncInitRes() - isWatchSortByRecentsEnabled: " + isRecentReorder);

        if (isRecentReorder != null) {
            int messageId = 1009;
            Log.i(TAG, "handleClockOrderSyncInitRes() - messageId: " + messageId + ", msg:" + msg.getMsgId());

            // The same preference file and key as handleClockOrderTypeInfoData, so either path
            // leaves the latest value for reqClocksOrderTypeInfo.
            String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                    "isWatchSortByRecentsEnabled", isRecentReorder.booleanValue());

            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceid);
            bundle.putBoolean("isWatchSortByRecentsEnabled", isRecentReorder);
            Message appListMsg = HMSetupHandler.getInstance().obtainMessage(messageId);
            appListMsg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(appListMsg);
        } else {
            String prefsFileName = ClockUtils.getWatchfacePrefFileName(deviceid);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid, prefsFileName,
                    "isWatchSortByRecentsEnabled", false);
        }
    }

    /**
     * Passing a null string to putString removes the key, so a missing value clears the stored
     * date. The handler is notified only when a value exists.
     */
    private void handleClockDateString(JSONObject data) {
        String formattedstring = (String) JSONUtil.fromJSON(data, "formattedstring");
        Log.i(TAG, "handleClockDateString() - formattedstring : " + formattedstring);

        // Date and time strings share this one preferences file of the encryption-aware context,
        // opened in mode 0, which is the private mode.
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("digital_date_str", formattedstring);
        // apply() writes to disk asynchronously, and later reads from this editor's preferences
        // already see the new value.
        editor.apply();

        // Message 1001 carries the date string; handleTimeString sends the time string as 1010.
        if (formattedstring != null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", formattedstring);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1001);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * The time string is kept in the same preferences file as the date string, under its own key,
     * and follows the same null rule.
     */
    private void handleTimeString(JSONObject data) {
        String formattedstring = (String) JSONUtil.fromJSON(data, "formattedstring");
        Log.i(TAG, "handleTimeString() - formattedstring : " + formattedstring);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("com.samsung.android.gearoplugin.digitaldatestring", 0);
        SharedPreferences.Editor editor = pref.edit();
        // The time uses the key "digital_time_str", next to "digital_date_str" in the same file,
        // so one answer never overwrites the other.
        editor.putString("digital_time_str", formattedstring);
        editor.apply();

        if (formattedstring != null) {
            Bundle bundle = new Bundle();
            bundle.putString("formattedstring", formattedstring);
            Message msg = HMSetupHandler.getInstance().obtainMessage(1010);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    }

    /**
     * The requested package becomes the idle clock locally before the watch answers, and it stops
     * being listed as a new clock.
     */
    private void handleClockSetWidgetRequest(JSONObject data, String deviceid) {
        // The requested package arrives under "pkgName", the same key the idle clock response
        // uses.
        String idleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");
        Log.i(TAG, "handleClockSetWidgetRequest() - idleClockPackageName : " + idleClockPackageName);

        // The local idle clock is switched with the same false argument that handleClockSetIdleRes
        // passes, so the request and the later confirmation apply the same change.
        SetupManager mgr_inst = ManagerUtils.getSetupMgr(deviceid);
        mgr_inst.changeIdleClock(idleClockPackageName, false);

        Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        msg.setData(bundle);
        // The refresh message goes out 200 ms late, so the handler runs after changeIdleClock has
        // had time to take effect rather than in the same pass.
        HMSetupHandler.getInstance().sendMessageDelayed(msg, 200);

        // Marks that an idle clock response is expected for the next second
        mbWaitingClockSetIdleRes = true;
        // The countdown length equals its tick interval, so onTick does no work. onFinish clears
        // the flag about one second after it was set, and a second request inside that window
        // starts another timer.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mbWaitingClockSetIdleRes = false;
            }
        }.start();

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.removeNewClock(HMApplication.getAppContext(), idleClockPackageName, deviceid);
    }

    /**
     * A confirmed idle clock is applied locally and forwarded as message 1006 together with its
     * package name, then dropped from the new-clock list.
     */
    private void handleClockSetIdleRes(JSONObject data, String deviceid) {
        String resIdleClockPackageName = (String) JSONUtil.fromJSON(data, "pkgName");
        // data is logged with toString, so a null message throws here before anything changes.
        Log.i(TAG, "handleClockSetIdleRes() - resIdleClockPackageName : " + resIdleClockPackageName + " / payload : " + data.toString());

        SetupManager mgr_inst = ManagerUtils.getSetupMgr(deviceid);
        mgr_inst.changeIdleClock(resIdleClockPackageName, false);

        Message msg = HMSetupHandler.getInstance().obtainMessage(1006);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceid);
        // Unlike message 1005 from the widget request, message 1006 also carries the package name.
        bundle.putString("pkgName", resIdleClockPackageName);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.removeNewClock(HMApplication.getAppContext(), resIdleClockPackageName, deviceid);
    }

    /**
     * Registers the package as a new clock for this device. The key here is "packagename", not the
     * "pkgName" used by the idle clock messages.
     */
    private void handleNewClockDataListAdd(JSONObject data, String deviceid) {
        // data is logged with toString, so a null message throws before the new-clock list
        // changes.
        Log.d(TAG, "handleNewClockDataListAdd() data : " + data.toString() + " deviceId : " + deviceid);

        String packageName = (String) JSONUtil.fromJSON(data, "packagename");

        CategoryNewClockAdapter addNewClock = CategoryNewClockAdapter.getInstance();
        addNewClock.addNewClock(HMApplication.getAppContext(), packageName, deviceid);
    }

    /**
     * Updates the device clock list and deletes the per-clock files for a package that was
     * removed. A RemoteException while fetching leaves the list null; the rewrite is then skipped,
     * but the files are still deleted.
     */
    private void removeClocksSetupFromList(String removedClockPackage, String deviceId) {
        Log.i(TAG, "removeClocksSetupFromList() : " + removedClockPackage);

        ArrayList<ClocksSetup> clockList = null;
        try {
            // The list is fetched from IUHostManager, edited in place and handed back through
            // setClocksSetup below. On a RemoteException it stays null and both loops are skipped.
            clockList = IUHostManager.getInstance().getClocksSetup(deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ClocksSetup idleClock = null;
        if (clockList != null) {
            for (ClocksSetup clock : clockList) {
                // Matching is by package name only, and only the first matching entry is removed
                // because the loop breaks right after.
                if (clock.getPackageName().equals(removedClockPackage)) {
                    // Only the My Photo clock also clears its stored photo background history
                    // before it leaves the list.
                    if (removedClockPackage.equals("com.samsung.watch-face-editor-digital-my-photo")) {
                        Log.d(TAG, "removeClocksSetupFromList() - My Photo Clock");
                        WallpaperManager.getInstance().deleteAllHistoryBG(deviceId, "photo", WallpaperManager.getInstance().getHistoryBGPath(deviceId, "photo"), false);
                    }
                    // Removing from the list during the for-each is only valid because the loop
                    // breaks right after. Continuing to iterate would throw
                    // ConcurrentModificationException.
                    clockList.remove(clock);
                    Log.d(TAG, "[" + removedClockPackage + "] watchface removed");
                    break;
                }
            }

            // The new idle clock is the first remaining entry whose shown state is true. If the
            // removed clock was the only shown one, no entry matches and clock.xml is left
            // unwritten.
            for (ClocksSetup clock : clockList) {
                if (clock.getShownState()) {
                    Log.d(TAG, "idleClock is " + clock.getPackageName());
                    idleClock = clock;
                    break;
                }
            }
        }

        if (idleClock != null) {
            try {
                // The shortened list is stored together with the chosen idle clock package name; a
                // RemoteException here is printed and the file deletes still run.
                IUHostManager.getInstance().setClocksSetup(deviceId, clockList, idleClock.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "could not re-write clock.xml");
        }
        // The three deletes below run whether or not the list was rewritten. For package "p" they
        // remove p.png, p_settings.xml and p_result.xml under files dir / address path + device
        // type /.
        if (!isFileNameComponent(removedClockPackage)) {
            Log.e(TAG, "removeClocksSetupFromList() - invalid package name : " + removedClockPackage);
            return;
        }
        // Builds <filesDir>/<address path><device type>/. No separator is inserted between the
        // address path and the device type, so the address path supplies its own.
        String standardPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + StatusUtils.getDeviceType(deviceId) + File.separator;
        String deleteFile;
        deleteFile = standardPath + removedClockPackage + ".png";
        // deleteFile only logs a missing file, so each of the three deletes runs independently of
        // the others.
        deleteFile(deleteFile);
        deleteFile = standardPath + removedClockPackage + "_settings.xml";
        deleteFile(deleteFile);
        deleteFile = standardPath + removedClockPackage + "_result.xml";
        deleteFile(deleteFile);
    }

    /**
     * Sends a locally created clock to the watch. A pre-unique clock only sends an add request and
     * then an idle-clock request. Any other type reads the settings file named by filename and
     * sends it with the label and the Base64 icon in MGR_WATCHFACE_INSTALL_REQ; a missing file, a
     * file over the size limit or a read error sends nothing.
     */
    public void sendSettingResultXML_Install(final String clockType, final String packageName, final String label, String filename, String deviceID) {
        Log.i(TAG, "sendSettingResultXML_Install() - clockType : " + clockType + " / packageName : " + packageName + " / label : " + label + " / fileName : " + filename + " / deviceID : " + deviceID);

        // A "pre-unique" clock sends no settings file. It sends an add request, then asks for it
        // to become the idle clock.
        if (clockType.equals("pre-unique")) {

            JSONObject uniqueInstallReq = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_ADD_REQ, deviceID, packageName);
            JSONSender.getInstance().sendNotSecureMessage(uniqueInstallReq.toString());

            // reqSetIdleClock follows the add request directly, without waiting for any answer
            // from the watch.
            reqSetIdleClock(packageName, deviceID);

        } else {

            StringBuilder sb = null;

            InputStream is = null;
            FileInputStream fis = null;

            try {
                // filename is resolved by StatusUtils.getDataFileDirAsType for the device, the
                // same lookup encodeImage uses for the PNG.
                File settingsFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), filename, deviceID));

                if (settingsFile.exists()) {
                    fis = new FileInputStream(settingsFile);
                    is = new BufferedInputStream(fis);
                } else {
                    return;
                }

                // available() serves as the file length here, and the whole buffer is sized from
                // it. The limit below is 10,000,000 bytes, about 9.54 MiB; a larger file sends
                // nothing.
                int isSize = is.available();
                final int SETTINGSFILE_MAX_SIZE = 10000000; // ~9.5MB
                if (isSize <= SETTINGSFILE_MAX_SIZE) {
                    byte[] temp = new byte[isSize];
                    sb = new StringBuilder();
                    // Trace for a 500-byte file: available() gives 500, the buffer holds 500
                    // bytes, the first read returns 500 and is appended, and the next read returns
                    // -1 and ends the loop. For an empty file the buffer has length 0, read
                    // returns 0 at once, and sb stays empty, so an install request with an empty
                    // settings string is still sent.
                    while ((is.read(temp)) > 0) {
                        sb.append(new String(temp, "UTF-8"));
                    }
                } else {
                    Log.e(TAG, "sendSettingResultXML_Install() InputStream too large !!!!!! Failed to send sendSettingResultXML_Install... isSize = " + isSize);
                    is.close();
                    fis.close();
                    return;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();

                    if (fis != null)
                        fis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // sb stays null when the file is missing or reading fails, and in that case no install
            // request is sent.
            if (sb != null) {
                final StringBuilder finalSb = sb;
                // encodeImage returns null when the PNG cannot be read, and that null is passed on
                // into the request.
                String encodedImage = encodeImage(packageName, deviceID);

                // Argument order here is device, package, settings text, label, image; the modify
                // request uses the same order.
                JSONObject installReq = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_REQ,
                        deviceID, packageName, finalSb.toString(), label, encodedImage);
                JSONSender.getInstance().sendNotSecureMessage(installReq.toString());
            }
        }

    }

    /**
     * Sends edited settings of a clock to the watch one second later. The settings file is read
     * now, but the request is built in a main-looper task: pre-unique clocks get
     * MGR_UNIQUE_CLOCK_SETTING_REQ and all other types MGR_WATCHFACE_MODIFY_REQ, each with the
     * icon encoded at send time. A missing file does not return, so the task is still posted but
     * sends nothing.
     */
    public void sendSettingResultXML_Modify(final String clockType, final String packageName, final String label, String filename, final String deviceID) {

        Log.i(TAG, "sendSettingResultXML_Modify() - clockType : " + clockType + " / packageName : " + packageName + " / label : " + label + " / fileName : " + filename + " / deviceID : " + deviceID);

        StringBuilder sb = null;

        InputStream is = null;
        FileInputStream fis = null;

        try {
            File settingsFile = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), filename, deviceID));

            // A missing file only logs. sb stays null, and the delayed task below then sends
            // nothing.
            if (settingsFile.exists()) {
                fis = new FileInputStream(settingsFile);
                is = new BufferedInputStream(fis);

                // The same size rule as the install path: a file over 10,000,000 bytes closes the
                // streams and returns before the delayed task is posted.
                int isSize = is.available();
                final int SETTINGSFILE_MAX_SIZE = 10000000; // ~9.5MB
                if (isSize <= SETTINGSFILE_MAX_SIZE) {
                    byte[] temp = new byte[isSize];
                    sb = new StringBuilder();
                    while ((is.read(temp)) > 0) {
                        sb.append(new String(temp, "UTF-8"));
                    }
                } else {
                    Log.e(TAG, "sendSettingResultXML_Modify() InputStream too large !!!!!! Failed to send sendSettingResultXML_Modify... isSize = " + isSize);
                    is.close();
                    fis.close();
                    return;
                }
            } else {
                Log.e(TAG, "file is null!!!");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();

                if (fis != null)
                    fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The anonymous Runnable can only capture final or effectively final locals, so the
        // reassigned sb is copied into a final variable.
        final StringBuilder finalSb = sb;
        // The request is built one second later on the main thread. encodeImage, and its file
        // read, run at that time rather than now.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The image is encoded even when finalSb is null, in which case the result is
                // simply dropped.
                String encodedImage = encodeImage(packageName, deviceID);

                if (finalSb != null) {
                    if (clockType.equals("pre-unique")) {

                        // The unique request puts the label before the settings text, the reverse
                        // of the modify request below.
                        JSONObject uniqueSettingReq = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_SETTING_REQ,
                                deviceID, packageName, label, finalSb.toString(), encodedImage);
                        JSONSender.getInstance().sendNotSecureMessage(uniqueSettingReq.toString());

                    } else {

                        JSONObject modifyReq = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_MODIFY_REQ,
                                deviceID, packageName, finalSb.toString(), label, encodedImage);
                        JSONSender.getInstance().sendNotSecureMessage(modifyReq.toString());
                    }
                }
            }
        }, 1000);
    }

    /**
     * Returns the Base64 text of "<packageName>.png" in the device data folder, or null if the
     * file cannot be read. Base64.DEFAULT inserts line breaks, so the text is multi-line, and
     * callers pass null on into the request.
     */
    private String encodeImage(String packageName, String deviceID) {

        Log.i(TAG, "encodeImage()");

        // The PNG path comes from the same StatusUtils call that handleWatchFaceIconUpdateReq uses
        // to store incoming icons.
        File image = new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), packageName + ".png", deviceID));

        String encodedImg = null;
        try {
            // FileUtils.getBytesFromFile may return null, which is logged, or throw IOException,
            // which is printed; both leave the result null.
            byte[] bArray = FileUtils.getBytesFromFile(image);
            if (bArray != null) {
                encodedImg = Base64.encodeToString(bArray, Base64.DEFAULT);
            } else {
                Log.e(TAG, "byte array is null!!!, image path is " + image);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedImg;
    }





    /**
     * Sends the device's clocklist_order.xml to the watch as MGR_CLOCKS_ORDER_RES. The file is
     * read whole into a buffer sized by available(); a missing file or a file over 10,000,000
     * bytes sends nothing.
     */
    public void sendClockOrderXml(String deviceId) {
        Log.i(TAG, "sendClockOrderXml() - deviceID : " + deviceId);

        StringBuilder content = null;
        InputStream bIn = null;
        InputStream in = null;

        try {

            File file = new File((StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist_order.xml", deviceId)));

            // A missing file leaves content null, so nothing is sent and no error is logged.
            if (file.exists()) {

                in = new FileInputStream(file);
                bIn = new BufferedInputStream(in);


                String s = null;

                int isSize = 0;

                isSize = bIn.available();
                if (isSize > 10000000)
                {
                    Log.e(TAG, "sendClockOrderXml() InputStream too large !!!!!! Failed to send sendSettingResultXML_Install... isSize = " + isSize);
                    bIn.close();
                    in.close();
                    return;
                } else {
                    byte[] xmlByte = new byte[isSize];

                    content = new StringBuilder();
                    // As in the settings senders, an empty file gives a zero-length buffer, read
                    // returns 0, and an empty order text is still sent.
                    while (bIn.read(xmlByte) > 0) {
                        s = new String(xmlByte, "UTF-8");
                        content.append(s);
                    }
                }
            }


        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (bIn != null)
                    bIn.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonObject;

        // content is non-null once the read loop was reached, so an IOException during reading
        // still sends the text read so far.
        if (content != null) {
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_RES, deviceId, content.toString());
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
    }

    /**
     * Asks the watch to make resourceId its idle clock. When isSCSConnection is true nothing is
     * sent, and the method returns before isAppStoreReq is reset, so a pending true marker stays
     * for the next call.
     */
    public void reqSetIdleClock(String resourceId, String deviceId) {
        Log.i(TAG, "reqSetIdleClock()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        JSONObject respObj;
        respObj = MsgUtil.toJSON(Watchfaces.MGR_CLOCK_SET_IDLE_REQ, deviceId, resourceId);
        JSONSender.getInstance().sendNotSecureMessage(respObj.toString());

        // Raises the same static flag the widget request raises, but only when the caller marked
        // this request with isAppStoreReq(true). The marker is reset right after, so it affects
        // only one sent request.
        if(isAppStoreReq){
            mbWaitingClockSetIdleRes = true;
        }
        isAppStoreReq = false;
    }

    /**
     * Sets the one-shot marker read by the next reqSetIdleClock that gets past its connection
     * check.
     */
    public void isAppStoreReq(boolean req){
        Log.d(TAG, "isAppStoreReq : appStoreReq: " + req);
        isAppStoreReq = req;
    }


    /**
     * Sends MGR_CLOCKS_ORDER_REQ with only the device id. Incoming MGR_CLOCKS_ORDER_RES messages
     * are stored by handleClockOrderList; when isSCSConnection is true nothing is sent.
     */
    public void reqClocksOrderInfo(String deviceId) {
        Log.i(TAG, "reqClocksOrderInfo()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_REQ, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sends the locally stored sort-by-recents flag in MGR_CLOCKS_ORDER_TYPE_REQ. The same id also
     * arrives from the watch and is handled by handleClockOrderTypeInfoData, which stores the flag
     * this method reads.
     */
    public void reqClocksOrderTypeInfo(String deviceId) {
        Log.i(TAG, "reqClocksOrderTypeInfo()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::reqSetIdleClock::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }
        String prefName = ClockUtils.getWatchfacePrefFileName(deviceId);
        boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), deviceId, prefName, "isWatchSortByRecentsEnabled");
        Log.i(TAG,"reqClocksOrderTypeInfo() isRecentReorder: " + isRecentReorder);

        JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_ORDER_TYPE_REQ, deviceId, isRecentReorder);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sends one of two MGR_CLOCKS_GET_DATESTRING_REQ requests, chosen by getTimeSting: the pattern
     * "EEE, MMMM d" while it is false and the pattern "a" while it is true. Both carry "true" and
     * the current time in milliseconds as a decimal string. When isSCSConnection is true nothing
     * is sent and getTimeSting keeps its value.
     */
    public void sendClockDateStringReq(String deviceId) {
        Log.i(TAG, "sendClockDateStringReq()");

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            Log.d(TAG, "SCS::sendClockDateString::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
            return;
        }

        String sTime;
        JSONObject jsonObject;

        if (!getTimeSting) {
            sTime = "EEE, MMMM d";
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId,
                    sTime, "true", String.valueOf(System.currentTimeMillis()));
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        } else {
            sTime = "a";
            jsonObject = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_GET_DATESTRING_REQ, deviceId,
                    sTime, "true", String.valueOf(System.currentTimeMillis()));
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }

    }

    /**
     * Deletes one file if it exists and records the delete result through FileDeleteLog; a missing
     * file is only logged.
     */
    private void deleteFile(String path) {
        Log.i(TAG, "deleteFile() - filePath : " + path);

        File file = new File(path);
        if (file.exists()) {
            boolean deleted = file.delete();
            FileDeleteLog.d(TAG,"deleting file: "+path+" deleted ["+deleted+"]");

        } else {
            Log.e(TAG, "file does not exists!!!");
        }
    }

    /**
     * Starts removal of a clock by its type. For pre-unique the delete request is sent and the
     * local removal runs at once, ending with message 1501 and reason 1, the value
     * handleUninstallWatchFaceRes treats as removal. For pre-watchface and pre-watchface-single
     * only the uninstall request is sent, and local removal waits for MGR_WATCHFACE_UNINSTALL_RES.
     * Other types only log, and every path returns true.
     */
    public boolean uninstallWatchFace(String deviceId, String packageName, String clockType) {
        Log.i(TAG, "uninstallWatchFace() - packageName : " + packageName + " / clockType : " + clockType);

        if (clockType.equals("pre-unique")) {
            JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_UNIQUE_CLOCK_DEL_REQ, deviceId, packageName);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

            removeClocksSetupFromList(packageName, deviceId);

            WallpaperManager wm = WallpaperManager.getInstance();
            wm.removeHomeBackgroundXML(deviceId, packageName);

            final Bundle oBundle = new Bundle();
            oBundle.putString("deviceId", deviceId);
            oBundle.putString("PackageName", packageName);
            oBundle.putInt("reason", 1);

            final Message oMsg = HMSetupHandler.getInstance().obtainMessage(1501);
            oMsg.setData(oBundle);
            oMsg.sendToTarget();

        } else if (clockType.equals("pre-watchface")
                || clockType.equals("pre-watchface-single"))
        {
            // Nothing is removed locally here; handleUninstallWatchFaceRes does that when the
            // watch answers with reason 1.
            JSONObject jsonObject = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_UNINSTALL_REQ, deviceId, packageName);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

        } else {

            Log.e(TAG, "Ignore 3rd party watchface restore.");

        }
        return true;
    }


    /**
     * Builds a SettingsResult file for a settings-only package. The item list is built from
     * <fileName>_settings.xml in the device-type folder, the same file is read again to apply the
     * stored values, and SettingResultMakeXML writes the list.
     */
    public void createResultFromSettingsXml(String _fileName, String _deviceId) {
        Log.i(TAG, "createResultFromSettingsXml()");

        // The device type names the folder that getDataFileDir puts after the address path and
        // before the file name.
        String deviceType = StatusUtils.getDeviceType(_deviceId);

        SettingsAppInfo settingsAppInfo = new SettingsAppInfo();
        ArrayList<SettingsItemInfo> settingsItemInfoList = new ArrayList<SettingsItemInfo>();

        SettingUIParsing(settingsItemInfoList, deviceType, _fileName);

        setSettingsItemInfoValue(settingsItemInfoList, deviceType, _fileName, settingsAppInfo);

        SettingResultMakeXML(settingsItemInfoList, _fileName, _deviceId);

        Log.i(TAG, "createResultFromSettingsXml() " + _fileName + "_result.xml" + " creation done!!!!");
    }



    public void createClockResultFromSettingsXml(String _fileName, String _deviceId) {

        Log.i(TAG, "createClockResultFromSettingsXml()");

        String deviceType = StatusUtils.getDeviceType(_deviceId);

        SettingsAppInfo settingsAppInfo = new SettingsAppInfo();
        ArrayList<SettingsItemInfo> settingsItemInfoList = new ArrayList<SettingsItemInfo>();
        SettingsClockPreviewInfo settingsClockPreviewInfo = new SettingsClockPreviewInfo();

        // The device type is the folder and _fileName the file prefix, so this reads <device
        // type>/<fileName>_settings.xml.
        SettingsTagParsing_SettingsFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName, settingsAppInfo);

        // The fourth argument, named clockType in the callee, receives the device id; the callee
        // hands it on to ClockUtils to find the clock resource folder.
        PreviewTagParsing_SettingsFile(settingsClockPreviewInfo, deviceType, _fileName, _deviceId);

        ResultTagParsing_ResultFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName);
        PreviewTagParsing_ResultFile(settingsItemInfoList, settingsClockPreviewInfo, deviceType, _fileName, _deviceId);

        // makeResultXML receives the device id in its deviceType parameter and uses it to find the
        // backup/restore manager that picks the output folder.
        makeResultXML(settingsItemInfoList, settingsClockPreviewInfo, _fileName, settingsAppInfo, _deviceId);

        Log.i(TAG, "createClockResultFromSettingsXml() " + _fileName + "_result.xml" + " creation done!!!!");
    }



    /**
     * Builds the item list from <fileName>_settings.xml. With a RequiredMother condition, only the
     * Items under onTrue or onFalse are read, chosen by whether the named package is installed
     * with at least minVersionCode; without MotherCondition every Item in the file is read. A
     * NullPointerException anywhere shows a toast, and any other exception is only printed.
     */
    private void SettingUIParsing(ArrayList<SettingsItemInfo> _topLevelItemList, String _deviceType, String _fileName) {
        File settingsFile = new File(getDataFileDir(_deviceType, _fileName + "_settings.xml"));
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(settingsFile));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in, null);
            // Starts as the Application list. It stays so when a MotherCondition of another type
            // exists, and the loop then reads Application elements as items.
            NodeList nodeList = doc.getElementsByTagName("Application");
            Log.e(TAG, "__ Normal __");

            try {
                // A missing MotherCondition is detected through the NullPointerException from
                // calling getAttribute on the null element; the inner catch then switches to the
                // plain Item list.
                Element motherConditionElList = (Element) doc.getElementsByTagName("MotherCondition").item(0);
                NodeList motherconditionOnTrue = null;

                NodeList motherconditionOnFalse = null;
                String condition_type = motherConditionElList.getAttribute("type");
                // The attribute is spelled packageName here, while SettingsTagParsing_SettingsFile
                // reads PackageName.
                String condition_packageName = motherConditionElList.getAttribute("packageName");
                String condition_minVersionCode = motherConditionElList.getAttribute("minVersionCode");

                boolean nameNotFound = false;
                double maxVersionCode = -1;
                Log.d(TAG, "condition_type:" + condition_type + "    , condition_packageName:" + condition_packageName + "   , condition_minVersionCode:" + condition_minVersionCode);
                if (condition_type.equals("RequiredMother")) {
                    // Double.valueOf throws NumberFormatException on an empty or non-numeric
                    // minVersionCode. That is not a NullPointerException, so it passes the inner
                    // catch and ends the parse without a toast.
                    double motherVer = Double.valueOf(condition_minVersionCode);
                    try {
                        // The existence check uses the lowercased name, while the version read
                        // uses the original spelling; a NameNotFoundException from either call
                        // selects onFalse.
                        HMApplication.getAppContext().getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                        maxVersionCode = HMApplication.getAppContext().getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA).versionCode;

                        nameNotFound = true;

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        nameNotFound = false;
                    }

                    // Trace: minVersionCode "3" with installed versionCode 5 takes onTrue; an
                    // absent package or an installed versionCode of 2 takes onFalse.
                    if (nameNotFound && motherVer <= maxVersionCode) {
                        Log.d(TAG, "__ onTrue __");
                        // If the chosen branch element is missing, item(0) is null and the
                        // NullPointerException is caught by the inner catch, so parsing falls back
                        // to every Item in the file.
                        Element onTrueMotherCondition = (Element) motherConditionElList.getElementsByTagName("onTrue").item(0);
                        motherconditionOnTrue = onTrueMotherCondition.getElementsByTagName("Item");
                        nodeList = motherconditionOnTrue;
                    } else {
                        Log.d(TAG, "__ onFalse __");
                        Element onFalseMotherCondition = (Element) motherConditionElList.getElementsByTagName("onFalse").item(0);
                        motherconditionOnFalse = onFalseMotherCondition.getElementsByTagName("Item");
                        nodeList = motherconditionOnFalse;
                    }
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "Not exist MotherCondition !!");
                nodeList = doc.getElementsByTagName("Item");
            }


            int InfomationNode_count = nodeList.getLength();


            Log.d(TAG, "InfomationNode_count : " + InfomationNode_count);

            // Each node becomes one SettingsItemInfo appended in document order. Fields are filled
            // before the add, so a failure midway leaves that item out while earlier items stay in
            // the caller's list.
            for (int i = 0; i < InfomationNode_count; i++) {
                Element itemElList = (Element) nodeList.item(i);

                String id = itemElList.getAttribute("id");

                String title_type = itemElList.getAttribute("title_type");

                String setting_type = itemElList.getAttribute("setting_type");

                // Every item needs a Title element; without one the NullPointerException ends the
                // whole parse with the error toast.
                String title = itemElList.getElementsByTagName("Title").item(0).getTextContent();

                SettingsItemInfo infoItem = new SettingsItemInfo();
                infoItem.setID(id);
                infoItem.setTitleType(title_type);
                infoItem.setSettingType(setting_type);
                infoItem.setTitle(title);

                // Title items carry only the state of their control. Other items also carry a
                // SubTitle and the label arrays of their CheckBoxItem or SwitchItem elements.
                if (title_type.compareTo("title") == 0) {
                    if (setting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox titleCheckBox = new SettingsItemCheckBox();
                        Element CheckBoxElList = (Element) itemElList.getElementsByTagName("CheckBox").item(0);
                        String checked = CheckBoxElList.getAttribute("checked");

                        titleCheckBox.setChecked(checked);

                        infoItem.setCheckBox(titleCheckBox);
                    } else if (setting_type.compareTo("switch") == 0) {

                        SettingsItemSwitchBtn titleSwitchBtn = new SettingsItemSwitchBtn();
                        Element SwitchBtnElList = (Element) itemElList.getElementsByTagName("SwitchButton").item(0);
                        String switch_checked = SwitchBtnElList.getAttribute("switch_checked");

                        titleSwitchBtn.setSwitchChecked(switch_checked);

                        infoItem.setSwitchBtn(titleSwitchBtn);
                    } else if (setting_type.compareTo("inputbox") == 0) {
                        String subTitle = itemElList.getElementsByTagName("SubTitle").item(0).getTextContent();
                        infoItem.setSubTitle(subTitle);
                    }
                } else {
                    // Non-title items must have a SubTitle whatever their setting type; it is
                    // stored after the control, at the end of this branch.
                    String subTitle = itemElList.getElementsByTagName("SubTitle").item(0).getTextContent();

                    if (setting_type.compareTo("checkbox") == 0) {
                        SettingsItemCheckBox titleCheckBox = new SettingsItemCheckBox();
                        Element CheckBoxElList = (Element) itemElList.getElementsByTagName("CheckBox").item(0);
                        String id2 = CheckBoxElList.getAttribute("id");
                        String checked = CheckBoxElList.getAttribute("checked");

                        // An absent id attribute reads as "", so the control then keeps no id and
                        // result writers leave the id attribute out.
                        if (id2.compareTo("") != 0) {
                            titleCheckBox.setId(id2);
                        }
                        titleCheckBox.setChecked(checked);

                        // Labels are gathered from the whole item in document order;
                        // setSettingsItemInfoValue later toggles the subtitle between the first
                        // two of them.
                        NodeList CheckBoxItemElList = itemElList.getElementsByTagName("CheckBoxItem");
                        int CheckBoxItemcount = CheckBoxItemElList.getLength();

                        String[] checkitem = new String[CheckBoxItemcount];

                        for (int k = 0; k < CheckBoxItemcount; k++) {
                            checkitem[k] = ((Element) CheckBoxItemElList.item(k)).getTextContent();
                        }
                        titleCheckBox.setItem(checkitem);

                        infoItem.setCheckBox(titleCheckBox);
                    } else if (setting_type.compareTo("switch") == 0) {

                        SettingsItemSwitchBtn titleSwitchBtn = new SettingsItemSwitchBtn();
                        Element SwitchBtnElList = (Element) itemElList.getElementsByTagName("SwitchButton").item(0);
                        String id2 = SwitchBtnElList.getAttribute("id");
                        String switch_checked = SwitchBtnElList.getAttribute("switch_checked");

                        if (id2.compareTo("") != 0) {
                            titleSwitchBtn.setId(id2);
                        }
                        titleSwitchBtn.setSwitchChecked(switch_checked);

                        // Switch labels follow the same rules as checkbox labels: collected from
                        // anywhere in the item, in document order.
                        NodeList SwitchBtnElElList = itemElList.getElementsByTagName("SwitchItem");
                        int SwitchBtnElList_count = SwitchBtnElElList.getLength();

                        String[] switchitem = new String[SwitchBtnElList_count];

                        for (int k = 0; k < SwitchBtnElList_count; k++) {
                            switchitem[k] = ((Element) SwitchBtnElElList.item(k)).getTextContent();
                        }
                        titleSwitchBtn.setItem(switchitem);

                        infoItem.setSwitchBtn(titleSwitchBtn);
                    }
                    infoItem.setSubTitle(subTitle);
                }
                _topLevelItemList.add(infoItem);


            }

        } catch (NullPointerException e) {
            // Items appended before the failure stay in the caller's list, so a partial list is
            // used by the later steps.
            e.printStackTrace();
            CommonUtils.showToast("Error while parsing " + _fileName + "_settings.xml");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    // Parses the clock settings XML file and fills the preview information with backgrounds, dials,
    // clock hands, date buttons, fonts, time zones, images and colour tables.
    private void PreviewTagParsing_SettingsFile(SettingsClockPreviewInfo previewInfo, String settings, String category, String clockType) {
        // Two handlers wrap the parse. The inner one swallows any Exception raised while opening
        // or parsing; the outer one passes everything else to rethrow$.
        try {
            Log.i(TAG, "PreviewTagParsing_SettingsFile() - START");
            // For category "analog" this reads "analog_settings.xml" in the directory that
            // getDataFileDir resolves for settings.
            File fileSettings = new File(getDataFileDir(settings, category + "_settings.xml"));
            BufferedInputStream bufferedInputStream = null;
            try {
                // If the settings file cannot be opened, the exception is caught below before any
                // clear call has run, so previewInfo keeps all of its earlier content.
                bufferedInputStream = new BufferedInputStream(new FileInputStream(fileSettings));
                // A fresh factory is made per call, so the features set below apply only to this
                // parse.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Keep external entities and DTDs out of the parsed settings file
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ignored) {
                    // The platform parser does not know these features
                }
                // Only the first Preview element is read. If there is none, preview is null and
                // the attribute read after clearBGInfo throws, so only the background info has
                // been cleared when the parse ends.
                Element preview = (Element) factory.newDocumentBuilder().parse(bufferedInputStream, null).getElementsByTagName("Preview").item(0);
                // Each section is cleared just before it is refilled, so a repeated call replaces
                // the data instead of appending to it.
                previewInfo.clearBGInfo();
                // selected_bg is 1-based: "2" selects the second ImageFileName, where i == 1. A
                // value of -1 means nothing is selected, and a non-numeric value ends the parse.
                int selectedState = -1;
                // Parsed before any background is read, so each loop pass can compare its 1-based
                // position with it.
                String state = preview.getAttribute("selected_bg");
                if (state != null && !state.isEmpty()) {
                    selectedState = Integer.parseInt(state);
                }
                // Background is required. Without it the cast gives null and the first attribute
                // read ends the parse.
                Element Background = (Element) preview.getElementsByTagName("Background").item(0);
                // DOM returns an empty string for an absent attribute, so each changeable state
                // and bg_color receive "" rather than null when the file omits them.
                previewInfo.getBGInfo().setClockHandChangeableState(Background.getAttribute("changeable_clock_hand"));
                previewInfo.getBGInfo().setDateButtonChangeableState(Background.getAttribute("changeable_date_button"));
                previewInfo.getBGInfo().setComplicationBGChangeableState(Background.getAttribute("changeable_complication_bg"));
                previewInfo.getBGInfo().setImageFilenameChangeableState(Background.getAttribute("changeable_filename"));
                previewInfo.getBGInfo().setBGColor(Background.getAttribute("bg_color"));
                // getElementsByTagName matches all descendants in document order, not just direct
                // children. Any ImageFileName nested deeper under Background therefore also counts
                // as a background.
                NodeList node = Background.getElementsByTagName("ImageFileName");
                // The count is read once; the loop does not change the document, so the node list
                // and count stay in step.
                int Settings_Background_NL_itemLength = node.getLength();
                Log.d(TAG, "bgItemLength : " + Settings_Background_NL_itemLength);
                int i = 0;
                while (i < Settings_Background_NL_itemLength) {
                    Element Background_item = (Element) node.item(i);
                    String imageFileName = Background_item.getTextContent();
                    Log.d(TAG, "getAllBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : " + Background_item.getTextContent());
                    // The fallback name is used only when file names are changeable and the named
                    // file is missing from the clock resource folder.
                    if (previewInfo.getBGInfo().isChangeableImageFileName()) {
                        // The resource folder is looked up again for each background, from the
                        // value received as clockType.
                        String imageFolderPath = ClockUtils.getClockRscFolderFullPath(HMApplication.getAppContext(), clockType);
                        // The name is appended to the folder path directly, so any separator must
                        // already end the folder path.
                        if (!FileUtils.isExistedFile(imageFolderPath + imageFileName)) {
                            imageFileName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), clockType, imageFileName, "_com_off_vi_off");
                        }
                    }
                    // Each background adds exactly one entry to the name list and the id list, and
                    // one to each per-background list whose changeable flag is set. This keeps
                    // those lists index-aligned with the backgrounds.
                    previewInfo.getBGInfo().getAllBGList().add(imageFileName);
                    Log.d(TAG, "imageFileName : " + imageFileName);
                    // An absent id adds "" rather than nothing, so the id list stays aligned with
                    // the name list.
                    previewInfo.getBGInfo().getIdList().add(Background_item.getAttribute("id"));
                    Log.d(TAG, "getIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : " + Background_item.getAttribute("id"));
                    if (previewInfo.getBGInfo().isChangeableClockHand()) {
                        previewInfo.getBGInfo().getClockHandIdList().add(Background_item.getAttribute("selected_hand_id"));
                        Log.d(TAG, "getClockHandIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_HAND_ID)) : " + Background_item.getAttribute("selected_hand_id"));
                    }
                    if (previewInfo.getBGInfo().isChangeableDateButton()) {
                        previewInfo.getBGInfo().getDateButtonIdList().add(Background_item.getAttribute("selected_date_button_id"));
                        Log.d(TAG, "getDateButtonIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID)) : " + Background_item.getAttribute("selected_date_button_id"));
                    }
                    if (previewInfo.getBGInfo().isChangeableComplicationBG()) {
                        previewInfo.getBGInfo().getComplicationBGIdList().add(Background_item.getAttribute("selected_complication_bg_id"));
                        Log.d(TAG, "getComplicationBGIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID)) : " + Background_item.getAttribute("selected_complication_bg_id"));
                    }
                    // Because i + 1 differs on every pass, at most one background is marked
                    // selected. The selected list takes the raw text from the file, not the
                    // fallback name that may have been stored in getAllBGList above.
                    if (selectedState != -1 && selectedState == i + 1) {
                        previewInfo.getBGInfo().getSelectedBGList().add(node.item(i).getTextContent());
                        Log.i(TAG, "getSelectedBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : " + node.item(i).getTextContent());
                        previewInfo.getBGInfo().setSelectedWallPaperId();
                    }
                    i++;
                }
                // Only the first Color under Background is used. Without one, the colour keeps
                // whatever state clearBGInfo left it in.
                Element backgroundColor = (Element) Background.getElementsByTagName("Color").item(0);
                if (backgroundColor != null) {
                    previewInfo.getBGInfo().getColor().setColor(backgroundColor.getAttribute("r"), backgroundColor.getAttribute("g"), backgroundColor.getAttribute("b"), backgroundColor.getAttribute("a"));
                }
                // Only the first GalleryInfos is read; without one setGalleryGroup is not called
                // at all.
                NodeList galleryGroupNode = preview.getElementsByTagName("GalleryInfos");
                if (galleryGroupNode != null && galleryGroupNode.getLength() > 0) {
                    String group = ((Element) galleryGroupNode.item(0)).getAttribute("group");
                    Log.d(TAG, "Gallery Infos - group : " + group);
                    previewInfo.getBGInfo().setGalleryGroup(group);
                }
                previewInfo.clearDateButtonsInfo();
                // Every DateButton anywhere in Preview becomes one entry, in document order.
                NodeList dateButtonNode = preview.getElementsByTagName("DateButton");
                int Settings_Date_NL_itemLength = dateButtonNode.getLength();
                Log.d(TAG, "dateButtonItemLength : " + Settings_Date_NL_itemLength);
                for (int i2 = 0; i2 < Settings_Date_NL_itemLength; i2++) {
                    Element Date = (Element) dateButtonNode.item(i2);
                    NodeList Date_item = Date.getElementsByTagName("ImageFileName");
                    String id = Date.getAttribute("id");
                    String font_color_r = Date.getAttribute("font_color_r");
                    String font_color_g = Date.getAttribute("font_color_g");
                    String font_color_b = Date.getAttribute("font_color_b");
                    // Every DateButton needs at least one ImageFileName, and only the first is
                    // used. A missing one ends the parse.
                    String imageFileName2 = Date_item.item(0).getTextContent();
                    // Alpha is fixed at "255"; only r, g and b come from the file.
                    previewInfo.getDateButtonsInfo().getDateButtonList().add(new DateButton(id, new Color(font_color_r, font_color_g, font_color_b, "255"), imageFileName2));
                    Log.d(TAG, "DateButton(" + i2 + ") : id : " + id + ", font_color_r : " + font_color_r + ", font_color_g : " + font_color_g + ", font_color_b : " + font_color_b + ", imageFileName : " + imageFileName2);
                }
                previewInfo.clearComplicationBGsInfo();
                // ComplicationBG entries are read only when the background allows changing them,
                // and in that case a ComplicationBG element must exist.
                if (previewInfo.getBGInfo().isChangeableComplicationBG()) {
                    // ImageFileName entries come from the first ComplicationBG only; each gives
                    // one ComplicationBG with its id attribute and its text as file name.
                    NodeList node_ComplicationBG = ((Element) preview.getElementsByTagName("ComplicationBG").item(0)).getElementsByTagName("ImageFileName");
                    int itemLength = node_ComplicationBG.getLength();
                    Log.d(TAG, "complicationBGImageFileNameItemLength : " + itemLength);
                    for (int i3 = 0; i3 < itemLength; i3++) {
                        Element complicationBGElement = (Element) node_ComplicationBG.item(i3);
                        String id2 = complicationBGElement.getAttribute("id");
                        String imageFileName3 = complicationBGElement.getTextContent();
                        previewInfo.getComplicationBGsInfo().getComplicationBGsList().add(new ComplicationBG(id2, imageFileName3));
                        Log.d(TAG, "ComplicationBG(" + i3 + ") : id : " + id2 + ", imageFileName : " + imageFileName3);
                    }
                }
                previewInfo.clearDialsInfo();
                // Dials are filled only when selected_dial is set. Otherwise the dial info stays
                // as clearDialsInfo left it.
                String selectedDial = preview.getAttribute("selected_dial");
                if (selectedDial != null && !selectedDial.isEmpty()) {
                    previewInfo.getDialsInfo().setSelectedGroup(selectedDial);
                    Log.d(TAG, "selected_dial : " + selectedDial);
                    // Dial elements are gathered from the whole Preview, and the ColorTable used
                    // for their colours is the first one found anywhere in it.
                    NodeList nodeDial = preview.getElementsByTagName("Dial");
                    Element colorTable = (Element) preview.getElementsByTagName("ColorTable").item(0);
                    int Settings_Dial_NL_itemLength = nodeDial.getLength();
                    Log.d(TAG, "dialItemLength : " + Settings_Dial_NL_itemLength);
                    for (int i4 = 0; i4 < Settings_Dial_NL_itemLength; i4++) {
                        Element Dial_item = (Element) nodeDial.item(i4);
                        Dial dial = new Dial();
                        // The group attribute is copied as text; an absent group gives "".
                        dial.setGroup(Dial_item.getAttribute("group"));
                        if (colorTable != null) {
                            // Dial i takes the colour of the i-th Color in the first ColorTable,
                            // matched by position only. The table needs at least as many Color
                            // entries as there are Dial elements (three dials need three colours),
                            // or the null item ends the parse.
                            Element colorTable_Color = (Element) colorTable.getElementsByTagName("Color").item(i4);
                            dial.getColor().setColor(colorTable_Color.getAttribute("r"), colorTable_Color.getAttribute("g"), colorTable_Color.getAttribute("b"), colorTable_Color.getAttribute("a"));
                        }
                        previewInfo.getDialsInfo().getDialList().add(dial);
                    }
                } else {
                    Log.e(TAG, "No dial!!!");
                }
                previewInfo.clearClockHandsInfo();
                String selectedClockHands = preview.getAttribute("selected_clock_hands");
                if (selectedClockHands != null && !selectedClockHands.isEmpty()) {
                    previewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHands);
                    Log.d(TAG, "selected_clock_hands : " + selectedClockHands);
                    // With selected_clock_hands set, a ClockHands element must exist. A missing
                    // interval means 0, and a non-numeric one ends the parse.
                    String interval = ((Element) preview.getElementsByTagName("ClockHands").item(0)).getAttribute("interval");
                    if (interval != null && !interval.isEmpty()) {
                        previewInfo.getClockHandsInfo().setInterval(Integer.parseInt(interval));
                    } else {
                        previewInfo.getClockHandsInfo().setInterval(0);
                    }
                    // Tag names match exactly, so ClockHands elements are not counted here.
                    // ClockHand elements anywhere in Preview are counted, in document order.
                    int clockHandItemLength = preview.getElementsByTagName("ClockHand").getLength();
                    Log.d(TAG, "clockHandItemLength : " + clockHandItemLength);
                    for (int i5 = 0; i5 < clockHandItemLength; i5++) {
                        // getElementsByTagName is called again on every pass; it returns the same
                        // elements in the same order, so item(i5) matches the count read above.
                        Element ClockHand = (Element) preview.getElementsByTagName("ClockHand").item(i5);
                        String id3 = ClockHand.getAttribute("id");
                        String group2 = ClockHand.getAttribute("group");
                        String previewImage = ClockHand.getAttribute("preview");
                        ClockHand hand = new ClockHand();
                        hand.setId(id3);
                        hand.setGroup(group2);
                        hand.setPreview(previewImage);
                        // Each ClockHand needs Hour, Min and Sec children. If one is missing, the
                        // null item ends the parse.
                        NodeList Settings_ClockHands_Hour_NL = ((Element) ClockHand.getElementsByTagName("Hour").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Hour_NL_itemLength = Settings_ClockHands_Hour_NL.getLength();
                        Log.d(TAG, "hourItemLength : " + Settings_ClockHands_Hour_NL_itemLength);
                        // Textures are assigned by id, so if two files share an id the later one
                        // replaces the earlier.
                        int j = 0;
                        while (j < Settings_ClockHands_Hour_NL_itemLength) {
                            Element Settings_ClockHands_Hour_NL_item = (Element) Settings_ClockHands_Hour_NL.item(j);
                            String id4 = Settings_ClockHands_Hour_NL_item.getAttribute("id");
                            // Only the ids MainTexture, ShadowTexture and BarTexture are used,
                            // compared case-sensitively. Other ids are logged and dropped; the Min
                            // and Sec loops below follow the same rule.
                            if (id4.equals("MainTexture")) {
                                hand.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            } else if (id4.equals("ShadowTexture")) {
                                hand.getHourTexture().setShadowTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            } else if (id4.equals("BarTexture")) {
                                hand.getHourTexture().setBarTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Hour_NL.item(" + j + ").getTextContent() : " + Settings_ClockHands_Hour_NL_item.getTextContent());
                            j++;
                        }
                        // Min and Sec follow the Hour rules: the first Min or Sec element of the
                        // hand, with textures assigned by id.
                        NodeList Settings_ClockHands_Min_NL = ((Element) ClockHand.getElementsByTagName("Min").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Min_NL_itemLength = Settings_ClockHands_Min_NL.getLength();
                        int j2 = 0;
                        while (j2 < Settings_ClockHands_Min_NL_itemLength) {
                            Element ClockHands_Min = (Element) Settings_ClockHands_Min_NL.item(j2);
                            String id5 = ClockHands_Min.getAttribute("id");
                            if (id5.equals("MainTexture")) {
                                hand.getMinTexture().setMainTexture(ClockHands_Min.getTextContent());
                            } else if (id5.equals("ShadowTexture")) {
                                hand.getMinTexture().setShadowTexture(ClockHands_Min.getTextContent());
                            } else if (id5.equals("BarTexture")) {
                                hand.getMinTexture().setBarTexture(ClockHands_Min.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Min_NL.item(" + j2 + ").getTextContent() : " + ClockHands_Min.getTextContent());
                            j2++;
                        }
                        NodeList Settings_ClockHands_Sec_NL = ((Element) ClockHand.getElementsByTagName("Sec").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Sec_NL_itemLength = Settings_ClockHands_Sec_NL.getLength();
                        int j22 = 0;
                        while (j22 < Settings_ClockHands_Sec_NL_itemLength) {
                            Element ClockHands_Sec = (Element) Settings_ClockHands_Sec_NL.item(j22);
                            String id6 = ClockHands_Sec.getAttribute("id");
                            if (id6.equals("MainTexture")) {
                                hand.getSecTexture().setMainTexture(ClockHands_Sec.getTextContent());
                            } else if (id6.equals("ShadowTexture")) {
                                hand.getSecTexture().setShadowTexture(ClockHands_Sec.getTextContent());
                            } else if (id6.equals("BarTexture")) {
                                hand.getSecTexture().setBarTexture(ClockHands_Sec.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Sec_NL.item(" + j22 + ").getTextContent() : " + ClockHands_Sec.getTextContent());
                            j22++;
                        }
                        // Each hand is added only after its three texture sets are filled, so a
                        // failure inside a hand leaves it out of the list.
                        previewInfo.getClockHandsInfo().getClockHandList().add(hand);
                    }
                    // ClockHandInfo is read only when selected_clock_hands is set, because this
                    // block sits inside that branch.
                    NodeList nodeClockHandInfo = preview.getElementsByTagName("ClockHandInfo");
                    if (nodeClockHandInfo != null && nodeClockHandInfo.getLength() > 0) {
                        Log.d(TAG, "ClockHandInfo Node!!!");
                        int itemLength2 = nodeClockHandInfo.getLength();
                        for (int j3 = 0; j3 < itemLength2; j3++) {
                            // setClockHandInfoType is called once per ClockHandInfo, in document
                            // order, and the same type string keys the positions, files and orders
                            // stored below.
                            Element clockHandInfo = (Element) nodeClockHandInfo.item(j3);
                            String type = clockHandInfo.getAttribute("type");
                            previewInfo.getClockHandsInfo().setClockHandInfoType(type);
                            NodeList clockHandPos = clockHandInfo.getElementsByTagName("ClockHandPos");
                            int clockHandPosLength = clockHandPos.getLength();
                            for (int j4 = 0; j4 < clockHandPosLength; j4++) {
                                Element ClockHandPos = (Element) clockHandPos.item(j4);
                                String id7 = ClockHandPos.getAttribute("id");
                                String left = ClockHandPos.getAttribute("left");
                                String top = ClockHandPos.getAttribute("top");
                                // id, left and top must be integers. An empty or non-numeric value
                                // ends the parse.
                                previewInfo.getClockHandsInfo().setClockHandPos(type, Integer.parseInt(id7), Integer.parseInt(left), Integer.parseInt(top));
                                Log.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                            }
                            // These files are stored per type and id. A ClockHandInfo of type
                            // "sec" holding an ImageFileName with id "2" supplies the file
                            // makeResultXML writes when colour table 2 is selected.
                            NodeList SecHandColor_item = clockHandInfo.getElementsByTagName("ImageFileName");
                            int SecHandColor_itemLength = SecHandColor_item.getLength();
                            for (int j5 = 0; j5 < SecHandColor_itemLength; j5++) {
                                Element SecHandColor = (Element) SecHandColor_item.item(j5);
                                String id8 = SecHandColor.getAttribute("id");
                                String fileName = SecHandColor.getTextContent();
                                previewInfo.getClockHandsInfo().setClockHandImageFiles(type, id8, fileName);
                                Log.d(TAG, "SecHandColor - id : " + id8 + ", fileName : " + fileName);
                            }
                            // Order pairs are stored as the raw id and order strings, with no
                            // number parsing.
                            NodeList clockHandOrder = clockHandInfo.getElementsByTagName("ClockHandOrder");
                            int clockHandOrderLength = clockHandOrder.getLength();
                            for (int j6 = 0; j6 < clockHandOrderLength; j6++) {
                                Element ClockHandOrder = (Element) clockHandOrder.item(j6);
                                String id9 = ClockHandOrder.getAttribute("id");
                                String order = ClockHandOrder.getAttribute("order");
                                previewInfo.getClockHandsInfo().addClockHandOrder(id9, order);
                                Log.d(TAG, "ClockHandOrder - id : " + id9 + ", order : " + order);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No hands!!!");
                }
                previewInfo.clearDateButtonImgInfo();
                // Only the first DateButtonImgInfo is read, but most of the child searches below
                // cover the whole Preview.
                NodeList dateButtonImgInfo = preview.getElementsByTagName("DateButtonImgInfo");
                if (dateButtonImgInfo != null && dateButtonImgInfo.getLength() > 0) {
                    Element DateButtonImgInfo = (Element) dateButtonImgInfo.item(0);
                    String isShown = DateButtonImgInfo.getAttribute("isShown");
                    String axis = DateButtonImgInfo.getAttribute("axis");
                    // Only "true", in any letter case, gives true. An absent value or any other
                    // value gives false.
                    previewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
                    // An absent axis becomes 0. A non-numeric one ends the parse.
                    if (axis.isEmpty() || axis.equals("")) {
                        previewInfo.getDateButtonImgInfo().setAxis(0);
                    } else {
                        previewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
                    }
                    // BackgroundInfo, DateInfo and DayInfo are searched across the whole Preview,
                    // and only the first of each is used. Their coordinates must be integers when
                    // the element is present.
                    NodeList backgroundInfo = preview.getElementsByTagName("BackgroundInfo");
                    if (backgroundInfo != null && backgroundInfo.getLength() > 0) {
                        Element BackgroundInfo = (Element) backgroundInfo.item(0);
                        String left2 = BackgroundInfo.getAttribute("left");
                        String top2 = BackgroundInfo.getAttribute("top");
                        previewInfo.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(left2), Integer.parseInt(top2));
                        Log.d(TAG, "backgroundInfo = left : " + left2 + ", top : " + top2);
                    }
                    NodeList dateInfo = preview.getElementsByTagName("DateInfo");
                    if (dateInfo != null && dateInfo.getLength() > 0) {
                        Element DateInfo = (Element) dateInfo.item(0);
                        String left3 = DateInfo.getAttribute("left");
                        String top3 = DateInfo.getAttribute("top");
                        String widthArea = DateInfo.getAttribute("width");
                        String heightArea = DateInfo.getAttribute("height");
                        previewInfo.getDateButtonImgInfo().setDateInfo(Integer.parseInt(left3), Integer.parseInt(top3), Integer.parseInt(widthArea), Integer.parseInt(heightArea));
                        Log.d(TAG, "dateInfo = left : " + left3 + ", top : " + top3 + ", widthArea : " + widthArea + ", heightArea : " + heightArea);
                    }
                    NodeList dayInfo = preview.getElementsByTagName("DayInfo");
                    if (dayInfo != null && dayInfo.getLength() > 0) {
                        Element DayInfo = (Element) dayInfo.item(0);
                        String left4 = DayInfo.getAttribute("left");
                        String top4 = DayInfo.getAttribute("top");
                        previewInfo.getDateButtonImgInfo().setDayInfo(Integer.parseInt(left4), Integer.parseInt(top4));
                        Log.d(TAG, "dayInfo = left : " + left4 + ", top : " + top4);
                    }
                    // This search covers the whole Preview, not only DateButtonImgInfo, so
                    // NumberImage elements inside TimeImages are also added to the date button
                    // number images.
                    NodeList numberImageNode = preview.getElementsByTagName("NumberImage");
                    if (numberImageNode != null) {
                        int Settings_Date_NumberImage_NL_itemLength = numberImageNode.getLength();
                        for (int i6 = 0; i6 < Settings_Date_NumberImage_NL_itemLength; i6++) {
                            Element Date_NumberImage = (Element) numberImageNode.item(i6);
                            String imageId = Date_NumberImage.getAttribute("id");
                            NodeList Date_images = Date_NumberImage.getElementsByTagName("ImageFileName");
                            int Date_ImageFileName_ItemLength = Date_images.getLength();
                            for (int k = 0; k < Date_ImageFileName_ItemLength; k++) {
                                Element Date_Number_ImageFilename = (Element) Date_images.item(k);
                                String id10 = Date_Number_ImageFilename.getAttribute("id");
                                String fileName2 = Date_Number_ImageFilename.getTextContent();
                                Log.d(TAG, "number images = numberId : " + imageId + ", id : " + id10 + ", fileName : " + fileName2);
                                previewInfo.getDateButtonImgInfo().addNumberImage(imageId, id10, fileName2);
                            }
                        }
                    }
                    // DayImage is read from the whole Preview here and again in the TimeImages
                    // section, so the same elements fill both the date button day images and the
                    // digital clock day images.
                    NodeList dayImageNode = preview.getElementsByTagName("DayImage");
                    if (dayImageNode != null) {
                        int DayImageItemLength = dayImageNode.getLength();
                        for (int i7 = 0; i7 < DayImageItemLength; i7++) {
                            Element DayImage = (Element) dayImageNode.item(i7);
                            String dayId = DayImage.getAttribute("id");
                            NodeList DayImage_item = DayImage.getElementsByTagName("ImageFileName");
                            int DayImage_ImageFileName_ItemLength = DayImage_item.getLength();
                            for (int j7 = 0; j7 < DayImage_ImageFileName_ItemLength; j7++) {
                                Element DayImage_ImageFileName = (Element) DayImage_item.item(j7);
                                String id11 = DayImage_ImageFileName.getAttribute("id");
                                String fileName3 = DayImage_ImageFileName.getTextContent();
                                Log.d(TAG, "day images = dayId : " + dayId + ", id : " + id11 + ", fileName : " + fileName3);
                                previewInfo.getDateButtonImgInfo().addDayImage(dayId, id11, fileName3);
                            }
                        }
                    }
                    NodeList monthImageNode = preview.getElementsByTagName("MonthImage");
                    if (monthImageNode != null) {
                        int MonthImageItemLength = monthImageNode.getLength();
                        for (int i8 = 0; i8 < MonthImageItemLength; i8++) {
                            Element MonthImage = (Element) monthImageNode.item(i8);
                            String monthId = MonthImage.getAttribute("id");
                            NodeList MonthImage_item = MonthImage.getElementsByTagName("ImageFileName");
                            int MonthImage_ImageFileName_ItemLength = MonthImage_item.getLength();
                            for (int j8 = 0; j8 < MonthImage_ImageFileName_ItemLength; j8++) {
                                Element MonthImage_ImageFileName = (Element) MonthImage_item.item(j8);
                                String id12 = MonthImage_ImageFileName.getAttribute("id");
                                String fileName4 = MonthImage_ImageFileName.getTextContent();
                                Log.d(TAG, "month images = monthId : " + monthId + ", id : " + id12 + ", fileName : " + fileName4);
                                previewInfo.getDateButtonImgInfo().addMonthImage(monthId, id12, fileName4);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No Date button Info!!");
                }
                // With selected_font set, a Font element must exist. The text of each Style
                // becomes one font style entry, in order.
                previewInfo.clearFontInfo();
                // The selected style is stored as the raw attribute text, not as a number.
                String selectedFontStyleNum = preview.getAttribute("selected_font");
                if (selectedFontStyleNum != null && !selectedFontStyleNum.isEmpty()) {
                    previewInfo.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
                    Element Font = (Element) preview.getElementsByTagName("Font").item(0);
                    NodeList Settings_Font_Style_NL = Font.getElementsByTagName("Style");
                    int Settings_Font_Style_NL_itemLength = Settings_Font_Style_NL.getLength();
                    Log.d(TAG, "fontItemLength : " + Settings_Font_Style_NL_itemLength);
                    for (int i9 = 0; i9 < Settings_Font_Style_NL_itemLength; i9++) {
                        previewInfo.getFontInfo().getFontStyleList().add(Settings_Font_Style_NL.item(i9).getTextContent());
                        Log.d(TAG, "Settings_Font_Style_NL.item(" + i9 + ").getTextContent() : " + Settings_Font_Style_NL.item(i9).getTextContent());
                    }
                    // Only the first Color under Font is used; without one the font colour keeps
                    // what clearFontInfo left.
                    Element Font_Color = (Element) Font.getElementsByTagName("Color").item(0);
                    if (Font_Color != null) {
                        previewInfo.getFontInfo().getColor().setColor(Font_Color.getAttribute("r"), Font_Color.getAttribute("g"), Font_Color.getAttribute("b"), Font_Color.getAttribute("a"));
                    }
                } else {
                    Log.e(TAG, "No font!!!");
                }
                // The TimeImages section below also writes into getDigitalClockPreviewInfo and has
                // no clear of its own, so this is the only clear before both sections.
                previewInfo.clearDigitalClockPreviewInfo();
                // Only the first TimeZoneSet is read; its TimeZone children are searched among all
                // its descendants.
                NodeList timeZoneSet = preview.getElementsByTagName("TimeZoneSet");
                if (timeZoneSet != null && timeZoneSet.getLength() > 0) {
                    Log.d(TAG, "TimeZoneSet Node!!!");
                    Element temp = (Element) timeZoneSet.item(0);
                    String interval2 = temp.getAttribute("interval");
                    // Unlike the ClockHands interval, this one has no default. An absent or
                    // non-numeric interval ends the parse.
                    previewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().setInterval(Integer.parseInt(interval2));
                    NodeList timeZone = temp.getElementsByTagName("TimeZone");
                    int timeZoneLength = timeZone.getLength();
                    // Each TimeZone collects its TimeZoneInfo children, and each of those collects
                    // its image file and colour sets before being added.
                    for (int i10 = 0; i10 < timeZoneLength; i10++) {
                        Element tempTimeZone = (Element) timeZone.item(i10);
                        String id13 = tempTimeZone.getAttribute("id");
                        String startHour = tempTimeZone.getAttribute("startHour");
                        String endHour = tempTimeZone.getAttribute("endHour");
                        String selectedTimeZoneInfo = tempTimeZone.getAttribute("selected_time_zone_info");
                        TimeZone tz = new TimeZone(id13, startHour, endHour, selectedTimeZoneInfo);
                        NodeList timeZoneInfo = tempTimeZone.getElementsByTagName("TimeZoneInfo");
                        int timeZoneInfoLength = timeZoneInfo.getLength();
                        for (int j9 = 0; j9 < timeZoneInfoLength; j9++) {
                            Element tempTimeZoneInfo = (Element) timeZoneInfo.item(j9);
                            String tzId = tempTimeZoneInfo.getAttribute("id");
                            TimeZoneInfo tzInfo = new TimeZoneInfo(tzId);
                            NodeList tzImageFileNode = tempTimeZoneInfo.getElementsByTagName("ImageFileName");
                            int tzImageFileNodeLength = tzImageFileNode.getLength();
                            for (int k2 = 0; k2 < tzImageFileNodeLength; k2++) {
                                Element tempTimeZoneImageFileName = (Element) tzImageFileNode.item(k2);
                                tzInfo.setImageFileName(tempTimeZoneImageFileName.getTextContent());
                            }
                            NodeList tzColorNode = tempTimeZoneInfo.getElementsByTagName("Color");
                            int tzColorNodeLength = tzColorNode.getLength();
                            for (int k3 = 0; k3 < tzColorNodeLength; k3++) {
                                Element tempTimeZoneColor = (Element) tzColorNode.item(k3);
                                String colorId = tempTimeZoneColor.getAttribute("id");
                                String opacity = tempTimeZoneColor.getAttribute("opacity");
                                String r = tempTimeZoneColor.getAttribute("r");
                                String g = tempTimeZoneColor.getAttribute("g");
                                String b = tempTimeZoneColor.getAttribute("b");
                                String a = tempTimeZoneColor.getAttribute("a");
                                // opacity must be an integer. The colour channels are passed on as
                                // strings.
                                tzInfo.addColorSet(colorId, Integer.parseInt(opacity), r, g, b, a);
                            }
                            tz.addTimeZoneInfoList(tzInfo);
                        }
                        previewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().addTimeZone(tz);
                    }
                } else {
                    Log.e(TAG, "Time Zone is not supported.");
                }
                NodeList timeImages = preview.getElementsByTagName("TimeImages");
                if (timeImages != null && timeImages.getLength() > 0) {
                    Log.d(TAG, "TimeImages Node!!!");
                    Element tempTimeImages = (Element) timeImages.item(0);
                    NodeList timeImageInfo = tempTimeImages.getElementsByTagName("TimeImageInfo");
                    int timeImageInfoLength = timeImageInfo.getLength();
                    // TimeImageInfo elements are read only inside the first TimeImages, and each
                    // keeps its digit positions keyed by digit id.
                    for (int i11 = 0; i11 < timeImageInfoLength; i11++) {
                        Element tempTimeImageInfo = (Element) timeImageInfo.item(i11);
                        String type2 = tempTimeImageInfo.getAttribute("type");
                        String infoImageId = tempTimeImageInfo.getAttribute("imageId");
                        TimeImageInfo tii = new TimeImageInfo(type2, infoImageId);
                        NodeList tempDigitInfoNode = tempTimeImageInfo.getElementsByTagName("DigitInfo");
                        int tempDigitInfoNodeLength = tempDigitInfoNode.getLength();
                        for (int j10 = 0; j10 < tempDigitInfoNodeLength; j10++) {
                            Element tempDigitInfo = (Element) tempDigitInfoNode.item(j10);
                            String digitId = tempDigitInfo.getAttribute("id");
                            String left5 = tempDigitInfo.getAttribute("left");
                            String top5 = tempDigitInfo.getAttribute("top");
                            // Digit id, left and top must all be integers.
                            tii.setDigitInfo(Integer.parseInt(digitId), Integer.parseInt(left5), Integer.parseInt(top5));
                        }
                        previewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(tii);
                    }
                    // Unlike the NumberImage search in the date button section, this one is
                    // limited to TimeImages.
                    NodeList timeNumberImages = tempTimeImages.getElementsByTagName("NumberImage");
                    if (timeNumberImages != null) {
                        Log.d(TAG, "NumberImages Node!!!");
                        int timeNumberImagesLength = timeNumberImages.getLength();
                        for (int i12 = 0; i12 < timeNumberImagesLength; i12++) {
                            Element tempTimeNumberImage = (Element) timeNumberImages.item(i12);
                            String imageId2 = tempTimeNumberImage.getAttribute("id");
                            NodeList tempNumberImage = tempTimeNumberImage.getElementsByTagName("ImageFileName");
                            int tempNumberImageLength_ImageFileName = tempNumberImage.getLength();
                            for (int k4 = 0; k4 < tempNumberImageLength_ImageFileName; k4++) {
                                Element tempNumberImage_ImageFileName = (Element) tempNumberImage.item(k4);
                                String id14 = tempNumberImage_ImageFileName.getAttribute("id");
                                String fileName5 = tempNumberImage_ImageFileName.getTextContent();
                                Log.d(TAG, "number images = numberId : " + imageId2 + ", id : " + id14 + ", fileName : " + fileName5);
                                previewInfo.getDigitalClockPreviewInfo().addNumberImage(imageId2, id14, fileName5);
                            }
                        }
                    }
                    NodeList timeNotationImages = tempTimeImages.getElementsByTagName("TimeNotationImages");
                    if (timeNotationImages != null && timeNotationImages.getLength() > 0) {
                        Log.d(TAG, "TimeNotationImages Node!!!");
                        Element tempTimeNotationImages = (Element) timeNotationImages.item(0);
                        // Notation positions are keyed by the language attribute; left and top
                        // must be integers.
                        NodeList tempTimeNotationPos = tempTimeNotationImages.getElementsByTagName("TimeNotationPos");
                        int tempTimeNotationPosLength = tempTimeNotationPos.getLength();
                        for (int i13 = 0; i13 < tempTimeNotationPosLength; i13++) {
                            Element tempTimeNotationPosTag = (Element) tempTimeNotationPos.item(i13);
                            String language = tempTimeNotationPosTag.getAttribute("language");
                            String left6 = tempTimeNotationPosTag.getAttribute("left");
                            String top6 = tempTimeNotationPosTag.getAttribute("top");
                            Log.d(TAG, "time notation pos = language : " + language);
                            previewInfo.getDigitalClockPreviewInfo().getTimeNotation().addTimeNotationPos(language, Integer.parseInt(left6), Integer.parseInt(top6));
                        }
                        NodeList tempImageFileName = tempTimeNotationImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength = tempImageFileName.getLength();
                        for (int i14 = 0; i14 < imageFileNameLength; i14++) {
                            Element tempTimeImageFileName = (Element) tempImageFileName.item(i14);
                            String id15 = tempTimeImageFileName.getAttribute("id");
                            String filename = tempTimeImageFileName.getTextContent();
                            Log.d(TAG, "time notation image = id : " + id15 + ", fileName : " + filename);
                            previewInfo.getDigitalClockPreviewInfo().getTimeNotation().setImageFileName(id15, filename);
                        }
                    }
                    NodeList timeMarkImages = tempTimeImages.getElementsByTagName("TimeMarkImages");
                    if (timeMarkImages != null && timeMarkImages.getLength() > 0) {
                        Log.d(TAG, "TimeMarkImages Node!!!");
                        Element tempTimeMarkImages = (Element) timeMarkImages.item(0);
                        NodeList timeMarkInfo = tempTimeMarkImages.getElementsByTagName("TimeMarkInfo");
                        int timeMarkInfoLength = timeMarkInfo.getLength();
                        for (int i15 = 0; i15 < timeMarkInfoLength; i15++) {
                            Element tempTimeMarkInfo = (Element) timeMarkInfo.item(i15);
                            String type3 = tempTimeMarkInfo.getAttribute("type");
                            String infoImageId2 = tempTimeMarkInfo.getAttribute("imageId");
                            String left7 = tempTimeMarkInfo.getAttribute("left");
                            String top7 = tempTimeMarkInfo.getAttribute("top");
                            Log.d(TAG, "time mark info = type : " + type3 + ", imageId : " + infoImageId2 + ", left : " + left7 + ", top : " + top7);
                            previewInfo.getDigitalClockPreviewInfo().getTimeMark().addComponentImageInfo(type3, infoImageId2);
                        }
                        NodeList tempImageFileName2 = tempTimeMarkImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength2 = tempImageFileName2.getLength();
                        for (int i16 = 0; i16 < imageFileNameLength2; i16++) {
                            Element tempTimeImageFileName2 = (Element) tempImageFileName2.item(i16);
                            String id16 = tempTimeImageFileName2.getAttribute("id");
                            String fileName6 = tempTimeImageFileName2.getTextContent();
                            Log.d(TAG, "time mark image = id : " + id16 + ", fileName : " + fileName6);
                            previewInfo.getDigitalClockPreviewInfo().getTimeMark().addImageFile(id16, fileName6);
                        }
                    }
                    // This is the same whole-Preview search as the DayImage loop in the date
                    // button section. This one runs only when TimeImages exists, and that one only
                    // when DateButtonImgInfo exists.
                    NodeList dayImageNode2 = preview.getElementsByTagName("DayImage");
                    if (dayImageNode2 != null) {
                        int DayImageItemLength2 = dayImageNode2.getLength();
                        for (int i17 = 0; i17 < DayImageItemLength2; i17++) {
                            Element DayImage2 = (Element) dayImageNode2.item(i17);
                            String dayId2 = DayImage2.getAttribute("id");
                            NodeList DayImage_item2 = DayImage2.getElementsByTagName("ImageFileName");
                            int DayImage_ImageFileName_ItemLength2 = DayImage_item2.getLength();
                            for (int j11 = 0; j11 < DayImage_ImageFileName_ItemLength2; j11++) {
                                Element DayImage_ImageFileName2 = (Element) DayImage_item2.item(j11);
                                String id17 = DayImage_ImageFileName2.getAttribute("id");
                                String fileName7 = DayImage_ImageFileName2.getTextContent();
                                Log.d(TAG, "day images = dayId : " + dayId2 + ", id : " + id17 + ", fileName : " + fileName7);
                                previewInfo.getDigitalClockPreviewInfo().addDayImage(dayId2, id17, fileName7);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No TimeImages!!");
                }
                previewInfo.clearComplicationImages();
                NodeList complicationImages = preview.getElementsByTagName("ComplicationImages");
                if (complicationImages == null || complicationImages.getLength() <= 0) {
                    Log.e(TAG, "No complication images!!");
                } else {
                    Log.d(TAG, "ComplicationImages Node!!!");
                    // Only the first ComplicationImages is read, and its location attribute is
                    // stored exactly as given.
                    Element tempComplicationImages = (Element) complicationImages.item(0);
                    String location = tempComplicationImages.getAttribute("location");
                    String extract = tempComplicationImages.getAttribute("extract");
                    Log.d(TAG, "location : " + location + ", extract : " + extract);
                    previewInfo.getComplicationImages().setLocation(location);
                    // Extract state is set before any ComplicationImage is read, because the file
                    // loop below uses it to derive extract file names.
                    if (extract != null && !extract.isEmpty()) {
                        previewInfo.getComplicationImages().setExtract(true, extract);
                    } else {
                        previewInfo.getComplicationImages().setExtract(false, "");
                    }
                    NodeList complicationPos = tempComplicationImages.getElementsByTagName("ComplicationPos");
                    int complicationPosLength = complicationPos.getLength();
                    for (int i18 = 0; i18 < complicationPosLength; i18++) {
                        Element tempComplicationPos = (Element) complicationPos.item(i18);
                        String screenId = tempComplicationPos.getAttribute("screenId");
                        String left8 = tempComplicationPos.getAttribute("left");
                        String top8 = tempComplicationPos.getAttribute("top");
                        Log.d(TAG, "complication pos = screenId : " + screenId + ", left : " + left8 + ", top : " + top8);
                        // Positions are keyed by screenId; left and top must be integers.
                        previewInfo.getComplicationImages().addComplicationPos(screenId, Integer.parseInt(left8), Integer.parseInt(top8));
                    }
                    NodeList complicationImage = tempComplicationImages.getElementsByTagName("ComplicationImage");
                    int complicationImageLength = complicationImage.getLength();
                    // Each ComplicationImage is keyed by its id attribute, and its files, postfix,
                    // extract names and info are stored under that id.
                    for (int i19 = 0; i19 < complicationImageLength; i19++) {
                        Element tempComplicationImage = (Element) complicationImage.item(i19);
                        String infoId = tempComplicationImage.getAttribute("id");
                        String left9 = tempComplicationImage.getAttribute("left");
                        String top9 = tempComplicationImage.getAttribute("top");
                        String add = tempComplicationImage.getAttribute("add");
                        // setLeft and setTop take no id, so every ComplicationImage sets them in
                        // turn. An absent value gives 0.
                        if (left9 != null && !left9.isEmpty()) {
                            previewInfo.getComplicationImages().setLeft(Integer.parseInt(left9));
                        } else {
                            previewInfo.getComplicationImages().setLeft(0);
                        }
                        if (top9 != null && !top9.isEmpty()) {
                            previewInfo.getComplicationImages().setTop(Integer.parseInt(top9));
                        } else {
                            previewInfo.getComplicationImages().setTop(0);
                        }
                        NodeList complicationImageFileName = tempComplicationImage.getElementsByTagName("ImageFileName");
                        int complicationImageFileNameLength = complicationImageFileName.getLength();
                        for (int i20 = 0; i20 < complicationImageFileNameLength; i20++) {
                            Element tempComplicationImageFileName = (Element) complicationImageFileName.item(i20);
                            String id18 = tempComplicationImageFileName.getAttribute("id");
                            String fileName8 = tempComplicationImageFileName.getTextContent();
                            String color = tempComplicationImageFileName.getAttribute("color");
                            // An absent colour is stored as "no".
                            if (color == null || color.isEmpty()) {
                                color = "no";
                            }
                            Log.d(TAG, "complication images = complicationId : " + infoId + ", id : " + id18 + ", fileName : " + fileName8 + ", addPostFix : " + add + ", color : " + color);
                            previewInfo.getComplicationImages().addComplicationImage(infoId, id18, fileName8, color);
                            // The postfix depends only on the add attribute of the enclosing
                            // ComplicationImage, so the same value is set again for each of its
                            // files.
                            if (add != null && !add.isEmpty()) {
                                previewInfo.getComplicationImages().setAddPostFix(infoId, true, add);
                            } else {
                                previewInfo.getComplicationImages().setAddPostFix(infoId, false, "");
                            }
                            if (previewInfo.getComplicationImages().getExtractState()) {
                                // A file whose name yields null from removePostFix gets no extract
                                // entry.
                                String extractImageFileName = ClockUtils.removePostFix(fileName8, previewInfo.getComplicationImages().getExtractPostFix());
                                if (extractImageFileName != null) {
                                    previewInfo.getComplicationImages().addExtractComplicationImage(infoId, id18, extractImageFileName);
                                }
                                Log.d(TAG, "extract complication images = complicationId : " + infoId + ", id : " + id18 + ", extractImageFileName : " + extractImageFileName);
                            }
                        }
                        NodeList complicationInfo = tempComplicationImage.getElementsByTagName("ComplicationInfo");
                        if (complicationInfo != null && complicationInfo.getLength() > 0) {
                            Element tempComplicationInfo = (Element) complicationInfo.item(0);
                            // Only the first ComplicationInfo is read. An empty scale, axis or
                            // type skips that setter, while a non-numeric scale or axis ends the
                            // parse.
                            String scaleString = tempComplicationInfo.getAttribute("scale");
                            String axisString = tempComplicationInfo.getAttribute("axis");
                            String type4 = tempComplicationInfo.getAttribute("type");
                            Log.d(TAG, "scale : " + scaleString + ", axis : " + axisString + ", type : " + type4);
                            if (scaleString != null && !scaleString.isEmpty()) {
                                previewInfo.getComplicationImages().setScale(infoId, Double.parseDouble(scaleString));
                            }
                            if (axisString != null && !axisString.isEmpty()) {
                                previewInfo.getComplicationImages().setAxis(infoId, Integer.parseInt(axisString));
                            }
                            if (type4 != null && !type4.isEmpty()) {
                                previewInfo.getComplicationImages().setType(infoId, type4);
                            }
                        }
                    }
                    // Bar images are read from the first ComplicationBarImages inside the first
                    // ComplicationImages.
                    NodeList complicationBarImages = tempComplicationImages.getElementsByTagName("ComplicationBarImages");
                    if (complicationBarImages != null && complicationBarImages.getLength() > 0) {
                        Log.d(TAG, "ComplicationBarImages Node!!!");
                        Element tempComplicationBarImages = (Element) complicationBarImages.item(0);
                        NodeList complicationBarInfo = tempComplicationBarImages.getElementsByTagName("ComplicationBarInfo");
                        int complicationBarInfoLength = complicationBarInfo.getLength();
                        for (int i21 = 0; i21 < complicationBarInfoLength; i21++) {
                            Element tempComplicationBarInfo = (Element) complicationBarInfo.item(i21);
                            String screenId2 = tempComplicationBarInfo.getAttribute("screenId");
                            String imageId3 = tempComplicationBarInfo.getAttribute("imageId");
                            String left10 = tempComplicationBarInfo.getAttribute("left");
                            String top10 = tempComplicationBarInfo.getAttribute("top");
                            Log.d(TAG, "complication bar info = screenId : " + screenId2 + ", imageId : " + imageId3 + ", left : " + left10 + ", top : " + top10);
                            previewInfo.getComplicationImages().getComplicationBar().addComponentImageInfo(screenId2, imageId3);
                        }
                        NodeList tempImageFileName3 = tempComplicationBarImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength3 = tempImageFileName3.getLength();
                        for (int i22 = 0; i22 < imageFileNameLength3; i22++) {
                            Element tempComplicationBarImageFileName = (Element) tempImageFileName3.item(i22);
                            String id19 = tempComplicationBarImageFileName.getAttribute("id");
                            String fileName9 = tempComplicationBarImageFileName.getTextContent();
                            Log.d(TAG, "complication bar image = id : " + id19 + ", fileName : " + fileName9);
                            previewInfo.getComplicationImages().getComplicationBar().addImageFile(id19, fileName9);
                        }
                    }
                }
                previewInfo.clearColorTable();
                String selectedColorTableId = preview.getAttribute("selected_color_table");
                // selected_color_table must be an integer when present. Colour table entries are
                // read only when it is set.
                if (selectedColorTableId != null && !selectedColorTableId.isEmpty()) {
                    previewInfo.getColorTable().setSelectedColorTableId(Integer.parseInt(selectedColorTableId));
                    Log.d(TAG, "selected_color_table : " + selectedColorTableId);
                    // This is the same first ColorTable whose colours were handed to the dials by
                    // position above.
                    NodeList colorTableNode = preview.getElementsByTagName("ColorTable");
                    if (colorTableNode != null && colorTableNode.getLength() > 0) {
                        Log.d(TAG, "colorFont:colorTable Node!!!");
                        // The table type is the first ColorTable's type attribute; makeResultXML
                        // writes a "sec" table as ClockSecHandColor and any other type as
                        // FontColor.
                        String type5 = ((Element) colorTableNode.item(0)).getAttribute("type");
                        previewInfo.getColorTable().setType(type5);
                        NodeList ColorTable_Color = ((Element) colorTableNode.item(0)).getElementsByTagName("Color");
                        int ColorTable_Color_length = ColorTable_Color.getLength();
                        for (int i23 = 0; i23 < ColorTable_Color_length; i23++) {
                            Element tempColorTable = (Element) ColorTable_Color.item(i23);
                            // Each Color's text content is stored as its name next to its four
                            // channel attributes.
                            String XML_COLOR_NAME = tempColorTable.getTextContent();
                            // Entries are numbered from 1 in document order, so the first Color
                            // becomes entry 1 and the third becomes entry 3.
                            previewInfo.getColorTable().addColorTable(i23 + 1, XML_COLOR_NAME, tempColorTable.getAttribute("r"), tempColorTable.getAttribute("g"), tempColorTable.getAttribute("b"), tempColorTable.getAttribute("a"));
                        }
                    }
                } else {
                    Log.e(TAG, "No Textimage color!!!");
                }
            } catch (Exception e) {
                // A parse or data error ends the remaining sections. Sections already filled keep
                // their new values, and later ones keep their old values, since their clear call
                // has not run.
                e.printStackTrace();
            } finally {
                // bufferedInputStream is null only when opening the file failed. In every other
                // case it is closed here, whether the parse finished or threw.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Logged after a caught failure too, since the inner catch returns control here.
            Log.i(TAG, "PreviewTagParsing_SettingsFile() - END");
        } catch (Throwable thrown) {
            // Only failures outside the inner try reach this handler, such as building the file
            // path, along with Errors, which the inner catch of Exception does not take.
            throw rethrow$(thrown);
        }
    }

    /** Applies the values stored in the watch's settings XML to the matching items of the given list. */
    private void setSettingsItemInfoValue(ArrayList<SettingsItemInfo> settingsItemInfo, String packageName, String typeName, SettingsAppInfo settingsAppInfo) {
        File settingsXmlFile;
        // The parameters act as folder and file prefix: packageName is the folder given to
        // getDataFileDir and typeName the prefix, so this reads the same settings file as
        // SettingUIParsing.
        settingsXmlFile = new File(getDataFileDir(packageName, typeName + "_settings.xml"));
        Log.d(TAG, "createResultFromSettingsXml settingsXmlFile = " + settingsXmlFile);

        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // The stream is opened before the exists check, so a missing file throws
            // FileNotFoundException here; it is caught at the end and the list stays unchanged.
            inputStream = new FileInputStream(settingsXmlFile);
            if (settingsXmlFile.exists()) {
                bufferedInputStream = new BufferedInputStream(inputStream);
                try {
                    Document document = documentBuilder.parse(bufferedInputStream);
                    // The type attribute of the first Application element goes into
                    // settingsAppInfo; a file without Application throws inside the inner try and
                    // is printed.
                    Element applicationNode = (Element) document.getElementsByTagName("Application").item(0);
                    String type = applicationNode.getAttribute("type");
                    settingsAppInfo.setType(type);

                    NodeList informationNode = document.getElementsByTagName("Item");
                    Log.d(TAG, "informationNode.getLength():" + informationNode.getLength());

                    // index of the last matched list entry; kept when an item has no match
                    int j = 0;
                    int i = 0;
                    // Every Item in the document is visited, including those under both
                    // MotherCondition branches, not only the branch SettingUIParsing chose.
                    for (i = 0; i < informationNode.getLength(); i++) {
                        Element element = (Element) informationNode.item(i);
                        String id = element.getAttribute("id");
                        for (int k = 0; k < settingsItemInfo.size(); k++) {
                             // Trace: with list ids [a, b, c] and a file item with id b, j becomes
                             // 1; a following item with an unknown id is applied to entry 1 again.
                             if(settingsItemInfo.get(k).getID().compareTo(id) == 0) {
                                 Log.d(TAG,"i:"+i);
                                 j = k;
                                 break;
                             }
                         }
                        String titleType = element.getAttribute("title_type");
                        String settingType = element.getAttribute("setting_type");

                        if (titleType.compareTo("title") == 0) {
                            // Title items copy the state directly and never touch the subtitle.
                            if (settingType.compareTo("checkbox") == 0) {
                                Element checkboxElement = (Element) element.getElementsByTagName("CheckBox").item(0);
                                String value = checkboxElement.getAttribute("checked");
                                settingsItemInfo.get(j).getCheckBox().setChecked(value);
                            } else if (settingType.compareTo("switch") == 0) {
                                Element switchBtnElement = (Element) element.getElementsByTagName("SwitchButton").item(0);
                                String value = switchBtnElement.getAttribute("switch_checked");
                                settingsItemInfo.get(j).getSwitchBtn().setSwitchChecked(value);
                            }
                        } else {
                            if (settingType.compareTo("checkbox") == 0) {
                                Element checkboxElement = (Element) element.getElementsByTagName("CheckBox").item(0);
                                String checked = checkboxElement.getAttribute("checked");

                                // Only a changed state flips the subtitle between the first two
                                // labels: with labels {On, Off}, subtitle On becomes Off and
                                // anything else becomes On.
                                if(settingsItemInfo.get(j).getCheckBox(). getChecked().compareTo(checked)  != 0) {
                                    settingsItemInfo.get(j).getCheckBox(). setChecked(checked);
                                    String[] txt = settingsItemInfo.get(j).getCheckBox().getItem();
                                    String stxt = settingsItemInfo.get(j).getSubTitle();
                                    if(txt.length > 0) {
                                        if(txt[0].compareTo(stxt) == 0) {
                                            settingsItemInfo.get(j).setSubTitle(txt[1]);
                                        } else {
                                            settingsItemInfo.get(j).setSubTitle(txt[0]);
                                        }
                                    }
                                }
                            } else if (settingType.compareTo("dual_clock") == 0) {
                                // dual_clock copies the first SubTitle text straight over the
                                // entry's subtitle, with no comparison.
                                String subTitle = element.getElementsByTagName("SubTitle").item(0).getTextContent();
                                settingsItemInfo.get(j).setSubTitle(subTitle);
                            } else if (settingType.compareTo("switch") == 0) {
                                Element switchElement = (Element) element.getElementsByTagName("SwitchButton").item(0);
                                String switchChecked = switchElement.getAttribute("switch_checked");
                                if(settingsItemInfo.get(j).getSwitchBtn().getSwitchChecked().compareTo(switchChecked) != 0) {
                                    settingsItemInfo.get(j).getSwitchBtn().setSwitchChecked(switchChecked);
                                    String[] txt = settingsItemInfo.get(j).getSwitchBtn().getItem();
                                    String stxt = settingsItemInfo.get(j).getSubTitle();

                                    if(txt.length > 0) {
                                        if(txt[0].compareTo(stxt) == 0) {
                                            settingsItemInfo.get(j).setSubTitle(txt[1]);
                                        } else {
                                            settingsItemInfo.get(j).setSubTitle(txt[0]);
                                        }
                                    }
                                }
                            } else if (settingType.compareTo("inputbox") == 0) {
                                Element subTitletElement = (Element) element.getElementsByTagName("SubTitle").item(0);
                                String subTitle = subTitletElement.getTextContent();
                                settingsItemInfo.get(j).setSubTitle(subTitle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure during parsing stops the remaining items, while earlier updates
                    // stay in the list.
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "<fileName>_result.xml" and copies the saved clock selections into aClockPreviewInfo
     * and the switch and complication items of dataList. It returns without changes when the file
     * is missing or empty, and parse errors are only logged.
     */
    public void PreviewTagParsing_ResultFile(final ArrayList<SettingsItemInfo> dataList
            , final SettingsClockPreviewInfo aClockPreviewInfo, final String sourceFolder
            , final String fileName, final String brokenID) {

        Log.i(TAG, "PreviewTagParsing_ResultFile() - START");

        // For example, fileName "clock" gives "clock_result.xml" in the data folder for
        // sourceFolder.
        File resultXmlFile = new File(getDataFileDir(sourceFolder, fileName + "_result.xml"));

        Log.d(TAG, "PreviewTagParsing_ResultFile() - resultXmlFile : " + resultXmlFile);

        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        Document resultDoc = null;
        FileInputStream fis = null;
        Element resultRoot = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            // An absent or zero-length file leaves the preview info and dataList untouched.
            if (resultXmlFile.exists() && resultXmlFile.length() > 0) {
                fis = new FileInputStream(resultXmlFile);
            } else {
                Log.i(TAG, "PreviewTagParsing_ResultFile - END");
                return;
            }
            bufferedInputStream = new BufferedInputStream(fis);
            // The whole result file is parsed into one document, and every later lookup searches
            // it with getElementsByTagName.
            resultDoc = builder.parse(bufferedInputStream);
            if (resultDoc != null) {

                try {
                    // Backgrounds is optional; without it the background selection keeps what the
                    // settings pass set.
                    resultRoot = (Element) resultDoc.getElementsByTagName("Backgrounds").item(0);
                    if (resultRoot != null) {

                        NodeList Result_BG_Image_NL = resultRoot.getElementsByTagName("Background");

                        if (Result_BG_Image_NL != null && Result_BG_Image_NL.getLength() != 0) {

                            Log.e(TAG, "Result_BG_Image_NL != null && Result_BG_Image_NL.getLength() != 0");

                            // Only the first Background element is used.
                            String sCurrentWallpaperID = Result_BG_Image_NL.item(0).getTextContent();

                            ArrayList<String> bgImageList = new ArrayList<String>();

                            if (aClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {

                                // The first pass picks the "_com_off_vi_off" variant of the
                                // wallpaper; the complication loop below may switch it to the
                                // "_com_on_vi_off" one.
                                String backgroundImageFilName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), brokenID, sCurrentWallpaperID, "_com_off_vi_off");
                                bgImageList.add(backgroundImageFilName);
                                aClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList, aClockPreviewInfo);

                                final String clockRscFolderFullPath = ClockUtils.getClockRscFolderFullPath(HMApplication.getAppContext(), brokenID);
                                // The wallpaper id is stored only when a file with that id exists
                                // in the clock resource folder.
                                if (FileUtils.isExistedFile(clockRscFolderFullPath + sCurrentWallpaperID)) {
                                    aClockPreviewInfo.getBGInfo().setSelectedWallPaperId(sCurrentWallpaperID);
                                }
                            } else {
                                // With fixed file names the wallpaper id is used as the image name
                                // unchanged, and no existence check is made.
                                bgImageList.add(sCurrentWallpaperID);
                                aClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList, aClockPreviewInfo);
                            }
                        }
                    }

                    NodeList Result_TSwitch;

                    //Show Date
                    Result_TSwitch = resultDoc.getElementsByTagName("ShowDate");
                    // TickSound is read only when no ShowDate element exists, and the one text
                    // value found is applied to every switch button.
                    if (Result_TSwitch == null || Result_TSwitch.getLength() <= 0) {
                        //Tick Sound
                        Result_TSwitch = resultDoc.getElementsByTagName("TickSound");
                    }
                    // Without either element, aSwitchElement is null and no switch state changes.
                    Element aSwitchElement = (Element) Result_TSwitch.item(0);
                    if (aSwitchElement != null) {

                        String switchState = aSwitchElement.getTextContent();

                        // Every item that has a switch button gets the same state; items without
                        // one are skipped.
                        for (SettingsItemInfo item : dataList) {

                            SettingsItemSwitchBtn switchBtnItem = item.getSwitchBtn();
                            if (switchBtnItem != null) {
                                switchBtnItem.setSwitchChecked(switchState);
                            }
                        }
                    }

                    //Dial tag
                    NodeList Result_Dial = resultDoc.getElementsByTagName("Dial");

                    // Only the first Dial is read, and it must contain a Style element, whose text
                    // becomes the selected dial group.
                    Element aDialElement = (Element) Result_Dial.item(0);

                    if (aDialElement != null) {

                        NodeList tmpDialStyle = aDialElement.getElementsByTagName("Style");
                        Element tmpElement = (Element) tmpDialStyle.item(0);

                        String selectedDialTypeId = tmpElement.getTextContent();
                        aClockPreviewInfo.getDialsInfo().setSelectedGroup(selectedDialTypeId);
                    }

                    //Clock Hands
                    Element aElement = (Element) resultDoc.getElementsByTagName("ClockHands").item(0);
                    if (aElement != null) {

                        // The full text content of the first ClockHands becomes the selected hand
                        // group, matching what makeResultXML writes.
                        String selectedClockHandTypeId = aElement.getTextContent();
                        aClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHandTypeId);
                    }

                    //Font Style and Color
                    Element FontElement = (Element) resultDoc.getElementsByTagName("Font").item(0);
                    if (FontElement != null) {

                        NodeList tmpDialStyle = FontElement.getElementsByTagName("Style");
                        // The first Style under Font must exist; its text becomes the selected
                        // font style.
                        String styleStr = tmpDialStyle.item(0).getTextContent();

                        aClockPreviewInfo.getFontInfo().setSelectedFontStyle(styleStr);

                        NodeList tmpDialColor = FontElement.getElementsByTagName("Color");
                        Element colorElement = (Element) tmpDialColor.item(0);
                        if (colorElement != null) {
                            String colorR = colorElement.getAttribute("r");
                            String colorG = colorElement.getAttribute("g");
                            String colorB = colorElement.getAttribute("b");

                            // Font colors carry no alpha attribute, so they are stored as fully
                            // opaque ("255").
                            aClockPreviewInfo.getFontInfo().getColor().setColor(colorR, colorG, colorB, "255");

                            ColorTables colorInfo = aClockPreviewInfo.getColorTable();
                            if (colorInfo != null) {

                                // The font colour also becomes the current colour-table entry,
                                // with the same fixed alpha of "255".
                                colorInfo.setCurColorTable(colorR, colorG, colorB, "255");

                                int aColorTableId = colorInfo.getSelectedColorTableId();
                                // setCurColorTable may change which table is selected, so the
                                // resulting id is read back and stored again.
                                colorInfo.setSelectedColorTableId(aColorTableId);
                            }
                        }
                    }


                    //Second hand color handling
                    NodeList Result_Font_Color_NL = resultDoc.getElementsByTagName("ClockSecHandColor");

                    if (Result_Font_Color_NL != null && Result_Font_Color_NL.getLength() > 0) {

                        // Only the first ClockSecHandColor is used, and it must hold a Color
                        // element, or the exception ends the remaining result parsing.
                        Element tmpFontColor = (Element) Result_Font_Color_NL.item(0);
                        Element colorElement = (Element) tmpFontColor.getElementsByTagName("Color").item(0);

                        String colorR = colorElement.getAttribute("r");
                        String colorG = colorElement.getAttribute("g");
                        String colorB = colorElement.getAttribute("b");
                        String colorA = colorElement.getAttribute("a");

                        // This overwrites any color table value set from the Font color above, and
                        // unlike Font it carries its own alpha attribute.
                        aClockPreviewInfo.getColorTable().setCurColorTable(colorR, colorG, colorB, colorA);
                        int tmpSelectedColorTableId = aClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        aClockPreviewInfo.getColorTable().setSelectedColorTableId(tmpSelectedColorTableId);
                    }

                    //Font color handling
                    NodeList Result_Digital_Font_Color_NL = resultDoc.getElementsByTagName("FontColor");

                    if (Result_Digital_Font_Color_NL != null && Result_Digital_Font_Color_NL.getLength() > 0) {

                        Element tmpFontColor = (Element) Result_Digital_Font_Color_NL.item(0);
                        Element colorElement = (Element) tmpFontColor.getElementsByTagName("Color").item(0);

                        String colorR = colorElement.getAttribute("r");
                        String colorG = colorElement.getAttribute("g");
                        String colorB = colorElement.getAttribute("b");
                        String colorA = colorElement.getAttribute("a");

                        // This block runs after ClockSecHandColor, so when both tags are present
                        // the FontColor values are what stay in the color table.
                        aClockPreviewInfo.getColorTable().setCurColorTable(colorR, colorG, colorB, colorA);
                        int tmpSelectedColorTableId = aClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        aClockPreviewInfo.getColorTable().setSelectedColorTableId(tmpSelectedColorTableId);
                    }

                    NodeList resultcomplicationSlots = resultDoc.getElementsByTagName("Complication");
                    int complicationItemLength = 0;
                    // pkgId is declared outside the loop but assigned on every pass, from the
                    // Shortcut element or as null.
                    String id, location, pkgId = null;
                    if (resultcomplicationSlots != null) {
                        complicationItemLength = resultcomplicationSlots.getLength();
                        Log.d(TAG, "complicationItemLength : " + complicationItemLength);
                    }

                    // This extra-info list, filled from AllList entries by
                    // SettingsTagParsing_SettingsFile, supplies package and display names by id.
                    ArrayList<ClockExtraInfo> clockExtraInfoList = aClockPreviewInfo.getClockExtraInfoList();

                    // Each Complication element is handled on its own, in document order.
                    for (int index = 0; index < complicationItemLength; index++) {

                        Element aResultElement = (Element) resultcomplicationSlots.item(index);
                        // getTextContent joins the text of all descendants, so this id can also
                        // hold the Shortcut/PkgId text. The newline and pkgId trimming below
                        // removes that extra text.
                        id = aResultElement.getTextContent();

                        Element shortcutElement = (Element) aResultElement.getElementsByTagName("Shortcut").item(0);

                        if (shortcutElement != null) {
                            NodeList shortcutChildList = shortcutElement.getElementsByTagName("PkgId");
                            pkgId = shortcutChildList.item(0).getTextContent();
                        } else {
                            Log.e(TAG, "shortcut is null!!!");
                            // pkgId is reset for every slot so a previous slot's package id is
                            // never reused.
                            pkgId = null;
                        }

                        // location is the key used both for the preview complication and for the
                        // matching list items.
                        location = aResultElement.getAttribute("location");
                        Log.d(TAG, "id = " + id + ", location = " + location);

                        if (id != null && id.contains("shortcut")) {
                            Log.d(TAG, "id.contains(\"shortcut\")");
                            // Only the text before the first newline is kept, so "shortcut\n
                            // com.app" becomes "shortcut".
                            if (id.contains("\n")) {
                                Log.d(TAG, "id.contains(\"\\n\")");
                                String[] temp = id.split("\n");
                                id = temp[0];
                            }
                            if (null != pkgId) {
                                if (id.contains(pkgId)) {
                                    Log.d(TAG, "id.contains(pkgId)");
                                    // split takes pkgId as a regular expression, so a '.' in a
                                    // package name matches any character. For example,
                                    // "shortcut_1com.app" with pkgId "com.app" becomes
                                    // "shortcut_1".
                                    String[] temp = id.split(pkgId);
                                    id = temp[0];
                                }
                            } else {
                                Log.e(TAG, "pkgId is null!!!");
                            }
                            Log.e(TAG, "id = " + id + ", location = " + location);
                        }
                        // The space-free id is the form compared with ClockExtraInfo ids and
                        // stored in the list items.
                        String Convert_id = ClockUtils.removeSpace(id);
                        // The complication is found by its location attribute. When none matches,
                        // only the dataList items below are updated.
                        Complication mComplication = aClockPreviewInfo.getCurrentComplication(location);
                        if (null != mComplication) {
                            mComplication.setID(Convert_id);
                            // The shortcut class name is set only when the slot has a Shortcut
                            // element with a PkgId; otherwise the previous value is kept.
                            if (shortcutElement != null) {
                                if (null != pkgId) {
                                    mComplication.setShortcutAppClassName(pkgId);
                                } else {
                                    Log.e(TAG, "pkgId is null!!!");
                                }
                            } else {
                                Log.e(TAG, "shortcut is null!!!");
                            }
                        }
                        // List items are matched by the location string. The package and display
                        // names come from the first ClockExtraInfo with the same converted id; if
                        // none matches, the names stay as they were.
                        for (SettingsItemInfo item : dataList) {
                            SettingsItemAppsClockListItem aComplicationListItem = item.getAppsClockListItem();
                            if (aComplicationListItem != null) {
                                if (aComplicationListItem.getLocation().equals(location)) {
                                    aComplicationListItem.setID(Convert_id);
                                    for (ClockExtraInfo aClockExtraInfo : clockExtraInfoList) {
                                        if (aClockExtraInfo.getID().equals(Convert_id)) {
                                            aComplicationListItem.setPackageName(aClockExtraInfo.getPackageName());
                                            aComplicationListItem.setDisplayName(aClockExtraInfo.getDisplayName());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        Background mBGInfo = aClockPreviewInfo.getBGInfo();

                        // When the background uses changeable file names and this complication's
                        // id is not "none", the first selected background is replaced by its
                        // "_com_on_vi_off" variant.
                        if (mBGInfo != null) {
                            if (aClockPreviewInfo.getBGInfo().isChangeableImageFileName()
                                    && !mComplication.getID().equals("none")) {
                                Log.d(TAG, "None complication, change background image");
                                ArrayList<String> bgImageList = aClockPreviewInfo.getBGInfo().getSelectedBGList();

                                if (bgImageList != null && !bgImageList.isEmpty()) {
                                    ArrayList<String> tmpBGImageList = new ArrayList<String>();
                                    String selectedWallpaperName = bgImageList.get(0);
                                    String backgroundImageFilName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), brokenID, selectedWallpaperName, "_com_on_vi_off");
                                    tmpBGImageList.add(backgroundImageFilName);
                                    aClockPreviewInfo.getBGInfo().setSelectedBGList(tmpBGImageList, aClockPreviewInfo);
                                } else {
                                    Log.e(TAG, "bgImageList is null or empty.");
                                }
                            } else {
                                Log.e(TAG, "BGInfo is null");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "resultRoot is null!!!");
                Log.e(TAG, "result.xml does not exist!!!");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed; closing the wrapper after fis also closes fis again, which
            // has no effect on a FileInputStream that is already closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "PreviewTagParsing_ResultFile - END");
    }

    /**
     * Reads <clockFilesPrefix>_settings.xml for the given clock type. It fills appInfo and
     * previewInfo and appends one or more entries per Item to settingsItems. When a RequiredMother
     * condition is present, only the Items of the branch matching the installed package version
     * are read.
     */
    private void SettingsTagParsing_SettingsFile(ArrayList<SettingsItemInfo> settingsItems, SettingsClockPreviewInfo previewInfo, String clockType, String clockFilesPrefix, SettingsAppInfo appInfo) {
        Log.i(TAG,"SettingsTagParsing_SettingsFile() - START");

        BufferedInputStream settingsStream = null;
        File settingsFile = new File(getDataFileDir(clockType, clockFilesPrefix + "_settings.xml"));
        try {
            // A failure to open or parse ends in the catch blocks below, leaving the outputs as
            // they were; a NullPointerException also shows a toast.
            settingsStream = new BufferedInputStream(new FileInputStream(settingsFile));
            Document doc;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep external entities out where the parser supports these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(settingsStream, null);

            NodeList head = doc.getElementsByTagName("Application");
            // The first Application element must exist; its type attribute is stored in appInfo.
            Element head_ele = (Element) head.item(0);
            String attr_type = head_ele.getAttribute("type");

            // item(0) is the first match anywhere in document order. These top-level elements must
            // therefore come before the PackageName and DisplayName nested inside list entries.
            String settingFile_PackageName = doc.getElementsByTagName("PackageName").item(0).getTextContent();
            String settingFile_DisplayName = doc.getElementsByTagName("DisplayName").item(0).getTextContent();
            String settingFile_ClockType = doc.getElementsByTagName("ClockType").item(0).getTextContent();

            Log.d(TAG,"settingFile_PackageName : "+settingFile_PackageName);
            Log.d(TAG,"settingFile_DisplayName : "+settingFile_DisplayName);
            Log.d(TAG,"settingFile_ClockType : "+settingFile_ClockType);

            appInfo.setType(attr_type);
            appInfo.setPackageName(settingFile_PackageName);
            appInfo.setDisplayName(settingFile_DisplayName);
            // An empty ClockType leaves the previously selected clock type unchanged.
            if(settingFile_ClockType != null && !settingFile_ClockType.isEmpty()) {
                previewInfo.setSelectedClockType(settingFile_ClockType);
                Log.d(TAG, "settingFile_ClockType : " + settingFile_ClockType);
            }

            // Stays the Application node list when a MotherCondition of another type is present
            NodeList InformationNode = head;


            try {
                // A missing MotherCondition gives a null element, and the NullPointerException
                // from getAttribute is caught below, switching to every Item. That catch takes any
                // Exception, so a bad minVersionCode or a missing branch also falls back to all
                // Items.
                Element e = (Element) doc.getElementsByTagName("MotherCondition").item(0);
                String condition_type = e.getAttribute("type");
                String condition_packageName = e.getAttribute("PackageName");
                String requiredVersion = e.getAttribute("minVersionCode");

                Log.d(TAG, "condition_type: "+condition_type+", condition_packageName: "+condition_packageName+", condition_minVersionCode: "+requiredVersion);

                if(condition_type.equals("RequiredMother")) {
                    boolean isInstalled = false;
                    double installedVersionCode = -1.0;
                    double requiredVersionCode = Double.valueOf(requiredVersion);

                    try
                    {
                        PackageInfo pInfo = null;
                        // This call only checks that the package exists and throws
                        // NameNotFoundException if it does not; its result is discarded. Locale.US
                        // keeps the lowercasing independent of the device language.
                        HMApplication.getAppContext().getPackageManager().getApplicationInfo(condition_packageName.toLowerCase(Locale.US), PackageManager.GET_META_DATA);
                        pInfo = HMApplication.getAppContext().getPackageManager().getPackageInfo(condition_packageName, PackageManager.GET_META_DATA);
                        isInstalled = true;
                        installedVersionCode = pInfo.versionCode;
                    } catch(PackageManager.NameNotFoundException e1) {
                        Log.d(TAG, "RequiredMother >> NameNotFoundException not installed the requiredPackage");
                        isInstalled = false;
                    }
                    // Version codes are compared as doubles. With minVersionCode "120", an
                    // installed versionCode of 120 or more takes onTrue. The isInstalled check
                    // keeps the -1 default from ever being compared.
                    if (isInstalled && requiredVersionCode <= installedVersionCode) {
                        Log.d(TAG,"__ onTrue __");
                        NodeList onTrueNode = e.getElementsByTagName("onTrue");
                        InformationNode = ((Element) onTrueNode.item(0)).getElementsByTagName("Item");
                    } else {
                        Log.d(TAG,"__ onFalse __");
                        NodeList onFalseNode = e.getElementsByTagName("onFalse");
                        InformationNode = ((Element) onFalseNode.item(0)).getElementsByTagName("Item");
                    }
                }
            } catch(Exception e) {
                Log.d(TAG, "Not exist MotherCondition !!");
                InformationNode = doc.getElementsByTagName("Item");
            }

            // Complications are rebuilt from this file, so any left from an earlier parse are
            // dropped first.
            previewInfo.clearComplicationList();

            if (InformationNode != null) {

                final int InformationNode_count = InformationNode.getLength();
                Log.d(TAG,"InformationNode_count : "+InformationNode_count);
                // Each Item yields one settings entry, or, for a listbox, one entry per selected
                // list element.
                for (int i = 0; i < InformationNode_count ; ++i) {
                    Element e = (Element) InformationNode.item(i);
                    String id = e.getAttribute("id");
                    String settingType = e.getAttribute("setting_type");
                    String showType = e.getAttribute("show_type");
                    String titleType = e.getAttribute("title_type");
                    // Title is required for every item; without it the NullPointerException is
                    // handled below with a toast and the remaining items are skipped.
                    String title = e.getElementsByTagName("Title").item(0).getTextContent();

                    SettingsItemInfo settingsItem = new SettingsItemInfo();
                    settingsItem.setID(id);
                    settingsItem.setTitleType(titleType);
                    settingsItem.setSettingType(settingType);
                    settingsItem.setTitle(title);
                    settingsItem.setShowType(showType);

                    if(titleType.equals("title")) {

                        // Title items of the four clock setting types read their views from a
                        // Fragment; checkbox, switch and inputbox read one control; any other type
                        // keeps only the common fields.
                        switch (settingType) {
                            case "clock_dial":
                            case "clock_font":
                            case "clock_hand":
                            case "clock_table_color": {
                                // Only the first Fragment is read. Every View under it becomes one
                                // dynamic fragment entry, in document order.
                                NodeList node = ((Element) e.getElementsByTagName("Fragment").item(0)).getElementsByTagName("View");
                                int node_count = node.getLength();
                                ArrayList<SettingsItemDynamicFragment> fragment_item = new ArrayList<>();

                                for (int j = 0; j < node_count; ++j) {
                                    Element element = (Element) node.item(j);
                                    String viewType = element.getAttribute("view_type");
                                    // A missing or non-numeric "selected" attribute throws and
                                    // ends parsing of the whole file without a toast.
                                    int selected = Integer.valueOf(element.getAttribute("selected"));
                                    ArrayList<String> viewItem = new ArrayList<>();
                                    NodeList vitem = element.getElementsByTagName("ViewItem");
                                    if (vitem != null) {
                                        int count = vitem.getLength();
                                        for (int ii = 0; ii < count; ii++) {
                                            viewItem.add(vitem.item(ii).getTextContent());
                                        }
                                    }
                                    SettingsItemDynamicFragment items = new SettingsItemDynamicFragment(viewType, selected, viewItem);
                                    fragment_item.add(items);
                                }
                                settingsItem.setDynamicFragmentItemList(fragment_item);
                            }
                            break;
                            case "checkbox": {
                                SettingsItemCheckBox checkBoxItem = new SettingsItemCheckBox();
                                // Title checkboxes need a CheckBox element, and only its checked
                                // attribute is kept, with no id or labels.
                                Element node = (Element) e.getElementsByTagName("CheckBox").item(0);
                                String checked = node.getAttribute("checked");

                                checkBoxItem.setChecked(checked);
                                settingsItem.setCheckBox(checkBoxItem);

                            }
                            break;
                            case "switch": {
                                Log.i(TAG,"WatchfacesConstant.SETTINGS_TYPE_ATTRIBUTE_SWITCH");
                                SettingsItemSwitchBtn switchItem = new SettingsItemSwitchBtn();
                                Element node = (Element) e.getElementsByTagName("SwitchButton").item(0);
                                String switchChecked = node.getAttribute("switch_checked");
                                switchItem.setSwitchChecked(switchChecked);
                                settingsItem.setSwitchBtn(switchItem);
                            }
                            break;
                            case "inputbox": {
                                // Title input boxes must carry a SubTitle, whose text becomes the
                                // entry's subtitle.
                                String subtitle = e.getElementsByTagName("SubTitle").item(0).getTextContent();
                                settingsItem.setSubTitle(subtitle);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    else {
                        // Items whose title_type is not "title" must carry a SubTitle element,
                        // whatever their setting type.
                        String subtitle = e.getElementsByTagName("SubTitle").item(0).getTextContent();

                        NodeList _allList = null;
                        NodeList _selectedList = null;
                        // Both list variables are set only by the listbox case.
                        switch(settingType) {
                            case "checkbox": {
                                SettingsItemCheckBox checkBoxItem = new SettingsItemCheckBox ();

                                Element element = (Element) e.getElementsByTagName("CheckBox").item(0);
                                String checkbox_id = element.getAttribute("id");
                                String checkbox_checked = element.getAttribute("checked");
                                // getAttribute returns an empty string for an absent attribute, so
                                // the id is set only when one is given.
                                if(!checkbox_id.isEmpty()) {
                                    checkBoxItem.setId(checkbox_id);
                                }
                                checkBoxItem.setChecked(checkbox_checked);
                                // CheckBoxItem elements are collected from the whole Item, not
                                // just from inside CheckBox.
                                NodeList node = e.getElementsByTagName("CheckBoxItem");
                                int subNode_count = node.getLength();
                                String[] strings = new String[subNode_count];

                                for (int j = 0; j < subNode_count; j++) {
                                    strings[j] = ((Element) node.item(j)).getTextContent();
                                }
                                checkBoxItem.setItem(strings);
                                settingsItem.setCheckBox(checkBoxItem);
                            }
                            break;
                            case "switch": {
                                SettingsItemSwitchBtn switchItem = new SettingsItemSwitchBtn ();
                                Element element = (Element) e.getElementsByTagName("SwitchButton").item(0);
                                String switch_id = element.getAttribute("id");
                                String switch_checked = element.getAttribute("switch_checked");
                                if(!switch_id.isEmpty()) {
                                    switchItem.setId(switch_id);
                                }
                                switchItem.setSwitchChecked(switch_checked);
                                // As with checkboxes, SwitchItem elements are collected from
                                // anywhere inside the Item.
                                NodeList node = e.getElementsByTagName("SwitchItem");
                                int subNode_count = node.getLength();
                                String[] strings = new String[subNode_count];

                                for (int j = 0; j < subNode_count; j++) {
                                    strings[j] = ((Element) node.item(j)).getTextContent();
                                }
                                switchItem.setItem(strings);
                                settingsItem.setSwitchBtn(switchItem);
                            }
                            break;
                            case "listbox": {
                                // 1. get ALL_LIST
                                Element e_all = (Element) e.getElementsByTagName("AllList").item(0);
                                String attr_all = e_all.getAttribute("list_type");
                                // list_type names the tag of the entries to collect under AllList,
                                // rather than a fixed tag.
                                _allList = e_all.getElementsByTagName(attr_all);
                                int node_count = _allList.getLength();

                                // The extra info list is reset per listbox, so a later listbox
                                // replaces the entries of an earlier one.
                                previewInfo.clearClockExtraInfoList();
                                String settingFile_Screen = null;
                                // settingFile_Screen is declared outside the loop. An entry
                                // without ImageFileName therefore reuses the previous entry's
                                // image, or null for the first entry.
                                for (int j = 0; j < node_count; j++) {
                                    Element ele2 = (Element) _allList.item(j);
                                    String attr_id = ele2.getAttribute("id");
                                    // Each AllList entry must have PackageName and DisplayName
                                    // children.
                                    String settingFile_allList_PackageName = ele2.getElementsByTagName("PackageName").item(0).getTextContent();
                                    String settingFile_allList_DisplayName = ele2.getElementsByTagName("DisplayName").item(0).getTextContent();
                                    String attr_d_param = ((Element) ele2.getElementsByTagName("DisplayName").item(0)).getAttribute("d_param");
                                    if(attr_d_param != null && !attr_d_param.isEmpty()) {
                                        Log.d(TAG, "attr_d_param : "+attr_d_param);
                                        // DisplayName is used as a format string with d_param as
                                        // its integer argument. For example, "Slot %d" with
                                        // d_param "2" gives "Slot 2". A non-numeric d_param throws
                                        // and stops parsing of the whole file.
                                        settingFile_allList_DisplayName = String.format(settingFile_allList_DisplayName,Integer.parseInt(attr_d_param));
                                    }
                                    if (ele2.getElementsByTagName("ImageFileName") != null && ele2.getElementsByTagName("ImageFileName").getLength() > 0) {
                                        settingFile_Screen = ele2.getElementsByTagName("ImageFileName").item(0).getTextContent();
                                    }
                                    // Extra info is keyed by the entry's id attribute;
                                    // PreviewTagParsing_ResultFile later resolves complication ids
                                    // against it.
                                    previewInfo.addClockExtraInfo(attr_id, settingFile_allList_PackageName, settingFile_allList_DisplayName, settingFile_Screen);
                                }

                                // 2. get SELECTED_LIST
                                Element e_selected = (Element) e.getElementsByTagName("SelectedList").item(0);
                                String attr_selected = e_selected.getAttribute("list_type");
                                _selectedList = e_selected.getElementsByTagName(attr_selected);
                                int node_selectedCount = _selectedList.getLength();

                                // The complication list is cleared again for each listbox, so only
                                // the last listbox's selected entries remain in previewInfo.
                                previewInfo.clearComplicationList();
                                SettingsItemAppsClockListItem[] _selectedItems = new SettingsItemAppsClockListItem[node_selectedCount];
                                for (int j = 0; j < node_selectedCount; j++) {
                                    Element ele2 = (Element) _selectedList.item(j);
                                    String attr_id = ele2.getAttribute("id");
                                    String attr_location = ele2.getAttribute("location");
                                    String settingFile_allList_PackageName = ele2.getElementsByTagName("PackageName").item(0).getTextContent();
                                    String settingFile_allList_DisplayName = ele2.getElementsByTagName("DisplayName").item(0).getTextContent();
                                    String attr_d_param = ((Element) ele2.getElementsByTagName("DisplayName").item(0)).getAttribute("d_param");
                                    if(attr_d_param != null && !attr_d_param.isEmpty()) {
                                        Log.d(TAG, "attr_d_param : "+attr_d_param);
                                        settingFile_allList_DisplayName = String.format(settingFile_allList_DisplayName,Integer.parseInt(attr_d_param));
                                    }
                                    // Unlike AllList entries, each selected entry must have a
                                    // Screen element.
                                    settingFile_Screen = ele2.getElementsByTagName("Screen").item(0).getTextContent();

                                    _selectedItems[j] = new SettingsItemAppsClockListItem(
                                                                attr_id,
                                                                attr_location,
                                                                settingFile_allList_PackageName,
                                                                settingFile_allList_DisplayName,
                                                                settingFile_Screen);

                                    // The complication is registered by its location together with
                                    // the entry id.
                                    previewInfo.addComplication(attr_location, attr_id);
                                }


                                // Each selected entry except the last gets its own copy of this
                                // item, and the copy is added here, before the original. The
                                // original is added after the switch and keeps the last entry, so
                                // the list follows document order. For 3 selected entries, copies
                                // hold entries 0 and 1, and the original holds entry 2.
                                SettingsItemInfo[] settingsItemInfo = new SettingsItemInfo[node_selectedCount-1];
                                for(int kk=0;kk<(node_selectedCount-1);kk++) {
                                    settingsItemInfo[kk] = new SettingsItemInfo(settingsItem);
                                    settingsItemInfo[kk].setAppsClockListItem(_selectedItems[kk]);
                                    settingsItemInfo[kk].setSubTitle(subtitle);
                                    settingsItems.add(settingsItemInfo[kk]);
                                }
                                settingsItem.setAppsClockListItem(_selectedItems[node_selectedCount-1]); // the last selected item stays on the original entry

                            }
                            break;
                            default:
                                break;
                        }
                        // Set on the original entry after the switch, so copies and original carry
                        // the same SubTitle text.
                        settingsItem.setSubTitle(subtitle);
                    }

                    // For a listbox, this adds the original entry after its copies.
                    settingsItems.add(settingsItem);

                }
            }   else {
                Log.e(TAG,"InformationNode is null!!!");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // The toast names the file prefix, which shows which settings file failed.
            CommonUtils.showToast("Error while parsing " + clockFilesPrefix + "_settings.xml");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The stream is closed on every path, including after a parse failure.
            if (settingsStream != null) {
                try {
                    settingsStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Merges the saved result file of one clock into settingsItemInfoList and
     * settingsClockPreviewInfo in place. Each result Item is matched to a list entry by its id
     * attribute. When the result file is missing or empty, nothing is changed.
     */
    private void ResultTagParsing_ResultFile(ArrayList<SettingsItemInfo> settingsItemInfoList, SettingsClockPreviewInfo settingsClockPreviewInfo, String clockPath, String clockName) {
        try {
            File resultXmlFile;
            FileInputStream fis = null;
            InputStream is = null;

            Log.i(TAG, "ResultTagParsing_ResultFile() - START");
            // The result file name is the clock name plus a suffix, so clockName "digital" gives
            // "digital_result.xml".
            resultXmlFile = new File(getDataFileDir(clockPath,
                    clockName + "_result.xml"));
            Log.i(TAG, "ResultTagParsing_ResultFile resultXmlFile = "
                    + resultXmlFile);

            // The builder is created once and reused for the settings file parsed in the listbox
            // case.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the parsed files
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // features not supported by this parser
            }
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                // A missing or zero-length result file skips all parsing, so the list keeps its
                // current values.
                if (resultXmlFile.exists() && resultXmlFile.length() > 0) {
                    fis = new FileInputStream(resultXmlFile);
                    is = new BufferedInputStream(fis);
                    try {
                        // Any exception from here on is caught below and printed. Items handled
                        // before the failure keep their updates, and the remaining items are
                        // skipped.
                        Document resultXmlDoc = db.parse(is);

                        NodeList resultXmlNodeList = resultXmlDoc
                                .getElementsByTagName("Item");
                        Log.d(TAG, "resultXmlNodeList.getLength() : "
                                + resultXmlNodeList.getLength());

                        // kept from the previous item when no list entry matches
                        int findIndex = 0;
                        // The count is read once, and items are processed in document order.
                        for (int j = 0, maxResultXmlNodeCount = resultXmlNodeList.getLength(); j < maxResultXmlNodeCount; j++) {
                            Element resultXmlNodeElement = (Element) resultXmlNodeList
                                    .item(j);
                            String string_id = resultXmlNodeElement
                                    .getAttribute("id");
                            Log.d(TAG, "string_id : " + string_id);

                            int settingsItemInfoList_count = settingsItemInfoList
                                    .size();

                            Log.d(TAG, "settingsItemInfoList_count : "
                                    + settingsItemInfoList_count);

                            // The first entry with an equal ID wins. With an empty list, findIndex
                            // stays 0, and get(0) throws, which ends the loop through the catch
                            // below.
                            for (int i = 0; i < settingsItemInfoList_count; i++) {
                                if (settingsItemInfoList
                                        .get(i)
                                        .getID()
                                        .equals(string_id)) {
                                    findIndex = i;
                                    break;
                                }
                            }

                            Log.i(TAG, "findIndex : " + findIndex);

                            // title_type and setting_type come from the result file, not from the
                            // matched list entry.
                            String title_type = resultXmlNodeElement
                                    .getAttribute("title_type");
                            String setting_type = resultXmlNodeElement
                                    .getAttribute("setting_type");

                            // Title items only copy the checked or switch state. Other items also
                            // flip their subtitle when the state changes. Category items carry no
                            // state.
                            if(title_type.equals("title")){
                                switch (setting_type) {
                                case "checkbox":
                                    // Each checkbox Item needs a CheckBox child. Otherwise item(0)
                                    // is null, and the resulting exception stops the remaining
                                    // items.
                                    Element resultCheckBoxElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("CheckBox").item(0);

                                    // The checked text is copied as it is; the title branch never
                                    // flips subtitles.
                                    String resultCheckedState = resultCheckBoxElem
                                            .getAttribute("checked");

                                    settingsItemInfoList.get(findIndex).getCheckBox()
                                            .setChecked(resultCheckedState);
                                    break;
                                case "switch":
                                    Element resultSwitchButtonElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("SwitchButton").item(0);

                                    String resultSwitchCheckedState = resultSwitchButtonElem
                                            .getAttribute("switch_checked");

                                    SettingsItemInfo settingsItemInfo = settingsItemInfoList.get(findIndex);
                                    // Only the title branch tolerates an entry without a switch
                                    // button.
                                    if (settingsItemInfo.getSwitchBtn() != null) {
                                        settingsItemInfo.getSwitchBtn().setSwitchChecked(resultSwitchCheckedState);
                                    }
                                    break;
                                // Category items carry no state and are skipped; other setting
                                // types in the title branch are ignored as well, since the switch
                                // has no default.
                                case "category":
                                    break;
                                }
                            }else{

                                switch (setting_type) {
                                case "checkbox":
                                    Element resultCheckBoxElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("CheckBox").item(0);

                                    String resultCheckedState = resultCheckBoxElem
                                            .getAttribute("checked");

                                    // The subtitle is flipped only when the stored checked state
                                    // differs from the result.
                                    if (!settingsItemInfoList.get(findIndex)
                                            .getCheckBox().getChecked()
                                            .equals(resultCheckedState)) {

                                        settingsItemInfoList.get(findIndex)
                                                .getCheckBox()
                                                .setChecked(resultCheckedState);

                                        String[] checkboxItemArray = settingsItemInfoList
                                                .get(findIndex).getCheckBox().getItem();

                                        String subTitle = settingsItemInfoList.get(
                                                findIndex).getSubTitle();

                                        // The subtitle toggles between the first two labels. With
                                        // items {"On", "Off"}, subtitle "On" becomes "Off", and
                                        // any other subtitle becomes "On". The array needs a
                                        // second entry whenever the subtitle equals the first.
                                        if (checkboxItemArray.length > 0) {
                                            if (checkboxItemArray[0].equals(subTitle)) {
                                                settingsItemInfoList
                                                        .get(findIndex)
                                                        .setSubTitle(
                                                                checkboxItemArray[1]);
                                            } else {
                                                settingsItemInfoList
                                                        .get(findIndex)
                                                        .setSubTitle(
                                                                checkboxItemArray[0]);
                                            }
                                        }
                                    }
                                    break;
                                case "switch":
                                    Element resultSwitchButtonElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("SwitchButton").item(0);

                                    String resultSwitchCheckedState = resultSwitchButtonElem
                                            .getAttribute("switch_checked");

                                    SettingsItemInfo settingsItemInfo = settingsItemInfoList
                                            .get(findIndex);

                                    // This branch needs the matched entry to have a switch button;
                                    // a missing one throws and ends the item loop.
                                    if (!settingsItemInfo.getSwitchBtn().getSwitchChecked()
                                            .equals(resultSwitchCheckedState)) {

                                        settingsItemInfo.getSwitchBtn().setSwitchChecked(
                                                resultSwitchCheckedState);

                                        // Labels toggle as for checkboxes: with {On, Off},
                                        // subtitle On becomes Off and any other becomes On.
                                        String[] switchButtonItemArray = settingsItemInfo
                                                .getSwitchBtn().getItem();

                                        String subTitle = settingsItemInfo.getSubTitle();

                                        if (switchButtonItemArray.length > 0) {
                                            if (switchButtonItemArray[0].equals(subTitle)) {
                                                settingsItemInfo
                                                        .setSubTitle(switchButtonItemArray[1]);
                                            } else {
                                                settingsItemInfo
                                                        .setSubTitle(switchButtonItemArray[0]);
                                            }
                                        }
                                    }

                                    break;
                                case "inputbox":
                                    // An input box keeps no state of its own here. Its subtitle is
                                    // the text of the first SubTitle child.
                                    String inputboxSubTitle = resultXmlNodeElement
                                            .getElementsByTagName("SubTitle").item(0)
                                            .getTextContent();

                                    settingsItemInfoList.get(findIndex).setSubTitle(
                                            inputboxSubTitle);
                                    break;
                                case "listbox":
                                    // A list box resolves its ids against the clock's settings
                                    // file, "<clockName>_settings.xml", which is parsed with the
                                    // same builder.
                                    File settingsXmlFile = new File(getDataFileDir(clockPath,
                                            clockName + "_settings.xml"));

                                    Log.i(TAG,"ResultTagParsing_ResultFile settingsXmlFile = " + settingsXmlFile);
                                    // Opening throws FileNotFoundException when the settings file
                                    // is missing. The catch below treats that as the end of this
                                    // parse.
                                    FileInputStream settings_fis = new FileInputStream(settingsXmlFile);

                                    InputStream settings_is = null;

                                    Document settingsXmlDoc = null;

                                    if (settingsXmlFile.exists()) {
                                        settings_is = new BufferedInputStream(
                                                settings_fis);
                                        // The settings document is parsed again for every listbox
                                        // item in the result file.
                                        settingsXmlDoc = db.parse(settings_is);
                                    }

                                    if (settingsXmlDoc != null) {
                                        // Only the first AllList element is used. Its list_type
                                        // attribute names the tag of the entries to scan, so
                                        // list_type="Complication" selects every Complication
                                        // element under it.
                                        Element settingsListNodeElement = (Element) settingsXmlDoc
                                                .getElementsByTagName("AllList").item(0);
                                        NodeList settingsAppClockListNodeList = settingsListNodeElement
                                                .getElementsByTagName(settingsListNodeElement
                                                        .getAttribute("list_type"));

                                        NodeList resultXmlDisplayInfoNodeList = resultXmlNodeElement
                                                .getElementsByTagName("DisplayInformation");

                                        // The preview is cleared before the entries of this Item
                                        // are added. It therefore reflects only the latest listbox
                                        // Item parsed.
                                        settingsClockPreviewInfo.clearComplicationList();
                                        // Each DisplayInformation fills the list entry at
                                        // findIndex, and then the index moves on. Starting at 3
                                        // with two entries, items 3 and 4 are filled and findIndex
                                        // ends at 5. The next Item's id lookup can move it again.
                                        for (int k = 0; k < resultXmlDisplayInfoNodeList
                                                .getLength(); k++) {
                                            Element resultXmlDisplayInfoNodeElementK = (Element) resultXmlDisplayInfoNodeList
                                                    .item(k);

                                            // result_id and result_location come from each
                                            // DisplayInformation; absent attributes give "".
                                            String result_id = resultXmlDisplayInfoNodeElementK
                                                    .getAttribute("id");

                                            String result_location = resultXmlDisplayInfoNodeElementK
                                                    .getAttribute("location");

                                            String resultDisplayName = null;
                                            Element settings_displayNameElement = null;
                                            Element settings_packageNameElement = null;
                                            // When no entry has a matching id, resultDisplayName
                                            // stays null, and the two element variables keep the
                                            // last entry scanned.
                                            for (int l = 0; l < settingsAppClockListNodeList
                                                    .getLength(); l++) {
                                                Element settingsAppClockListNodeElementL = (Element) settingsAppClockListNodeList
                                                        .item(l);

                                                String settings_id = settingsAppClockListNodeElementL
                                                        .getAttribute("id");

                                                settings_displayNameElement = (Element) settingsAppClockListNodeElementL.getElementsByTagName("DisplayName").item(0);
                                                settings_packageNameElement = (Element) settingsAppClockListNodeElementL.getElementsByTagName("PackageName").item(0);

                                                Log.i(TAG, "result_id : " + result_id);
                                                Log.i(TAG, "settings_id : " + settings_id);
                                                // Every scanned entry needs DisplayName and
                                                // PackageName children, because these log calls read
                                                // their text.
                                                Log.i(TAG,  "settings_displayElement : " + settings_displayNameElement.getTextContent());
                                                Log.i(TAG,  "settings_packageNameElement : " + settings_packageNameElement.getTextContent());

                                                // The first settings entry whose id equals result_id
                                                // wins, and its DisplayName text becomes the display
                                                // name.
                                                if (settings_id.equals(result_id)) {
                                                    Log.i(TAG, "settings_id equal to result_id!!!");
                                                    Log.i(TAG, "set settings_diplayName to result_displayName.");

                                                    resultDisplayName = settings_displayNameElement
                                                            .getTextContent();
                                                    break;
                                                }
                                            }

                                            SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfoList
                                                    .get(findIndex)
                                                    .getAppsClockListItem();

                                            // Without an apps clock list item, only the subtitle
                                            // and the preview complication below are updated.
                                            if (settingsItemAppsClockListItem != null) {
                                                settingsItemAppsClockListItem
                                                        .setID(result_id);

                                                // The package element belongs to the matched entry,
                                                // or to the last scanned entry when none matched.
                                                if (settings_packageNameElement != null) {
                                                    settingsItemAppsClockListItem.setPackageName(settings_packageNameElement
                                                            .getTextContent());
                                                }

                                                settingsItemAppsClockListItem
                                                        .setDisplayName(resultDisplayName);

                                                settingsItemAppsClockListItem
                                                        .setLocation(result_location);

                                            } else {
                                                Log.e(TAG,  "settingsItemAppsClockListItem is null!!!");
                                            }

                                            // The subtitle shows the resolved display name. It is
                                            // null when no settings entry matched.
                                            settingsItemInfoList.get(findIndex)
                                                    .setSubTitle(resultDisplayName);

                                            // The complication is keyed by the location and id
                                            // taken from the result file, even when no settings
                                            // entry matched.
                                            settingsClockPreviewInfo.addComplication(result_location, result_id);

                                            // each display information fills the next list item
                                            findIndex++;
                                        }
                                    }

                                    // close settings_fis and settings_is
                                    try {
                                        // Both streams are closed on the normal path only. An
                                        // exception thrown earlier in this case skips these
                                        // closes.
                                        settings_fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (settings_is != null) {
                                        try {
                                            settings_is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:

                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                // Only the outer open throws FileNotFoundException up to here; a missing settings
                // file in the listbox case is taken by the inner catch.
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }finally{

                // close fis and is

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable from the whole body goes through rethrow$, and the value it returns is
            // thrown.
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds an XML snapshot of the selected clock's preview state and setting items, then writes
     * it to "<internal path><packageName>_result.xml". Only parser, transformer and file-open
     * failures are caught; runtime exceptions such as a null getter result or an empty background
     * list propagate to the caller.
     */
    private void makeResultXML(ArrayList<SettingsItemInfo> list, SettingsClockPreviewInfo settingsClockPreviewInfo, String packageName, SettingsAppInfo settingsAppInfo, String deviceType) {
        Log.d(TAG, "makeResultXML() pkgName = " + packageName);

        // Stays -1 for clock types not listed in the switch below.
        int clockTypeIndex = -1;
        FileOutputStream fileOutputStream = null;

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();

            // ----------------------------------------------------------------------------
            // Information for application for parsing
            // ----------------------------------------------------------------------------
            String packageNameTemp = settingsAppInfo.getPackageName();
            String displayName = settingsAppInfo.getDisplayName();
            String selectedClockType = settingsClockPreviewInfo.getSelectedClockType();

            // Layout: Application(type) holds PackageName, DisplayName, Preview and Result.
            // Preview holds ClockType, Backgrounds and the elements each item adds, and Result
            // holds one Item per setting.
            Element rootElement = doc.createElement("Application");
            doc.appendChild(rootElement);
            
            //ATTR : type
            rootElement.setAttribute("type", settingsAppInfo.getType());

            //TAG : PackageName
            Element packageNameNode = doc.createElement("PackageName");
            packageNameNode.setTextContent(packageNameTemp);
            rootElement.appendChild(packageNameNode);

            //TAG : DisplayName
            Element displayNameNode = doc.createElement("DisplayName");
            displayNameNode.setTextContent(displayName);
            rootElement.appendChild(displayNameNode);

            //TAG : Preview
            Element clockPreviewNode = doc.createElement("Preview");
            rootElement.appendChild(clockPreviewNode);

            //TAG : ClockType
            Element clockTypeNode = doc.createElement("ClockType");
            clockTypeNode.setTextContent(selectedClockType);
            clockPreviewNode.appendChild(clockTypeNode);

            //TAG : Backgrounds
            Element backgroundsNode = doc.createElement("Backgrounds");
            // Backgrounds is always written, even when nothing ends up inside it.
            clockPreviewNode.appendChild(backgroundsNode);


            // A string switch throws NullPointerException on a null selectedClockType, which is
            // not caught here. Unknown types leave clockTypeIndex at -1, so neither case of the
            // next switch adds anything.
            switch (selectedClockType) {
                case "com.samsung.watch-face-editor-digital-large":
                     clockTypeIndex = 0;
                    break;
                case "com.samsung.watchface-solis-u6":
                     clockTypeIndex = 1;
                    break;
                case "com.samsung.watchface-pop-u6":
                     clockTypeIndex = 2;
                    break;
                case "com.samsung.watch-face-editor-analog-luxury":
                     clockTypeIndex = 3;
                    break;
                case "com.samsung.watch-face-editor-simple-a":
                     clockTypeIndex = 4;
                    break;
                case "com.samsung.watch-face-editor-special":
                     clockTypeIndex = 5;
                    break;
                default:
                    break;
            }

            // Indexes 0 to 2 always add a background Color from getBGInfo(), independent of the
            // isBGColor() check below. Indexes 3 to 5 add ClockHands to Preview instead.
            switch (clockTypeIndex) {
                case 0:
                case 1:
                case 2:
                    Log.i(TAG, "selectedClockType : Large watchface");
                    Element bgColorNode = doc.createElement("Color");
                    bgColorNode.setAttribute("r", settingsClockPreviewInfo.getBGInfo().getColor().getR());
                    bgColorNode.setAttribute("g", settingsClockPreviewInfo.getBGInfo().getColor().getG());
                    bgColorNode.setAttribute("b", settingsClockPreviewInfo.getBGInfo().getColor().getB());
                    bgColorNode.setAttribute("a", settingsClockPreviewInfo.getBGInfo().getColor().getA());
                    backgroundsNode.appendChild(bgColorNode);
                    break;

                case 3:
                case 4:
                case 5:
                    Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_ANALOG_LUXURY) ||"
                            + "selectedClockType.contains(WatchfacesConstant.CLOCK_PACKAGE_NAME_SIMPLE_A) ||"
                            + "selectedClockType.contains(WatchfacesConstant.CLOCK_PACKAGE_NAME_SPECIAL_EDITION)");
                    Element clockHandsNode = doc.createElement("ClockHands");
                    clockHandsNode.setTextContent(settingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    clockPreviewNode.appendChild(clockHandsNode);
                    break;
            }

            // This Color is added in addition to any Color the switch above appended.
            if (settingsClockPreviewInfo.getBGInfo().isBGColor()) {
                Element bgColorNode = doc.createElement("Color");
                bgColorNode.setAttribute("r", settingsClockPreviewInfo.getBGInfo().getColor().getR());
                bgColorNode.setAttribute("g", settingsClockPreviewInfo.getBGInfo().getColor().getG());
                bgColorNode.setAttribute("b", settingsClockPreviewInfo.getBGInfo().getColor().getB());
                bgColorNode.setAttribute("a", settingsClockPreviewInfo.getBGInfo().getColor().getA());
                backgroundsNode.appendChild(bgColorNode);
            }

            //Only for Special Edition
            if (selectedClockType.contains("com.samsung.watch-face-editor-special")) {
                Element complicationNode = doc.createElement("Complication");

                // get(0) requires at least one selected background. If the name matches none of
                // the four files, the Complication is still appended with location "center" and
                // empty text.
                if ("Special/premium_01_bg_01.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_01");
                } else if ("Special/premium_01_bg_02.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_02");
                } else if ("Special/premium_02_bg_01.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_03");
                } else if ("Special/premium_02_bg_02.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_04");
                }

                complicationNode.setAttribute("location", "center");

                clockPreviewNode.appendChild(complicationNode);
            }

            // TAG : Result
            Element rootNode = doc.createElement("Result");
            rootElement.appendChild(rootNode);

            // set attribute  and sub-element
            int listSize = list.size();

            // Items are written in list order, and their Preview side elements, such as ShowDate,
            // TickSound, Complication, Dial and Font, are appended to Preview in the same order.
            for (int idx = 0; idx < listSize; idx++) {
                SettingsItemInfo settingsItemInfo = list.get(idx);
                String settingType = list.get(idx).getSettingType();

                // listbox items are appended later, after checking for an existing item with the same id
                Element itemNode = doc.createElement("Item");
                // Listbox items stay detached until the duplicate-id check below decides whether
                // to reuse an existing Item. Setting attributes after appending is fine because
                // DOM nodes are live.
                if (!settingType.equals("listbox")) {
                    rootNode.appendChild(itemNode);
                }

                // Attributes are set even on a listbox node that is later dropped because an Item
                // with its id exists.
                itemNode.setAttribute("id", settingsItemInfo.getID());
                itemNode.setAttribute("title_type", settingsItemInfo.getTitleType());
                itemNode.setAttribute("setting_type", settingsItemInfo.getSettingType());

                if (settingType.equals("checkbox")) {
                    Element checkBoxNode = doc.createElement("CheckBox");

                    // Checkbox items need a non-null getCheckBox; the id attribute is written only
                    // when set, while checked is always written.
                    String checkBoxId = settingsItemInfo.getCheckBox().getId();
                    String checked = settingsItemInfo.getCheckBox().getChecked();

                    if (checkBoxId != null) {
                        checkBoxNode.setAttribute("id", checkBoxId);
                    }

                    checkBoxNode.setAttribute("checked", checked);
                    itemNode.appendChild(checkBoxNode);

                } else if (settingType.equals("switch")) {
                    Element switchNode = doc.createElement("SwitchButton");

                    String switchId = settingsItemInfo.getSwitchBtn().getId();
                    String switchChecked = settingsItemInfo.getSwitchBtn().getSwitchChecked();

                    if (switchId != null) {
                        switchNode.setAttribute("id", switchId);
                    }

                    switchNode.setAttribute("switch_checked", switchChecked);
                    itemNode.appendChild(switchNode);

                    // Only the id "show_date" maps to ShowDate. Every other switch item, whatever
                    // its id, is written as TickSound with the same checked value.
                    if (settingsItemInfo.getID().equals("show_date")) {
                        Element showDateNode = doc.createElement("ShowDate");
                        showDateNode.setTextContent(switchChecked);
                        clockPreviewNode.appendChild(showDateNode);

                    } else { //tick_sound
                        Element tickSoundNode = doc.createElement("TickSound");
                        tickSoundNode.setTextContent(switchChecked);
                        clockPreviewNode.appendChild(tickSoundNode);
                    }

                } else if (settingType.equals("inputbox")) {
                    // SubTitle is written only when it is non-null and non-empty.
                    if (settingsItemInfo.getSubTitle() != null) {
                        if (settingsItemInfo.getSubTitle().length() > 0) {
                            Element descNode = doc.createElement("SubTitle");
                            descNode.setTextContent(settingsItemInfo.getSubTitle());
                            itemNode.appendChild(descNode);
                        }
                    }

                } else if (settingType.equals("listbox")) {
                    // getElementsByTagName is live and searches the whole document, so it sees
                    // every Item already appended under Result. The current listbox itemNode is
                    // not attached yet, so it can never match itself.
                    NodeList itemNodeListTemp = doc.getElementsByTagName("Item");
                    boolean bIsItemExist = false;
                    for (int itemIndex = 0; itemIndex < itemNodeListTemp.getLength(); itemIndex++) {
                        Element itemTemp = (Element) itemNodeListTemp.item(itemIndex);
                        if (itemNode.getAttribute("id").equals(itemTemp.getAttribute("id"))) {
                            bIsItemExist = true;
                            // When an Item with the same id already exists, the new node and its
                            // attributes are dropped, and this entry's DisplayInformation is added
                            // to the existing Item instead. Several listbox entries sharing an id
                            // therefore merge into one Item.
                            itemNode = itemTemp;
                            break;
                        }
                    }

                    // A listbox entry without an apps-clock item adds nothing, neither Item nor
                    // Complication.
                    SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();

                    if (settingsItemAppsClockListItem != null) {
                        // Add a DisplayInformation node to the item; a new item is appended to Result.
                        Element displayInformationNode = doc.createElement("DisplayInformation");
                        // DisplayInformation keeps the id and location that
                        // ResultTagParsing_ResultFile reads back, along with the package and
                        // display names.
                        displayInformationNode.setAttribute("id", settingsItemAppsClockListItem.getID());
                        displayInformationNode.setAttribute("location", settingsItemAppsClockListItem.getLocation());

                        Element listPackageNameNode = doc.createElement("PackageName");
                        listPackageNameNode.setTextContent(settingsItemAppsClockListItem.getPackageName());
                        Log.d(TAG, "settingsItemAppsClockListItem.getPackageName() : " + settingsItemAppsClockListItem.getPackageName());
                        displayInformationNode.appendChild(listPackageNameNode);

                        Element listDisplayNameNode = doc.createElement("DisplayName");
                        listDisplayNameNode.setTextContent(settingsItemAppsClockListItem.getDisplayName());
                        Log.d(TAG, "settingsItemAppsClockListItem.getDisplayName() : " + settingsItemAppsClockListItem.getDisplayName());
                        displayInformationNode.appendChild(listDisplayNameNode);

                        itemNode.appendChild(displayInformationNode);

                        // A listbox Item is attached only here, so a listbox entry whose
                        // apps-clock item is null never reaches Result.
                        if (!bIsItemExist) {
                            rootNode.appendChild(itemNode);
                        }

                        //Complication Node
                        Element complicationNode = doc.createElement("Complication");
                        String itemID = settingsItemAppsClockListItem.getID();
                        String complicationPackageName = settingsItemAppsClockListItem.getPackageName();
                        String location = settingsItemAppsClockListItem.getLocation();
                        complicationNode.setTextContent(itemID);
                        complicationNode.setAttribute("location", location);

                        clockPreviewNode.appendChild(complicationNode);

                        // append Shortcut Node to Complication Node
                        Complication complication = settingsClockPreviewInfo.getCurrentComplication(location);
                        // The Complication element is appended to Preview either way. A Shortcut
                        // child is added only when the location has a current complication and the
                        // list item's package is the shortcut package.
                        if (complication != null) {
                            if (complicationPackageName.equals("com.samsung.shortcut")) {

                                // For Shortcut Appwidget
                                Element shortCutItemNode = doc.createElement("Shortcut");
                                Element pkgIdNode = doc.createElement("PkgId");
                                // The PkgId text is the complication's shortcut class name, which
                                // PreviewTagParsing_ResultFile restores with
                                // setShortcutAppClassName.
                                pkgIdNode.setTextContent(complication.getShortcutAppClassName());

                                shortCutItemNode.appendChild(pkgIdNode);
                                complicationNode.appendChild(shortCutItemNode);
                            }
                        }
                    }

                } else if (settingType.equals("background")) {
                    Element backgroundNode = doc.createElement("Background");

                    // get(0) requires a non-empty selected list. With a changeable file name, the
                    // postfix is stripped and ".png" is appended to form the written path.
                    String defaultPath = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                    if (settingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        defaultPath = ClockUtils.removeBackgroundPostFix(defaultPath) + ".png";
                    }


                    // PreviewTagParsing_ResultFile takes the first Background's text under
                    // Backgrounds as the wallpaper id.
                    backgroundNode.setTextContent(defaultPath);
                    backgroundsNode.appendChild(backgroundNode);

                    // Gallery images are written for the two photo clock types or for any
                    // background in a photo group.
                    if (selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                            || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                            || settingsClockPreviewInfo.getBGInfo().isPhotoGroup()) {
                        Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) ||"
                                + "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) ||"
                                + "settingsClockPreviewInfo.getBGInfo().isPhotoGroup()");
                        Element galleryImagesNode = doc.createElement("GalleryImages");
                        ArrayList<String> imagePath = settingsClockPreviewInfo.getBGInfo().getCroppedBGList();

                        // A null cropped list means no GalleryImages element. An empty list still
                        // appends an empty GalleryImages.
                        if (imagePath != null) {
                            for (String path : imagePath) {
                                Element galleryImageNode = doc.createElement("GalleryImage");
                                galleryImageNode.setTextContent(path);
                                galleryImagesNode.appendChild(galleryImageNode);
                            }
                            backgroundsNode.appendChild(galleryImagesNode);
                        }
                    }

                } else if (settingType.equals("clock_dial")) {
                    // Dial and Style are created before the null check; with no dials info they
                    // are simply dropped.
                    Element dialNode = doc.createElement("Dial");
                    Element styleNode = doc.createElement("Style");
                    Dials dials = settingsClockPreviewInfo.getDialsInfo();
                    // With no dials info, no Dial element is written at all. A Color child is
                    // added only for the neo clock type when a dial is selected.
                    if (dials != null) {
                        styleNode.setTextContent(dials.getSelectedGroup());
                        dialNode.appendChild(styleNode);

                        if (selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                            Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                            Dial dial = dials.getSelectedDial();

                            if (dial != null) {
                                Element bgColorNode = doc.createElement("Color");
                                bgColorNode.setAttribute("r", dial.getColor().getR());
                                bgColorNode.setAttribute("g", dial.getColor().getG());
                                bgColorNode.setAttribute("b", dial.getColor().getB());
                                bgColorNode.setAttribute("a", dial.getColor().getA());
                                dialNode.appendChild(bgColorNode);
                            }
                        }

                        clockPreviewNode.appendChild(dialNode);
                    }

                } else if (settingType.equals("clock_hand")) {
                    // The text is the selected hand group, which PreviewTagParsing_ResultFile
                    // reads back from the first ClockHands element.
                    Element clockHandsNode = doc.createElement("ClockHands");
                    clockHandsNode.setTextContent(settingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    clockPreviewNode.appendChild(clockHandsNode);

                } else if (settingType.equals("clock_font")) {
                    Element styleNode = doc.createElement("Style");
                    Element fontNode = doc.createElement("Font");
                    Element colorNode = doc.createElement("Color");

                    // PreviewTagParsing_ResultFile reads the Font Style and Color back, keeping r,
                    // g and b but fixing alpha at "255".
                    styleNode.setTextContent(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
                    fontNode.appendChild(styleNode);

                    colorNode.setAttribute("r", settingsClockPreviewInfo.getFontInfo().getColor().getR());
                    colorNode.setAttribute("g", settingsClockPreviewInfo.getFontInfo().getColor().getG());
                    colorNode.setAttribute("b", settingsClockPreviewInfo.getFontInfo().getColor().getB());
                    colorNode.setAttribute("a", settingsClockPreviewInfo.getFontInfo().getColor().getA());

                    // Without a color table, the font Color keeps its attributes but has no text
                    // content.
                    if (settingsClockPreviewInfo.getColorTable() != null) {
                        Log.d(TAG, "mSettingsClockPreviewInfo.getColorTable().getCurColorValue() : " + settingsClockPreviewInfo.getColorTable().getCurColorValue());
                        colorNode.setTextContent(settingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }

                    fontNode.appendChild(colorNode);
                    clockPreviewNode.appendChild(fontNode);

                } else if (settingType.equals("clock_table_color")) {
                    Element itemColorNode = doc.createElement("Color");

                    // This branch dereferences getColorTable() without a null check, so a color
                    // table is required here. If no current color is set, an empty Color element
                    // is still written.
                    Color selectedColor = settingsClockPreviewInfo.getColorTable().getCurColorTable();

                    if (selectedColor != null) {
                        itemColorNode.setAttribute("r", selectedColor.getR());
                        itemColorNode.setAttribute("g", selectedColor.getG());
                        itemColorNode.setAttribute("b", selectedColor.getB());
                        itemColorNode.setAttribute("a", selectedColor.getA());
                        itemColorNode.setTextContent(settingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }

                    String clockTableType = settingsClockPreviewInfo.getColorTable().getType();

                    // For "sec" tables the image file is looked up by the selected table id
                    // rendered as a decimal string. Any other type, including null, is written as
                    // FontColor.
                    if ("sec".equals(clockTableType)) {
                        Log.d(TAG, "clock table type is sec");
                        Element secHandNode = doc.createElement("ClockSecHandColor");
                        Element secHandImageFileName = doc.createElement("ImageFileName");

                        // The id is an int; String.valueOf turns 2 into "2" for the lookup keyed
                        // in PreviewTagParsing_SettingsFile.
                        int tableIndex = settingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        secHandImageFileName.setTextContent(
                                settingsClockPreviewInfo.getClockHandsInfo().getClockHandImageFiles(clockTableType, String.valueOf(tableIndex)));

                        secHandNode.appendChild(itemColorNode);
                        secHandNode.appendChild(secHandImageFileName);
                        clockPreviewNode.appendChild(secHandNode);

                    } else {
                        Element fontColorNode = doc.createElement("FontColor");
                        fontColorNode.appendChild(itemColorNode);
                        clockPreviewNode.appendChild(fontColorNode);
                    }
                }
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            // A DeviceNotSupportedException leaves bnrManager null. Execution then falls through
            // to the early return, and no file is written.
            IBackupRestoreManager bnrManager = null;
            try {
                bnrManager = ManagerUtils.getBackupRestoreManager(deviceType);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (bnrManager == null) {
                Log.e(TAG, "bnrManager is null!!!");
                return;
            }

            // The output folder comes from the backup/restore manager found for the device passed
            // in as deviceType.
            String internalStoragePrivateDirPath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), bnrManager);
            String appFolderFilePath = internalStoragePrivateDirPath;

            // packageName is concatenated directly onto the path string, so that string must end
            // with a separator for the file to land inside the directory. The file name uses the
            // packageName parameter, while the PackageName element uses settingsAppInfo's value,
            // and the two may differ.
            File file = new File(appFolderFilePath + packageName + "_result.xml");
            // Opening the stream creates or truncates the file before transform runs. A transform
            // failure can therefore leave an empty or partial result file.
            fileOutputStream = new FileOutputStream(file);

            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(source, result);

            Log.d(TAG, "File saved!");

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();

        } catch (TransformerException tfe) {
            tfe.printStackTrace();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            // The stream is closed on every path once opened. It stays null when the method
            // returns before the file is opened, and then nothing is closed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the settings result for one package as XML. The root Application element holds
     * packageName and one SettingsResult element with an Item per attached setting.
     */
    private void SettingResultMakeXML(final ArrayList<SettingsItemInfo> settingsItemInfoList, final String pkgName, final String deviceId) {
        Log.d(TAG, "SettingResultMakeXML() pkgName=" + pkgName);
        // The layout differs from makeResultXML: a lower-case packageName element and a
        // SettingsResult element, instead of Preview and Result.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        FileOutputStream outputStream = null;
        File dataFile = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element xmlRootElement = document.createElement("Application");
            document.appendChild(xmlRootElement);
            Element packagenameElement = document.createElement("packageName");
            packagenameElement.appendChild(document.createTextNode(pkgName));
            xmlRootElement.appendChild(packagenameElement);

            Element settingsResultElement = document.createElement("SettingsResult");
            xmlRootElement.appendChild(settingsResultElement);

            // Every list entry builds an Item, in list order, whether or not it is attached.
            int settingitemCnt = settingsItemInfoList.size();
            Element itemElement;
            for (int i = 0; i < settingitemCnt; i++) {
                itemElement = document.createElement("Item");
                // Items of type listbox, apps_clock or style_clock are still built below but never
                // attached to SettingsResult, so they are left out of the written file.
                if (!(settingsItemInfoList.get(i).getSettingType().equals("listbox") ||
                        settingsItemInfoList.get(i).getSettingType().equals("apps_clock") ||
                        settingsItemInfoList.get(i).getSettingType().equals("style_clock"))) {
                    settingsResultElement.appendChild(itemElement);
                }
                // Every attached Item carries id, title_type and setting_type. Only checkbox,
                // switch, dual_clock and inputbox get child elements.
                itemElement.setAttribute("id", settingsItemInfoList.get(i).getID());
                itemElement.setAttribute("title_type", settingsItemInfoList.get(i).getTitleType());
                itemElement.setAttribute("setting_type", settingsItemInfoList.get(i).getSettingType());
                // Checkbox entries need a non-null getCheckBox, and switch entries a non-null
                // getSwitchBtn.
                if (settingsItemInfoList.get(i).getSettingType().compareTo("checkbox") == 0) {
                    Element CheckBox = document.createElement("CheckBox");
                    String id = settingsItemInfoList.get(i).getCheckBox().getId();
                    String value = settingsItemInfoList.get(i).getCheckBox().getChecked();
                    // The id attribute is written only when present, while checked is always set.
                    if (id != null) {
                        CheckBox.setAttribute("id", id);
                    }
                    CheckBox.setAttribute("checked", value);
                    itemElement.appendChild(CheckBox);
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("dual_clock") == 0) {
                    // SubTitle is added only when it is non-null and non-empty.
                    if (settingsItemInfoList.get(i).getSubTitle() != null && settingsItemInfoList.get(i).getSubTitle().length() > 0) {
                        Element SubTitle = document.createElement("SubTitle");
                        SubTitle.setTextContent(settingsItemInfoList.get(i).getSubTitle());
                        itemElement.appendChild(SubTitle);
                        Log.d(TAG, "settingsItemInfoList.get(position).getSubTitle() : " + settingsItemInfoList.get(i).getSubTitle());
                    }
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("switch") == 0) {
                    Element SwitchItem = document.createElement("SwitchButton");
                    String id = settingsItemInfoList.get(i).getSwitchBtn().getId();
                    String value = settingsItemInfoList.get(i).getSwitchBtn().getSwitchChecked();
                    // As with checkbox, the id attribute is optional and switch_checked is always
                    // set.
                    if (id != null) {
                        SwitchItem.setAttribute("id", id);
                    }
                    SwitchItem.setAttribute("switch_checked", value);
                    itemElement.appendChild(SwitchItem);
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("inputbox") == 0) {
                    if (settingsItemInfoList.get(i).getSubTitle() != null && settingsItemInfoList.get(i).getSubTitle().length() > 0) {
                        Element SubTitle = document.createElement("SubTitle");
                        SubTitle.setTextContent(settingsItemInfoList.get(i).getSubTitle());
                        itemElement.appendChild(SubTitle);
                    }
                }
            }
            // create the xml file
            //transform the DOM Object to an XML File
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Output is UTF-8 with indentation.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource domSource = new DOMSource(document);

            IBackupRestoreManager irm = null;
            try {
                // getBackupRestoreManager receives the device id here, as makeResultXML does
                // through its deviceType parameter.
                irm = ManagerUtils.getBackupRestoreManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            // If no backup/restore manager is found for the device, dataFile stays null and
            // nothing is written, with only a log line to show it.
            if (irm != null) {
                // The file name is the package name plus "_result.xml". For example,
                // "com.example.face" becomes "com.example.face_result.xml" under the device type's
                // internal path.
                dataFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), irm) + pkgName + "_result" + ".xml");
            } else {
                Log.e(TAG, "getBackupRestoreManager() is null");
            }

            if (dataFile != null) {
                // FileOutputStream creates or truncates the file before the transform runs, so a
                // transform failure can leave it empty or partial.
                outputStream = new FileOutputStream(dataFile);
                StreamResult result = new StreamResult(outputStream);
                transformer.transform(domSource, result);
                Log.d(TAG, "File saved!!!! :: " + pkgName + "_result" + ".xml");
            }
        } catch (javax.xml.transform.TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connection events need no handling here.
     */
    @Override
    public void onWearableConnected(String deviceType) {
    }

    /**
     * Disconnection is ignored as well; no field of this class is reset on it.
     */
    @Override
    public void onWearableDisconnected(String deviceType, int reason) {
    }

    /**
     * Builds the path as filesDir, separator, address path, then pkg, separator, fileName. For
     * example, pkg "p" and fileName "f.xml" end in "p/f.xml" on a "/" separator.
     */
    private String getDataFileDir(String pkg, String fileName) {
        // files dir of the encryption-aware context, per device address
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + pkg + File.separator + fileName;
    }

    /**
     * Throws the given throwable unchanged, checked or not; the return type only lets callers
     * write "throw rethrow$(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time, and the original
        // throwable, checked or not, leaves unchanged.
        throw (T) thrown;
    }
}
