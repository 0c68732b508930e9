/*
 * Reacts to accessory-framework disconnect and error reports for a Bluetooth device by scheduling
 * SPP or SCS reconnection attempts, and resets retry state on request. sendCommandMessage turns
 * the step string in the extras into a step number and dispatches; errors go through
 * processSAPError, which ignores the code, drops the bonded record, publishes an incompatibility
 * event, or calls requestRecovery. requestRecovery compares the per-service retry count in
 * mWearableState with its limit and either posts a retry to the looper-bound RetryHandler or
 * escalates. Posted retries come back through retrySppConnect and retryScsConnect on that looper,
 * and GSIMManager is kept in step with the SPP counter.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.util.Contant2Msg;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.HashMap;

public class ReConnectHandler extends RecoveryHandler {
    private static final String TAG = "ReConnectHandler";
    private static final int MSG_SPP_RETRY_CONNECT = 0;
    private static final int MSG_SCS_RETRY_CONNECT = 1;
    /**
     * The connection manager and looper from the first successful getInstance call are kept for
     * the lifetime of this instance.
     */
    private static ReConnectHandler pInstance = null;
    private RetryHandler mRetryHandler;

    private ReConnectHandler(ConnectionManager connectionManager, Looper looper) {
        super(connectionManager);
        // These fields come from RecoveryHandler and are set after the super call; mGSIMManager is
        // null when the application context is null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectionManager = connectionManager;
        mSCSDelay = new HashMap<>();
        mGSIMManager = GSIMManager.getInstance(mConnectionManager.getApplicationContext());
        // Retries run on the looper passed in, which need not be the caller's thread.
        mRetryHandler = new RetryHandler(looper);
    }

    /**
     * Returns null for a null connection manager; later calls return the existing instance and
     * ignore their arguments.
     */
    public static ReConnectHandler getInstance(ConnectionManager connectionManager, Looper looper) {
        if (connectionManager == null) {
            DLog.w(TAG, "ReConnectHandler - Sorry! ConnectionManager instance is null");
            return null;
        }
        if (pInstance == null) {
            pInstance = new ReConnectHandler(connectionManager, looper);
        }
        return pInstance;
    }

    private void retrySppConnect(BluetoothDevice devAddr) {
        DLog.d(TAG, "retrySppConnect() - retry count : " + mWearableState.getSppRecoveryTryCnt(devAddr.getAddress()));
        // The request goes out first and both counters rise afterwards, so the count logged above
        // is the value before this attempt; if requestSppConnection reset the counters because the
        // device was not waiting, the increments apply to the reset values, e.g. a cleared GSIM
        // entry reads 1 and becomes 2.
        requestSppConnection(devAddr);
        mWearableState.increaseSppRecoveryTryCnt(devAddr.getAddress());
        mGSIMManager.increaseGSIMSppRecoveryTryCnt(devAddr.getAddress());
    }

    private void retryScsConnect(BluetoothDevice devAddr) {
        // SCS is retried only while the address is in the connected list; its counter was already
        // raised when the retry was scheduled.
        if (!mWearableState.isConnectedDeviceAddr(devAddr.getAddress())) {
            DLog.w(TAG, "it is not in Connected device address list");
            return;
        }
        DLog.d(TAG, "retryScsConnect() - SCS retry count : " + mWearableState.getScsRecoveryTryCnt(devAddr.getAddress()));
        connectScs(devAddr);

    }

    private void processSAPError(BluetoothDevice device, int errorCode, Event.ServiceType serviceType) {
        if (device == null) {
            DLog.w(TAG, "processSAPError : device is null");
            return;
        }
        DLog.v(TAG, "processSAPError : " + errorCode);
        String errorReason = Contant2Msg.getErrorReason(errorCode);

        // Codes are matched as given; Contant2Msg supplies only the text used in the log lines.
        switch (errorCode) {
            case -1879048177:
            case -1879048176:
            case -1879048173:
                DLog.w(TAG, "processSAPError : " + errorReason + ". Ignore!");
                return;

            case -1879048171:
                DLog.w(TAG, "processSAPError : " + errorReason);
                DLog.v(TAG, "processSAPError : Waiting for bonded event...");
                mWearableState.removeAdapterBondedDevice(device.getAddress());
                return;

            case -1610612731:
            case -1610612729:
            case -1610612728:
            case -1610612724:
                DLog.w(TAG, "processSAPError : " + errorReason + ". Retry SPP!");
                // The retry groups here and below all pass the caller's service type to
                // requestRecovery, so whether SPP or SCS is retried depends on that type, not on
                // which code group matched.
                requestRecovery(device, serviceType);
                return;

            case -1610612723:
                DLog.w(TAG, "processSAPError : " + errorReason + ", Notify to app!");
                notifyAccessoryFrameworkIncompatibleEvent();
                return;

            case -1342177279:
            case -1342177274:
            case -1342177273:
                DLog.w(TAG, "processSAPError : " + errorReason + ". Retry SCS!");
                requestRecovery(device, serviceType);
                return;

            case -1073741823:
                DLog.w(TAG, "processSAPError : " + errorReason + ". Disconnect SCS is done already & retry SPP!");
                requestRecovery(device, serviceType);
                return;

            default:
                DLog.w(TAG, "processSAPError : Unknown error!!!!!. Ignore!");
                return;
        }
    }

    // process connection failure
    private void requestRecovery(BluetoothDevice device, Event.ServiceType serviceType) {
        // auto connection 중이면 SPP retry 보내지 않는다.
        AutoConnectSet managedDevice = getDeviceSet(device.getAddress());
        // While an auto-connection for this device is in progress, an SPP failure only clears both
        // SPP counters and returns; SCS failures and devices with no set pass through.
        if (managedDevice != null && managedDevice.getAutoConnectionFlag() && serviceType.equals(Event.ServiceType.SPP)) {
            DLog.d(TAG, "Already AutoConnection is in progress. Do not start new SPP connection request.");
            mWearableState.initSppRecoveryState(device.getAddress());
            mGSIMManager.initGSIMSppRecoveryTryCnt(device.getAddress());
            return;
        }

        // At the limit, SPP escalates to a Bluetooth recovery request, while SCS only clears its
        // count and delay so the next failure starts the SCS back-off from the beginning.
        if (mWearableState.isMaxRecovertTryCnt(device.getAddress(), serviceType)) {
            if (serviceType.equals(Event.ServiceType.SPP)) {
                DLog.d(TAG, "retry fail..start recovery! : " + mWearableState.getSppRecoveryTryCnt(device.getAddress()));
                mWearableState.setBREDRConnectingFlag(device, false);   // 강제로 connecting flag 해제
                notifySPPconnectionFailtoHM(device);
                requestBluetoothStateChange(device);
            } else if (serviceType.equals(Event.ServiceType.SCS)) {
                DLog.d(TAG, "Max retries of SCS recovery reached.");
                mWearableState.initScsRecoveryTryCnt(device.getAddress());
                initSCSdelay(device.getAddress());        // SCS delay reset
                DLog.v(TAG, "Retry count and SCSdelay are reset.");
            }
        } else {
            if (serviceType.equals(Event.ServiceType.SPP)) {
                DLog.d(TAG, "Retry to spp connection! : " + mWearableState.getSppRecoveryTryCnt(device.getAddress()));
                Message msgRetryConnect = new Message();
                msgRetryConnect.what = MSG_SPP_RETRY_CONNECT;
                msgRetryConnect.obj = device;
                // The SPP retry is posted with no delay and its counters rise only when
                // RetryHandler runs it, so the GSIM SPP_RETRY entry written here uses the count
                // before that increment.
                mRetryHandler.sendMessage(msgRetryConnect);
                mGSIMManager.addSPPretryCnt(device.getAddress());
            } else if (serviceType.equals(Event.ServiceType.SCS)) {
                DLog.d(TAG, "Retry to scs connection! : " + mWearableState.getScsRecoveryTryCnt(device.getAddress()));
                increaseSCSdelay(device.getAddress());    // SCS recovery delay
                mWearableState.increaseScsRecoveryTryCnt(device.getAddress());
                // A pending SCS retry is dropped so only the newest one runs; the delay is read
                // after increaseSCSdelay and treated as seconds, so a delay of 3 posts the message
                // 3000 ms later.
                mRetryHandler.removeMessages(MSG_SCS_RETRY_CONNECT);
                Message msgRetryConnect = new Message();
                msgRetryConnect.what = MSG_SCS_RETRY_CONNECT;
                msgRetryConnect.obj = device;
                mRetryHandler.sendMessageDelayed(msgRetryConnect,
                        getSCSdelay(device.getAddress()) * 1000L);
            }
        }
    }

    private void notifyAccessoryFrameworkIncompatibleEvent() {
        Bundle extras = new Bundle();
        extras.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "ACCESSORY_FRAMEWORK_INCOMPATIBLE");
        // The event is published only when a connection manager is present.
        if (mConnectionManager != null) {
            mConnectionManager.publishEvent(548, extras);
        }
    }

    private void notifySPPconnectionFailtoHM(BluetoothDevice device) {
        DLog.d(TAG, "notifySPPconnectionFailtoHM");
        if (mConnectionManager != null && device != null) {
            // The host side is told only when the service controller reports a connect response
            // for this address; otherwise reaching the limit only logs.
            if (mConnectionManager.getServiceController().isConnectResponse(device.getAddress())) {

                mConnectionManager.getServiceController().setNeedResponse2HM(device.getAddress(), true);
                DLog.d(TAG, "reach the MAX count & HM requested so Notify 2 HM");

                Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);
                // The first bundle is built from the device, the second from its address alone;
                // the second carries INIT_RECOVERY_RETRY_CNT_GSIM_SPP, the same string
                // sendCommandMessage maps to step 4, which clears the GSIM count.
                mConnectionManager.getServiceController().triggerNotifyEvent(device.getAddress(), deviceBundle, Event.ServiceState.DISCONNECTED.name());

                Bundle deviceBundle2 = DeviceConverter.convertToItemBundle(device.getAddress());
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle2);
                bundle.putString("RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_GSIM_SPP");
                mConnectionManager.requestCommand(24, bundle);
                DLog.d(TAG, "we need to set force state for SPP Connection Error");
            } else {
                DLog.d(TAG, "reach the MAX count.but it is not requested from HM side");
            }
        }
    }

    private void processSAPDisconnect(BluetoothDevice device, int reason) {
        if (device == null) {
            DLog.w(TAG, "processSAPError : device is null");
            return;
        }
        DLog.d(TAG, "CMD_AUprocessSAPDisconnect : " + reason);
        // Reason 256 requests SPP directly and 258 reconnects SCS directly, both bypassing the
        // retry counters in requestRecovery; any other reason is ignored.
        if (reason == 256) {
            DLog.d(TAG, "processSAPDisconnect : SamAccessoryManager.ACCESSORY_DISCONNECTED_PACKET_CORRUPTION");
            requestSppConnection(device);
        } else if (reason == 258) {
            DLog.d(TAG, "processSAPDisconnect : SamAccessoryManager.ACCESSORY_DISCONNECTED_NETWORK_FAILURE");
            connectScs(device);
        }
    }

    private void requestBluetoothStateChange(BluetoothDevice device) {
        final BluetoothAdapter defaultBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The recovery message is sent only while the adapter exists and is enabled; with
        // Bluetooth off, the SPP retry sequence ends here.
        if (defaultBluetoothAdapter != null && defaultBluetoothAdapter.isEnabled()) {
            CVMessage message = new CVMessage();
            message.setCmdID(23);
            message.setMsgType(2);

            Bundle cv_bundle = new Bundle();
            cv_bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
            cv_bundle.putString("AUTO_CONNECTION_STRING_STEP", "REQUEST_RECOVERY");
            message.setBundle(cv_bundle);

            DLog.w(TAG, "request to recovery");
            mConnectionManager.getConnectionController().requestMessage(message);
        } else {
            DLog.w(TAG, "BT OFF - Recovery will not be started");
        }
    }

    private void requestSppConnection(BluetoothDevice device) {
        DLog.d(TAG, "request Spp Connection");
        if (device == null) {
            DLog.w(TAG, "device list is null");
            return;
        }

        HashMap<String, String> waitingConnectionInfo = mConnectionManager.getServiceController().getWaitingConnectionInfo();
        String devAddr = device.getAddress();
        // A device missing from the service controller's waiting-connection map is not
        // reconnected, and both SPP counters are reset so a later failure counts from the start; a
        // null address skips this check.
        if (devAddr != null && !waitingConnectionInfo.containsKey(devAddr)) {
            DLog.d(TAG, "device is not in waiting connection map, do not connect spp " + devAddr);
            mWearableState.initSppRecoveryState(devAddr);
            mGSIMManager.initGSIMSppRecoveryTryCnt(devAddr);
            return;
        }

        // Unbonded devices get no request; bonded ones get command 21 with service type ALL.
        if (!mWearableState.isBonded(device)) {
            DLog.d(TAG, "No Error Retry for unbonded device");
        } else {
            Bundle deviceBundle = DeviceConverter.convertToItemBundle(device);
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", deviceBundle);
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
            mConnectionManager.requestCommand(21, bundle);
        }
    }

    @Override
    public void sendCommandMessage(BluetoothDevice device,
                                   Bundle extras) {
        DLog.d(TAG, "CMD_RECONNECT : sendCommandMessage : ReConnectHandler.java");
        // step: 0 disconnect, 1 connect, 2 error, 3 SPP count init, 4 GSIM SPP count init, 5 SCS count init
        int step = -1;
        // The step string must be present, because a switch on a null String throws
        // NullPointerException; an unrecognised string leaves step at -1 and nothing runs.
        String recoveryStep = extras.getString("RECONNECTION_STRING_STEP");
        switch (recoveryStep) {
            case "MSG_SAACCESSORY_DISCONNECT":
                step = 0;
                break;

            case "MSG_SAACCESSORY_CONNECT":
                step = 1;
                break;

            case "MSG_SAACCESSORY_ERROR":
                step = 2;
                break;

            case "INIT_RECOVERY_RETRY_CNT_SPP":
                step = 3;
                break;

            case "INIT_RECOVERY_RETRY_CNT_GSIM_SPP":
                step = 4;
                break;

            case "INIT_RECOVERY_RETRY_CNT_SCS":
                step = 5;
                break;
        }

        switch (step) {
            case 0:
                int disconnectReason = extras.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON");
                processSAPDisconnect(device, disconnectReason);
                break;

            // Connect reports need no action.
            case 1:
                break;

            case 2:
                DLog.w(TAG, "CMD_RECONNECT : MSG_SAACCESSORY_ERROR");
                int errorReason = extras.getInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON");
                // The service type name must match an Event.ServiceType constant, or valueOf
                // throws IllegalArgumentException.
                Event.ServiceType serviceType = Event.ServiceType.valueOf(extras.getString("BUNDLE_CMKEY_STRING_SERVICETYPE"));
                DLog.v(TAG, "CMD_RECONNECT: sType: " + serviceType.name());
                processSAPError(device, errorReason, serviceType);
                break;

            case 3: {
                DLog.d(TAG, "init Recovery Retry Count for SPP");
                mWearableState.initSppRecoveryState(device.getAddress());
            }
            break;

            case 4: {
                DLog.d(TAG, "init Recovery Retry Count for GSIM SPP");
                mGSIMManager.initGSIMSppRecoveryTryCnt(device.getAddress());
            }
            break;

            case 5: {
                DLog.d(TAG, "init Recovery Retry Count for SCS");
                mWearableState.initScsRecoveryTryCnt(device.getAddress());
                // The SCS reset also clears the back-off delay and any queued SCS retry, so no
                // earlier retry fires after the reset.
                initSCSdelay(device.getAddress());
                clearScsRetryMessages();
            }
            break;
        }
    }

    @Override
    public void close() {
    }

    private void clearScsRetryMessages() {
        if (mRetryHandler != null) {
            DLog.d(TAG, "clearScsRetryMessages");
            mRetryHandler.removeMessages(MSG_SCS_RETRY_CONNECT);
        }
    }

    private class RetryHandler extends Handler {
        public RetryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DLog.v(TAG, "RetryHandler : received message");
            // Both message kinds carry the device in obj; a missing device or address drops the
            // message.
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            if (device == null) {
                DLog.w(TAG, "bluetooth device is null");
                return;
            }
            if (device.getAddress() == null) {
                DLog.w(TAG, "device address is null");
                return;
            }
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case MSG_SPP_RETRY_CONNECT: {
                    retrySppConnect(device);
                }
                break;

                case MSG_SCS_RETRY_CONNECT: {
                    retryScsConnect(device);
                }
                break;
            }
        }
    }
}
