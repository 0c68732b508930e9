/*
 * Accessory socket for music transfer that forwards errors, received data and connection loss to
 * one replaceable listener. The listener field is volatile and written under a lock. Error and
 * receive callbacks read a local copy, so a listener swapped or cleared meanwhile is never called
 * through a null reference, while connection loss runs under the lock.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.connection;

import android.os.Bundle;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SASocket;

public class SAMusicTransferSocket extends SASocket {

    private final static String TAG =
            SAMusicTransferSocket.class.getSimpleName();

    /**
     * Guards listener writes and the connection-lost callback, so setOnSocketEventListener waits
     * while that callback runs.
     */
    private final Object mLock = new Object();
    private volatile OnSocketEventListener mOnSocketEventListener;

    public SAMusicTransferSocket() {
        super(SAMusicTransferSocket.class.getName());
    }

    /**
     * Event codes and bundle keys; CHANNEL_ID and DATA name the entries of the bundle built in
     * onReceive.
     */
    public interface SocketEvent {
        int ON_ERROR = 1;
        int ON_RECEIVE = 2;
        int ON_SERVICE_CONNECTION_LOST = 3;
        String CHANNEL_ID = "channelId";
        String DATA = "data";
    }

    public void setOnSocketEventListener(OnSocketEventListener onSocketEventListener) {
        iLog.d(TAG, "setOnSocketEventListener : " + onSocketEventListener);
        synchronized (mLock) {
            this.mOnSocketEventListener = onSocketEventListener;
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        iLog.e(TAG, "SAMusicTransferSocket onError " +
                "arg0[" + channelId + "], " +
                "arg1[" + errorMessage + "], " +
                "arg2[" + errorCode + "]");

        OnSocketEventListener listener = mOnSocketEventListener;
        if (listener != null) {
            // Reports the kind ON_ERROR with ErrorType.SOCKET; the channel, message and code from
            // the SDK are only logged.
            listener.onError(SocketEvent.ON_ERROR, SAConnection.ErrorType.SOCKET);
        }
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        iLog.d(TAG, "SAMusicTransferSocket onReceive channelId " + channelId +
                ", mOnSocketEventListener : " + iLog.info(mOnSocketEventListener));

        // Channel id and raw bytes travel together in a Bundle, so the listener gets one object
        // per packet.
        Bundle bundle = new Bundle();
        bundle.putInt(SocketEvent.CHANNEL_ID, channelId);
        bundle.putByteArray(SocketEvent.DATA, data);

        OnSocketEventListener listener = mOnSocketEventListener;
        if (listener != null) {
            listener.onReceive(bundle);
        }
    }

    @Override
    protected void onServiceConnectionLost(int id) {
        iLog.e(TAG, "SAMusicTransferSocket onServiceConnectionLost" +
                " - id : " + id +
                ", mOnSocketEventListener : " + mOnSocketEventListener);

        // Checked again under the lock because a setter may clear the listener between the two
        // reads.
        if (mOnSocketEventListener != null) {
            synchronized (mLock) {
                if (mOnSocketEventListener != null) {
                    mOnSocketEventListener.onServiceConnectionLost();
                }
            }
        }
    }

    public interface OnSocketEventListener {
        void onError(int errorType, int errorCode);
        void onReceive(Bundle bundle);
        void onServiceConnectionLost();
    }
}
