/*
 * Stands in for the real eSIM JSON sender by answering each outgoing request locally instead of
 * sending it. Each overridden send method posts a task that waits 2000 ms on the main looper, then
 * looks up a canned JSON response by message ID in an EsimTestMsgConvertor and passes it to
 * ESimJSONReceiver as if the device had replied. loadXMLData must run first to build the
 * converter. Until then, or after destroyData clears it, every send method only logs an error and
 * posts nothing. destroyData also cancels pending responses and clears EsimEsConfig's data.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsoncontroller.ESimJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import org.json.JSONObject;

public class ESimJSONTestSender extends ESimJSONSender {
    private static final String TAG = ESimJSONTestSender.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static ESimJSONTestSender instance = null;
    /**
     * Source of canned replies keyed by message ID. It is null before loadXMLData and after
     * destroyData, and each send method checks for that.
     */
    private EsimTestMsgConvertor  testMsgConverter;

    private ESimJSONTestSender() {
        EsimLog.d(TAG, "ESimJSONTestSender()");
    }

    public static ESimJSONTestSender getInstance() {
        if (instance == null) {
            instance = new ESimJSONTestSender();
        }
        return instance;
    }

    public void loadXMLData() {
        EsimLog.d(TAG,"loadXMLData()");
        // Building the converter starts parsing the XML in the background and blocks this call for
        // up to 500 ms while waiting for it. Call isLoadError afterwards to see whether parsing
        // failed.
        testMsgConverter = new EsimTestMsgConvertor(HMApplication.getAppContext());
    }

    public void destroyData() {
        EsimLog.d(TAG,"destroyData()");
        // Removing with a null token drops every task still inside its 2000 ms delay, so no reply
        // is delivered after the converter is cleared.
        sendResJSONHandler.removeCallbacksAndMessages(null);
        testMsgConverter= null;
        EsimEsConfig.getInstance().destroyData();
    }

    public boolean isLoadError(){
       // Requires loadXMLData to have run first, because the converter is used here without a null
       // check.
       return testMsgConverter.isError();
    }

    /**
     * Every simulated reply reaches ESimJSONReceiver on the UI thread, whichever thread issued the
     * request.
     */
    private Handler sendResJSONHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before each simulated reply is delivered.
     */
    private final int DELAYED_TIME = 2000;
    /**
     * Passed as the sender argument of every simulated reply.
     */
    private final String MSG_FROM = "";

    /**
     * Of the arguments, only deviceID reaches the reply; its content comes entirely from the
     * loaded XML.
     */
    @Override
    public void sendJsonProfileAgreeDownloadReqMessage(String deviceID, String result,String confirmationCode, boolean isOOBE) {
        EsimLog.d(TAG, "sendJsonProfileAgreeDownloadReqMessage()");

        if(testMsgConverter!=null) {
            // The lookup happens when the delay expires. If the XML has no entry for this ID,
            // getJsonMsg returns null, and that null is still forwarded to the receiver.
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendJsonProfileAgreeDownloadReqMessage() > testMsgConverter ==null");
        }
    }

    @Override
    public void sendJsonSGCServerReqMessage(String deviceID, int simSlot, String hostMCC, String hostMNC) {
        EsimLog.d(TAG,"sendJsonSGCServerReqMessage()");

        if(testMsgConverter!=null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendJsonSGCServerReqMessage() > testMsgConverter ==null");
        }
    }

    @Override
    public void sendJsonProfileDownloadReqMessage(String deviceID, String type ,String[] dataList) {
        EsimLog.d(TAG,"sendJsonProfileDownloadReqMessage()");

        if(testMsgConverter!=null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendJsonProfileDownloadReqMessage() > testMsgConverter ==null");
        }
    }

    @Override
    public void sendModifyProfileReqMessage(String deviceID, String profileId, String type, boolean isOOBE) {
        EsimLog.d(TAG, "sendModifyProfileReqMessage() - type : " + type + ", isOOBE : " + isOOBE);

        if(testMsgConverter!=null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendModifyProfileReqMessage() > testMsgConverter ==null");
        }
    }


    @Override
    public void sendWatchBatteryRequestMessage(String deviceID) {
        EsimLog.d(TAG,"sendWatchBatteryRequestMessage()");

        EsimTestInfo.getInstance().isLowBattery();

        if(testMsgConverter!=null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendWatchBatteryRequestMessage() > testMsgConverter ==null");
        }
    }


    @Override
    public void sendProfileListRequestMessage(String deviceID) {
        EsimLog.d(TAG,"sendProfileListRequestMessage()");

        if(testMsgConverter!=null) {
            sendResJSONHandler.postDelayed(new Runnable() {
                public void run() {
                    JSONObject value = testMsgConverter.getJsonMsg(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId());
                    ESimJSONReceiver.getInstance().onDataAvailable(deviceID, JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId(), MSG_FROM, value);
                }
            }, DELAYED_TIME);
        }else
        {
            EsimLog.e(TAG,"sendProfileListRequestMessage() > testMsgConverter ==null");
        }

    }


}
