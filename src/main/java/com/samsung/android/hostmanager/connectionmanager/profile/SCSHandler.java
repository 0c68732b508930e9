/*
 * Drives SCS connections through a SamAccessoryManager. Connect requests are checked against
 * network availability, SCS preference and the SPP/HFP state in WearableState before the manager
 * is called. initialize creates the manager on a background thread. Requests that meet a null
 * manager record a waiting entry and schedule a limited re-initialisation on the handler's looper;
 * a successful creation replays the waiting devices. SCS state becomes CONNECTING or DISCONNECTING
 * before each manager call and goes back to DISCONNECTED if the call throws.
 */
package com.samsung.android.hostmanager.connectionmanager.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamAccount;

public class SCSHandler extends ProfileHandler {

    private static String TAG = "SCSHandler";
    /**
     * Caps retryGetDefaultInstance at two scheduled re-initialisations for the handler's lifetime,
     * since retryInitCount is reset only in the constructor.
     */
    private static final int SCS_MAX_INIT_RETRY_COUNT = 2;
    private SamAccessoryManager.AccessoryEventListener mEsapEventCallback = null;
    private SamAccessoryManager mAccessoryManager = null;
    /**
     * True while the background thread creates the manager. retryGetDefaultInstance checks it so
     * it does not post another attempt on top of a running one.
     */
    private boolean isdefaultInstanceProgress = false;
    private Handler mInitHandler = null;
    private int retryInitCount = 0;

    public SCSHandler(ConnectionManager cm, Looper looper) {
        super(cm, Event.ServiceType.SCS);
        retryInitCount = 0;
        isdefaultInstanceProgress = false;
        // Delayed ScsInitTask runs are posted to this handler, so they execute on the supplied
        // looper, not on the init thread.
        mInitHandler = new Handler(looper);
    }

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize");
        // Clearing the manager first makes requests that arrive during creation take the
        // null-manager path in connect and disconnect.
        mAccessoryManager = null;
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isdefaultInstanceProgress = true;
                DLog.v(TAG, "initialize as part of new thread - start");
                mEsapEventCallback = getConnectionManager().getEventHandler().getAccessoryEventCallback();
                try {
                    mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), mEsapEventCallback);
                    // Runs only when getInstance returns without throwing. On failure the manager
                    // stays null and the next connect or disconnect schedules a retry.
                    handlePendingSCSConnections();
                } catch (SsdkUnsupportedException e) {
                    // Error handling
                    DLog.w(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                    isdefaultInstanceProgress = false;
                    mAccessoryManager = null;
                } catch (Exception e) {
                    // Error handling
                    DLog.w(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                    isdefaultInstanceProgress = false;
                    mAccessoryManager = null;
                }
                // Cleared on every path, including after the catch blocks, so a finished attempt
                // never blocks later retries.
                isdefaultInstanceProgress = false;
                DLog.v(TAG, "initialize as part new of thread - End");
            }
        }, "THR:SCSHandler");
        initThread.start();
    }

    @Override
    public void terminate() {
        DLog.d(TAG, "terminate");
    }

    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        // check WIFI is connected , otherwise don't process connection
        if (!getConnectionManager().isWifiOr3GConnected()) {
            DLog.d(TAG, "onConnectRequested:  isWifiOr3GConnected is false, Don't connect SCS, set SCS waiting Info ");
            // The waiting entry lets handlePendingSCSConnections reissue this connect. The false
            // result reports that nothing was started.
            getConnectionManager().getServiceController().setSCSWaitingConnectionInfo(device.getAddress(), Event.ServiceType.SCS.name());
            return false;
        }
        DLog.v(TAG, "onConnectRequested: isWifiOr3GConnected is true, continue SCS Connection");

        // Make sure there is no waiting connection
        getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());

        // Checks run in order: network, then waiting-entry cleanup, then preference, then classic
        // profiles. For example, SPP connected and HFP disconnected returns false below without
        // calling the manager.
        if (!mWearableState.isScsPreference(device.getAddress())) {
            DLog.d(TAG, "SCS preference is false. Dont Connect SCS for device  "+device.getAddress());
            return false;
        }

        // SCS is only possible while both SPP and HFP are disconnected
        boolean isBTClassicDisconnected = mWearableState.isDisconnected(device, Event.ServiceType.SPP);
        boolean isHFPDisconnected = mWearableState.isDisconnected(device, Event.ServiceType.HFP);
        if (!isBTClassicDisconnected || !isHFPDisconnected) {
            DLog.d(TAG, "Ignored Connecting SCS as SPP & HFP not in disconnected state");
            return false;
        }

        DLog.d(TAG, "Connecting SCS as SPP & HFP are in disconnected state");
        return connect(device, data);
    }

    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {

        DLog.v(TAG, "onCancelRequested");
        // Cancel is handled exactly like a disconnect.
        return disconnect(device, data);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {

        DLog.v(TAG, "onDisconnectRequested");
        return disconnect(device, data);
    }

    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle bundle) {
        DLog.d(TAG, "onConnectionEventReceived");

        if (device == null) {
            DLog.w(TAG, "device is null!!");
            return false;
        }

        Event.ServiceState scsState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
        // A transitional state such as CONNECTING leaves the event unhandled and returns false.
        if (scsState != Event.ServiceState.CONNECTED && scsState != Event.ServiceState.DISCONNECTED)
            return false;

        // When the controller reports SCS retry recovery for this address, command 24 is requested
        // with step INIT_RECOVERY_RETRY_CNT_SCS, and true is returned.
        if (getConnectionManager().getConnectionController().isScsRetryRecoveried(device.getAddress())) {
            Bundle itemBundle= new Bundle();
            itemBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
            itemBundle.putString("RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SCS");
            getConnectionManager().requestCommand(24, itemBundle);
            DLog.d(TAG, "onConnectionEventReceived: Retry count is initialized to 0");
            return true;
        } else
            return false;
    }

    private boolean connect(BluetoothDevice device, Bundle options) {
        if (device == null) {
            DLog.w(TAG, "Device is null");
            return false;
        }

        String address = device.getAddress();
        if (address == null) {
            DLog.w(TAG, "Device address is null");
            return false;
        }
        DLog.d(TAG, "SCS connect(" + device.getAddress() + ")");

        // An already connected device returns false without changing state.
        if (mWearableState.isConnected(device, Event.ServiceType.SCS)) {
            DLog.d(TAG, "Already Connected!!");
            return false;
        }
        if (mAccessoryManager == null) {
            DLog.d(TAG, "mAccessoryManager is null, handle it before request SCS");
            // setup a pending scs connection, when SCS in callback library creation
            getConnectionManager().getServiceController().setSCSWaitingConnectionInfo(device.getAddress(), Event.ServiceType.SCS.name());
            retryGetDefaultInstance();
            return false;
        }

        // CONNECTING is written before the library call, and the catch block returns it to
        // DISCONNECTED, so a thrown call does not leave SCS in CONNECTING.
        mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTING);
        DLog.v(TAG, "SCS Connection state changed to CONNECTING");

        try {
            getConnectionManager().getConnectionController().showToast("SCS Connection Requested(CM)");
            DLog.d(TAG, "[SAP] SamAccessoryManager.connect(SCS) : " + address);
            // The network preference is refreshed from the current mobile-network status before
            // each connect.
            mAccessoryManager.setNetworkPreference(CommonUtils.getUsingModileNetworkStatus());
            mAccessoryManager.connect(address, 16);
            return true;
        } catch (Exception e) {
            DLog.d(TAG, "[SAP] SamAccessoryManager.connect(SCS) exception");
            DLog.w(TAG, e.toString());
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            return false;
        }
    }

    /**
     * Posted by retryGetDefaultInstance. It skips re-initialisation if the manager appeared during
     * the delay.
     */
    class ScsInitTask implements Runnable {

        @Override
        public void run() {
            DLog.v(TAG, "ScsInitTask start initialize task");
            if (mAccessoryManager == null) {
                initialize();
            } else {
                DLog.d(TAG, " ScsInitTask : mAccessoryManager is not null, ignore ");
            }
        }
    }

    private void retryGetDefaultInstance() {
        // Example: the first null-manager request posts a task and sets the count to 1. The second
        // posts again and sets it to 2. Later requests only log, so connect just records waiting
        // info and disconnect just returns false.
        if (retryInitCount >= SCS_MAX_INIT_RETRY_COUNT) {
            DLog.d(TAG, "retryGetDefaultInstance , already max retry happened");
            return;
        }
        // While creation is running, nothing is posted or counted, because the running thread
        // calls handlePendingSCSConnections on success.
        if (isdefaultInstanceProgress == false) {
            // Trigger handle Task, on success scs connection should happen
            retryInitCount++;
            DLog.d(TAG, "initialize once again for getDefaultInstance after 2 sec as mAccessoryManager is null");
            ScsInitTask task = new ScsInitTask();
            mInitHandler.postDelayed(task, 2000);
        } else {
            DLog.d(TAG, "getDefaultInstance is in progress, connect SCS after success");
        }
    }

    private void handlePendingSCSConnections() {
        DLog.v(TAG, "handlePendingSCSConnections entry");
        // check WIFI is connected , otherwise don't process connection
        if (!getConnectionManager().isWifiOr3GConnected()) {
            DLog.d(TAG, "handlePendingSCSConnections : isWifi3GEnabled false");
            // Without network the waiting entries stay untouched for a later pass.
            return;
        }

        // Only devices in the requested list that also have a waiting entry are handled. Each one
        // is removed and reissued as command 21, the id requestMessage routes to
        // onConnectRequested, with service type SCS. Waiting entries for devices outside the list
        // stay in place.
        for (String address : mWearableState.getRequestedDeviceList())
        {
            if (getConnectionManager().getServiceController().getSCSWaitingConnectionInfo().containsKey(address)) {
                DLog.d(TAG, "SCS connection is waiting for device address "+address);
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
                getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(address);
                //Now connect with SCS
                Bundle data = new Bundle();
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
                data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
                DLog.v(TAG, "connection with SCS");
                getConnectionManager().requestCommand(21, data);
                continue;
            }
            DLog.d(TAG, "SCS connection is not waiting for device address "+address);
        }
    }

    private boolean disconnect(BluetoothDevice device, Bundle options) {
        if (device == null) {
            DLog.w(TAG, "Device is null");
            return false;
        }

        String address = device.getAddress();
        if (address == null) {
            DLog.w(TAG, "Device address is null");
            return false;
        }
        // The waiting entry is removed before any early return, so a disconnect or cancel also
        // drops a pending SCS connect.
        getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());
        DLog.v(TAG, "SCS disconnect(" + address + ")");
        // A repeated request while already DISCONNECTING is ignored so the manager is not asked
        // twice.
        if (mWearableState.getServiceState(device, Event.ServiceType.SCS).equals(Event.ServiceState.DISCONNECTING)) {
            DLog.d(TAG, "Already Disconnecting !. ignore request");
            return false;
        }

        if (mWearableState.isDisconnected(device, Event.ServiceType.SCS)) {
            DLog.d(TAG, "Already Disconnected!!");
            //Remote sent disconnect for SCS transport, get back with BT Classic 
            if (getConnectionManager().getConnectionController().isRemoteflagEnable(device)) {
                // The remote flag is cleared before command 21 with service type ALL is requested,
                // so classic profiles are re-requested once per remote SCS disconnect.
                getConnectionManager().getConnectionController().setRemoteflag(device, false);
                Bundle data = new Bundle();
                data.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(device));
                data.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                DLog.d(TAG, "establish connection with BT Profile(SPP & HFP) after SCS disconnected");
                getConnectionManager().requestCommand(21, data);
            }
            return false;
        }
        // Like connect, a null manager schedules a retry, but no waiting entry is recorded for
        // disconnects.
        if (mAccessoryManager == null) {
            DLog.d(TAG, "mAccessoryManager is null, handle it before request SCS");
            retryGetDefaultInstance();
            return false;
        }

        // DISCONNECTING is set before the call, and the catch block restores DISCONNECTED if the
        // library throws.
        mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTING);
        DLog.v(TAG, "SCS Connection state changed to DISCONNECTING");
        try {
            getConnectionManager().getConnectionController().showToast("SCS Disconnection Requested(CM)");
            mAccessoryManager.disconnect(address, 16);
            DLog.d(TAG, "[SAP] SamAccessoryManager.disconnect(SCS) : " + address);
            return true;
        } catch (Exception e) {
            DLog.w(TAG, "[SAP] SamAccessoryManager.disconnect(SCS) exception");
            DLog.w(TAG, e.toString());
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            return false;
        }
    }

    /**
     * Builds a SamAccount from the arguments and returns the code from activate().
     */
    public int setAccount(String client, String aToken, String aOauthTokenSecter, String aUserId,
            String aUserName, String aEmail, String aPhoneNumber, boolean aNameConfirm,
            int aAge, int aGender, String aProfileUrl) {
        SamAccount mSamAccount = new SamAccount(client, aToken, aOauthTokenSecter, aUserId, aUserName, aEmail,
                aPhoneNumber, aNameConfirm, aAge, aGender, aProfileUrl);
        // ERROR_INVALID_PARAMS
        int error = -1342177277;
        // error starts at the value the code labels ERROR_INVALID_PARAMS, so if activate throws,
        // the caller gets that code. The disconnect branch is skipped in that case, because the
        // catch is reached first.
        try {
            error = mSamAccount.activate();
            DLog.d(TAG, "setAccount result : " + error);
            if (error == -1342177277) {
                DLog.d(TAG, "request to disconnect due to ERROR_INVALID_PARAMS.");
                if (mWearableState != null) {
                    // Uses the AC-mode device address. A null address returns the error without
                    // disconnecting.
                    String deviceAddress = mWearableState.getACmodeDeviceAddress();
                    if (deviceAddress == null) {
                        DLog.d(TAG, "deviceAddress is null");
                        return error;
                    }

                    DLog.i(TAG, "deviceAddress - "+deviceAddress);
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    Event.ServiceState scsState = mWearableState.getServiceState(device, Event.ServiceType.SCS);
                    // Only a CONNECTING or CONNECTED SCS state triggers a disconnect. disconnect
                    // ignores its options, so passing null is harmless, and its result is not used
                    // here.
                    if (scsState.equals(Event.ServiceState.CONNECTING) || scsState.equals(Event.ServiceState.CONNECTED)) {
                        DLog.d(TAG, "call scs disconnect.");
                        disconnect(device, null);
                    }
                }
            }
        } catch (Exception e) {
             DLog.w(TAG, "Exception : " + e);
        }
        return error;
    }
}
