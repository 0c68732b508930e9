/*
 * Drives one watch connection or disconnection attempt through static state and handlers.
 * connectDevice asks the host manager to connect and may show a ConnectDialog. It then stores the
 * caller's handlers and device id, registers mCMListener and mConnectHandler with
 * HostManagerInterface, and arms a two-minute timeout. mConnectHandler ends the attempt on
 * success, timeout or cancel by messaging the caller, and finishConnect tears the attempt down.
 * disconnectDevice follows the same pattern with mDisconnectHandler, a ten-second timeout and
 * ConnectionManager's handler list; the remaining methods look up the Bluetooth adapter, the
 * device registry and a system setting.
 */
package com.samsung.android.gearoplugin.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.Set;

public class ConnectionUtil {

    /**
     * Milliseconds to wait after a user cancel before mConnectHandler forces handleCancel.
     */
    private static final int CANCEL_CONNECTION_TIMEOUT = 15000;
    /**
     * Connect timeout is 120000 ms (two minutes) and disconnect timeout is 10000 ms (ten seconds).
     */
    private static final long CONNECT_TIMEOUT_DELAY = 120000;
    private static final long DISCONNECT_TIMEOUT_DELAY = 10000;

    private static final int MSG_CONNECTION_TIMEOUT = 101;
    private static final int MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG = 102;
    /**
     * Public because ConnectDialog sends it to its cancel handler, which showConnectDialog sets to
     * mConnectHandler.
     */
    public static final int MSG_USER_CANCEL_DIALOG_FROM_USER = 103;

    private static String TAG = ConnectionUtil.class.getSimpleName();
    /**
     * One-shot: connectDevice resets it to true after every call, so setShowDialogFlag(false)
     * suppresses the dialog for the next connectDevice call only.
     */
    private static boolean mShowDialog = true;
    /**
     * Shared by every attempt; each connectDevice that gets past the busy check overwrites the
     * context, handlers and device id, so only the latest caller receives results.
     */
    private static ConnectDialog connectDialog = null;
    private static Context mContext = null;
    private static Handler mConnCallbackHandler = null;
    private static Handler mDisconnCallbackHandler = null;
    private static Handler mCancelHandler = null;
    private static String mDeviceID;

    /**
     * Message 1 is the timeout posted by disconnectDevice, and message 3 is logged as the device
     * being disconnected. The caller's handler receives result 1 for a timeout and 0 for a
     * disconnect.
     */
    private static Handler mDisconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "CM::disconnection time out 10sec");
                    try {
                        if (SharedCommonUtils.DEBUGGABLE()) {
                            Toast.makeText(mContext, "disconnection time out",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    finishDisconnect(1);
                    break;
                case 3:
                    Log.d(TAG, "CMListener:: Device is disconnected ");
                    // Dropping the pending timeout keeps a second result from reaching the caller.
                    removeMessages(1);
                    finishDisconnect(0);
                    break;
            }
        }

        // Unregisters from ConnectionManager so later events are not handled, then forwards the
        // result as the message code.
        void finishDisconnect(int result) {
            ConnectionManager.getInstance().removeCMHandler(this);
            if (mDisconnCallbackHandler != null) {
                mDisconnCallbackHandler.sendEmptyMessage(result);
            }
        }
    };

    /**
     * Receives host manager events as the connect setup listener, the user-cancel code from
     * ConnectDialog, and its own delayed timeout and cancel messages.
     */
    private static Handler mConnectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Log.v(TAG, "UHM::mConnectHandler msg.what = " + msg.what);
            switch (msg.what) {
                case MSG_CONNECTION_TIMEOUT:
                    HostManagerInterface.getInstance().logging(TAG, "CM::MSG_CONNECTION_TIMEOUT120 sec");
                    handleTimeout();
                    break;
                // Logged as the ready-for-restore response; only this code counts as a successful
                // connection.
                case 4006:
                    HostManagerInterface.getInstance().logging(TAG, "CM:JSON_MESSAGE_RESPONSE_READY_FOR_RESTORE_FROM_WEARABLE");
                    handleSuccess();
                    break;
                // Logged as the finish-setup-wizard message; it is ignored because success waits
                // for the ready-for-restore code.
                case 4005:
                    Log.v(TAG, "CM:JSON_MESSAGE_FINISH_SETUP_WIZARD_FROM_WEARABLE");
                    Log.v(TAG, "CM:we should get readyforrestore msg when connected. ignore!!");
                    break;
                case MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG:
                    Log.v(TAG, "CM::MSG_DISCONNECT_WITHOUT_CANCELDIALOG");
                    handleCancel();
                    break;
                case MSG_USER_CANCEL_DIALOG_FROM_USER:
                    HostManagerInterface.getInstance().logging(TAG, "CM::MSG_USER_CANCEL_DIALOG_FROM_USER");
                    handleCancelFromUser();
                    break;
                default:
                    break;
            }
        }

        // Clears both listeners registered by connectDevice and dismisses the dialog; the finally
        // block clears connectDialog even if dismiss throws. The pending timeout is removed so a
        // finished attempt cannot later report -1.
        private void finishConnect() {
            Log.i(TAG, "finishConnect()");
            HostManagerInterface.getInstance().setConnectSetupListener(null);
            HostManagerInterface.getInstance().setCMBondStateChangedSetupListener2(null);
            try {
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connectDialog = null;
            }

            if (mConnectHandler != null)
            {
                mConnectHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            }
            else
            {
                Log.i(TAG, "mConnectHandler is null!! return error case");
            }

        }

        // Reports 1 to the connect handler and 2 to the cancel handler before tearing down.
        private void handleSuccess() {
            Log.i(TAG, "handleSuccess()");

            // report the successful connection
            if (mConnCallbackHandler != null) {
                mConnCallbackHandler.sendEmptyMessage(1);
            }

            if (mCancelHandler != null) {
                mCancelHandler.sendEmptyMessage(2);
            }

            finishConnect();
        }


        // Sends code 2 to manageConnectionInfo, the same code disconnectDevice uses, and waits up
        // to 15 s. If mCMListener sees the disconnect first, cancelConnectDevice replaces the
        // delayed message with an immediate one. For example, a disconnect event 3 s after the tap
        // ends the attempt at 3 s, not at 15 s.
        private void handleCancelFromUser() {
            Log.i(TAG, "handleCancelFromUser()");
            HostManagerInterface.getInstance().manageConnectionInfo(mDeviceID, 2);
            mConnectHandler.sendEmptyMessageDelayed(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG, CANCEL_CONNECTION_TIMEOUT);
        }

        // Reports 0 to the connect handler, then tears down.
        private void handleCancel() {
            Log.i(TAG, "handleCancel()");
            if (mConnCallbackHandler != null) {
                mConnCallbackHandler.sendEmptyMessage(0);
            }
            finishConnect();
        }

        // The toast appears only in debuggable builds; a toast failure is logged and does not stop
        // the timeout handling.
        private void handleTimeout() {
            Log.i(TAG, "handleTimeout()");
            try {
                if (SharedCommonUtils.DEBUGGABLE()) {
                    Toast.makeText(mContext, "connection time out",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

            // Without a stored device id, it returns before any callback or teardown.
            if (mDeviceID == null)
            {
                return;
            }

            HostManagerInterface.getInstance()
                    .manageConnectionInfo(mDeviceID, 2);

            // call time out callback
            mConnCallbackHandler.sendEmptyMessage(-1);

            finishConnect();
        }
    };

    /**
     * Handles only message 100, whose bundle carries BTAddress, type and state, and only for the
     * device of the current attempt. State 1 is just logged. State 3 or 4 cancels the attempt for
     * type 6, and for type 5 only when Bluetooth is off.
     */
    private static final Handler mCMListener =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int type = -1;

                    switch (msg.what) {
                        case 100:
                            String bt_address =
                                    msg.getData().getString("BTAddress");
                            type = msg.getData().getInt("type");
                            int state = msg.getData().getInt("state");

                            HostManagerInterface.getInstance().logging(TAG,
                                    "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " +
                                    bt_address + "type = " + type + " state = " + state);
                            HostManagerInterface.getInstance().logging(TAG, "CMListener:: mDeviceID : " + mDeviceID);
                            // An empty mDeviceID means no attempt has been recorded, so no event
                            // can match.
                            if (!TextUtils.isEmpty(mDeviceID) && TextUtils.equals(mDeviceID, bt_address)) {
                                if (state == 1) {
                                    switch (type) {
                                        case 6:
                                        case 0:
                                            Log.d(TAG, "CM::Listener:: Device is connected ");
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (state == 3 || state == 4) {
                                    switch (type) {
                                        case 6:
                                            Log.d(TAG, "CM::Listener:: Device is disconnected ");
                                            cancelConnectDevice();
                                            break;
                                        case 5:
                                            if (!HostManagerUtils.isBluetoothEnable()) {
                                                cancelConnectDevice();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;

                    }
                }

            };

    /**
     * Clears both pending timers and posts an immediate MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG, so
     * handleCancel reports 0 and runs finishConnect. The dialog is dismissed here already, before
     * that message is handled.
     */
    public static void cancelConnectDevice() {
        HostManagerInterface.getInstance().logging(TAG, "cancelConnectDevice()");
        if (mConnectHandler != null) {
            Log.v(TAG, "cancelConnectDevice, mConnectHandler = " + mConnectHandler);
            mConnectHandler.removeMessages(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG);
            mConnectHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            mConnectHandler.sendEmptyMessage(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG);
        }
        try {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectDialog = null;
        }
    }

    /**
     * Clears timers left by an earlier attempt and returns 1 only when the host manager reports
     * the device as already connected, marking ConnectionManager connected. Any other nonzero code
     * is only logged and becomes 0.
     */
    private static int requestConnectionToCM(Context context, String deviceID) {
        HostManagerInterface.getInstance().logging(TAG, "CM::connectDevice was called");
        int ret = HostManagerInterface.getInstance()
                .manageConnectionInfo(deviceID, 6);
        if (mConnectHandler != null) {
            Log.v(TAG, "CM::connectDevice remove all callback before new connect");
            mConnectHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            mConnectHandler.removeMessages(MSG_DISCONNECT_WITHOUT_CANCEL_DIALOG);
        }

        if (ret == 1) {
            Log.v(TAG, "CM::manageConnectionInfo(" + deviceID + ")) = ALREADY CONNECTED");
            ConnectionManager.getInstance().setConnectionStatus(true);
            return ret;
        } else if (ret != 0) {
            Log.v(TAG, "CM::manageConnectionInfo(" + deviceID + ")) = connection FAIL by " + ret);

        }

        return 0;
    }

    /**
     * Returns -1 when a dialog is already on screen; otherwise takes the names from the registry
     * entry, or from SharedCommonUtils when none is registered. It passes mConnectHandler so the
     * cancel button reaches handleCancelFromUser.
     */
    private static int showConnectDialog(Context context, String deviceID) {

        if (connectDialog != null) {
            if (connectDialog.isShowing()) {
                Log.d(TAG, "return CM::Constant.CONNECT_RESULT_FAIL");
                return -1;
            }
        }

        DeviceRegistryData deviceRegistryData = getDeviceRegistryDataByDeviceId(deviceID, context);

        String gearName = null;
        String gearAliasName = null;
        if (deviceRegistryData == null) {
            gearName = SharedCommonUtils.getOriginalBTName(deviceID);
            gearAliasName = SharedCommonUtils.getAliasName(deviceID);
        } else {
            gearName = deviceRegistryData.deviceFixedName;
            gearAliasName = deviceRegistryData.deviceName;
        }
        connectDialog = new ConnectDialog(context, gearName, gearAliasName, deviceID, mConnectHandler);
        connectDialog.createDialog();
        connectDialog.show();
        return 0;
    }

    public static boolean getShowDialogFlag() {
        return mShowDialog;
    }

    public static void setShowDialogFlag(boolean showDialog) {
        mShowDialog = showDialog;
    }

    public static int connectDevice(String deviceId, Handler connectHandler, Context context, Handler cancelHandler) {
        Log.d(TAG, "CM::connectDevice() try to connectDevice");
        int connectionResult = requestConnectionToCM(context, deviceId);
        // The dialog's 0 replaces the request result. For example, already connected (1) with the
        // dialog shown becomes 0, so a timeout is armed and the attempt waits for the
        // ready-for-restore code.
        if (mShowDialog) {
            connectionResult = showConnectDialog(context, deviceId);
        }
        // Reset before the early return as well, so even a busy call re-enables the dialog.
        mShowDialog = true;
        // On -1 the stored handlers, device id and listeners of the attempt in progress are left
        // in place.
        if (connectionResult == -1) {
            return connectionResult;
        }

        mContext = context;
        mConnCallbackHandler = connectHandler;
        mCancelHandler = cancelHandler;

        mDeviceID = deviceId;

        // Listeners are registered even for an already-connected result, and finishConnect clears
        // them when the attempt ends.
        HostManagerInterface manager = HostManagerInterface.getInstance();
        if (manager != null) {
            manager.setCMBondStateChangedSetupListener2(mCMListener);
            manager.setConnectSetupListener(mConnectHandler);
        }

        // Only a 0 result arms the two-minute timeout; 1 returns with no timer.
        if (connectionResult == 0) {
            mConnectHandler.sendEmptyMessageDelayed(MSG_CONNECTION_TIMEOUT, CONNECT_TIMEOUT_DELAY);
        }

        Log.d(TAG, "return CM::Constant.CONNECT_RESULT_SUCCESS");
        return connectionResult;
    }

    /**
     * Sends code 2 and arms a ten-second timeout as message 1. The handler is added to
     * ConnectionManager so it can receive events besides its own timeout, and finishDisconnect
     * removes it again.
     */
    public static void disconnectDevice(String deviceID, Handler disconnectHandler, Context context) {
        HostManagerInterface.getInstance().logging(TAG, "CM::disconnectDevice was called");
        HostManagerInterface.getInstance()
                .manageConnectionInfo(deviceID, 2);

        mContext = context;
        mDisconnCallbackHandler = disconnectHandler;

        mDisconnectHandler.sendEmptyMessageDelayed(1, DISCONNECT_TIMEOUT_DELAY);
        ConnectionManager.getInstance().addCMHandler(mDisconnectHandler);
    }

    /**
     *
     * @return boolean , true : a Bluetooth adapter exists, false : none
     */
    public static boolean isBTEnabled() {

        // Only checks that an adapter exists, so an adapter that is switched off still yields
        // true.
        BluetoothAdapter  mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "BTAdapter = " + mAdapter);
        if (mAdapter == null) {

            return false;
        } else {
            return true;
        }
    }
    /**
     *
     * @return boolean , true : paired or Bluetooth is off, false : not yet
     *
     */
    public static boolean isPaired(String deviceID) {
        final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "BTAdapter = " + mAdapter);
        if (mAdapter == null) {

            return false;
        }

        // The bonded list is not read while the adapter is off.
        if (!mAdapter.isEnabled()) {
            return true;
        }

        Log.d(TAG, "isPaired(), deviceID = " + deviceID);

        Set<BluetoothDevice> pairedDevices = null;
        try {
            // A failure here is logged and leaves pairedDevices null, which yields false.
            pairedDevices = mAdapter.getBondedDevices();
        } catch (Exception e) {
            Log.w(TAG, "isPaired: problem occurs while calling getBondedDevices, " + e.getMessage());
            e.printStackTrace();
        }

        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.d(TAG, "isPaired(), founded deviceID = " + device.getAddress());
                // Addresses are compared as exact, case-sensitive strings.
                if (device.getAddress().equals(deviceID)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     *
     * @return String , alias name of the bonded device, or "No Name"
     *
     */
    public static String getDeviceAliasName(String deviceID) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "getDeviceAliasName()::deviceId = " + deviceID);
        Log.d(TAG, "BTAdapter = " + mAdapter);
        // The alias comes from BluetoothDeviceFactory for the first bonded device whose address
        // equals deviceID exactly.
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.d(TAG, "isPaired(), founded deviceID = " + device.getAddress());
                if (device.getAddress().equals(deviceID)) {
                    Log.d(TAG, "isPaired(), founded deviceAliasName = " + BluetoothDeviceFactory.get().getAliasName(device));
                    return BluetoothDeviceFactory.get().getAliasName(device);
                }
            }
        }

        return "No Name";
    }

    public static String getDeviceNameByDeviceId(String deviceId, Context context) {
        // Returns the registry's deviceName, which showConnectDialog treats as the alias, or null
        // when the device is not registered.
        DeviceRegistryData registryData = getDeviceRegistryDataByDeviceId(deviceId, context);
        if (registryData != null) {
            Log.i(TAG, "getDeviceNameByDeviceId(" + deviceId + ") " + "return " + registryData.deviceName);
            return registryData.deviceName;
        } else {
            return null;
        }
    }

    /**
     * @param deviceId
     * @param context
     * @return DeviceRegistryData, or null if none is registered
     */
    public static DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId, Context context) {
        Log.d(TAG, "getDeviceRegistryDataByDeviceId Id : " + deviceId);
        // When several rows match, only the first one is used.
        ArrayList<DeviceRegistryData> arrayGearInfo =
                (ArrayList<DeviceRegistryData>) new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context);
        if (arrayGearInfo.size() == 0) {
            Log.e(TAG, "getDeviceRegistryDataByDeviceId has 0 value");
            return null;
        } else {
            return arrayGearInfo.get(0);
        }
    }

    /**
     * @param deviceId
     * @param name
     * @param context
     */
    public static int updateDeviceName(final String deviceId, final String name, Context context) {

        DeviceRegistryData deviceRegistryData = getDeviceRegistryDataByDeviceId(deviceId, context);
        int updatedRowCount = 0;

        // Writes only when an entry exists and the name differs (TextUtils.equals accepts nulls),
        // so an unchanged name or an unknown device returns 0.
        if (deviceRegistryData != null && !TextUtils.equals(deviceRegistryData.deviceName, name)) {
            Log.d(TAG, "rename DeviceName from " + deviceRegistryData.deviceName + " to " + name);
            updatedRowCount = new RegistryDbManagerWithProvider().updateDeviceNameRegistryData(deviceId, name, context);
            Log.d(TAG, "renamed [" + updatedRowCount + "] entry");
        }
        return updatedRowCount;
    }

    public static String getConnectedWearable(Context context) {
        String deviceId = null;
        try {
            // Non-Samsung devices on API 23 or later read from the host manager's own Settings
            // provider, and others read the platform Settings.System; any exception leaves the
            // result null.
            if (!SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= 23) {
                deviceId = Settings.System.getString(context, "connected_wearable");
            } else {
                deviceId = android.provider.Settings.System.getString(context
                        .getContentResolver(),
                        "connected_wearable");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("CrossConnection", "getConnectedWearable : " + deviceId);
        return deviceId;
    }

    /**
     * The connect dialog of the attempt in progress, or null when none is showing.
     */
    public static ConnectDialog getConnectDialog() {
        return connectDialog;
    }

    /**
     * Dismisses only the dialog and leaves timers and listeners running, so the attempt can still
     * report success, timeout or cancel.
     */
    public static void dismissConnectDialog() {
        try {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectDialog = null;
        }
    }
}
