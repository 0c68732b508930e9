/*
 * Detects a nearby device asking to take over the connection through two paths: an RFCOMM server
 * socket accepted on a worker thread, and BLE scan results delivered to a ScanCallback. Both paths
 * post MSG_SEND_INTENT carrying the remote BluetoothDevice to RestartHandler after a short delay.
 * The handler then stops listening and scanning, broadcasts ACTION_AUTO_SWITCH_REQUEST with the
 * device address and name, and schedules MSG_RESTART 20 s later so start() runs again. start(),
 * stop() and the accept thread share the thread reference, the scan manager and mState under the
 * instance lock. setSwitchState(false) stops start() and the thread's restart from listening
 * again.
 */
package com.samsung.android.hostmanager.connectionmanager.autoswitch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.database.AutoSwitchDbManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Set;
import java.util.UUID;

public class AutoSwitchManager {


    private static final String TAG = "AutoSwitchManager";

    /**
     * Broadcast by sendSwitchIntent; only receivers holding the permission passed there get it.
     */
    private static final String ACTION_AUTO_SWITCH_REQUEST = "com.samsung.android.hostmanager.ACTION_AUTO_SWITCH_REQUEST";

    private static final String NAME_SECURE = "AutoSwitchSecure";
    private static final String NAME_INSECURE = "AutoSwitchInSecure";
    /**
     * Both listeners use this one UUID; start() creates only the secure listener.
     */
    private static final UUID MY_UUID_SECURE = UUID.fromString("0E4D4A34-00A0-B708-EAAC-6043A45596ED");
    private static final UUID MY_UUID_INSECURE = MY_UUID_SECURE;


    /**
     * Set by AcceptThread when a socket is accepted, and its loop returns when it sees this value;
     * start() and stop() overwrite it with LISTEN or NONE.
     */
    public static final int STATE_CONNECTED = 3;

    private static final int RETRY_LISTEN_DELAYED_TIME = 1000 * 5;	//5s
    // in msec - it should finish disconnect sequence  : 20s
    private static final int SEND_INTENT_DELAYED_TIME = 100;
    /**
     * Delay before MSG_RESTART reruns start(); every path that posts MSG_RESTART removes any
     * pending one first, so at most one restart is queued.
     */
    private static final int RESTART_DELAYED_TIME = 1000 * 20;
    /**
     * The two message codes RestartHandler acts on; any other code is logged and dropped.
     */
    private static final int MSG_RESTART = 1000;
    private static final int MSG_SEND_INTENT = 2000;

    // Member fields
    private BluetoothAdapter mAdapter;
    /**
     * The single listener thread, replaced on each start() and set to null by stop().
     */
    private AcceptThread mSecureAcceptThread = null;
    /**
     * Guarded by the instance lock: getState and setState are synchronized, and AcceptThread reads
     * and writes it inside synchronized(AutoSwitchManager.this).
     */
    private int mState;
    private Context mContext;
    /**
     * Checked by start() and AcceptThread.restart(); when false, neither begins listening again.
     */
    private boolean mIsSwitchOn = true;
    private WearableState mWearableState;
    /**
     * Runs on the Looper given to the constructor, so the stop, broadcast and start steps
     * triggered by messages execute on that thread rather than on the accept thread or the scan
     * callback thread.
     */
    private RestartHandler mRestartHandler;

    private BLEAutoSwitchManager mBLEScanManager;
    private AutoSwitchDbManager mDBManager;

    // Constants that indicate the current auto switch state : LISTEN. state - NONE only between stop & start
    private static final int STATE_NONE = 0; // we're doing nothing
    private static final int STATE_LISTEN = 1; // now listening for incoming connections


    /**
     * Receives advertisements that passed the filters built in BLEAutoSwitchManager and hands each
     * device to checkSwitchCondition; scan failures are only logged.
     */
    private ScanCallback mBLEScanCallback= new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            DLog.d(TAG, "onScanResult : " + device.getAddress());
            checkSwitchCondition(device);
        }

        @Override
        public void onScanFailed(int errorCode) {
            DLog.d(TAG, "onScanFailed : " + errorCode);
        }
    };

    /**
     * Constructor. Prepares a new Bluetooth AutoSwitch session (BR-EDR & BLE).
     *
     * @param context The Context
     */

    public AutoSwitchManager(Context context, Looper looper) {
        DLog.d(TAG, "AutoSwitchManager - BR-EDR & BLE");
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mContext = context;
        mWearableState = WearableState.getInstance(context);
        mRestartHandler = new RestartHandler(looper);
        // setScanSettings must run before the first startLEScan, which otherwise returns without
        // scanning because its settings are null.
        mBLEScanManager = new BLEAutoSwitchManager(mContext, mBLEScanCallback);
        mBLEScanManager.setScanSettings();
        DLog.d(TAG, "AutoSwitchManager - mBLEScanManager created");

        // Used only by writeAutoSwitchDb, which the socket path calls; BLE matches are not
        // recorded.
        mDBManager = new AutoSwitchDbManager(mContext);
    }

    /**
     * Only flips the flag; a listener or scan already running keeps going until the next start()
     * or thread restart reads it.
     */
    public void setSwitchState(boolean setOn) {
        DLog.d(TAG, "setSwitchState: " + setOn);
        mIsSwitchOn = setOn;
    }

    /**
     * BLE path. If the gear is being worn, it calls restart() and queues nothing. Otherwise it
     * replaces any pending MSG_SEND_INTENT with this device and resets MSG_RESTART to 20 s from
     * now. Unlike the socket path, it neither checks the last-connected set nor writes the
     * database.
     */
    private void checkSwitchCondition(BluetoothDevice device) {
        DLog.d(TAG, "checkSwitchCondition");

        if (true == mWearableState.getGearWearingState()) {
            DLog.d(TAG, "Now on wearing connected gear. So can not try new autoSwitch with other device.");
            restart();
            return;
        }

        if (mRestartHandler == null) {
            DLog.d(TAG, "mRestartHandler is null");
            return;
        }

        DLog.d(TAG, "[AUTO_SWITCH] device was connected : " + device.getAddress());
        Message msg = new Message();
        msg.what = MSG_SEND_INTENT;
        msg.obj = device;
        // Removing first coalesces bursts: results for device A at 0 ms and device B at 50 ms
        // leave only B's message, delivered at about 150 ms.
        mRestartHandler.removeMessages(MSG_SEND_INTENT);
        mRestartHandler.sendMessageDelayed(msg, SEND_INTENT_DELAYED_TIME); //ms

        DLog.d(TAG, "it should disconnect in " + SEND_INTENT_DELAYED_TIME + " ms ");
        // The MSG_SEND_INTENT handler calls restartWithTimer, which reposts this, so the effective
        // restart is 20 s after the broadcast.
        mRestartHandler.removeMessages(MSG_RESTART); // Remove for fresh message.
        mRestartHandler.sendEmptyMessageDelayed(MSG_RESTART, RESTART_DELAYED_TIME);
    }

    /**
     * Return the current connection state.
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Set the current state of the auto switch
     *
     * @param state An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        DLog.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
    }

    /**
     * Serializes the switch sequence on one Looper: MSG_SEND_INTENT stops everything, broadcasts
     * and re-arms the timer, and MSG_RESTART calls start().
     */
    private class RestartHandler extends Handler {
        RestartHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DLog.d(TAG, "RestartHandler : Received message");
            if (msg == null) {
                DLog.w(TAG, "msg is null");
                return;
            }

            switch (msg.what) {
                case MSG_SEND_INTENT:
                    DLog.w(TAG, "MSG_SEND_INTENT");
                    // Stopping first closes the server socket and stops the scan so no second
                    // request arrives mid-switch. stop() also drops a pending MSG_RESTART when the
                    // thread exists, which is why restartWithTimer posts a fresh one afterwards.
                    AutoSwitchManager.this.stop();
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    sendSwitchIntent(device);
                    restartWithTimer();
                    break;
                case MSG_RESTART:
                    DLog.w(TAG, "MSG_RESTART_MESSAGE");
                    // start() returns early if not in the owner user or if the switch is off; in
                    // that case nothing reschedules itself, and auto switch stays stopped until
                    // start() is called again.
                    AutoSwitchManager.this.start();
                    break;
                default:
                    DLog.w(TAG, "it is unexpected message. error case");
                break;
            }
        }

        private void restartWithTimer() {
            DLog.w(TAG, "It will be restart after " + RESTART_DELAYED_TIME / 1000 + "s");

            // The message is taken from the pool before the removal, so removeMessages clears only
            // older queued restarts and never this one.
            Message msg = obtainMessage(MSG_RESTART);
            this.removeMessages(MSG_RESTART);
            this.sendMessageDelayed(msg, RESTART_DELAYED_TIME);
        }
    }


    /**
     * Any exception, such as a null device in msg.obj, is caught and logged, and no broadcast is
     * sent. A null device name is put into MODEL_NAME as null.
     */
    private synchronized void sendSwitchIntent(BluetoothDevice device) {
        Intent switchIntent = new Intent(ACTION_AUTO_SWITCH_REQUEST);
        try {
            String address = device.getAddress();
            String modelName = device.getName();
            DLog.d(TAG, "AutoSwitch::Switching to " + modelName);
            switchIntent.putExtra("device_address", address);
            switchIntent.putExtra("MODEL_NAME", modelName);
            DLog.d(TAG, "AutoSwitch::startActivity for Auto Switch Gear Device!");
            BroadcastHelper.sendBroadcast(mContext, switchIntent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        } catch (Exception e) {
            DLog.d(TAG, "startActivity exception");
        }
    }

    /**
     * Appends one row recording a switch from the last connected device to deviceId. It is called
     * from inside the accept thread's synchronized block, and the lock is reentrant. The database
     * is closed in the outer finally even if open() fails or returns null.
     */
    private synchronized void writeAutoSwitchDb(String deviceId){
        if(mDBManager == null){
            DLog.w(TAG, "writeAutoSwitchDb() : mDBManager is null");
            return;
        }

        try{
            if(mDBManager.open() != null){
                Cursor cursor = mDBManager.fetch();
                try {
                    // The new id is the current row count plus one; with 4 rows the inserted id is
                    // "5".
                    String id = String.valueOf(cursor.getCount() + 1);
                    String from = mWearableState.getLastConnectedDevice();
                    String to = deviceId;
                    long result = mDBManager.insert(id, from, to);
                    DLog.d(TAG, "writeAutoSwitchDb() : insert = " + result);
                } catch (Exception e){
                    DLog.w(TAG, "writeAutoSwitchDb() : Exception ocurred");
                    e.printStackTrace();
                } finally {
                    // The cursor is closed here, before the outer finally closes the database.
                    cursor.close();
                }
            } else {
                DLog.w(TAG, "writeAutoSwitchDb() : can not open database");
            }
        } catch (Exception e){
            DLog.w(TAG, "writeAutoSwitchDb() : Exception - can not open database");
            e.printStackTrace();
        } finally {
            mDBManager.close();
        }
    }

    /**
     * Start the auto switch thread
     */
    public synchronized void start() {
        DLog.d(TAG, "start AutoSwitch Thread");

        // Checked first, so a non-owner process never touches the socket or the scan.
        if (!CommonUtils.isProcessRunningInOwner(mContext)) {
            DLog.d(TAG, "AutoSwitch must be run in owner userId(0)");
            return;
        }


        if (!mIsSwitchOn) {
            DLog.d(TAG, "isSwitchOn: false. Don't start auto switch");
            return;
        }

        // Closing the old server socket makes its blocked accept() throw, so the old thread
        // returns before the new one listens on the same UUID.
        if (mSecureAcceptThread != null) {
            DLog.d(TAG, "thread was already exist! so stop & restart");
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        }

        // Restarting the scan rebuilds its filters from the registry on every start().
        if(mBLEScanManager != null){
            if(mBLEScanManager.isLEScanRunning()){
                DLog.d(TAG, "mBLEScanManager exist! so stop & restart");
                mBLEScanManager.stopLEScan();
            }

            mBLEScanManager.startLEScan();
        }

        // Start the apt thread to listen on a BluetoothServerSocket
        DLog.d(TAG, "mSecureAcceptThread start");
        // The server socket is opened in the constructor on this calling thread. If listening
        // fails, run() returns at once, but the state below is still set to LISTEN.
        mSecureAcceptThread = new AcceptThread(true, mRestartHandler);
        mSecureAcceptThread.setName("THR:CM_AutoSwitch");
        mSecureAcceptThread.start();

        setState(STATE_LISTEN);
    }

    /**
     * Stop the auto swithc thread
     */
    public synchronized void stop() {
        DLog.d(TAG, "stop AutoSwitch Thread");

        //deactivate Secure thread
        if (mSecureAcceptThread != null) {
            DLog.d(TAG, "mSecureAcceptThread stop");
            // cancel() also removes a pending MSG_RESTART, so an outside stop() cancels a
            // scheduled restart; this happens only when the thread is non-null.
            mSecureAcceptThread.cancel();
            mSecureAcceptThread = null;
        } else {
            DLog.d(TAG, "mSecureAcceptThread was already null");
        }

        if(mBLEScanManager != null){
            if(mBLEScanManager.isLEScanRunning()){
                DLog.d(TAG, "mBLEScanManager exist! so stop & restart");
                mBLEScanManager.stopLEScan();
            }
        }

        setState(STATE_NONE);
    }

    /**
     * Restart Auto Switch
     *
     */
    public synchronized void restart() {

        // The adapter is fetched again if it was never obtained.
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
            DLog.w(TAG, "Bluetooth Adapter get");
        }

        // With Bluetooth off, nothing is closed or scheduled.
        if (!mAdapter.isEnabled()) {
            DLog.w(TAG, "Bluetooth was not enabled");
            return;
        }

        // Delegates to the thread, which closes its server socket and, if the switch is on,
        // schedules MSG_RESTART in 20 s. The BLE scan keeps running until that restart or a
        // stop().
        if (mSecureAcceptThread != null) {
            DLog.d(TAG, "mSecureAcceptThread will restart");
            mSecureAcceptThread.restart();
        }
    }

    /**
     * A listener that accepts at most one meaningful connection per instance. After a non-null
     * device is handled, run() returns, and listening resumes only when a later start() builds a
     * new thread.
     */
    private class AcceptThread extends Thread {

        // The local server socket
        private final BluetoothServerSocket mmServerSocket;
        private String mSocketType;
        private Handler mCallbackHandler;

        /**
         * A failed listen call is logged, and mmServerSocket stays null, which makes run() and
         * cancel() return early.
         */
        AcceptThread(boolean secure, Handler handler) {
            super("THR:CM:AcceptThread");
            BluetoothServerSocket tmp = null;
            mSocketType = secure ? "Secure" : "Insecure";
            mCallbackHandler = handler;

            // Create a new listening server socket
            try {
                if (secure) {
                    tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, MY_UUID_SECURE);
                } else {
                    tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, MY_UUID_INSECURE);
                }
            } catch (Exception e) {
                DLog.w(TAG, "Socket Type: " + mSocketType + "listen() failed", e);
            }
            mmServerSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;

            if (null == mmServerSocket) {
                DLog.w(TAG, "mmServerSocket is null");
                return;
            }

            DLog.w(TAG, "[AUTO_SWITCH] Socket Type: " + mSocketType + "BEGIN mAcceptThread" + this);


            // Listen to the server socket if we're not connected
            while (true) {
                // Checked under the instance lock so it sees a STATE_CONNECTED written by another
                // thread.
                synchronized (AutoSwitchManager.this) {
                    if (mState == STATE_CONNECTED) {
                        return;
                    }
                }
                // accept() blocks; cancel() closing the socket from another thread makes it throw,
                // and the thread then returns here.
                try {
                    // This is a blocking call and will only return on a
                    // successful connection or an exception
                    socket = mmServerSocket.accept();
                } catch (Exception e) {
                    DLog.w(TAG, "Socket " + mSocketType + " type accept() failed", e);
                    return;
                }

                // An accepted device leads to one of three outcomes: a last-connected device only
                // re-arms the restart timer, a worn gear triggers restart() and closes the socket,
                // and any other device is recorded and handed to the handler for broadcast.
                if (socket != null) {
                    synchronized (AutoSwitchManager.this) {
                        mState = STATE_CONNECTED;
                        BluetoothDevice bDevice = socket.getRemoteDevice();
                        if (bDevice != null) {
                            // A device in the last-connected set gets no broadcast or database
                            // row; MSG_RESTART is simply reset to 20 s.
                            if (isEnableACDevice(bDevice)) {
                                DLog.d(TAG, "AutoSwitch start by only one device & the status of AC is true.");
                                startServerWithTimeout(RESTART_DELAYED_TIME);
                                return;
                            }

                            // restart() closes this thread's server socket and schedules
                            // MSG_RESTART; the client socket is then flushed and closed.
                            if (true == mWearableState.getGearWearingState()) {
                                DLog.d(TAG, "Now on wearing connected gear.so can not try new autoSwitch with other device.");
                                restart();

                                try {
                                    socket.getOutputStream().flush();
                                    socket.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            DLog.d(TAG, "try new autoSwitch with other device.");
                            // Recorded before the message is posted, with the last connected
                            // device as the "from" value.
                            writeAutoSwitchDb(bDevice.getAddress());

                            Message msg = new Message();
                            msg.what = MSG_SEND_INTENT;
                            msg.obj = bDevice;
                            if (mCallbackHandler == null) {
                                DLog.d(TAG, "run() : mCallbackHandler is null");
                                return;
                            }

                            DLog.d(TAG, "[AUTO_SWITCH] device was connected : " + bDevice.getAddress());
                            // Same coalescing as the BLE path, so if both paths fire within 100
                            // ms, one broadcast goes out for whichever device was posted last.
                            mCallbackHandler.removeMessages(MSG_SEND_INTENT);
                            mCallbackHandler.sendMessageDelayed(msg, SEND_INTENT_DELAYED_TIME); //ms

                            DLog.d(TAG, "it should disconnect in " + SEND_INTENT_DELAYED_TIME + " ms ");
                            // Re-arms the restart now; the handler later pushes it to 20 s after
                            // the broadcast.
                            startServerWithTimeout(RESTART_DELAYED_TIME);

                            try {
                                socket.getOutputStream().flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
                // Reached when accept() returns null or the remote device is null; the loop then
                // listens again.
                DLog.d(TAG, "END mAcceptThread, socket Type: " + mSocketType);
            }
        }

        /**
         * Closing the server socket unblocks a pending accept(). Removing MSG_RESTART here means
         * cancelling also cancels any scheduled start().
         */
        public void cancel() {
            DLog.d(TAG, "[AUTO_SWITCH] Socket Type" + mSocketType + "cancel " + this);

            if (mmServerSocket == null) {
                DLog.d(TAG, "mmServerSocket is null");
                return;
            }

            try {
                mmServerSocket.close();
            } catch (Exception e) {
                DLog.w(TAG, "Socket Type" + mSocketType + "close() of server failed", e);
            }

            if (mCallbackHandler != null) {
                mCallbackHandler.removeMessages(MSG_RESTART);
                DLog.d(TAG, "cancel() : remove restart message");
            }
        }

        /**
         * cancel() runs first, so the pending restart it removes is replaced by the one scheduled
         * next when the switch is on.
         */
        public void restart() {
            DLog.d(TAG, "restart() requested from outside");

            cancel();
            if(mIsSwitchOn)
                startServerWithTimeout(RESTART_DELAYED_TIME); //ms
            else
                DLog.d(TAG, "Auto switch is off. Don't restart");
        }

        /**
         * Replaces any pending MSG_RESTART, so repeated calls leave one restart due timeout ms
         * after the latest call.
         */
        private void startServerWithTimeout(int timeout) {
            if(mCallbackHandler == null){
                DLog.d(TAG, "startServerWithTimeout() : mCallbackHandler is null");
                return;
            }

            mCallbackHandler.removeMessages(MSG_RESTART);
            mCallbackHandler.sendEmptyMessageDelayed(MSG_RESTART, timeout);
        }
    }

    /**
     * Returns true only if the device address is in the last-connected set; a null or empty set
     * gives false.
     */
    private boolean isEnableACDevice(BluetoothDevice aDevice) {
        Set<String> addrSet = mWearableState.getLastConnectedDevices();

        if (addrSet != null && !addrSet.isEmpty()) {
            if (addrSet.contains(aDevice.getAddress())) {
                DLog.d(TAG, "AutoSwitch is requested by one device which connected device in the last.");
                return true;
            }
        } else {
            DLog.w(TAG, "addrSet is null or Empty : this means AutoConnectionRunning is false.");
            return false;
        }

        return false;
    }
}
