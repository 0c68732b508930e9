// Stand-in for the health connectivity SDK's client socket to Samsung Health (not served by any
// registry). Called members only.
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket;

public interface IWearableClientSocket {
    /** Status of a socket that is connected to Samsung Health. */
    int STATUS_CONNECTED = 187000;
    /** Status of a socket that is not (or no longer) connected. */
    int STATUS_DISCONNECTED = 187001;

    void open();

    void sendData(byte[] data);

    void close();

    int getSocketStatus();
}
