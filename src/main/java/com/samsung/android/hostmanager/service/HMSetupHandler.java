/*
 * Routes each message posted from the wearable side to the host-manager singleton IUHostManager,
 * on the main thread, choosing the action by the message's what code. Every case reads the device
 * id from the message's data Bundle. Most cases then pull one case-specific value from that Bundle
 * and forward it with the device id as no payload, a String or an int. A few cases instead send an
 * Intent broadcast, write a flag to SharedPreferences, or update restore state in
 * SCloudBNRManagerThroughGear. Any code without its own case is forwarded with no payload. Callers
 * get the one handler through getInstance and put the values each case reads into the message's
 * data Bundle before posting.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManagerThroughGear;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;

/**
 * Binding to the main Looper means handleMessage always runs on the UI thread, whichever thread
 * posts the message, so the cases below run one at a time in posting order.
 */
public class HMSetupHandler extends Handler {
    private static final String TAG = HMSetupHandler.class.getSimpleName();
    static final int ERROR = 1;

    /**
     * Private so the only instance comes from getInstance; the main Looper is fixed here rather
     * than passed in.
     */
    private HMSetupHandler() {
        super(Looper.getMainLooper());
    }
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HMSetupHandler instance;

    /**
     * Returns the same object on every call after the first; the first call builds it with the
     * main Looper.
     */
    public static HMSetupHandler getInstance() {
        if (instance == null) {
            instance = new HMSetupHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "handleMessage() - msg : " + msg);
        // Read once for every case. getData returns an empty Bundle when none was set, so a
        // message without "deviceId" yields null here rather than throwing, and that null is
        // forwarded as is.
        String deviceId = msg.getData().getString("deviceId");
        // Each case reads its own keys from the same Bundle; a key that is missing falls back to
        // the Bundle defaults (null for strings and arrays, 0 for ints, false for booleans).
        switch (msg.what) {
            // Forwarded with no payload, the same path that 4007, 4029, 9197 and 1309 take and
            // that the default branch takes.
            case 4048:
                Log.d(TAG, "JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;

            // Both codes share one path and forward the "formattedstring" value under their own
            // what code, so the receiver can tell them apart.
            case 1001:
            case 1010:
                String formattedstring = msg.getData().getString("formattedstring");
                Log.d(TAG, "JSON_MESSAGE_WATCHFACE_DATESTR_RES_FROM_WEARABLE - formattedstring : " + formattedstring);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId,
                    msg.what, formattedstring);
                break;

            case 1002:
                String pkgName = msg.getData().getString("pkgName");
                Log.d(TAG, "JSON_MESSAGE_WATCHFACE_UPDATE_DETAIL_SETTING_FROM_WEARABLE - pkgName : " + pkgName);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, pkgName);
                break;

            case 1004:
                Log.d(TAG, "JSON_MESSAGE_WATCHFACE_UPDATE_ICON_FROM_WEARABLE");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;

            // The uninstall callback runs before the package name is forwarded, so IUHostManager
            // has the result by the time the forwarded request arrives.
            case 1501:
                Bundle watchFaceBundle = msg.getData();
                int uninstallReason = watchFaceBundle.getInt("reason");
                String watchFacePackageName = watchFaceBundle.getString("PackageName");
                Log.d(TAG, "JSON_MESSAGE_WATCHFACE_UNINSTALL_COMPLETE - reason : " + uninstallReason
                        + " / PackageName : " + watchFacePackageName);
                IUHostManager.getInstance().onWatchFacesUninstallResultReceived(deviceId, watchFacePackageName, uninstallReason);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, watchFacePackageName);
                break;

            case 4008:
                String appName = msg.getData().getString("AppName");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_PDPRESSING_FROM_WEARABLE - appName : " + appName);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, appName);
                break;

            case 4001:
                // A missing "smartrelayvalue" forwards 0, which cannot be told apart from a real
                // 0.
                int returnCode = msg.getData().getInt("smartrelayvalue");
                Log.d(TAG, "returnCode = " + returnCode);
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, returnCode);
                break;

            case 4002:
                int wakeupValue = msg.getData().getInt("wakeupvalue");
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, wakeupValue);
                break;

            case 4007:
                Log.d(TAG, "JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;

            case 4026:
                Log.d(TAG, "JSON_MESSAGE_CHANGE_HOST_LOCATION_FROM_WEARABLE");
                int hostLocationState = msg.getData().getInt("state");
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, hostLocationState);
                break;

            // The reason is appended only when it exactly equals "same status"; any other reason,
            // including null, is dropped.
            case 4049:
                Log.d(TAG, "JSON_MESSAGE_UPS_MODE_RESPONSE_FROM_WEARABLE");
                Bundle upsStatus = msg.getData();
                String upsResult = upsStatus.getString("result");
                String upsReason = upsStatus.getString("reason");
                String finalResult = upsResult;
                // Example: result "success" with reason "same status" forwards "success same
                // status"; with reason "busy" it forwards "success". A null result joined by +=
                // becomes "null same status".
                if ("same status".equals(upsReason)) {
                    finalResult +=  " " + upsReason;
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId,
                    msg.what, finalResult);
                break;

            case 4025:
                Log.d(TAG, "JSON_MESSAGE_CHANGE_UPS_STATE_FROM_WEARABLE");
                int upsState = msg.getData().getInt("state");
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, upsState);
                break;

            case 4029:
                Log.d(TAG, "JSON_MESSAGE_STOP_CALLFORWARDING");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
            case 4031:
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_MOBILE_NETWORK_FROM_WEARABLE");
                int mobileNetwork = msg.getData().getInt("mobileNetwork");
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, mobileNetwork);
                break;
            case 9197:
                Log.d(TAG, "JSON_MESSAGE_UPDATE_QM_LIST_REQ_FROM_WEARABLE");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
            // The boolean is sent as the text "true" or "false"; a missing "state" key sends
            // "false".
            case 6011:
                Bundle data = msg.getData();
                boolean state = data.getBoolean("state");
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE - state : " + state);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, String.valueOf(state));
                break;

            case 6012:
                Bundle bundle = msg.getData();
                boolean sync = bundle.getBoolean("state");
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_NUMBERSYNC_REGISTER_FROM_WEARABLE - state : " + sync);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, String.valueOf(sync));
                break;

            case 4017:
                String incomingCall = msg.getData().getString("incomingCall");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_INCOMING_CALL_FROM_WEARABLE - incomingCall : " + incomingCall);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, incomingCall);
                break;

            // Forwarded as received; a null result reaches IUHostManager as null.
            case 7007:
                String esimResult = msg.getData().getString("result");
                Log.d(TAG, "JSON_MESSAGE_ESIM_ACTIVATION_RES - result : " + esimResult);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, esimResult);
                break;

            case 8004:
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                String restore = msg.getData().getString("restore_items");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, restore);
                break;

            case 8002:
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR");
                String backup = msg.getData().getString("backup_items");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, backup);
                break;

            case 4019:
                String callForwarding = msg.getData().getString("callForwarding");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_CALL_FORWARDING_FROM_WEARABLE - callForwarding : " + callForwarding);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, callForwarding);
                break;


            case 4020:
                String gearNumber = msg.getData().getString("wearableNumber");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_GEAR_NUMBER_FROM_WEARABLE - wearableNumber : " + gearNumber);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, gearNumber);
                break;

            case 4023:
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_DISABLECALLFORWARDING_FROM_WEARABLE");
                String disable = msg.getData().getString("RESULT");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, disable);
                break;

            // Unlike the other cases, this one sends the whole Bundle, including the "deviceId"
            // entry itself.
            case 4014:
                // Flattens every bundle entry into "key:value/" pairs
                Bundle keyValueBundle = msg.getData();
                String keyValues = "";
                for (String key : keyValueBundle.keySet()) {
                    // getString with a default gives "" for a missing, null or non-String value.
                    // Example: keys deviceId="d1" and mode="on" give "deviceId:d1/mode:on/", with
                    // order following the Bundle's key set and a trailing slash after the last
                    // pair.
                    keyValues = keyValues + key + ":" + keyValueBundle.getString(key, "") + "/";
                }
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, keyValues);
                break;

            case 4044:
                // This case skips IUHostManager and only broadcasts; a missing "RESULT" broadcasts
                // 0.
                int screenlockResult = msg.getData().getInt("RESULT");
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_SCREENLOCK_FROM_WEARABLE - result : " + screenlockResult);
                Intent sendlock = new Intent();
                sendlock.setAction("com.samsung.android.app.watchmanager.widget.getwearablelockstatus.LOCK");
                sendlock.putExtra("screenlockresultfrombroadcast", screenlockResult);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendlock);
                Log.d(TAG, "sendBroadcast for screenlock");
                break;

            case 4015:
                Bundle locationBundle = msg.getData();
                int locationResult = locationBundle.getInt("RESULT");
                double latitude = locationBundle.getDouble("LATITUDE");
                double longitude = locationBundle.getDouble("LONGITUDE");
                // This call takes no device id; the last argument is passed as null.
                long time = locationBundle.getLong("TIME");

                Log.d(TAG, "JSON_MESSAGE_RESPONSE_WEARABLE_LOCATION_FROM_WEARABLE result = " + locationResult);
                IUHostManager.getInstance().onWearableLocationResultReceived(locationResult, latitude, longitude, time, null);
                break;

            case 4016:
                int status = msg.getData().getInt("RESULT");
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE. result = " + status);
                // Only status 2 or 3 is forwarded and triggers the stop broadcast. Any other
                // status, for example 1, is only logged and nothing else happens.
                if (2 == status || 3 == status) {
                    IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, status);
                    // The broadcast is sent after the forward and carries "callState" set to true.
                    Intent stopMenu = new Intent();
                    stopMenu.setAction("com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP");
                    stopMenu.putExtra("callState", true);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), stopMenu);
                }
                break;

            case 4004:
                Log.d(TAG, "JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE");
                // A String is read from "RESULT" here, whereas 4044 and 4016 read the same key
                // with getInt.
                String activityResult = msg.getData().getString("RESULT");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, activityResult);
                break;

            case 4022:

                String palmSwipeResult = msg.getData().getString("palmSwipe");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_SWIPE_CAPTURE_FROM_WEARABLE - palmSwipe : " + palmSwipeResult);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, palmSwipeResult);
                break;

            case 4021:
                String palmMotionResult = msg.getData().getString("palmOver");
                Log.d(TAG, "JSON_MESSAGE_CHANGE_SETTING_PALM_MOTION_PALM_OVER_FROM_WEARABLE - palmOver : " + palmMotionResult);
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, palmMotionResult);
                break;

            // The "result" value is forwarded as a String under this code.
            case 9901:
                String versionInfo = msg.getData().getString("result");
                Log.d(TAG, "JSON_MESSAGE_SEND_FULLSETTING_UI_UPDATE_REQUEST_FROM_WEARABLE");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, versionInfo);
                break;
            case 9001:
                Log.d(TAG, "JSON_MESSAGE_INSTALLED_OR_UNINSTALL_APP_RES_FOR_MAINPAGE");
                String isInstalled = msg.getData().getString("isInstalled");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, isInstalled);
                break;
            // This case reads the same "isInstalled" key as 9001 and differs only in the what code
            // forwarded.
            case 9002:
                Log.d(TAG, "JSON_MESSAGE_INSTALLED_OR_UNINSTALL_APP_RES_FOR_MAINPAGE");
                String isUninstalled = msg.getData().getString("isInstalled");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, isUninstalled);
                break;
            case 9200:
                Log.d(TAG, "MESSAGE_INSTALL_STATE");
                Bundle installStateData = msg.getData();
                // The four values go to sendStubAppInstallResult together; missing int keys arrive
                // as 0, and a missing package name arrives as null.
                String stubPackageName = installStateData.getString("packageName");
                int installState = installStateData.getInt("state");
                int downloadProgress = installStateData.getInt("progress");
                int mFromWhere = installStateData.getInt("from_where");
                IUHostManager.getInstance().sendStubAppInstallResult(deviceId, stubPackageName, installState, downloadProgress, mFromWhere);
                break;

            // Consumed with no action, which keeps this code out of the default branch and its
            // forward.
            case 6005:
                break;
            case 4045:
                int code_sens_chg = msg.getData().getInt("state");
                Log.d(TAG, "returnCode = " + code_sens_chg);
                IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, msg.what, code_sens_chg);
                break;
            case 1309:
                Log.d(TAG, "JSON_MESSAGE_WATCHFACE_BEZEL_UPDATE");
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
            case 4041:
                Log.d(TAG, "JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
                // The preferences come from the context returned by FileEncryptionUtils, not the
                // plain application context, so readers must open "FileLoadedStatus" through that
                // same context.
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                        getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The key is per device, so a null device id writes "null_isFileLoadedStatus". The
                // value is the String "true", not a boolean, so readers must use getString.
                editor.putString(deviceId + "_isFileLoadedStatus", "true");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // flag is already visible in-process when the forward below runs.
                editor.apply();
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
            case 4051:
                Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE");
                // The value under "RANDOM" is forwarded as text without any check.
                String random_number = msg.getData().getString("RANDOM");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, random_number);
                break;
            case 4034:
                Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE");
                String result = msg.getData().getString("RESULT");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, result);
                // This broadcast uses the same action as 4044 but carries no extras; it is sent
                // after the result is forwarded.
                Intent sendLockStatusBroadcast = new Intent();
                sendLockStatusBroadcast.setAction("com.samsung.android.app.watchmanager.widget.getwearablelockstatus.LOCK");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sendLockStatusBroadcast);
                Log.d(TAG, "sendBroadcast for remotelock");
                break;

            case 4035:
                Log.d(TAG, "JSON_MESSAGE_FMG_RESET_GEAR_RESPONSE");
                String bundleResponseResult = msg.getData().getString("RESULT");
                IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, msg.what, bundleResponseResult);
                break;

            // This case and the next take no device id and read nothing from the Bundle.
            case 6001:
                IUHostManager.getInstance().onSystemRestoreReady();
                break;
            case 6002:
                IUHostManager.getInstance().onSystemRestoreComplete();
                break;

            case 6003:
                String bPackageName = msg.getData().getString("bPackageName");
                // The key is "reson" as written; the same key is read by 6008 and 6007, so senders
                // must use that spelling.
                int reason = msg.getData().getInt("reson");
                Log.d(TAG, "MESSAGE_CLOCKS_UNINSTALL_COMPLETE - bPackageName : " +
                        bPackageName + " / reson : " + reason);
                IUHostManager.getInstance().onClockUninstallResultReceived(deviceId, bPackageName, reason);
                break;
            case 6008:
                Bundle wearableAppBundle = msg.getData();
                String bWearablePackageName = wearableAppBundle.getString("bPackageName");
                int responseReason = wearableAppBundle.getInt("reson");
                // A missing "uninstallRequestType" arrives as 0. Note the argument order here:
                // request type comes before reason.
                int requestType = wearableAppBundle.getInt("uninstallRequestType");
                IUHostManager.getInstance().onWearableAppUninstallResultReceived(deviceId, bWearablePackageName, requestType, responseReason);
                break;
            case 6007:
                Bundle bundl = msg.getData();
                String bWPackageName = bundl.getString("bPackageName");
                int res = bundl.getInt("reson");
                IUHostManager.getInstance().onWappUninstallResultReceived(deviceId, bWPackageName, res);
                break;
            case 9201:
                Bundle bMultiple = msg.getData();
                // getStringArray returns null for a missing key, so either list can reach
                // sendMultipleUninstallResult as null rather than empty.
                String [] successList = bMultiple.getStringArray("successList");
                String [] errorList = bMultiple.getStringArray("failureList");
                IUHostManager.getInstance().sendMultipleUninstallResult(deviceId, successList, errorList);
                break;
            case 6004:
                    Log.d(TAG, "handleMessage RESTORE_PROGRESS_UPDATE");
                    Bundle bRestoreUpdateBundle = msg.getData();
                    String restoreDescription = bRestoreUpdateBundle.getString("desc");
                    int restoreProgress = bRestoreUpdateBundle.getInt("progress");
                    // Stage, app count and app number default to 0 when absent; a missing
                    // "progress" also reads as 0.
                    int restoreStage = bRestoreUpdateBundle.getInt("stage", 0);
                    int appCount = bRestoreUpdateBundle.getInt("app_count", 0);
                    int appNumber = bRestoreUpdateBundle.getInt("app_number", 0);
                    // The clamp only caps values above 100, for example 150 becomes 100, and
                    // leaves negative values unchanged, so -1 still reaches the check below.
                    restoreProgress = restoreProgress >= 100 ? 100 : restoreProgress;
                    // A progress of -1 marks restore completion with 1 before the update is
                    // forwarded, so the backup manager's state is set before IUHostManager sees
                    // the -1.
                    if (-1 == restoreProgress) {
                        SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete(1);
                    }
                    IUHostManager.getInstance().onRestoreProgressUpdate(restoreDescription, restoreProgress, restoreStage, appCount, appNumber);
                break;
            default:
                // Codes without their own case, including any new code, are forwarded with only
                // the device id; no Bundle value goes with them.
                IUHostManager.getInstance().sendWearableRequestToApp(deviceId, msg.what);
                break;
        }
    }
}
