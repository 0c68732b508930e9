/*
 * Bridges a paired wearable and the phone for voice memos, over an accessory-SDK socket that
 * carries JSON control messages and an SAFileTransfer session that receives the audio files.
 * Control messages from the watch arrive in onDataReceivedThroughChannel and are answered on the
 * same socket. Incoming files pass through registerForFileTransfer's listener, which picks a
 * destination, receives the file, then registers it in MediaStore and saves any speech-to-text
 * data for it. Intents delivered through onStartCommand either send a request at once or are
 * queued and replayed after a connection is made. A single Handler serialises the delayed work:
 * version check, text queue flush, toasts and a 20-second idle timer that releases the agent when
 * nothing else needs it.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.AutoTransferResMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.ConvertDataTransferReqMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.EmergencyRespJson;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferAvalableMemoryResMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferCntResMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferFileSizeReqMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferNoFilesResMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferNowReqMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.TransferOkReqMsg;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderModelImpl.VersionCheckReqMsg;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.sec.android.app.voicenote.common.util.TextData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SAVoiceRecorderProviderImpl extends SAAgentV2 {
    /**
     * Socket class the SDK instantiates for each accepted connection; it is passed to the
     * superclass constructor.
     */
    private static final Class<SAVoiceMemoProviderConnection> SASOCKET_CLASS
            = SAVoiceMemoProviderConnection.class;
    private static final String TAG = SAVoiceRecorderProviderImpl.class.getSimpleName();

    /**
     * Broadcast action that asks the watch to send its recordings now; it is queued in
     * mEventArrayList when no connection exists yet.
     */
    public static final String ACTION_VOICE_MEMO_TRANSFER_NOW
            = "intent.action.voice.memo.transfer.now";
    public static final String ACTION_VOICE_MEMO_AUTO_TRANSFER
            = "intent.action.voice.memo.auto.transfer";
    public static final String ACTION_VOICE_MEMO_START_VOICERECORDER
            = "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder";

    /**
     * Handler message codes, dispatched by mHandler.handleMessage; CONNECTION_ESTABLISHED flushes
     * the text queue, CHECK_BEING_USED_SERVICE is the idle-release timer.
     */
    private static final int CONNECTION_ESTABLISHED = 99;
    private static final int MEMORY_FULL_TOAST = 100;
    private static final int TRANSFER_NO_FILES = 101;
    private static final int CHECK_BEING_USED_SERVICE = 102;
    private static final int CHECK_VERSION = 104;

    /**
     * Static, so the last received path outlives this instance and is shared by every instance in
     * the process; onStartCommand clears it after using it to open a recording.
     */
    private static String mLastReceiveFilePath = null;

    /**
     * Derived from the class object's hash code, so the id stays the same within one process and
     * lets removeNotification cancel what startNotification posted.
     */
    private static final int NOTIFICATION_ID = SAVoiceRecorderProviderImpl.class.hashCode();
    /**
     * Socket channel used by sendText for transcript payloads; control messages go out on channel
     * 2738 instead.
     */
    public static final int VOICETEXT_CHANNEL_ID = 3737;

    private SAVoiceRecorderMemoData mMemoData = null;
    private Toast mToast = null;
    private final IBinder mBinder = new LocalBinder();
    private SAPeerAgent mPeerAgent;
    private SAVoiceMemoProviderConnection vmProviderConn = null;
    /**
     * Intents received while disconnected; onServiceConnectionResponse rebroadcasts them once the
     * socket is up, then empties the list.
     */
    private ArrayList<Intent> mEventArrayList = new ArrayList<Intent>();
    /**
     * Pending speech-to-text strings from file-size requests, held until the matching file
     * finishes arriving; onDestroy sets it to null.
     */
    private TreeMap<String, String> mSttDataMap = new TreeMap<String, String>();
    /**
     * Destination of the transfer in progress; set when a receive starts and reset to null at the
     * end of every completion callback.
     */
    private String mCurrentReceiveFilePath = null;
    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * True only while this provider holds the keyguard disabled, so the screen-off receiver
     * re-enables only a lock it released itself.
     */
    private boolean mIsUnLocked = false;
    /**
     * Values stored by saveVersion; readVersion returns -1 when nothing has been stored yet.
     */
    private final int VERSION_NONE = -1;
    private final int VERSION_OLD = 0;
    private final int VERSION_NEW = 1;
    private int mConsumerVersion = VERSION_NONE;

    private static final String KEY_VERSION = "version";

    public static final String VERSION_CHECK_ACTION = "android.intent.action.VERSION_CHECK_ACTION";
    public static final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
    public static final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";
    public static final String STT_OPTION_CHANGED = "android.intent.action.STT_OPTION_CHANGED";
    public static final String KILL_PROCCESS_ACTION = "android.intent.action.KILL_PROCCESS_ACTION";

    /**
     * File-transfer listener and session; the listener is built once, and mSAFileTransfer being
     * non-null is the condition for receiveFile and cancelFileTransfer to act.
     */
    private SAFileTransfer.EventListener mCallback = null;
    private SAFileTransfer mSAFileTransfer = null;
    private Context mContext;
    NotificationManager mNotifyManager;
    /**
     * Transfer ids of incoming .amr files; they are read and written only while holding
     * mSafetyVoiceSyncKey, since the transfer callbacks use them on their own.
     */
    private final ArrayList<Integer> mSafetyVoices = new ArrayList<Integer>();
    private static final Object mSafetyVoiceSyncKey = new Object();
    /**
     * Names of transcript files already sent on the socket; a non-empty list stops
     * isPossibleToStopService from releasing the agent.
     */
    private ArrayList<String> mSendTextArray = new ArrayList<String>();

    /**
     * All delayed and UI work runs here; onDestroy removes every pending message and sets this to
     * null, so later callers must check for null.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs 5 s after a successful connection, so queued transcripts are sent only once
                // the socket is in use.
                case CONNECTION_ESTABLISHED:
                    sendTextInQueue();
                    break;
                case MEMORY_FULL_TOAST:
                    SAVoiceRecorderStorageManager.showMemoryFullToast();
                    break;
                // arg1 carries the stored-file count from the watch; any toast still on screen is
                // cancelled first so two messages never stack.
                case TRANSFER_NO_FILES: {
                    Log.v(TAG, "handleMessage : TRANSFER_NO_FILES");
                    final int file_counts = msg.arg1;
                    if ( mToast != null ) {
                        mToast.cancel();
                    }
                    // A count of 0 selects the plain "no data" text; any other count selects the
                    // plural string, e.g. 3 gives the three-file form with 3 inserted.
                    if ( file_counts == 0 ) {
                        mToast = Toast.makeText(mContext,
                                mContext.getResources().getString(
                                R.string.no_data),
                                Toast.LENGTH_SHORT );
                    } else {
                        mToast = Toast.makeText(mContext,
                                mContext.getResources().
                                getQuantityString(
                                R.plurals.already_downloaded, file_counts,
                                        file_counts),
                                Toast.LENGTH_SHORT );
                    }
                    if ( mToast != null ) {
                        mToast.show();
                    }
                    // A handled message counts as activity, so the 20 s idle timer restarts.
                    sendEventServiceStop();
                    }
                    break;
                // Fires 20 s after the last sendEventServiceStop call; it tears down the session
                // only when isPossibleToStopService finds nothing still using it.
                case CHECK_BEING_USED_SERVICE:
                    if(isPossibleToStopService()) {
                        unregisterForFileTransfer();
                        if(vmProviderConn != null)
                            vmProviderConn.close();
                        releaseAgent();
                    }
                    break;
                // Posted 3 s after onCreate. It acts only when there is no connection and no
                // version has been stored, so discovery starts at most once per stored-preference
                // lifetime.
                case CHECK_VERSION:
                    if (vmProviderConn == null && readVersion() == -1) {
                        Log.d(TAG, "CHECK VERSION");
                        if(mContext != null) {
                            // Stores VERSION_OLD when isWearableGear1 reports true, otherwise
                            // VERSION_NEW, and stores VERSION_NEW when no context is set;
                            // isPossibleToStopService later reads this value.
                            if(SAVoiceRecorderVRUtils.isWearableGear1(mContext))
                                saveVersion(VERSION_OLD);
                            else
                                saveVersion(VERSION_NEW);
                        } else {
                            saveVersion(VERSION_NEW);
                        }
                        findPeerAgents();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Undoes the keyguard disable made when a recording was opened from the lock screen, as soon
     * as the screen turns off.
     */
    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ( Intent.ACTION_SCREEN_OFF.equals(action) ) {
                Log.d(TAG, "ACTION_SCREEN_OFF starts");
                // Both conditions are needed: the lock object must exist and this provider must be
                // the one that disabled it.
                if ( mKeyguardLock != null && mIsUnLocked ) {
                    mKeyguardLock.reenableKeyguard();
                    mIsUnLocked = false;
                }
                Log.d(TAG, "ACTION_SCREEN_OFF ends");
            }
        }
    };

    /**
     * Passes the agent name and socket class to the SDK, then runs the setup in onCreate; any
     * exception from setup is printed and swallowed, leaving the object partly set up.
     */
    public SAVoiceRecorderProviderImpl(Context context) {
        super("SAVoiceMemoProviderImpl", context, SASOCKET_CLASS);
        try {
            mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases local resources through onDestroy before the SDK releases the agent itself.
     */
    @Override
    public void releaseAgent() {
        Log.d(TAG, "releaseAgent()");
        onDestroy();
        super.releaseAgent();
    }

    public IBinder onBind() {
        return mBinder;
    }

    /**
     * Sets up the keyguard lock, screen-off receiver, file-transfer listener and memo data, then
     * schedules the one-shot version check.
     */
    public void onCreate() {
        Log.d(TAG, "On Create of VM Provider Service");

        SAVoiceRecorderNotificationController.onInit();
        // newKeyguardLock is called only when the service lookup returned a manager, so
        // mKeyguardLock stays null otherwise and its users check for that.
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            mKeyguardLock = mKeyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        }
        mIsUnLocked = false;
        registerScreenStateReceiver();
        registerForFileTransfer();
        mMemoData = new SAVoiceRecorderMemoData(mContext);
        // Clearing any queued CHECK_VERSION first keeps at most one check pending if onCreate runs
        // again.
        if(mHandler.hasMessages(CHECK_VERSION)) {
            mHandler.removeMessages(CHECK_VERSION);
        }
        mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 3000);
    }

    /**
     * Teardown order: transfer session, socket, receiver, then the handler, so no queued message
     * can run against the cleared fields below.
     */
    public void onDestroy() {
        unregisterForFileTransfer();
        if (vmProviderConn != null) {
            vmProviderConn.close();
            vmProviderConn = null;
        }

        unregisterScreenStateReceiver();

        if (mHandler != null) {
            // A null token removes every pending message and callback for this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mMemoData = null;
        mSttDataMap = null;

        Log.d(TAG, "Service Stopped.");
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int error) {
        Log.e(TAG, "onError(" + error + ", " + errorString + ")");
    }

    /**
     * Dispatches a decoded JSON message from the watch by substring match. The keys are checked in
     * the order written, so the first one found in the text decides the branch; unknown messages
     * are ignored.
     */
    public void onDataReceivedThroughChannel(int sAPtransactionId, int channel, String data) {
        Log.d(TAG, " This is response received channelId:" + channel + " data:" + data
                + " connectionId" + sAPtransactionId);

        // The watch asks for the phone-side auto-transfer setting; the stored value, default 0, is
        // sent back on channel 2738.
        if (data.contains("voicememo-autotransfer-req")) {
            if (vmProviderConn == null) {
                return;
            }
            int state = SAVoiceRecorderSettings.getSettings( "voicerecorder_auto_transfer", 0 );
            Log.d(TAG, "state : " + state);
            AutoTransferResMsg autoTransferRes = new AutoTransferResMsg( state );
            try {
                try {
                    vmProviderConn.send(2738,
                            autoTransferRes.toJSON().toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data.contains("voicememo-autotransfer_cnt-rsp")) {
            // Count response: the count drives the "ready" notification, then a TransferOk request
            // tells the watch to start sending files.
            String str = new String(data);
            JSONObject jsOb;
            try {
                jsOb = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.w(TAG, "Cannot Convert to Json");
                return;
            }
            TransferCntResMsg transferCntResMsg = new TransferCntResMsg();
            try {
                transferCntResMsg.fromJSON(jsOb);
            } catch (JSONException e) {
                Log.w(TAG, "Cannot Convert to Json2");
                e.printStackTrace();
                return;
            }
            // The notification is updated before the connection check, so it shows even if the
            // socket has gone away.
            SAVoiceRecorderNotificationController.onReady(
                    transferCntResMsg.getTransferFileCount());
            if (vmProviderConn == null) {
                return;
            }
            TransferOkReqMsg transferOkReqMsg = new TransferOkReqMsg();
            try {
                try {
                    vmProviderConn.send(2738,
                            transferOkReqMsg.toJSON().toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data.contains("voicememo-cancel_transfer-req")) {
            SAVoiceRecorderNotificationController.onCanceled();
        } else if (data.contains("voicememo-autotransfer_filesize-req")) {
            sendEventServiceStop();
            responseAvalableMemory(data);
        } else if (data.contains("voicememo-transfer_no_files-res")) {
            showTransferNoFilesToast(data);
        } else if (data.contains("voicememo-service-stop-req-rsp")) {
            sendEventServiceStop();
        } else if (data.contains("voicememo-emergency-req")) {
            sendEventServiceStop();
            if (vmProviderConn == null) {
                return;
            }
            EmergencyRespJson emergency = new EmergencyRespJson();
            try {
                try {
                    vmProviderConn.send(2738,
                            emergency.toJSON().toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers a file-size request with the space the storage manager reports for that size, and
     * keeps any attached transcript for later. A JSON parse failure ends the method, but a failed
     * fromJSON only logs and goes on with whatever the message object holds.
     */
    public void responseAvalableMemory(String data) {
        Log.v(TAG, "responseAvalableMemory()");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json");
            return;
        }
        TransferFileSizeReqMsg transferFileSizeReqMsg = new TransferFileSizeReqMsg();
        try {
            transferFileSizeReqMsg.fromJSON(jsonObject);
        } catch (JSONException e) {
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json2");
            e.printStackTrace();
        }
        // A negative size is clamped to 0; e.g. -5 is logged and the check then runs for 0 bytes.
        long fileSize = transferFileSizeReqMsg.getTransferFileSize();
        if ( fileSize < 0 ) {
            Log.w(TAG, "responseAvalableMemory : file size is wrong : "
                    + fileSize );
            fileSize = 0;
        }

        String path = transferFileSizeReqMsg.getTransferFilePath();
        if ( path == null ) {
            Log.d(TAG, "responseAvalableMemory : path is null");
        }

        // A negative result from the storage manager means there is not enough room, and a
        // memory-full toast is queued on the handler.
        long avalableMem = SAVoiceRecorderStorageManager.getAvailableStorage( fileSize );
        if ( avalableMem < 0 ) {
            mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
        }

        String textData = transferFileSizeReqMsg.getSttData();
        // The transcript is kept, under the path string from the request, only when text and path
        // are present and the free-space value is positive; e.g. a value of 0 discards it.
        if ( textData != null && path != null && avalableMem > 0 ) {
            mSttDataMap.put( path, textData );
        }

        // The reply is sent in every case, even when the path is null or the free-space value is
        // negative, so the watch always gets an answer.
        sendAvalableMemToConsumer( path, avalableMem );
    }

    /**
     * Parses the no-files response and hands the stored-file count to the handler, which shows the
     * toast on the handler's thread.
     */
    private void showTransferNoFilesToast(String data) {
        Log.v(TAG, "showTransferNoFilesToast()");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json");
            return;
        }
        TransferNoFilesResMsg transferNoFilesResMsg = new TransferNoFilesResMsg();
        try {
            transferNoFilesResMsg.fromJSON(jsonObject);
        } catch (JSONException e) {
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json2");
            e.printStackTrace();
            return;
        }

        int file_counts = transferNoFilesResMsg.getStoredFileCount();
        Log.v(TAG, "showTransferNoFilesToast : TRANSFER_NO_FILES");
        mHandler.sendMessage(Message.obtain(null, TRANSFER_NO_FILES, file_counts, 0));
    }

    /**
     * Builds the memory reply before checking the socket; without a connection the reply is
     * dropped without an error.
     */
    public void sendAvalableMemToConsumer(String path, long size) {
        TransferAvalableMemoryResMsg transferAvalableMemoryResMsg
                = new TransferAvalableMemoryResMsg(path, size);
        if (vmProviderConn == null) {
            return;
        }
        try {
            vmProviderConn.send(2738,
                    transferAvalableMemoryResMsg.toJSON().toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of a connection request. Only success, with the user unlocked and a
     * socket present, stores the connection; every failure code is only logged.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket,
                                               int result) {
        Log.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse");
        if (CONNECTION_FAILURE_DEVICE_UNREACHABLE == result) {
            Log.d(TAG, "CONNECTION_FAILURE_DEVICE_UNREACHABLE : " + result);
        } else if (CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE == result) {
            Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE : " + result);
        } else if (1033 == result) {
            Log.d(TAG, "CONNECTION_FAILURE_INVALID_PEERAGENT : " + result);
        } else if (CONNECTION_FAILURE_NETWORK == result) {
            Log.d(TAG, "CONNECTION_FAILURE_NETWORK : " + result);
        } else if (CONNECTION_FAILURE_PEER_AGENT_REJECTED == result) {
            Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED : " + result);
        } else if (CONNECTION_ALREADY_EXIST == result) {
            Log.d(TAG, "CONNECTION_ALREADY_EXIST : " + result);
        } else if (result == CONNECTION_SUCCESS) {
            if (CONNECTION_SUCCESS == result) {
                Log.d(TAG, "CONNECTION_SUCCESS : " + result);
            }
            // While the user is still locked (direct boot), the socket is not kept, so
            // vmProviderConn stays null.
            if( !FileEncryptionUtils.isUserUnlocked(mContext) ){
                Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing" );
                return;
            }
            // The timer restarts before the connection is stored, so a new session starts with a
            // full 20 s idle window.
            if (socket != null) {
                sendEventServiceStop();
                vmProviderConn = (SAVoiceMemoProviderConnection) socket;
                mPeerAgent = vmProviderConn.getConnectedPeerAgent();
                Log.d(TAG, "Connection established for VM");
                // Replays each queued intent as a new broadcast that copies only the action and
                // data URI; extras and flags on the queued intent are not carried over.
                int i = 0;
                int count = mEventArrayList.size();
                for (; i < count; i++) {
                    Intent _intent = mEventArrayList.get(i);
                    String action = _intent.getAction();
                    Uri uriData = _intent.getData();
                    Intent intent = new Intent();
                    if ( action != null ) {
                        intent.setAction(action);
                    }
                    if ( uriData != null ) {
                        intent.setData(uriData);
                    }
                    Log.d(TAG, "intent : " + _intent.toString());
                    Log.d(TAG, "sendIntent : " + intent.toString());
                    BroadcastHelper.sendBroadcast(mContext, intent);
                }
                // Removing from the end leaves every remaining index valid while the list shrinks.
                for (i = count - 1; i >= 0; i--) {
                    mEventArrayList.remove(i);
                }
                // mHandler may already be null if the agent was released while the connection was
                // being made.
                if (mHandler != null) {
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(CONNECTION_ESTABLISHED), 5000);
                }
            } else {
                Log.d(TAG, "uSocket is null");
            }
        } else {
            Log.d(TAG, "Connection failed : " + result);
        }
    }

    /**
     * Requests a connection to every peer returned; mPeerAgent ends up holding the last one in the
     * array, and a null array only logs.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (FINDPEER_SERVICE_NOT_FOUND == result) {
            Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND : " + result);
        } else if (FINDPEER_DEVICE_NOT_CONNECTED == result) {
            Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED : " + result);
        } else if (result == PEER_AGENT_FOUND) {
            Log.d(TAG, "PEER_AGENT_FOUND : " + result);
        }
        if (peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                Log.d(TAG, "PeerAgent getPeerId() : " + peerAgent.getPeerId());
                mPeerAgent = peerAgent;
                requestServiceConnection(peerAgent);
            }
        } else {
            Log.d(TAG, "Voice memo: No matching peer");
        }
        Log.d("Voice memo", "!@ SAP Connection end");
    }

    /**
     * Sends every queued transcript whose file still exists and removes queue rows for missing
     * files. The cursor is closed in every case and any exception is only logged.
     */
    private void sendTextInQueue() {
        SAVoiceRecorderDB db = SAVoiceRecorderDB.get(mContext);
        String path = null;
        Cursor cursor = null;
        try {
            cursor = db.getTextQueueCursor();
            // Column 0 of the queue cursor holds the transcript path.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    path = cursor.getString(0);
                    if ( SAVoiceRecorderUtils.isFileExist(path)) {
                        sendText(path);
                    } else {
                        db.removeTxtSendPath(path);
                    }
                    cursor.moveToNext();
                }
            }
        } catch ( SQLiteCantOpenDatabaseException e ) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads a text file, joins its lines with '\n' and sends it with its file name on the
     * transcript channel. A missing or unreadable file sends an empty string, and a JSON failure
     * sends an empty byte array.
     */
    private void sendText(String path) {
        String textName = getFileName(path);
        File f = new File(path);
        StringBuffer txtBuffer = new StringBuffer();
        FileReader reader = null;
        BufferedReader bufferedreader = null;

        try {
            reader = new FileReader(f);
            bufferedreader = new BufferedReader(reader);
            boolean isBlank = true;
            String s;
            // isBlank puts a separator before every line except the first, so "a\nb\n" is sent as
            // "a\nb" with no trailing newline.
            while ((s = bufferedreader.readLine()) != null) {
                if (isBlank) {
                    isBlank = false;
                } else {
                    txtBuffer.append('\n');
                }
                txtBuffer.append(s);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String sendText;
        if (txtBuffer.length() > 0) {
            sendText = txtBuffer.toString();
        } else {
            sendText = "";
        }

        ConvertDataTransferReqMsg convertdata = new ConvertDataTransferReqMsg(
                textName, sendText);
        // Starts as an empty array so a JSON failure still leaves a value to send.
        byte[] byteArray = new byte[0];
        try {
            byteArray = convertdata.toJSON().toString().getBytes();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            if (vmProviderConn != null) {
                vmProviderConn.send(VOICETEXT_CHANNEL_ID, byteArray);
                // Each name is recorded only on its first send; only that first send restarts the
                // idle timer, and the entry keeps the agent from being released.
                if (!mSendTextArray.contains(textName)) {
                    mSendTextArray.add(textName);
                    sendEventServiceStop();
                }
                Log.d(TAG, "sendText - vmProviderConn.send text : " + sendText);
            } else {
                Log.d(TAG, "sendText - vmProviderConn is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last '/'; e.g. "/a/b/c.m4a" gives "c.m4a", and a path with no '/'
     * gives the whole string since the index becomes 0.
     */
    private String getFileName( String filePath ) {
        int idx = filePath.lastIndexOf("/") + 1;
        String textName = filePath.substring(idx);
        return textName;
    }

    /**
     * Writes the transcript held for a just-received file into the memo data saved with that file,
     * under an ongoing notification. It does nothing when the path, memo data, file or transcript
     * is missing.
     */
    private void WriteSttDatatofile( String filePath ) {
        if ( filePath == null ) {
            Log.d( TAG, "filePath is null" );
            return;
        }

        if ( mMemoData == null ) {
            Log.d( TAG, "mMemoData is null" );
            return;
        }

        File saveFile = new File( filePath );
        if ( !saveFile.exists() ) {
            Log.d( TAG, "saveFile is not exist" );
            return;
        }

        String fileName = getFileName(filePath);
        // The lookup uses the last path segment of the received file, and the entry is removed
        // before the null check, so each transcript can be used at most once.
        String textData = mSttDataMap.get(fileName);
        mSttDataMap.remove(fileName);

        if ( textData == null ) {
            Log.d( TAG, "STT data is null" );
            return;
        }
        // The notification stays posted only while the memo data is saved and the database row is
        // updated.
        startNotification();
        setMemoData( textData );
        mMemoData.saveMemoData( filePath );
        updateSTTValueInDB(filePath);
        removeNotification();
    }

    /**
     * Resets the shared memo data, then adds one entry with zero time stamp, zero elapsed time and
     * the whole transcript as its first text slot.
     */
    private void setMemoData( String textData ) {
        mMemoData.initMemoData();
        TextData tData = new TextData();
        tData.timeStamp  = 0;
        tData.elapsedTime = 0;
        tData.mText[0] = textData;
        SAVoiceRecorderMemoData.addSingleTextData( tData );
        SAVoiceRecorderMemoData.sortCollections();
    }

    /**
     * Registers a received audio file in MediaStore with title, mime type, duration and size,
     * reusing an existing row when one matches the path. Any throwable, checked or not, is
     * rethrown unchanged through sneakyThrow.
     */
    private void updateMediaDB( String filePath ) {
        try {
            long durationValue;
            File saveFile;
            if ( filePath == null ) {
                Log.d( TAG, "filePath is null" );
                return;
            }

            saveFile = new File( filePath );
            if ( !saveFile.exists() ) {
                Log.d( TAG, "saveFile is not exist" );
                return;
            }

            MediaMetadataRetriever mp = new MediaMetadataRetriever();
            // Duration comes from the file's own metadata, in milliseconds; if extraction throws,
            // "0" is used.
            mp.setDataSource(filePath);
            String durationkey = null;
            try {
                durationkey = mp.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch(Exception e) {
                e.printStackTrace();
                durationkey = "0";
            }
            mp.release();
            String title = null;
            // Title is the file name without its last extension; e.g. "/x/memo.m4a" gives display
            // name "memo.m4a" and title "memo".
            String displayname = filePath.substring(filePath.lastIndexOf("/") + 1);
            if (displayname != null) {
                title = displayname.substring(0, displayname.lastIndexOf("."));
            } else {
                title = "";
            }
            ContentValues sub_values = new ContentValues();
            sub_values.put(MediaStore.Audio.AudioColumns.TITLE, title);
            String Extension = null;
            // Mime type defaults to audio/mp4; only a ".amr" extension switches it to audio/amr.
            String mime = "audio/mp4";
            try {
                if (displayname != null) {   //extracting the mimetype with the extension.
                    Extension = displayname.substring(displayname.lastIndexOf('.'));
                    if (".amr".equals(Extension)) {
                        mime = "audio/amr";
                    }
                }
            } catch (Exception e) {
                // do nothing, use default value
            }
            // Above API 29 the row is described by display name and relative path under the save
            // root; at 29 or lower the absolute path, dates and a recordingtype of 1 are written
            // directly.
            if (Build.VERSION.SDK_INT > 29) {
                sub_values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, title);
                sub_values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH,
                        SAVoiceRecorderStorageManager.getSaveRootPath());
            } else {
                // Use file path to get expected file
                sub_values.put(MediaStore.Audio.AudioColumns.DATA, filePath);
                // DATE_MODIFIED is in seconds while DATE_TAKEN keeps milliseconds; e.g. a
                // lastModified of 5000 ms gives 5 and 5000.
                sub_values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                        saveFile.lastModified() / 1000L);
                sub_values.put(MediaStore.Audio.AudioColumns.DATE_TAKEN,
                        saveFile.lastModified());
                sub_values.put("recordingtype", 1);
            }
            sub_values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, mime);
            durationValue = Long.parseLong(durationkey);
            sub_values.put(MediaStore.Audio.AudioColumns.DURATION, durationValue);
            sub_values.put(MediaStore.Audio.AudioColumns.SIZE, saveFile.length());
            sub_values.put(MediaStore.Audio.AudioColumns.TRACK, 0);
            sub_values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, 0);
            sub_values.put(MediaStore.Audio.AudioColumns.IS_ALARM, 0);
            sub_values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, 0);
            sub_values.put(MediaStore.Audio.AudioColumns.IS_PODCAST, 0);
            sub_values.put(MediaStore.Audio.AudioColumns.ALBUM, "Gear" );

            // Looks up an existing row by absolute path to decide between insert and reuse.
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(MediaStore.Audio.AudioColumns.DATA).append(" = ?");

            String[] projection = new String[] { MediaStore.Audio.AudioColumns._ID };
            Cursor cur = mContext.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause.toString(),
                    new String[] { filePath }, null);

            Uri result =  null ;
            if (cur != null) {
                // No row yet: insert one. Otherwise the existing row's content URI is built from
                // its _id.
                if (cur.getCount() == 0) {
                    Log.v(TAG, "saved file is not inserted to DB yet");
                    result = mContext.getContentResolver().insert(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            sub_values);
                    Log.v(TAG, "mediaDB insert complete");
                } else {
                    Log.v(TAG, "saved file is inserted to DB already");
                    cur.moveToFirst();
                    result = Uri.parse("content://media"
                            + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath()
                            + "/" + cur.getLong(0));
                }
                cur.close();

                // At API 29 or lower a non-null row ends the method; in every other case,
                // including any run above API 29, a media-scan broadcast for the file path
                // follows.
                if (Build.VERSION.SDK_INT <= 29 && result != null) {
                    return;
                }
                Log.v(TAG, "Content Resolver insert failed");
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                result = Uri.parse("file://" + filePath);
                intent.setData(result);
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes an audio file and, when the file is deleted, its MediaStore row. The row id is read
     * before the file is deleted, since the lookup is by path; returns true only when the file
     * itself was deleted.
     */
    public boolean deleteFile( String filepath ) {
        boolean isDeleted = false;
        Cursor cursor = null;

        ContentResolver resolver = mContext.getContentResolver();

        File file = new File( filepath );
        if (!file.exists() || !file.isFile() ) {
            Log.i(TAG, "target is not exists and target is not file");
            return false;
        }

        // At most one row is used: the first match, with -1 kept when there is none.
        cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Audio.AudioColumns._ID },
                "_data = ?",
                new String[] { filepath },
                null);

        int id = -1;
        if ( cursor != null ) {
            if ( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                id = cursor.getInt( cursor
                        .getColumnIndex(MediaStore.Audio.AudioColumns._ID ));
            }
            cursor.close();
        }
        isDeleted = file.delete();
        FileDeleteLog.d( TAG, "file deleted 2:"
                + (file != null ? file.getAbsolutePath() : null) );
        if ( isDeleted ) {
            // A deleted file with no matching row still counts as success.
            if (id != -1) {
                resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.AudioColumns._ID + "=" + id, null);
                Log.i(TAG, "Delete complete");
            } else {
                Log.i(TAG, "file : delete complete, DB : delete fail");
            }
            return true;
        } else {
            Log.i(TAG, "file : delete fail");
            return false;
        }
    }

    /**
     * Entry point for intents from the app side; each non-null intent restarts the idle timer
     * before its action is dispatched.
     */
    public void onStartCommand(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onStartCommand : " + action);
            sendEventServiceStop();

            if ( action != null ) {
                // A restore action is turned into an auto-transfer broadcast rather than being
                // handled here.
                if ( "android.intent.watchmanager.action.RESTORE".equals( action ) ) {
                    Intent startProviderService = new Intent(
                            ACTION_VOICE_MEMO_AUTO_TRANSFER);
                    BroadcastHelper.sendBroadcast(mContext, startProviderService);
                } else if (ACTION_VOICE_MEMO_TRANSFER_NOW.equals(action)) {
                    // Without a connection the intent is queued and a connection started; after
                    // connecting it is rebroadcast and comes back here while a socket exists.
                    if (vmProviderConn == null ) {
                        Log.d(TAG, "vmProviderConn is null");
                        addEvent(intent);
                        connectSAP();
                    } else {
                        TransferNowReqMsg transferNowReqMsg = new TransferNowReqMsg();
                        try {
                            try {
                                sendEventServiceStop();
                                vmProviderConn.send(2738,
                                        transferNowReqMsg.toJSON().toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ACTION_VOICE_MEMO_AUTO_TRANSFER.equals(action)) {
                    if (vmProviderConn == null) {
                        Log.d(TAG, "vmProviderConn is null");
                        addEvent(intent);
                        connectSAP();
                    } else {
                        int state = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
                        AutoTransferResMsg autoTransferRes = new AutoTransferResMsg(state);
                        try {
                            try {
                                sendEventServiceStop();
                                vmProviderConn.send(2738,
                                        autoTransferRes.toJSON().toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ACTION_VOICE_MEMO_START_VOICERECORDER.equals(action)) {
                    // Opens the last received recording, trying two app activities in turn and
                    // then a file manager at the recording's folder. startActivity records whether
                    // any launch succeeded.
                    boolean startActivity = false;

                    try {
                        Intent startVoiceNoteIntent = new Intent(
                                "voicenote.intent.action.suggest");
                        startVoiceNoteIntent.setComponent(new ComponentName(
                                "com.sec.android.app.voicenote",
                                "com.sec.android.app.voicenote.activity.SimpleActivity"));
                        startVoiceNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startVoiceNoteIntent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Falls back to the path saved by the notification utility when no receive
                        // has happened in this process.
                        if (mLastReceiveFilePath == null) {
                            mLastReceiveFilePath = SAVoiceRecorderVRUtils.readNotificationFilePath();
                        }
                        long ID = SAVoiceRecorderVRUtils.getLastReceiveFileID(mContext,
                                mLastReceiveFilePath);
                        startVoiceNoteIntent.putExtra("intent_extra_data_key", ID );
                        mContext.startActivity(startVoiceNoteIntent);
                        startActivity = true;
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent startVoiceNoteIntent = new Intent(
                                    "voicenote.intent.action.suggest" );
                            startVoiceNoteIntent.setComponent(new ComponentName(
                                    "com.sec.android.app.voicenote",
                                    "com.sec.android.app.voicenote.main.VNMainActivity"));
                            startVoiceNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startVoiceNoteIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            if (mLastReceiveFilePath == null) {
                                mLastReceiveFilePath = SAVoiceRecorderVRUtils.readNotificationFilePath();
                            }
                            long ID = SAVoiceRecorderVRUtils.getLastReceiveFileID(mContext,
                                    mLastReceiveFilePath);
                            startVoiceNoteIntent.putExtra("intent_extra_data_key", ID );
                            mContext.startActivity(startVoiceNoteIntent);
                            startActivity = true;
                        } catch (ActivityNotFoundException e1) {
                            Log.w(TAG, "catch exception : " + e1);
                            // Last fallback: the folder is the path up to its last '/', e.g.
                            // "/x/y/z.m4a" gives "/x/y"; with no known file, the save root under
                            // external storage is used.
                            try {
                                String path = null;
                                if ( mLastReceiveFilePath != null ) {
                                    int idx = mLastReceiveFilePath.lastIndexOf('/');
                                    path = mLastReceiveFilePath.substring( 0, idx );
                                } else {
                                    path = Environment.getExternalStorageDirectory().
                                            getPath() + SAVoiceRecorderStorageManager.SAVE_ROOT;
                                }
                                Intent intentForLaunchMyFiles = new Intent();
                                intentForLaunchMyFiles.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
                                intentForLaunchMyFiles.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                File myFiles = new File(path);
                                // The start path extra is added only when that folder exists;
                                // otherwise the file manager opens at its own default.
                                if (myFiles.exists()) {
                                    intentForLaunchMyFiles.putExtra("samsung.myfiles.intent.extra.START_PATH", path);
                                }
                                mContext.startActivity(intentForLaunchMyFiles);
                                startActivity = true;

                            } catch (ActivityNotFoundException e2) {
                                Log.w(TAG, "catch exception 2 : " + e2);
                            }
                        }
                    }
                    // The saved path is cleared whether or not a launch succeeded, so the next
                    // request falls back to the notification utility's path again.
                    mLastReceiveFilePath = null;
                    sendEventServiceStop();
                    // The keyguard is disabled only after a successful launch over a locked
                    // screen; the screen-off receiver restores it.
                    if (startActivity) {
                        if ( mKeyguardManager != null && mKeyguardManager.isKeyguardLocked() ) {
                            mKeyguardLock.disableKeyguard();
                            mIsUnLocked = true;
                        }
                    }
                } else if (VERSION_CHECK_ACTION.equals(action)) {
                    if (vmProviderConn == null) {
                        Log.d(TAG, "vmProviderConn is null");
                    } else {
                        // Version check is sent only over an existing socket; unlike the transfer
                        // actions it is not queued when disconnected.
                        VersionCheckReqMsg versionChekReqMsg = new VersionCheckReqMsg();
                        try {
                            try {
                                vmProviderConn.send(2738,
                                        versionChekReqMsg.toJSON().toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (KILL_PROCCESS_ACTION.equals(action)) {
                    // Only restarts the idle timer, so the agent is released 20 s later if nothing
                    // else is in use.
                    sendEventServiceStop();
                }
            }
        }
    }

    /**
     * At API 29 or lower, marks the MediaStore row of the original m4a for this file with
     * recording_mode 4; above API 29 it does nothing.
     */
    private void updateSTTValueInDB(String filePath) {
        if (Build.VERSION.SDK_INT > 29 ) {
            return;
        }
        // The row is found through the path returned by getOriginalM4APath, not the received path
        // itself.
        String path = SAVoiceRecorderUtils.getOriginalM4APath( filePath );
        long id = getIDFromFilePath( path );
        try {
            ContentValues cv = new ContentValues();
            cv.put("recording_mode", 4);
            // The update also requires recordingtype '1', which updateMediaDB writes only at API
            // 29 or lower.
            String whereClause = "_id == ? AND recordingtype == '1'";
            int effectRows = mContext.getContentResolver().update(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, whereClause,
                    new String[] { Long.toString(id) });
            Log.d(TAG, "Updated STT Value In DB: " + effectRows + " For file: " + filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the MediaStore _id for an absolute path, or 0 when no row matches or the query
     * returns no cursor.
     */
    public long getIDFromFilePath(String filePath) {
        String[] projection = new String[] {
                MediaStore.Audio.AudioColumns._ID,
        };
        Cursor cur = null;
        long rowID = 0;
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(MediaStore.Audio.AudioColumns.DATA).append(" = ?");

        cur = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                whereClause.toString(),
                new String[] { filePath },
                null);

        if (cur != null && cur.moveToFirst()) {
            rowID = cur.getLong(0);
        }

        if (cur != null) {
            cur.close();
        }

        return rowID;
    }

    /**
     * Listens only for screen-off, which drives the keyguard re-enable above.
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenStateReceiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws; the exception is caught and printed
     * so teardown can go on.
     */
    private void unregisterScreenStateReceiver() {
        try {
            mContext.unregisterReceiver(mScreenStateReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no known peer it starts discovery; with a peer but no socket it requests a connection;
     * with both it does nothing.
     */
    private void connectSAP() {
        if (mPeerAgent == null) {
            findPeerAgents();
        } else if (vmProviderConn == null) {
            requestServiceConnection(mPeerAgent);
        }
    }

    /**
     * Decides whether the idle timer may tear the session down. It answers false when
     * isWearableGear1 reports true and the stored version is not VERSION_NEW, and false while the
     * converter service runs, a package activity is on top, or transcripts have been sent.
     */
    private boolean isPossibleToStopService () {
        Log.d(TAG, "mConsumerVersion : " + mConsumerVersion);
        if(SAVoiceRecorderVRUtils.isWearableGear1(mContext) && readVersion() != VERSION_NEW) {
            return false;
        }

        if(isServiceRunning() || isActivityRunning() || mSendTextArray.size() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Queued intents are replayed by onServiceConnectionResponse, with only their action and data
     * copied.
     */
    private void addEvent(Intent intent) {
        Log.d(TAG, "intent : " + intent.toString());
        mEventArrayList.add(intent);
    }

    /**
     * Debounces teardown: each call drops the pending check and posts a new one 20 s out; e.g.
     * calls at 0 s and 15 s move the check to 35 s.
     */
    private void sendEventServiceStop() {
        if ( mHandler == null ) {
            return;
        }

        if(mHandler.hasMessages(CHECK_BEING_USED_SERVICE)){
            mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
        }
        mHandler.sendEmptyMessageDelayed(CHECK_BEING_USED_SERVICE, 20000);
    }

    /**
     * Stores the value under key "version" in a preferences file of the same name, using the
     * encryption context; commit writes it before returning.
     */
    public void saveVersion (int value) {
        Context encryptedContext = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences prefs = encryptedContext.getSharedPreferences(KEY_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_VERSION, value);
        editor.commit();
    }

    /**
     * Returns -1 when nothing has been stored, which the handler's version check uses to start
     * first-time discovery.
     */
    public int readVersion () {
        Context encryptedContext = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences prefs = encryptedContext.getSharedPreferences(KEY_VERSION, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_VERSION, -1);
    }

    /**
     * Matches the converter service by exact class name among every running service.
     */
    public boolean isServiceRunning () {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if(services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(
                        "com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderConverterService")) {
                    Log.d(TAG, "isServiceRunning : true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any running task's top activity class name contains this package's name.
     */
    public boolean isActivityRunning () {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if(tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getClassName().contains("com.samsung.accessory.goproviders.savoicerecorder")) {
                    Log.d(TAG, "isActivityRunning : true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the transfer listener once, initialises the transfer SDK, then binds a new
     * SAFileTransfer session to this agent and the listener.
     */
    public void registerForFileTransfer() {
        // The listener is created only once, so later calls reuse the same callbacks.
        if (mCallback == null) {
            mCallback = new SAFileTransfer.EventListener() {
                 @Override
                public void onTransferRequested(int id, String fileName) {
                    Log.d(TAG, "sending request from remote peer");
                    sendEventServiceStop();
                    // Without read permission a permission notification is shown and the method
                    // returns, so the request is neither received nor cancelled here.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Storage permission is not Granted - cancelFileTransfer ");
                        SAVoiceRecorderPermissionsNoti
                                .isShowNotification(getApplicationContext(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                        return;
                    }
                    // .amr files go to the emergency folder and their ids are tracked; any other
                    // file clears the tracked ids and goes under the save root.
                    String strFilePath = SAVoiceRecorderStorageManager.SAVE_ROOT;
                    synchronized (mSafetyVoiceSyncKey) {
                        // The whole destination decision runs under the lock so the completion and
                        // progress callbacks see a consistent id list.
                        if (fileName.endsWith(".amr")) {
                            mSafetyVoices.add(id);
                            strFilePath = "/Emergency";
                        } else {
                            mSafetyVoices.clear();
                        }
                        int cntSafetyVoice = mSafetyVoices.size();
                        String strFullFilePath = Environment.getExternalStorageDirectory()
                                .getPath() + strFilePath;

                        if (strFullFilePath != null) {
                            File bindedFile = new File(strFullFilePath);
                            // Only the last segment of the sender's name is kept; e.g.
                            // "a/b/rec.m4a" becomes "rec.m4a" under the chosen folder.
                            int index = fileName.lastIndexOf('/') + 1;
                            String displayName = fileName.substring(index);
                            strFullFilePath = strFullFilePath + "/" + displayName;

                            if (!bindedFile.exists()) {
                                // create root directory if directories is not exist.
                                if (!bindedFile.isDirectory()) {
                                    bindedFile.mkdirs();
                                }
                            }

                            // Delete the received file if same file name available
                            if (strFullFilePath != null) {
                                // An existing file with the same name is removed, together with
                                // its MediaStore row, before receiving over it.
                                File receivedFile = new File(strFullFilePath);
                                if (receivedFile.exists()) {
                                    deleteFile(strFullFilePath);
                                    Log.d(TAG, "received file already exist");
                                } else {
                                    Log.d(TAG, "received file is not exist");
                                }
                            }
                            // A file is received only while a socket and a transfer session both
                            // exist; otherwise the request is just logged.
                            if (vmProviderConn != null && mSAFileTransfer != null
                                    && strFullFilePath != null ) {
                                // The "ready" notification is shown only when no emergency ids are
                                // tracked, which holds just for non-.amr files.
                                if (cntSafetyVoice == 0) {
                                    SAVoiceRecorderNotificationController.onReady(1);
                                }
                                receiveFile(id, strFullFilePath, true);
                                mCurrentReceiveFilePath = strFullFilePath;
                                sendEventServiceStop();
                            } else {
                                Log.d(TAG, "vmProviderConn is null");
                            }
                        }
                    }
                }

                @Override
                public void onTransferCompleted(int id, String filePath, int error) {
                    // Called for every finished transfer. Success registers the file and, for
                    // ordinary files, writes its transcript and updates the notification; failure
                    // deletes the partial file and cancels the notification.
                    sendEventServiceStop();
                    int cntSafetyVoice = 0;
                    // The count is read before this id is removed, so an emergency transfer is
                    // still recognised even when it was the last one tracked.
                    synchronized (mSafetyVoiceSyncKey) {
                        cntSafetyVoice = mSafetyVoices.size();
                        if (cntSafetyVoice > 0) {
                            mSafetyVoices.remove(Integer.valueOf(id));
                        }
                    }
                    Log.d(TAG, "onReceiveComplete : " + error + " , size : " + cntSafetyVoice);
                    // Emergency files are only added to MediaStore; no transcript, no notification
                    // change and no change to the last received path.
                    if (error == 0) {
                        if (cntSafetyVoice != 0) {
                            updateMediaDB( filePath );
                            return;
                        }
                        updateMediaDB( filePath );
                        WriteSttDatatofile( filePath );
                        SAVoiceRecorderNotificationController.onCompleted();
                        // The destination from the request is preferred; the path reported by the
                        // SDK is used only when no destination or earlier path is known.
                        if ( mCurrentReceiveFilePath != null ) {
                            mLastReceiveFilePath = mCurrentReceiveFilePath;
                        }
                        if ( mLastReceiveFilePath == null ) {
                            if ( filePath == null ) {
                                SAVoiceRecorderNotificationController.onCanceled();
                            } else {
                                SAVoiceRecorderNotificationController.setContentText(
                                        mContext, filePath );
                                mLastReceiveFilePath = filePath;
                            }
                        } else {
                            SAVoiceRecorderNotificationController.setContentText(
                                    mContext, mLastReceiveFilePath);
                        }
                    } else {
                        // On failure the file at the requested destination is deleted if it
                        // exists, since it may hold partial data.
                        if ( mCurrentReceiveFilePath != null ) {
                            File file = new File(mCurrentReceiveFilePath);
                            if (file.exists()) {
                                boolean isDeleted = file.delete();
                                FileDeleteLog.d(TAG, "onReceiveComplete - file deleted :" + (mCurrentReceiveFilePath != null ? mCurrentReceiveFilePath : null)
                                        + " ,isdeleted:"+isDeleted);
                            } else {
                                Log.d(TAG, "onReceiveComplete - file is not exist");
                            }
                        } else {
                            Log.d(TAG, "onReceiveComplete - mCurrentReceiveFilePath is null");
                        }

                        SAVoiceRecorderNotificationController.onCanceled();
                    }
                    // Reset after both outcomes, so a later error callback cannot delete this
                    // file.
                    mCurrentReceiveFilePath = null;
                }

                @Override
                public void onProgressChanged(int id, int progress) {
                    Log.d(TAG, "onFileProgress : " + id + ", " + progress);
                    // Cancels the transfer at once if read permission was revoked while it was
                    // running.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Storage permission is not Granted"
                                + " - onProgressChanged cancelFileTransfer ");

                        cancelFileTransfer(id);
                        return;
                    }
                    // Progress is shown only for ordinary files; while emergency ids are tracked
                    // the notification is left alone.
                    synchronized (mSafetyVoiceSyncKey) {
                        if (mSafetyVoices.size() == 0) {
                            SAVoiceRecorderNotificationController
                                        .onProgressing(progress);
                        }
                    }

                    sendEventServiceStop();
                    // Cancels only when progress has stalled and storage reports no room;
                    // isProgressPaused is evaluated on every report, so its stall count stays
                    // current.
                    if (vmProviderConn != null && vmProviderConn.isProgressPaused(progress)
                            && SAVoiceRecorderStorageManager.getAvailableStorage() < 0) {
                        mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
                        cancelFileTransfer(id);
                    }
                }

                @Override
                public void onCancelAllCompleted(int error) {
                    Log.e(TAG, "onCancelAllCompleted: Error Code " + error);
                }
            };
        }

        // Initialisation runs only while no session exists. An unsupported-SDK error aborts setup
        // unless processUnsupportedException returns false, and any other exception aborts it.
        if (mSAFileTransfer == null) {
            SAft safeTransfer = new SAft();
            try {
                safeTransfer.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                if (processUnsupportedException(e) == true) {
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot initialize, SAFileTransfer.");
                e.printStackTrace();
                return;
            }
        }
        // The session is created even after a type-4 unsupported error, since that case does not
        // return.
        if (mCallback != null) {
            mSAFileTransfer = new SAFileTransfer(this, mCallback);
        } else {
            Log.d(TAG, "mCallback is null");
        }
    }

    /**
     * Logs the SDK error type and returns true for types 0 to 3 and any unknown type, which stops
     * setup; only type 4, logged as an update recommendation, returns false and lets setup go on.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        Log.d(TAG, "processUnsupportedException");
        e.printStackTrace();
        int errType = e.getType();
        if ((0 == errType)
                || (1 == errType)) {
            Log.e(TAG, "This device does not support SAccessory.");
        } else if (2 == errType) {
            Log.e(TAG, "You need to install SAccessory package to use this application.");
        } else if (3 == errType) {
            Log.e(TAG, "You need to update SAccessory package to use this application");
        } else if (4 == errType) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory software "
                    + "before using this application.");
            return false;
        }
        return true;
    }

    /**
     * Only drops the reference, after which receiveFile and cancelFileTransfer do nothing.
     */
    public void unregisterForFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Accepts the transfer into the given path; check is only logged, and any exception from the
     * SDK is caught and logged.
     */
    public void receiveFile(int transactionId, String fileName, boolean check) {
        Log.d(TAG, "receiving file : transId: " + transactionId + " bAccept: " + check);
        try {
            if (mSAFileTransfer != null) {
                mSAFileTransfer.receive(transactionId, fileName);
            }
        } catch (Exception e) {
            Log.e(TAG, "exception", e);
        }
    }

    /**
     * Does nothing when no session is registered.
     */
    public void cancelFileTransfer(int transactionId) {
        if (mSAFileTransfer != null) {
            mSAFileTransfer.cancel(transactionId);
        }
    }

    /**
     * Posts an ongoing notification while a transcript is written; on Android O or later a channel
     * id is set on it.
     */
    private void startNotification() {
        CharSequence appName = mContext.getResources()
                .getText(R.string.voicerecorder_setting_app_name);
        CharSequence tickerText = mContext.getResources()
                .getText(R.string.converting_service_notification_title);
        Notification.Builder builder = new Notification.Builder(mContext)
                .setTicker(tickerText)
                .setOngoing(true)
                .setContentTitle(appName)
                .setContentText(tickerText)
                .setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90);
        if (Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }
        getNotificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private void removeNotification() {
        getNotificationManager().cancel(NOTIFICATION_ID);
    }

    /**
     * Looks up the manager once and caches it in mNotifyManager for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Binder for in-process clients; getService returns this provider instance.
     */
    public class LocalBinder extends Binder {
        public SAVoiceRecorderProviderImpl getService() {
            return SAVoiceRecorderProviderImpl.this;
        }
    }

    /**
     * Socket created by the SDK for each connection; it forwards incoming data to the outer
     * provider and tracks transfer stalls.
     */
    public class SAVoiceMemoProviderConnection extends SASocket {
        /**
         * A progress value must repeat more than this many times in a row before the transfer
         * counts as paused.
         */
        private static final int MAX_PAUSED_PROGRESS_CNT = 5;
        private long mLastProgress = 0;
        private int mCntSameProgress = 0;
        int mConnectionId;

        public SAVoiceMemoProviderConnection() {
            super(SAVoiceMemoProviderConnection.class.getName());
        }

        /**
         * During direct boot a lost connection is ignored and the fields are left as they are,
         * matching the connect path, which keeps no socket then.
         */
        @Override
        protected void onServiceConnectionLost(int reason) {
            if( !FileEncryptionUtils.isUserUnlocked(mContext) ){
                Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing" );
                return;
            }
            if (CONNECTION_LOST_PEER_DISCONNECTED == reason) {
                Log.d(TAG, "CONNECTION_LOST_PEER_DISCONNECTED for peer = "
                        + mConnectionId + ", error code = " + reason);
            } else if (CONNECTION_LOST_DEVICE_DETACHED == reason) {
                Log.d(TAG, "CONNECTION_LOST_DEVICE_DETACHED for peer = "
                        + mConnectionId + ", error code = " + reason);
            } else if (CONNECTION_LOST_UNKNOWN_REASON == reason) {
                Log.d(TAG, "CONNECTION_LOST_UNKNOWN_REASON for peer = "
                        + mConnectionId + ", error code = " + reason);
            } else {
                Log.d(TAG, "onServiceConectionLost  for peer = "
                        + mConnectionId + ", error code = " + reason);

            }
            // Releases the agent before clearing the fields, so any later connect starts again
            // from discovery.
            SAVoiceRecorderProviderImpl.this.releaseAgent();
            vmProviderConn = null;
            mPeerAgent = null;
        }

        /**
         * Every incoming message restarts the idle timer, then the bytes are decoded as UTF-8 and
         * dispatched.
         */
        @Override
        public void onReceive(int channelId, byte[] data) {
            try {
                sendEventServiceStop();
                onDataReceivedThroughChannel(mConnectionId, channelId, new String(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        /**
         * Counts consecutive identical progress reports strictly between 0 and 100; any other
         * value resets the count and becomes the new reference.
         */
        private boolean isProgressPaused(long progress) {
            boolean result = false;

            // E.g. reports of 40 repeated: the first sets the reference with count 0, each
            // identical report adds 1, and the seventh 40 in a row makes the count 6, which
            // returns true.
            if ( progress > 0 && progress < 100 && mLastProgress == progress) {
                mCntSameProgress++;
            } else {
                mLastProgress = progress;
                mCntSameProgress = 0;
            }
            if (mCntSameProgress > MAX_PAUSED_PROGRESS_CNT) {
                result = true;
            }

            return result;
        }
    }
}
