/*
 * Starts, binds and tears down WatchRecoveryService on API levels above LOLLIPOP_MR1 through one
 * shared instance. startBLEService records the requested command, starts and binds the service,
 * and blocks the caller for one second. When binding completes, the connection callback gives the
 * service a handler and that command. The handler stores a remote device when the service posts
 * message 1000 with an address, and stopBLEService later disconnects that device before unbinding
 * and stopping. mIsAlreadyTried lets the service start only once until stopBLEService(true) or
 * setIsAlreadyTried(false) clears it.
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
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;

public class BLEManager {
    private static final String TAG = "BLEManager";
    private static BLEManager mBLEManager = null;
    static public final int LOG_COMMAND_MSG = 0;
    static public final int BT_RESET_COMMAND_MSG = 1;
    /**
     * Milliseconds startBLEService sleeps after requesting the bind.
     */
    private final int BLE_SERVER_CREATE_WAIT_TIMER = 1*1000;
    private WatchRecoveryService mBLEService = null;
    private BluetoothDevice mBLEdevice = null;
    private ConnectionManager mConnectionManager = null;
    private WakeLockManager mWakeLockManager = null;
    /**
     * Set by startBLEService; while true, further start requests return without touching the
     * service.
     */
    private boolean mIsAlreadyTried = false;
    private Context mContext = null;
    /**
     * Chosen in startBLEService and read later in onServiceConnected, which runs asynchronously
     * after the bind.
     */
    private int mCheckCommandMsg = LOG_COMMAND_MSG;

    // BLE service ====================>
    public BLEManager(Context context, ConnectionManager cm) {
        mConnectionManager = cm;
        mContext = context;
        mIsAlreadyTried = false;
        mWakeLockManager = WakeLockManager.getInstance(mContext);
    }

    /**
     * Only the first call's context and ConnectionManager are used; later calls return the
     * existing object and ignore their arguments.
     */
    public static BLEManager getInstance(Context context, ConnectionManager cm) {
        if(mBLEManager == null) {
            mBLEManager = new BLEManager(context, cm);
            DLog.d_service(TAG, "getInstance - no instance. create object");
        }
        return mBLEManager;
    }

    public void setIsAlreadyTried(boolean val) {
        mIsAlreadyTried = val;
    }

    public boolean getIsAlreadyTried() {
        return mIsAlreadyTried;
    }

    public void startBLEService(int nMsg) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            if( mIsAlreadyTried ) {
                DLog.d_service(TAG, "startBLEService - we already run LE service with Gear. so return");
                return;
            }
            // Must be stored before bindService, because the connection callback reads it once the
            // bind finishes.
            mCheckCommandMsg = nMsg;
            mIsAlreadyTried = true;
            Intent bindIntent = new Intent(mContext, WatchRecoveryService.class);
            mContext.startService(bindIntent);
            mContext.bindService(bindIntent, mBLEServiceConnection, Context.BIND_AUTO_CREATE);
            DLog.d_service(TAG, "startBLELogging");

            // The wake lock is taken before the sleep below so the device stays awake while the
            // caller waits for the service.
            mWakeLockManager.acquireWakeLock("BLE", 1000);
            try {//Wait for 1 second after registering the service
                // Blocks the calling thread for the full second; an interrupt only prints the
                // stack trace and returns early.
                Thread.sleep(BLE_SERVER_CREATE_WAIT_TIMER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
//-----------------------------------------------------------------------------------------

    public void stopBLEServiceDelayed(int waittime) {
        // Sleeps waittime milliseconds on the caller's thread, then stops with bNeedClean false.
        // mIsAlreadyTried therefore stays true, and later startBLEService calls still return
        // early.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            try {
                DLog.d_service(TAG, "stopBLEServiceDelayed - service stop and wait for " + waittime);
                Thread.sleep(waittime);
                if (stopBLEService(false)) {
                    DLog.d_service(TAG, "stopBLEServiceDelayed - finish to stop service");
                } else {
                    DLog.d_service(TAG, "stopBLEServiceDelayed - do not enter here!!");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a bound service instance was torn down. It returns false on older API
     * levels and whenever mBLEService is null, which includes the time before onServiceConnected
     * has run.
     */
    public boolean stopBLEService(boolean bNeedClean) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            DLog.d_service(TAG, "stopBLEService null!");
            return ret;
        }

        // Runs before the null check, so the flag is reset even when there is no service left to
        // stop.
        if (bNeedClean) {
            setIsAlreadyTried(false);
            DLog.d_service(TAG, "call setIsAlreadyTried - false");
        }

        if(mBLEService == null) {
            DLog.d_service(TAG, "stopBLEService already stoped!");
            return ret;
        } else {
            // mBLEdevice is set only by the handler after a 1000 message, so a service that never
            // reported a connection is not asked to disconnect.
            if (mBLEdevice != null) {
                mBLEService.disconnect(mBLEdevice);
                DLog.d_service(TAG, "stopBLEService - remove Server");
            }
            // Disconnects first, then unbinds, then stops the service, and clears both references
            // last.
            mContext.unbindService(mBLEServiceConnection);
            DLog.d_service(TAG, "stopBLEService - unbind service");
            mBLEService.stopService();
            DLog.d_service(TAG, "stopBLEService - stopself service");
            mBLEService = null;
            mBLEdevice = null;
            DLog.d_service(TAG, "stopBLEService- finish stopBLELogging");
            ret = true;
        }
        return ret;
    }

    private ServiceConnection mBLEServiceConnection = null;
    { mBLEServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder must be WatchRecoveryService's LocalBinder, or this cast throws.
            mBLEService = ((WatchRecoveryService.LocalBinder) rawBinder).getService();
            DLog.d_service(TAG, "onServiceConnected mBLEService= " + mBLEService);
            // Both known commands install the same handler; any other value leaves the service
            // without a handler or message.
            if(mCheckCommandMsg == LOG_COMMAND_MSG) {
                mBLEService.setActivityHandler(mHandler);
                mBLEService.setMessage(LOG_COMMAND_MSG);
            } else if(mCheckCommandMsg == BT_RESET_COMMAND_MSG) {
                mBLEService.setActivityHandler(mHandler);
                mBLEService.setMessage(BT_RESET_COMMAND_MSG);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Tears down like stopBLEService but leaves mBLEdevice and mIsAlreadyTried unchanged.
            mBLEService.disconnect(mBLEdevice);
            mBLEService.stopService();
            mBLEService = null;
        }
    };}

    // Handles profile connect/disconnect messages from the BLE service
    private Handler mHandler = null;
    { mHandler = new Handler(ConnectionManager.getCMMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Runs on ConnectionManager's main looper, so mBLEdevice is written on that thread.
            switch (msg.what) {
                // Only logged; the stored device is kept until stopBLEService clears it.
                case 1001:
                    DLog.d_service(TAG, "PROFILE_DISCONNECT_MSG");
                    break;
                case 1000:
                    DLog.d_service(TAG, "PROFILE_CONNECT_MSG");
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // Resolves the address string the service put under "ADDRESS" into a device
                    // that stopBLEService disconnects later.
                    mBLEdevice = bluetoothAdapter.getRemoteDevice(bundle.getString("ADDRESS"));
                    break;
            }
        }
    };}
    // BLE service <====================
}
