// Stand-in for the health connectivity SDK's socket callbacks (the SDK is not served by any
// registry): what a client socket reports to its owner.
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket;

public interface WearableDataListener {
    void onDataReceived(byte[] data, int byteSize, int socketId);

    void onConnectionFailed(int errorCode, int socketId);

    void onConnectionSuccess(int socketId);

    void onSocketDisconnected(int socketId, int errorCode);
}
