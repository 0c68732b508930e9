/*
 * Listens for Wi-Fi P2P broadcasts and handles them on a given Looper. onReceive wraps each Intent
 * in a Message for the inner handler, which maps the action to a step. State changes become event
 * 576 or 577 for the SERVICECONTROLLER callback. Peer and connection changes ask mWifiP2pManager
 * for peers or group info, with mWifiP2pHandler passed to receive the answer. The receiver is
 * registered through mConnectionManager as soon as the constructor runs and stays registered until
 * terminate. Callbacks live in this class's own name-keyed map, separate from NotifyEventCallback.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.ControlCallback;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;

public class WifiP2pEventHandler extends BroadcastReceiver {
    private static String TAG = "WifiP2pEventHandler";
    private ConnectionManager mConnectionManager;
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pHandler mWifiP2pHandler;
    /**
     * Per-instance map. Registrations made with NotifyEventCallback are not seen here.
     */
    private HashMap<String, ControlCallback> mControlCallbackListeners;
    private WifiP2pEventInnerHandler mHandler;

    public WifiP2pEventHandler(ConnectionManager connectionManager, Looper looper,
            WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pHandler handler) {
        mConnectionManager = connectionManager;
        mWifiP2pManager = manager;
        mChannel = channel;
        mWifiP2pHandler = handler;
        mControlCallbackListeners = new HashMap<String, ControlCallback>();
        // mHandler is created before registerReceiver, so onReceive has a handler to post to once
        // broadcasts begin.
        mHandler = new WifiP2pEventInnerHandler(looper);

        registerReceiver();
    }

    /**
     * A second callback under the same name replaces the earlier one.
     */
    public void registerCallback(ControlCallback callback, String handlerName) {
        mControlCallbackListeners.put(handlerName, callback);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        // Registration goes through mConnectionManager, and terminate unregisters through the same
        // object.
        mConnectionManager.registerReceiver(this, filter);
    }

    private void unregisterReceiver() {
        mConnectionManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            DLog.w(TAG, "onReceive : intent is null");
            return;
        }
        DLog.v(TAG, "onReceive : Received intent");
        // Handling moves off onReceive and onto the handler's Looper. Message.obtain takes a
        // Message from the platform pool.
        Message message = Message.obtain();
        message.obj = intent;
        mHandler.sendMessage(message);
    }

    private class WifiP2pEventInnerHandler extends Handler {
        WifiP2pEventInnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            if(intent == null) {
                DLog.w(TAG, "Intent is null");
                return;
            }
            String action = intent.getAction();
            if(action == null) {
                DLog.w(TAG, "Intent action is null");
                return;
            }
            // With a null manager every action is dropped, including state changes that do not use
            // it.
            if(mWifiP2pManager == null) {
                DLog.w(TAG, "mWifiP2pManager is null");
                return;
            }
            DLog.v(TAG, "EventHandler : Received intent - " + action);
            // Stays -1 for any other action. -1 matches no case in the second switch, so such
            // Intents are ignored.
            int actionNumber = -1;

            switch (action) {
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    actionNumber = 0;
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    actionNumber = 1;
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    actionNumber = 2;
                    break;
                case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                    actionNumber = 3;
                    break;
            }
            switch (actionNumber) {
                case 0:
                    WifiP2pStateChanged(intent);
                    break;

                case 1:
                    WifiP2pPeersChanged();
                    break;

                case 2:
                    WifiP2pConnectionChanged(intent);
                    break;

                case 3:
                    DLog.v(TAG, "this device changed.");
                    break;
            }
        }
    }

    public void WifiP2pStateChanged(Intent intent) {
        // -1 stands for a missing extra. Any value other than WIFI_P2P_STATE_ENABLED, including
        // -1, is reported as disabled with event 577.
        int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
        if(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
            DLog.d(TAG, "P2P state changed - Enabled");
            notifyEvent("SERVICECONTROLLER", 576, null, null);
        }
        else {
            DLog.d(TAG, "P2P state changed - Disabled");
            notifyEvent("SERVICECONTROLLER", 577, null, null);
        }
    }
    /**
     * Needs mWifiP2pManager to be non-null when called directly, because the handler's null check
     * is skipped then.
     */
    public void WifiP2pPeersChanged() {
        DLog.d(TAG, "P2P peers changed");
        // The peer list comes back later through mWifiP2pHandler, not to this class.
        mWifiP2pManager.requestPeers(mChannel, mWifiP2pHandler);
    }

    public void WifiP2pConnectionChanged(Intent intent) {
        NetworkInfo extras = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
        // The connected check only chooses the log line. Group info is requested in both cases.
        if(extras != null && extras.isConnected()) {
            DLog.d(TAG, "P2P connection changed - connected with the other device");
        }
        else {
            DLog.d(TAG, "P2P connection changed - DISCONNECTED");
        }
        mWifiP2pManager.requestGroupInfo(mChannel, mWifiP2pHandler);
    }

    /**
     * The constructor registered the receiver, and this is the only place that unregisters it.
     */
    public void terminate() {
        unregisterReceiver();
    }

    private void notifyEvent(String handlerName, int event, Bundle message, Intent intent) {
        // An unknown name only logs a warning, and the event is lost.
        ControlCallback controlCallbackListener = mControlCallbackListeners.get(handlerName);
        if (controlCallbackListener != null) {
            controlCallbackListener.onReceivedEvent(event, message, intent);
        } else {
            DLog.w(TAG, "ControlCallback listener is null");
        }
    }
}
