/*
 * Process-wide singleton that starts and binds WatchRecoveryService for either a log command or a
 * Bluetooth reset command. Once the binding connects, the service receives this object's handler
 * and the chosen command. The handler records the remote device named by message 1000's "ADDRESS"
 * extra, and stopBLEService later disconnects that device, unbinds and stops the service.
 * mIsStartBleService blocks a second start until stopBLEService(true) clears it. On API 22 or
 * lower the start and stop methods return without acting.
 */
package com.samsung.android.hostmanager.connectionmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class WatchRecoveryManager {
    private static final String TAG = "WatchRecoveryManager";

    /**
     * Command values kept in mCheckCommandMsg and passed to the service on connection.
     */
    public static final int LOG_COMMAND_MSG = 0x00;
    public static final int BT_RESET_COMMAND_MSG = 0x01;

    private static WatchRecoveryManager mWatchRecoveryManager = null;

    private Context mContext = null;
    private WatchRecoveryService mBLEService = null;
    private BluetoothDevice mBLEdevice = null;

    private WakeLockManager mWakeLockManager;

    private Handler mHandler;

    private boolean mIsBindService = false;
    /**
     * Used both as the wake lock timeout and as the blocking wait in milliseconds after binding.
     */
    private static final int BLE_SERVER_CREATE_WAIT_TIMER = 1000;

    /**
     * Set when a start begins; only stopBLEService(true) clears it, so stopBLEServiceDelayed
     * leaves further starts blocked.
     */
    private boolean mIsStartBleService = false;

    private int mCheckCommandMsg = 0;

    private WatchRecoveryManager(Context context, Looper looper) {
        mContext = context;
        mWakeLockManager = WakeLockManager.getInstance(context);
        mHandler = new WatchRecoveryHandler(looper);
    }

    /**
     * The context and looper are used only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static WatchRecoveryManager getInstance(Context context, Looper looper) {
        synchronized (WatchRecoveryManager.class) {
            if (null == mWatchRecoveryManager) {
                mWatchRecoveryManager = new WatchRecoveryManager(context, looper);
                DLog.d(TAG, "getInstance - no instance. create object");
            }
        }
        return mWatchRecoveryManager;
    }

    /**
     * Messages arrive from the service, which gets this handler on connection; code 1001 is only
     * logged.
     */
    private class WatchRecoveryHandler extends Handler {
        WatchRecoveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle profileData;

            profileData = msg.getData();

            switch (msg.what) {
                case 1000:
                    DLog.d(TAG, "PROFILE_CONNECT_MSG");
                    String bleAddress = profileData.getString("ADDRESS");
                    setBleDevice(bleAddress);
                    break;

                case 1001:
                    DLog.d(TAG, "PROFILE_DISCONNECT_MSG");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for an address that is not a valid Bluetooth
     * address.
     */
    private void setBleDevice(String address) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBLEdevice = mBluetoothAdapter.getRemoteDevice(address);
    }

    private void setStartBleServiceFlag(boolean flag) {
        mIsStartBleService = flag;
    }

    public void prepareLogCMDService() {
        startBLEService(LOG_COMMAND_MSG);
    }

    public void prepareResetCMDService() {
        startBLEService(BT_RESET_COMMAND_MSG);
    }

    private synchronized void startBLEService(int command) {
        if (Build.VERSION.SDK_INT <= 22) { // Build.VERSION_CODES.LOLLIPOP_MR1
            return;
        }

        if (mIsStartBleService) {
            DLog.d(TAG, "startBLEService - we already run LE service with Gear. so return");
            return;
        }

        // The command is stored before binding because onServiceConnected reads it to decide what
        // to send.
        mCheckCommandMsg = command;
        setStartBleServiceFlag(true);
        Intent intent = new Intent(mContext, WatchRecoveryService.class);

        // Starting the service as well as binding it keeps it running after unbinding, which is
        // why stopBLEService also calls stopService.
        ServiceHelper.startService(mContext, intent);

        mIsBindService = mContext.bindService(intent, mBLEServiceConnection, Context.BIND_AUTO_CREATE);

        DLog.d(TAG, "startBLELogging : " + mIsBindService);

        // The caller's thread blocks for one second under a wake lock to give the service time to
        // come up.
        try {
            mWakeLockManager.acquireWakeLock("BLE_CONN", BLE_SERVER_CREATE_WAIT_TIMER);
            Thread.sleep(BLE_SERVER_CREATE_WAIT_TIMER);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private ServiceConnection mBLEServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            try {
                mBLEService = ((WatchRecoveryService.LocalBinder) rawBinder).getService();
                DLog.d(TAG, "onServiceConnected mBLEService= " + mBLEService);

                // Any other command value leaves the service connected but without a handler or
                // message.
                if (mCheckCommandMsg == LOG_COMMAND_MSG) {
                    mBLEService.setActivityHandler(mHandler);
                    mBLEService.setMessage(LOG_COMMAND_MSG);
                } else if (mCheckCommandMsg == BT_RESET_COMMAND_MSG) {
                    mBLEService.setActivityHandler(mHandler);
                    mBLEService.setMessage(BT_RESET_COMMAND_MSG);
                }

            } catch (NullPointerException ne) {
                DLog.w(TAG, "NullPointerException : " + ne);
            } catch (ClassCastException ce) {
                DLog.w(TAG, "ClassCastException : " + ce);
            }
        }

        // The system calls this when the bound service is lost without an unbind, so the device
        // link and service are torn down here.
        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mBLEService.disconnect(mBLEdevice);
            mBLEService.stopService();
            mBLEService = null;
        }
    };

    /**
     * Blocks the calling thread for delayTime milliseconds, then stops without clearing the start
     * guard.
     */
    public void stopBLEServiceDelayed(int delayTime) {

        if (Build.VERSION.SDK_INT <= 22) { // Build.VERSION_CODES.LOLLIPOP_MR1
                      return;
        }

        try {
            DLog.d(TAG, "stopBLEServiceDelayed - service stop and wait for " + delayTime);
            Thread.sleep(delayTime);

            if (stopBLEService(false)) {
                DLog.d(TAG, "stopBLEServiceDelayed - finish to stop service");
            } else {
                DLog.d(TAG, "stopBLEServiceDelayed - do not enter here!!");
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean stopBLEService(boolean aflag) {

        if (Build.VERSION.SDK_INT <= 22) { // Build.VERSION_CODES.LOLLIPOP_MR1
            DLog.d(TAG, "stopBLEService null!");
            return false;
        }

        // With true the guard is cleared even when the service is already gone, which lets a later
        // start proceed.
        if (aflag) {
            setStartBleServiceFlag(false);
            DLog.d(TAG, "call setIsAlreadyTried - false");
        }

        if (mBLEService == null) {
            DLog.d(TAG, "stopBLEService already stoped!");
            return false;
        }

        if (mBLEdevice != null) {
            mBLEService.disconnect(mBLEdevice);
            DLog.d(TAG, "stopBLEService - remove Server");
        }

        // unbindService throws IllegalArgumentException when the connection is not registered,
        // which is caught and logged.
        if (mIsBindService) {
            try {
                mContext.unbindService(mBLEServiceConnection);
                DLog.d(TAG, "stopBLEService - unbind service");
            } catch (IllegalArgumentException e) {
                DLog.d(TAG, "stopBLEService - IllegalArgumentException " + e.toString());
            }
            mIsBindService = false;
        } else {
            DLog.d(TAG, "stopBLEService - already unbind service");
        }

        // The service is stopped after unbinding, and the device is cleared so the next connection
        // must supply a new address.
        mBLEService.stopService();
        mBLEService = null;
        mBLEdevice = null;
        DLog.d(TAG, "stopBLEService- finish stopBLELogging");

        return true;
    }
}
