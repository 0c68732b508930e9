package com.samsung.android.hostmanager.connection;

import android.os.Looper;

import com.samsung.android.hostmanager.exception.InvalidBTAddressException;
import com.samsung.android.hostmanager.exception.InvalidSocketException;

/**
 * The accessory sockets of the connected watches, keyed by device id: the provider service adds
 * them as they connect, data goes out through them, and listeners hear of each connection.
 */
public interface IWSocketManager {
    Looper getSocketThreadLooper();

    int addWearableSocket(String deviceId, HMSAPSASocket socket) throws InvalidBTAddressException;

    HMSAPSASocket getSASocket(String deviceId);

    int sendDataInSocket(String deviceId, byte[] data) throws InvalidSocketException, InvalidBTAddressException;

    /** state 1: connected, 2: disconnected. */
    void broadcastSAPConnectionStatus(String deviceId, int state);

    boolean getAutoConnectionMode(String deviceId);
}
