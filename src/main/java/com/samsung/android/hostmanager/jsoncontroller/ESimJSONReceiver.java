/*
 * Receives eSIM messages from the watch and hands them on to handlers. Two ids have dedicated
 * methods. The activation result shows a toast, counts an app-rating event on success and posts
 * message 7007. The activation status indication stores profile_count in shared preferences. Every
 * other message comes from the ESIM_HANDLER_MESSAGES table, which pairs each HMMessage with an
 * HMeSIMHandler message code. initMessageMap registers the table's keys and onDataAvailable looks
 * them up there, so one entry in the table both registers and routes a message. sendToEsimHandler
 * adds the deviceId to the data and sends each message to the handler it was obtained from.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class receives eSIM activation messages from the wearable
 */
public class ESimJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ESimJSONReceiver.class.getSimpleName();

    private ESimJSONReceiver() {
    }

    private static JSONReceiver2 instance = null;

    /**
     * Messages of the watch for the eSIM manager, each with the HMeSIMHandler message it becomes.
     */
    private static final HashMap<HMMessage, Integer> ESIM_HANDLER_MESSAGES = new HashMap<HMMessage, Integer>();

    static {
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES, 6111);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES, 6113);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES, 6115);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES, 6117);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, 6125);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ, 6127);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_WATCH_BATTERY_RES, 6131);
        ESIM_HANDLER_MESSAGES.put(HMMessage.MGR_ESIM2SGCSERVER_RES, 6148);
    }

    /**
     * Creates the single instance on the first call and returns that same object on later calls.
     */
    public static ESimJSONReceiver getInstance() {
        if (instance == null) {
            instance = new ESimJSONReceiver();
        }
        return (ESimJSONReceiver) instance;
    }

    @Override
    public ConcurrentHashMap<String, WorkType> initMessageMap() {
        mMessageMap.put(HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId(), WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId(), WorkType.CURRENT_THREAD);
        // Registers every key of the table, so a new entry added to ESIM_HANDLER_MESSAGES is
        // registered without any change here.
        for (HMMessage message : ESIM_HANDLER_MESSAGES.keySet()) {
            mMessageMap.put(message.getMsgId(), WorkType.CURRENT_THREAD);
        }

        return mMessageMap;
    }

    /**
     * Only the registered eSIM messages are handled. Any other msgID is ignored. The msgID must
     * not be null.
     */
    @Override
    public void onDataAvailable(String ID, String msgID, String strJson, JSONObject json) {

        if (msgID.equals(HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId())) {
            EsimLog.i(TAG, "onDataAvailable: data = " + json);
            handleESIMProfileActivationRes(ID, json);
        } else if (msgID.equals(HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId())) {
            EsimLog.i(TAG, "onDataAvailable: data = " + json);
            handleEsimActivationStatusInd(json);
        } else {
            // Scans the eight entries and stops at the first one whose id matches. An id found
            // nowhere is dropped without a log line.
            for (HashMap.Entry<HMMessage, Integer> entry : ESIM_HANDLER_MESSAGES.entrySet()) {
                if (msgID.equals(entry.getKey().getMsgId())) {
                    EsimLog.i(TAG, "onDataAvailable: " + msgID + " data = " + json);
                    handleEsimManagerMessage(ID, entry.getKey(), entry.getValue(), json);
                    break;
                }
            }
        }
    }

    /**
     * Hands a message of the watch to HMeSIMHandler as message `what`, its declared fields in the
     * data bundle (a JSONArray as its text). Absent fields are left out.
     */
    private void handleEsimManagerMessage(String id, HMMessage message, int what, JSONObject json) {
        // A message without a JSON body is logged and dropped, and nothing is sent.
        if (json == null) {
            EsimLog.e(TAG, "handleEsimManagerMessage() - no data for " + message.getMsgId());
            return;
        }
        Bundle bundle = new Bundle();
        for (String param : message.getParams()) {
            // Each declared param is taken as a type and a name separated by a space, so "int
            // result" yields "result". A param with no space throws
            // ArrayIndexOutOfBoundsException.
            String name = param.split(" ")[1];
            // Fields missing from the JSON are skipped, so the receiver sees no key at all rather
            // than a default value.
            if (!json.has(name)) {
                continue;
            }
            Object value = JSONUtil.fromJSON(message, json, name);
            // Only these four types are copied, and a JSONArray such as [1,2] becomes the text
            // "[1,2]". Values of any other type, such as Long, Double or JSONObject, are dropped.
            if (value instanceof Integer) {
                bundle.putInt(name, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(name, (Boolean) value);
            } else if (value instanceof String || value instanceof JSONArray) {
                bundle.putString(name, value.toString());
            }
        }
        Message msg = HMeSIMHandler.getInstance().obtainMessage(what);
        msg.setData(bundle);
        sendToEsimHandler(msg, id);
    }

    @Override
    public void onWearableConnected(String peerId) {

    }

    @Override
    public void onWearableDisconnected(String peerId, int state) {

    }

    private void handleESIMProfileActivationRes(String id, JSONObject json) {
        EsimLog.d(TAG, "handleESIMProfileActivationRes() - data : " + json);

        HMMessage message = HMMessage.MGR_ESIM_ACTIVATION_RES;

        Bundle bundle = new Bundle();

        // A missing result is stored as null and matches neither "success" nor "failure", so no
        // toast is shown.
        String result = (String) JSONUtil.fromJSON(message, json, "result");
        bundle.putString("result", result);

        Integer reason = (Integer) JSONUtil.fromJSON(message, json, "reason");
        if (reason != null) {
            bundle.putInt("reason", reason);
        }

        if ("success".equals(result)) {
            String successMessage = HMApplication.getAppContext().getString(R.string.esim_activation_sucess);
            Toast.makeText(HMApplication.getAppContext(), successMessage, Toast.LENGTH_SHORT).show();
            // Counts a successful activation toward the app-rating prompt for this device.
            CommonUtils.increaseAppRatingCount(id, 2, true);

        } else if ("failure".equals(result)) {
            // The reason texts are rebuilt on every failure. A reason that is missing or unknown,
            // for example 999, shows the text for key 0.
            HashMap<Integer, String> reasonMap = new HashMap<Integer, String>();

            reasonMap.put(100,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_invalid_sim_status));
            reasonMap.put(101,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_sim_error_interval));
            reasonMap.put(102,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_interval));
            reasonMap.put(103,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_used_profile));
            reasonMap.put(104,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_not_enough_memory_in_sim));
            reasonMap.put(105,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_network_unreachable));
            reasonMap.put(106, HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_low_battery,
                    15));
            reasonMap.put(107,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot1) + " "
                            + HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot2));
            reasonMap.put(108,
                    HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_json_general));
            reasonMap.put(109, HMApplication.getAppContext()
                    .getString(R.string.esim_activation_fail_server_error_profile_not_available));
            reasonMap.put(110, HMApplication.getAppContext()
                    .getString(R.string.esim_activation_fail_server_error_invalid_activation_code));

            reasonMap.put(0, HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_etc));

            if (reasonMap.containsKey(reason)) {
                Toast.makeText(HMApplication.getAppContext(), reasonMap.get(reason), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HMApplication.getAppContext(), reasonMap.get(0), Toast.LENGTH_SHORT).show();
            }
        }

        // This message is obtained from HMSetupHandler, so sendToTarget in sendToEsimHandler
        // delivers it there and not to HMeSIMHandler.
        Message msg = HMSetupHandler.getInstance().obtainMessage(7007);
        msg.setData(bundle);

        sendToEsimHandler(msg, id);
    }

    private void handleEsimActivationStatusInd(JSONObject json) {
        Log.d(TAG, "handleEsimActivationStatusInd()");

        // The int cast throws NullPointerException if profile_count is absent. The count is stored
        // as text, so 2 becomes "2".
        int profile_count = (int) JSONUtil.fromJSON(json, "profile_count");
        Context context = HMApplication.getAppContext();

        SharedPreferences prefs = context
                .getSharedPreferences(EsimUtil.getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE);

        // save the data
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("profile_count", String.valueOf(profile_count));
        // apply writes the value to disk in the background; the in-memory preferences change at
        // once.
        editor.apply();

    }

    /**
     * Adds the deviceId to the message data unless the data already has one, in which case the
     * existing value is kept. It then logs and sends the message.
     */
    private void sendToEsimHandler(Message msg, String deviceId) {
        Bundle data = msg.getData();
        if (data == null) {
            data = new Bundle();
        }

        // A deviceId already in the bundle is kept, and the argument is used only when the key is
        // missing.
        if (!data.containsKey("deviceId")) {
            data.putString("deviceId", deviceId);
        }

        msg.setData(data);

        com.samsung.android.hostmanager.log.Log.d(TAG, "handler message = " + msg);
        // sendToTarget delivers the message to whichever handler it was obtained from:
        // HMeSIMHandler for table messages and HMSetupHandler for the activation result.
        msg.sendToTarget();
    }

}
