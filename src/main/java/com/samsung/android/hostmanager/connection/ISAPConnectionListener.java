package com.samsung.android.hostmanager.connection;

/**
 * Told when the accessory (SAP) connection of a watch comes up or goes down.
 */
public interface ISAPConnectionListener {
    void onSAPConnected(String deviceId);

    void onSAPDisconnected(String deviceId);
}
