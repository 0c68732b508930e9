/*
 * Handles call-forwarding and number-sync messages exchanged with a connected wearable, plus two
 * phone-side monitors that feed them. onDataAvailable sends each message id registered in
 * initMessageMap to a handler. The handler reads fields with fromJSON, drives a
 * MultiSimCallForwardManager, updates StatusUtils and PrefUtils state, and replies through
 * JSONSender or posts a message to HMSetupHandler. Forwarding results come back later through one
 * of two ICallForwardListener objects, which feed shared handlers that send the wearable's
 * response either at once or after a delayed, retried connection check on the main looper.
 * onCreate registers a settings ContentObserver and a network callback used to report roaming
 * changes, and onDestroy undoes both. The replyCFResponseLater flag and the cfDelayResponseSender
 * handler are instance state shared between the request handlers and those callbacks.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.jsonmodel.JSONUtil.fromJSON;
import static com.samsung.android.hostmanager.jsonmodel.JSONUtil.toJSON;
import static com.samsung.android.hostmanager.utils.CommonUtils.printPhoneNumber;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.AutoDisableHelper;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.callforward.ICallForwardListener;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager.SimState;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CFJSONReceiver extends JSONReceiver2 {
    private static final String TAG = CFJSONReceiver.class.getSimpleName();

    /**
     * Fallback address that handleNumberSyncPostSetup opens when the wearable sends an empty or
     * null deeplink.
     */
    private static final String POST_SETUP_ATT_WEBSITE = "https://m.att.com/myatt/#/login";
    /**
     * Broadcast after a successful activation unless the affected SIM's parsed setup has type
     * "ARS"; the hide action below is broadcast after every successful deactivation.
     */
    private static final String INTENT_CF_SHOW_NORMAL_ACTION = "UHM.ACTION_SHOW_CF_NOTIFICATION";
    private static final String INTENT_CF_HIDE_NORMAL_ACTION = "UHM.ACTION_HIDE_CF_NOTIFICATION";
    /**
     * Broadcast by handleNumberSyncReady only when CallforwardingUtil reports that the next number
     * sync is pending.
     */
    private static final String INTENT_NUMBERSYNC_READY_ACTION = "UHM.ACTION_SHOW_NUMBERSYNC_READY_POPUP";

    /**
     * Last roaming state reported to the wearable, shared across instances. It is null until
     * getPhoneRoamingState first runs; that call seeds it together with mRoamingMCC, so the
     * network callback always compares against a real baseline.
     */
    private static Boolean mPreRoaming = null;

    /**
     * MCC of SIM 1 recorded at the last reported change. A move into roaming whose MCC still
     * equals this value counts as domestic and is not reported.
     */
    private static String mRoamingMCC = null;
    /**
     * Device id captured by getPhoneRoamingState; the network callback reads it to check the
     * connection and to address the roaming message.
     */
    private static String mDeviceId = null;

    /**
     * Static so that the static screen-on receiver can open the same link later, after the
     * keyguard is gone.
     */
    private static String mDeepLink;

    /**
     * Listener for forwarding operations started by wearable requests handled here. Each result is
     * passed to the shared handlers, so the outcome returns to the wearable as a JSON response.
     */
    ICallForwardListener mCallForwardListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceID, String number, boolean activate,
                int[] state) {
            printPhoneNumber(TAG, "mCallForwardListener::onSetCallForwardSuccess()", number);
            Log.d(TAG, "mCallForwardListener::onSetCallForwardSuccess() - activate : " + activate);
            handleSetCallForwardSuccess(deviceID, activate, state);

            // Only activations raise the normal notification; deactivations lead to the hide
            // broadcast in handleSetCallForwardSuccess instead.
            if (activate) {
                // state[0] picks which SIM's parsed setup is inspected. A null setup still shows
                // the notification; only an "ARS" type suppresses it.
                CallForwardSetup setup = getCallForwardSetup(state);
                if (setup == null || (!"ARS".equals(setup.getCfType()))) {
                    Log.d(TAG, "send UHM.ACTION_SHOW_CF_NOTIFICATION");
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceid", deviceID);
                    Intent intent = new Intent(INTENT_CF_SHOW_NORMAL_ACTION);
                    intent.putExtras(bundle);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                }
            }
        }

        @Override
        public void onSetCallForwardError(String deviceID, boolean activate, int reason) {
            Log.d(TAG, "mCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + reason);
            handleSetCallForwardError(deviceID, activate, reason);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceID, String number, int[] state) {
            printPhoneNumber(TAG, "mCallForwardListener::onGetCallForwardSuccess()", number);
            handleGetCallForwardSuccess(deviceID, number, state);
        }

        @Override
        public void onGetCallForwardError(String deviceID) {
            Log.d(TAG, "mCallForwardListener::onGetCallForwardError()");
            handleGetCallForwardError(deviceID);
        }

        @Override
        public void onProgress(String deviceID, boolean activate) {
            Log.d(TAG, "mCallForwardListener::onProgress()" + " - activate : " + activate);
            // Sends an in-progress reply at once with both SIM slots and the reason set to 1. For
            // example, activate=false sends status {1,1}, activateState 0 and reason 1;
            // activate=true sends activateState 1.
            int reason = 1;
            int[] status = { reason, reason };
            int activateState = reason;
            if (!activate) {
                activateState = 0;
            }
            sendCallForwardResponse(status, activateState, deviceID, reason);
        }
    };

    /**
     * Used by doCallForwarding and doReadCallForwardingSettings. Its results reach the same
     * handlers through getInstance(), but progress only posts message 4029 to HMSetupHandler
     * instead of sending a JSON reply to the wearable.
     */
    private ICallForwardListener wearableRequestCallForwardListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceId, String number, boolean activate, int[] state) {
            printPhoneNumber(TAG, "wearableRequestCallForwardListener::onSetCallForwardSuccess", number);
            Log.d(TAG, "wearableRequestCallForwardListener::onSetCallForwardSuccess() - activate : " + activate);

            CFJSONReceiver.getInstance().handleSetCallForwardSuccess(deviceId, activate, state);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceId, String number, int[] state) {
            printPhoneNumber(TAG, "wearableRequestCallForwardListener::onGetCallForwardSuccess", number);

            CFJSONReceiver.getInstance().handleGetCallForwardSuccess(deviceId, number, state);
        }

        @Override
        public void onSetCallForwardError(String deviceId, boolean activate, int reason) {
            Log.d(TAG, "wearableRequestCallForwardListener::onSetCallForwardError() - activate : " + activate + ", reason : " + reason);
            CFJSONReceiver.getInstance().handleSetCallForwardError(deviceId, activate, reason);
        }

        @Override
        public void onGetCallForwardError(String deviceId) {
            Log.d(TAG, "wearableRequestCallForwardListener::onGetCallForwardError");

            CFJSONReceiver.getInstance().handleGetCallForwardError(deviceId);
        }

        @Override
        public void onProgress(String deviceId, boolean activate) {
            Log.d(TAG, "wearableRequestCallForwardListener::onProgress()" + " - activate : " + activate);
            Message message = HMSetupHandler.getInstance().obtainMessage(4029);
            HMSetupHandler.getInstance().sendMessage(message);
        }
    };

    /**
     * Typed as the base class and cast back in getInstance. It is created on the first getInstance
     * call, and the private constructor leaves getInstance as the only way to get the receiver.
     */
    private static JSONReceiver2 instance = null;

    private CFJSONReceiver(){
    }

    public static CFJSONReceiver getInstance(){
        if(instance == null){
            instance = new CFJSONReceiver();
        }
        return (CFJSONReceiver)instance;
    }
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // Registers the sixteen message ids that onDataAvailable checks, each mapped to
        // WorkType.CURRENT_THREAD.
        JSONController.WorkType worker = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(HMMessage.MGR_SETTING_CALL_FORWARDING_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_NUMBERSYNC_REGISTER_RES.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_NUMBERSYNC_STATE_RES.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_NUMBERSYNC_REGISTER_RESULT_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_NUMBERSYNC_READY_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_GEAR_MODEM_STATE_REQ.getMsgId(), worker);
        mMessageMap.put(HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND.getMsgId(), worker);
        return mMessageMap;
    }

    /**
     * Timing for the success and error responses. The first check waits CF_FIRSTTIME_DELAY_TIME
     * (14000 ms), or 0 ms when Bluetooth is connected. A failed connection check is retried
     * CF_MAX_RETRY_COUNT times after CF_DELAY_TIME, so the longest wait before the response goes
     * out anyway is 14000 + 5000 = 19000 ms.
     */
    private static final int CF_DELAY_TIME = 5000;
    private static final int CF_FIRSTTIME_DELAY_TIME = 14000;
    private static final int CF_MAX_RETRY_COUNT = 1;
    /**
     * Main-looper handler that holds the pending delayed response. For each new result its queued
     * callbacks are removed before it is replaced, so only the latest result is answered.
     */
    private Handler cfDelayResponseSender = null;

    @Override
    public void onCreate() {
        // The base class runs first; then the login-state observer and the roaming network
        // callback are registered, and onDestroy removes both.
        super.onCreate();

        registerTShareLoginContentObserver(true);
        registerRoamingStateObserver();
    }

    @Override
    public void onDataAvailable(String deviceId, String msgID, String id, JSONObject root) {
        // Tests msgID against each registered id in turn. An id that matches none is ignored and
        // gets no reply. msgID must be non-null because equals is called on it.
        Log.d(TAG, "onDataAvailable() starts... " + "msgId : " + msgID);

        if (msgID.equals(HMMessage.MGR_SETTING_CALL_FORWARDING_REQ.getMsgId())) {
            handleCallForwardRequest(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_REQ.getMsgId())) {
            handleCallForwardStatusRequest(deviceId);
        } else if (msgID.equals(HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ.getMsgId())) {
            handleSettingFwdPhoneToGearRequest(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ.getMsgId())) {
            handleWearableCfwdInfoRequest(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ.getMsgId())) {
            HandleSetPrimaryReqMessage(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES.getMsgId())) {
            HandleSetPrimaryResMessage(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ.getMsgId())) {
            handleAutoCFDValueRequest(root, deviceId);
        } else if (msgID.equals(HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ.getMsgId())) {
            handleCallForwardAgreeRequest(deviceId);
        } else if (msgID.equals(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            handleWearableConnected(deviceId);
        } else if (msgID.equals(HMMessage.MGR_NUMBERSYNC_REGISTER_RES.getMsgId())) {
            handleNumberSyncRegister(deviceId, root);
        } else if (msgID.equals(HMMessage.MGR_NUMBERSYNC_STATE_RES.getMsgId())) {
            handleNumberSyncState(deviceId, root);
        } else if (msgID.equals(HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ.getMsgId())) {
            handleNumberSyncPostSetup(deviceId, root);
        } else if (msgID.equals(HMMessage.MGR_NUMBERSYNC_REGISTER_RESULT_REQ.getMsgId())) {
            handleNumberSyncResult(deviceId, root);
        } else if (msgID.equals(HMMessage.MGR_NUMBERSYNC_READY_REQ.getMsgId())) {
            handleNumberSyncReady(deviceId);
        } else if (msgID.equals(HMMessage.MGR_GEAR_MODEM_STATE_REQ.getMsgId())) {
            handleGearModemResult(deviceId, root);
        } else if (msgID.equals(HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND.getMsgId())) {
            handleShowCallforwardingMenu(deviceId, root);
        }
    }

    @Override
    public void onWearableConnected(String deviceId) {
        // Nothing to do now.
    }

    @Override
    public void onWearableDisconnected(String deviceId, int error) {
        // Stops the auto-disable helper only when the host supports "support.callforward" and the
        // wearable supports "voicecall". handleWearableConnected uses the same pair of checks
        // before it starts the helper.
        if (StatusUtils.isSupportFeatureHost(deviceId, "support.callforward")
                && StatusUtils.isSupportFeatureWearable(deviceId, "voicecall")) {
            AutoDisableHelper.getInstance().stop();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate; the observer is removed by identity through
        // the same final field.
        registerTShareLoginContentObserver(false);
        unRegisterRoamingStateObserver();
    }

    /**
     * forward_state 1 means activate and any other value deactivate. Mode precedence: type "auto"
     * always goes through doCheckAutoCF, type "manual" always takes the manual path, and any other
     * type goes auto only when auto forwarding is both supported and checked for the device.
     */
    private void handleCallForwardRequest(JSONObject root, String deviceID) {
        Log.d(TAG, "handleCallForwardRequest()");
        HMMessage msg = HMMessage.MGR_SETTING_CALL_FORWARDING_REQ;
        boolean activate;
        // The cast and intValue throw if fromJSON returns null or a non-Integer for forward_state,
        // so the request is dropped without a reply.
        int value = ((Integer) fromJSON(msg, root, "forward_state")).intValue();
        String number = (String) fromJSON(msg, root, "phone_number");
        String type = (String) fromJSON(msg, root, "type");
        printPhoneNumber(TAG, "phoneNumber, register = " + value, number);

        if ("auto".equals(type)) {
            Log.d(TAG, "Auto mode start by json");
            activate = false;
            if (value == 1) {
                activate = true;
            }
            doCheckAutoCF(deviceID, activate);
            return;
        }
        if (!"manual".equals(type)
                && CallforwardingUtil.isSupportedAutoCallforward(HMApplication.getAppContext(), deviceID)
                && CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceID)) {
            Log.d(TAG, "Auto mode start");
            activate = false;
            if (value == 1) {
                activate = true;
            }
            doCheckAutoCF(deviceID, activate);
            return;
        }

        // callNum stays empty unless value is 1. Throughout this class an empty number is what is
        // passed for deactivation, and a phone number for activation.
        String callNum = "";
        Log.d(TAG, "manual mode start");
        // On dual-SIM models selected_sim picks the slot: 1 uses SLOT1, 2 uses SLOT2, and any
        // other value uses the constructor without a SimState. Single-SIM models never read
        // selected_sim.
        if (MultiSimCallForwardManager.isDualModel()) {
            int selectedSim = ((Integer) fromJSON(msg, root, "selected_sim")).intValue();
            Log.d(TAG, "selectedSIM = " + selectedSim);

            if (selectedSim == 1) {
                if (value == 1) {
                    callNum = number;
                }
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        mCallForwardListener, SimState.SLOT1).startsetCallForwarding(callNum);
            } else if (selectedSim == 2) {
                if (value == 1) {
                    callNum = number;
                }
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        mCallForwardListener, SimState.SLOT2).startsetCallForwarding(callNum);
            } else {
                if (value == 1) {
                    callNum = number;
                }
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        mCallForwardListener).startsetCallForwarding(callNum);
            }
        } else {
            if (value == 1) {
                callNum = number;
            }
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    mCallForwardListener).startsetCallForwarding(callNum);
        }

        // Only the manual path reaches this line; both auto branches return earlier. The timestamp
        // is written again when the response is sent.
        setCurTime(deviceID);
    }

    /**
     * Stores the current epoch milliseconds as a decimal string under "time" in the device's
     * "PrefSettings" preference file.
     */
    private void setCurTime(String deviceID) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                "PrefSettings", "time", timestamp);
    }

    /**
     * Auto mode needs an SCS connection. Without it no manager is created, and the listener's
     * error path runs at once with reason 1, which ends in a delayed failure response to the
     * wearable. With it, activation forwards to the stored wearable number and deactivation passes
     * an empty number.
     */
    private void doCheckAutoCF(String deviceID, boolean activate) {
        boolean isSCSConnected = ICHostManager.getInstance().isSCSConnection(deviceID);
        Log.d(TAG, "doCheckAutoCF() - activate : " + activate + ", isSCSConnected: " + isSCSConnected);
        if (isSCSConnected) {
            String callNum = "";
            if (activate) {
                callNum = CallforwardingUtil.getWearableNumber(deviceID);
            }
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    mCallForwardListener).startsetCallForwarding(callNum);
        } else {
            mCallForwardListener.onSetCallForwardError(deviceID, activate, 1);
        }
    }

    private void handleCallForwardStatusRequest(String deviceID) {
        Log.d(TAG, "handleCallForwardStatusRequest()");
        // The current settings come back through onGetCallForwardSuccess or onGetCallForwardError
        // on mCallForwardListener.
        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                mCallForwardListener).startgetCallForwarding();
    }

    /**
     * Passes the fwdphonetogear string and the device id to HMSetupHandler as message 4019, then
     * acknowledges at once. The acknowledgment does not wait for the handler to act.
     */
    private void handleSettingFwdPhoneToGearRequest(JSONObject root, String deviceID) {
        Log.d(TAG, "handleSettingFwdPhoneToGearRequest()");
        String fwdphonetogear = (String) fromJSON(
                HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ, root, "fwdphonetogear");
        Log.d(TAG, "fwdPhoneToGear = " + fwdphonetogear);
        Bundle data = new Bundle();
        data.putString("callForwarding", fwdphonetogear);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4019);

        data.putString("deviceId", deviceID);
        msg.setData(data);
        msg.sendToTarget();

        JSONObject json = toJSON(HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    private void handleWearableCfwdInfoRequest(JSONObject root,
            String deviceId) {
        Log.d(TAG, "handleWearableCfwdInfoRequest()");
        HMMessage msg = HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ;

        String wearableMcc = (String) fromJSON(msg, root, "wearableMcc");
        String wearableMnc = (String) fromJSON(msg, root, "wearableMnc");
        // simChanged is compared with equals("true"), so the field must be the string "true" to
        // count. A null from fromJSON would throw here before any reply is sent.
        boolean wearableSimChanged = fromJSON(msg, root, "simChanged").equals("true");
        Log.d(TAG, "Request from WMS : wearableMCC = " + wearableMcc + ", wearableMNC = "
                + wearableMnc + ", wearableSimChanged = " + wearableSimChanged);

        // A SIM change resets stored state first. Multi-SIM is turned off if it was on, both SIM
        // forwarding states become -1, and auto forwarding is turned off on the wearable and
        // locally.
        if (wearableSimChanged) {
            CFJSONReceiver.getInstance().handleReset(deviceId);
        }

        // Defaults sent when the parser has no matching entry: supported, type "SS", option
        // "unconditional", and empty set and disable numbers.
        Boolean cfwdSupport = true;
        String cfwdType = "SS";
        String cfwdOption = "unconditional";
        String cfwdSetNum = "";
        String cfwdDisableNum = "";

        CallForwardParser parser = CallForwardParser.getInstance();
        // Looks up the carrier entry by the wearable's MCC and MNC, not the phone's, so the reply
        // describes the network the wearable uses.
        CallForwardSetup callForwardSetup = parser.parseCallForwardSetupInfo(
                parser.getInputStreamCF(), wearableMcc, wearableMnc);
        if (callForwardSetup != null) {
            cfwdSupport = callForwardSetup.getCfSupport();
            cfwdType = callForwardSetup.getCfType();
            cfwdOption = callForwardSetup.getCarrierReq();
            cfwdSetNum = callForwardSetup.getFwdNum();
            cfwdDisableNum = callForwardSetup.getDisableNum();
            Log.d(TAG, "cfwdSupport=" + cfwdSupport + ", cfwdType=" + cfwdType
                    + ", cfwdOption=" + cfwdOption + ", cfwdSetNum=" + cfwdSetNum
                    + ", cfwdDisableNum=" + cfwdDisableNum);
        } else {
            Log.d(TAG, "callForwardSetup is null. default set");
        }

        JSONObject json = toJSON(HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_RES, deviceId,
                cfwdSupport, cfwdType, cfwdOption, cfwdSetNum, cfwdDisableNum);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Skipped entirely, including the preference write, when the connection type is "Unknown
     * Type". Otherwise the multi-SIM value is recorded locally before it is sent.
     */
    public void sendJsonMultiSimValueReqMessage(String multiSimValue, String deviceID) {
        // This message is not for gear in disconnected state.
        String connectType = ICHostManager.getInstance().getStringConnectedType(deviceID);
        if ("Unknown Type".equalsIgnoreCase(connectType)) {
            Log.d(TAG, "sendJsonMultiSimValueReqMessage() disconnected state skip sending connectType = "
                    + connectType);
            return;
        }

        StatusUtils.setMultiSimChecked(HMApplication.getAppContext(), deviceID, multiSimValue);
        // multiSimCategory comes from SIM 1's parsed setup. A missing setup or empty text gives 0;
        // otherwise the text is parsed, for example "4" becomes 4, and non-numeric text throws
        // NumberFormatException.
        int multiSimCategory;
        CallForwardSetup setup = CallForwardParser.getInstance().getCallForwardSetupSim1();
        String strVal = null;
        if (setup != null) {
            strVal = setup.getMultiSimCategory();
        }
        if (TextUtils.isEmpty(strVal)) {
            multiSimCategory = 0;
        } else {
            multiSimCategory = Integer.parseInt(strVal);
        }
        // Boolean.parseBoolean is true only for "true" in any case; null or any other text sends
        // false.
        JSONObject json = toJSON(HMMessage.MGR_SETTING_CFWD_MULTISIM_REQ, deviceID,
                Boolean.valueOf(Boolean.parseBoolean(multiSimValue)),
                Integer.valueOf(multiSimCategory));

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * state[0] equal to 0 selects SIM 1's setup and any other value selects SIM 2's. Either getter
     * may return null, which callers must handle.
     */
    private CallForwardSetup getCallForwardSetup(int[] state) {
        if (state[0] == 0) {
            return CallForwardParser.getInstance().getCallForwardSetupSim1();
        }
        return CallForwardParser.getInstance().getCallForwardSetupSim2();
    }

    /**
     * Builds the message, stores the same value as the local auto-forward checked flag, then sends
     * it, so local and wearable state are set together.
     */
    public void sendJsonAutoCFDValueReqMessage(String autoCFDValue, String deviceID) {
        JSONObject json = toJSON(HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ, deviceID,
                autoCFDValue);

        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceID,
                autoCFDValue);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Set when an auto-forwarding change has started a forwarding operation over SCS. The
     * auto-forward reply is then held back until that operation's result is sent, and replyAutoCF
     * clears the flag.
     */
    private boolean replyCFResponseLater = false;
    /**
     * Sends at once; the delay comes from the Runnables that call it. The order is the forwarding
     * result first, then any held-back auto-forward reply, then message 4029 to HMSetupHandler.
     */
    private void sendCFResponseAfterDelay(final int[] state, final boolean activate,
            final String deviceID, final int reason) {
        sendCallForwardResponse(state, activate ? 1 : 0, deviceID, reason);

        Log.d(TAG, "sendCFResponseAfterDelay replyCFResponseLater [" + replyCFResponseLater + "]");
        if (replyCFResponseLater) {
            replyAutoCF(deviceID);
        }

        sendFinishCFMessageToApp();
    }

    /**
     * Takes one of two paths by the multi-SIM checked flag. When it is off, the result is sent
     * from a main-looper Runnable after a connection check. When it is on, a set-primary response
     * with "gear" for activation or "mobile" for deactivation is sent at once. Either way a
     * deactivation also broadcasts the hide action right away, before any delayed response.
     */
    private void handleSetCallForwardSuccess(final String deviceID, final boolean activate,
            final int[] state) {
        boolean multiSimStatus = StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID);
        boolean isBTConnected = ICHostManager.getInstance().isBTConnection(deviceID);
        Log.d(TAG, "onSetCallForwardSuccess multiSimStatus [" + multiSimStatus + "]");

        if (!multiSimStatus) {
            // 14000 ms when Bluetooth is not connected, 0 ms when it is, so the first check runs
            // on the next main-loop turn.
            int delayTime = CF_FIRSTTIME_DELAY_TIME;
            if (isBTConnected) {
                delayTime = 0;
            }

            // Cancels any response still queued from an earlier result. Without this, the older
            // Runnable could send a stale response after or alongside the new one.
            if (cfDelayResponseSender != null) {
                cfDelayResponseSender.removeCallbacksAndMessages(null);
            }

            cfDelayResponseSender = new Handler(Looper.getMainLooper());
            cfDelayResponseSender.postDelayed(new Runnable() {
                // Each Runnable keeps its own retry count, and reposting this same instance keeps
                // the count.
                private int retry = 0;

                @Override
                public void run() {
                    boolean isConnected = false;
                    // isConnected stays false if the host manager throws, so an exception is
                    // treated like a disconnected wearable.
                    try {
                        isConnected = IUHostManager.getInstance().isConnected(deviceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reason 0 marks success. Once the response is sent, the remaining callbacks
                    // on this handler are removed.
                    if (isConnected) {
                        Log.d(TAG, "onSetCallForwardSuccess, Connected to Gear, retry ["
                                + retry + "]");
                        sendCFResponseAfterDelay(state, activate, deviceID, 0);
                        if (cfDelayResponseSender != null) {
                            cfDelayResponseSender.removeCallbacksAndMessages(null);
                        }
                    } else {
                        Log.d(TAG, "onSetCallForwardSuccess, not connected to Gear,"
                                + " let's try one more time, retry [" + retry + "]");
                        // With CF_MAX_RETRY_COUNT 1: on the first run while disconnected, retry 0
                        // < 1, so it reposts after 5000 ms and retry becomes 1. The second run
                        // sends the response even if still disconnected, so each Runnable replies
                        // once unless a newer result cancels it.
                        if (retry < CF_MAX_RETRY_COUNT) {
                            cfDelayResponseSender.postDelayed(this, CF_DELAY_TIME);
                            retry++;
                        } else {
                            sendCFResponseAfterDelay(state, activate, deviceID, 0);
                        }
                    }
                }
            }, delayTime);
        } else {
            sendSetPrimaryResMessage(deviceID, activate ? "gear" : "mobile", true);
            sendFinishCFMessageToApp();
        }
        if (!activate) {
            Log.d(TAG, "send " + INTENT_CF_HIDE_NORMAL_ACTION);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(),
                    new Intent(INTENT_CF_HIDE_NORMAL_ACTION));
        }
    }

    /**
     * Mirrors the success path, with four differences. It delays only when Bluetooth is not
     * connected, which gives the same timings. It reports state {1,1} with the failure reason
     * instead of the caller's state. It sends a failed set-primary response in multi-SIM mode, and
     * it never broadcasts the hide action.
     */
    private void handleSetCallForwardError(final String deviceID, final boolean activate, final int reason) {
        boolean multiSimStatus = StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID);
        boolean isBTConnected = ICHostManager.getInstance().isBTConnection(deviceID);
        Log.d(TAG, "onSetCallForwardError multiSimStatus [" + multiSimStatus
                + "], reason [" + reason + "]");

        if (!multiSimStatus) {
            int delayTime = 0;
            if (!isBTConnected) {
                delayTime = CF_FIRSTTIME_DELAY_TIME;
            }
            if (cfDelayResponseSender != null) {
                cfDelayResponseSender.removeCallbacksAndMessages(null);
            }
            cfDelayResponseSender = new Handler(Looper.getMainLooper());
            cfDelayResponseSender.postDelayed(new Runnable() {
                private int retry = 0;

                @Override
                public void run() {
                    boolean isConnected = false;
                    try {
                        isConnected = IUHostManager.getInstance().isConnected(deviceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isConnected) {
                        Log.d(TAG, "onSetCallForwardError, Connected to Gear, retry [" + retry + "]");
                        // The failure response always carries {1,1} for both SIM slots, whatever
                        // state the operation had reached.
                        sendCFResponseAfterDelay(new int[] { 1, 1 }, activate, deviceID, reason);
                        if (cfDelayResponseSender != null) {
                            cfDelayResponseSender.removeCallbacksAndMessages(null);
                        }
                    } else {
                        Log.d(TAG, "onSetCallForwardError, not connected to Gear,"
                                + " let's try one more time, retry [" + retry + "]");
                        if (retry < CF_MAX_RETRY_COUNT) {
                            cfDelayResponseSender.postDelayed(this, CF_DELAY_TIME);
                            retry++;
                        } else {
                            sendCFResponseAfterDelay(new int[] { 1, 1 }, activate, deviceID, reason);
                        }
                    }
                }
            }, delayTime);
        } else {
            sendSetPrimaryResMessage(deviceID, activate ? "gear" : "mobile", false);
            sendFinishCFMessageToApp();
        }
    }

    private void handleGetCallForwardSuccess(String deviceID, String number, int[] state) {
        // The app is told that reading finished (message 4036) before the status goes to the
        // wearable.
        sendFinishReadingSettingsCFMessageToApp();
        sendCallForwardStatusResponse(state, number, deviceID);
    }

    private void handleGetCallForwardError(String deviceID) {
        sendFinishReadingSettingsCFMessageToApp();
        // A failed read is reported with state {1,1} and an empty number.
        sendCallForwardStatusResponse(new int[] { 1, 1 }, "", deviceID);
    }

    private void sendCallForwardResponse(int[] state, int activateState, String deviceID, int reason) {
        // The S011 log entry is "Success" only for reason 0. Any other reason, including the 1
        // used for progress and missing SCS, logs "Failure".
        LoggerUtil.insertLog(HMApplication.getAppContext(), "S011", reason == 0 ? "Success" : "Failure");
        long timestamp = System.currentTimeMillis();

        String time = Long.toString(timestamp);

        // state must hold at least two elements. The message also carries the current time in
        // milliseconds, both stored SIM forwarding states and the reason.
        JSONObject json = toJSON(HMMessage.MGR_SETTING_CALL_FORWARDING_RES, deviceID, state[0],
                state[1], activateState, time,
                StatusUtils.getCallForwardingStateSim1(HMApplication.getAppContext(), deviceID),
                StatusUtils.getCallForwardingStateSim2(HMApplication.getAppContext(), deviceID), reason);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());

        // The preference timestamp uses its own currentTimeMillis call, so it can differ slightly
        // from the time just sent.
        setCurTime(deviceID);
    }

    private void sendCallForwardStatusResponse(int[] state, String number, String deviceID) {
        JSONObject json = toJSON(HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_RES, deviceID,
                state[0], state[1], number,
                StatusUtils.getCallForwardingStateSim1(HMApplication.getAppContext(), deviceID),
                StatusUtils.getCallForwardingStateSim2(HMApplication.getAppContext(), deviceID));

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Stores the new auto value and tells HMSetupHandler with message 4037. With an SCS connection
     * it starts forwarding, using the wearable number when the value is "true" in any case and an
     * empty number otherwise, and holds the reply until that result is sent. Without SCS it
     * replies at once.
     */
    private void handleAutoCFDValueRequest(JSONObject root, String deviceID) {
        Log.d(TAG, "handleAutoCFDValueRequest()");
        // Cleared first so that a flag left by an earlier request cannot hold back this reply.
        replyCFResponseLater = false;
        String isAutoCallForward = (String) fromJSON(HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ, root, "isautocallforward");

        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceID, isAutoCallForward);

        Bundle data = new Bundle();
        data.putString("autocfd", isAutoCallForward);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4037);

        data.putString("deviceId", deviceID);
        msg.setData(data);
        msg.sendToTarget();

        if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
            replyCFResponseLater = true;
            String callNum = "";

            if ("true".equalsIgnoreCase(isAutoCallForward)) {
                callNum = CallforwardingUtil.getWearableNumber(deviceID);
            }
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    mCallForwardListener).startsetCallForwarding(callNum);
        }
        Log.d(TAG, "replyCFResponseLater [" + replyCFResponseLater + "]");
        if (!replyCFResponseLater) {
            replyAutoCF(deviceID);
        }
    }

    /**
     * Sends the empty auto-forward response and clears the flag, so the response goes out once per
     * request.
     */
    private void replyAutoCF(String deviceID) {
        JSONObject json = toJSON(HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());

        replyCFResponseLater = false;
    }

    /**
     * Message 4029 is the same code wearableRequestCallForwardListener posts on progress.
     */
    private void sendFinishCFMessageToApp() {
        Message msg = HMSetupHandler.getInstance().obtainMessage(4029);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Message 4036 is posted before every status response, on both the success and error paths.
     */
    private void sendFinishReadingSettingsCFMessageToApp() {
        Message msg = HMSetupHandler.getInstance().obtainMessage(4036);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Asks the wearable to take the forwarding role, with state "gear".
     */
    public void sendJsonCallforwardingSetPrimaryReqMessage(String deviceID) {
        Log.d(TAG, "sendJsonCallforwardingSetPrimaryReqMessage");
        JSONObject json = toJSON(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ, "gear", deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Auto mode takes precedence and uses the wearable number through doCheckAutoCF. Otherwise a
     * state of "gear" in any case passes the literal string "gear" to startsetCallForwarding, and
     * any other state passes an empty string.
     */
    private void HandleSetPrimaryReqMessage(JSONObject root, String deviceID) {
        Log.d(TAG, "HandleSetPrimaryReqMessage");
        String tshare_cfd_state = (String) fromJSON(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ, root, "tshare_cfd_state");

        if (CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceID)) {
            Log.d(TAG, "handleCallForwardRequest() Auto mode start");
            doCheckAutoCF(deviceID, "gear".equalsIgnoreCase(tshare_cfd_state));
        } else if ("gear".equalsIgnoreCase(tshare_cfd_state)) {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    mCallForwardListener).startsetCallForwarding("gear");
        } else {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    mCallForwardListener).startsetCallForwarding("");
        }
    }

    /**
     * Only a "success" result changes stored state. When the carrier check in StatusUtils passes,
     * SIM 1 becomes 1 for "gear" and 0 otherwise, the choice is broadcast, and a wear on/off
     * response is sent. For other carriers SIM 1 becomes 1 whatever tshare_cfd_state is. Message
     * 4029 is posted whatever the result.
     */
    private void HandleSetPrimaryResMessage(JSONObject root, String deviceID) {
        Log.d(TAG, "HandleSetPrimaryResMessage [" + root + "]");
        HMMessage msg = HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES;
        String result = (String) fromJSON(msg, root, "result");
        String tshare_cfd_state = (String) fromJSON(msg, root, "tshare_cfd_state");

        Log.d(TAG, "HandleSetPrimaryResMessage, result [" + result + "]");
        if ("success".equalsIgnoreCase(result)) {
            if (StatusUtils.isSKTCarrier()) {
                if ("gear".equalsIgnoreCase(tshare_cfd_state)) {
                    StatusUtils.updateCallForwardingStateSim1(deviceID, 1);
                } else {
                    StatusUtils.updateCallForwardingStateSim1(deviceID, 0);
                }
                updatestateTShare(tshare_cfd_state);

                JSONObject json = toJSON(HMMessage.MGR_GEAR_WEAR_ONOFF_RES, deviceID, "success");
                JSONSender.getInstance().sendNotSecureMessage(json.toString());
            } else {
                StatusUtils.updateCallForwardingStateSim1(deviceID, 1);
            }
        }
        sendFinishCFMessageToApp();
    }

    /**
     * A false result sends "failed" and leaves SIM 1's stored state as it was. A true result sets
     * it first, 1 for "gear" and 0 otherwise, then sends, and finally releases a held-back
     * auto-forward reply.
     */
    public void sendSetPrimaryResMessage(String deviceID, String tshare_cfd_state, boolean result) {
        String resultVal = "success";

        if (!result) {
            resultVal = "failed";
        }
        JSONObject json = toJSON(HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES, resultVal,
                tshare_cfd_state, deviceID);

        if (result) {
            if ("gear".equalsIgnoreCase(tshare_cfd_state)) {
                StatusUtils.updateCallForwardingStateSim1(deviceID, 1);
            } else {
                StatusUtils.updateCallForwardingStateSim1(deviceID, 0);
            }
        }
        JSONSender.getInstance().sendNotSecureMessage(json.toString());

        if (replyCFResponseLater) {
            replyAutoCF(deviceID);
        }
    }

    /**
     * Sent with a receiver permission, so only apps holding
     * "com.sk.vas.tshare.permission.SELECT_DIVICE" receive the selected device.
     */
    private void updatestateTShare(String selectdevice) {
        Log.d(TAG, "updatestateTShare() selectdevice = " + selectdevice);
        Intent intent = new Intent();
        intent.putExtra("select", selectdevice);
        intent.setAction("com.android.gear.tshare.forward.update");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent,
                "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }

    /**
     * Acts on the connected device of type "Gear". It turns auto forwarding off on the wearable
     * and locally, then asks the manager to disable forwarding and report through
     * mCallForwardListener.
     */
    public void handleSASignout() {
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        sendJsonAutoCFDValueReqMessage("false", deviceID);
        MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(
                HMApplication.getAppContext(), deviceID, mCallForwardListener);
    }

    private void handleReset(String deviceID) {
        // Multi-SIM is turned off first, and only if it was on, so no message goes to a wearable
        // that never enabled it.
        if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
            sendJsonMultiSimValueReqMessage("false", deviceID);
        }

        // Both SIM forwarding states are set to -1, a value distinct from the 0 and 1 written
        // elsewhere in this class.
        StatusUtils.updateCallForwardingStateSim1(deviceID, -1);
        StatusUtils.updateCallForwardingStateSim2(deviceID, -1);

        sendJsonAutoCFDValueReqMessage("false", deviceID);
    }

    /**
     * Runs only when the host supports "support.callforward" and the wearable supports
     * "voicecall". It refreshes stored SIM facts, syncs multi-SIM with the login setting,
     * refreshes the wearable number, and applies auto forwarding when connected over Bluetooth.
     */
    public void handleWearableConnected(String deviceID) {
        if (StatusUtils.isSupportFeatureHost(deviceID, "support.callforward")
                && StatusUtils.isSupportFeatureWearable(deviceID, "voicecall")) {
            Log.d(TAG, "handleWearableConnected() - Call forwarding is supported.");
            // clear() runs before the dual-model flag and both phone types are read and stored in
            // the device's preferences.
            MultiSimCallForwardManager.clear();
            StatusUtils.updateDualModelPref(deviceID, MultiSimCallForwardManager.isDualModel());
            StatusUtils.updatePhoneTypeSim1Pref(deviceID,
                    MultiSimCallForwardManager.getPhoneTypeSim1());
            StatusUtils.updatePhoneTypeSim2Pref(deviceID,
                    MultiSimCallForwardManager.getPhoneTypeSim2());

            // When the carrier check passes, the multi-SIM flag follows the tshare_login_state
            // setting (default 0). A value of 1 with the checked package not installed resets the
            // setting to 0. A value of 1 with the package installed turns multi-SIM on if it was
            // off. Any other value turns it off if it was on.
            if (StatusUtils.isSKTCarrier()) {
                int TShareLoginState = 0;
                // API 23 and later use the app's own Settings provider wrapper; older releases use
                // android.provider.Settings.System directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    TShareLoginState = Settings.System.getInt(HMApplication.getAppContext(),
                            "tshare_login_state", 0);
                } else {
                    TShareLoginState = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                            "tshare_login_state", 0);
                }

                Log.d(TAG, "SKT loginstate = " + TShareLoginState + " isMultiSimChecked =  "
                        + StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID));
                if (TShareLoginState == 1) {
                    if (!SharedCommonUtils.isInstalledApplication(
                            HMApplication.getAppContext(), "com.sk.vas.tshare")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            Settings.System.putInt(HMApplication.getAppContext(),
                                    "tshare_login_state", 0);
                        } else {
                            android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                                    "tshare_login_state", 0);
                        }
                    } else if (!StatusUtils.isMultiSimChecked(HMApplication.getAppContext(),
                            deviceID)) {
                        sendJsonMultiSimValueReqMessage("true", deviceID);
                    }
                } else if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(),
                        deviceID)) {
                    sendJsonMultiSimValueReqMessage("false", deviceID);
                }
            }

            // The wearable number is refreshed before the auto-disable helper is stopped, and the
            // helper may be started again below.
            updateWearableNumber(deviceID);
            AutoDisableHelper.getInstance().stop();

            String isSupportAutoCallforward = StatusUtils.getSupportAutoCallforward(HMApplication.getAppContext(), deviceID);
            // The remaining steps run only over Bluetooth. If auto forwarding is both supported
            // (the string "true") and checked, forwarding is disabled through
            // doDisableCallForwardingModemIsOff and the auto-disable helper is restarted with
            // mCallForwardListener.
            if (ICHostManager.getInstance().isBTConnection(deviceID)) {
                boolean isCheckedAutoCallForward = CallforwardingUtil.isCheckedAutoCallForward(
                        HMApplication.getAppContext(), deviceID);
                if ("true".equalsIgnoreCase(isSupportAutoCallforward)
                        && isCheckedAutoCallForward) {
                    MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(
                            HMApplication.getAppContext(), deviceID, mCallForwardListener);
                    AutoDisableHelper.getInstance().start(HMApplication.getAppContext(),
                            deviceID, mCallForwardListener);
                }

                if (StatusUtils.isSKTCarrier()) {
                    CallForwardSetup setUp = CallForwardParser.getInstance().getCallForwardSetupSim1();
                    // When the carrier check passes, auto and multi-SIM are both checked, and SIM
                    // 1's category is "4", forwarding is also cleared with an empty number.
                    if (isCheckedAutoCallForward
                            && StatusUtils.isMultiSimChecked(HMApplication.getAppContext(),
                                    deviceID)
                            && (setUp != null)
                            && ("4".equalsIgnoreCase(setUp.getMultiSimCategory()))) {
                        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                                mCallForwardListener).startsetCallForwarding("");
                    }
                }
            }
        } else {
            Log.d(TAG, "handleWearableConnected() - Call forwarding NOT supported.");
        }
    }

    /**
     * Keeps two preferences, the current wearable number and an init number, against the XML
     * number N. If current is empty, both become N. If current is set but init is empty, init
     * becomes N. If both are set and N is non-null and differs from init (ignoring case), both
     * become N. Otherwise nothing changes.
     */
    private void updateWearableNumber(String deviceID) {
        String WearablePhoneNumberPref = PrefUtils.getPreferenceWithFilename(
                HMApplication.getAppContext(), deviceID,
                "gear_number_pref", "wearable_phoneNumber_pref");
        String number = StatusUtils.gearWearableNumberFromXML(deviceID);

        if ((WearablePhoneNumberPref == null) || (TextUtils.isEmpty(WearablePhoneNumberPref))) {
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                    "gear_number_pref", "wearable_phoneNumber_pref", number);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                    "gear_number_pref", "wearable_phoneNumber_init_pref", number);
        } else {
            String WearablePhoneNumberInitPref = PrefUtils.getPreferenceWithFilename(
                    HMApplication.getAppContext(), deviceID,
                    "gear_number_pref", "wearable_phoneNumber_init_pref");
            if ((WearablePhoneNumberInitPref == null)
                    || (TextUtils.isEmpty(WearablePhoneNumberInitPref))) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                        "gear_number_pref", "wearable_phoneNumber_init_pref", number);
            } else if ((number != null)
                    && (!number.equalsIgnoreCase(WearablePhoneNumberInitPref))) {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                        "gear_number_pref", "wearable_phoneNumber_pref", number);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                        "gear_number_pref", "wearable_phoneNumber_init_pref", number);
            }
        }
    }

    /**
     * Records the agreement locally as "true" before sending it, so the flag is set even if the
     * send fails.
     */
    public void sendJsonCallForwardAgreeReqMessage(String deviceId) {
        JSONObject json = toJSON(HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ, deviceId,
                "success");

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "gear_number_pref", "callforward_agree_pref", "true");

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Records the agreement coming from the wearable and acknowledges it with an empty response.
     */
    private void handleCallForwardAgreeRequest(String deviceId) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "gear_number_pref", "callforward_agree_pref", "true");

        JSONObject json = toJSON(HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_RES, deviceId);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Has no handler, so onChange runs on the thread that delivers the notification. It reads
     * tshare_login_state (default 0) for the connected "Gear" device. A value of 0 turns multi-SIM
     * off if on and turns auto forwarding off. A value of 1 turns multi-SIM on. Other values only
     * log.
     */
    private final ContentObserver TShareLoginContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "TShareLoginContentObserver :: onChange = " + selfChange);

            int TShareLoginState = 0;
            if (Build.VERSION.SDK_INT >= 23) {
                TShareLoginState = Settings.System.getInt(HMApplication.getAppContext(),
                        "tshare_login_state", 0);
            } else {
                TShareLoginState = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(),
                        "tshare_login_state", 0);
            }

            Log.d(TAG, "TShareLogin : " + TShareLoginState);
            String deviceID = WearableDeviceFactory.getInstance()
                    .getConnectedDeviceIdByType("Gear");
            if (TShareLoginState == 0) {
                if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
                    Log.d(TAG, "isMultiSimChecked() : true");
                    sendJsonMultiSimValueReqMessage("false", deviceID);
                }
                sendJsonAutoCFDValueReqMessage("false", deviceID);
            } else if (TShareLoginState == 1) {
                sendJsonMultiSimValueReqMessage("true", deviceID);
            }
            super.onChange(selfChange);
        }
    };

    /**
     * Registers with notifyForDescendants true, or unregisters the same final observer instance.
     * Does nothing when the application context is null.
     */
    private void registerTShareLoginContentObserver(boolean enable) {
        Log.d(TAG, "registerTShareLoginContentObserver, register[" + enable + "]");
        Context ctx = HMApplication.getAppContext();
        if (ctx != null) {
            if (enable) {
                if (Build.VERSION.SDK_INT >= 23) {
                    ctx.getContentResolver().registerContentObserver(
                            Settings.System.getUriFor("tshare_login_state"), true,
                            TShareLoginContentObserver);
                } else {
                    ctx.getContentResolver().registerContentObserver(
                            android.provider.Settings.System.getUriFor("tshare_login_state"), true,
                            TShareLoginContentObserver);
                }
            } else {
                ctx.getContentResolver().unregisterContentObserver(TShareLoginContentObserver);
            }
        }
    }

    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI. A null active network, meaning none, counts as not
     * Wi-Fi. mConnectivityManager must be set before this is called.
     */
    private boolean isWifiConnected() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.getType() == 1) {
            return true;
        }
        return false;
    }

    private ConnectivityManager mConnectivityManager = null;
    private NetworkCallback mNetworkCallback = null;

    /**
     * Registration is skipped while Wi-Fi is the active network and while a callback is already
     * held, so repeated calls register once. A start on Wi-Fi registers nothing until this is
     * called again.
     */
    public void registerRoamingStateObserver() {
        Log.d(TAG, "registerRoamingStateObserver()");
        Context ctx = HMApplication.getAppContext();
        if (ctx == null) {
            Log.e(TAG, "registerRoamingStateObserver() - context is null.");
            return;
        }

        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (isWifiConnected()) {
            Log.d(TAG, "registerRoamingStateObserver() - wifi is connected.");
            return;
        }

        if (mNetworkCallback != null) {
            Log.d(TAG, "registerRoamingStateObserver() - mNetworkCallback is already registerd.");
            return;
        }

        // Ignores the event unless both Bluetooth and SCS connections exist for mDeviceId. Trace
        // with a previous state of false: now roaming with an MCC equal to mRoamingMCC counts as
        // domestic and nothing is stored or sent. A different MCC updates both fields and sends
        // true. Leaving roaming (true to false) always updates and sends, because the MCC test
        // applies only while roaming.
        mNetworkCallback = new NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                boolean isBTConnected = ICHostManager.getInstance().isBTConnection(mDeviceId);
                boolean isSCSConnected = ICHostManager.getInstance().isSCSConnection(mDeviceId);
                if (!isBTConnected || !isSCSConnected) {
                    EsimLog.e(TAG, "checkRoamingState() - watch is not connected");

                    return;
                }

                // This call also seeds mPreRoaming on first use, so the unboxing on the next line
                // has a value.
                boolean isRoaming = getPhoneRoamingState(HMApplication.getAppContext(), mDeviceId);
                Log.i(TAG, "checkRoamingState() - isRoaming : " + isRoaming + ", mPreRoaming : " + String.valueOf(mPreRoaming));
                if (isRoaming == mPreRoaming.booleanValue()) {
                    return;
                }

                String mcc = CallforwardingUtil.getMCCSim1();
                if (isRoaming) {
                    Log.i(TAG, "checkRoamingState() - mRoamingMCC : " + mRoamingMCC + ", mcc : " + mcc);
                    if (TextUtils.equals(mRoamingMCC, mcc)) {
                        Log.i(TAG, "checkRoamingState() - domestic roaming.");

                        return;
                    }
                }

                mRoamingMCC = mcc;
                mPreRoaming = Boolean.valueOf(isRoaming);

                CFJSONReceiver.sendJsonRoamingReqMessage(mDeviceId, mPreRoaming);
            }

            @Override
            public void onLost(Network network) {

                super.onLost(network);
            }
        };
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // A default NetworkRequest, so onAvailable fires for any network that satisfies the
        // default capabilities.
        mConnectivityManager.requestNetwork(builder.build(), mNetworkCallback);
    }

    /**
     * Unregisters only when a callback is held, and clears the field so that
     * registerRoamingStateObserver can register again.
     */
    public void unRegisterRoamingStateObserver() {

        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /**
     * Dual-SIM state codes: 0 and 2 forward to the wearable number on SLOT1 and SLOT2, and 1 and 3
     * clear them. Code 4 forwards without a slot, and 5 or 6 clear without a slot. Any other code
     * does nothing. Single-SIM devices treat only 0 as forward and every other code as clear.
     */
    public void doCallForwarding(String deviceID, int state) {
        boolean isDualSim = MultiSimCallForwardManager.isDualModel();
        Log.d(TAG, "doCallForwarding, deviceID[" + deviceID + "], isDualSim [" + isDualSim + "], data [" + state + "]");
        // Read once, before the switch, even for codes that pass an empty number.
        String wearableNumber = CallforwardingUtil.getWearableNumber(deviceID);

        if (isDualSim) {
            switch (state) {
            case 0:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener, SimState.SLOT1)
                        .startsetCallForwarding(wearableNumber);
                break;
            case 1:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener, SimState.SLOT1).startsetCallForwarding("");
                break;
            case 2:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener, SimState.SLOT2)
                        .startsetCallForwarding(wearableNumber);
                break;
            case 3:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener, SimState.SLOT2).startsetCallForwarding("");
                break;
            case 4:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener).startsetCallForwarding(wearableNumber);
                break;
            case 5:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener).startsetCallForwarding("");
                break;

            case 6:
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                        wearableRequestCallForwardListener).startsetCallForwarding("");
                break;
            default:
                break;
            }
        } else {
            String callNum = "";
            if (state == 0) {
                callNum = wearableNumber;
            }
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    wearableRequestCallForwardListener).startsetCallForwarding(callNum);
        }
    }

    public void doReadCallForwardingSettings(String deviceID) {
        Log.d(TAG, "doReadCallForwardingSettings()");
        // The result comes back through wearableRequestCallForwardListener, which reports to the
        // wearable through the same status handlers.
        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                wearableRequestCallForwardListener).startgetCallForwarding();
    }

    public void sendNumberSyncSetupReq(String deviceId, String state) {
        Log.d(TAG, "sendNumberSyncSetupReq() - state : " + state);

        // Only "true" in any case becomes true; any other string, or null, sends false.
        JSONObject json = toJSON(HMMessage.MGR_NUMBERSYNC_SETUP_REQ, deviceId, Boolean.valueOf(Boolean.parseBoolean(state)));
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * The Boolean is unboxed, so a missing or non-Boolean state throws before anything is stored.
     * The state is saved as a string, posted to HMSetupHandler as message 6012, then passed to
     * IUHostManager.
     */
    private void handleNumberSyncRegister(String deviceId, JSONObject root) {
        boolean state = ((Boolean) fromJSON(HMMessage.MGR_NUMBERSYNC_REGISTER_RES, root, "state"));
        Log.i(TAG, "handleNumberSyncRegister() - state : " + state);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "PrefSettings", "number_sync_register", String.valueOf(state));

        Bundle data = new Bundle();
        Message msg = HMSetupHandler.getInstance().obtainMessage(6012);
        data.putString("deviceId", deviceId);
        data.putBoolean("state", state);
        msg.setData(data);
        HMSetupHandler.getInstance().sendMessage(msg);

        IUHostManager.getInstance().sendNumberSyncRegister(deviceId, state);
    }

    private void handleGearModemResult(String deviceId, JSONObject root) {
        Log.d(TAG, "handleGearModemResult()");
        // The modem state is only stored, as "true" or "false" under "gear_modem_state"; no reply
        // goes to the wearable.
        boolean state = ((Boolean) fromJSON(HMMessage.MGR_GEAR_MODEM_STATE_REQ, root, "state"));

        Log.d(TAG, "state : " + state);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "PrefSettings", "gear_modem_state", String.valueOf(state));
    }

    private void handleNumberSyncState(String deviceId, JSONObject root) {
        boolean state = ((Boolean) fromJSON(HMMessage.MGR_NUMBERSYNC_STATE_RES, root, "state"));
        Log.i(TAG, "handleNumberSyncState() - state : " + state);

        // Turning number sync on forces auto forwarding off first, if it was checked. The state is
        // then stored and passed on.
        checkTurnOffAutoCallforwarding(deviceId, state);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "PrefSettings", "number_sync_state", String.valueOf(state));

        IUHostManager.getInstance().sendNumberSyncOnOff(deviceId, state);
    }

    /**
     * Acts only when isChecked is true and auto forwarding is currently checked; in every other
     * case nothing changes.
     */
    private void checkTurnOffAutoCallforwarding(String deviceId, boolean isChecked) {
        if (isChecked && CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceId)) {
            turnOffAutoCallforwarding(deviceId);
        }
    }

    /**
     * Follows the same steps as handleAutoCFDValueRequest with the value "false", including
     * holding back the reply while SCS forwarding runs. It then also sends the false value to the
     * wearable, which writes the local flag again.
     */
    private void turnOffAutoCallforwarding(String deviceId) {
        Log.d(TAG, "turnOffAutoCallforwarding()");
        replyCFResponseLater = false;
        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceId, "false");

        Bundle data = new Bundle();
        data.putString("autocfd", "false");
        Message msg = HMSetupHandler.getInstance().obtainMessage(4037);

        data.putString("deviceId", deviceId);
        msg.setData(data);
        msg.sendToTarget();

        if (ICHostManager.getInstance().isSCSConnection(deviceId)) {
            replyCFResponseLater = true;
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceId,
                    mCallForwardListener).startsetCallForwarding("");
        }
        Log.d(TAG, "turnOffAutoCallforwarding() - replyCFResponseLater : " + replyCFResponseLater);
        if (!replyCFResponseLater) {
            replyAutoCF(deviceId);
        }

        sendJsonAutoCFDValueReqMessage("false", deviceId);
    }

    /**
     * Falls back to the fixed post-setup address when deeplink is empty or null. The link opens at
     * once only if the keyguard is not locked. Otherwise opening is left to mScreenOnReceiver,
     * which wakeUpScreen registers only when the screen was off. A success reply is sent in every
     * case without waiting.
     */
    private void handleNumberSyncPostSetup(String deviceId, JSONObject root) {
        String deepLink = ((String) fromJSON(HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ, root, "deeplink"));
        Log.i(TAG, "handleNumberSyncPostSetup() - deepLink : " + deepLink);
        if (TextUtils.isEmpty(deepLink) || deepLink.equals("")) {
            deepLink = POST_SETUP_ATT_WEBSITE;
            Log.i(TAG, "handleNumberSyncPostSetup() - deepLink : " + POST_SETUP_ATT_WEBSITE);
        }

        mDeepLink = deepLink;

        wakeUpScreen();
        if (!isKeyLocked()) {
            openNumberSyncBrowser(mDeepLink);
        }
        JSONObject json = toJSON(HMMessage.MGR_NUMBERSYNC_POST_SETUP_RES, deviceId, "success", 0);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Wake lock timeout in milliseconds, so the lock releases itself after 5000 ms.
     */
    private static final int CF_SCREEN_ON_DELAY = 5000;
    /**
     * With the screen on, it only asks for keyguard dismissal. With the screen off, it registers
     * the receiver before acquiring the wake lock, so the receiver is in place when the SCREEN_ON
     * broadcast arrives.
     */
    private static void wakeUpScreen() {
        Log.i(TAG, "wakeUpScreen()");

        PowerManager pm = (PowerManager) HMApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            dismissKeyguard();
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            HMApplication.getAppContext().registerReceiver(mScreenOnReceiver, filter);

            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timed acquire
            // means no explicit release is needed.
            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire(CF_SCREEN_ON_DELAY);
            Log.i(TAG, "wakeLocked. Now calling dismiss()");
        }
    }

    /**
     * Component and selector are cleared so the VIEW intent resolves only by action, the BROWSABLE
     * category and the URI. NEW_TASK is required because the activity starts from the application
     * context.
     */
    private static void openNumberSyncBrowser(String deeplink) {
        Log.i(TAG, "openNumberSyncBrowser()");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        HMApplication.getAppContext().startActivity(intent);
    }

    /**
     * On USER_PRESENT it unregisters itself and opens mDeepLink. On SCREEN_ON it asks for keyguard
     * dismissal; if the keyguard is then unlocked it unregisters, and if still locked it opens
     * mDeepLink and stays registered. Exceptions, such as unregistering a receiver that is not
     * registered, are logged.
     */
    private static final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
            case Intent.ACTION_SCREEN_ON:
                dismissKeyguard();
                try {
                    if (!isKeyLocked()) {
                        HMApplication.getAppContext().unregisterReceiver(this);
                    } else {
                        openNumberSyncBrowser(mDeepLink);
                    }
                    Log.d(TAG, "screeon receiver Unregistered");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                Log.d(TAG, "dismissKeyguard complete");
                try {
                    HMApplication.getAppContext().unregisterReceiver(this);
                    openNumberSyncBrowser(mDeepLink);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            }
        }
    };

    private static boolean isKeyLocked() {
        KeyguardManager km = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Reflects the state at the moment of the call; a dismissal requested just before may not
        // have taken effect yet.
        boolean isLocked = km.isKeyguardLocked();
        Log.d(TAG, "isKeyLocked() - keyguardLocked : " + isLocked);
        return isLocked;
    }

    private static void dismissKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // Delegates to the platform-specific WindowManagerFactory implementation with the system
        // KeyguardManager.
        WindowManagerFactory.get().dismissKeyguard(keyguardManager);
    }

    /**
     * state is true only for the exact string "success". The state and reason go to HMSetupHandler
     * as message 6011, and the wearable always gets a success acknowledgment.
     */
    private void handleNumberSyncResult(String deviceId, JSONObject root) {
        Log.d(TAG, "handleNumberSyncResult()");
        HMMessage msg = HMMessage.MGR_NUMBERSYNC_REGISTER_RESULT_REQ;
        String valueStr = (String) fromJSON(msg, root, "result");
        int reason = ((Integer) fromJSON(msg, root, "reason")).intValue();
        Log.d(TAG, "result : " + valueStr + ", reason : " + reason);

        boolean state = "success".equals(valueStr);
        Log.d(TAG, "state : " + state);
        Bundle data = new Bundle();
        Message msgData = HMSetupHandler.getInstance().obtainMessage(6011);

        data.putString("deviceId", deviceId);
        data.putBoolean("state", state);
        data.putInt("reason", reason);
        msgData.setData(data);
        HMSetupHandler.getInstance().sendMessage(msgData);

        JSONObject json = toJSON(HMMessage.MGR_NUMBERSYNC_REGISTER_RESULT_RES, deviceId, "success", 0);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    private void handleNumberSyncReady(String deviceId) {
        Log.d(TAG, "handleNumberSyncReady()");
        // The popup broadcast is conditional, but the acknowledgment below is always sent.
        if (CallforwardingUtil.isNextNumberSync(deviceId)) {
            Bundle data = new Bundle();
            data.putString("deviceid", deviceId);
            Intent intent = new Intent(INTENT_NUMBERSYNC_READY_ACTION);
            intent.putExtras(data);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
        }
        JSONObject json = toJSON(HMMessage.MGR_NUMBERSYNC_READY_RES, deviceId, "success", 0);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Uses the same mapping as the login observer, but takes the state from the parameter. A value
     * of 0 turns multi-SIM off if on and turns auto forwarding off, 1 turns multi-SIM on, and
     * other values send nothing.
     */
    public void sendLoginStateToGear(int loginState) {
        if (loginState == -1) {
            Settings.System.getInt(HMApplication.getAppContext(),
                    "tshare_login_state", 0);
        }
        Log.d(TAG, "sendLoginStateToGear() - TShareLogin : " + loginState);
        String deviceID = WearableDeviceFactory.getInstance()
                .getConnectedDeviceIdByType("Gear");
        if (loginState == 0) {
            if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
                Log.d(TAG, "isMultiSimChecked() : true");
                sendJsonMultiSimValueReqMessage("false", deviceID);
            }
            sendJsonAutoCFDValueReqMessage("false", deviceID);
        } else if (loginState == 1) {
            sendJsonMultiSimValueReqMessage("true", deviceID);
        }
    }

    public void handleShowCallforwardingMenu(String deviceId, JSONObject root) {
        Log.d(TAG, "handleShowCallforwardingMenu()");
        // value 1 gives true and any other integer false; a missing field throws on unboxing.
        boolean state = ((Integer) fromJSON(HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND, root, "value")).intValue() == 1;
        Log.d(TAG, "state : " + state);
        // A true state turns off auto forwarding if checked, then the same true or false is stored
        // under "call_forwarding_menu_hidden" and message 4046 is posted.
        checkTurnOffAutoCallforwarding(deviceId, state);

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "PrefSettings", "call_forwarding_menu_hidden", state);

        Bundle data = new Bundle();
        Message msg = HMSetupHandler.getInstance().obtainMessage(4046);

        data.putString("deviceId", deviceId);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Also records deviceID in the static mDeviceId for the network callback. On the first call it
     * seeds mPreRoaming and mRoamingMCC; later calls only read the current roaming state.
     */
    public boolean getPhoneRoamingState(Context context, String deviceID) {
        mDeviceId = deviceID;
        TelephonyManager mTelephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Boolean isRoaming = Boolean.valueOf(mTelephoneManager.isNetworkRoaming());
        Log.d(TAG, "getPhoneRoamingState() - isRoaming : " + isRoaming + ", mPreRoaming : " + mPreRoaming);
        if (mPreRoaming == null) {
            mPreRoaming = isRoaming;
            mRoamingMCC = CallforwardingUtil.getMCCSim1();
        }

        return isRoaming;
    }

    /**
     * Static because it is called from the network callback and uses no instance state.
     */
    private static void sendJsonRoamingReqMessage(String deviceId, Boolean isRoaming) {
        Log.d(TAG, "sendJsonRoamingReqMessage()");
        JSONObject json = null;
        json = toJSON(HMMessage.MGR_SETTING_ROAMING_REQ, deviceId, isRoaming);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Gathers phone types, numbers and the dual-model flag from the manager. multiSim is false
     * when SIM 1 has no parsed setup.
     */
    public void sendJsonUpdateSimInfoReqMessage(String deviceID) {
        Log.d(TAG, "sendJsonUpdateSimInfoReqMessage()");

        String phoneTypeSim1 = MultiSimCallForwardManager.getPhoneTypeSim1();
        String phoneTypeSim2 = MultiSimCallForwardManager.getPhoneTypeSim2();
        String phoneNumSim1 = MultiSimCallForwardManager.getPhoneNumberSim1();
        String phoneNumSim2 = MultiSimCallForwardManager.getPhoneNumberSim2();
        boolean dualModel = MultiSimCallForwardManager.isDualModel();

        CallForwardSetup sim1Setup = CallForwardParser.getInstance().getCallForwardSetupSim1();
        boolean multiSim = false;

        if (sim1Setup != null) {
            multiSim = sim1Setup.getMultiSim();
        }

        JSONObject json = toJSON(HMMessage.MGR_UPDATE_SIM_INFO_REQ, deviceID, phoneTypeSim1,
                phoneTypeSim2, phoneNumSim1, phoneNumSim2, dualModel, multiSim);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * Sends the new number to the wearable, then updates only the current-number preference. The
     * init number that updateWearableNumber compares against is left unchanged.
     */
    public void sendChangedWearableNumber(String wearableNumber, String deviceID) {
        printPhoneNumber(TAG, "sendChangedWearableNumber", wearableNumber);
        JSONObject json = toJSON(HMMessage.MGR_WEARABLE_NUMBER_RES, deviceID, wearableNumber);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());

        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                "gear_number_pref", "wearable_phoneNumber_pref", wearableNumber);
    }

}
