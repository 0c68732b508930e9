/*
 * An accessory-SDK agent service that finds peer devices, opens connections and sends pedometer
 * data over each one, while an alive timer stops the service unless something restarts it.
 * onCreate registers a local broadcast receiver and starts the timer. A data-request broadcast
 * restarts the timer and searches for peers; a found peer is asked for a connection, and the
 * connection response records the socket in a shared map and calls sendPedoData. A replace
 * broadcast, timer expiry or stopService closes the connections in the map. The handler, map and
 * destroy flag are static, so the static methods can reach them.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PedoClockSettingSAPService extends SAAgent {
    private static final String TAG = "SHealth_Provider - " + PedoClockSettingSAPService.class.getSimpleName();

    /**
     * Intent from the latest onStartCommand. stopService hands it to the platform stop call, so it
     * is null until onStartCommand has run.
     */
    private Intent mServiceIntent;

    /**
     * Static so the static timer methods can reach it from outside any instance. It is cleared
     * when the service is destroyed.
     */
    private static ServiceHandler mServiceHandler;
    /**
     * What-code of the delayed message that ends the service. activateAliveTimer posts it and
     * deactivateAliveTimer removes it.
     */
    public static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 10001;

    private static final int SAP_SERVICE_MILLIS_IN_SEC = 1000;
    /**
     * At 1000 ms per second, the timer delay is 1000 * 60 = 60000 ms.
     */
    private static final int SAP_SERVICE_TIMEOUT = 60; /* in seconds */

    private PedoClockSettingSAPConnection mConnection = null;
    /**
     * Connections keyed by the id set in onServiceConnectionResponse. The map is created on the
     * first new socket and set to null by closeConnection(int) once it is empty.
     */
    private static HashMap<Integer, PedoClockSettingSAPConnection> mConnectionsMap = null;
    /**
     * Set in onDestroy and cleared in onCreate. ServiceHandler reads it so that an expiry handled
     * after onDestroy does not call stopService.
     */
    private static boolean destroyCalled = false;

    /**
     * Gives the SDK agent its name and the socket class for its connections.
     * onServiceConnectionResponse casts sockets to this class.
     */
    public PedoClockSettingSAPService() {
        super(TAG, PedoClockSettingSAPConnection.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerSendPedoReceiver();
        // Created for each new instance. Handler() binds to the looper of the thread running onCreate, so
        // timer messages run on that thread.
        if (mServiceHandler == null) {
            mServiceHandler = new ServiceHandler();
        }
        destroyCalled = false;
        // Starts the 60-second countdown. Each data-request broadcast pushes it back.
        restartAliveTimer();
    }

    /**
     * Results arrive later in onFindPeerAgentResponse, one call per response.
     */
    public void findPeers() {
        WLOG.d(TAG, "UI trigger to find avialable peers");
        findPeerAgents();
    }

    /**
     * Registered through LocalBroadcastManager, so it only receives broadcasts sent within this
     * app's process. The replace action closes every connection. Any other matched action, which
     * is the data request, restarts the timer and searches for peers.
     */
    BroadcastReceiver mSettingBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.sec.android.SHEALTH_REPLACED")) {
                WLOG.d(TAG, "SHealth replaced, SAConsumerService connection closed!");
                closeConnection();
            } else {
                restartAliveTimer();
                findPeers();
            }
        }
    };

    private void registerSendPedoReceiver() {
        IntentFilter sendFilter = new IntentFilter();
        sendFilter.addAction("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA");
        sendFilter.addAction("com.sec.android.SHEALTH_REPLACED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingBroadCastReceiver, sendFilter);
    }

    @Override
    public void onDestroy() {
        WLOG.d(TAG, "sap consumer service onDestroy");
        // Steps run in this order: unregister the receiver, flag destruction, drop the pending
        // expiry, then null the shared handler. After that the static timer methods do nothing
        // until the next onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingBroadCastReceiver);
        destroyCalled = true;
        deactivateAliveTimer();
        mServiceHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        WLOG.d(TAG, "onFindPeerAgentResponse : " + result);
        // Only a found peer gets a connection request.
        if (result == PEER_AGENT_FOUND) {
            WLOG.i(TAG, "Peer agent found");
            requestServiceConnection(peerAgent);
        } else
            WLOG.d(TAG, "No Peer Agent Found, Reason: "+result);
    }
    @Override
    protected void onServiceConnectionResponse(SASocket socket, int result) {
        WLOG.i(TAG, "onServiceConnectionResponse : " + result);
        // Proceeds if a socket arrived or the result is CONNECTION_ALREADY_EXIST. With
        // CONNECTION_ALREADY_EXIST, mConnection is not replaced and keeps its earlier value for
        // sendPedoData.
        if(socket != null || result == CONNECTION_ALREADY_EXIST ) {
            if(result != CONNECTION_SUCCESS && result != CONNECTION_ALREADY_EXIST) {
                WLOG.d(TAG, "Service Connection not established, reason: "+result );
            } else {
                WLOG.i(TAG, "onServiceConnectionResponse : Service Connection Established");
                if(result != CONNECTION_ALREADY_EXIST)
                    mConnection = (PedoClockSettingSAPConnection)socket;

                // Only a new socket gets an id and a map entry. An existing connection keeps the
                // id it got earlier.
                if(socket != null)
                {
                    // The id is the low 8 bits of the current time, so it ranges from 0 to 255.
                    // For example, a millis value ending in 0x1A3 gives 0xA3 = 163. A new
                    // connection that gets an id already in the map replaces that entry.
                    mConnection.setmConnectionId((int)(System.currentTimeMillis()&0xFFL));
                    WLOG.d(TAG,"onServiceConnectionResponse connectionID = " +mConnection.getmConnectionId());
                    if(mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<Integer, PedoClockSettingSAPConnection>();
                    }
                    mConnectionsMap.put(mConnection.getmConnectionId(),mConnection);
                }
                // mConnection can still be null here when the connection already existed but no
                // socket was ever stored in this instance.
                if (mConnection != null)
                    mConnection.sendPedoData();
            }
        } else {
            WLOG.d(TAG, "onServiceConnectionResponse : socket is NULL, Connected but Socket is NOT proper" );
        }
    }
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        WLOG.i(TAG, "onServiceConnectionRequested 4562 : " + peerAgent);
        // Every incoming request is accepted, without checking the peer.
        acceptServiceConnectionRequest(peerAgent);
    }
    /**
     * Iterates over a copied key list, because removing entries while iterating the key set
     * directly would throw ConcurrentModificationException. Unlike the static overload, it leaves
     * an empty map in place. Returns true in every case.
     */
    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            Set<Integer> keys = mConnectionsMap.keySet();
            List<Integer> listConnections = new ArrayList<Integer>(keys);
            if (listConnections != null) {
                for (Integer s : listConnections) {
                    if (mConnectionsMap.get(s) != null) {
                        WLOG.i(TAG, "KEYS found are" + s);
                        mConnectionsMap.get(s).close();
                        mConnectionsMap.remove(s);
                    } else {
                        WLOG.d(TAG, "mConnectionsMap.get(s) is null");
                    }
                }
            }
        } else {
            WLOG.d(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Closes and removes one connection by id. When that leaves the map empty, the map is set to
     * null, so the next new socket creates a fresh one. Returns true in every case.
     */
    public static boolean closeConnection(int key) {
        if (mConnectionsMap != null) {
            WLOG.i(TAG, "KEYS found are" + key);
            if (mConnectionsMap.get(key) != null) {
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            } else {
                WLOG.d(TAG, "mConnectionsMap.get(key) is null");
            }
            if ((mConnectionsMap.size()) == 0) {
                mConnectionsMap = null;
            }
        } else {
            WLOG.e(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        WLOG.e(TAG, "*************************** onBind ***************************************");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLOG.d(TAG, "*********** onStartCommand : startId = " + startId);
        mServiceIntent = intent;
        // Keeps the intent for stopService and passes START_NOT_STICKY to the superclass in place
        // of the received flags.
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }

    /**
     * Closes all connections before asking the platform to stop the service with the last start
     * intent. A successful stop leads to onDestroy, which removes the timer.
     */
    public void stopService() {
        WLOG.d(TAG, "********** stopSAConsumerService ***************** ");
        closeConnection();
        boolean bResult = stopService(mServiceIntent);

        WLOG.e(TAG, "----  No. of connections in onDestroy -- Stop Result: " + bResult);
    }

    /**
     * Created in onCreate and bound to that thread's looper. Only the expiry code is handled;
     * other codes match no case.
     */
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int cmd = msg.what;
            WLOG.d(TAG, "handleMessage: MSG_SAP_SERVICE_TIMER_EXPIRED");
            switch (cmd) {
                case MSG_SAP_SERVICE_TIMER_EXPIRED:
                    WLOG.d(TAG, "MSG_SAP_SERVICE_TIMER_EXPIRED");
                    // Pending expiries are removed in onDestroy.
                    // Stopping is skipped once destroy has run.
                    if(!destroyCalled)
                        stopService();
                    break;
            }
        }
    }

    public static void activateAliveTimer() {
        if (mServiceHandler != null) {
            WLOG.d(TAG, "ActivateAliveTimer");
            Message msg = mServiceHandler.obtainMessage(MSG_SAP_SERVICE_TIMER_EXPIRED);
            // Posts one expiry 60000 ms from now. With no handler, before onCreate or after
            // onDestroy, nothing is scheduled.
            mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_MILLIS_IN_SEC * SAP_SERVICE_TIMEOUT);
        }
    }

    public static void deactivateAliveTimer() {
        if (mServiceHandler != null) {
            WLOG.d(TAG, "DeactivateAliveTimer");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Removing pending messages first keeps at most one expiry queued, so repeated restarts push
     * the deadline out instead of stacking messages.
     */
    public static void restartAliveTimer() {
        WLOG.d(TAG, "restartAliveTimer");
        deactivateAliveTimer();
        activateAliveTimer();
    }
}
