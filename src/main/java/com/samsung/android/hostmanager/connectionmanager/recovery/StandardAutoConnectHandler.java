package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * Auto-connect handler for phones that can't scan for the watch over LE (no LE, or no LE scan
 * filter for a watch with a separate LE address): after a BR/EDR link loss or when Bluetooth
 * comes on, it asks the connection manager to connect all profiles of the bonded watch
 * (CMD_CONNECTALL) and keeps the auto-connection flag up until SPP is connected.
 */
public class StandardAutoConnectHandler extends RecoveryHandler {

    private static final String TAG = "StandardAutoConnectHandler";
    private static StandardAutoConnectHandler pInstance = null;
    private static final Object mLocker = new Object();

    public static StandardAutoConnectHandler getInstance(ConnectionManager cm, Looper cmLooper) {
        if (cm == null) {
            DLog.w(TAG, "StandardAutoConnectHandler - Sorry! ConnectionManager instance is null");
            return null;
        }
        if (pInstance == null) {
            synchronized (mLocker) {
                if (pInstance == null) {
                    pInstance = new StandardAutoConnectHandler(cm, cmLooper);
                }
            }
        }
        return pInstance;
    }

    private StandardAutoConnectHandler(ConnectionManager cm, Looper cmLooper) {
        super(cm);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectionManager = cm;
        mCmLooper = cmLooper;
        mContext = cm.getApplicationContext();
    }

    @Override
    public void sendCommandMessage(BluetoothDevice device, Bundle data) {
        String step = data.getString("AUTO_CONNECTION_STRING_STEP");
        DLog.d(TAG, "sendCommandMessage : " + step);
        if ("ACTION_ACL_DISCONNECTED".equals(step)) {
            int reason = data.getInt(BluetoothDeviceFactory.get().getExtraDisconnectionReason());
            int linkType = data.getInt(BluetoothDeviceFactory.get().getExtraLinkType());
            // link loss (8) or remote disconnection (19) of the BR/EDR link
            if (linkType != LE_LINK_TYPE && (8 == reason || REMOTE_USER_DISCONNECTION == reason)) {
                startAutoConnection(device);
            }
        } else if ("ACTION_STATE_CHANGED".equals(step)) {
            if (BluetoothAdapter.STATE_ON == data.getInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE")) {
                startAutoConnection(device);
            }
        } else if ("HFP_CONNECTION_FAIL".equals(step) || "RESTART_AUTO_CONNECT".equals(step)) {
            startAutoConnection(device);
        } else if ("STOP_AUTO_CONNECTION".equals(step)) {
            setAutoConnectionFlag(device, false);
            removeAutoFlag(device);
        } else {
            DLog.d(TAG, "sendCommandMessage : not handled by the standard handler");
        }
    }

    private void startAutoConnection(BluetoothDevice device) {
        if (device == null || device.getBondState() != BluetoothDevice.BOND_BONDED) {
            DLog.w(TAG, "startAutoConnection - no bonded device " + device);
            return;
        }
        if (!setAutoConnectionFlag(device, true)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
        DLog.d(TAG, "startAutoConnection - connect all for " + device.getAddress());
        mConnectionManager.requestCommand(25, bundle);
    }

    private boolean setAutoConnectionFlag(BluetoothDevice device, boolean on) {
        AutoConnectSet deviceSet = device == null ? null : getDeviceSet(device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "setAutoConnectionFlag : deviceSet is null");
            return false;
        }
        deviceSet.setAutoConnectionFlag(on);
        updateDataSet(device.getAddress(), deviceSet);
        return true;
    }

    @Override
    public void close() {
        pInstance = null;
    }
}
