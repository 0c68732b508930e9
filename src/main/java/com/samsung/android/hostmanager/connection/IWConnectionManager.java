/*
 * Declares what a wearable connection manager offers its callers: scanning, bonded and connected
 * device lists, connecting, disconnecting and cancelling by address and transport type,
 * auto-switch, auto-connection and AC-mode settings, SAP listener registration, and access to
 * HMSAPSASocket objects either as a map or one at a time by device id.
 */
package com.samsung.android.hostmanager.connection;

import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.exception.InvalidBTAddressException;

import java.util.ArrayList;
import java.util.Map;

public interface IWConnectionManager {
    public void startScan();

    public boolean checkBondedList(String btAddress);

    public ArrayList<ScmWearableDevice> getBondedDeviceList();

    public void deleteController();

    public void setAutoSwitchOffOn(String connectedDevice, boolean autoSwitch);

    public int turnOffACMode(String deviceAddress, boolean bMode);

    public String getACModeDeviceAddress();

    public int manageConnectionInfo(String address, int infoType) throws InvalidBTAddressException;

    public boolean hasProxy();

    public void setScsPreference(ScmWearableDevice device, boolean bCheck);

    public boolean shutdown();

    public void proxyInit(String deviceId, int connectionType);

    /** Hands the phone's stored Samsung account to the connection manager. */
    public void setAccount();

    /**
     * These calls return an int status and also declare InvalidBTAddressException, so callers must
     * handle a rejected address apart from an error status.
     */
    public int cancelConnect(String btAddress, int transportType) throws InvalidBTAddressException;

    public int connectWearable(String deviceId, int transportType) throws InvalidBTAddressException;

    public int disconnectWearable(String deviceId, int transportType) throws InvalidBTAddressException;

    public ArrayList<ScmWearableDevice> getConnectedDeviceList(int transportType);

    public int registerSAPListener(ISAPConnectionListener listener);

    public int unregisterSAPListener(ISAPConnectionListener listener);

    public Map<String, HMSAPSASocket> getSASockets();

    public HMSAPSASocket getSASocket(String deviceId);

    public boolean startGetConnectdCMProxyState();

    /**
     * Returning the socket thread's Looper lets callers build a Handler on it and run work on that
     * thread.
     */
    public Looper getSocketThreadLooper();

    public boolean getAutoConnectionMode(String deviceID);
}
