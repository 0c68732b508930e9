/*
 * Manages SCS connections for wearable devices through a SamAccessoryManager instance that is
 * obtained on a background thread. Connect requests go ahead only if Wi-Fi or mobile data is up,
 * the device's SCS preference is set, and SPP and HFP are both disconnected. When there is no
 * network or no manager yet, the device address is recorded as waiting in the service controller.
 * Once a manager is obtained, the waiting addresses among the requested devices are replayed as
 * connect commands through the connection manager. Connect and disconnect mark the wearable state
 * CONNECTING or DISCONNECTING before calling the manager, and roll it back to DISCONNECTED if the
 * call throws.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class SCSHandler extends ProfileHandler {
    private static String TAG = "SCSHandler";

    /**
     * Caps how many delayed re-initialisations retryGetDefaultInstance schedules. retryInitCount
     * is only ever incremented after construction, so once two tasks have been posted, later calls
     * only log.
     */
    private static final int SCS_MAX_INIT_RETRY_COUNT = 2;

    private SamAccessoryManager.AccessoryEventListener mEsapEventCallback = null;
    private SamAccessoryManager mAccessoryManager = null;
    /**
     * True while the background thread in initialize is obtaining the manager.
     * retryGetDefaultInstance checks it so it does not post another init task while an attempt is
     * running.
     */
    private boolean isdefaultInstanceProgress = false;
    /**
     * Bound to the connection manager's main looper, so delayed ScsInitTask runs on that thread
     * rather than on the caller's.
     */
    private Handler mInitHandler = null;
    private int retryInitCount = 0;

    public SCSHandler(ConnectionManager cm) {
        super(cm, Event.ServiceType.SCS);
        retryInitCount = 0;
        isdefaultInstanceProgress=false;
        mInitHandler= new Handler(ConnectionManager.getCMMainLooper());
    }

    @Override
    public void initialize() {
        DLog.d_service(TAG, "initialize");
        // Cleared before the thread starts, so connect and disconnect treat the manager as
        // unavailable until getInstance returns a new one.
        mAccessoryManager = null;
        // Obtaining the manager runs on a separate named thread so the caller is not blocked by
        // getInstance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isdefaultInstanceProgress = true;
                DLog.v_service(TAG, "initialize as part of new thread - start");
                mEsapEventCallback = getConnectionManager().getEventHandler().getAccessoryEventCallback();
                try {
                    mAccessoryManager = SamAccessoryManager.getInstance(getConnectionManager().getApplicationContext(), mEsapEventCallback);
                    // Called only after getInstance has returned and the field is set, so a
                    // replayed connect finds a manager instead of being parked as waiting again.
                    handlePendingSCSConnections();
                }
                catch (SsdkUnsupportedException e) {
                    DLog.w_service(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                    // On failure the manager stays null, and the next connect or disconnect falls
                    // into retryGetDefaultInstance.
                    isdefaultInstanceProgress = false;
                    mAccessoryManager = null;
                }
                catch (Exception exce) {
                    DLog.w_service(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                    isdefaultInstanceProgress = false;
                    mAccessoryManager = null;
                }
                // Reset on every path, including success, so a finished attempt never blocks a
                // later retryGetDefaultInstance call.
                isdefaultInstanceProgress = false;
                DLog.v_service(TAG, "initialize as part new of thread - End");
            }
        }, "THR:SCSHandler").start();

    }

    @Override
    public void terminate() {
        DLog.d_service(TAG, "terminate");
    }

    /**
     * Posted with a delay by retryGetDefaultInstance. It re-runs initialize only if the manager is
     * still null, so a manager obtained in the meantime is kept.
     */
    class ScsInitTask implements Runnable {
        public ScsInitTask() {
        }

        @Override
        public void run() {
            DLog.v_service(TAG, "ScsInitTask start initialize task");
            if (mAccessoryManager == null) {
                initialize();
            } else {
                DLog.d_service(TAG, " ScsInitTask : mAccessoryManager is not null, ignore ");
            }
        }
    }

    /**
     * Returns true only when connect reached the manager call without an exception. With no
     * network, the address is stored as waiting for handlePendingSCSConnections. With a network,
     * any waiting entry is dropped before the preference and SPP/HFP checks. Example: network up,
     * preference true, SPP disconnected, HFP connected gives false and records nothing.
     */
    @Override
    public boolean onConnectRequested(BluetoothDevice device, Bundle data) {
        boolean result = false;
        if (!getConnectionManager().isWifiOr3GConnected()) {
            DLog.d_service(TAG, "onConnectRequested:  isWifiOr3GConnected is false, Don't connect SCS, set SCS waiting Info ");
            getConnectionManager().getServiceController().setSCSWaitingConnectionInfo(device.getAddress(), Event.ServiceType.SCS.name());
        } else {
            DLog.v_service(TAG, "onConnectRequested: isWifiOr3GConnected is true, continue SCS Connection");
            getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());
            if (!getConnectionManager().getWearableState().isScsPreference(device.getAddress())) {
                DLog.d_service(TAG, "SCS preference is false. Dont Connect SCS for device  " + device.getAddress());
            } else {
                boolean isSPPDisConnected = getConnectionManager().getWearableState().isDisconnected(device, Event.ServiceType.SPP);
                boolean isHFPDisConnected = getConnectionManager().getWearableState().isDisconnected(device, Event.ServiceType.HFP);
                if (isSPPDisConnected && isHFPDisConnected) {
                    DLog.d_service(TAG, "Connecting SCS as SPP & HFP are in disconnected state");
                    result = connect(device, data);
                } else {
                    DLog.d_service(TAG, "Ignored Connecting SCS as SPP & HFP not in disconnected state");
                }
            }
        }
        return result;
    }

    /**
     * Cancel shares the disconnect path, which also clears any waiting SCS entry for the device.
     */
    @Override
    public boolean onCancelRequested(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "onCancelRequested");
        return disconnect(device, data);
    }

    @Override
    public boolean onDisconnectRequested(BluetoothDevice device, Bundle data) {
        DLog.v_service(TAG, "onDisconnectRequested");
        return disconnect(device, data);
    }

    /**
     * Requests command 24 with step INIT_RECOVERY_RETRY_CNT_SCS and returns true only when two
     * things hold: SCS has settled at CONNECTED or DISCONNECTED, and the connection controller
     * reports a recovered retry for this address. The log ties this command to resetting the retry
     * count. A null device or any other state returns false.
     */
    @Override
    public boolean onConnectionEventReceived(BluetoothDevice device, Bundle data) {
        boolean result = false;
        DLog.d_service(TAG, "onConnectionEventReceived");
        if(device == null) {
            DLog.w_service(TAG, "device is null!!");
        }else {
            Event.ServiceState SCSstate = getConnectionManager().getWearableState().getServiceState(device, Event.ServiceType.SCS);
            if ((SCSstate == Event.ServiceState.CONNECTED || SCSstate == Event.ServiceState.DISCONNECTED) && getConnectionManager().getConnectionController().isScsRetryRecoveried(device.getAddress())) {
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("RECONNECTION_STRING_STEP", "INIT_RECOVERY_RETRY_CNT_SCS");
                getConnectionManager().requestCommand(24, bundle);
                DLog.d_service(TAG, "onConnectionEventReceived: Retry count is initialized to 0");
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns false for a null device or address. An SCS link that is already connected also
     * returns false, without calling the manager.
     */
    private boolean connect(BluetoothDevice device, Bundle data) {
        boolean result = false;
        if (device == null) {
            DLog.w_service(TAG, "Device is null");
            return result;
        }

        String address = device.getAddress();
        if (address == null) {
            DLog.w_service(TAG, "Device address is null");
            return result;
        }

        DLog.d_service(TAG, "SCS connect(" + device.getAddress() + ")");

        if (getConnectionManager().getWearableState().isConnected(device, Event.ServiceType.SCS)) {
            DLog.d_service(TAG, "Already Connected!!");
        } else {
            // Without a manager the request is parked as waiting and a re-initialisation is
            // scheduled. handlePendingSCSConnections replays it once getInstance succeeds.
            if (mAccessoryManager == null) {
                DLog.d_service(TAG, "mAccessoryManager is null, handle it before request SCS");
                getConnectionManager().getServiceController().setSCSWaitingConnectionInfo(device.getAddress(), Event.ServiceType.SCS.name());
                retryGetDefaultInstance();
                return result;
            }
            // Set before the manager call. The catch below rolls it back to DISCONNECTED so a
            // failed call does not leave SCS in CONNECTING.
            getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTING);
            DLog.v_service(TAG, "SCS Connection state changed to CONNECTING");

            try {
                getConnectionManager().getConnectionController().showToast("SCS Connection Requested(CM)");
                DLog.k_service(TAG, "[SAP] SamAccessoryManager.connect(SCS) : " + address);
                // The same value 16 is passed to disconnect. result turns true once this call
                // returns, not when the link is actually up.
                mAccessoryManager.connect(address, 16);
                result = true;
            } catch (Exception exce) {
                DLog.k_service(TAG, "[SAP] SamAccessoryManager.connect(SCS) exception");
                DLog.w_service(TAG, exce.toString());
                getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            }
        }
        return result;
    }

    /**
     * Posts ScsInitTask two seconds later unless two tasks were already posted or an
     * initialisation thread is running. In the latter case, that running attempt replays waiting
     * connections itself. Example: the first null-manager request posts retry 1, the second posts
     * retry 2, and the third only logs.
     */
    private void retryGetDefaultInstance() {
        if (retryInitCount >= SCS_MAX_INIT_RETRY_COUNT) {
            DLog.d_service(TAG, "retryGetDefaultInstance , already max retry happened");
            return;
        }
        if (!isdefaultInstanceProgress) {
            retryInitCount++;
            DLog.d_service(TAG, "initialize once again for getDefaultInstance after 2 sec as mAccessoryManager is null");

            ScsInitTask task = new ScsInitTask();
            mInitHandler.postDelayed(task, 2000);
        } else {
            DLog.d_service(TAG, "getDefaultInstance is in progress, connect SCS after success");
        }
    }

    /**
     * Does nothing without Wi-Fi or mobile data, leaving the waiting entries in place for a later
     * call.
     */
    private void handlePendingSCSConnections() {
        DLog.v_service(TAG, "handlePendingSCSConnections entry");
        //Check if wifi or 3g is still not connected return
        boolean isWifi3GEnabled = getConnectionManager().isWifiOr3GConnected();
        if (!isWifi3GEnabled) {
            DLog.d_service(TAG, "handlePendingSCSConnections : isWifi3GEnabled false");
        } else {
            BluetoothDevice btDevice;
            Bundle bundle;
            //Iterate the requested device list and connect SCS for any device with waiting SCS connection info
            Set<String> devAddrList = getConnectionManager().getWearableState().getRequestedDeviceList();
            // Only requested devices are checked, so a waiting entry for an address outside that
            // set is left untouched. Each matched entry is removed before command 21 is sent for
            // SCS, so the same entry is not sent again.
            for (String devAddress : devAddrList) {
                HashMap<String, String> SCSWaitingConnectionMap = getConnectionManager().getServiceController().getSCSWaitingConnectionInfo();
                if (SCSWaitingConnectionMap.containsKey(devAddress)) {
                    DLog.d_service(TAG, "SCS connection is waiting for device address " + devAddress);
                    btDevice = DeviceConverter.getBluetoothDevice(devAddress);

                    getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(devAddress);
                    bundle = new Bundle();
                    Bundle itemBundle = DeviceConverter.convertToItemBundle(btDevice);
                    bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                    bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());
                    DLog.v_service(TAG, "connection with SCS");
                    getConnectionManager().requestCommand(21, bundle);
                } else {
                    DLog.d_service(TAG, "SCS connection is not waiting for device address " + devAddress);
                }
            }
        }
    }


    /**
     * Returns false for a null device or address. Any waiting SCS entry is cleared first, so a
     * parked connect is not replayed after this disconnect. A DISCONNECTING state is treated as a
     * duplicate request and ignored.
     */
    private boolean disconnect(BluetoothDevice device, Bundle data) {
        boolean result = false;
        if (device == null) {
            DLog.w_service(TAG, "Device is null");
            return result;
        }

        String address = device.getAddress();
        if (address == null) {
            DLog.w_service(TAG, "Device address is null");
            return result;
        }
        getConnectionManager().getServiceController().removeSCSWaitingConnectionInfo(device.getAddress());
        DLog.v_service(TAG, "SCS disconnect(" + address + ")");

        Event.ServiceState state = getConnectionManager().getWearableState().getServiceState(device, Event.ServiceType.SCS);
        if (state.equals(Event.ServiceState.DISCONNECTING)) {
            DLog.d_service(TAG, "Already Disconnecting !. ignore request");
        } else if (getConnectionManager().getWearableState().isDisconnected(device, Event.ServiceType.SCS)) {
            DLog.d_service(TAG, "Already Disconnected!!");
            // When SCS is already down and the remote flag is set, the flag is cleared and command
            // 21 is sent with service type ALL. The log ties this to bringing SPP and HFP back up.
            if (true == getConnectionManager().getConnectionController().isRemoteflagEnable(device)) {
                getConnectionManager().getConnectionController().setRemoteflag(device, false);
                Bundle bundle = new Bundle();
                Bundle itemBundle = DeviceConverter.convertToItemBundle(device);
                bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
                bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
                DLog.d_service(TAG, "establish connection with BT Profile(SPP & HFP) after SCS disconnected");
                getConnectionManager().requestCommand(21, bundle);
            }
        } else {
            // Here a null manager records no waiting entry, so only re-initialisation is scheduled
            // and the method returns false.
            if (mAccessoryManager == null) {
                DLog.d_service(TAG, "mAccessoryManager is null, handle it before request SCS");
                retryGetDefaultInstance();
            } else {
                // Set before the manager call. The catch rolls it back to DISCONNECTED if the
                // manager throws.
                getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTING);
                DLog.v_service(TAG, "SCS Connection state changed to DISCONNECTING");
                try {
                    getConnectionManager().getConnectionController().showToast("SCS Disconnection Requested(CM)");
                    mAccessoryManager.disconnect(address, 16);
                    DLog.k_service(TAG, "[SAP] SamAccessoryManager.disconnect(SCS) : " + address);
                    result = true;
                } catch (Exception exce) {
                    DLog.w_service(TAG, "[SAP] SamAccessoryManager.disconnect(SCS) exception");
                    DLog.w_service(TAG, exce.toString());
                    getConnectionManager().getWearableState().setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
                }
            }
        }
        return result;
    }

    /**
     * Builds a SamAccount from the arguments and returns the result of activate. The initial value
     * -1342177277 is returned unchanged when activate throws IOException.
     */
    public int setAccount(String guid, String appId, String targetAppId, String token, String cc, String email, String appSecret, boolean dataNetwork, int mcc, int mnc, String tokenSecret) {
        int result = -1342177277;
        SamAccount mSamAccount = new SamAccount(guid, appId, targetAppId, token, cc, email, appSecret, dataNetwork, mcc, mnc, tokenSecret);
        try {
            // token, appSecret and tokenSecret are not logged
            DLog.k_service(TAG,"[SAP] setAccount called : " + guid + ", " + appId + ", " + targetAppId + ", " + cc + ", " + dataNetwork + ", " + mcc + ", " + mnc);
            result = mSamAccount.activate();
            DLog.k_service(TAG, "setAccount result : " + result);
        } catch (IOException e) {
            DLog.w_service(TAG, "IOException : " + e);
        }
        return result;


    }
}
