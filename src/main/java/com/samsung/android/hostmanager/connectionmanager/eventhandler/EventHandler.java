/*
 * Owns the event handlers of the connection manager and wires Android broadcasts and Bluetooth
 * callbacks to them. The constructor builds the BLE, SAP, intent and auto-lock handlers, registers
 * broadcast receivers on the ConnectionManager and fetches the wake lock manager. Each receiver
 * wraps the intent in a Message and queues it on the matching handler. Discovery broadcasts use a
 * separate receiver that callers add and remove with registerDiscoveryReceiver and
 * unregisterDiscoveryReceiver, and terminate unregisters the receivers. Callers obtain the GATT,
 * scan and accessory callbacks through the getters.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.connectionmanager.wakelock.WakeLockManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;

public class EventHandler extends BaseEventHandler {

    private static String TAG = "EventHandler";
    private ConnectionManager mConnectionManager;
    private SamAccessoryManager.AccessoryEventListener mAccessoryEventCallbackListener;
    private BLEEventHandler mBleEventHandler;
    private IntentEventHandler mIntentEventHandler;
    private AutoLockEventHandler mAutoLockHandler;
    private DiscoveryBroadcastReceiver mDiscoveryBroadcastReceiver = null;
    private WakeLockManager mWakeLockManager;
    /**
     * Wake lock timeout used by both intent receivers; it keeps the CPU awake while the queued
     * message waits for IntentEventHandler.
     */
    private static final int PROCESS_INTENT_TIMER = 200;    // ms

    /**
     * A null intent is logged but still queued, so IntentEventHandler receives it as msg.obj and
     * must deal with null itself.
     */
    private BroadcastReceiver mConnectionEventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                DLog.d(TAG, "onReceive, intent msg : " + action);
            } else {
                DLog.w(TAG, "onReceive, intent is null");
            }
            mWakeLockManager.acquireWakeLock("COMMON", PROCESS_INTENT_TIMER);
            Message msg = Message.obtain();
            msg.obj = intent;
            mIntentEventHandler.sendMessage(msg);
        }
    };

    /**
     * Unlike the other receivers, this one drops null intents and takes no wake lock before
     * queuing.
     */
    private BroadcastReceiver mAutoUnlockBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                Message msg = Message.obtain();
                msg.obj = intent;

                mAutoLockHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Uses the same wake lock and queue path as the connection receiver, but it is a separate
     * object so discovery intents can be registered and unregistered on their own.
     */
    private class DiscoveryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                DLog.d(TAG, "onReceive, intent msg : " + action);
            } else {
                DLog.w(TAG, "onReceive, intent is null");
            }
            mWakeLockManager.acquireWakeLock("COMMON", PROCESS_INTENT_TIMER);
            Message msg = Message.obtain();
            msg.obj = intent;
            mIntentEventHandler.sendMessage(msg);
        }
    }


    public EventHandler(ConnectionManager manager, Looper looper){
        mConnectionManager = manager;
        mBleEventHandler = new BLEEventHandler();
        // The SAP handler gets the looper passed in, while the other handlers are created without
        // one.
        mAccessoryEventCallbackListener = new SAPEventHandler(mConnectionManager, looper);
        mIntentEventHandler = new IntentEventHandler();
        mAutoLockHandler = new AutoLockEventHandler();
        registerReceiver();
        mWakeLockManager = WakeLockManager.getInstance(mConnectionManager.getApplicationContext());
        BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());
    }

    public void terminate(){
        unregisterReceiver();
    }

    public SamAccessoryManager.AccessoryEventListener getAccessoryEventCallback() {
        return mAccessoryEventCallbackListener;
    }

    /**
     * The connection receiver is always registered. The auto-unlock receiver is registered only
     * when BLE is supported, the user is an admin and smart lock is not supported. It is
     * registered with a broadcast permission, so only senders holding that permission reach it.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = mIntentEventHandler.getIntentFilter();
        mConnectionManager.registerReceiver(mConnectionEventBroadcastReceiver, intentFilter);
        /** Auto lock is enabled only when smart lock is not supported */
        if (BluetoothUtil.isSupportBLEDevice() && CommonUtils.isAdminUser(mConnectionManager.getApplicationContext()) &&
                CommonUtils.isSmartLockSupport(mConnectionManager.getApplicationContext()) == false) {
            DLog.d(TAG, " kitkat or less Version OR china model. Enable auto lock feature !");
            IntentFilter filterLock = mAutoLockHandler.getIntentFilter();
            mConnectionManager.registerReceiver(mAutoUnlockBroadcastReceiver, filterLock, "com.sec.android.permission.SMART_UNLOCK", null);
        } else {
            DLog.d(TAG, "lollipop or more Version. Disable auto lock feature !");
        }
    }

    public void registerDiscoveryReceiver() {

        if (mIntentEventHandler == null || mConnectionManager == null) {
            DLog.w(TAG, "registerDiscoveryReceiver -  object was null!");
            return;
        }

        // Each call creates a new receiver and stores it in the field, which
        // unregisterDiscoveryReceiver later uses to remove it.
        mDiscoveryBroadcastReceiver = new DiscoveryBroadcastReceiver();

        IntentFilter intentFilter = mIntentEventHandler.getDiscoveryIntentFilter();
        mConnectionManager.registerReceiver(mDiscoveryBroadcastReceiver, intentFilter);
    }

    public void unregisterDiscoveryReceiver() {

        // Does nothing when no discovery receiver is stored, for example before
        // registerDiscoveryReceiver or after a successful unregister.
        if (mDiscoveryBroadcastReceiver == null) {
            DLog.w(TAG, "unregisterDiscoveryReceiver - mConnectionManager is null!");
            return;
        }
        try {
            mConnectionManager.unregisterReceiver(mDiscoveryBroadcastReceiver);
            // The field is cleared only when the unregister succeeds; if IllegalArgumentException
            // is thrown, the reference is kept.
            mDiscoveryBroadcastReceiver = null;
        } catch (IllegalArgumentException e) {
            DLog.w(TAG, "IllegalArgumentException : " + e);
        }
    }

    public BluetoothGattCallback getGattCallback() {

        if (mBleEventHandler == null) {
            DLog.w(TAG, "getGattCallback is null!");
            return null;
        }

        return mBleEventHandler.getGattCallback();
    }

    public GearScanCallback getScanCallback() {

        if (mBleEventHandler == null) {
            DLog.w(TAG, "ScanCallback is null!");
            return null;
        }

        return mBleEventHandler.getScanCallback();
    }

    private void unregisterReceiver() {
        if (mConnectionManager == null) {
            DLog.d(TAG, "mConnectionManager is null");
            return;
        }
        // A throw from the connection or auto-unlock unregister call does not skip the calls
        // after it. The finally block still clears all three fields.
        try {
            try {
                mConnectionManager.unregisterReceiver(mConnectionEventBroadcastReceiver);
            } catch(IllegalArgumentException e) {
                DLog.w(TAG, "IllegalArgumentException : " + e);
            }
            try {
                mConnectionManager.unregisterReceiver(mAutoUnlockBroadcastReceiver);
            } catch(IllegalArgumentException e) {
                DLog.w(TAG, "IllegalArgumentException : " + e);
            }
            mConnectionManager.unregisterReceiver(mDiscoveryBroadcastReceiver);
        } catch(IllegalArgumentException e) {
            DLog.w(TAG, "IllegalArgumentException : " + e);
        } finally {
            // After this runs, the connection and auto-unlock receivers are gone from this
            // instance for good; only the discovery receiver can be created again, through
            // registerDiscoveryReceiver.
            mConnectionEventBroadcastReceiver = null;
            mAutoUnlockBroadcastReceiver = null;
            mDiscoveryBroadcastReceiver = null;
        }
    }
}
