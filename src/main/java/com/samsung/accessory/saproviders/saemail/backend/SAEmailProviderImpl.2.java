package com.samsung.accessory.saproviders.saemail.backend;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailPrioritySenderObserver;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Accessory agent that carries email notification data between this device and a connected peer.
 * Work is serialized on one worker looper.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private static String TAG = "SAEmailProviderImpl";
    private static SAEmailProviderImpl instance;

    private static String mConnectedPeerId = "0";
    private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap;
    private static SANotiProviderConnection myConnection;

    private SAPeerAgent mPeerAgent;
    private static Context sContext;
    private Handler mMessageHandler;
    private Handler mSendHandler;
    private Executor mIncomingMessageExecutor = Executors.newSingleThreadExecutor();

    public static SAEmailFTService mSAEmailFTService;

    private SAEmailAccountObserver mAccountObserver;
    private SAEmailEASPolicyCheckObserver mEASPolicyObserver;
    private SAEmailPrioritySenderObserver mVIPObserver;
    private BroadcastReceiver mEmailNotiReceiver;
    private BroadcastReceiver mHMNotiReceiver;
    private BroadcastReceiver mPackageStatusReceiver;
    private BroadcastReceiver mSystemNotiReceiver;
    private IUHostManagerInterface mIUHostManager;

    private final ArrayList<String> mRetryAck = new ArrayList<>();
    private Queue<Integer> mCommandQueue;
    private long mLostTime = -1;
    private String mLostDescription = null;

    private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB =
            new SAEmailLightStorageForS2.AlertedMsgDB();

    /**
     * Creates the worker thread and the two handlers bound to its looper. It is called again from
     * the thread's crash handler.
     */
    private void initializeHandler() {
        HandlerThread handlerThread = new HandlerThread("THR:SAEmailNotiProviderWorker");

        handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread th, Throwable ex) {
                SAEmailNotiLogs.LogE(TAG, "Unfortunately [Notification] Sub-thread has crashed.");
                StringWriter errors = new StringWriter();
                PrintWriter pw = new PrintWriter(errors);
                ex.printStackTrace(pw);
                String stacktrace = errors.toString();
                pw.close();
                SAEmailNotiLogs.LogE(TAG, stacktrace);

                // Builds a fresh HandlerThread and replaces both mMessageHandler and mSendHandler.
                // Messages still queued on the crashed thread's looper are not carried over.
                initializeHandler();
            }
        });
        handlerThread.start();

        // Incoming data is what 0 (MessageStruct), a new mail alert is what 1 (Intent), and a
        // checked notification is what 2 (Intent).
        mMessageHandler = new Handler(handlerThread.getLooper()) {
            /*
             * Processes queued incoming SAP data (0), new mail alerts (1)
             * and checked notifications (2) on the worker thread.
             */
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        SAEmailNotiLogs.LogD(TAG, ">>> Sub-thread of processing Other BR messages <<<");

                        SAEmailJsonDataModel.MessageStruct messageStruct =
                                (SAEmailJsonDataModel.MessageStruct) msg.obj;

                        // The ack check comes before the channel check, so an ack is recorded on
                        // any channel. Other data is handled only on channel 100 and is dropped
                        // otherwise.
                        if (messageStruct.mData.contains("email-ack")) {
                            SAEmailNotiLogs.LogI(TAG, "EMAIL_ACK_MESSAGE");
                            // mRetryAck is guarded by its own monitor, and any other access to it
                            // must lock it the same way.
                            synchronized (mRetryAck) {
                                mRetryAck.add(messageStruct.mData.toString());
                            }

                            checkForAckReceived();
                        } else if (messageStruct.mChannelId == 100L) {
                            // A single-thread executor runs incoming messages one at a time, in
                            // arrival order, away from the handler thread.
                            mIncomingMessageExecutor.execute(new Runnable() {
                                public void run() {
                                    IncomingMessage(messageStruct.mConnectedPeerId, messageStruct.mChannelId, messageStruct.mData);
                                }
                            });
                        }
                        break;
                    case 1:
                        final Intent comeinintent = (Intent) msg.obj;
                        SAEmailNotiLogs.LogD(TAG, ">>> Sub-thread of processing Alert BR messages <<<");

                        /** run on another thread */
                        SAEmailUtils.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                NewMessageNotiComeIn(comeinintent);
                            }
                        });
                        break;
                    case 2:
                        // Marked before the async work starts, so the flag is already set when the
                        // checked notification is processed.
                        updateSendStateNeeded(true);

                        final Intent checkIntent = (Intent) msg.obj;

                        SAEmailUtils.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                int accountId = getAccountIdFromNotiId(checkIntent, sContext);

                                // Full sync resends every notification. The one-APK build skips
                                // rebuilding the array for this account first.
                                if (isSupportFullSync()) {
                                    if (!isEmailNotiEnabled()) {
                                        return;
                                    }
                                    if (SAEmailConfig.isOneApkEmail()) {
                                        sendAllNotisToGear();
                                    } else {
                                        updateNotiArray(accountId, null);
                                        sendAllNotisToGear();
                                    }
                                } else {
                                    // Returns before any clearing and also skips the
                                    // sendAccountDataIfChanged call at the end.
                                    if (isATTBlockMode("email-checked-ind")) {
                                        //do not send ATT checked inbox command
                                        return;
                                    }
                                    // Read before the enabled check, so a deleted account is still
                                    // cleared on the watch when email notifications are off.
                                    boolean isGearNeedUpdate = isAccountDeleted(accountId);

                                    String pkgName = checkIntent.getStringExtra(
                                            "NOTIFICATION_PACKAGE_NAME");
                                    int notiId = checkIntent.getIntExtra(
                                            "NOTIFICATION_ID", 0);

                                    if (returnCaseS2NotiCheck(notiId, pkgName)) {
                                        SAEmailNotiLogs.LogD(TAG, "invalid notiId : "
                                                + notiId + " or pkgName : " + pkgName);
                                        return;
                                    }

                                    if (!isEmailNotiEnabled() && !isGearNeedUpdate) {
                                        return;
                                    }
                                    boolean isLaunched = checkIntent
                                            .getBooleanExtra("NOTIFICATION_LAUNCHED",
                                                    true);
                                    // In the alerted case nothing is sent now. The clear is stored
                                    // only when the account has alerted items.
                                    if (isAlertedCase(false)) {
                                        if (mS2AlertedMsgDB.hasOneAccountItems(accountId)) {
                                            saveNotiToClearedDB(accountId, notiId, pkgName,
                                                    isGearNeedUpdate, isLaunched);
                                        }
                                    } else {
                                        // The sent record is removed before the clear result goes
                                        // out.
                                        deleteAlreadySentItem(accountId);
                                        sendClearNotiResult(pkgName, notiId, isGearNeedUpdate,
                                                accountId, isLaunched);
                                        // Account states are dropped only after the clear result
                                        // has been sent.
                                        if (isGearNeedUpdate) {
                                            deleteStatesByAccountDeleted(accountId);
                                        }
                                    }
                                }
                                // Runs only when none of the early returns above fired.
                                sendAccountDataIfChanged(false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };

        // Shares the looper with mMessageHandler, so outgoing writes and incoming dispatch run one
        // at a time on the same worker thread.
        mSendHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        SAEmailJsonDataModel.SendMessageStruct messageStruct =
                                (SAEmailJsonDataModel.SendMessageStruct) msg.obj;
                        if (null != mConnectionsMap && null != messageStruct) {
                            // Peer ids are stored as decimal strings, and a non-numeric id throws
                            // NumberFormatException here.
                            int ConnectedPeerId = Integer.parseInt(messageStruct.mConnectedPeerId);
                            SAEmailNotiLogs.LogD(TAG, "Write start -- ConnectedPeerId:" + ConnectedPeerId);

                            SANotiProviderConnection connection = mConnectionsMap.get(ConnectedPeerId);

                            if (connection != null) {
                                SAEmailNotiLogs.LogD(TAG, "write");
                                try {
                                    connection.secureSend(100,
                                            messageStruct.mData.getBytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (null != messageStruct.mSendFinishedListener) {
                                    messageStruct.mSendFinishedListener.onFinished(true);
                                }
                            } else {
                                SAEmailNotiLogs.LogE(TAG, "Connection was not established yet.");
                                if (mConnectionsMap != null) {
                                    StringBuilder sb = new StringBuilder();
                                    Set<Integer> ids = mConnectionsMap.keySet();

                                    SAEmailNotiLogs.LogE(TAG, "mConnectionsMap size : " +
                                            mConnectionsMap.size() + " mConnectedPeerId : " + mConnectedPeerId);

                                    if (ids != null) {
                                        for (Integer Id : ids) {
                                            sb.append(" " + String.valueOf(Id));
                                        }
                                    }
                                    SAEmailNotiLogs.LogE(TAG, "ID : " + sb.toString());
                                } else {
                                    SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
                                }

                                // No connection is mapped under this id, so the listener is told
                                // the send did not happen.
                                if (null != messageStruct.mSendFinishedListener) {
                                    messageStruct.mSendFinishedListener.onFinished(false);
                                }
                            }
                        } else {
                            // With no message there is no listener to notify.
                            if (messageStruct == null) {
                                ;
                            } else if (null != messageStruct.mSendFinishedListener) {
                                messageStruct.mSendFinishedListener.onFinished(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void releaseAgent() {
        SAEmailNotiLogs.LogD(TAG, "releaseAgent()");
        // Receivers, observers and connections are torn down before the agent itself is released.
        onDestroy();
        super.releaseAgent();
    }

    /**
     * Unregisters receivers and observers, stops the worker looper, releases the file-transfer
     * service, closes every connection and clears instance.
     */
    public void onDestroy() {
        SAEmailNotiLogs.LogI(TAG, "Service Stopped.");
        if (sContext != null) {
            sContext.unregisterReceiver(mEmailNotiReceiver);
            sContext.unregisterReceiver(mHMNotiReceiver);
            sContext.unregisterReceiver(mSystemNotiReceiver);
            sContext.unregisterReceiver(mPackageStatusReceiver);
        }

        sContext.getContentResolver().unregisterContentObserver(mVIPObserver);
        sContext.getContentResolver().unregisterContentObserver(mEASPolicyObserver);
        sContext.getContentResolver().unregisterContentObserver(mAccountObserver);

        mIUHostManager = null;

        // Both handlers share this looper, so quitting it stops sending as well as incoming
        // processing. Pending messages are discarded.
        mMessageHandler.getLooper().quit();

        if (mSAEmailFTService != null) {
            mSAEmailFTService.release();
            mSAEmailFTService = null;
        }

        closeConnection();

        instance = null;
    }

    /**
     * Closes and removes every mapped connection. It always returns true, even when the map is
     * null.
     */
    private boolean closeConnection() {
        if (mConnectionsMap != null) {
            // Iterates over a copy of the keys because entries are removed from the map inside the
            // loop.
            ArrayList<Integer> keys = new ArrayList<>(mConnectionsMap.keySet());

            for (Integer key : keys) {
                SAEmailNotiLogs.LogI(TAG, "KEYS found are" + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Starts discovery when there is no map or no connection under mConnectedPeerId. Otherwise it
     * only logs that a connection exists.
     */
    private void requestConnect() {
        if (mConnectionsMap == null) {
            SAEmailNotiLogs.LogI(TAG, "Start to find available peers");
            // Starts peer discovery and then blocks the calling thread for 500 ms.
            findPeers(2, 1);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d(TAG, "requestConnect sleep error");
            }
        } else if (mConnectionsMap != null) {
            SAEmailNotiLogs.LogD(TAG, "Connect -- ConnectedPeerId:" + mConnectedPeerId);
            SANotiProviderConnection connection = mConnectionsMap.get(Integer.parseInt(mConnectedPeerId));

            if (connection == null) {
                findPeers(2, 1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.d(TAG, "requestConnect sleep error");
                }
            } else {
                SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
            }
        } else {
            SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
        }
    }

    private void findPeers(int agentType, int command)            //not used variable agentType
    {
        SAEmailNotiLogs.LogI(TAG, "findPeers()");

        // Command 1 means connect and is never queued. Any other command waits in mCommandQueue.
        if (command != 1) // the connect command itself is not queued
        {
            mCommandQueue.offer(command);
        }

        findPeerAgents();
    }

    /**
     * Records the transport type of each found peer and asks each one for a service connection.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {

        if ((peerAgents != null)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                SAEmailNotiLogs.LogI(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = " + peerAgent.getPeerId());

                SAEmailNotiLogs.LogD(TAG, "onFindPeerAgentResponse : result = " + result);
                if (result == 0) {
                    SAEmailNotiLogs.LogD(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND" + "\n appName = " + peerAgent.getAppName() + " deviceName = " + peerAgent.getAccessory().getName() + " productId = " + peerAgent.getAccessory().getProductId() + " profileVersion = " + peerAgent.getProfileVersion() + " vendorId = " + peerAgent.getAccessory().getVendorId());

                    // Transport 16 is recorded as SCS and 2 as BT, and either becomes mPeerAgent.
                    // Transport 1 is handed to the file-transfer service instead.
                    if (peerAgent.getAccessory().getTransportType() == 16) {
                        Log.d(TAG, "SCS connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                        mPeerAgent = peerAgent;
                    } else if (peerAgent.getAccessory().getTransportType() == 2) {
                        Log.d(TAG, "BT connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                        mPeerAgent = peerAgent;
                    } else if (peerAgent.getAccessory().getTransportType() == 1) {
                        Log.d(TAG, "WIFI connected");
                        /* FTService Logic */
                        mSAEmailFTService.setWifiPeerAgent(peerAgent);
                        mSAEmailFTService.sendFilesToPeer(peerAgent);
                    }
                }

                SAEmailNotiLogs.LogE(TAG, "requestServiceConnection : " + peerAgent.getPeerId());
                // A service connection is requested for every peer, whatever the result or
                // transport.
                requestServiceConnection(peerAgent);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errMsg, int errCode) {
        SAEmailNotiLogs.LogE(TAG, "ERROR: " + errCode + ": " + errMsg);
    }

    /**
     * On success, stores non-WiFi sockets under a new id and records the transport. Error results
     * are only logged.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent mPeerAgent, SASocket thisConnection, int result) {
        SAEmailNotiLogs.LogD(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse");

        // Before the user unlocks the device, the socket from a successful response is not stored.
        if (!FileEncryptionUtils.isUserUnlocked(sContext)) {
            SAEmailNotiLogs.LogD(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        if (result == 0) {
            if (mPeerAgent != null) {
                // WiFi connections are never added to mConnectionsMap; the file-transfer service
                // handles them instead.
                if (mPeerAgent.getAccessory().getTransportType() != 1) {
                    myConnection = (SANotiProviderConnection) thisConnection;
                    if (mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<>();
                    }

                    // The id is the low 8 bits of the current time in milliseconds, so it is
                    // always 0..255. For example, a time ending in 0x1234 gives 0x34 = 52. A later
                    // connection that lands on the same id replaces the earlier entry in
                    // mConnectionsMap.
                    myConnection.mConnectionId = (int) (System.currentTimeMillis() & 0xFF);
                    mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                    mConnectedPeerId = String.valueOf(myConnection.mConnectionId);

                    SAEmailNotiLogs.LogD(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId + " _ mConnectedPeerId : " + mConnectedPeerId);
                    SAEmailNotiLogs.LogD(TAG, "Connection established with RemotePeer");
                }

                if (mPeerAgent.getAccessory().getTransportType() == 16) {
                    SAEmailNotiLogs.LogD(TAG, "SCS connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                    this.mPeerAgent = mPeerAgent;
                } else if (mPeerAgent.getAccessory().getTransportType() == 2) {
                    SAEmailNotiLogs.LogD(TAG, "BT connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                    this.mPeerAgent = mPeerAgent;
                } else if (mPeerAgent.getAccessory().getTransportType() == 1) {
                    Log.d(TAG, "WIFI connected");
                    /* FTService Logic */
                    mSAEmailFTService.setWifiPeerAgent(mPeerAgent);
                    mSAEmailFTService.sendFilesToPeer(mPeerAgent);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "SASocket object is null");
            }
        } else if (result == 1029) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_ALREADY_EXIST");
            if (mLostTime != -1) {
                Date time = new Date(mLostTime);
                if (mLostDescription != null) {
                    SAEmailNotiLogs.LogE(TAG, "Latest lost time : " + time.toString() + " real lost time : " + mLostDescription);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "not losted.");
            }

        } else if (result == 1030) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = " + result);
        }
    }

    /**
     * Wraps the data and posts it as what 0, so all parsing happens on the worker thread.
     */
    private void onDataAvailableonChannel(String connectedPeerId, long channelId, String data) {
        SAEmailNotiLogs.LogI(TAG, "onDataAvailableonChannel()");

        SAEmailJsonDataModel.MessageStruct messageStruct =
                new SAEmailJsonDataModel.MessageStruct(connectedPeerId, channelId, data);

        Message msg = mMessageHandler.obtainMessage(0, messageStruct);
        mMessageHandler.sendMessage(msg);
    }
}
