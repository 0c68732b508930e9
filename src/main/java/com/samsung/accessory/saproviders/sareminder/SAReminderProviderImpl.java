/*
 * Bridges the phone's reminder app and a paired watch over the accessory SDK. onStartCommand reads
 * a JSON payload from a content URI or a cache path, and send pushes it to the watch on channel
 * 103. onReceive takes watch messages and hands them to the reminder app, through its content
 * provider or a broadcast. Messages that cannot go out yet wait in mSendMessages, one per message
 * type, until sendMsgRetry flushes them after a socket connects or the host manager reports a
 * device. Nearly every path re-arms an idle timer whose runnable calls releaseAgent, which tears
 * down sockets, the handler and the listener.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.samsung.accessory.saproviders.sareminder.utils.SADevLog;
import com.samsung.accessory.saproviders.sareminder.utils.SAGZipCompression;
import com.samsung.accessory.saproviders.sareminder.utils.SAHostManager;
import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SAReminderProviderImpl extends SAAgentV2 implements SAHostManager.ConnectionCompleteListener {
    private static final String TAG = "SAReminderProviderImpl";

    /**
     * Passed to the SDK so that it builds a SAReminderProviderConnection for each service socket;
     * onServiceConnectionResponse casts the socket it receives back to this type.
     */
    private static final Class<SAReminderProviderConnection> SASOCKET_CLASS = SAReminderProviderConnection.class;
    private SAHostManager mHostManager;
    private Context mContext;
    /**
     * Set by onStartCommand for three notification message ids; while it is true, send drops the
     * message when the host manager reports notifications as disabled.
     */
    private boolean mNeedToSendNotification;
    /**
     * Socket id of the most recently connected socket; every outgoing send and every sync reply
     * use it as the key into mConnectionsMap.
     */
    private int mPeerId;
    private final IBinder mBinder = new LocalBinder();
    private SAPeerAgent mPeerAgent = null;
    /**
     * Carries the delayed per-type messages posted by send, the retry messages with what 1 and 2,
     * and the idle stop runnable; releaseAgent nulls it, and the null checks then turn most later
     * scheduling into no-ops.
     */
    private SAReminderHandler mRetryHandler = new SAReminderHandler(this);
    /**
     * Keyed by message type, so queuing a second message of the same type replaces the first;
     * flushed by sendMsgRetry and emptied by closeConnection, stopService and a final connection
     * failure.
     */
    private final SparseArrayCompat<SendMessage> mSendMessages = new SparseArrayCompat<SendMessage>();
    /**
     * Open sockets keyed by their mSocketId; only an empty map lets findPeer start a new search.
     */
    private final HashMap<Integer, SAReminderProviderConnection> mConnectionsMap = new HashMap<Integer, SAReminderProviderConnection>();
    private int mConnectionStatus = -1; // - 1 (not initialized), 1 ( try to find peer)  2 (not connected), 3 (connecting), 4 (connected)
    /**
     * Shared by peer-search failures and connection-request failures; reset to zero on success and
     * after the third failure.
     */
    private int mRetryCount = 0;
    private boolean mSyncSupported = false;
    /**
     * Sent to the watch as "reason" in sync replies; getSyncSupportedStatus sets 1 when the app
     * was not launched, 2 when a lookup throws, 3 when a plugin needs a newer app, and 4 when the
     * app version check fails.
     */
    private int mSyncFailReason = 0;
    /**
     * Sequence number from the latest start command; send stores it with each queued message and
     * reports it to the phone app after a successful send.
     */
    private int mSequence = -1;
    /**
     * Together with mPreviousMsg, holds the last message from the watch and the sequence current
     * at that time, so onDataAvailableOnChannel can drop an exact repeat.
     */
    private int mPreviousSequence = -1;
    private String mPreviousMsg = null;

    // Listener related code
    private Listener mListener = null;

    public interface Listener {
        void onFinish();
    }

    /**
     * Fires when the idle timer runs out and releases the whole agent; runStopHandler keeps at
     * most one copy of it pending.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            SALog.d(TAG, "call stopSelf in runnable");
            releaseAgent();
        }
    };

    // Listener related code end

    public SAReminderProviderImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        try {
            mContext = context;
            // onCreate replaces mContext with the application context, binds the host manager and
            // arms the 60 s idle timer.
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseAgent() {
        SALog.d(TAG, "releaseAgent");
        // Sockets are closed and the queue cleared first, then the host manager is unbound, then
        // the handler is emptied so no pending retry or stop runnable fires after release.
        closeConnection();
        if (mHostManager != null) {
            mHostManager.disConnect();
            mHostManager = null;
        }
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mRetryHandler = null;
        }
        // Cleared so readers see compression as unavailable until onCreate sets it again.
        SAReminderHelper.setDataCompressionAvailable(mContext, false);
        // Resetting the duplicate-detection state keeps the first message after a restart from
        // being dropped as a repeat.
        mPreviousMsg = null;
        mPreviousSequence = -1;
        mSequence = -1;
        // The listener is told once and dropped before the SDK releases the agent.
        if (mListener != null) {
            mListener.onFinish();
            mListener = null;
        }
        super.releaseAgent();
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the outer instance itself, so a bound client calls this agent's methods
         * directly.
         */
        public SAReminderProviderImpl getService() {
            return SAReminderProviderImpl.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onCreate() {
        SALog.d(TAG, "onCreate");
        mContext = getApplicationContext();
        // Passes this agent as the completion listener; onHostManagerStatus is the callback it
        // receives.
        mHostManager = new SAHostManager(mContext, this);
        mHostManager.bindServices();
        SAReminderHelper.setDataCompressionAvailable(mContext, true);
        // Computed once here; onReceive recomputes it only while it is still false.
        mSyncSupported = getSyncSupportedStatus();
        // Arms the 60 s idle timer so that the agent releases itself if nothing arrives.
        runStopHandler(60000);

        SADevLog.init(mContext);
    }

    public void setOnListener(Listener listener) {
        // The job of an earlier message is done once a later one takes over the agent.
        if (mListener != null) {
            mListener.onFinish();
        }
        mListener = listener;
    }

    /**
     * Returns 1 on every path, whether or not a message was sent.
     */
    public int onStartCommand(Bundle bundle) {
        if (bundle == null) {
            SALog.w(TAG, "Intent is null");
            return 1;
        }
        String action = bundle.getString("action");
        SALog.d(TAG, "onStartCommand: action : " + action);

        if (null == action) {
            SALog.e(TAG, "onStartCommand: action is null");
            return 1;
        }
        // Only this action is handled; any other action falls through to the final return.
        if (action.equalsIgnoreCase("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")) {
            String msgId = bundle.getString("msgId");
            SALog.d(TAG, "received message id from device :" + msgId);

            if (TextUtils.isEmpty(msgId)) {
                return 1;
            }

            // The flag reflects only the latest command. For example,
            // "reminder-gear-notiaction-ind" sets it true, and a following "reminder-list-req"
            // sets it false again.
            mNeedToSendNotification = msgId.equalsIgnoreCase("reminder-notification-ind") || msgId
                    .equalsIgnoreCase("reminder-mobile-notiaction-ind") || msgId
                    .equalsIgnoreCase("reminder-gear-notiaction-ind");

            String jsonString = null;

            // Support Direct File URI Mode
            String jsonFileUriString = bundle.getString("json_file_uri");

            SALog.d(TAG, "jsonFileUriString " + jsonFileUriString);
            // A file URI takes precedence; the cache path under rep_data_path is read only when no
            // URI is given.
            if (!TextUtils.isEmpty(jsonFileUriString)) {
                jsonString = getJsonString(mContext, jsonFileUriString);
            } else {
                String repDataPath = bundle.getString("rep_data_path");
                jsonString = SAJsonUtils.readJsonRepDataFromCache(mContext, repDataPath);
            }

            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    // Both rewrites run only on non-empty JSON, and /files/ segments become
                    // /original/, the inverse of onDataAvailableOnChannel. A JSONException keeps
                    // the string as it stood before the failing call, and the message is still
                    // sent.
                    jsonString = SAJsonUtils.setCallNumber(jsonString);
                    jsonString = SAJsonUtils.changeFilePath(mContext, jsonString, "/files/",
                            "/original/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Bundle.getInt gives 0 when the key is absent. It is stored before send so that both
            // an immediate report and a queued SendMessage capture this value.
            mSequence = bundle.getInt("sequence_number");

            try {
                // send ignores an empty or null message, so a failed read ends here without
                // queuing anything.
                send(jsonString, SAReminderHelper.extractTypeFromMessageId(jsonString),
                        0, jsonFileUriString);
            } catch (JSONException e) {
                SALog.e(TAG, "onStartCommand - JSon parsing fail :" + e.getMessage());
            }
        }
        return 1;
    }

    public void retryFindPeerAgents() {
        SALog.d(TAG, "retryFindPeerAgents");
        findPeer();
    }

    /**
     * Returns true only when it started a search: no open socket and a status below 1. A running
     * search (1) or any later state gives false, and onHostManagerStatus reads false with a
     * non-empty map as meaning that a socket exists.
     */
    private boolean findPeer() {
        SALog.d(TAG, "findPeer - mConnectionsMap size : " + mConnectionsMap.size());
        if (mConnectionsMap.isEmpty()) {
            if (mConnectionStatus < 1) {
                // Set before the SDK call so that repeated findPeer calls during a search do not
                // issue a second request.
                mConnectionStatus = 1;
                findPeerAgents();
                return true;
            } else {
                SALog.d(TAG, "already try to find peer, mConnectionStatus = " + mConnectionStatus);
            }
        } else {
            SALog.e(TAG, "ERROR !!  Already connected ");
        }
        return false;
    }

    private void onDataAvailableOnChannel(int uConnectedqPeerId, String msg) throws JSONException {
        // Incoming data proves the socket is live, so the status is forced to connected and the
        // idle timer is paused until the end of the method.
        mConnectionStatus = 4; // connected
        cancelStopHandler();
        int messageType = SAReminderHelper.extractTypeFromGearMessage(msg);
        // Cancels the delayed message that send posted one second earlier under the same type,
        // because the handler's what equals the message type.
        if (mRetryHandler != null) {
            // Remove message for message type.
            mRetryHandler.removeMessages(messageType);
        }

        // Duplicate filter. A message of type 3 or above that equals the previous one, ignoring
        // case, while mSequence is unchanged, is dropped. For example, the same JSON twice under
        // sequence 7 drops the second copy; after a new start command sets 8, it passes. Types
        // below 3 always pass.
        if (messageType >= 3 &&
                !TextUtils.isEmpty(mPreviousMsg) &&
                msg.equalsIgnoreCase(mPreviousMsg) && (mSequence == mPreviousSequence)) {
            SALog.i(TAG, "same msg receiving");
            runStopHandler(60000);
            return;
        }

        // Recorded before the path rewrite, so later comparisons use the raw watch text.
        mPreviousMsg = msg;
        mPreviousSequence = mSequence;

        if (!TextUtils.isEmpty(msg)) {
            try {
                // Turns /original/ back into /files/, the reverse of onStartCommand; a
                // JSONException leaves the message unchanged.
                msg = SAJsonUtils.changeFilePath(mContext, msg, "/original/",
                    "/files/");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Version 2 and above hands the message over through a provider-issued file; lower
        // versions get the broadcast from sendIntent.
        int gearSpecVersion = SAReminderProvider.getReminderInterfaceVersion(mContext);

        SALog.d(TAG, "onDataAvailableOnChannel: Reminder interface version: " + gearSpecVersion);
        if (gearSpecVersion >= 2) {
            Bundle bundle = null;
            String jsonFileUriString = null;

            try {
                // Asks the provider for a writable URI. The bundle it returns is reused as the
                // argument of the later "gear-message" call, so anything the provider put in it is
                // passed back.
                bundle = mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                        "gear-method-command", "gear-req-write-file-uri", null);

                jsonFileUriString = bundle != null ? bundle.getString("json_file_uri") : null;
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "onDataAvailableOnChannel_1: " + e.getMessage());
            }

            // With no URI, nothing is forwarded on this path, though the idle timer is still
            // re-armed below.
            if (!TextUtils.isEmpty(jsonFileUriString)) {
                Uri uri = Uri.parse(jsonFileUriString);
                try {
                    OutputStream os = mContext.getContentResolver().openOutputStream(uri, "w");

                    PrintStream outputStream = new PrintStream(os);
                    outputStream.print(msg);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bundle != null) {
                    bundle.putInt("peer_id", uConnectedqPeerId);
                    // Only the list request and the update indication get a timestamp.
                    // needCurrentTime throws JSONException if msg is not JSON with a msgId, and
                    // onReceive catches and logs it.
                    if (needCurrentTime(msg)) {
                        bundle.putLong("connection_start_time", System.currentTimeMillis());
                    }

                    if (mHostManager != null) {
                        String connectedDeviceId = mHostManager.getConnectedDevice();
                        SADevLog.d(TAG, "onDataAvailableOnChannel deviceId: " + connectedDeviceId);
                        // The connected device id is attached only when the host manager reports a
                        // non-empty one.
                        if (!TextUtils.isEmpty(connectedDeviceId)) {
                            bundle.putString("connected_device_id", connectedDeviceId);
                        }
                    }

                    try {
                        mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                                "gear-method-command", "gear-message", bundle);
                    } catch (IllegalArgumentException e) {
                        SALog.e(TAG, "onDataAvailableOnChannel_2: " + e.getMessage());
                    }
                }
            }
        } else {
            sendIntent(uConnectedqPeerId, msg);
        }

        SALog.i(TAG, "send message to device - uConnectedqPeerId=" + uConnectedqPeerId);
        runStopHandler(60000);
    }

    /**
     * A fixed component, action and package aim the broadcast at the reminder app's receiver, and
     * peer_id tells it which socket the data came from.
     */
    private void sendIntent(int uConnectedqPeerId, String msg) throws JSONException {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.app.reminder",
                "com.samsung.android.app.reminder.gear.receiver.GearReceiver");
        intent.setAction("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED");
        intent.setPackage("com.samsung.android.app.reminder");
        intent.putExtra("peer_id", uConnectedqPeerId);

        // Compression needs both the agent-wide flag (true after onCreate, false after release)
        // and the helper's per-message check. The same received_data key then carries gzip bytes
        // instead of a String.
        if (SAReminderHelper.getDataCompressionAvailable(mContext) && SAReminderHelper.needToCompression(msg)) {
            try {
                byte[] compressData = SAGZipCompression.compress(msg);
                SALog.i(TAG, "compression : " + compressData.length);
                intent.putExtra("received_data", compressData);
            } catch (IOException e) {
                SALog.e(TAG, "GZip Compression - IOException : " + e.getMessage());
            }
        } else {
            SALog.i(TAG, "non-compression : " + msg.length());
            intent.putExtra("received_data", msg);
        }
        if (needCurrentTime(msg)) {
            intent.putExtra("connection_start_time", System.currentTimeMillis());
        }
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    private void sendMsgRetry() throws JSONException {
        SALog.d(TAG, "send message size : " + mSendMessages.size());
        // Work on a snapshot, since send() may queue messages again
        SparseArrayCompat<SendMessage> pendingMessages = mSendMessages.clone();
        // Cleared before the loop, so any message that send queues again after a failed attempt
        // lands in a fresh map instead of this snapshot.
        mSendMessages.clear();
        int latestSequence = mSequence;
        try {
            for (int i = 0; i < pendingMessages.size(); i++) {
                SendMessage sendMessage = pendingMessages.valueAt(i);
                SALog.d(TAG, "try to send message after connection : " + i);
                // Each message goes out with the sequence it had when queued, so
                // sendSequenceToPhoneApp reports that value; the finally block restores the latest
                // sequence even if a JSONException stops the loop.
                mSequence = sendMessage.getSequence();
                send(sendMessage.getMessage(), SAReminderHelper.extractTypeFromMessageId(sendMessage.getMessage()),
                        0, sendMessage.getFileUri());
            }
        } finally {
            mSequence = latestSequence;
        }
    }

    /**
     * Returns true only when the SDK accepted the bytes. A missing socket, IOException or
     * IllegalArgumentException returns false, which send takes as a reason to queue and search;
     * the idle timer is re-armed either way.
     */
    private synchronized boolean sendMessageToWatch(String message, int peerId) {
        SADevLog.i(TAG, "sendMessageToWatch " + peerId + ": " + message);

        boolean result = false;
        SAReminderProviderConnection connection = mConnectionsMap.get(peerId);

        if (connection != null) {
            try {
                // String.getBytes uses the platform default charset, matching the new String(data)
                // decode in onReceive.
                connection.send(103, message.getBytes());
                SALog.i(TAG, "Message sent to air, via framework");
                result = true;
            } catch (IOException e) {
                SALog.e(TAG, "Channel IO error while send : " + e.getMessage());
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "IllegalArgumentException, Connection is empty");
            }
        }
        runStopHandler(60000);
        return result;
    }

    /**
     * Overload with no file URI, so sendSequenceToPhoneApp takes its broadcast branch.
     */
    public synchronized void send(String message, int messageType, int startConnectionTime)
            throws JSONException {
        send(message, messageType, startConnectionTime, null);
    }

    /**
     * Each call ends in one of three ways: the message is dropped, sent now, or queued under its
     * type. Synchronized with sendMessageToWatch and closeConnection on this agent.
     */
    public synchronized void send(String message, int messageType, int startConnectionTime, String fileUri)
            throws JSONException {
        SADevLog.i(TAG, "JSON Message to send: " + message);

        if (TextUtils.isEmpty(message)) {
            SALog.i(TAG, "Message is empty.");
            return;
        }

        // When the host manager binding is not up yet, the message is queued without a peer
        // search; onHostManagerStatus flushes it later.
        if ((mHostManager != null) && mHostManager.isHostManagerConnected()) {
            // With no device connected, the message is dropped, not queued.
            if (!mHostManager.isGearDeviceConnected()) {
                SALog.d(TAG, "Not bt connection");
                runStopHandler(60000);
                return; // not connected device
            }

            if (mNeedToSendNotification && !mHostManager.getNotificationEnabled()) {
                SALog.e(TAG, "GearManager Notification off");
                runStopHandler(60000);
                return;
            }

            // Success path. The sequence is reported first, then the per-type delayed message is
            // replaced.
            if (sendMessageToWatch(message, mPeerId)) {
                sendSequenceToPhoneApp(message, mSequence, fileUri);
                if (mRetryHandler != null) {
                    // Found a message to be sent, remove earlier pending message of the same type
                    mRetryHandler.removeMessages(messageType);
                }
                // The delayed message carries the type as what, the text as obj and
                // startConnectionTime as arg1. It fires after 1 s unless a matching reply in
                // onDataAvailableOnChannel removes it first.
                Message handlerMessage = new Message();
                handlerMessage.what = messageType;
                handlerMessage.obj = message;
                handlerMessage.arg1 = startConnectionTime;
                mRetryHandler.sendMessageDelayed(handlerMessage, 1000L);
                runStopHandler(60000);
            } else {
                SALog.i(TAG, "Message is added to sendMessage list. and find Peer");
                // A failed send queues the message under its type and starts a peer search if none
                // is running.
                mSendMessages.put(messageType, new SendMessage(message, fileUri, mSequence));
                findPeer();
            }
        } else {
            SALog.i(TAG, "Message is added to sendMessage list.");
            mSendMessages.put(messageType, new SendMessage(message, fileUri, mSequence));
        }
    }

    /**
     * Throws JSONException when message is not a JSON object or lacks msgId, which send passes on
     * to its caller.
     */
    private void sendSequenceToPhoneApp(String message, int sequence, String fileuri) throws JSONException {
        JSONObject json = new JSONObject(message);
        String messageId = json.getString("msgId");

        boolean isSendSuccessRequired = false;
        // The sequence is reported back only for these five response and acknowledgement ids.
        if (messageId.equalsIgnoreCase("reminder-space-category-rsp")
                || messageId.equalsIgnoreCase("reminder-synctime-rsp")
                || messageId.equalsIgnoreCase("reminder-gear-update-ack")
                || messageId.equalsIgnoreCase("reminder-image-rsp")
                || messageId.equalsIgnoreCase("reminder-gear-notiaction-ack")) {
            isSendSuccessRequired = true;
        }

        SALog.i(TAG, "sendSequenceToPhoneApp: " + messageId + " / isSendSuccessRequired: "
                + isSendSuccessRequired + " / fileUri: " + fileuri);

        // With a file URI, the provider is always called, even for other ids; the sequence and the
        // send_only_message flag are added only for the five. Without a URI, only the five ids get
        // a broadcast, and others get nothing.
        if (!TextUtils.isEmpty(fileuri)) {
            Bundle bundle = new Bundle();
            if (isSendSuccessRequired) {
                bundle.putBoolean("send_only_message", true);
                bundle.putInt("sequence_number", sequence);
            }
            bundle.putString("json_file_uri", fileuri);

            try {
                mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                        "gear-method-command", "gear-send-success", bundle);
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "sendSequenceToPhoneApp: " + e.getMessage());
            }
        } else {
            if (isSendSuccessRequired) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.app.reminder.SEND_SUCCESS");
                intent.setPackage("com.samsung.android.app.reminder");
                intent.putExtra("sequence_number", sequence);
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }
    }

    /**
     * Used by both forwarding paths to decide whether to attach connection_start_time.
     */
    private boolean needCurrentTime(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        String messageId = json.getString("msgId");
        return messageId.equalsIgnoreCase("reminder-list-req") ||
                messageId.equalsIgnoreCase("reminder-gear-update-ind");
    }

    private synchronized void closeConnection() {
        SALog.d(TAG, "closeConnection - mConnectionStatus" + mConnectionStatus);
        // Resetting to -1 lets findPeer search again.
        mConnectionStatus = -1;
        if (null != mConnectionsMap && !mConnectionsMap.isEmpty()) {
            // Keys are copied first, because removing entries while iterating keySet would throw
            // ConcurrentModificationException.
            List<Integer> list = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : list) {
                SALog.i(TAG, "Closing connections with KEYS " + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        }
        // Messages that were waiting on the closed connection are discarded as well.
        if (mSendMessages != null) {
            mSendMessages.clear();
        }
    }

    /**
     * Returns 0 when the package is missing, has no meta-data or lacks the key (Bundle.getInt's
     * default); onReceive treats 0 as no version and omits it.
     */
    private int getReminderSpecVersion(Context context) {
        int gearSpecVersion = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo("com.samsung.android.app.reminder", PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (null != metaData) {
                gearSpecVersion = metaData.getInt("com.samsung.android.app.reminder.gearSpecVersion");
            }
        } catch (Exception e) {
            SALog.d(TAG, "Caught non-fatal exception while retrieving apiKey: " + e);
        }
        return gearSpecVersion;
    }

    public void retryRequestService() {
        // Re-requests a connection only to the remembered Bluetooth peer; otherwise it does
        // nothing.
        if (mPeerAgent != null && mPeerAgent.getAccessory().getTransportType() == 2) {
            SALog.i(TAG, "retryRequestService: " + mRetryCount + " / " + mPeerAgent);
            requestServiceConnection(mPeerAgent);
        } else {
            if (mPeerAgent == null) {
                SALog.d(TAG, "mPeerAgent is null");
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        SALog.i(TAG, "onServiceConnectionRequested: " + peerAgent + " / mConnectionStatus: " + mConnectionStatus);
        cancelStopHandler();
        mConnectionStatus = 3;
        super.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        SALog.d(TAG, "onFindPeerAgentResponse : " + result);
        // On success, retries reset and the first Bluetooth peer is remembered and asked to
        // connect (status 2). If no peer uses Bluetooth, the status stays -1 and no request is
        // made.
        if (result == PEER_AGENT_FOUND) {
            SALog.i(TAG, "SAPeerAgent found");
            mRetryCount = 0;
            mConnectionStatus = -1;
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    // transport type 2 is Bluetooth
                    if (peerAgent.getAccessory().getTransportType() == 2) {
                        SALog.d(TAG, "SAPeerAgent is connected by BT.");
                        mConnectionStatus = 2;
                        requestServiceConnection(peerAgent);
                        mPeerAgent = peerAgent;
                        return;
                    }
                }
            }
            return;
        } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
            mPeerAgent = null;
            // Trace: the first and second failures give counts 1 and 2, which post a retry; the
            // third gives 3 and falls through to the reset below.
            mRetryCount++;
            if (mRetryCount < 3) {
                SALog.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
                mConnectionStatus = 1;
                if (mRetryHandler != null) {
                    // what 2 is posted after 3 s while the status stays 1, so findPeer will not
                    // start a second search meanwhile.
                    mRetryHandler.sendEmptyMessageDelayed(2, 3000L);
                }
                return;
            }
            SALog.i(TAG, "Peer Agents are not found, no accessory device connected.");
        } else {
            SALog.d(TAG, "No Peer Agent Found, Reason: " + result);
        }

        // The third not-connected result and any other result both end the search in the idle
        // state.
        mConnectionStatus = -1;
        mRetryCount = 0;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        SALog.d(TAG, "onServiceConnectionResponse result: " + result);

        // Before the user unlocks the device, the result is ignored entirely: no socket is stored
        // and no timer changes.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // A response arriving after releaseAgent is ignored.
        if (mHostManager == null) {
            return;
        }
        cancelStopHandler();

        if (result == CONNECTION_SUCCESS ||
                result == CONNECTION_ALREADY_EXIST) {
            if (mRetryHandler != null) {
                // Drops any pending connection retry (what 1), since the connection is now made.
                mRetryHandler.removeMessages(1);
            }

            if (socket != null) {
                mConnectionStatus = 4;
                mRetryCount = 0;
                SAReminderProviderConnection connection = (SAReminderProviderConnection) socket;
                // The id is the low 8 bits of the clock, so 0 to 255; a time ending in 1234 ms
                // gives 1234 & 0xFF = 210. It becomes mPeerId, so the newest socket is the target
                // of all sends.
                connection.mSocketId = (int) (System.currentTimeMillis() & 0xFF);
                mPeerId = connection.mSocketId;
                mConnectionsMap.put(mPeerId, connection);
                SAPeerAgent peerAgentIncoming = socket.getConnectedPeerAgent();
                SALog.d(TAG, "peerAgent.appName: " + peerAgentIncoming.getAppName()
                        + " / mConnectionsMap size: " + mConnectionsMap.size());
                try {
                    // Flushes the messages that queued while no socket existed.
                    sendMsgRetry();
                } catch (JSONException e) {
                    SALog.e(TAG, "onServiceConnectionResponse - JSon parsing fail :" + e.getMessage());
                }
            }
        } else {
            mRetryCount++;
            // Up to two retries, each posting what 1 after 1 s with status 3, and only when no
            // socket is open. The third failure resets state, drops the queue, removes what 0 and
            // arms the stop timer.
            if (mRetryCount < 3) {
                SALog.i(TAG, "onServiceConnectionResponse() Error = " + result + " retry = " +
                     mRetryCount);
                if (mConnectionsMap.isEmpty()) {
                    mRetryHandler.sendEmptyMessageDelayed(1, 1000L);
                    mConnectionStatus = 3; // connecting
                } else {
                    SALog.d(TAG, "Connection was already connected, do not try to connect");
                }
            } else {
                SALog.i(TAG, "Service is not connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
                if (mRetryHandler != null) {
                    mRetryHandler.removeMessages(0);
                }
                mSendMessages.clear();
                runStopHandler(60000);
            }
        }
    }

    @Override
    public void onHostManagerStatus(boolean isHostManagerConnected) throws JSONException {
        // With a device present and messages queued, status -1 tries a search, and if none starts
        // but a socket exists, it marks the agent connected and flushes. Status 4 flushes
        // directly, while 1 to 3 wait for the search or connect callbacks. Otherwise stopService
        // decides.
        if ((isHostManagerConnected) && mHostManager.isGearDeviceConnected()) {
            if (mSendMessages.size() != 0) {
                if (mConnectionStatus == -1) { // Not connected
                    if (!findPeer() && !mConnectionsMap.isEmpty()) {
                        mConnectionStatus = 4; // connected
                        sendMsgRetry();
                    }
                } else if (mConnectionStatus == 4) {
                    sendMsgRetry();
                } else {
                    SALog.d(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
                }
            } else {
                stopService();
            }
        } else {
            SALog.d(TAG, "Not bt connection, it will be finished");
            stopService();
        }
    }

    private boolean getSyncSupportedStatus() {
        PackageManager pm = mContext.getPackageManager();
        final int PHONE_SYNC_SUPPORTED_VERSION_CODE = 120100000;
        final int REMINDER_DYNAMIC_PLUGIN_VERSIONCODE = 140414001;
        final int GEAR_PLUGIN_SUPPORTED_VERSIOIN_CODE = 140201000;
        boolean isSupported = false;

        try {
            int versionCode = 0;
            PackageInfo info = pm.getPackageInfo("com.samsung.android.app.reminder", 0);
            SALog.i(TAG, "Reminder Version: " + info.versionCode);
            versionCode = info.versionCode;
            // Both the version gate and the helper's sync flag must pass, otherwise the reason is
            // 4.
            if (versionCode > PHONE_SYNC_SUPPORTED_VERSION_CODE &&
                    SAReminderHelper.getReminderIsSyncSupported(mContext)) {
                if (!SAReminderHelper.getReminderLaunched(mContext)) {
                    mSyncFailReason = 1;
                    SALog.w(TAG, "Reminder not launched or first launch");
                } else {
                    // A new enough app is supported without checking any plugin.
                    if (versionCode >= REMINDER_DYNAMIC_PLUGIN_VERSIONCODE) {
                        SALog.i(TAG, "Reminder versionCode >= REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
                        isSupported = true;
                    } else {
                        SALog.d(TAG, "Reminder versionCode < REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
                        // check Gear plugins
                        try {
                            // The plugin packages are checked in order. The first one that is
                            // enabled or in its default state returns true at once, whatever the
                            // app version, and leaves mSyncFailReason as it was. A missing package
                            // moves on to the next check.
                            info = pm.getPackageInfo("com.samsung.android.gearoplugin", 0);
                            int appState = pm.getApplicationEnabledSetting("com.samsung.android.gearoplugin");

                            if (appState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                    appState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                                SALog.i(TAG, "Gear O Plugin Enabled");
                                return true;
                            }
                        } catch (PackageManager.NameNotFoundException nfe) {
                            SALog.w(TAG, "Gear O Plugin not found - NameNotFoundException :" +
                                    nfe.getMessage());
                        }

                        try {
                            info = pm.getPackageInfo("com.samsung.android.geargplugin", 0);
                            int appState = pm.getApplicationEnabledSetting("com.samsung.android.geargplugin");

                            if (appState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                    appState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                                // This plugin also needs the app version to reach its threshold;
                                // otherwise the reason is set to 3 and the check moves on.
                                if (versionCode >= GEAR_PLUGIN_SUPPORTED_VERSIOIN_CODE) {
                                    SALog.i(TAG, "Gear G Plugin Enabled");
                                    return true;
                                } else {
                                    mSyncFailReason = 3;
                                    SALog.w(TAG, "To support Gear G Plugin, reminder version should be over 1.4.02.1");
                                }
                            }
                        } catch (PackageManager.NameNotFoundException nfe) {
                            SALog.w(TAG, "Gear G Plugin not found - NameNotFoundException :" +
                                    nfe.getMessage());
                        }

                        try {
                            info = pm.getPackageInfo("com.samsung.android.gearpplugin", 0);
                            int appState = pm.getApplicationEnabledSetting("com.samsung.android.gearpplugin");

                            // This plugin can only set reason 3; this branch never returns true.
                            if (appState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                                    appState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                                mSyncFailReason = 3;
                                SALog.w(TAG, "To support Gear P Plugin, reminder version should be over 1.4.04.14001");
                            }
                        } catch (PackageManager.NameNotFoundException nfe) {
                            SALog.w(TAG, "Gear P Plugin not found - NameNotFoundException :" +
                                    nfe.getMessage());
                        }
                    }
                }
            } else {
                mSyncFailReason = 4;
                SALog.w(TAG, "Reminder not supported version");
            }
        } catch (Exception e) {
            // Any other exception, including NameNotFoundException when the reminder app itself is
            // missing, gives reason 2 and false.
            mSyncFailReason = 2;
            SALog.e(TAG, "getSyncSupportedStatus: " + e.getMessage());
        }

        return isSupported;
    }

    /**
     * Schedules the stop of the agent when there is no service connection.
     */
    private void stopService() {
        // Acts only in the idle state; any other status keeps the queue and the timers as they
        // are.
        if (mConnectionStatus == -1) {
            SALog.d(TAG, "No service connection, stop " + mConnectionStatus);
            mSendMessages.clear();
            runStopHandler(60000);
        }
    }

    /**
     * Reschedules the stop runnable after the given delay.
     */
    private void runStopHandler(int delay) {
        if (mRetryHandler != null) {
            // Removing before posting keeps one pending stop, and each call pushes the deadline
            // out. For example, calls at 0 s and 40 s with 60000 stop the agent at 100 s.
            mRetryHandler.removeCallbacks(mStopRunnable);
            runStopRunnable(delay);
            SALog.i(TAG, "Service will stop after. Delay : " + delay);
        }
    }

    private void runStopRunnable(int delay) {
        if (mRetryHandler != null && mStopRunnable != null) {
            // Posts without removing, so callers go through runStopHandler to avoid stacking
            // stops.
            mRetryHandler.postDelayed(mStopRunnable, delay);
        }
    }

    private void cancelStopHandler() {
        if (mRetryHandler != null) {
            SALog.d(TAG, "cancelStopHandler");
            mRetryHandler.removeCallbacks(mStopRunnable);
        }
    }

    /**
     * Reads the whole content behind the URI with the default charset, joining lines without
     * separators, so line breaks are lost. Returns null when the resolver gives no stream or the
     * read throws IOException or SecurityException.
     */
    public static String getJsonString(Context context, String jsonFileUriString) {
        SALog.d(TAG, "getJsonString");
        Uri uri = Uri.parse(jsonFileUriString);
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is a message data
     */
    private static class SendMessage {
        String message;
        String fileUri;
        int sequence;

        /**
         * Leaves sequence at 0; send always uses the three-argument form.
         */
        public SendMessage(String message, String fileUri) {
            this.message = message;
            this.fileUri = fileUri;
        }

        public SendMessage(String message, String fileUri, int sequence) {
            this(message, fileUri);
            this.sequence = sequence;
        }

        public int getSequence() {
            return sequence;
        }

        public String getMessage() {
            return message;
        }

        public String getFileUri() {
            return fileUri;
        }
    }

    /**
     * Non-static, so each socket reads and updates the agent's map, status and sync fields
     * directly.
     */
    public class SAReminderProviderConnection extends SASocket {
         private static final String TAG = "SAReminderProviderImpl::ConnectionEventHandler";
         /**
          * Assigned in onServiceConnectionResponse and 0 until then; used as the peer id for
          * forwarding and as the key for removal on loss.
          */
         private int mSocketId;
         public SAReminderProviderConnection() {
             super(SAReminderProviderConnection.class.getName());
         }

         @Override
         public void onReceive(int channelId, byte[] data) {
             // Only channel 103 is handled; data on other channels is ignored without touching the
             // timer.
             switch (channelId) {
                 case 103:
                     String message = new String(data);
                     SADevLog.d(TAG, "onReceive: " + message + " mSocketId: " + mSocketId);
                     String messageId = SAReminderHelper.getMessageId(message);
                     // A message without an id is not forwarded; only the idle timer is re-armed.
                     if (TextUtils.isEmpty(messageId)) {
                         SALog.d(TAG, "Message Id is null");
                         runStopHandler(60000);
                         break;
                     }
                     SALog.d(TAG, "Message Id : " + messageId);

                     if (messageId.equalsIgnoreCase("reminder-sync-supported-req")
                             || messageId.equalsIgnoreCase("reminder-synctime-req")
                             || messageId.equalsIgnoreCase("reminder-list-req")
                             || messageId.equalsIgnoreCase("reminder-gear-update-ind")) {
                         SALog.d(TAG, "sync supported: " + mSyncSupported + " / fail reason: " + mSyncFailReason);
                         // A false result is recomputed on each of these messages, while true is
                         // kept for the agent's lifetime.
                         if (!mSyncSupported) {
                             mSyncSupported = getSyncSupportedStatus();
                             SALog.i(TAG, "sync supported: " + mSyncSupported + " / fail reason: " + mSyncFailReason);
                         }

                         // A local reply goes to the watch when it asks about sync support, or
                         // whenever sync is unsupported, and break keeps such messages from
                         // reaching the phone app. When sync is supported, the other three ids
                         // fall through to normal forwarding.
                         if (messageId.equalsIgnoreCase("reminder-sync-supported-req") || !mSyncSupported) {
                             JSONObject json = new JSONObject();
                             try {
                                 // The reply carries the mapped id, the support flag and the
                                 // reason, plus specVersion only when the phone side reported one
                                 // above 0.
                                 json.put("msgId", SAReminderHelper.transferMessageId(messageId));
                                 json.put("support", mSyncSupported);
                                 json.put("reason", mSyncFailReason);

                                 int phoneSpecVersion = getReminderSpecVersion(getApplicationContext());
                                 if (phoneSpecVersion > 0) {
                                     json.put("specVersion", phoneSpecVersion);
                                 }
                                 SALog.i(TAG, "phoneSpecVersion: " + phoneSpecVersion);

                                 // The watch's spec version reaches the provider only for the
                                 // support request and only when sync is supported.
                                 if (messageId.equalsIgnoreCase("reminder-sync-supported-req")) {
                                     Bundle b = new Bundle();
                                     // Get spec version from message and provide to reminder
                                     b.putInt("specVersion", SAReminderHelper.getSpecVersion(message));
                                     if (mSyncSupported) {
                                         mContext.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                                             "gear-method-command", "gear-update-gear-info", b);
                                     } else {
                                         SALog.w(TAG, "SyncSupported = false, SpecVersion is not delivered");
                                     }
                                 }

                                 // The reply is addressed to mPeerId, the most recently connected
                                 // socket.
                                 sendMessageToWatch(json.toString(), mPeerId);
                             } catch (JSONException e) {
                                 SALog.e(TAG, "onReceive - JSon parsing fail :" + e.getMessage());
                             }
                             break;
                         }
                     }

                     if (messageId.equalsIgnoreCase("reminder-webaction-ind")
                             || messageId.equalsIgnoreCase("reminder-cardaction-ind")
                             || messageId.equalsIgnoreCase("reminder-detailaction-ind")) {
                         // These three action ids turn the screen on before the message is
                         // forwarded.
                         SAReminderScreenOnBroadcastReceiver.turnOnScreenIfNeeded(getApplicationContext());
                     }

                     try {
                         // Forwarded with this socket's id as the peer id.
                         onDataAvailableOnChannel(mSocketId, message);
                     } catch (JSONException e) {
                         SALog.e(TAG, "onReceive - JSon parsing fail :" + e.getMessage());
                     }
                     break;
             }
         }

         @Override
         public void onError(int channelId, String errorString, int error) {
             // Errors are only logged; the socket stays in the map until the connection is lost.
             SALog.e(TAG, mSocketId + ", Connection is not alive ERROR: " + errorString + "  " + error);
         }

         @Override
         protected void onServiceConnectionLost(int reason) {
             // Before the user unlocks the device, a loss is ignored and the map and status stay
             // untouched.
             if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                 SALog.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                 return;
             }

             SALog.e(TAG, mSocketId + ", Service Connection Terminated - errorCode: " + reason);
             // The socket is dropped and the status reset so findPeer may search again, with a
             // shorter 15 s idle timer.
             mConnectionsMap.remove(mSocketId);
             mConnectionStatus = -1;
             runStopHandler(15000);
         }
     }
}
