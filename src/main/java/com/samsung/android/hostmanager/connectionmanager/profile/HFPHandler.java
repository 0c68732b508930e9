/*
 * Base HFP profile handler registered under Event.ServiceType.HFP. Its lifecycle methods do
 * nothing, and every request, event and status method returns true without reading its arguments.
 * HFPHandlerForOC replaces these with calls on the Bluetooth headset proxy.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;

public class HFPHandler extends ProfileHandler {

    public HFPHandler(ConnectionManager aCm) {
        super(aCm, Event.ServiceType.HFP);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void terminate() {

    }

    public void updateConnectedState(BluetoothDevice device) {

    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle args) {
        return true;
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle args) {
        return true;
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle args) {
        return true;
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle args) {
        return true;
    }
    /**
     * Reports a connected headset unconditionally, so callers get true even with no Bluetooth link
     * unless a subclass overrides this.
     */
    public boolean isConnectedHeadsetDevice(){
        return true;
    }
    public boolean isHfpConnected(BluetoothDevice device){
        return true;
    }
}
