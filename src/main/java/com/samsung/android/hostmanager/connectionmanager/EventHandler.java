/*
 * Sets up the connection manager's event sources: a SAPEventHandler as accessory event listener,
 * an optional BLE handler for GATT and scan callbacks, and broadcast receivers. The receivers turn
 * each intent into a Message for either IntentEventHandler or AutoLockEventHandler. The Bluetooth
 * and discovery receivers take a "COMMON" wake lock before posting. The constructor registers the
 * main receivers, the discovery receiver is added and removed on demand, and terminate unregisters
 * them.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.eventhandler.AutoLockEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.BLEEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.BaseEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.GearScanCallback;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.IntentEventHandler;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.SAPEventHandler;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

public class EventHandler extends BaseEventHandler {

    private static String TAG = "EventHandler";

    private ConnectionManager mConnectionManager = null;

    private BLEEventHandler mBleEventHandler = null;

    private IntentEventHandler mIntentEventHandler = null;
    
    private AutoLockEventHandler mAutoLockHandler = null;

    private SamAccessoryManager.AccessoryEventListener mAccessoryEventCallbackListener;

    private WakeLockManager mWakeLockManager;


    /**
     * Duration passed with each wake lock taken by the Bluetooth and discovery receivers.
     */
    private static final int PROCESS_INTENT_TIMER = 200;

    /**
     * Same handling as mBluetoothEventBroadcastReceiver but a separate instance, so discovery
     * intents can be registered and unregistered on their own.
     */
    private class DiscoveryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String msg = intent.getAction();
                DLog.d_service(TAG, "onReceive, intent msg : " + msg);
            } else {
                DLog.w_service(TAG, "onReceive, intent is null");
            }

            // The wake lock is taken even for a null intent, which is still posted as the message
            // object.
            mWakeLockManager.acquireWakeLock("COMMON", (long) PROCESS_INTENT_TIMER);

            // local message
            Message nMsg = Message.obtain();
            // The intent travels in obj of a pooled Message; what is left at its default.
            nMsg.obj = intent;
            mIntentEventHandler.sendMessage(nMsg);
        }
    }

    /**
     * Registered in the constructor with the IntentEventHandler's filter.
     */
    BroadcastReceiver mBluetoothEventBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String msg = intent.getAction();
                DLog.d_service(TAG, "onReceive, intent msg : " + msg);
            } else {
                DLog.w_service(TAG, "onReceive, intent is null");
            }

            mWakeLockManager.acquireWakeLock("COMMON", (long) PROCESS_INTENT_TIMER);

            // local message
            Message nMsg = Message.obtain();
            nMsg.obj = intent;
            mIntentEventHandler.sendMessage(nMsg);

        }
    };
    
    private BroadcastReceiver mAutoUnlockBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents are dropped here and no wake lock is taken, unlike in the other
			// receivers.
			if(intent != null) {
				Message nMsg = Message.obtain();
	            nMsg.obj = intent;
	            mAutoLockHandler.sendMessage(nMsg);
			}
		}
	};
    


    private DiscoveryBroadcastReceiver mDiscoveryBroadcastReceiver = null;

    /**
     * EventHandler constructor
     * 
     */
    public EventHandler(ConnectionManager mConnectionManager, boolean mIsEnableLeEvent) {

        this.mConnectionManager = mConnectionManager;

        // Without LE events there is no BLE handler, and getGattCallback and getScanCallback then
        // return null.
        if (mIsEnableLeEvent) {
            mBleEventHandler = new BLEEventHandler();
        }

        mAccessoryEventCallbackListener = new SAPEventHandler(mConnectionManager);

        // Both handlers must exist before registerReceiver, which takes their intent filters.
        mIntentEventHandler = new IntentEventHandler();    		
        mAutoLockHandler = new AutoLockEventHandler();

        registerReceiver();

        mWakeLockManager = WakeLockManager.getInstance(mConnectionManager.getApplicationContext());
        BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());
    }

    public void terminate() {
        unregisterReceiver();
    }

    /*
     * Returns the AccessoryEventCallback listener object.
     */
    public SamAccessoryManager.AccessoryEventListener getAccessoryEventCallback() {
        return mAccessoryEventCallbackListener;
    }

    private void registerReceiver() {

        IntentFilter intentFilter = null;

        if (mIntentEventHandler != null) {
            intentFilter = mIntentEventHandler.getIntentFilter();
        }
        mConnectionManager.registerReceiver(mBluetoothEventBroadcastReceiver, intentFilter);

        
        // The auto-unlock receiver is registered only when BLE is supported, the user is an admin
        // and smart lock is not supported.
        if (BluetoothUtil.isSupportBLEDevice() && CommonUtils.isAdminUser(ConnectionManager.getContext())
        		&& !CommonUtils.isSmartLockSupport(ConnectionManager.getContext())) {

            DLog.d_service(TAG, " kitkat or less Version OR china model. Enable auto lock feature !");

			IntentFilter unlockIntentFilter = null;

			if (mAutoLockHandler != null) {
				unlockIntentFilter = mAutoLockHandler.getIntentFilter();
			}

			// With this broadcast permission only senders that hold it reach the receiver, and the
			// null scheduler runs it on the main thread.
			mConnectionManager.registerReceiver(mAutoUnlockBroadcastReceiver,
					unlockIntentFilter, "com.sec.android.permission.SMART_UNLOCK", null);
		} else {
            DLog.d_service(TAG, "lollipop or more Version. Disable auto lock feature !");
        }

    }

    public void registerDiscoveryReceiver() {
		if (mIntentEventHandler != null && mConnectionManager != null) {
			// Each call registers a new instance and overwrites the field, so only the latest one
			// can be unregistered through it.
			mDiscoveryBroadcastReceiver = new DiscoveryBroadcastReceiver();
			IntentFilter discoveryIntentFilter = mIntentEventHandler
					.getDiscoveryIntentFilter();
			mConnectionManager.registerReceiver(mDiscoveryBroadcastReceiver,
					discoveryIntentFilter);
		} else {
			DLog.w_service(TAG, "registerDiscoveryReceiver -  object was null!");
		}
	}

	public void unregisterDiscoveryReceiver() {
		// The field is cleared only after a successful unregister, so a failed call can be
		// retried.
		if (mDiscoveryBroadcastReceiver == null) {
			DLog.w_service(TAG,
					"unregisterDiscoveryReceiver - mConnectionManager is null!");
		} else {
			try {
				mConnectionManager
						.unregisterReceiver(mDiscoveryBroadcastReceiver);
				mDiscoveryBroadcastReceiver = null;
			} catch (IllegalArgumentException e) {
				DLog.w_service(TAG, "IllegalArgumentException : " + e);
			}
		}
	}

    public BluetoothGattCallback getGattCallback() {

        BluetoothGattCallback gattCallback = null;

        if (mBleEventHandler == null) {
            DLog.w_service(TAG, "getGattCallback is null!");
        } else {
            // Returns whatever the BLE handler provides, or null when LE events were not enabled.
            gattCallback = mBleEventHandler.getGattCallback();
        }

        return gattCallback;
    }

    public GearScanCallback getScanCallback() {

    	GearScanCallback scanCallback = null;

        if (mBleEventHandler == null) {
            DLog.w_service(TAG, "ScanCallback is null!");
        } else {
        	scanCallback = mBleEventHandler.getScanCallback();
        }

        return scanCallback;
    }

    /**
     * Runs the three unregisters in order. The auto-unlock one, not registered where smart lock is
     * supported, may throw without skipping the rest; any other throw skips the rest and leaves all
     * three fields set.
     */
    private void unregisterReceiver() {
        if (mConnectionManager == null) {
            DLog.d_service(TAG, "mConnectionManager is null");
        } else {
            try {

                mConnectionManager.unregisterReceiver(mBluetoothEventBroadcastReceiver);
                try {
                    mConnectionManager.unregisterReceiver(mAutoUnlockBroadcastReceiver);
                } catch (IllegalArgumentException e) {
                    DLog.w_service(TAG, "IllegalArgumentException : " + e);
                }
                mConnectionManager.unregisterReceiver(mDiscoveryBroadcastReceiver);
                mBluetoothEventBroadcastReceiver = null;
                mAutoUnlockBroadcastReceiver = null;
                mDiscoveryBroadcastReceiver = null;

            } catch (IllegalArgumentException e) {
                DLog.w_service(TAG, "IllegalArgumentException : " + e);
            }
        }
    }
}
