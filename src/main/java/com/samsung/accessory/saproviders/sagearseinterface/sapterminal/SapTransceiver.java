/*
 * Turns the bound SapConsumerService into a blocking request/response link with the peer.
 * connectSap registers a broadcast relay and binds the service; onServiceConnected registers this
 * object as the service callback and calls findPeers. The result arrives through
 * onStartSapConnection and is passed to the caller's CallBack. transmit sends one message, then
 * waits on a latch that onReceive counts down after storing the reply, with a 30-second limit.
 * onConectionLost releases a waiting transmit before tearing the binding down through
 * disconnectSap.
 */
package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;
import com.samsung.android.gearseinterface.sapterminal.ISapConsumerCallback;
import com.samsung.android.gearseinterface.sapterminal.SapConsumerService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SapTransceiver implements ISapConsumerCallback {
    public static final String TAG = "GearSEIF_SapTransceiver";
    private static final String ACTION_SAP_STATE_CHANGED = "com.samsung.android.gearseinterface.action.SAP_STATE_CHANGED";
    /**
     * Upper bound in milliseconds that transmit waits for a reply before failing.
     */
    private static final int SAP_TRANSMIT_TIMEOUT = 30000; // 30 seconds

    private Context mContext;
    private BroadcastReceiver mSapReceiver;

    private boolean mIsSapConsumerBound = false;
    private SapConsumerService mSapConsumerService = null;
    private final Object mLock = new Object ();

    /**
     * One-shot latch that transmit waits on; onReceive or onConectionLost counts it down.
     */
    private CountDownLatch mReceivedDoneSignal;
    byte[] mReceivedData;

    /**
     * Receives the outcome of each connectSap call: true once connected, false when the service is
     * not bound or the connection fails.
     */
    public interface CallBack {
        void sapConnected(boolean isConnected);
    }
    private CallBack mCallerCallback;

    public SapTransceiver(Context context, CallBack callback) {
        mReceivedData = null;
        mReceivedDoneSignal = new CountDownLatch(1);
        mContext = context;
        mCallerCallback = callback;
    }

    /**
     * If a link is already up, reports true at once without rebinding. Otherwise it binds on first
     * use, where startSapConnection runs from onServiceConnected. Once bound, it asks for peers
     * directly.
     */
    public synchronized void connectSap() {
        if (isSapConnected()) {
            mCallerCallback.sapConnected(true);
            return;
        }

        registerAdapterStateChangedEvent();
        if (!mIsSapConsumerBound) {
            Util.Log.i(TAG, "bind SapConsumerService");
            mContext.getApplicationContext().bindService(new Intent(mContext, SapConsumerService.class),
                    mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            startSapConnection();
        }
    }

    /**
     * Reports false at once when the service is not available, since findPeers needs the bound
     * instance.
     */
    private synchronized void startSapConnection() {
        Util.Log.i(TAG, "startConnection()");
        if (mSapConsumerService == null || !mIsSapConsumerBound) {
            mCallerCallback.sapConnected(false);
            return;
        }

        mSapConsumerService.findPeers();
    }

    @Override
    public synchronized void onStartSapConnection(boolean status) {
        mCallerCallback.sapConnected(status);
    }

    /**
     * Holds this object's monitor while waiting, so other synchronized calls such as disconnectSap
     * wait until it returns; onReceive and onConectionLost are not synchronized, so they can still
     * release the wait. A used latch (count 0) is replaced before sending, and the reply slot is
     * cleared first. As a result, a wait ended by a lost connection returns null instead of a
     * stale reply. A failed send or a 30-second timeout throws IOException.
     */
    public synchronized byte[] transmit(byte[] data) throws IOException, InterruptedException {
        Util.Log.d(TAG, "> " + new String(data, Charset.defaultCharset()));
        mReceivedData = null;
        if (mReceivedDoneSignal.getCount() == 0) {
            mReceivedDoneSignal = new CountDownLatch(1);
        }

        boolean sendResult = mSapConsumerService.sendData(data);
        if (!sendResult) {
           throw new IOException("exchange APDU failed");
        }
        boolean success = mReceivedDoneSignal.await(SAP_TRANSMIT_TIMEOUT, TimeUnit.MILLISECONDS);
        if (!success) {
            Util.Log.e(TAG,"sendData() : SAP_TRANSMIT_TIMEOUT");
            throw new IOException("exchange APDU failed");
        } else {
            //Response Received  correctly
            return mReceivedData;
        }
    }

    @Override
    public void onReceive(byte[] response) {
        Util.Log.d(TAG, "< " + new String(response, Charset.defaultCharset()));

        // The reply is stored before the countdown so the waking transmit sees it.
        mReceivedData = response;
        mReceivedDoneSignal.countDown();
    }

    /**
     * Releases a transmit that is still waiting before calling disconnectSap. This order matters,
     * because disconnectSap needs the monitor that the waiting transmit holds until its 30-second
     * timeout.
     */
    public void onConectionLost(int error) {
        Util.Log.e(TAG, "callbackConnectionLost() - reason : " + error);
        if (mReceivedDoneSignal != null && mReceivedDoneSignal.getCount() == 1) {
            Util.Log.e(TAG,  "Not receive Response.");
            mReceivedDoneSignal.countDown();
        }
        disconnectSap();
    }

    /**
     * Closes the link while the service reference is still set, because isSapConnected needs it,
     * then detaches the callback and unbinds. Calling it again after the reference is cleared only
     * repeats the receiver and close checks.
     */
    public synchronized void disconnectSap() {
        unregisterAdapterStateChangedEvent();
        closeSapConnection();

        if (mSapConsumerService != null) {
            mSapConsumerService.unregisterCallback(this);
            mContext.getApplicationContext().unbindService(mServiceConnection);
            mSapConsumerService = null;
            mIsSapConsumerBound = false;
        }
    }

    private synchronized void closeSapConnection() {
        Util.Log.i(TAG, "closeSapConnection()");
        if (isSapConnected()) {
            mSapConsumerService.closeConnection();
        }
    }

    /**
     * False unless the service is both bound and present; only then is the service's own
     * connection state consulted.
     */
    public synchronized boolean isSapConnected() {
        return (mIsSapConsumerBound && mSapConsumerService != null) ? mSapConsumerService.isSapConnected() : false;
    }

    /** The consumer service reached by binding; it hands itself out through its LocalBinder. */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service reference is set before the bound flag, so startSapConnection below
            // finds both ready.
            mSapConsumerService = ((SapConsumerService.LocalBinder) service).getService();

            synchronized (SapTransceiver.this) {
                mIsSapConsumerBound = true;
            }
            // Registered before findPeers so the connection result reaches onStartSapConnection.
            mSapConsumerService.registerCallback(SapTransceiver.this);

            startSapConnection();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Util.Log.e(TAG, "SapConsumerService disconnected: " + name);

            if (mSapConsumerService != null) {
                mSapConsumerService.unregisterCallback(SapTransceiver.this);
            }
            mSapConsumerService = null;

            synchronized (SapTransceiver.this) {
                mIsSapConsumerBound = false;
            }
        }
    };

    /**
     * Listens for the adapter's state-change action and rebroadcasts it as
     * ACTION_SAP_STATE_CHANGED through BroadcastHelper; disconnectSap removes the receiver.
     */
    private void registerAdapterStateChangedEvent() {
        Util.Log.v(TAG, "register SAP ADAPTER_STATE_CHANGED event");
        IntentFilter filter = new IntentFilter("SAP ADAPTER_STATE_CHANGED INTENT");

        mSapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("SAP ADAPTER_STATE_CHANGED INTENT".equals(action)) {
                    Util.Log.i(TAG, "SAP connection status is changed. Checking access rules for updates.");
                    Intent internalIntent = new Intent(ACTION_SAP_STATE_CHANGED);
                    BroadcastHelper.sendBroadcast(mContext, internalIntent);
                }
            }
        };
        mContext.registerReceiver(mSapReceiver, filter);
    }

    private void unregisterAdapterStateChangedEvent() {
        if (mSapReceiver != null) {
            Util.Log.v(TAG, "unregister ADAPTER_STATE_CHANGED event");
            mContext.unregisterReceiver(mSapReceiver);
            mSapReceiver = null;
        }
    }
}
