package com.samsung.android.hostmanager.jsoncontroller;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.ClockUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    public interface WatchFaceModifyResultReceiver {
        void onWatchFaceModifyResultReceived(ClocksSetup watchFace);
    }

    private static JSONReceiver2 instance = null;
    private WatchFaceModifyResultReceiver mWatchFaceModifyResultReceiver;
    private ArrayList<String> samplerList;

    private static boolean mbWaitingClockSetIdleRes = false;
    private static boolean getTimeSting = false;

    private final long DURATION_CLOCK_SET_IDLE_RESPONSE_WAIT = 1000;

    private boolean isAppStoreReq = false;

    private ClockSettingsJSONReceiver() {

        String[] s = {"com.samsung.watchface-galileo-e1", "com.samsung.watchface-galileo-r1", "com.samsung.watchface-galileo-r2", "com.samsung.watchface-galileo-r3", "com.samsung.watchface-galileo-f2" };
        samplerList = new ArrayList<String>(Arrays.asList(s));
    }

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
            if (getTimeSting == false) {
                handleClockDateString(theMessage);
                getTimeSting = true;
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

    public boolean registerWatchFaceModifyResultReceiver(WatchFaceModifyResultReceiver watchFaceModifyResultReceiver) {

        mWatchFaceModifyResultReceiver = watchFaceModifyResultReceiver;
        return mWatchFaceModifyResultReceiver != null;

    }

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
                    if (item.getPackageName().equals(pkgname) && item.getClockType().equals("pre-watchface-single")) {
                        Log.e(TAG, pkgname + " is pre-watchface-single type and it was already added!!!");
                        return;
                    }
                }

                if (!isFileNameOnly(pkgname + "_result.xml")) {
                    Log.e(TAG, "invalid PackageName : " + pkgname);
                    return;
                }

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
                        NodeList nodeLists = resultXML_Doc.getDocumentElement().getElementsByTagName("ClockType");
                        Node node = nodeLists.item(0);
                        String clockType = node.getTextContent();
                        if (!isFileNameOnly(clockType + "_settings.xml")) {
                            Log.e(TAG, "invalid ClockType : " + clockType);
                            return;
                        }

                        ClockUtils.copyFileFromXML(peerId, "create_clock_settings_xml" + File.separator + clockType + "_settings.xml", pkgname + "_settings.xml");

                        String clockImageName = pkgname + ".png";
                        String clockSettingsXMLName = pkgname + "_settings.xml";
                        clocksSetupList.add(new ClocksSetup(label, pkgname, pkgname, clockImageName, clockSettingsXMLName, false, "dummy", false, "WATCH_CLOCK", "pre-watchface", false, false));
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


        handleWatchFaceIconUpdateReq(theMessage, peerId, true);

        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgname);
        bundle.putString("deviceId", peerId);
        Message msg = HMSetupHandler.getInstance().obtainMessage(1002);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessageDelayed(msg, 200);

        // send clock-install response
        JSONObject responseObject = MsgUtil.toJSON(Watchfaces.MGR_WATCHFACE_INSTALL_RES, peerId, pkgname, "1");
        JSONSender.getInstance().sendSecureMessage(responseObject.toString());

    }

    private static boolean isFileNameOnly(String name) {
        return name.equals(new File(name).getName());
    }

    private void handleWatchFaceInstallRes(JSONObject theMessage, String peerId) {
        Msg msgId = Watchfaces.MGR_WATCHFACE_INSTALL_RES;
        String pkgname = (String) JSONUtil.fromJSON(theMessage, "result");
        Log.i(TAG, "handleWatchFaceInstallRes() - packageName : " + pkgname);

        reqSetIdleClock(pkgname, peerId);
    }

}
