/*
 * Receives data on the connection socket as text and routes it by substring: payloads containing
 * "rsp" go to the command receiver as results, and payloads containing "req" go to a ReceiveAction
 * chosen from the message, which gets this socket so it can act on it. A payload containing both
 * is routed both ways. When the connection is lost, the command receiver is told the reason, with
 * a flag that is true only for a peer disconnect.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveActionSelector;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.sdk.accessory.SASocket;

import java.nio.charset.Charset;

public class FotaSASocket extends SASocket {
    private SACommandReceiver mSACmdReceiver = null;

    public FotaSASocket() {
        super(FotaSASocket.class.getName());
    }

    public FotaSASocket(String className) {
        super(className);
    }

    public void setCommandReceiver(SACommandReceiver receiver) {
        mSACmdReceiver = receiver;
    }

    @Override
    public void onReceive(int channel, byte[] data) {
        // Bytes are decoded with the platform default charset.
        String json = new String(data, Charset.defaultCharset());
        Log.H("Socket: Receive socket data on channel = " + channel + "\ndata =" + json);

        // Plain substring checks, not parsing; the "req" check below is independent, so both
        // branches can run for one payload.
        if (json.contains("rsp")) {
            Log.I("Receive response result");
            if (mSACmdReceiver == null) {
                Log.H("Unknown request json PDU received:" + json);
            } else {
                mSACmdReceiver.onReceiveResult(json);
            }
        }
        if (json.contains("req")) {
            Log.I("Receive request command");
            final ReceiveAction receiveAction = ReceiveActionSelector.getActionByMessageID(json);
            if (receiveAction == null) {
                Log.H("Unknown request json PDU received:" + json);
            } else {
                // Passes this socket so the chosen action can work on the same connection.
                receiveAction.onRequest(this);
            }
        }
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        Log.E("Socket: Error occurred on channel = " + channelId + " error message: " + errorString + " error code =" + error);
    }

    @Override
    public void onServiceConnectionLost(int reason) {
        // Only CONNECTION_LOST_PEER_DISCONNECTED sets the flag; every other reason is reported
        // with false.
        boolean isLost = false;
        Log.D("Socket: Connection lost error code = " + reason);

        if (mSACmdReceiver != null) {
            if (reason == CONNECTION_LOST_PEER_DISCONNECTED) {
                isLost = true;
            }
            // With no receiver set, the loss is only logged below.
            mSACmdReceiver.onConnectionLost(reason, isLost);             
        }

        switch (reason) {
            case CONNECTION_LOST_PEER_DISCONNECTED:
                Log.W("Success to disconnect");
                break;
            case CONNECTION_LOST_DEVICE_DETACHED:
                Log.W("Device detached");
                break;
            case CONNECTION_LOST_RETRANSMISSION_FAILED:
                Log.W("Retransmission failed");
                break;
            case 523:
                Log.W("Receive limit violated");
                break;
            case CONNECTION_LOST_UNKNOWN_REASON:
                Log.W("Connection lost");
                break;
            default:
                break;
        }
    }
}
