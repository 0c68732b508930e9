package com.samsung.android.hostmanager.br.scloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Constant;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.BnRJSONReceiver;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud backup and restore that the watch runs itself: the UI's requests (GlobalConst.BNR_* ids)
 * go to the watch as "bnr_*" messages carrying "json_array_data", and the watch's answers go back
 * to the UI as messages 8002 (backup) and 8004 (restore), which the screens receive as the
 * SYSTEM_SCLOUD_BACKUP/RESTORE_THROUGH_GEAR broadcasts. It keeps the state of the operation that
 * runs (getCurrentStatus, a BNR_* id; BNR_STATE_NONE when none).
 */
public class SCloudBNRManagerThroughGear {
    private static final String TAG = SCloudBNRManagerThroughGear.class.getSimpleName();

    private static final SparseArray<String> MSG_IDS = new SparseArray<String>();

    static {
        MSG_IDS.put(GlobalConst.BNR_BACKUP_GET_ITEMS, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_GET_ITEMS);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_START, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_START);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_CANCEL, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_CANCEL);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_CANCEL);
        MSG_IDS.put(GlobalConst.BNR_AUTO_BACKUP_STATUS, BnRJSONReceiver.MGR_GENERAL_BNR_AUTO_BACKUP_STATUS);
        MSG_IDS.put(GlobalConst.BNR_AUTO_BACKUP_SET_ON, BnRJSONReceiver.MGR_GENERAL_BNR_AUTO_BACKUP_SET_ON);
        MSG_IDS.put(GlobalConst.BNR_AUTO_BACKUP_SET_OFF, BnRJSONReceiver.MGR_GENERAL_BNR_AUTO_BACKUP_SET_OFF);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_PAUSE, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_PAUSE);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_RESUME, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_RESUME);
        MSG_IDS.put(GlobalConst.BNR_BACKUP_GET_SIZE, BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_GET_SIZE);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_START, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_START);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_CANCEL, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_CANCEL);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_CANCEL_DURING_PAUSE, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_CANCEL);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_PAUSE, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_PAUSE);
        MSG_IDS.put(GlobalConst.BNR_RESTORE_RESUME, BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_RESUME);
        MSG_IDS.put(GlobalConst.BNR_DELETE_DEVICE, BnRJSONReceiver.MGR_GENERAL_BNR_DELETE_DEVICE);
        MSG_IDS.put(GlobalConst.BNR_DELETE_CANCEL, BnRJSONReceiver.MGR_GENERAL_BNR_DELETE_CANCEL);
    }

    private static SCloudBNRManagerThroughGear sInstance;

    private int mCurrentStatus = GlobalConst.BNR_STATE_NONE;
    private String mDeviceId;
    private int mSelectedAction = -1;

    private SCloudBNRManagerThroughGear() {
    }

    public static synchronized SCloudBNRManagerThroughGear getInstance() {
        if (sInstance == null) {
            sInstance = new SCloudBNRManagerThroughGear();
        }
        return sInstance;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * The items the user picked for the next backup or restore (action: a BNR_* id).
     */
    public void setSelectedList(String deviceId, int action) {
        Log.i(TAG, "setSelectedList(" + action + ")");
        mDeviceId = deviceId;
        mSelectedAction = action;
    }

    private static boolean isRunningState(int status) {
        return status == GlobalConst.BNR_BACKUP_START || status == GlobalConst.BNR_BACKUP_PAUSE
                || status == GlobalConst.BNR_BACKUP_RESUME || status == GlobalConst.BNR_RESTORE_START
                || status == GlobalConst.BNR_RESTORE_PAUSE || status == GlobalConst.BNR_RESTORE_RESUME
                || status == GlobalConst.BNR_DELETE_DEVICE || status == GlobalConst.BNR_GM_RESTORE_START
                || status == GlobalConst.BNR_GM_RESTORE_PAUSE;
    }

    /**
     * A request of the UI: id is a BNR_* id, jsonStr its data (a JSON array, or one value).
     */
    public void sendJSONDataFromAppWithId(int id, String deviceId, int flags, String jsonStr) {
        String msgId = MSG_IDS.get(id);
        if (id == GlobalConst.BNR_USER_INITIATED_CANCEL) {
            boolean restoring = mCurrentStatus == GlobalConst.BNR_RESTORE_START || mCurrentStatus == GlobalConst.BNR_RESTORE_PAUSE
                    || mCurrentStatus == GlobalConst.BNR_RESTORE_RESUME;
            msgId = restoring ? BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_CANCEL : BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_CANCEL;
        }
        Log.i(TAG, "sendJSONDataFromAppWithId(" + id + " -> " + msgId + ", flags " + flags + ")");
        if (msgId == null) {
            return;
        }
        mDeviceId = deviceId;
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msgId);
            JSONArray data;
            try {
                data = jsonStr == null ? new JSONArray() : new JSONArray(jsonStr);
            } catch (JSONException e) {
                data = new JSONArray().put(jsonStr);
            }
            json.put("json_array_data", data);
        } catch (JSONException e) {
            Log.e(TAG, "sendJSONDataFromAppWithId() " + e);
            return;
        }
        boolean cancel = msgId.equals(BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_CANCEL)
                || msgId.equals(BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_CANCEL)
                || msgId.equals(BnRJSONReceiver.MGR_GENERAL_BNR_DELETE_CANCEL);
        if (isRunningState(id)) {
            mCurrentStatus = id;
        } else if (cancel) {
            mCurrentStatus = GlobalConst.BNR_STATE_NONE;
        }
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * An answer of the watch (message 8002 or 8004 of HMSetupHandler), handed on to the UI.
     */
    public void HostMGRResponse(Message message) {
        Bundle data = message.getData();
        String items = data.getString(message.what == 8002 ? "backup_items" : "restore_items");
        Log.i(TAG, "HostMGRResponse(" + message.what + ") " + items);
        if (items != null && (items.contains("\"progress\":100") || items.contains("\"progress\":-1"))) {
            mCurrentStatus = GlobalConst.BNR_STATE_NONE;
        }
        Intent intent = new Intent(message.what == 8002 ? Constant.ACTION_SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR
                : Constant.ACTION_SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR);
        intent.putExtras(data);
        intent.putExtra("what", message.what);
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, GlobalConst.ACCESS_UNIFIED_HOST_MANAGER_PERM);
        message.sendToTarget();
    }

    /**
     * The watch's automatic backup: ready, started, or cancelled; the UI sees it as a backup
     * answer.
     */
    public void dataFromGear(String json) {
        Log.i(TAG, "dataFromGear() " + json);
        Bundle bundle = new Bundle();
        bundle.putString("backup_items", json);
        Message message = HMSetupHandler.getInstance().obtainMessage(8002);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * The phone-side part of a restore ended (result: 1 done, else the failure).
     */
    public void setGMRestoreComplete(int result) {
        Log.i(TAG, "setGMRestoreComplete(" + result + ")");
        if (mCurrentStatus == GlobalConst.BNR_GM_RESTORE_START || mCurrentStatus == GlobalConst.BNR_GM_RESTORE_PAUSE
                || mCurrentStatus == GlobalConst.BNR_RESTORE_START) {
            mCurrentStatus = GlobalConst.BNR_STATE_NONE;
        }
    }

    /**
     * The watch went away during a restore: the UI is told that it failed.
     */
    public void handleGearDisconnectionForRestore() {
        int status = mCurrentStatus;
        if (!isRunningState(status)) {
            return;
        }
        Log.i(TAG, "handleGearDisconnectionForRestore() status " + status + ", device " + mDeviceId
                + ", selected " + mSelectedAction);
        mCurrentStatus = GlobalConst.BNR_STATE_NONE;
        Message message = HMSetupHandler.getInstance().obtainMessage(6004);
        Bundle bundle = new Bundle();
        bundle.putString("desc", "Error");
        bundle.putInt("progress", -1);
        message.setData(bundle);
        message.sendToTarget();
    }
}
