package com.samsung.accessory.fotaprovider.controller.sap.backend;

/**
 * Gets the socket events of FotaSAAgent and FotaSASocket: the outcome of a connection request,
 * the answers of the watch and a lost connection.
 */
public interface SACommandReceiver {
    void onConnected(boolean connected);

    void onReceiveResult(String json);

    /** isLost is true when the watch closed the connection (reason 513). */
    void onConnectionLost(int reason, boolean isLost);
}
