/*
 * Reacts to Bluetooth events during auto-connection recovery by asking the ConnectionManager to
 * connect the SCS service for a device. sendCommandMessage reads a step string from the bundle and
 * routes ACL disconnections to checkLowLevelDisconnection and adapter state changes to
 * processBluetoothStateChange; the other known steps only log. Both paths end in the same check:
 * the wearable state must hold the SCS preference for the address and the SCS service must be
 * neither connected nor connecting. Only then does connectSCS send command 21 with the device
 * bundle. One shared instance is kept until close clears it.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

public class PrevAutoConnectHandler extends RecoveryHandler {

    private static final String TAG = "PrevAutoConnectHandler";
    /**
     * Shared instance, created lazily by getInstance and set back to null by close.
     */
    private static PrevAutoConnectHandler pInstance = null;
    private static Object mLocker = new Object();

    /**
     * Returns null when cm is null, without creating anything. Otherwise double-checked locking on
     * mLocker makes concurrent first calls build a single instance. Later calls return that
     * instance even if they pass a different cm, because cm is used only at construction.
     */
    public static PrevAutoConnectHandler getInstance(ConnectionManager cm) {
        PrevAutoConnectHandler rHandler = null;
        if (cm == null) {
            DLog.w_service(TAG, "PrevAutoConnectHandler - Sorry! ConnectionManager instance is null!!");
        } else {
            if (pInstance == null) {
                synchronized (mLocker) {
                    if (pInstance == null) {
                        pInstance = new PrevAutoConnectHandler(cm);
                    }
                }
            }
            rHandler = pInstance;
        }
        return rHandler;
    }

    /**
     * Fills the adapter, manager and context fields declared outside this class; a missing adapter
     * is only logged, and this class never reads mBluetoothAdapter afterwards.
     */
    private PrevAutoConnectHandler(ConnectionManager cm) {
        super(cm);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectionManager = cm;
        mContext = cm.getApplicationContext();
        if(mBluetoothAdapter == null) {
            DLog.w_service(TAG, "Sorry! Bluetooth is not supported in this device");
        }
    }

    /**
     * Only a BR/EDR loss on a tracked, connected, bonded device can lead to an SCS connect.
     * Example: linkType 1, reason 19, set found, address connected, bonded, preference true and
     * SCS idle gives connectSCS; the same with reason 22 only logs the unsuitable-reason warning,
     * and linkType 2 stops after the LE log.
     */
    private void checkLowLevelDisconnection(BluetoothDevice devices, int reason, int linkType) {
        if (devices == null) {
            DLog.w_service(TAG, "Device is NULL");
        } else {
            DLog.d_service(TAG, "ACTION_ACL_DISCONNECTED, reason is "
                    + reason + " linktype is " + linkType);
            // link type 2: LE
            if (2 == linkType) {
                DLog.w_service(TAG, "nothing to do with LE");
            } else {
                // A null set stops the flow before the link type and reason are examined.
                AutoConnectSet targetDeviceSet = getDeviceSet(devices.getAddress());
                if(targetDeviceSet == null) {
                    DLog.w_service(TAG, "checkLowLevelDisconnection : deviceSet is null");
                } else if (1 == linkType
                        && (8 == reason
                        || 19 == reason)) {
                    // Start Previous logic when Link loss happen with BR/EDR Link
                    if (devices != null && mConnectionManager.getWearableState().isConnectedDeviceAddr(devices.getAddress())) {
                        DLog.d_service(TAG, "BR/EDR link loss, start prev Autoconnection Handler with device = " + devices);
                        // A device that is not bonded falls through with no log and no connect.
                        if (devices.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (true == mConnectionManager.getWearableState().isScsPreference(devices.getAddress())) {
                                DLog.d_service(TAG, "SCS preference is true. try to Connect SCS for device  " + devices.getAddress());
                                // Skips the request while SCS is already connected or connecting,
                                // so a repeated event does not send a second request for that
                                // device.
                                if(!isEnableSCSServiceState(devices)) {
                                    connectSCS(devices);
                                } else {
                                    DLog.d_service(TAG, "SCS is in enabling state already.   " + devices.getAddress());
                                }
                            } else {
                                DLog.d_service(TAG, "SCS preference is false. Dont Connect SCS for device  " + devices.getAddress());
                            }
                        }
                    } else {
                        DLog.w_service(TAG, "device address is not available " + devices);
                    }
                } else {
                    DLog.w_service(TAG, "Auto Connection is not working as suitable ACL_DISCONNECT reason");
                }
            }
        }
    }

    /**
     * On STATE_OFF with a device, goes straight to the SCS preference check; unlike the ACL path,
     * there is no link type, bond or connected-address check. STATE_ON and every other state do
     * nothing.
     */
    private void processBluetoothStateChange(BluetoothDevice device, int state) {
        if (BluetoothAdapter.STATE_OFF == state) {
            DLog.d_service(TAG, "this BT STATE_OFF is not the Routine by BT recovery logic");
            if (device != null) {
                DLog.v_service(TAG, "go to the SCS connection logic");
                if (true == mConnectionManager.getWearableState().isScsPreference(device.getAddress())) {
                    DLog.d_service(TAG, "SCS preference is true. try to Connect SCS for device  " + device.getAddress());
                    if(!isEnableSCSServiceState(device)) {
                        connectSCS(device);
                    } else {
                        DLog.d_service(TAG, "SCS is in enabling state already.   " + device.getAddress());
                    }
                } else {
                    DLog.d_service(TAG, "SCS preference is false. Dont Connect SCS for device  " + device.getAddress());
                }
            }
        } else if (BluetoothAdapter.STATE_ON == state) {
            DLog.d_service(TAG, "change BlueTooth State(STATE-ON), nothing to do ");
            // do nothing
        }
    }

    private void connectSCS(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "connect SCS device is null");
        } else {
            // The outer bundle carries the converted device under
            // BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE and the service type as the enum name, here
            // "SCS".
            Bundle bundle = new Bundle();
            Bundle extra = DeviceConverter.convertToItemBundle(device);
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", extra);
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
            DLog.d_service(TAG, "connection with SCS");
            mConnectionManager.requestCommand(21, bundle);
        }
    }

    private boolean isEnableSCSServiceState(BluetoothDevice devices) {
        boolean res = false;
        Event.ServiceState serviceState = mConnectionManager.getWearableState().getServiceState(devices, Event.ServiceType.SCS);

        // Both CONNECTED and CONNECTING count as in progress; any other state returns false and
        // lets a connect go ahead.
        if (serviceState.equals(Event.ServiceState.CONNECTED) || serviceState.equals(Event.ServiceState.CONNECTING)) {
            DLog.d_service(TAG, "SCS Service State is " + serviceState);
            res = true;
        }
        return res;
    }

    @Override
    public void sendCommandMessage(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "enter sendCommandMessage working method");
        // Bundle.getString returns null for a missing key, and step.equals would then throw, so
        // callers must set AUTO_CONNECTION_STRING_STEP.
        String step = data.getString("AUTO_CONNECTION_STRING_STEP");
        if(step.equals("ACTION_ACL_DISCONNECTED")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : ACTION_ACL_DISCONNECTED");
            // The keys come from BluetoothDeviceFactory, so callers must store reason and link
            // type under those same keys; a missing key reads as 0, which passes neither the LE
            // test nor the BR/EDR test.
            int reason = data.getInt(BluetoothDeviceFactory.get().getExtraDisconnectionReason());
            int linktype = data.getInt(BluetoothDeviceFactory.get().getExtraLinkType());
            checkLowLevelDisconnection(device, reason, linktype);
        } else if (step.equals("ACTION_STATE_CHANGED")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : ACTION_STATE_CHANGED");
            int state = data.getInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE");
            processBluetoothStateChange(device, state);
        } else if (step.equals("REQUEST_RECOVERY")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : REQUEST_RECOVERY");
            DLog.v_service(TAG, "sendCommandMessage: recovery is finish");
        } else if (step.equals("HFP_CONNECTION_FAIL")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : HFP connection fail (connecting -> disconnected");
            DLog.v_service(TAG, "sendCommandMessage: recovery is finish");
        } else if (step.equals("STOP_AUTO_CONNECTION")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : STOP_AUTO_CONNECTION");
        } else if (step.equals("RESTART_AUTO_CONNECT")) {
            DLog.d_service(TAG, "sendCommandMessage: CMD_AUTO_CONNECT : RESTART_AUTO_CONNECT");
        } else {
            DLog.d_service(TAG, "sendCommandMessage: AutoConnection is not working..this state is not Support");
        }
    }

    @Override
    public void close() {
        // Only clears the shared reference, so the next getInstance builds a fresh handler;
        // nothing else is released here.
        pInstance = null;
    }
}
