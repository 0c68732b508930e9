/*
 * Routes messages posted to one main-thread Handler by their what code. Each message carries a
 * data Bundle whose "deviceId" entry picks the target device, with the connected device used when
 * it is absent. Depending on the code, the handler does one of four things: it updates
 * HMeSIMManager and then forwards the code to the app through IUHostManager, or forwards the code
 * alone, or flattens the bundle into a string for the app, or hands the bundle to a matching
 * HMeSIMManager handler. Because the handler is bound to the main looper, every branch runs on the
 * main thread in posting order.
 */
package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.log.Log;

public class HMeSIMHandler extends Handler {

    private static final String TAG = HMeSIMHandler.class.getSimpleName();

    /**
     * The constructor is private, so the only instance is the one built by InstanceHolder, and
     * handleMessage runs on the main thread whichever thread sends.
     */
    private HMeSIMHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The JVM initializes INSTANCE only when getInstance first touches this holder class, and
     * class initialization runs once, so one instance is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final HMeSIMHandler INSTANCE = new HMeSIMHandler();
    }

    public static HMeSIMHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void handleMessage(Message msg) {
        EsimLog.d(TAG, "handleMessage() - msg : " + msg);
        Bundle bundle = null;
        // Message.getData() creates an empty Bundle when none was set, so a message sent without
        // data reaches the fallback below instead of failing here.
        String deviceID = msg.getData().getString("deviceId");
        if(TextUtils.isEmpty(deviceID)) {
            // fall back to the currently connected Gear device
            deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        }
        // Codes not listed here skip every branch and only reach super.handleMessage.
        switch(msg.what) {
            case 6100:
                Log.d(TAG, "MESSAGE_ON_SERVICE_CONNECTED");
                HMeSIMManager.getInstance().onServiceConnected();
                // This runs after onServiceConnected, so the manager's state is updated before the
                // app is told of the connection.
                IUHostManager.getInstance().sendWearableRequestToApp(deviceID, msg.what);
                break;
            case 6102:
            case 6136:
            case 6139:
                IUHostManager.getInstance().sendWearableRequestToApp(deviceID, msg.what);
                break;
            case 6111:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_DOWNLOAD_RES");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleDownloadProfile(deviceID, bundle);
                break;
            case 6104:
            case 6134:
            case 7800:
            case 7801:
            case 7802:
                bundle = msg.getData();
                String result = "";
                // flatten the bundle as "key:value/" pairs
                for(String key: bundle.keySet()) {
                    // For example, a bundle {a="1", b="2"} gives "a:1/b:2/", in whatever order
                    // keySet yields. A non-String value reads as the "" default and gives "k:/",
                    // and an empty bundle sends "".
                    result += key + ":" + bundle.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceID, msg.what, result);
                break;
            case 6113:
                Log.d(TAG, "JSON_MSG_ESIM2_MODIFY_PROFILE_RES");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleModifyProfile(deviceID, bundle);
                break;
            case 6125:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_LIST_RES");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleProfileListRes(deviceID, bundle);
                break;
            case 6117:
                Log.d(TAG, "JSON_MSG_ESIM2_FINISH_NETWORK_SETUP_RES");
                bundle = msg.getData();
                String resultFinishNetSetup = "";
                for (String key : bundle.keySet()) {
                    resultFinishNetSetup += key + ":" + bundle.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceID, msg.what,
                        resultFinishNetSetup);
                break;
            case 6131:
                Log.d(TAG, "JSON_MSG_MGR_WATCH_BATTERY_RES");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleGearBatteryResponse(deviceID, bundle);
                break;
            case 6127:
                Log.d(TAG, "JSON_MSG_ESIM_ONENUMBER_INFO_REQ");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleOneNumberInfoRequest(deviceID, bundle);
                break;
            case 6115:
                Log.d(TAG, "JSON_MSG_ESIM_ONENUMBER_INFO_SET_RES");
                bundle = msg.getData();
                // This is the one handler call made without a device ID, so the resolved deviceID
                // plays no part in this branch.
                HMeSIMManager.getInstance().handleOnenumberInfoSetRes(bundle);
                break;
            case 6118:
                Log.d(TAG, "JSON_MSG_ESIM2_PROFILE_INFO_ALLOW_REQ");
                Bundle b = msg.getData();
                String resultProfileInfoAllowReq = "";
                for (String key : b.keySet()) {
                    resultProfileInfoAllowReq += key + ":" + b.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceID, msg.what,
                        resultProfileInfoAllowReq);
                break;
            case 6148:
                Log.d(TAG, "JSON_MSG_ESIM2_OPERATOR_INFO");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleOperatorInfoRes(deviceID, bundle);
                break;
            case 6150:
                Log.d(TAG, "JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_RES");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleProfileInstallProgressRes(deviceID, bundle);
                break;
            case 6151:
                Log.d(TAG, "JSON_MSG_MGR_ESIM2_PROFILE_INSTALL_PROGRESS_IND");
                bundle = msg.getData();
                HMeSIMManager.getInstance().handleProfileInstallProgressNoti(deviceID, bundle);
                break;
        }
        // Every message reaches this call after the switch, and the base Handler's handleMessage
        // does nothing.
        super.handleMessage(msg);
    }

}
