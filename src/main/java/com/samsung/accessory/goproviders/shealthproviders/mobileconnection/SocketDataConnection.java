/*
 * Relays a payload to the health app over a wearable client socket and passes the app's answer
 * back to a message strategy. wearableSocketInit stores the payload in mResponse and opens a
 * socket with this object as its listener; for two-way mode it first tries to reuse a socket that
 * is already open. The socket callbacks then drive the rest: onConnectionSuccess sends mResponse,
 * and onDataReceived buffers incoming bytes and hands them to sendHealthData, which wraps them in
 * an Intent. Failures and disconnects go through closeConnection, which may broadcast an error and
 * stops the shared timer. The single instance keeps the payload, buffer, socket and connected flag
 * between calls, so wearableSocketInit has to run before a connection callback has anything to
 * send.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.DataCompressor;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.IWearableClientSocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.WearableCommClientSocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.WearableDataListener;

public class SocketDataConnection implements WearableDataListener {

    public static final String TAG = "SHealth_Provider - SocketDataConnection";
    /**
     * Created on the first getInstance call; every caller then shares the buffers, socket and flag
     * held by that one object.
     */
    private static SocketDataConnection sInstance;
    /**
     * Set by wearableSocketInit and read by successConnection; nothing here clears it, so it holds
     * until the next non-null wearableSocketInit call replaces it.
     */
    private byte[] mResponse = null;
    /**
     * Holds the last received data; it is cleared after a strategy run or when no strategy exists,
     * but stays set if sendHealthData throws.
     */
    private byte[] mCompleteDataBuffer = null;
    /**
     * Null when no socket is held; cleared on disconnect and, in one-way mode, right after each
     * send.
     */
    private IWearableClientSocket mClientSocket;
    /**
     * Built on the first sendHealthData call and reused after that.
     */
    private DataCompressor mDataCompressor;
    // to support TWO_WAY_COMMUNICATION
    private boolean mIsConnected = false;

    private SocketDataConnection() {
    }

    public static SocketDataConnection getInstance() {
        if (sInstance == null) {
            sInstance = new SocketDataConnection();
        }
        return sInstance;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public void setConnected(boolean sConnected) {
        this.mIsConnected = sConnected;
    }

    @Override
    public void onDataReceived(byte[] data, int byteSize, int socketId) {
        WLOG.i(TAG, "[WEARABLE_FLOW] onDataReceived() : [9] Receive Response data from SHealth via socket");
        WLOG.i(TAG, "[WEARABLE_FLOW] onDataReceived() : [9] ByteSize = " + byteSize + ", SocketId = " + socketId);
        if (ShealthProvidersSettingVariables.Performtest) {
            PerformanceLogUtil.ManageFlowTimeDuration(3, data.length, false);
        }
        // Null or empty data leaves the buffer as it was; a finished send has already cleared it,
        // so sendHealthData usually finds null, logs and returns.
        if (data != null && byteSize > 0) {
            mCompleteDataBuffer = data;
        }
        sendHealthData();
    }

    @Override
    public void onConnectionFailed(int errorCode, int socketId) {
        WLOG.e(TAG, "[WEARABLE_FLOW] onConnectionFailed() : Error = " + errorCode + ", SocketId = " + socketId);
        // Mode 2 broadcasts GEAR_SYNC_ERROR with error code 2 and stops the timer.
        closeConnection(2);
    }

    @Override
    public void onConnectionSuccess(int socketId) {
        WLOG.i(TAG, "[WEARABLE_FLOW] onConnectionSuccess() : SocketId = " + socketId);
        successConnection();
    }

    @Override
    public void onSocketDisconnected(int socketId, int errorCode) {
        WLOG.i(TAG, "[WEARABLE_FLOW] onSocketDisconnected() : SocketId = " + socketId);
        // The connected flag is reset only in two-way mode, the only mode in which
        // successConnection sets it.
        if (mClientSocket != null) {
            mClientSocket = null;
            if (ShealthProvidersSettingVariables.IsUse2waySocket) {
                setConnected(false);
            }
        }
        // Mode 3 stops the timer without any broadcast; its derived error code of 10 is only
        // logged.
        closeConnection(3);
    }

    /**
     * The payload is sent later from successConnection, either once the new socket reports success
     * or straight away when a two-way socket is reused.
     */
    public void wearableSocketInit(byte[] response) {
        WLOG.i(TAG, "wearableSocketInit()");
        // Returning here keeps the previous mResponse and socket untouched.
        if (response == null) {
            WLOG.e(TAG, "wearableSocketInit() : Data is Null");
            return;
        }
        mResponse = response;
        long nonce = ShealthProvidersSettingVariables.getNonce_Num();
        WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : mIsConnected = " + (mIsConnected));
        WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : IsUse2waySocket = " + (ShealthProvidersSettingVariables.IsUse2waySocket));
        WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : Nonce = " + nonce);
        // One-way mode builds a fresh socket on every call; the outcome arrives through
        // onConnectionSuccess or onConnectionFailed.
        if (!ShealthProvidersSettingVariables.IsUse2waySocket) {
            WLOG.i(TAG, "wearableSocketInit() : 1 way Socket");
            mClientSocket = new WearableCommClientSocket(this, nonce, 1);
            if (mClientSocket != null) {
                WLOG.i(TAG, "wearableSocketInit() : initialize");
                mClientSocket.open();
            } else {
                WLOG.e(TAG, "wearableSocketInit() : IWearableClientSocket is Null");
            }
        } else {
            // A held socket that reports status 187000 is reused, and the new payload is sent at
            // once without reopening.
            if (mClientSocket != null && mClientSocket.getSocketStatus() == 187000 && ShealthProvidersSettingVariables.IsUse2waySocket) {
                WLOG.i(TAG, "wearableSocketInit() : 2 way Socket. Already Connected");
                successConnection();
            } else {
                String address = "HEALTH_SERVICE_SOCKET_2WAY" + nonce;
                WLOG.i(TAG, "wearableSocketInit() : 2 way Socket new. Address = " + address);
                // With no socket, or any other status, the reference is replaced by a new socket
                // built with mode argument 2.
                mClientSocket = new WearableCommClientSocket(this, nonce, 2);
                if (mClientSocket != null) {
                    WLOG.i(TAG, "wearableSocketInit() : initialize");
                    mClientSocket.open();
                } else {
                    WLOG.e(TAG, "wearableSocketInit() : IWearableClientSocket is Null");
                }
            }
        }
    }

    /**
     * The payload type in the Intent depends on checkCompress: raw bytes when it returns true, a
     * UTF-8 string otherwise, so receivers have to read the COMPRESSED flag to pick the type.
     */
    private void sendHealthData() {
        WLOG.i(TAG, "sendHealthData()");
        if (mDataCompressor == null) {
            mDataCompressor = new DataCompressor();
        }
        if (mCompleteDataBuffer == null) {
            WLOG.e(TAG, "sendHealthData() : mCompleteDataBuffer is Null");
            return;
        }
        try {
            WLOG.i(TAG, "sendHealthData() : mCompleteDataBuffer Size = " + (mCompleteDataBuffer).length);
            Intent resultIntent = new Intent();
            resultIntent.setAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET");
            boolean isCompressed = mDataCompressor.checkCompress(mCompleteDataBuffer);
            if (isCompressed) {
                WLOG.i(TAG, "sendHealthData() : Response data compressed");
                resultIntent.putExtra("EXTRA_COACHING_RESPONSE", mCompleteDataBuffer);
                resultIntent.putExtra("COMPRESSED", true);
            } else {
                WLOG.i(TAG, "sendHealthData() : Response data non-compressed");
                // An UnsupportedEncodingException from this decode falls into the catch below.
                String bytesToString = new String(mCompleteDataBuffer, "UTF-8");
                resultIntent.putExtra("EXTRA_COACHING_RESPONSE", bytesToString);
                resultIntent.putExtra("COMPRESSED", false);
                WLOG.i(TAG, "sendHealthData() : bytesToString Size = " + bytesToString.length());
            }
            // A new strategy context is built for each delivery; if no strategy results, the data
            // is dropped without any error broadcast.
            HealthServiceMessageActionContext messageActionContext = new HealthServiceMessageActionContext();
            messageActionContext.createStrategy();
            if (messageActionContext.actionStrategy == null) {
                WLOG.e(TAG, "sendHealthData() : HealthServiceMessageStrategy is Null");
                mCompleteDataBuffer = null;
                return;
            }
            // execute receives the Intent and app context before sendMessageToProvider runs; the
            // buffer is cleared only after both return.
            messageActionContext.actionStrategy.execute(resultIntent, ShealthProvidersApplication.getAppContext());
            messageActionContext.actionStrategy.sendMessageToProvider();
            mCompleteDataBuffer = null;
        } catch (Exception e) {
            WLOG.e(TAG, "sendHealthData() : Exception = " + e.getMessage());
            // Mode 2 with error code 6 broadcasts GEAR_SYNC_ERROR carrying 6 and stops the timer;
            // the buffer is left set.
            closeConnection(2, 6);
            e.printStackTrace();
        }
    }

    private void successConnection() {
        WLOG.i(TAG, "successConnection()");
        try {
            if (mClientSocket == null) {
                WLOG.e(TAG, "successConnection() : IWearableClientSocket is Null");
                return;
            }
            if (mResponse == null) {
                WLOG.e(TAG, "successConnection() : Response is null in Socket Data Connection");
                return;
            } else {
                // The flag is raised before sendData, so it stays true even if the send throws.
                if (!(mIsConnected) && ShealthProvidersSettingVariables.IsUse2waySocket) {
                    setConnected(true);
                }
            }
            WLOG.i(TAG, "[WEARABLE_FLOW] successConnection() : [8] Send data to SHealth via socket");
            WLOG.i(TAG, "[WEARABLE_FLOW] successConnection() : [8] mResponse size = " + mResponse.length);
            mClientSocket.sendData(mResponse);
            if (ShealthProvidersSettingVariables.Performtest) {
                PerformanceLogUtil.ManageFlowTimeDuration(2, mResponse.length, false);
            }
            // In one-way mode the socket is closed and dropped after a single send, so the next
            // wearableSocketInit builds a new one.
            if (!ShealthProvidersSettingVariables.IsUse2waySocket) {
                if (mClientSocket != null) {
                    mClientSocket.close();
                    mClientSocket = null;
                }
            }
        } catch (Exception e) {
            WLOG.e(TAG, "successConnection() : Exception = " + e.getMessage());
            // Mode 3 only stops the timer; no error reaches the health app from this path.
            closeConnection(3);
            e.printStackTrace();
        }
    }

    /* to close connection in case of any error */
    public void closeConnection(int mode) {
        // For example, closeConnection(2) reports error code 2, while closeConnection(3) or any
        // other mode logs code 10.
        closeConnection(mode, mode == 2 ? 2 : 10);
    }

    public void closeConnection(int mode, int ErrorCode) {
        WLOG.i(TAG, " closeConnection() : Mode = " + mode + ", ErrorCode(logging) : " + ErrorCode);
        // Modes other than 2 and 3 only write the log line.
        if (mode == 2) {
            IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR", ErrorCode);
            TimerManager.getInstance().stopTimer();
        } else if (mode == 3) {
            TimerManager.getInstance().stopTimer();
        }
    }

}
