/*
 * send routes a command by service id; ReceiveInterface reports incoming messages, a found peer
 * and errors back to the caller.
 */
package com.samsung.android.hostmanager.setting.accessory;

public interface DeviceInterface {
    public interface ReceiveInterface {
        void onReceived(String command);
        void onReceived(byte[] data);
        void onFoundPeerAgent();
        void onError(int error);
    }
    public void send(String command, int serviceId);
}
