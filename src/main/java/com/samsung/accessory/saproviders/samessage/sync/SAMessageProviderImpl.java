package com.samsung.accessory.saproviders.samessage.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncMsg;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.transaction.SAMmsMessageSender;
import com.samsung.accessory.saproviders.samessage.transaction.SASmsSingleRecipientSender;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The messages agent the watch connects to. While connected, the sync sends new, read and
 * deleted messages through SASapServiceManager; what the watch sends is handled here: a reply to
 * send as SMS or MMS, messages read on the watch, notifications it took, and the default-app
 * question. Started with the attach and detach actions by SASapReceiver.
 */
public class SAMessageProviderImpl extends SAAgent {
    private static final String TAG = "GM/MessageProviderImpl";

    public static final String REQ_SEND_SMS = "message-send-sms-req";
    public static final String REQ_SEND_MMS = "message-send-mms-req";
    public static final String IND_READ_ON_GEAR = "message-read-ind";
    public static final String IND_NOTI_ACK = "message-notification-ack";
    public static final String REQ_DEFAULT_SMS_APP = "message-default-sms-app-req";

    /** Result of a send that failed on the phone (as SAMmsMessageSender reports it). */
    static final int RESULT_SEND_FAIL = 5;

    private HandlerThread mWorkerThread;
    private Handler mWorker;

    public SAMessageProviderImpl() {
        super(TAG, SAMessageProviderConnection.class);
    }

    public class SAMessageProviderConnection extends SASocket {
        public SAMessageProviderConnection() {
            super(SAMessageProviderConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            final String json = new String(data, java.nio.charset.StandardCharsets.UTF_8);
            Log.d(TAG, "onReceive " + json);
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(json);
                }
            });
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.d(TAG, "onServiceConnectionLost " + reason);
            SASapServiceManager.getInstance().setConnection(null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWorkerThread = new HandlerThread(TAG);
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        SASapServiceManager.getInstance().setConnection(null);
        mWorkerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand " + action);
        if (SASapReceiver.ATTACHED.equals(action)) {
            findPeerAgents();
        } else if (SASapReceiver.DETACHED.equals(action)) {
            SASapServiceManager.getInstance().setConnection(null);
        }
        return START_NOT_STICKY;
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse " + result);
        if (result == PEER_AGENT_FOUND && peerAgent != null) {
            requestServiceConnection(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, "onServiceConnectionResponse " + result);
        if ((result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) && socket != null) {
            SAAccessoryConfig.setCurrentConnectedDevice(peerAgent.getAccessory().getAddress());
            SASapServiceManager.getInstance().setConnection((SAMessageProviderConnection) socket);
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    new SASyncMsg(getApplicationContext()).dbReSync(getApplicationContext(), true,
                            SASyncMsg.REASON_ATTACH, false);
                }
            });
        }
    }

    void handleMessage(String json) {
        try {
            JSONObject j = new JSONObject(json);
            String msgId = j.optString("msgId");
            if (REQ_SEND_SMS.equals(msgId)) {
                sendSms(j);
            } else if (REQ_SEND_MMS.equals(msgId)) {
                sendMms(j.getString("filePath"));
            } else if (IND_READ_ON_GEAR.equals(msgId)) {
                SAWatchRelay.markAsRead(this, toRelayIntent(j));
            } else if (IND_NOTI_ACK.equals(msgId)) {
                SAWatchRelay.updateSyncState(this, toRelayIntent(j));
            } else if (REQ_DEFAULT_SMS_APP.equals(msgId)) {
                SAMessageDefaultChecker.getInstance(this).sendDefaultSmsApplication();
            } else {
                Log.e(TAG, "unknown message " + msgId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad message : " + e.getMessage());
        }
    }

    /** The kind (by its name) and ids the watch gave, as the relay's intent extras. */
    private Intent toRelayIntent(JSONObject j) throws JSONException {
        int type = Arrays.asList(SAEventType.NAME).indexOf(j.getString("type"));
        JSONArray array = j.getJSONArray("ids");
        long[] ids = new long[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getLong(i);
        }
        return new Intent().putExtra(SAWatchRelay.EXTRA_TYPE, type).putExtra(SAWatchRelay.EXTRA_IDS, ids);
    }

    /**
     * A reply from the watch: acknowledged, stored (SASmsProvider) and sent; SASmsReceiver reports
     * the outcome, a failure to start is reported here with the watch's message id.
     */
    private void sendSms(JSONObject j) throws JSONException {
        long sendId = j.getLong("sendId");
        int gearMsgId = j.optInt("gearMsgId");
        String number = j.getString("number");
        String body = j.getString("body");
        int simId = j.optInt("simId", 0);
        SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.SmsSendAck(sendId));
        try {
            long threadId = Telephony.Threads.getOrCreateThreadId(this, new HashSet<String>(Arrays.asList(number)));
            Uri uri = new SASmsProvider(this).insertSms(number, body, sendId, gearMsgId, simId);
            if (uri == null) {
                throw new IllegalStateException("message could not be stored");
            }
            new SASmsSingleRecipientSender(this, number, body, threadId, false, uri, simId).sendMessage(sendId);
        } catch (Exception e) {
            Log.e(TAG, "sendSms failed : " + e.getMessage());
            SASapServiceManager.getInstance().sendData(new SAMessageTransactionDataModel.RespondMessageStatusModel(
                    gearMsgId, -1L, RESULT_SEND_FAIL, "sms", simId, 0L, "0", "0"));
        }
    }

    /** An MMS from the watch, described by the JSON file it transferred. */
    private void sendMms(String jsonFile) {
        SAMmsMessageSender sender = new SAMmsMessageSender(jsonFile);
        sender.initData(this);
        sender.sendMmsViaAm(this);
    }
}
