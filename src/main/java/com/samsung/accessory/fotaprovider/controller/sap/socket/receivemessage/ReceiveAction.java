/*
 * Base flow for an incoming socket request: onRequest stores the socket, runs the subclass's
 * handleRequest, then onResponse sends the subclass's response bytes on a new thread. The socket
 * field is shared with that thread, so onRequest must assign it before onResponse starts the
 * thread.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSASocket;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public abstract class ReceiveAction {
    private FotaSASocket mSocket = null;
    protected String mRequestData = null;
    protected ConsumerInfo mConsumerInfo = new ConsumerInfo();

    protected ReceiveAction() { }

    public void onRequest(FotaSASocket socket) {
        Log.I("Receive Request from Socket Connection: " + getSocketName());

        mSocket = socket;
        handleRequest();
        onResponse();
    }

    private void onResponse() {
        Log.I("Send Response to Socket Connection: " + getSocketName());

        // The send runs off the calling thread, and any exception from building or sending the
        // response is only logged, so onRequest returns without waiting.
        Thread thread = new Thread(() -> {
            try {
                mSocket.send(125, setResponseData());
            } catch (Exception e) {
                Log.E(e.toString());
            }
        }, "THR:ReceiveAction");

        thread.start();
    }

    protected abstract String getSocketName();
    protected abstract void handleRequest();
    protected abstract byte[] setResponseData();
}
