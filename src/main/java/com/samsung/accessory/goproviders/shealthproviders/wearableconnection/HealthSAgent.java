/*
 * Carries S-Health requests from the phone to a connected wearable over a Samsung Accessory
 * socket. Requests come in through startCommand, or through the local broadcast receiver for
 * barometer and GPS actions. They are parked in a static identifier-to-intent map behind a
 * per-instance identifier queue. sendDataToGear drains that queue once findPeers has a connected
 * socket, either at once or after findPeerAgents, onFindPeerAgentsResponse and
 * onServiceConnectionResponse have set mConnection. Each action is mapped to a connector code and
 * handed to the socket or its SyncManager listener, and every failure goes through failConnection.
 * A static handler runs a five-minute alive timer that requests restart and that broadcasts can
 * hold off.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.SocketDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage.WearableMessageLibManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The service which accomplishes communication between S-Health and Wearable.
 */
public class HealthSAgent extends SAAgentV2 {

    private static final String TAG = "SHealth_Provider - HealthSAgent";

    /**
     * Message code for alive-timer expiry; ServiceHandler acts on no other code.
     */
    private static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 10001;
    /**
     * activateAliveTimer multiplies this by SAP_SERVICE_MILLIS_IN_SEC, so the delay is 300 * 1000
     * = 300000 ms.
     */
    private static final int SAP_SERVICE_TIMEOUT = 300;         // 5 minutes
    private static final int SAP_SERVICE_MILLIS_IN_SEC = 1000;  // Milliseconds in second

    /**
     * Static, so every instance shares one handler and its pending expiry message; create() builds
     * it only while it is still null, and later instances reuse it.
     */
    private static ServiceHandler mServiceHandler = null;

    /**
     * Static store of queued intents keyed by identifier, shared by all instances. sendDataToGear
     * removes each entry as it reads it, and a put under an existing key replaces the earlier
     * intent.
     */
    private static Map<Long, Intent> mGearBoundIntentMap = new ConcurrentHashMap<>();
    /**
     * Set by destroy() and cleared by create(); while set, an expiring timer does not call the
     * timeout listener.
     */
    private static boolean mDestroyCalled = false;
    /**
     * Set when the alive timer expires and cleared by startCommand; while true, failConnection
     * skips the GEAR_SYNC_ERROR and RSP_SYNC_FAIL intents to S-Health.
     */
    private static boolean mIsTimeout = false;

    /**
     * Sockets keyed by the 0 to 255 connection id assigned in onServiceConnectionResponse;
     * closeConnection closes every entry and empties the map.
     */
    private HashMap<Integer, WearableSAPDataConnection> mConnectionsMap;
    /**
     * FIFO of carrier intents that hold only the gear_bound_intent_identifier extra; the real
     * intent sits in mGearBoundIntentMap under that identifier.
     */
    private Queue<Intent> mSHealthIntentIdentifierQueue = new LinkedBlockingQueue<>();
    /**
     * Last peer accepted by onFindPeerAgentsResponse; cleared by closeConnection and on channel
     * loss.
     */
    private SAPeerAgent mSAPeerAgent = null;
    /**
     * Assigned only on CONNECTION_SUCCESS. CONNECTION_ALREADY_EXIST keeps the current value, and
     * closeConnection() does not clear it.
     */
    private WearableSAPDataConnection mConnection = null;
    /**
     * Payload for connector 1. An unmatched action sets it from its param extra, and it stays
     * across queued items until another unmatched action replaces it.
     */
    private String mParam = null;
    /**
     * Read back from mConnection's data listener before each hand-off; sendDataToGear attaches a
     * new SyncManager when the socket has none.
     */
    private SyncManager mSyncManager;
    /**
     * The startCommand runnable waits on this for up to 200 ms for a connection;
     * onServiceConnectionResponse calls notifyAll on it after CONNECTION_SUCCESS or
     * CONNECTION_ALREADY_EXIST.
     */
    private final Object mMutex = new Object();
    /**
     * While true, restartAliveTimer does nothing. DEACTIVATE_TIMER_INTERNAL sets it and
     * ACTIVATE_TIMER_INTERNAL clears it; it is static, so it spans instances.
     */
    private static boolean mOverrideTimer = false;
    /**
     * Counts null-socket connection responses that were retried through findPeerAgents. It is
     * static and shared by all instances, and it goes back to 0 on success or after the retries
     * give up.
     */
    private static int retry_cnt = 0;
    private final Context mContext;
    /**
     * Receiver of the most recently built instance; the next constructor unregisters it before the
     * new instance registers its own.
     */
    private static BroadcastReceiver mPrevBroadcastReceiver = null;

    /**
     * The interface that declares the service timeout listener
     */
    public interface TimeOutListener {
        void onTimeOut();
    }

    /**
     * Created with Handler's no-argument constructor, so it runs on the Looper of the thread that
     * first creates it. It handles only the alive-timer expiry.
     */
    private static class ServiceHandler extends Handler {
        /**
         * Set through HealthSAgent.setTimeOutListener; the handler is static, so a later call
         * replaces the listener for every instance.
         */
        private TimeOutListener mTimeOutListener = null;

        private void setTimeOutListener(TimeOutListener timeOutListener) {
            this.mTimeOutListener = timeOutListener;
        }

        @Override
        public void handleMessage(Message msg) {
            int cmd = msg.what;
            WLOG.i(TAG, "ServiceHandler.handleMessage() : cmd = " + cmd);
            // switch to perform the commands
            switch (cmd) {
                case MSG_SAP_SERVICE_TIMER_EXPIRED:
                    WLOG.i(TAG, "ServiceHandler.handleMessage() : [MSG_SAP_SERVICE_TIMER_EXPIRED] mDestroyCalled = " + mDestroyCalled);
                    // Set before the destroy check, so failConnection stays silent toward S-Health
                    // even when the listener is not called.
                    mIsTimeout = true;
                    if (!mDestroyCalled) {
                        if (mTimeOutListener != null) {
                            mTimeOutListener.onTimeOut();
                        } else {
                            WLOG.e(TAG, "mTimeOutListener is null");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static boolean isOverrideTimer() {
        return mOverrideTimer;
    }

    private void setOverrideTimer(boolean param) {
        mOverrideTimer = param;
    }


    /**
     * Handles the local actions registered in registerLocalBroadcastReceiver. Every valid action
     * first restarts the alive timer. Barometer and GPS actions are then queued under a timestamp
     * identifier and pushed through findPeers, channel loss tears the connection down, and the two
     * timer actions switch the override. Actions with no branch here, such as the sync requests,
     * only restart the timer.
     */
    private BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Intent is Null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Action is Invalid");
                return;
            }

            WLOG.i(TAG, "mSyncBroadCastReceiver.onReceive() : Action = " + action);
            GearTypeFinder.getInstance();

            //  Always restart timer.
            restartAliveTimer();

            // The generic restart above did nothing if the override was on, so the flag is cleared
            // and the timer restarted again. Example: the override is true and ACTIVATE arrives;
            // the first restart is refused, the flag is cleared, and the second restart schedules
            // 300000 ms.
            if ("ACTIVATE_TIMER_INTERNAL".equals(action)) {
                setOverrideTimer(false);
                restartAliveTimer();
            }else if ("DEACTIVATE_TIMER_INTERNAL".equals(action)) {
                deactivateAliveTimer();
                setOverrideTimer(true);
            }else if (action.equals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL")) {
                // The intent is queued before findPeers so that the drain in sendDataToGear finds
                // it.
                offerToShealthDataQueue(intent);
                findPeers(); // Find peers & handle further
            }else if ("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST".equals(action)) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Connection Lost received. Reset mSAPeerAgent");
                mSAPeerAgent = null;
                // getErrorReason() reports this code, like any code other than
                // CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE or CONNECTION_FAILURE_PEER_AGENT_REJECTED,
                // as EXCEPTION_NETWORK.
                ShealthProvidersSettingVariables.setErrorReasonCode(CONNECTION_FAILURE_NETWORK);
                // Closes all sockets, stops the TimerManager timer and, unless the alive timer has
                // expired, reports the sync failure to S-Health.
                failConnection();
            }else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                offerToShealthDataQueue(intent);
                findPeers(); // Find peers & handle further
            } else if ("com.samsung.android.shealth.ACTION_PROFILE_UPDATE".equals(action)) {
                WLOG.i(TAG, "mSyncBroadCastReceiver.onReceive() : Constants.ACTION_PROFILE_UPDATE");
            }
        }
    };

    /**
     * The previous instance's receiver is unregistered before create() registers this one, and
     * this receiver is recorded last for the next constructor. Field initializers have already run
     * after super(), so mSyncBroadCastReceiver and mLockObject exist when create() uses them.
     * mConnectionsMap is built after create(), which does not touch it.
     */
    public HealthSAgent(final Context context) {
        super(TAG, context, WearableSAPDataConnection.class);
        mContext = context;

        if(mPrevBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrevBroadcastReceiver);
            } catch(Exception e) {
                // A failed unregister is only logged, so construction goes on.
                WLOG.logThrowable(TAG, e);
            }
            WLOG.i(TAG, "registerLocalBroadcastReceiver() unregisterReceiver");
            mPrevBroadcastReceiver = null;
        } else {
            WLOG.i(TAG, "registerLocalBroadcastReceiver() mPrevBroadcastReceiver is null");
        }
        this.create();
        mConnectionsMap = new HashMap<Integer, WearableSAPDataConnection>();
        mPrevBroadcastReceiver = mSyncBroadCastReceiver;
    }

    /**
     * Relies on the static handler, which create() has already built during construction; the
     * listener replaces the one used by every instance.
     */
    public void setTimeOutListener(TimeOutListener timeOutListener) {
        mServiceHandler.setTimeOutListener(timeOutListener);
        WLOG.i(TAG, "setTimeOutListener()");
    }

    /**
     * Registers mSyncBroadCastReceiver on the process-local bus for these actions only. create()
     * wraps this call, so a failure is logged and the timer setup still runs.
     */
    private void registerLocalBroadcastReceiver() {
        WLOG.i(TAG, "registerLocalBroadcastReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");
        // Sync S-Health Settings data
        filter.addAction("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");
        filter.addAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        filter.addAction("param_INTERNAL");
        // Sync water data
        filter.addAction("shealth-water-sycn-response");

        //GPS
        filter.addAction("param_gps_INTERNAL");
        filter.addAction("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL");

        filter.addAction("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");

        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL");
        filter.addAction("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");

        // Alive timer
        filter.addAction("ACTIVATE_TIMER_INTERNAL");
        filter.addAction("DEACTIVATE_TIMER_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSyncBroadCastReceiver, filter);
    }


    /**
     * Called only from the constructor. It clears the destroy flag, registers the receiver, builds
     * the shared handler once under mLockObject and starts the first alive timer.
     */
    private void create() {
        WLOG.i(TAG, "onCreate()");
        mDestroyCalled = false;

        try {
            registerLocalBroadcastReceiver();
        } catch (Exception e) {
            WLOG.e(TAG, "onCreate() : Exception = " + e.getMessage());
        }
        synchronized (mLockObject) {
            // Later instances skip this and reuse the existing handler, together with any expiry
            // message already pending on it.
            if (mServiceHandler == null) {
                mServiceHandler = new HealthSAgent.ServiceHandler();
            }
        }

        restartAliveTimer();
    }

    @Override
    public void releaseAgent() {
        super.releaseAgent();
    }

    /**
     * Marks the agent destroyed so that a later expiry skips the listener, stops local broadcasts
     * to this receiver and clears the cached gear type.
     */
    private void destroy() {
        WLOG.i(TAG, "onDestroy()");
        mDestroyCalled = true;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSyncBroadCastReceiver);
        GearTypeFinder.getInstance().resetConnectedGearType();
    }

    /**
     * Stores the intent under the caller's identifier, then processes it on a later turn of the
     * calling thread's Looper. A null intent is logged and nothing is queued or posted.
     */
    public void startCommand(long identifier, Intent intent) {
        WLOG.i(TAG, "onStartCommand() : Intent is added in the GearBoundIntentQueue");
        // A new request clears the timeout flag, so failures during it notify S-Health again.
        mIsTimeout = false; // Reset Timeout
        if (intent != null) {
            offerToShealthDataQueue(identifier, intent);
            // Handler() binds to the calling thread's Looper, so the runnable runs on that same
            // thread after startCommand returns.
            Handler h = new Handler();

            h.post(new Runnable(){
                public void run(){
                    try {
                        synchronized (mMutex) {
                            // With no connection yet, this waits at most 200 ms and releases
                            // mMutex while waiting; a notifyAll from onServiceConnectionResponse
                            // ends the wait early. Either way the queue is processed next, and
                            // findPeers starts a peer search if there is still no live socket.
                            if (mConnection == null) {
                                mMutex.wait(200);
                            }
                            performGearBoundHealthServiceMessageOperations();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            WLOG.e(TAG, "onStartCommand() : data intent is null");
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.e("[SA_SDK]SAAgent", "Invalid implementation of SAAgent.onFindPeerAgentsResponse(SAPeerAgent[], int) should be overrided!");
        WLOG.i(TAG, "onFindPeerAgentResponse() : result = " + result);

        if (PEER_AGENT_FOUND == result) {
            // Each found peer is stored and asked for a connection in turn, so mSAPeerAgent ends
            // up as the last one and each request can produce its own onServiceConnectionResponse.
            for (SAPeerAgent tmpPeerAgent : peerAgents) {
                WLOG.i(TAG, "onFindPeerAgentResponse() : [PEER_AGENT_FOUND]");
                WLOG.i(TAG, "onFindPeerAgentResponse() : AppName = " + tmpPeerAgent.getAppName());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ContainerId = " + tmpPeerAgent.getContainerId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : Name = " + tmpPeerAgent.getAccessory().getName());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ProductId = " + tmpPeerAgent.getAccessory().getProductId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ProfileVersion = " + tmpPeerAgent.getProfileVersion());
                WLOG.i(TAG, "onFindPeerAgentResponse() : VendorId = " + tmpPeerAgent.getAccessory().getVendorId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : Contents = " + tmpPeerAgent.describeContents());

                mSAPeerAgent = tmpPeerAgent;
                requestServiceConnection(tmpPeerAgent);
            }
        } else {
            WLOG.e(TAG, "onFindPeerAgentResponse () : No Peer Agent Found");

            // The SDK result is kept so that a later wearable-message failure can name it through
            // getErrorReason.
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket sasocket, int result) {
        WLOG.i(TAG, this.getClass().getSimpleName() + " - " + "onServiceConnectionResponse ");
        WLOG.i(TAG, "onServiceConnectionResponse() : result = " + result + ", isSocketNull = " + (sasocket == null));

        if (CONNECTION_FAILURE_NETWORK == result) {
            WLOG.e(TAG, "onServiceConnectionResponse() : [CONNECTION_FAILURE_NETWORK]");

            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        } else if (sasocket == null && CONNECTION_ALREADY_EXIST != result) {
            WLOG.i(TAG, "onServiceConnectionResponse() : Socket is NULL. Connected but Socket is NOT proper");
            if (retry_cnt < 5){
                WLOG.i(TAG, "onServiceConnectionResponse() : retry_cnt = " + retry_cnt);
                retry_cnt ++;
                findPeerAgents();
            }else{
                WLOG.e(TAG, "onServiceConnectionResponse() : Retry Failed");
                retry_cnt = 0;
                ShealthProvidersSettingVariables.setErrorReasonCode(result);
                failConnection();
            }
        } else if (CONNECTION_SUCCESS == result || CONNECTION_ALREADY_EXIST == result) {
            retry_cnt = 0;
            synchronized (mMutex) {
                // Wakes the startCommand runnable that may be waiting on mMutex for a connection.
                mMutex.notifyAll();
            }
            WLOG.i(TAG, "onServiceConnectionResponse() : Service Connection Established");
            // On CONNECTION_ALREADY_EXIST the existing mConnection is kept rather than replaced by
            // the returned socket.
            if (CONNECTION_ALREADY_EXIST != result) {
                mConnection = (WearableSAPDataConnection) sasocket;
            }

            // With ALREADY_EXIST and a null socket, this block is skipped and the existing
            // mConnection keeps its earlier id.
            if (sasocket != null && mConnection != null) {
                GearTypeFinder.getInstance().resetConnectedGearType();
                // The id is the low 8 bits of the clock, so it lies from 0 to 255; a clock of 1234
                // ms gives 1234 & 0xFF = 210. An id equal to an existing key replaces that map
                // entry.
                int channelId = (int) ((System.currentTimeMillis() & 0x0FF));
                mConnection.setConnectionId(channelId);
                WLOG.i(TAG, "onServiceConnectionResponse() : ConnectionId = " + mConnection.getConnectionId());
                mConnectionsMap.put(mConnection.getConnectionId(), mConnection);
            }
            // Drains the queue now. If mConnection is still null, for example on ALREADY_EXIST
            // before any success, each item goes to failConnection.
            sendDataToGear();
        } else {
            WLOG.e(TAG, "onServiceConnectionResponse() : Invalid State");

            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        WLOG.i(TAG, "onServiceConnectionRequested() : SAPeerAgent = " + peerAgent.getPeerId() + ", " + peerAgent.getAppName());
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            WLOG.i(TAG, "onServiceConnectionRequested - directboot : reject");
            return;
        }
        if (FunctionUtil.isSHealthSyncVersion(25337)) {
            WLOG.i(TAG, "onServiceConnectionRequested() : Reject");
            rejectServiceConnectionRequest(peerAgent);
        } else {
            WLOG.i(TAG, "onServiceConnectionRequested() : Accept");
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    /**
     * A connected socket is reused and the queue drained at once. Otherwise an asynchronous peer
     * search starts, and its responses lead back to sendDataToGear or failConnection.
     */
    private void findPeers() {
        WLOG.i(TAG, "findPeers()");
        if (mConnection != null) {
            if (mConnection.isConnected()) {
                WLOG.i(TAG, "findPeers() : mConnection is Connected");
                sendDataToGear();
            } else {
                WLOG.w(TAG, "findPeers() : mConnection is not Connected");
                findPeerAgents();
            }
        } else {
            WLOG.w(TAG, "findPeers() : mConnection is Null");
            findPeerAgents();
        }
    }

    /**
     * Synchronized on the agent, the same lock offerToShealthDataQueue takes, so queueing and
     * draining do not interleave. The loop empties the whole queue: each item is taken out of the
     * shared map, given a connector code by its action, then sent over mConnection or its
     * SyncManager, or failed when there is no connection.
     */
    private synchronized void sendDataToGear() {
        WLOG.i(TAG, "sendDataToGear() : isQueueEmpty = " + mSHealthIntentIdentifierQueue.isEmpty());
        // These locals are declared outside the loop, so a value set for one item stays for later
        // items unless a branch overwrites it.
        String request = null;
        Double versionName = null;
        String deviceName = null;
        long time = 0;
        long lastReceiveTime = 0;
        int deviceType = 0;
        int pedotimeslot = 0;
        int sleeptimeslot = 0;
        int connector = -1;
        while (!mSHealthIntentIdentifierQueue.isEmpty()) {
            Intent intentQueue = mSHealthIntentIdentifierQueue.poll();
            // A carrier without the extra yields 0, and a key with no entry gives null, which is
            // skipped below.
            Long sHealthServiceIntentIdentifier = intentQueue.getLongExtra("gear_bound_intent_identifier", 0L);
            Intent intent = mGearBoundIntentMap.get(sHealthServiceIntentIdentifier);
            WLOG.i(TAG, "sendDataToGear() : sHealthServiceIntentIdentifier = " + sHealthServiceIntentIdentifier);
            // The map entry is dropped whether or not the intent turns out to be usable.
            mGearBoundIntentMap.remove(sHealthServiceIntentIdentifier);
            if (intent == null) {
                WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Intent is Null");
                continue;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action is Invalid");
                continue;
            }
            // The wearable type from GearTypeFinder selects which extras the gear sync request
            // reads.
            int connectedDeviceType = GearTypeFinder.getInstance().getWearableType();
            WLOG.i(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action = " + action);
            boolean isGearRequestSync = ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL"
                    .equals(action));
            if (isGearRequestSync) {
                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL]");
                request = "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL";
                versionName = 0.0;
                // For 1003, 1005 and 1006, device, version, type and last-receive time are read
                // and the timeslots zeroed. For 1002, the two timeslots are read and type and
                // last-receive time are set to -1. The default branch sets no connector, so on a
                // first item connector stays -1 and the switch below does nothing; after an
                // earlier item it keeps that item's code.
                switch (connectedDeviceType) {
                    case 1003:
                    case 1005:
                    case 1006:
                        pedotimeslot = 0;
                        sleeptimeslot = 0;
                        deviceName = intent.getExtras().getString("DEVICE");
                        versionName = intent.getExtras().getDouble("VERSION");
                        deviceType = intent.getIntExtra("DEVICETYPE", -1);
                        lastReceiveTime = intent.getLongExtra("EXTRA_LASTRECEIVE_TIME", -1);
                        time = intent.getLongExtra("EXTRA_START_TIME", 0);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = " + time);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = " + deviceName);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = " + versionName);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceType = " + deviceType);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] lastReceiveTime = " + lastReceiveTime);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] dataResetTime = " + time);
                        connector = 8;
                        break;
                    case 1002:
                        pedotimeslot = intent.getIntExtra("EXTRA_PEDO_TIMESLOT", 0);
                        sleeptimeslot = intent.getIntExtra("EXTRA_SLEEP_TIMESLOT", 0);
                        time = intent.getLongExtra("EXTRA_START_TIME", 0);
                        deviceName = intent.getExtras().getString("DEVICE");
                        versionName = intent.getExtras().getDouble("VERSION");
                        deviceType = -1;
                        lastReceiveTime = -1;
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = " + time);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = " + deviceName);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = " + versionName);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] pedoTimeSlot = " + pedotimeslot);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] sleepTimeSlot = " + sleeptimeslot);
                        connector = 8;
                        break;
                    default:
                        deviceName = "";
                        time = -1;
                        deviceType = -1;
                        lastReceiveTime = -1;
                        pedotimeslot = 0;
                        sleeptimeslot = 0;
                        WLOG.e(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] There is no the matched device type");
                        break;
                }
            } else if ("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL]");
                request = "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL";
                time = intent.getLongExtra("param", 0L);
                WLOG.i(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL] time = " + time);
                connector = 8;
            } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL]");
                request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL";
                connector = 8;
            } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET]");
                request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET";
                connector = 8;
            } else if ("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [ACTION_COACHING_RESPONSE_SHEALTH_INTERNAL]");
                request = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL";
                connector = 8;

            } else if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action)
                    || ("com.samsung.android.shealth.REMOTE_RESPONSE".equals(action))
                    || "REQUEST".equals(action) || "RESPONSE".equals(action)
                    || "ERROR".equals(action)
                    || ("com.samsung.android.shealth.REMOTE_ERROR".equals(action))
                    || ("com.samsung.android.shealth.ERROR".equals(action))) {
                WLOG.i(TAG, "sendDataToGear() : [WEARABLE_MESSAGE]");
                connector = 11;
            } else if (("com.samsung.shealth.REQUEST_CAPABILITY".equals(action)) || ("com.samsung.shealth.RESPONSE_CAPABILITY".equals(action))) {
                WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY]");
                connector = 13;
            } else if (("com.samsung.android.app.shealth.RESPONSE_CAPABILITY".equals(action)) || ("com.samsung.android.app.shealth.REQUEST_CAPABILITY".equals(action))) {
                WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_BACKWARD]");
                connector = 12;
            } else if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [REQ_ACTION_MESSAGE]");
                connector = 14;
            } else if ("com.samsung.health.RES_ACTION_MESSAGE".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [RES_ACTION_MESSAGE]");
                connector = 14;
            } else if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL"
                    .equals(action) || "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL"
                    .equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [DASHBOARD_ACTION]");
                connector = 9;
            } else if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [BAROMETER_STATUS_INTERNAL]");
                connector = 10;
            } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [GPS_MSG_INTERNAL]");
                connector = 7;
            } else if ("com.sec.android.SHEALTH_REPLACED_INTERNAL".equals(action)) {
                WLOG.i(TAG, "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL]");
                WLOG.i(TAG, "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL] SHealth replaced. closeConnection.");
                closeConnection();
                connector = 1;
            } else {
                mParam = intent.getStringExtra("param");
                WLOG.i(TAG, "sendDataToGear() : mParam = " + mParam);
                connector = 1;
            }
            // Each item fails on its own, so a queue of three items with no connection runs
            // failConnection three times.
            if (mConnection == null) {
                WLOG.e(TAG, "sendDataToGear() : mConnection is null");
                ShealthProvidersSettingVariables.setErrorReasonCode(CONNECTION_FAILURE_NETWORK);
                failConnection(connector, intent);
            } else {
                // On the socket's first use, a SyncManager is attached as its data listener; the
                // cases below cast the listener back to SyncManager.
                if (mConnection.getWearableSAPDataListener() == null) {
                    WLOG.i(TAG, "sendDataToGear() : Set WearableDataListener");
                    SyncManager syncManager = new SyncManager(mConnection);
                    mConnection.setWearableSAPDataListener(syncManager);
                }
                switch (connector) {
                    case 1 : // PEDOCOUNT_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [PEDOCOUNT_CONNECTOR]");
                        if (mParam != null) {
                            WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToGear() : [4] Gear1 send data to Gear");
                            mConnection.sendMsg(mParam);
                        } else {
                            WLOG.e(TAG, "sendDataToGear() : [PEDOCOUNT_CONNECTOR] mParam is null");
                        }
                        break;
                    case 8 : // ALL_CONNECTOR
                        if (request == null) {
                            WLOG.e(TAG, "sendDataToGear() : request is Null");
                            break;
                        }
                        WLOG.i(TAG, "sendDataToGear() : [ALL_CONNECTOR] request = " + request);
                        // GEAR_REQUEST_SYNC sends the per-device fields gathered above. The
                        // coaching, response and socket-response requests go to
                        // parseShealthCoachResponse. REQUEST_SYNC sends only the time.
                        if (request.equals("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL")) {
                            mConnection.sendMsgFromSHealthAllSyncForGear(time,
                                    versionName, deviceName, deviceType,
                                    lastReceiveTime, pedotimeslot, sleeptimeslot);
                            break;
                        } else if (request.equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL") || request.equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL")) {
                            mSyncManager = (SyncManager) mConnection
                                    .getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseShealthCoachResponse(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                            }
                            break;
                        } else if (request.equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET")) {
                            mSyncManager = (SyncManager) mConnection
                                    .getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseShealthCoachResponse(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                            }
                            break;
                        }  else if (request.equals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL")) {
                            mConnection.sendMsgFromSHealthAllSync(time);
                            break;
                        }
                        break;
                    case 12 : // CAPABILITY_CONNECTOR
                        WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR]");
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(intent);
                        }else{
                            WLOG.e(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR] SyncManager is Null");
                        }
                        break;
                    case 13 : // MANAGER_CAPABILITY_CONNECTOR
                        WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR]");
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(intent);
                        }else{
                            WLOG.e(TAG, "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR] SyncManager is Null");
                        }
                        break;
                    // The dashboard sync request is sent straight from the socket, while the user
                    // response is parsed as a coach response.
                    case 9: // DASHBOARD_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [DASHBOARD_CONNECTOR] Action = " + action);
                        if (action.equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL")) {
                            mConnection.sendMsgFromDashBoard();
                            break;
                        } else if(action.equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL")){
                            mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseShealthCoachResponse(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [DASHBOARD_CONNECTOR] SyncManager is Null");
                            }
                        }
                        break;
                    case 11: // WEARABLE_MESSAGE_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] Action = " + action);
                        if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action)
                                || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action)
                                || "REQUEST".equals(action)
                                || "RESPONSE".equals(action)
                                || "com.samsung.android.shealth.REMOTE_ERROR".equals(action)
                                || "ERROR".equals(action)
                                || ("com.samsung.android.shealth.ERROR".equals(action))) {
                            mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseSyncIntent(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] SyncManager is Null");
                            }
                        } else {
                            WLOG.w(TAG, "sendDataToGear() : Action are not match with WEARABLE_MESSAGE");
                        }
                        break;
                    // Both the barometer and GPS cases recheck the action before parsing; a
                    // mismatch sends nothing.
                    case 10: // BAROMETER_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] Action = " + action);
                        if (action.equals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL")) {
                            mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseSyncIntent(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] SyncManager is Null");
                            }
                        } else {
                            WLOG.e(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] Could not send Barometer Response to Gear");
                        }
                        break;
                    case 7: // GPS_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [GPS_CONNECTOR] Action = " + action);
                        if (action.equals("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL")) {
                            mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager.parseSyncIntent(intent);
                            }else{
                                WLOG.e(TAG, "sendDataToGear() : [GPS_CONNECTOR] SyncManager is Null");
                            }
                        }
                        break;
                    // Both the request and the response action messages go to parseSyncIntent
                    // without any further action check.
                    case 14: // ACTION_MESSAGE_CONNECTOR
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_MESSAGE_CONNECTOR]");
                        mSyncManager = (SyncManager) mConnection
                                .getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(intent);
                        }else{
                            WLOG.e(TAG, "sendDataToGear() :  [ACTION_MESSAGE_CONNECTOR] SyncManager is Null");
                        }
                        break;
                    default :
                        break;
                }
            }
        }
    }

    /**
     * Broadcasts the retry-failure action inside the app; failConnection sends it on every
     * failure, whether or not the timer has expired.
     */
    private void sendTransferNowErrorPopup() {
        WLOG.i(TAG, "sendTransferNowErrorPopup()");
        FunctionUtil.sendDataToInternal("com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
    }

    /**
     * Returns null only for negative codes. CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE and
     * CONNECTION_FAILURE_PEER_AGENT_REJECTED get their own names, and every other code, including
     * 0, maps to EXCEPTION_NETWORK.
     */
    private String getErrorReason() {
        int errorReasonCode = ShealthProvidersSettingVariables.getErrorReasonCode();
        String errorReason;
        if (errorReasonCode < 0) {
            WLOG.e(TAG, "getErrorReason() : Invalid errorReasonCode = " + errorReasonCode);
            return null;
        }

        switch (errorReasonCode) {
            case CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE:
                errorReason = "EXCEPTION_NO_RESPONS";
                break;
            case CONNECTION_FAILURE_PEER_AGENT_REJECTED :
                errorReason = "EXCEPTION_PEER_REJECT";
                break;
            default :
                errorReason = "EXCEPTION_NETWORK";
                break;
        }
        WLOG.i(TAG, "getErrorReason() : errorReason = " + errorReason);
        return errorReason;
    }

    /**
     * Closes all sockets and stops the TimerManager timer. Unless the alive timer has expired, it
     * sends S-Health error code 1 and RSP_SYNC_FAIL; it then always sends the popup action and
     * closes SocketDataConnection with 1.
     */
    private void failConnection() {
        WLOG.i(TAG, "failConnection() : mIsTimeout = " + mIsTimeout);
        closeConnection();
        TimerManager.getInstance().stopTimer();
        if(!mIsTimeout)
        {
            IntentDataConnection.sendErrorMsgToSHealth(
                    "com.samsung.android.shealth.GEAR_SYNC_ERROR",
                    1);
            IntentDataConnection.sendDataToSHealth("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        }
        sendTransferNowErrorPopup();
        SocketDataConnection.getInstance().closeConnection(1);
    }

    /**
     * Runs the general failure first. Only connector 11 reports further, through
     * WearableMessageLibManager with the stored error reason; every other connector stops after
     * the general failure.
     */
    private void failConnection(int connector, Intent intent) {
        WLOG.i(TAG, "failConnection() : connector = " + connector);
        failConnection();
        if (intent == null) {
            WLOG.e(TAG, "failConnection() : Intent is Null");
            return;
        }
        switch (connector){
            case 11 : // WEARABLE_MESSAGE_CONNECTOR
                String errorReason = getErrorReason();
                // getErrorReason returns null for a negative stored code, and EXCEPTION_NETWORK is
                // used in that case.
                if(errorReason == null)
                {
                    errorReason = "EXCEPTION_NETWORK";
                }
                // The message bundle supplies receiver and device, which are both required, and
                // version, which falls back to 4.01 when missing.
                Bundle bundle = intent.getBundleExtra("message");
                if (bundle == null) {
                    WLOG.e(TAG, "failConnection() : BundleExtra is Null");
                    return;
                }
                String receiver = bundle.getString("receiver");
                double version = bundle.getDouble("version", 4.01);
                String device = bundle.getString("device");

                WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Receiver = " + receiver);
                WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Version = " + version);
                WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. device = " + device);
                // An IllegalArgumentException from the library is logged and swallowed, so failure
                // handling still ends normally.
                try {
                    Context context = GoProviderApplication.getAppContext();
                    if(context == null)
                    {
                        WLOG.e(TAG, "failConnection() : context is null");
                        break;
                    }
                    if(receiver == null || device == null)
                    {
                        WLOG.e(TAG, "failConnection() : receiver or device is null");
                        break;
                    }
                    WearableMessageLibManager.getInstance().errorMessage(context,
                                                                                                                                        "com.samsung.android.app.shealth.provider",
                                                                                                                                        receiver, device,
                                                                                                                                        version,
                                                                                                                                        errorReason);
                } catch (IllegalArgumentException e) {
                    WLOG.e(TAG, "failConnection() : IllegalArgumentException = " + e.toString());
                }
                break;
            case 14:
            case 1:
            case 8:
            default :
                break;
        }
    }

    /**
     * Forgets the peer and closes every socket in mConnectionsMap; it returns true in every case.
     * mConnection itself is left as it is.
     */
    public boolean closeConnection() {
        WLOG.i(TAG, "closeConnection()");

        if (mSAPeerAgent != null) {
            mSAPeerAgent = null;
        }
        if (mConnectionsMap != null) {
            // Keys are copied first because entries are removed during the loop; removing while
            // iterating the live key set would throw ConcurrentModificationException.
            List<Integer> keys = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : keys) {
                WLOG.i(TAG, "closeConnection() : Key = " + key);
                if (mConnectionsMap.get(key) != null) {
                    mConnectionsMap.get(key).close();
                    mConnectionsMap.remove(key);
                }
            }
        }
        return true;
    }

    /**
     * Sends error code 5 only if the S-Health package is present, then closes every socket.
     */
    public void stopService() {
        WLOG.i(TAG, "stopService()");
        if(MobileConnectionManager.getInstance().isSHealthPackageExist("com.sec.android.app.shealth"))
        {
            IntentDataConnection.sendErrorMsgToSHealth(
                    "com.samsung.android.shealth.GEAR_SYNC_ERROR",
                    5);
        }
        WLOG.i(TAG, "stopService() : Will Stop Health Service now.");
        WLOG.i(TAG, "stopService() : Sending = com.samsung.android.shealth.GEAR_SYNC_ERROR");
        WLOG.i(TAG, "stopService() : Code(logging) = 5");
        closeConnection();
    }

    /**
     * Each gear-bound request restarts the alive timer, then drains the queue over a live socket
     * or starts a peer search.
     */
    private void performGearBoundHealthServiceMessageOperations() {
        WLOG.i(TAG, "performGearBoundHealthServiceMessageOperations()");
        restartAliveTimer();
        findPeers();
    }

    /**
     * Queues one expiry message 300000 ms ahead. Calling it twice without deactivateAliveTimer
     * would leave two pending messages, which is why restartAliveTimer removes first.
     */
    private static void activateAliveTimer() {
        if (mServiceHandler != null) {
            WLOG.i(TAG, "activateAliveTimer()");
            Message msg = mServiceHandler.obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
            mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
        }
    }

    private static void deactivateAliveTimer()
    {
        if (mServiceHandler != null) {
            WLOG.i(TAG, "deactivateAliveTimer()");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Removes any pending expiry and schedules a new one, so the timeout counts from the latest
     * activity; the restart is refused while the override flag is set.
     */
    public void restartAliveTimer() {
        WLOG.i(TAG, "restartAliveTimer()");
        if (!isOverrideTimer()) {
            WLOG.i(TAG, "restartAliveTimer() : Will restartAliveTimer");
            deactivateAliveTimer();
            activateAliveTimer();
        } else {
            WLOG.e(TAG, "restartAliveTimer() : Cannot restartAliveTimer");
        }
    }


    /**
     * Guards creation of the static mServiceHandler in create(). It is initialized before the
     * constructor body runs, so it exists when create() locks on it.
     */
    private final Object mLockObject = new Object();

    /**
     * Uses the current time in ms as the identifier. Two calls in the same millisecond share a
     * key: the second intent replaces the first in the map, the first carrier delivers the second
     * intent, and the second carrier finds null and is skipped.
     */
    private synchronized void offerToShealthDataQueue(Intent serviceIntent) {
        offerToShealthDataQueue(System.currentTimeMillis(), serviceIntent);
    }

    /**
     * Stores the intent under its identifier and queues a carrier intent holding only that
     * identifier, which sendDataToGear resolves later. A null intent is logged and dropped.
     */
    private synchronized void offerToShealthDataQueue(long sHealthServiceIntentIdentifier, Intent serviceIntent) {
        if (serviceIntent == null) {
            WLOG.e(TAG, "offerToShealthDataQueue() intent is null");
            return;
        }
        WLOG.i(TAG, "offerToShealthDataQueue() time : "
                + sHealthServiceIntentIdentifier + ", intent.getAction : " + serviceIntent.getAction());
        mGearBoundIntentMap.put(sHealthServiceIntentIdentifier, serviceIntent);
        mSHealthIntentIdentifierQueue.offer(new Intent().putExtra("gear_bound_intent_identifier", sHealthServiceIntentIdentifier));
    }
}
