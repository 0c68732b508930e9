/*
 * Shared base for connection recovery handlers. Per-address auto-connect data lives in the
 * WearableState singleton, which is read through getDeviceSet and written back through
 * updateDataSet. Connect and disconnect requests are packed into a Bundle (device item plus
 * service type) and passed to ConnectionManager.requestCommand. A per-address SCS retry delay
 * backs off exponentially in mSCSDelay. Subclasses supply sendCommandMessage and close.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.HashMap;

abstract public class RecoveryHandler {

    abstract public void sendCommandMessage(BluetoothDevice device, Bundle bundle);
    abstract public void close();

    protected static final int GATT_SUCCESS                        = 0;
    protected static final int AUTH_FAIL                           = 0x05;
    protected static final int CONNECTION_ACCEPT_TIME_OUT_EXCEEDED = 0x10;
    protected static final int REMOTE_USER_DISCONNECTION           = 0x13;
    protected static final int LOCAL_USER_DISCONNECTION            = 0x16;
    protected static final int CONN_FAILED_TO_BE_EASTABLISHED      = 0x3e; // 62
    protected static final int USER_REMOVED_BOND                   = 0x44; // 68

    private static final String TAG = "RecoveryHandler";

    /**
     * Link type values that tell LE links apart from BR/EDR links.
     */
    protected static final int LE_LINK_TYPE = 0x02;
    protected static final int BREDR_LINK_TYPE = 0x01;

    protected ConnectionManager mConnectionManager = null;
    protected Looper mCmLooper = null;
    protected Context mContext = null;
    /**
     * Maps an address to its current SCS retry delay. A missing key counts as a delay of 0,
     * meaning no backoff has started yet.
     */
    protected HashMap<String, Integer> mSCSDelay = null;
    protected GSIMManager mGSIMManager = null;
    protected WearableState mWearableState = null;
    protected BluetoothAdapter mBluetoothAdapter;

    /**
     * Sets only mWearableState, using the application context. The other fields keep their
     * declared starting values.
     */
    RecoveryHandler(ConnectionManager cm) {
        mWearableState = WearableState.getInstance(cm.getApplicationContext());
        DLog.d(TAG, "initialize");
    }

    /**
     * A null address returns null without querying WearableState, so callers must handle null.
     */
    protected AutoConnectSet getDeviceSet(String address) {
        if (address == null) {
            return null;
        }

        return mWearableState.getACDeviceSet(address);
    }

    /**
     * A null address is logged and then ignored, so no device set is stored under a null key.
     */
    protected void updateDataSet(String address, AutoConnectSet aSet) {
        DLog.d(TAG, "updateDataSet : Address is " + address);
        if (address == null) {
            return;
        }

        mWearableState.updateACdeviceSet(address, aSet);
    }

    /**
     * Returns false when no set is stored for the address. btDevice must be non-null because
     * getAddress is called on it first.
     */
    public boolean isAutoConnectionRunning(final BluetoothDevice btDevice) {
        boolean runAC = false;
        AutoConnectSet aSet = getDeviceSet(btDevice.getAddress());
        if (aSet == null) {
            DLog.w(TAG, "isAutoConnectionRunning : deviceSet is null");
            return runAC;
        }

        runAC = aSet.getAutoConnectionFlag();
        return runAC;
    }

    /**
     * The Bundle carries the converted device and the SCS service type name. A null device is
     * logged and no command is sent.
     */
    protected void connectScs(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG,  "device is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(btDevice));
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
        DLog.d(TAG, "connection with SCS");

        // connect command
        mConnectionManager.requestCommand(21, bundle);
    }

    /**
     * Removing the entry makes getSCSdelay return 0, so the next increaseSCSdelay starts again at
     * 15.
     */
    protected void initSCSdelay(String address) {
        mSCSDelay.remove(address);
    }

    /**
     * The first call stores 15, and each later call doubles the value. For example, 960 doubles to
     * 1920, is clamped to 1200, and stays at 1200 on further calls.
     */
    protected void increaseSCSdelay(String address) {
        int delay = getSCSdelay(address);
        if (delay == 0) {
            delay = 15;
        } else {
            delay = delay * 2;
            if (delay >= 1200) {
                delay = 1200;
            }
        }
        // 15 -> 30 -> 60 -> 120 -> 240 -> 480 -> 960 -> 1200 (the maximum value)
        mSCSDelay.put(address, delay);
    }

    protected int getSCSdelay(String address) {
        // The containsKey check avoids unboxing a null Integer for an unknown address.
        if (mSCSDelay.containsKey(address)) {
            return mSCSDelay.get(address).intValue();
        } else {
            return 0;
        }
    }

    /**
     * True when WearableState holds any nonzero SPP recovery try count for the address.
     */
    public boolean isSppRetryRecoveried(String address) {
        boolean isSppRetry = false;
        int pSppCount = mWearableState.getSppRecoveryTryCnt(address);
        if (pSppCount != 0) {
            isSppRetry = true;
        }
        return isSppRetry;
    }

    /**
     * True when WearableState holds any nonzero SCS recovery try count for the address.
     */
    public boolean isScsRetryRecoveried(String address) {
        boolean isScsRetry = false;
        int pScsCount = mWearableState.getScsRecoveryTryCnt(address);
        if (pScsCount != 0) {
            isScsRetry = true;
        }
        return isScsRetry;
    }

    /**
     * Same shape as connectScs, but uses the ALL service type so every profile is targeted.
     */
    protected void disconnectAllProfile(BluetoothDevice btDevice) {
        if (btDevice == null) {
            DLog.w(TAG,  "disconnectAllProfile device is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(btDevice));
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
        DLog.d(TAG, "request disconnect ALL profile");

        // disconnect-all-profile command
        mConnectionManager.requestCommand(36, bundle);
    }

    protected void removeAutoFlag(BluetoothDevice btDevice) {
        // Bonded devices keep their auto-connect data. Only an unbonded, non-null device loses its
        // auto-connect address.
        if (btDevice == null || mWearableState.isBonded(btDevice)) {
            return;
        }

        DLog.v(TAG, "removeAutoFlag");
        mConnectionManager.getConnectionController().removeACAddress(btDevice.getAddress());

        // The stored profile version is removed only when the shared device check passes. A failed
        // removal is simply not logged.
        if (SharedCommonUtils.isSamsungDevice()) {
            boolean isPVRmSuccess = mWearableState.removeWearableProfileVersion(btDevice.getAddress());
            if (isPVRmSuccess) {
                DLog.d(TAG, "SUCCESS: removeWearableProfileVersion");
            }
        }
    }

    /**
     * Static accessor that exposes the protected REMOTE_USER_DISCONNECTION code (0x13) to other
     * classes.
     */
    public static int getRemoteDisconnectReasonCode() {
        return REMOTE_USER_DISCONNECTION;
    }

}
