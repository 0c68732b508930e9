package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.test.ESimJSONTestSender;
import com.samsung.android.hostmanager.eSimManager.test.EsimTestInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds eSIM messages with JSONUtil and sends each one through JSONSender's not-secure path. The
 * arguments passed to toJSON are positional for each message type, so their order must match what
 * that message expects.
 */
public class ESimJSONSender {
    private static final String TAG = ESimJSONSender.class.getSimpleName();

    /**
     * Protected, so the test sender returned by getInstance() can subclass it.
     */
    protected ESimJSONSender() {}

    /**
     * Holder idiom: the instance is created the first time INSTANCE is read, and class
     * initialisation makes that thread-safe.
     */
    private static class SingleTonHolder {
        public static final ESimJSONSender INSTANCE = new ESimJSONSender();
    }

    /**
     * The test or real sender is chosen on every call, so a change to test mode applies without a
     * restart. The test sender is used only when automatic test mode is on and an operator name is
     * set.
     */
    public static ESimJSONSender getInstance() {
        String mOperator = EsimTestInfo.getInstance().getOperatorName();

        if (EsimUtil.isAutomaticTestModeOn(HMApplication.getAppContext()) && mOperator != null) {
            return ESimJSONTestSender.getInstance();
        } else {
            return SingleTonHolder.INSTANCE;
        }
    }

    /**
     * This is a fun that send a message to check whether service can be shown Es menu or not to App Gear
     */
    public void sendJsonSGCServerReqMessage(String deviceID, int simSlot,
            String hostMCC, String hostMNC) {
        // Takes no device-specific branch; simSlot and the host MCC/MNC are passed through as
        // given.
        EsimLog.d(TAG, "sendJsonSGCServerReqMessage() - simSlot : " + simSlot
                + " / hostMCC : " + hostMCC
                + " / hostMNC : " + hostMNC);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_REQ, 
                deviceID, simSlot, hostMCC, hostMNC);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to request to download new profile.
     */
    public void sendJsonProfileDownloadReqMessage(String deviceID, String type, String[] dataList) {
        // dataList must not be null, because Arrays.asList would throw here before anything is
        // sent.
        EsimLog.d(TAG, "sendJsonProfileDownloadReqMessage() - type : " + type
                + " / dataList : " + Arrays.asList(dataList).toString());

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_REQ,
                deviceID, type, JSONUtil.getJSONArray(dataList));

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message for situation when app receive profile information from app gear
     * @param result **Important string value type
     * @param confirmationCode **Important string value type
     */
    public void sendJsonProfileAgreeDownloadReqMessage(String deviceID, String result,
            String confirmationCode, boolean isOOBE) {
        // The confirmation code is never logged; the log only shows whether it was present.
        EsimLog.d(TAG, "sendJsonProfileAgreeDownloadReqMessage() - result : " + result
                + " / confirmationCode : " + (confirmationCode != null ? "<hidden>" : null)
                + " / isOOBE : " + isOOBE);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_RES,
                deviceID, result, confirmationCode, isOOBE);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to gear that finished to setup new profile network.
     * @param result **Important string value type
     */
    public void sendFinishNetworkSetupReqMessage(String deviceID, String result) {
        EsimLog.d(TAG, "sendFinishNetworkSetupReqMessage() - result : " + result);

        JSONObject json = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_REQ, deviceID, result);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to gear to modify specific profile.
     * @param type (Enable OR Disable)
     */
    public void sendModifyProfileReqMessage(String deviceID, String profileId, String type, boolean isOOBE) {
        // type is passed as given; this method does not check it for Enable or Disable.
        EsimLog.d(TAG, "sendModifyProfileReqMessage() - profileId : " + profileId
                + " / type : " + type + " / isOOBE : " + isOOBE);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_REQ,
                deviceID, profileId, type, isOOBE);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to gear to set the status of one-number plan profile.
     */
    public void sendOneNumberStatusReqMessage(String deviceID, boolean state, String profileId) {
        EsimLog.d(TAG, "sendOneNumberStatusReqMessage() - profileId : " + profileId
                + " / state : " + state);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_REQ,
                deviceID, state, profileId);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to gear the status of one-number plan profile.
     */
    public void sendOneNumberStatusResMessage(String deviceID, boolean state) {
        EsimLog.d(TAG, "sendOneNumberStatusResMessage() - state : " + state);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_RES, deviceID, state);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * This is a fun that send a message to gear to activate specific profile.
     */
    public void sendProfileActivateReqMessage(String deviceID, String profileID, String state) {
        EsimLog.d(TAG, "sendProfileActivateReqMessage() - profileId : " + profileID
                + " / state : " + state);

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_ACTIVATE_PROFILE_REQ,
                deviceID, profileID, state);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * send ESimMediator's message application.
     */
    public void sendJSONMessageAppGearMediator(String msgJSON) {
        // Logs the whole payload as given, then sends it unchanged with no extra wrapping.
        EsimLog.d(TAG, "sendJSONMessageAppGearMediator() - msgJSON : " + msgJSON);

        JSONSender.getInstance().sendNotSecureMessage(msgJSON);
    }

    /**
     * This is a fun that send a message to gear to know Watch's battery level and status
     */
    public void sendWatchBatteryRequestMessage(String deviceID) {
        EsimLog.d(TAG, "sendWatchBatteryRequestMessage()");
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_BATTERY_REQ, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * send ESIM background Request message
     */
    public void sendESIMBackgroundRequestMessage(String deviceID) {
        EsimLog.d(TAG, "sendESIMBackgroundRequestMessage()");
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_BACKGROUND_REQ, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * request Profile Install progress percentage
     */
    public void sendProfileInstallProgressRequestMessage() {
        EsimLog.d(TAG, "sendProfileInstallProgressRequestMessage()");
        // Builds the inner request by hand: the message ID under "request", an empty "dataObject"
        // and a timestamp. It is then wrapped in a MGR_ESIM2_MESSAGE_REQ envelope.
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // The numeric message ID is sent, not the enum name.
            dataObject.put("request", JSONUtil.HMMessage.MGR_ESIM2_INSTALL_PROGRESS_REQ.getMsgId());
            dataObject.put("dataObject", obj);
            dataObject.put("timeStamp", EsimUtil.getStringTime());
        } catch (JSONException e) {
            EsimLog.d(TAG, "sendProfileInstallProgressRequestMessage() -  send MGR_ESIM2_INSTALL_PROGRESS_REQ occurs exception.");
            e.printStackTrace();
        }
        JSONObject jsonreq =
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_REQ, dataObject);
        JSONSender.getInstance().sendNotSecureMessage(jsonreq.toString());
    }

    /**
     * send a Message to send check the Es Service by user
     */
    public void sendEsCheckServiceStatusReqMessage(String deviceID, JSONArray gmFeature,
            String result, int resultCode, JSONArray checkServiceData, int phoneScenario) {
        EsimLog.d(TAG, "sendEsCheckServiceStatusReqMessage() - gmFeature : " + gmFeature
                + ", result : " + result
                + ", resultCode : " + resultCode
                + ", checkServiceData : " + checkServiceData
                + ", phoneScenario : " + phoneScenario);

        JSONObject json = JSONUtil.toJSON(
                JSONUtil.HMMessage.MGR_ESIM2_ES_CHECK_SERVICE_STATUS_REQ,
                deviceID, 1,
                gmFeature, result, resultCode, checkServiceData, phoneScenario);

        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }

    /**
     * send a Message to get profile list
     */
    public void sendProfileListRequestMessage(String deviceID) {
        EsimLog.d(TAG, "sendProfileListRequestMessage()");
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_REQ, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }
}
