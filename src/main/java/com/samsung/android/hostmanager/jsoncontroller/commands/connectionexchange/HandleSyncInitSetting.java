/*
 * Runs when the initial settings sync starts for a device. From stored flags it chooses whether to
 * ask the wearable to get ready for restore or to announce that data exchange has finished. A
 * stored sync_required of 0, 1 or 2 sends the restore-ready request once, guarded by a saved sent
 * flag, and broadcasts the finished intent on later runs. With no stored value, the
 * need-to-get-app-info flag chooses between the restore-ready request and the finished broadcast
 * plus a watch face resource request. Every path then pushes notification init settings, records
 * whether the wearable supports direct boot mode and, where supported, sends Bluetooth info sync
 * data.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.D2DSyncManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

public class HandleSyncInitSetting extends JSONCommand {
    private static final String TAG = HandleSyncInitSetting.class.getSimpleName();
    private final String mDeviceId;

    public HandleSyncInitSetting(String deviceID) {
        mDeviceId = deviceID;
    }

    @Override
    public boolean execute() {
        Context encryptedContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        SharedPreferences pref = encryptedContext.getSharedPreferences("bnr_deviceinfo", 0);
        // -1 is the default when nothing is stored and selects the branch on needToGetAppInfo. A
        // stored value other than 0, 1 or 2 matches no case and goes straight to the steps after
        // the if.
        int syncRequired = pref.getInt("sync_required", -1);
        boolean needToGetAppInfo = JSONControllerUtils.readPrefNeedToGetAppInfo();
        // isInitialedGear is only used in the log line below.
        boolean isInitialedGear = ICHostManager.getInstance().isGearInitialed(mDeviceId);
        if (syncRequired != -1) {
            switch (syncRequired) {
                case 0:
                case 1:
                case 2:
                    boolean isSendedReadyForRestoreReq = JSONControllerUtils.readPrefIsSendedReadyForRestoreReq();
                    Log.d(TAG, "CM::handleSyncInitSetting() sync_required = " + syncRequired + ", isInitialedGear = " + isInitialedGear
                            + ", mIsSendedReadyForRestoreReq = " + isSendedReadyForRestoreReq);
                    try {
                        // Removing is_data_sync_completed clears any earlier completion mark while
                        // this sync runs.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.remove("is_data_sync_completed");
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The sent flag is saved before the request goes out, so the request is sent
                    // only once while the flag stays set. The next run with the flag set takes the
                    // finished path instead.
                    if (!isSendedReadyForRestoreReq) {
                        JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
                        JSONObject typeReadyForRestore = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ, mDeviceId);
                        JSONSender.getInstance().sendNotSecureMessage(typeReadyForRestore.toString());
                        break;
                    }
                    Intent dataExchangeFinishedIntent = new Intent("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
                    dataExchangeFinishedIntent.putExtra("deviceID", mDeviceId);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), dataExchangeFinishedIntent);
                    // Clearing needToGetAppInfo means a later run with no sync_required value
                    // sends the restore-ready request instead of the finished broadcast.
                    JSONControllerUtils.writePrefNeedToGetAppInfo(false);
                    break;
            }
        } else if (!needToGetAppInfo) {
            // Unlike the switch case, this branch does not read the sent flag, so it sends the
            // request every time it is reached.
            JSONControllerUtils.writePrefIsSendedReadyForRestoreReq(true);
            JSONObject typeReadyForRestore2 = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_REQ, mDeviceId);
            JSONSender.getInstance().sendNotSecureMessage(typeReadyForRestore2.toString());
        } else {
            Intent dataExchangeFinishedIntent2 = new Intent("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
            dataExchangeFinishedIntent2.putExtra("deviceID", mDeviceId);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), dataExchangeFinishedIntent2);
            WatchFaceJSONReceiver.getInstance().sendRequestWatchFaceResource(mDeviceId, false);
            JSONControllerUtils.writePrefNeedToGetAppInfo(false);
            // NEXT_CONNECTION_FULLSYNC is set to false only on this branch.
            SharedPreferences.Editor bnrHmDataEditors = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
            bnrHmDataEditors.putBoolean("NEXT_CONNECTION_FULLSYNC", false);
            bnrHmDataEditors.apply();
            com.samsung.android.hostmanager.log.Log.d(TAG, "handleSyncInitSetting() set NEXT_CONNECTION_FULLSYNC false");
        }
        sendInitSettings(mDeviceId);
        updateDirectBootFeature(HMApplication.getAppContext(), mDeviceId);
        // The Bluetooth info sync is sent only when D2DSyncManager reports support for the app
        // context.
        if (D2DSyncManager.getInstance().supportBTInfoSync(HMApplication.getAppContext())) {
            D2DSyncManager.getInstance().sendDataToWearable();
        }
        return true;
    }

    /**
     * Calls initSettings on the device's notification manager only when the gear reports as
     * initialised. A device without that manager is printed and skipped.
     */
    private void sendInitSettings(String deviceid) {
        boolean isGearInitialized = ICHostManager.getInstance().isGearInitialed(deviceid);
        Log.i(TAG, "sendInitSettings - " + deviceid + ", isGearInitialized: isGearInitialized");
        if (isGearInitialized) {
            try {
                ManagerUtils.getNotificationManager(deviceid).initSettings();
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Gear is not initial");
        }
    }

    /**
     * Copies the wearable's support.direct.bootmode feature into the device_feature_support
     * preference. It writes only when the stored value (default false) differs. A null context or
     * encryption context ends the method early with nothing written.
     */
    private void updateDirectBootFeature(Context context, String deviceID) {
        if (context == null) {
            Log.d(TAG, "[FBE] syncDirectBootMode - context is null, so return");
            return;
        }
        Context ctx = FileEncryptionUtils.getEncryptionContext(context);
        if (ctx == null) {
            Log.d(TAG, "[FBE] syncDirectBootMode - encryptionContext is null, so return");
            return;
        }
        boolean isSupport = StatusUtils.isSupportFeatureWearable(deviceID, "support.direct.bootmode");
        SharedPreferences prefs = ctx.getSharedPreferences("device_feature_support", 0);
        boolean mIsDirectBootEnabled = prefs.getBoolean("is_support_direct_bootmode", false);
        Log.d(TAG, "[FBE] is wearable supported fbe? - " + isSupport);
        if (mIsDirectBootEnabled != isSupport) {
            Log.d(TAG, "[FBE] feature update");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("is_support_direct_bootmode", isSupport);
            editor.apply();
        }
    }
}
