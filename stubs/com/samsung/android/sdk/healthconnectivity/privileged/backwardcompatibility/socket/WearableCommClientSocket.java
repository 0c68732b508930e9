// Stand-in for the health connectivity SDK's client socket (not served by any registry). The
// socket would connect to Samsung Health, another app that is not on this phone: open() reports
// the failed connection to the listener, and the socket never becomes connected.
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket;

public class WearableCommClientSocket implements IWearableClientSocket {
    /** Error reported when no Samsung Health socket answers. */
    public static final int ERROR_NO_SERVER = 1;

    private final WearableDataListener mListener;
    private final int mSocketId;
    private int mStatus = STATUS_DISCONNECTED;

    /**
     * mode 1 is a one-way socket, 2 a two-way one; the mode is also the socket id reported.
     */
    public WearableCommClientSocket(WearableDataListener listener, long nonce, int mode) {
        mListener = listener;
        mSocketId = mode;
    }

    @Override
    public void open() {
        mStatus = STATUS_DISCONNECTED;
        if (mListener != null) {
            mListener.onConnectionFailed(ERROR_NO_SERVER, mSocketId);
        }
    }

    @Override
    public void sendData(byte[] data) {
        if (mStatus != STATUS_CONNECTED) {
            throw new IllegalStateException("socket is not connected");
        }
    }

    @Override
    public void close() {
        mStatus = STATUS_DISCONNECTED;
    }

    @Override
    public int getSocketStatus() {
        return mStatus;
    }
}
