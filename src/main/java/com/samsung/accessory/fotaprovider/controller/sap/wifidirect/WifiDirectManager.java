package com.samsung.accessory.fotaprovider.controller.sap.wifidirect;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * The Wi-Fi Direct link to the watch that a large package goes over. connect asks the watch
 * connected over Bluetooth for its Wi-Fi peer; FotaSAAgent keeps the peer it finds and sends the
 * file to it. disconnect drops the link.
 */
public final class WifiDirectManager {
    private static final WifiDirectManager instance = new WifiDirectManager();

    private boolean mConnected = false;

    public static WifiDirectManager getInstance() {
        return instance;
    }

    private WifiDirectManager() { /* do nothing */ }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized void connect(SAPeerAgent btPeerAgent) {
        Log.I("connect Wi-Fi Direct with the peer of " + (btPeerAgent == null ? null : btPeerAgent.getPeerId()));
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        if (agent == null || btPeerAgent == null) {
            Log.W("no agent or peer to connect");
            return;
        }
        mConnected = true;
        agent.findWifiPeers();
    }

    public synchronized void disconnect() {
        if (mConnected) {
            Log.I("disconnect Wi-Fi Direct");
        }
        mConnected = false;
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        if (agent != null) {
            agent.clearWifiPeers();
        }
    }
}
