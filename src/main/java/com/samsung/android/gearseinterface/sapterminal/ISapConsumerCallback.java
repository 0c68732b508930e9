package com.samsung.android.gearseinterface.sapterminal;

/**
 * What SapConsumerService tells its client (the transceiver): whether the connection to the
 * watch came up, and each answer the watch sent.
 */
public interface ISapConsumerCallback {
    void onStartSapConnection(boolean status);

    void onReceive(byte[] data);
}
