/*
 * Runs an accessory agent service that queues intents bound for a wearable and delivers them over
 * a socket to a connected peer. Intents arrive as wrappers from onStartCommand or from a local
 * broadcast receiver, which stores the real intent in a static map and queues a wrapper holding
 * its key. findPeers either drains the queue at once through sendDataToGear or starts peer
 * discovery; onFindPeerAgentResponse then requests a connection, and onServiceConnectionResponse
 * stores the socket, registers it, and drains. sendDataToGear maps each action to a connector code
 * and hands the intent to the socket or its SyncManager listener. A 300-second alive timer on a
 * static handler stops the service when it fires, and failures go through failConnection.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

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
import com.samsung.android.sdk.accessory.SAAgent;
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

public class SAPService extends SAAgent {

    private static final String TAG = "SHealth_Provider - SAPService";

    /**
     * The `what` code that activateAliveTimer posts; ServiceHandler stops the service when it
     * receives this code.
     */
    public static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 10001;

    /**
     * Turns the timeout in seconds into the milliseconds that sendMessageDelayed takes: 300 * 1000
     * = 300000 ms, five minutes.
     */
    private final static int SAP_SERVICE_MILLIS_IN_SEC = 1000;

    // Alive timer timeout in seconds
    private static final int SAP_SERVICE_TIMEOUT = 300;

    /**
     * Holds the real intents; the queue holds only wrappers whose "gear_bound_intent_identifier"
     * long extra is the key. sendDataToGear removes each entry as it polls the wrapper, so an
     * intent is delivered at most once per key.
     */
    public static Map<Long, Intent> mGearBoundIntentMap = new ConcurrentHashMap<>();

    /**
     * Open sockets keyed by the id that onServiceConnectionResponse gives them. closeConnection
     * closes and removes every entry; a new socket given the same id replaces the stored one in
     * the map.
     */
    private static HashMap<Integer, WearableSAPDataConnection> mConnectionsMap = new HashMap<>();

    /**
     * Static, so one handler serves the live instance of this service in the process. It is
     * created in onCreate and released in onDestroy.
     */
    private static ServiceHandler mServiceHandler;

    /**
     * Cleared in onCreate, set in onDestroy; ServiceHandler reads it so an expiry that arrives
     * after destruction does not call stopService.
     */
    private static boolean mDestroyCalled = false;

    /**
     * Set when the alive timer fires and cleared by onStartCommand. While true, failConnection
     * skips the sync-error and sync-fail intents to the health app.
     */
    private static boolean mIsTimeout = false;

    /**
     * When true, restartAliveTimer does nothing. The DEACTIVATE_TIMER_INTERNAL broadcast sets it
     * and ACTIVATE_TIMER_INTERNAL clears it; it is static, so it holds for the whole process.
     */
    private static boolean mOverrideTimer = false;

    /**
     * The listener most recently read from mConnection; sendDataToGear reassigns it before each
     * SyncManager call.
     */
    private SyncManager mSyncManager;

    /**
     * Wrappers waiting for delivery, in arrival order. LinkedBlockingQueue lets onStartCommand
     * offer without holding this object's lock while sendDataToGear drains.
     */
    private Queue<Intent> mSHealthIntentIdentifierQueue = new LinkedBlockingQueue<Intent>();

    /**
     * Set on PEER_AGENT_FOUND; closeConnection and the channel-lost broadcast clear it.
     */
    private SAPeerAgent mSAPeerAgent = null;
    /**
     * The socket data is sent on. A CONNECTION_ALREADY_EXIST response keeps this value instead of
     * replacing it.
     */
    private WearableSAPDataConnection mConnection = null;

    /**
     * Payload for connector 1, taken from the "param" string extra of an unrecognized action. It
     * is not cleared after sending, so a later connector 1 item sends the last value stored here.
     */
    private String mParam = null;

    /**
     * onStartCommand's posted runnable waits on this for up to 200 ms, and
     * onServiceConnectionResponse calls notifyAll on it once a connection is made.
     */
    final private Object mMutex = new Object();
    /**
     * Guards the creation and clearing of the static mServiceHandler in onCreate and onDestroy.
     */
    final private Object mLockObject = new Object();

    public static boolean isOverrideTimer() {
        return mOverrideTimer;
    }

    /**
     * Writes the static flag through the instance, so the change affects every later
     * restartAliveTimer call in the process.
     */
    public void setOverrideTimer(boolean mOverrideTimer) {
        this.mOverrideTimer = mOverrideTimer;
    }

    /**
     * The socket class handed to the base constructor is the type that onServiceConnectionResponse
     * casts the returned SASocket to.
     */
    public SAPService() {
        super(TAG, WearableSAPDataConnection.class);
    }

    /**
     * Each action that passes the null and empty checks first restarts the alive timer. Registered
     * actions with no branch below, such as param_INTERNAL, do nothing else.
     */
    BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Intent is Null");
                return;
            }

            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Action is Invalid");
                return;
            }
            WLOG.d(TAG, "mSyncBroadCastReceiver.onReceive() : Action = " + action);
            GearTypeFinder.getInstance();
            // Runs before the branches, so any accepted broadcast pushes the expiry back 300
            // seconds unless the override is on.
            restartAliveTimer();

            if ("ACTIVATE_TIMER_INTERNAL".equals(action)) {
                // When the override was on, the restart above was skipped. Clearing the flag and
                // restarting again is what arms the timer in that case.
                setOverrideTimer(false);
                restartAliveTimer();
            } else if ("DEACTIVATE_TIMER_INTERNAL".equals(action)) {
                // Pending expiries are removed before the flag is set; after this,
                // restartAliveTimer only logs until ACTIVATE_TIMER_INTERNAL arrives.
                deactivateAliveTimer();
                setOverrideTimer(true);
            } else if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                // The intent is queued first, so findPeers can send it at once if connected, or
                // onServiceConnectionResponse can drain it after discovery.
                offerToShealthDataQueue(intent);
                findPeers();
            } else if ("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST".equals(action)) {
                WLOG.e(TAG,
                        "mSyncBroadCastReceiver.onReceive() : Connection Lost received. Reset mSAPeerAgent");
                // The peer is dropped and the error code set before failConnection, which closes
                // every mapped socket and notifies the health app.
                mSAPeerAgent = null;
                // CONNECTION_FAILURE_NETWORK makes getErrorReason report EXCEPTION_NETWORK for
                // this loss.
                ShealthProvidersSettingVariables
                        .setErrorReasonCode(SAAgentV2.CONNECTION_FAILURE_NETWORK);
                failConnection();
            } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                offerToShealthDataQueue(intent);
                findPeers();
            } else if ("com.samsung.android.shealth.ACTION_PROFILE_UPDATE".equals(action)) {
            }
        }
    };

    /**
     * Several of these actions have no branch in the receiver, for example
     * shealth-water-sycn-response; for them a broadcast only restarts the alive timer.
     */
    private void registerLocalBroadcastReceiver() {
        WLOG.i(TAG, "registerLocalBroadcastReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");
        filter.addAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        filter.addAction("param_INTERNAL");
        filter.addAction("shealth-water-sycn-response");
        filter.addAction("param_gps_INTERNAL");
        filter.addAction("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL");
        filter.addAction("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL");
        filter.addAction("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
        filter.addAction("ACTIVATE_TIMER_INTERNAL");
        filter.addAction("DEACTIVATE_TIMER_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL");

        // LocalBroadcastManager delivers only broadcasts sent inside this process through the same
        // manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncBroadCastReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WLOG.i(TAG, "onCreate()");
        // Cleared so that a timer expiry after a re-creation calls stopService again.
        mDestroyCalled = false;

        // A registration failure is only logged; the service keeps running but then handles no
        // local broadcasts.
        try {
            registerLocalBroadcastReceiver();
        } catch (Exception e) {
            WLOG.e(TAG, "onCreate() : Exception = " + e.getMessage());
        }

        // The default Handler constructor binds to the looper of the calling thread, the thread
        // onCreate runs on, so expiry messages are handled there. An existing handler is kept.
        synchronized (mLockObject) {
            if (mServiceHandler == null) {
                mServiceHandler = new ServiceHandler();
            }
        }

        // Must follow the handler creation, because activateAliveTimer does nothing while
        // mServiceHandler is null.
        restartAliveTimer();
    }

    @Override
    public void onDestroy() {
        WLOG.i(TAG, "onDestroy()");
        // Set first so an expiry message handled during teardown skips stopService.
        mDestroyCalled = true;

        // Unregistering here pairs with the registration in onCreate. Pending timer messages are
        // removed and the handler is released, so the next onCreate binds a new one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncBroadCastReceiver);
        synchronized (mLockObject) {
            deactivateAliveTimer();
            mServiceHandler = null;
        }

        GearTypeFinder.getInstance().resetConnectedGearType();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        WLOG.i(TAG, "onBind()");
        // With a null binder, work reaches this service only through onStartCommand and the local
        // broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WLOG.i(TAG, "onStartCommand() : startId = " + startId);
        if (intent != null) {
            WLOG.d(TAG, "onStartCommand() : Intent is added in the GearBoundIntentQueue");
            mSHealthIntentIdentifierQueue.offer(intent);
        }
        // Cleared on each start so that failures after this start notify the health app again.
        mIsTimeout = false;

        if (intent != null) {
            // The Handler binds to the calling thread's looper, so the runnable runs after
            // onStartCommand returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (mMutex) {
                            // Give the service connection a moment to be established
                            if (mConnection == null) {
                                // wait releases mMutex while waiting; a notifyAll from
                                // onServiceConnectionResponse ends it early, otherwise it returns
                                // after 200 ms and the code goes on unconnected, where findPeers
                                // starts discovery.
                                mMutex.wait(200);
                            }

                            // A wrapper without the extra yields key 0; the lookup then gives null
                            // unless something was stored under 0.
                            Long gearBoundIntentIdentifier = intent
                                    .getLongExtra("gear_bound_intent_identifier", 0);

                            Intent gearBoundIntent = mGearBoundIntentMap
                                    .get(gearBoundIntentIdentifier);
                            performGearBoundHealthServiceMessageOperations(gearBoundIntent);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        WLOG.i(TAG, "onFindPeerAgentResponse() : result = " + result);

        // A found peer is remembered so closeConnection can drop it.
        if (result == PEER_AGENT_FOUND) {
            WLOG.d(TAG, "onFindPeerAgentResponse() : [PEER_AGENT_FOUND]");
            WLOG.d(TAG, "onFindPeerAgentResponse() : AppName = " + peerAgent.getAppName());
            WLOG.d(TAG, "onFindPeerAgentResponse() : ContainerId = " + peerAgent.getContainerId());
            WLOG.d(TAG, "onFindPeerAgentResponse() : Name = "
                    + peerAgent.getAccessory().getName());
            WLOG.d(TAG, "onFindPeerAgentResponse() : ProductId = "
                    + peerAgent.getAccessory().getProductId());
            WLOG.d(TAG, "onFindPeerAgentResponse() : ProfileVersion = "
                    + peerAgent.getProfileVersion());
            WLOG.d(TAG, "onFindPeerAgentResponse() : VendorId = "
                    + peerAgent.getAccessory().getVendorId());
            WLOG.d(TAG, "onFindPeerAgentResponse() : Contents = "
                    + peerAgent.describeContents());
            mSAPeerAgent = peerAgent;
            // The outcome arrives in onServiceConnectionResponse.
            requestServiceConnection(mSAPeerAgent);

        } else {
            WLOG.e(TAG, "onFindPeerAgentResponse () : No Peer Agent Found");
            // The raw result code is kept as the last error reason in
            // ShealthProvidersSettingVariables.
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        }
    }

    /**
     * Any result other than CONNECTION_SUCCESS or CONNECTION_ALREADY_EXIST fails.
     */
    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        boolean isSocketNull = (socket == null) ? true : false;
        WLOG.i(TAG, "onServiceConnectionResponse() : result = " + result
                + ", isSocketNull = " + isSocketNull);

        // CONNECTION_FAILURE_NETWORK is checked first, so it fails at once even when a socket
        // came back.
        if (result == SAAgentV2.CONNECTION_FAILURE_NETWORK) {
            WLOG.e(TAG, "onServiceConnectionResponse() : [CONNECTION_FAILURE_NETWORK]");
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        } else if ((socket == null) && (result != CONNECTION_ALREADY_EXIST)) {
            // This also takes CONNECTION_SUCCESS with a null socket. So in the success branch
            // below, the socket can be null only when the result is CONNECTION_ALREADY_EXIST.
            WLOG.d(TAG,
                    "onServiceConnectionResponse() : Socket is NULL. Connected but Socket is NOT proper");

            // retry_cnt is static and counts consecutive null-socket responses. Starting from 0,
            // the first five each raise it (0 to 5) and run discovery again; the sixth finds 5,
            // resets it to 0 and fails.
            if (retry_cnt < 5) {
                WLOG.d(TAG, "onServiceConnectionResponse() : retry_cnt = " + retry_cnt);
                retry_cnt++;
                // Discovery calls onFindPeerAgentResponse, which requests a connection again; that
                // loop is the retry.
                findPeerAgents();
            } else {
                WLOG.e(TAG, "onServiceConnectionResponse() : Retry Failed");
                retry_cnt = 0;
                ShealthProvidersSettingVariables.setErrorReasonCode(result);
                failConnection();
            }
        } else if ((result == CONNECTION_SUCCESS)
                || (result == CONNECTION_ALREADY_EXIST)) {
            // Reset so the next run of null sockets gets the full five retries.
            retry_cnt = 0;

            synchronized (mMutex) {
                // Wakes any onStartCommand runnable waiting on mMutex so it stops waiting early.
                mMutex.notifyAll();
            }
            WLOG.d(TAG, "onServiceConnectionResponse() : Service Connection Established");

            // An existing connection keeps the current socket
            if (result != CONNECTION_ALREADY_EXIST) {
                mConnection = (WearableSAPDataConnection) socket;
            }

            // With CONNECTION_ALREADY_EXIST the socket may be null. In that case the existing
            // connection keeps its id and map entry.
            if ((socket != null) && (mConnection != null)) {
                GearTypeFinder.getInstance().resetConnectedGearType();
                // The id is the low 8 bits of the current time in milliseconds, so it lies in
                // 0..255. For example, a time ending in 999 ms (0x3E7) gives 0xE7 = 231.
                mConnection
                        .setConnectionId((int) (System.currentTimeMillis() & 0xFFL));
                WLOG.d(TAG, "onServiceConnectionResponse() : ConnectionId = "
                        + mConnection.getConnectionId());
                mConnectionsMap.put(mConnection.getConnectionId(), mConnection);
            }

            // Drains everything queued while no connection existed, as well as new items.
            sendDataToGear();

        } else {
            // Reached when a socket came back but the result was none of network failure, success
            // or already-exist.
            WLOG.e(TAG, "onServiceConnectionResponse() : Invalid State");
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        WLOG.i(TAG, "onServiceConnectionRequested() : SAPeerAgent = " + peerAgent);
        if (FunctionUtil.isSHealthSyncVersion(25337)) {
            WLOG.d(TAG, "onServiceConnectionRequested() : Reject");
            rejectServiceConnectionRequest(peerAgent);
        } else {
            WLOG.d(TAG, "onServiceConnectionRequested() : Accept");
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    /**
     * A connected socket means the queue is sent now; a missing or disconnected one means
     * discovery first, with sending after onServiceConnectionResponse.
     */
    public void findPeers() {
        WLOG.i(TAG, "findPeers()");
        if (mConnection != null) {
            if (mConnection.isConnected()) {
                WLOG.d(TAG, "findPeers() : mConnection is Connected");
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
     * Drains the whole queue under this object's lock. For each wrapper it takes and removes the
     * mapped intent, picks a connector code and request from the action, fails the item if there
     * is no connection, installs a SyncManager listener if none, then dispatches by connector. The
     * locals persist across items.
     */
    private synchronized void sendDataToGear() {
        WLOG.i(TAG, "sendDataToGear() : isQueueEmpty = " + mSHealthIntentIdentifierQueue.isEmpty());
        String request = null;
        long time = 0;
        Double versionName = null;
        String deviceName = null;
        int deviceType = 0;
        long lastReceiveTime = 0L;
        int pedoTimeSlot = 0;
        int sleepTimeSlot = 0;
        int connector = -1;

        // The emptiness test runs on each pass, so items offered by onStartCommand during the
        // drain are also sent. offerToShealthDataQueue shares this lock and waits until the drain
        // ends.
        while (!mSHealthIntentIdentifierQueue.isEmpty()) {
            Intent sHealthStartServiceIntent = mSHealthIntentIdentifierQueue.poll();

            Long sHealthServiceIntentIdentifier = sHealthStartServiceIntent.getLongExtra(
                    "gear_bound_intent_identifier", 0);

            Intent sHealthServiceIntent = mGearBoundIntentMap.get(sHealthServiceIntentIdentifier);

            WLOG.d(TAG, "sendDataToGear() : sHealthServiceIntentIdentifier = "
                    + sHealthServiceIntentIdentifier);

            // The entry is removed before the null check, so a key is consumed even when its item
            // is skipped.
            mGearBoundIntentMap.remove(sHealthServiceIntentIdentifier);

            if (sHealthServiceIntent == null) {
                WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Intent is Null");
                continue;
            }

            final String action = sHealthServiceIntent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action is Invalid");
                continue;
            }

            int wearableType = GearTypeFinder.getInstance().getWearableType();

            WLOG.d(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action = " + action);

            if ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL]");

                request = "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL";

                // Every field is reset before the extras are read, so values from an earlier item
                // in this drain do not carry over.
                time = -1;
                versionName = 0.0;
                deviceName = "";
                deviceType = -1;
                lastReceiveTime = -1;
                pedoTimeSlot = 0;
                sleepTimeSlot = 0;

                switch (wearableType) {
                    case 1002:
                        // getExtras returns null when the intent has no extras, so this case needs
                        // them present; getDouble gives 0.0 for a missing "VERSION".
                        deviceName = sHealthServiceIntent.getExtras().getString(
                                "DEVICE");
                        versionName = sHealthServiceIntent
                                .getExtras().getDouble(
                                        "VERSION");
                        pedoTimeSlot = sHealthServiceIntent.getIntExtra(
                                "EXTRA_PEDO_TIMESLOT", 0);
                        sleepTimeSlot = sHealthServiceIntent.getIntExtra(
                                "EXTRA_SLEEP_TIMESLOT", 0);
                        time = sHealthServiceIntent.getLongExtra(
                                "EXTRA_START_TIME", 0);
                        connector = 8;

                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = "
                                        + time);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = "
                                        + deviceName);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = "
                                        + versionName);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] pedoTimeSlot = "
                                        + pedoTimeSlot);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] sleepTimeSlot = "
                                        + sleepTimeSlot);
                        break;
                    // These types read "DEVICETYPE" and "EXTRA_LASTRECEIVE_TIME" in place of the
                    // time slots, which stay 0.
                    case 1003:
                    case 1005:
                    case 1006:
                        deviceName = sHealthServiceIntent.getExtras().getString(
                                "DEVICE");
                        versionName = sHealthServiceIntent
                                .getExtras().getDouble(
                                        "VERSION");
                        deviceType = sHealthServiceIntent.getIntExtra(
                                "DEVICETYPE", -1);
                        lastReceiveTime = sHealthServiceIntent.getLongExtra(
                                "EXTRA_LASTRECEIVE_TIME", -1L);
                        // "EXTRA_RESET_TIME" is read as an int with default -1 and widened to
                        // long.
                        long dataResetTime = sHealthServiceIntent.getIntExtra(
                                "EXTRA_RESET_TIME", -1);
                        time = sHealthServiceIntent.getLongExtra(
                                "EXTRA_START_TIME", 0);
                        connector = 8;

                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = "
                                        + time);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = "
                                        + deviceName);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = "
                                        + versionName);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceType = "
                                        + deviceType);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] lastReceiveTime = "
                                        + lastReceiveTime);
                        WLOG.d(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] dataResetTime = "
                                        + dataResetTime);
                        break;
                    default:
                        // connector is not set here; it stays -1 unless an earlier item in this
                        // drain set it, and -1 matches no case in the dispatch switch.
                        WLOG.e(TAG,
                                "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] There is no the matched device type");
                        break;
                }
            } else if ("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL]");

                request = "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL";
                connector = 8;

                // The start time comes from the long extra "param", 0 if it is missing, and is
                // passed to sendMsgFromSHealthAllSync.
                time = sHealthServiceIntent.getLongExtra("param", 0);

                WLOG.d(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL] time = " + time);
            } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL]");

                request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL";
                connector = 8;
            } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(action)) {
                WLOG.d(TAG,
                        "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET]");

                request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET";
                connector = 8;
            } else if ("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL".equals(action)) {
                WLOG.d(TAG,
                        "sendDataToGear() : [ACTION_COACHING_RESPONSE_SHEALTH_INTERNAL]");

                request = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL";
                connector = 8;
            } else if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action)
                    || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action)
                    || "REQUEST".equals(action)
                    || "RESPONSE".equals(action)
                    || "ERROR".equals(action)
                    || "com.samsung.android.shealth.REMOTE_ERROR".equals(action)
                    || "com.samsung.android.shealth.ERROR".equals(action)) {

                // These seven actions select connector 11, the only code for which failConnection
                // also reports the error back through WearableMessageLibManager.
                WLOG.d(TAG, "sendDataToGear() : [WEARABLE_MESSAGE]");

                connector = 11;

            } else if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(action)
                    || "com.samsung.shealth.RESPONSE_CAPABILITY".equals(action)) {
                // The com.samsung.shealth pair maps to 13 and the com.samsung.android.app.shealth
                // pair to 12; both cases dispatch the same way.
                WLOG.d(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY]");
                connector = 13;
            } else if ("com.samsung.android.app.shealth.RESPONSE_CAPABILITY".equals(action)
                    || "com.samsung.android.app.shealth.REQUEST_CAPABILITY".equals(action)) {
                WLOG.d(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_BACKWARD]");
                connector = 12;
            } else if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [REQ_ACTION_MESSAGE]");
                // The request and response action messages share connector 14.
                connector = 14;
            } else if ("com.samsung.health.RES_ACTION_MESSAGE".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [RES_ACTION_MESSAGE]");
                connector = 14;
            } else if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL".equals(action)
                    || "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [DASHBOARD_ACTION]");
                connector = 9;
            } else if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [BAROMETER_STATUS_INTERNAL]");
                connector = 10;
            } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [GPS_MSG_INTERNAL]");
                connector = 7;
            } else if ("com.sec.android.SHEALTH_REPLACED_INTERNAL".equals(action)) {
                WLOG.d(TAG, "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL]");
                connector = 1;

                WLOG.d(TAG,
                        "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL] SHealth replaced. closeConnection.");
                // closeConnection closes the mapped sockets but leaves mConnection set, so the
                // item still reaches the connector 1 case with the current mParam.
                closeConnection();
            } else {
                // Received Action is Unknown
                connector = 1;

                // getStringExtra gives null when "param" is missing; connector 1 then logs an
                // error and sends nothing.
                mParam = sHealthServiceIntent
                        .getStringExtra("param");

                WLOG.d(TAG, "sendDataToGear() : mParam = " + mParam);
            }

            // With no connection, each remaining item runs this path in turn, and each one calls
            // failConnection.
            if (mConnection == null) {
                WLOG.e(TAG, "sendDataToGear() : mConnection is null");
                ShealthProvidersSettingVariables.setErrorReasonCode(SAAgentV2.CONNECTION_FAILURE_NETWORK);
                failConnection(connector, sHealthServiceIntent);
                continue;
            }

            // The listener is installed once per connection object; every later cast to
            // SyncManager relies on the listener being of that type.
            if (mConnection.getWearableSAPDataListener() == null) {
                WLOG.d(TAG, "sendDataToGear() : Set WearableDataListener");
                SyncManager syncManager = new SyncManager(mConnection);
                mConnection.setWearableSAPDataListener(syncManager);
            }

            // Connector 1 sends the raw string and connector 8 picks a call by request; the other
            // codes hand the intent to the SyncManager.
            switch (connector) {
                case 1:
                    WLOG.d(TAG, "sendDataToGear() : [PEDOCOUNT_CONNECTOR]");
                    if (mParam != null) {
                        WLOG.d(TAG,
                                "[WEARABLE_FLOW] sendDataToGear() : [4] Gear1 send data to Gear");
                        mConnection.sendMsg(mParam);
                    } else {
                        WLOG.e(TAG,
                                "sendDataToGear() : [PEDOCOUNT_CONNECTOR] mParam is null");
                    }
                    break;

                case 7:
                    WLOG.d(TAG, "sendDataToGear() : [GPS_CONNECTOR] Action = " + action);

                    if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(sHealthServiceIntent);
                        } else {
                            WLOG.e(TAG,
                                    "sendDataToGear() : [GPS_CONNECTOR] SyncManager is Null");
                        }
                    }
                    break;

                case 8:
                    // request stays null when no connector-8 action has set it during this drain.
                    if (request == null) {
                        WLOG.e(TAG, "sendDataToGear() : request is Null");
                    } else {
                        WLOG.d(TAG, "sendDataToGear() : [ALL_CONNECTOR] request = " + request);
                        if (request.equals("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL")) {
                            // For type 1002, deviceType and lastReceiveTime go out as -1; for
                            // 1003, 1005 and 1006 the time slots go out as 0.
                            mConnection.sendMsgFromSHealthAllSyncForGear(time,
                                    versionName, deviceName, deviceType, lastReceiveTime,
                                    pedoTimeSlot, sleepTimeSlot);
                        } else if (request
                                .equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL")
                                || request
                                .equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL")) {
                            mSyncManager = (SyncManager) mConnection
                                    .getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager
                                        .parseShealthCoachResponse(sHealthServiceIntent);
                            } else {
                                WLOG.e(TAG,
                                        "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                            }
                        } else if (request
                                .equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET")) {
                            // The socket variant of the response takes the same
                            // parseShealthCoachResponse call as the plain response.
                            mSyncManager = (SyncManager) mConnection
                                    .getWearableSAPDataListener();
                            if (mSyncManager != null) {
                                mSyncManager
                                        .parseShealthCoachResponse(sHealthServiceIntent);
                            } else {
                                WLOG.e(TAG,
                                        "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                            }
                        } else if (request
                                .equals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL")) {
                            mConnection.sendMsgFromSHealthAllSync(time);
                        }
                    }

                    break;
                case 9:
                    WLOG.d(TAG, "sendDataToGear() : [DASHBOARD_CONNECTOR] Action = " + action);

                    // A dashboard sync request is sent on the socket directly, while a user
                    // response goes through the SyncManager.
                    if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL".equals(action)) {
                        mConnection.sendMsgFromDashBoard();
                    } else if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL".equals(action)) {
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseShealthCoachResponse(sHealthServiceIntent);
                        } else {
                            WLOG.e(TAG,
                                    "sendDataToGear() : [DASHBOARD_CONNECTOR] SyncManager is Null");
                        }
                    }
                    break;
                case 10:
                    WLOG.d(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] Action = " + action);

                    if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL"
                            .equals(action)) {
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(sHealthServiceIntent);
                        } else {
                            WLOG.e(TAG,
                                    "sendDataToGear() : [BAROMETER_CONNECTOR] SyncManager is Null");
                        }
                    } else {
                        WLOG.e(TAG,
                                "sendDataToGear() : [BAROMETER_CONNECTOR] Could not send Barometer Response to Gear");
                    }
                    break;

                case 11:
                    WLOG.d(TAG, "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] Action = "
                            + action);

                    // The same seven actions that select connector 11 in the branch above.
                    boolean bConditionForWearableMessage = ("com.samsung.android.shealth.REMOTE_REQUEST"
                            .equals(action)
                            || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action)
                            || "REQUEST".equals(action)
                            || "RESPONSE".equals(action)
                            || "com.samsung.android.shealth.REMOTE_ERROR".equals(action) ||
                            "ERROR".equals(action) ||
                            "com.samsung.android.shealth.ERROR".equals(action));

                    if (bConditionForWearableMessage == true) {
                        mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                        if (mSyncManager != null) {
                            mSyncManager.parseSyncIntent(sHealthServiceIntent);
                        } else {
                            WLOG.e(TAG,
                                    "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] SyncManager is Null");
                        }
                    } else {
                        WLOG.w(TAG,
                                "sendDataToGear() : Action are not match with WEARABLE_MESSAGE");
                    }
                    break;

                // Cases 12, 13 and 14 each hand the intent to parseSyncIntent and differ only in
                // their log tags.
                case 12:
                    WLOG.d(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR]");
                    mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                    if (mSyncManager != null) {
                        mSyncManager.parseSyncIntent(sHealthServiceIntent);
                    } else {
                        WLOG.e(TAG,
                                "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR] SyncManager is Null");
                    }
                    break;

                case 13:
                    WLOG.d(TAG, "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR]");
                    mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                    if (mSyncManager != null) {
                        mSyncManager.parseSyncIntent(sHealthServiceIntent);
                    } else {
                        WLOG.e(TAG,
                                "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR] SyncManager is Null");
                    }
                    break;

                case 14:
                    WLOG.d(TAG, "sendDataToGear() : [ACTION_MESSAGE_CONNECTOR]");
                    mSyncManager = (SyncManager) mConnection.getWearableSAPDataListener();
                    if (mSyncManager != null) {
                        mSyncManager.parseSyncIntent(sHealthServiceIntent);
                    } else {
                        WLOG.e(TAG,
                                "sendDataToGear() :  [ACTION_MESSAGE_CONNECTOR] SyncManager is Null");
                    }
                    break;
            }
        }
    }

    /**
     * Broadcasts ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL through FunctionUtil.sendDataToInternal;
     * failConnection calls it even after a timeout.
     */
    private void sendTransferNowErrorPopup() {
        WLOG.i(TAG, "sendTransferNowErrorPopup()");
        FunctionUtil.sendDataToInternal("com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
    }

    /**
     * Maps the stored code to a reason string. A negative code gives null, which failConnection
     * replaces with EXCEPTION_NETWORK; for example, CONNECTION_FAILURE_PEER_AGENT_REJECTED gives
     * EXCEPTION_PEER_REJECT, and any unlisted code falls back to EXCEPTION_NETWORK.
     */
    private String getErrorReason() {
        int errorReasonCode = ShealthProvidersSettingVariables.getErrorReasonCode();
        String errorReason = null;

        if (errorReasonCode < 0) {
            WLOG.e(TAG, "getErrorReason() : Invalid errorReasonCode = " + errorReasonCode);
        } else {
            switch (errorReasonCode) {
                case SAAgentV2.CONNECTION_FAILURE_NETWORK:
                    errorReason = "EXCEPTION_NETWORK";
                    break;
                case SAAgentV2.CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE:
                    errorReason = "EXCEPTION_NO_RESPONS";
                    break;
                case SAAgentV2.CONNECTION_FAILURE_PEER_AGENT_REJECTED:
                    errorReason = "EXCEPTION_PEER_REJECT";
                    break;
                default:
                    errorReason = "EXCEPTION_NETWORK";
            }
            WLOG.d(TAG, "getErrorReason() : errorReason = " + errorReason);
        }
        return errorReason;
    }


    /**
     * Closes every mapped socket and stops the TimerManager timer, which is separate from the
     * alive timer. Unless the alive timer has fired, it sends error code 1 and RSP_SYNC_FAIL to
     * the health app; it then shows the failure popup and closes the socket data connection.
     */
    private void failConnection() {
        WLOG.i(TAG, "failConnection() : mIsTimeout = " + mIsTimeout);
        closeConnection();
        TimerManager.getInstance().stopTimer();

        if (mIsTimeout == false) {
            IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR",
                    1);
            IntentDataConnection.sendDataToSHealth("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        }

        sendTransferNowErrorPopup();

        // Finish the socket connection
        SocketDataConnection.getInstance().closeConnection(
                1);
    }

    /**
     * Runs the general failure first. For connector 11 it then reports the error to the original
     * sender using the "receiver", "device" and "version" fields of the intent's "message" bundle.
     */
    private void failConnection(int connector, Intent intent) {
        WLOG.i(TAG, "failConnection() : connector = " + connector);

        failConnection();
        if (intent == null) {
            WLOG.e(TAG, "failConnection() : Intent is Null");
        } else if (connector == 11) {
            String errorReason = null;

            errorReason = getErrorReason();

            // Null here only when the stored code was negative.
            if (errorReason == null) {
                errorReason = "EXCEPTION_NETWORK";
            }

            Bundle bundle = intent.getBundleExtra("message");
            if (bundle == null) {
                WLOG.e(TAG, "failConnection() : BundleExtra is Null");
            } else {
                String receiver = bundle
                        .getString("receiver");
                // The version defaults to 4.01 when the bundle lacks it.
                double version = bundle.getDouble("version",
                        4.01);
                String device = bundle.getString("device");

                WLOG.d(TAG,
                        "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Receiver = "
                                + receiver);
                WLOG.d(TAG,
                        "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Version = "
                                + version);
                WLOG.d(TAG,
                        "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. device = "
                                + device);
                // An IllegalArgumentException from errorMessage is logged and not passed on.
                try {
                    WearableMessageLibManager.getInstance().errorMessage(
                            GoProviderApplication.getAppContext(),
                            "com.samsung.android.app.shealth.provider", receiver, device, version,
                            errorReason);
                } catch (IllegalArgumentException e) {
                    WLOG.e(TAG,
                            "failConnection() : IllegalArgumentException = " + e.toString());
                }
            }
        }
    }

    /**
     * Clears the peer and closes and removes every mapped socket. mConnection is left set, so
     * findPeers next asks it whether it is still connected. The return value is true in all cases.
     */
    public boolean closeConnection() {
        WLOG.i(TAG, "closeConnection()");

        if (mSAPeerAgent != null) {
            mSAPeerAgent = null;
        }

        if (mConnectionsMap != null) {

            // Looping over a copy of the keys lets the loop remove entries without a
            // ConcurrentModificationException from the live HashMap key set.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            if (listConnections != null) {
                for (Integer key : listConnections) {
                    WLOG.d(TAG, "closeConnection() : Key = " + key);
                    if (mConnectionsMap.get(key) != null) {
                        mConnectionsMap.get(key).close();
                        mConnectionsMap.remove(key);
                    }
                }
            }
        }

        return true;
    }

    /**
     * ServiceHandler calls this when the alive timer expires. It sends error code 5 when the named
     * package exists, closes the connections, and then calls stopSelf in each branch.
     */
    public void stopService() {
        WLOG.i(TAG, "stopService()");

        // The code is sent only when MobileConnectionManager reports that package as present.
        if (MobileConnectionManager.getInstance().isSHealthPackageExist(
                "com.sec.android.app.shealth")) {
            IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR",
                    5);

        }

        WLOG.d(TAG, "stopService() : Will Stop Health Service now.");
        WLOG.d(TAG, "stopService() : Sending = com.samsung.android.shealth.GEAR_SYNC_ERROR");
        WLOG.d(TAG, "stopService() : Code(logging) = 5");

        closeConnection();

        // peek leaves the queue unchanged. The head wrapper only selects which mapped intent is
        // logged.
        if (mSHealthIntentIdentifierQueue.peek() != null) {
            Intent serviceIntent = mGearBoundIntentMap.get(mSHealthIntentIdentifierQueue.peek()
                    .getLongExtra("gear_bound_intent_identifier", 0));

            if (serviceIntent != null) {
                WLOG.d(TAG, "stopService() : Action = " + serviceIntent.getAction());
                // Whether or not the head maps to an intent, the service stops itself.
                super.stopSelf();
            } else {
                WLOG.e(TAG, "stopService() : serviceIntent null ");
                super.stopSelf();
            }
        } else {
            WLOG.e(TAG, "stopService() : stopSelf");
            super.stopSelf();
        }
    }

    /**
     * The intent is already queued through its wrapper; sending drains the whole queue, not only
     * this intent.
     */
    public void performGearBoundHealthServiceMessageOperations(Intent gearBoundIntent) {
        WLOG.i(TAG, "performGearBoundHealthServiceMessageOperations()");
        restartAliveTimer();
        findPeers();
    }

    /**
     * Posts one expiry 300000 ms ahead, or does nothing before onCreate or after onDestroy.
     * Calling it twice queues two expiries; restartAliveTimer removes pending ones first so that
     * restarts do not stack.
     */
    public static void activateAliveTimer() {
        if (mServiceHandler != null) {
            WLOG.i(TAG, "activateAliveTimer()");
            Message msg = mServiceHandler.obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
            mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
        }
    }

    /**
     * Removes every pending expiry message, so no stop happens until the timer is activated again.
     */
    public static void deactivateAliveTimer() {
        if (mServiceHandler != null) {
            WLOG.i(TAG, "deactivateAliveTimer()");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Static so that other components can extend the service's lifetime; with the override on it
     * only logs.
     */
    public static void restartAliveTimer() {
        WLOG.i(TAG, "restartAliveTimer()");

        if (isOverrideTimer() == false) {
            WLOG.d(TAG, "restartAliveTimer() : Will restartAliveTimer");
            deactivateAliveTimer();
            activateAliveTimer();
        } else {
            WLOG.e(TAG, "restartAliveTimer() : Cannot restartAliveTimer");
        }
    }

    /**
     * Uses the current time in milliseconds as the key. Two calls in the same millisecond share a
     * key: the second put replaces the first intent, both wrappers are queued, the first poll
     * delivers and removes the second intent, and the second poll finds nothing and is skipped.
     */
    private synchronized void offerToShealthDataQueue(Intent intent) {
        Long sHealthIntentIdentifier = System.currentTimeMillis();

        mGearBoundIntentMap.put(sHealthIntentIdentifier, intent);
        Intent queueIntent = new Intent().putExtra(
                "gear_bound_intent_identifier",
                sHealthIntentIdentifier);

        mSHealthIntentIdentifierQueue.offer(queueIntent);
    }

    /**
     * An inner class, so each handler holds the service instance that created it in onCreate; the
     * expiry is handled on that instance.
     */
    private class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int cmd = msg.what;
            WLOG.i(TAG, "ServiceHandler.handleMessage() : cmd = " + cmd);

            switch (cmd) {
                case MSG_SAP_SERVICE_TIMER_EXPIRED:
                    WLOG.d(TAG,
                            "ServiceHandler.handleMessage() : [MSG_SAP_SERVICE_TIMER_EXPIRED] mDestroyCalled = "
                                    + mDestroyCalled);
                    // Set before stopping so that failures after this point skip the error intents
                    // to the health app until onStartCommand clears the flag.
                    mIsTimeout = true;
                    if (!mDestroyCalled) {
                        stopService();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Static, so the count is shared by every instance in the process; a success or a failure
     * after retries resets it to 0.
     */
    static int retry_cnt = 0;
}
