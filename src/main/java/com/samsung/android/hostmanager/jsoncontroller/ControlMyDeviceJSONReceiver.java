/*
 * Receives the watch's replies and requests for find-my-watch alerts, remote lock, screen lock,
 * reset, apps order and location sharing, and turns each into work for the host. initMessageMap
 * registers every handled message id to run on the current thread, and onDataAvailable then
 * dispatches by id to one private handler. Each handler reads fields from the JSON with
 * JSONUtil.fromJSON. It may update per-device preferences or a system setting, and it always posts
 * a numbered Message with a Bundle to the HMSetupHandler singleton. The location-set request also
 * sends an MGR_LOCATION_SET_RES reply to the watch through JSONSender.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Handles find-my-watch, lock, reset, apps order and location messages
 * received from the wearable
 */
public class ControlMyDeviceJSONReceiver extends JSONReceiver2 {

    private static final String TAG = ControlMyDeviceJSONReceiver.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Declared as the base type JSONReceiver2, so getInstance has to cast it back. The cast holds
     * because the only assignment stores a ControlMyDeviceJSONReceiver.
     */
    private static volatile JSONReceiver2 instance = null;
    private ControlMyDeviceJSONReceiver() {}
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ControlMyDeviceJSONReceiver getInstance() {
        if (instance == null) {
            instance = new ControlMyDeviceJSONReceiver();
        }
        return (ControlMyDeviceJSONReceiver) instance;
    }

    @Override
	public ConcurrentHashMap<String, WorkType> initMessageMap() {
		mMessageMap.put(HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.getMsgId(), WorkType.CURRENT_THREAD);
		mMessageMap.put(HMMessage.MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES.getMsgId(), WorkType.CURRENT_THREAD);
		mMessageMap.put(HMMessage.MGR_FIND_MY_WATCH_START_ALERT_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_LOCK_DEVICE_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_RESET_DEVICE_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WEARABLE_LOCATION_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_LOCATION_SET_REQ.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_SCREENLOCK_RSP.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_LOCK_RANDOM_RES.getMsgId(), WorkType.CURRENT_THREAD);


        // Both ids are already in the map. put only replaces their value with the same WorkType,
        // so the map still holds ten entries.
        mMessageMap.put(HMMessage.MGR_LOCK_RANDOM_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_LOCK_DEVICE_RES.getMsgId(), WorkType.CURRENT_THREAD);

		return mMessageMap;
	}

	@Override
	public void onDataAvailable(String ID, String msgID, String strJson, JSONObject json) {
	    Log.d(TAG, "onDataAvailable() start ... msgId : " + msgID);

        if(msgID.equals(HMMessage.MGR_FIND_MY_WATCH_STOP_ALERT_REQ.getMsgId())) {
            HandleStopAlertFindMyWatchFromWatchReq(json);

            // The stop message is posted to HMSetupHandler first, and only then is this STOP
            // action broadcast.
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

        } else if (msgID.equals(HMMessage.MGR_FIND_MY_WATCH_ACTIVITY_START_ALERT_RES.getMsgId())) {
            HandleActivityStartAlertFindMyWatchFromWatchRes(json);
        } else if (msgID.equals(HMMessage.MGR_FIND_MY_WATCH_START_ALERT_RES.getMsgId())) {
            HandleStartAlertFindMyWatchFromWatchRes(json);
        } else if (msgID.equals(HMMessage.MGR_LOCK_DEVICE_RES.getMsgId())) {
            handleLockGearRes(json, ID);
        } else if (msgID.equals(HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ.getMsgId())) {
            handleAppsOrderOptionChangeFromGear(json, ID);
        } else if (msgID.equals(HMMessage.MGR_RESET_DEVICE_RES.getMsgId())) {
            handleResetGearRes(json);
        } else if (msgID.equals(HMMessage.MGR_WEARABLE_LOCATION_RES.getMsgId())) {
            handleFMGWearableLocationRes(json);
        } else if (msgID.equals(HMMessage.MGR_LOCATION_SET_REQ.getMsgId())) {
            handleHostLocationReq(json, ID);
        } else if (msgID.equals(HMMessage.MGR_SCREENLOCK_RSP.getMsgId())) {
            handleScreenLockRes(json);
        } else if (msgID.equals(HMMessage.MGR_LOCK_RANDOM_RES.getMsgId())) {
            handleLockGearRandomRes(json, ID);
        }

        else if (msgID.equals(HMMessage.MGR_LOCK_RANDOM_RES.getMsgId())) {
            Log.d(TAG,"onDataAvailable() MGR_LOCK_RANDOM_RES ");
            handleLockGearRandomRes(json, ID);
        } else if (msgID.equals(HMMessage.MGR_LOCK_DEVICE_RES.getMsgId())) {
            Log.d(TAG,"onDataAvailable() MGR_LOCK_DEVICE_RES ");
            handleLockGearRes(json, ID);
        }

        Log.d(TAG, "onDataAvailable() end ... msgId : " + msgID);
	}

    @Override
    public void onWearableConnected(String peerId) {
    }

    @Override
    public void onWearableDisconnected(String peerId, int state) {
    }

    /**
     * Shows the toast only when reason is exactly 1; a null reason or any other value skips it.
     * Message 4003 is posted in every case and carries no data.
     */
    private void HandleStopAlertFindMyWatchFromWatchReq(JSONObject json) {

        Integer reason = (Integer) JSONUtil.fromJSON(json, "reason");
        if (reason != null && (reason == 1)) {
            //Toast Message For FindMyGalaxy disabled when receive Voicecall
            Toast.makeText(HMApplication.getAppContext(),R.string.fmg_unavailable_during_call, Toast.LENGTH_LONG).show();
        }
        Message stopAlertMessage = HMSetupHandler.getInstance().obtainMessage(4003);
        HMSetupHandler.getInstance().sendMessage(stopAlertMessage);

        Log.d(TAG, "handler message = " + stopAlertMessage);
    }

    private void HandleActivityStartAlertFindMyWatchFromWatchRes(JSONObject json) {

        Log.d(TAG, "HandleActivityStartAlertFindMyWatchFromWatchRes");

        Bundle bundle = new Bundle();
        // An absent "result" is stored under RESULT as null rather than being left out.
        String result = (String) JSONUtil.fromJSON(json, "result");
        bundle.putString("RESULT", result);

        Message alertRetryMessage = HMSetupHandler.getInstance().obtainMessage(4004);
        alertRetryMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(alertRetryMessage);


        Log.d(TAG, "handler message = " + alertRetryMessage);
    }

    private void handleScreenLockRes(JSONObject json) {

        Log.d(TAG, "handleScreenLockRes");

        Bundle bundle = new Bundle();
        String result = (String) JSONUtil.fromJSON(json, "result");
        // The result string is parsed to an int, so "2" becomes 2. An absent or non-numeric result
        // throws NumberFormatException before anything is posted.
        bundle.putInt("RESULT", Integer.valueOf(result));

        Message alertRetryMessage = HMSetupHandler.getInstance().obtainMessage(4044);
        alertRetryMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(alertRetryMessage);

        Log.d(TAG, "handler message = " + alertRetryMessage);
    }

    private void HandleStartAlertFindMyWatchFromWatchRes(JSONObject json) {
        Log.d(TAG, "HandleStartAlertFindMyWatchFromWatchRes");
        Bundle bundle = new Bundle();
        Object callState = JSONUtil.fromJSON(json, "callstate");
        // A null callstate becomes 1. Otherwise the value's string form is parsed, so Integer 0
        // becomes "0" and then 0.
        bundle.putInt("RESULT", callState != null ? Integer.valueOf(String.valueOf(callState)) : 1);
        Message alertMessage = HMSetupHandler.getInstance().obtainMessage(4016);
        alertMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(alertMessage);
    }

    /**
     * Keeps the per-device "screenlock" preference in step with the watch. On "success" the stored
     * value flips, so "gearLock" becomes "noLock" and any other stored value, absent included,
     * becomes "gearLock". "locked" and "unlocked" set the value directly. Any other result leaves
     * the preference unchanged. Matching ignores case, so "SUCCESS" also counts. Message 4034 is
     * posted with the raw result in every case.
     */
    private void handleLockGearRes(JSONObject json, String deviceId) {
	    Log.d(TAG, "handleLockGearRes Response!!");
        String result = (String) JSONUtil.fromJSON(json, "result");

        if ("success".equalsIgnoreCase(result)) {
            String flagStringKey = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "screenlock", "screenlock_key");
            Log.d(TAG, "flag_remotelock_string " + flagStringKey);

            if ("gearLock".equals(flagStringKey)) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                        "screenlock", "screenlock_key",
                        "noLock");
            } else {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                        "screenlock", "screenlock_key",
                        "gearLock");
            }
        } else if ("locked".equalsIgnoreCase(result)) {
            Log.d(TAG,"locked ");
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                    "screenlock", "screenlock_key",
                    "gearLock");
        } else if ("unlocked".equalsIgnoreCase(result)) {
            Log.d(TAG,"unlocked ");
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                    "screenlock", "screenlock_key",
                    "noLock");
        }

        Bundle bundle = new Bundle();
        bundle.putString("RESULT", result);

        Message alertMessage = HMSetupHandler.getInstance().obtainMessage(4034);
        alertMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(alertMessage);

    }

    private void handleLockGearRandomRes(JSONObject json, String deviceId) {

        Log.d(TAG, "handleLockGearRandomRes Response!!");

        // Forwards the "random" string unchanged under RANDOM in message 4051; a missing value is
        // put as null.
        String RandomValue = (String) JSONUtil.fromJSON(json, "random");

        Bundle bundle = new Bundle();
        bundle.putString("RANDOM", RandomValue);

        Message resetMessage = HMSetupHandler.getInstance().obtainMessage(4051);
        resetMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(resetMessage);
    }

    private void handleAppsOrderOptionChangeFromGear(JSONObject json, String deviceId) {
        Log.d(TAG, "handleAppsOrderOptionChangeFromGear Response!!");
        // The cast unboxes the value, so an absent field throws NullPointerException before the
        // preference is written or the message is posted.
        boolean isChecked = (boolean) JSONUtil.fromJSON(json, "isSortByRecentsEnabled");
        // Stores the flag per device first, and then reports the same value to the handler as
        // RESULT in message 4048.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "isRecentsOptionSelected",
                "isRecentsOptionSelected_key", isChecked);
        Bundle bundle = new Bundle();
        bundle.putBoolean("RESULT", isChecked);
        Message alertMessage = HMSetupHandler.getInstance().obtainMessage(4048);
        alertMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(alertMessage);
    }

    private void handleResetGearRes(JSONObject json) {

        Log.d(TAG, "handleResetGearRes Response!!");
        // Forwards the reset result string as it arrives in message 4035; it is not parsed.
        String result = (String) JSONUtil.fromJSON(json, "result");

        Bundle bundle = new Bundle();
        bundle.putString("RESULT", result);

        Message resetMessage = HMSetupHandler.getInstance().obtainMessage(4035);
        resetMessage.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(resetMessage);

    }

    private void handleFMGWearableLocationRes(JSONObject json) {

        Log.d(TAG, "HandleFMGWearableLocation Response!!");
        // RESULT is parsed as an int in the same way as in handleScreenLockRes, and an unparsable
        // value throws before the try block.
        String result = (String) JSONUtil.fromJSON(json, "result");

        Bundle bundle = new Bundle();
        bundle.putInt("RESULT", Integer.valueOf(result));
        // These defaults are used when a field is absent or of another type. For example, a
        // latitude sent as Integer 37 fails both instanceof checks and stays 0.0, while the String
        // "37.5" becomes 37.5.
        Double latVal = 0.0d;
        Double lngVal = 0.0d;
        Long timeVal = 0L;
        try {
            Object latObj = JSONUtil.fromJSON(json, "latitude");
            if (latObj instanceof String) {
                latVal = Double.parseDouble((String) latObj);
            } else if (latObj instanceof Double) {
                latVal = (Double) latObj;
            }
            Object lngObj = JSONUtil.fromJSON(json, "longitude");
            if (lngObj instanceof String) {
                lngVal = Double.parseDouble((String) lngObj);
            } else if (lngObj instanceof Double) {
                lngVal = (Double) lngObj;
            }

            Object timeObj = JSONUtil.fromJSON(json, "time");
            if (timeObj instanceof String) {
                timeVal = Long.parseLong((String) timeObj);
            } else if (timeObj instanceof Integer) {
                // An Integer time is widened by going through its text, so 1700 becomes "1700" and
                // then 1700L.
                timeVal = Long.parseLong(String.valueOf((int) timeObj));
            }
            Log.d(TAG, "latitude lat= " + latVal);
            Log.d(TAG, "latitude lon= " + lngVal);
            Log.d(TAG, "time= " + timeVal);
            // The puts come after all three parses and inside the try. A parse failure therefore
            // leaves out all three keys, and message 4015 still goes out carrying only RESULT.
            bundle.putDouble("LATITUDE", latVal);
            bundle.putDouble("LONGITUDE", lngVal);
            bundle.putLong("TIME", timeVal);
        } catch (Exception ex) {
            Log.d(TAG, "Exception caught " + ex.toString());
        }

        Message msgFindMyGear = HMSetupHandler.getInstance().obtainMessage(4015);
        msgFindMyGear.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msgFindMyGear);
    }

    /**
     * State 0 writes "false" and state 1 writes "true", both to the cmw_location_share_info system
     * setting and to the per-device share_location_pref. Any other state skips both writes, but
     * message 4026 is still posted and "success" is still returned to the watch. The int cast
     * throws NullPointerException if state is absent.
     */
    private void handleHostLocationReq(JSONObject json, String deviceId) {
        Log.d(TAG, "handleHostLocation Request!!");

        int state = (int) JSONUtil.fromJSON(json, "state");

        if (state == 0) {
            // From API level M onward the write goes through the app's own Settings provider
            // class. Older releases write directly through the platform's Settings.System with the
            // content resolver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(HMApplication.getAppContext(), "cmw_location_share_info", "false");
            } else {
                android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "cmw_location_share_info", "false");
            }
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, "share_location_pref", String.valueOf(false));
        } else if (state == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(HMApplication.getAppContext(), "cmw_location_share_info", "true");
            } else {
                android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "cmw_location_share_info", "true");
            }
            PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, "share_location_pref", String.valueOf(true));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putString("deviceId", deviceId);
        Message msgFindMyGear = HMSetupHandler.getInstance().obtainMessage(4026);
        msgFindMyGear.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msgFindMyGear);

        // The reply is sent only after the handler message has been posted, and it always reports
        // "success".
        sendJsonResponseLocationChange(deviceId, "success");
    }

    private void sendJsonResponseLocationChange(String ID, String result) {
        JSONObject objectToSend = null;
        // Builds an MGR_LOCATION_SET_RES message for the same device id and sends its text with
        // sendNotSecureMessage.
        objectToSend = JSONUtil.toJSON(HMMessage.MGR_LOCATION_SET_RES, ID, result);
        JSONSender.getInstance().sendNotSecureMessage(objectToSend.toString());
    }

    @Override
    public void onDestroy() {
    }
}
