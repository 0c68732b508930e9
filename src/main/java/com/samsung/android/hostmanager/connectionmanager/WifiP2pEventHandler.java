/*
 * Receives Wi-Fi Direct broadcasts and hands each intent to a Handler, which processes them
 * outside onReceive. The constructor registers the receiver, so it is live as soon as it is built,
 * and terminate unregisters it. P2P enabled or disabled changes become event codes for the
 * ControlCallback registered under SERVICECONTROLLER. Peer and connection changes trigger
 * requestPeers and requestGroupInfo, whose results go to the WifiP2pHandler listener.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;

public class WifiP2pEventHandler extends BroadcastReceiver {
    private static String TAG = "WifiP2pEventHandler";

    private ConnectionManager mConnectionManager = null;
    private WifiP2pManager mWifiP2pManager = null;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pHandler mWifiP2pHandler;

    /**
     * Keyed by callback type. Registering again for the same type replaces the earlier listener.
     */
    private HashMap<String, ControlCallback> ControlCallbackListeners = null;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object, and messages are handled there in arrival order.
     */
    private final Handler EventHandler = new Handler() {
        public void handleMessage(Message msg) {
            DLog.d_service(TAG, "EventHandler : Received intent");

            Intent intent = (Intent)msg.obj;
            if(intent == null) {
                DLog.w_service(TAG, "Intent is null");
                return;
            }

            String action = intent.getAction();
            if(action == null) {
                DLog.w_service(TAG, "Intent action is null");
                return;
            }

            if (action.equals(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)) {
                // Any state other than ENABLED is reported as disabled with event 577. This
                // includes the -1 default used when the extra is missing.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    DLog.d_service(TAG, "[WFD] P2P state changed - Enabled");
                    notifyEvent("SERVICECONTROLLER", 576, null, null);
                } else {
                    DLog.d_service(TAG, "[WFD] P2P state changed - Disabled");
                    notifyEvent("SERVICECONTROLLER", 577, null, null );
                }
            } else if (action.equals(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)) {
                DLog.d_service(TAG, "[WFD] P2P peers changed");

                if (mWifiP2pManager != null) {
                    // The peer list is delivered asynchronously to mWifiP2pHandler.
                    mWifiP2pManager.requestPeers(mChannel, mWifiP2pHandler);
                }
            } else if (action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
                if (mWifiP2pManager != null) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        DLog.d_service(TAG, "[WFD] P2P connection changed - connected with the other device");
                    } else {
                        DLog.d_service(TAG, "[WFD] P2P connection changed - DISCONNECTED");
                    }
                    // Group info is requested whether the link went up or down. Only the log line
                    // differs between the two cases.
                    mWifiP2pManager.requestGroupInfo(mChannel, mWifiP2pHandler);
                }
            } else if (action.equals(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)) {
                DLog.d_service(TAG, "[WFD] P2P this device changed.");
            }
        }
    };

    public WifiP2pEventHandler(ConnectionManager cm, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel, WifiP2pHandler wifiP2pHandler) {
        mConnectionManager = cm;
        mWifiP2pManager = wifiP2pManager;
        mChannel = channel;
        mWifiP2pHandler = wifiP2pHandler;
        ControlCallbackListeners = new HashMap<>();
        registerReceiver();
    }

    public void registerCallback(ControlCallback listener, String type) {
        ControlCallbackListeners.put(type, listener);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        mConnectionManager.registerReceiver(this, filter);
    }

    private void unregisterReceiver() {
        mConnectionManager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is still posted, and handleMessage drops it after logging.
        if(intent != null) {
            String managedMsg = intent.getAction();
            DLog.d_service(TAG, "onReceive, intent msg : "+ managedMsg);
        } else {
            DLog.w_service(TAG, "onReceive, intent is null");
        }

        Message msg = Message.obtain();
        msg.obj = intent;
        EventHandler.sendMessage(msg);
    }

    public void terminate() {
        unregisterReceiver();
    }

    /**
     * Events for a type with no registered listener are logged and dropped.
     */
    private void notifyEvent(String callbackType, int event, Bundle data, Intent intent) {
        ControlCallback listener = ControlCallbackListeners.get(callbackType);
        if(listener != null) {
            listener.onReceivedEvent(event, data, intent);
        }else {
            DLog.w_service(TAG, "ControlCallback listener is null");
        }
    }

}
