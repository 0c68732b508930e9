/*
 * Manages per-device data exchange over SAP for the connection manager. initialize() creates the
 * listener list, empties the device map and binds the local SAAgentService. Once the binder
 * arrives, the SAP event listener is attached, and its callbacks route peer-found, connected,
 * error and retry events to the DataExchanger registered for that address through setAddress.
 * Outcomes go to registered listeners through notifyEvent. initialize must run before
 * addEventListener, and a device must be registered through setAddress before any per-device call
 * has effect; otherwise those calls log and return. findPeer does nothing until the service
 * binding has completed.
 */
package com.samsung.android.hostmanager.connectionmanager.sap;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataExchangeController {

    /**
     * Event codes handed to IDataExchangeEventListener.onEvent: onConnected sends EVENT_FIND_PEER
     * with an ERRORTYPE of SUCCESS or FAIL, and onError sends EVENT_ERROR.
     */
    public static final int EVENT_FIND_PEER = 1;
    public static final int EVENT_FEATURE_EXCHANGE = 2;
    public static final int EVENT_ERROR = 256;

    private static String TAG = DataExchangeController.class.getSimpleName();
    /**
     * Null until initialize and again after terminate, which is why notifyEvent checks for null. A
     * CopyOnWriteArrayList lets notifyEvent iterate over a snapshot while listeners are added from
     * another thread.
     */
    private CopyOnWriteArrayList<IDataExchangeEventListener> mListenerList = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, findPeer
     * returns without searching and doUnbindSAAgentService skips unbinding.
     */
    private SAAgentServiceV2 mSAPService = null;
    /**
     * One DataExchanger per device address, added only by setAddress; every per-device method
     * below looks its target up here.
     */
    private HashMap<String, DataExchanger> mMultiDataExchangerMap = new HashMap<String, DataExchanger>();
    private Looper mCmLooper;
    /**
     * Bound to the connection manager's looper, so the delayed find-peer retry posted by onError
     * runs on that looper.
     */
    private Handler mHandler;
    private ConnectionManager mConnectionManager;
    private WearableState mWearableState;

    /**
     * Handed to each new DataExchanger as its controller.
     */
    private DataExchangeController mDataExchangeController = this;

    /**
     * Posted by onError on a duplicate find-peer request; each post schedules one more findPeer
     * call, and posting it again does not cancel an earlier pending run.
     */
    private final Runnable mFindPeerTask = new Runnable() {
        public void run() {
            DLog.d(TAG, "retry findPeer");
            findPeer();
        }
    };

    public interface IDataExchangeEventListener {
        public void onEvent(int event, Bundle eventValue);
    }

    /**
     * Creates the Handler on the supplied looper and takes the WearableState instance for the
     * application context; no binding happens until initialize.
     */
    public DataExchangeController(ConnectionManager cm, Looper cmLooper) {
        mConnectionManager = cm;
        mWearableState = WearableState.getInstance(mConnectionManager.getApplicationContext());
        mCmLooper = cmLooper;
        mHandler = new Handler(mCmLooper);
    }

    /**
     * Binding is asynchronous, so right after this returns mSAPService is usually still null and a
     * findPeer call would be skipped.
     */
    public void initialize() {
        mListenerList = new CopyOnWriteArrayList<IDataExchangeEventListener>();
        mMultiDataExchangerMap.clear();
        doBindSAAgentService();
    }

    /**
     * Unbinds only if onServiceConnected has already delivered the service. After this,
     * notifyEvent becomes a no-op because the list is null.
     */
    public void terminate() {
        doUnbindSAAgentService();
        mListenerList.clear();
        mMultiDataExchangerMap.clear();
        mListenerList = null;
    }

    /**
     * Reads the map directly, so an unregistered or null address yields null and only a warning is
     * logged.
     */
    public void doFeatureExchange(final String address) {
        DLog.d(TAG, "5. send Request data");
        DataExchanger dataExchanger = mMultiDataExchangerMap.get(address);
        if (dataExchanger == null) {
            DLog.w(TAG,"doFeatureExchange: DataExchanger is null");
        } else {
            dataExchanger.doFeatureExchange();
        }
    }
    protected ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    /**
     * A null address is ignored; the type string is stored unchanged for that device.
     */
    public void setCellularNetworkType(final String address, final String type) {
        if (address != null) {
            mWearableState.setCellularNetworkType(address, type);
        }
    }

    public void setWifiNetworkType(final String address, final String type) {
        if (address != null) {
            mWearableState.setWifiNetworkType(address, type);
        }
    }

    /**
     * Skips the search only when the device already has a connected peer agent. An unknown address
     * still triggers a global findPeer, and the resulting peers are filtered per device in
     * onPeerAgentFound.
     */
    public void doFindPeer(final String address) {
        DataExchanger dataExchanger = getDataExchanger(address);
        if ((dataExchanger != null) && dataExchanger.getIsPeerAgentConnected()) {
            DLog.d(TAG, "SAP, already connected, no need to find peer");
            return;
        } else {
            findPeer();
        }
    }

    /**
     * Registers a device once. A repeated call keeps the existing DataExchanger and its state
     * rather than replacing it.
     */
    public void setAddress(String address) {
        if (getDataExchanger(address) == null) {
            DataExchanger dataExchanger = new DataExchanger(address, mConnectionManager,
                    mCmLooper, mDataExchangeController);
            setDataExchangerInfo(address, dataExchanger);
        } else {
            DLog.d(TAG, "setAddress: data exchanger already exists");
        }
    }
    /**
     * The search is not tied to one address; results arrive through onPeerAgentFound, or through
     * onError for a duplicate request.
     */
    private void findPeer() {
        if (mSAPService == null) {
            DLog.d(TAG, "SAP Service not connected, Set FindPeerPending");
            return;
        }
        DLog.d(TAG, "SAP, call findPeerAgents()");
        mSAPService.findPeer();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. A false result or an exception is
     * only logged, and nothing retries the bind.
     */
    private void doBindSAAgentService() {
        if (mConnectionManager == null) {
            DLog.d(TAG, "mConnectionManager is null");
            return;
        }
        try {
            boolean result = mConnectionManager.bindService(new Intent(mConnectionManager,
                    SAAgentService.class), mConnection, Context.BIND_AUTO_CREATE);
            DLog.d(TAG, "SAP, bindService result : " + result);
        } catch (Exception e) {
            DLog.w(TAG, "SAP, bindService error!!");
        }
    }

    /**
     * If the bind is still pending (mSAPService null), no unbind is issued.
     */
    private void doUnbindSAAgentService() {
        if (mSAPService != null) {
            mConnectionManager.unbindService(mConnection);
        }
    }

    /**
     * Resets the exchanger's details and removes only its finish task; the exchanger stays in the
     * map, so the address remains registered.
     */
    public void clearDataExchangerDetails(final String deAddress) {
        if (deAddress == null) {
            DLog.w(TAG, "clearDataExchangerDetails : deAddress  is null");
            return;
        }
        final DataExchanger dataExchanger = getDataExchanger(deAddress);
        if (dataExchanger != null ) {
            dataExchanger.clearDataExchangerDetails();
            dataExchanger.removeOnlyFinishTaskHandler();
        } else {
            DLog.w(TAG,"clearDataExchangerDetails : DataExchanger is null");
        }
    }
    /**
     * Stores the value for the device in WearableState without checking the address here.
     */
    public void setAutoLockService(String address, String value) {
        mWearableState.setAutoLockService(address, value);
    }

    public void setRandomLEAddressSupport(String address, String value) {
        mWearableState.setRandomLEAddressSupport(address, value);
    }

    /**
     * Stores a fixed marker string as the flag value for the device.
     */
    public void setIsGearNotifiedRandomLeTrueFlag(final String address) {
        mWearableState.setIsGearNotifiedRandomLeTrueFlag(address, "IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE");
    }
    public void setWifiP2pMacAddress(final String address, final String value) {
        mWearableState.setWifiP2pMacAddress(address, value);
    }

    /**
     * Looks up the WIFIP2P profile handler by the enum name and casts it; if no handler is
     * registered, the request is dropped with a warning.
     */
    public void connectSAAccessoryWifi(final String address, final String wifiP2pMacAddress) {
        WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)mConnectionManager.getServiceController().
                getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (wifiP2pHandler != null) {
            wifiP2pHandler.connectSAP(address, wifiP2pMacAddress);
        } else {
            DLog.w(TAG,"connectSAAccessoryWifi wifiP2pHandler is null");
        }
    }

    public void notifyWifiP2pConnectionCanceled(final String address) {
        WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)mConnectionManager.getServiceController().
                getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (wifiP2pHandler != null) {
            wifiP2pHandler.handleCancelConnection(address);
        } else {
            DLog.w(TAG,"handleCancelConnection wifiP2pHandler is null");
        }
    }

    /**
     * Returns false when no WIFIP2P handler is registered; otherwise the handler decides for that
     * address.
     */
    public boolean isPermitDisconnect(final String address) {
        WifiP2pHandler wifiP2p = (WifiP2pHandler)mConnectionManager.getServiceController().getProfileHandler(
                                    Event.ServiceType.WIFIP2P.name());
        if (wifiP2p != null) {
            return wifiP2p.isPermitDisconnect(address);
        } else {
            DLog.w(TAG," isPermitDisconnect wifiP2p wifiP2pHandler is null");
        }
        return false;
    }

    /**
     * Builds the command bundle: service type PAN, a nested device bundle holding the address, and
     * caller WEARABLE. It sends the same command code that connectWifiP2p uses.
     */
    public void configurePan(final String address) {
        DLog.d(TAG, "request PAN configuration");
        if (address == null) {
            DLog.w(TAG,"DataExchanger adddress is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.PAN.name());
        Bundle wearableDeviceBundle = new Bundle();
        wearableDeviceBundle.putString("BUNDLE_STRING_ADDRESS", address);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableDeviceBundle);
        bundle.putString("BUNDLE_CMKEY_STRING_CALLER", "WEARABLE");
        mConnectionManager.requestCommand(21, bundle);
    }

    /**
     * Requires initialize to have run, since the list is created there. Adding the same listener
     * twice makes it receive every event twice.
     */
    public void addEventListener(IDataExchangeEventListener listener) {
            DLog.d(TAG,"DataExchanger, addEventListener: current size = " + mListenerList.size());
            mListenerList.add(listener);
    }
    /**
     * Delivers synchronously on the caller's thread, skipping null entries. When the list is null
     * or empty, the event is dropped.
     */
    public void notifyEvent(int event, Bundle bundle) {
        if (mListenerList == null || mListenerList.isEmpty()) {
            return;
        }
        for (IDataExchangeEventListener listener : mListenerList) {
            if (listener != null) {
                listener.onEvent(event, bundle);
            }
        }
    }


    /**
     * Attached to the service in onServiceConnected; all SAP outcomes for registered devices enter
     * this controller through these callbacks.
     */
    private SAAgentServiceV2.ISAPEventListener mSAPEventListener = new SAAgentServiceV2.ISAPEventListener() {
        @Override
        public void onPeerAgentFound(SAPeerAgent peerAgent, int result) {
            if (peerAgent == null || peerAgent.getAccessory() == null) {
                DLog.w(TAG, "onPeerAgentFound : peerAgent/Accessory  is null");
                return;
            }
            // The accessory's address is the key used to find the DataExchanger for this peer.
            String devAddress = peerAgent.getAccessory().getAddress();
            if (devAddress == null) {
                DLog.w(TAG, "onPeerAgentFound : devAddress  is null");
                return;
            }
            // Peers reported for addresses never passed to setAddress are dropped here.
            DataExchanger cmDataExchanger = getDataExchanger(devAddress);
            if (cmDataExchanger == null) {
                /* we need to ignore this device as it is not part of CM list */
                DLog.d(TAG,"onPeerAgentFound : ignore this device : not part of CM list" + devAddress);
                return;
            }
            // A device that already has a connected peer agent keeps its current connection.
            if (cmDataExchanger.getIsPeerAgentConnected()) {
                DLog.d(TAG,"onPeerAgentFound : peerAgent already connected");
                return;
            }
            DLog.d(TAG,"onPeerAgentFound. peerId : " + peerAgent.getPeerId() +
                    " peerAddress : " + peerAgent.getAccessory().getAddress());
            // The peer agent is stored before connecting so the exchanger holds it when
            // onConnected or onRetryRequestServiceConnection arrives.
            cmDataExchanger.setmPeerAgent(peerAgent);
            mSAPService.makeServiceConnection(peerAgent);
        }
        @Override
        public void onConnected(SAPeerAgent peerAgent, SAAgentServiceV2.HostConnection connSocket, SAAgentServiceV2.AgentErrorType agentErrorType) {
            DLog.d(TAG, "ISAPEventListener.onConnected, error : " + agentErrorType.toString());

            if (peerAgent == null || peerAgent.getAccessory() == null) {
                DLog.w(TAG, "onConnected : peerAgent/Accessory  is null");
                return;
            }
            String devAddress = peerAgent.getAccessory().getAddress();
            if (devAddress == null) {
                DLog.w(TAG, "onConnected : address  is null");
                return;
            }
            if (agentErrorType == SAAgentServiceV2.AgentErrorType.SUCCESS) {
                DLog.d(TAG, "onConnected");
                DataExchanger cmDataExchanger = getDataExchanger(devAddress);
                if (cmDataExchanger != null) {
                    if(connSocket != null) {
                        cmDataExchanger.setSocket(connSocket);
                        cmDataExchanger.setIsPeerAgentConnected(true);
                    } else {
                        DLog.d(TAG, "Error: socket is null");
                    }
                } else {
                    DLog.d(TAG, "Error: Data Exchanger does not exist");
                }
                Bundle eventValue = new Bundle();
                eventValue.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
                eventValue.putString("BUNDLE_STRING_ADDRESS", devAddress);
                eventValue.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(devAddress));
                notifyEvent(EVENT_FIND_PEER, eventValue);
            } else {
                DataExchanger cmDataExchanger = getDataExchanger(devAddress);
                if (cmDataExchanger != null) {
                        cmDataExchanger.setIsPeerAgentConnected(false);
                } else {
                    DLog.w(TAG,"Error: Could not set flag to false for address : "+ devAddress);
                }
                Bundle eventValue = new Bundle();
                eventValue.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                eventValue.putString("BUNDLE_STRING_ADDRESS", devAddress);
                eventValue.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(devAddress));
                notifyEvent(EVENT_FIND_PEER, eventValue);
            }
        }

        // Handles SAP errors by code. A duplicate find-peer request retries the peer search after
        // 10 s. Network, no-response, rejected and service-limit failures retry per device. An
        // unreachable device checks whether the accessory is still connected. Any other code is
        // reported to listeners at once.
        @Override
        public void onError(final String deAddress, String errorString, int errorCode) {
            DLog.w(TAG, "onError, errorMessage: " + errorString + " errorCode: " + errorCode);
            // Only this branch uses the Handler; every other retry path calls findPeer immediately
            // on the callback's thread.
            if (errorCode == SAAgentV2.FINDPEER_DUPLICATE_REQUEST) {
                mHandler.postDelayed(mFindPeerTask, 10000L);
            } else if ((errorCode == SAAgentV2.CONNECTION_FAILURE_NETWORK)
                    || (errorCode == SAAgentV2.CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE)
                    || (errorCode == SAAgentV2.CONNECTION_FAILURE_PEER_AGENT_REJECTED)
                    || (errorCode == SAAgentV2.CONNECTION_FAILURE_SERVICE_LIMIT_REACHED)) {
                if (deAddress == null) {
                    DLog.w(TAG, "onError, final String deAddress is null");
                    return;
                }
                final DataExchanger dataExchanger = getDataExchanger(deAddress);
                if (dataExchanger != null) {
                    // Retries up to three times per device. With counts 0, 1 and 2, the count
                    // becomes 1, 2 and 3 and findPeer runs again; at count 3 it is reset to 0 and
                    // EVENT_ERROR is sent, so the fourth such failure is reported.
                    int retryCount = dataExchanger.getRetryCount();
                    if (retryCount < 3) {
                        ++retryCount;
                        dataExchanger.setRetryCount(retryCount);
                        findPeer();
                    } else {
                        dataExchanger.setRetryCount(0); // reset the retry counter
                        Bundle eventValue = new Bundle();
                        eventValue.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                        eventValue.putInt("BUNDLE_CMKEY_INT_ERRORCODE", errorCode);
                        eventValue.putString("BUNDLE_STRING_ADDRESS", deAddress);
                        notifyEvent(EVENT_ERROR, eventValue);
                    }
                }
            } else if (errorCode != SAAgentV2.CONNECTION_FAILURE_DEVICE_UNREACHABLE) {
                if (deAddress != null) {
                    Bundle eventValue = new Bundle();
                    eventValue.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
                    eventValue.putInt("BUNDLE_CMKEY_INT_ERRORCODE", errorCode);
                    eventValue.putString("BUNDLE_STRING_ADDRESS", deAddress);
                    notifyEvent(EVENT_ERROR, eventValue);
                } else {
                    DLog.w(TAG, "deAddress is null. Could not start checkSAP Connection. ");
                }
            } else {
                if (deAddress != null) {
                    // The accessory check runs on a new thread, so this callback does not wait for
                    // the manager lookup.
                    Thread checkConnectionThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DLog.d(TAG, "checkSAPConnection - start diff thread ");
                            checkSAPConnection(deAddress);
                            DLog.v(TAG, "checkSAPConnection - end diff thread ");
                        }
                    }, "THR:DataExchangeController2");
                    checkConnectionThread.start();
                } else {
                    DLog.w(TAG, "deAddress is null. Could not start checkSAP Connection. ");
                }
            }

            // report a fatal SPP error to the connection manager
            Bundle cmbundle = new Bundle();
            // Reached after every branch, including the duplicate-request retry and the per-device
            // retries, but not after the early return for a null address in the retry branch. The
            // device entry is null, so this event carries no address.
            cmbundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", null);
            cmbundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", "SPP_FATAL");
            mConnectionManager.publishEvent(548, cmbundle);
        }

        @Override
        public void onRetryRequestServiceConnection(SAPeerAgent peerAgent) {
            if (peerAgent == null || peerAgent.getAccessory() == null) {
                DLog.w(TAG, "onRetryRequestServiceConnection : peerAgent/Accessory  is null");
                return;
            }
            String deAddress = peerAgent.getAccessory().getAddress();
            if (deAddress == null) {
                DLog.w(TAG, "onRetryRequestServiceConnection : deAddress  is null");
                return;
            }
            final DataExchanger cmDataExchanger = getDataExchanger(deAddress);
            if (cmDataExchanger != null ) {
                if (cmDataExchanger.getmPeerAgent() == null) {
                    cmDataExchanger.setmPeerAgent(peerAgent);
                }
                cmDataExchanger.retryRequestServiceConnection();
            } else {
                DLog.w(TAG,"Error: Could not set flag to false for address : "+ deAddress);
            }
        }

        @Override
        public void onDestroy() {
            DLog.v(TAG, "SAAgent.onDestroy()");
            Thread destroyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DLog.d(TAG, "SAAgent.onDestroy() - start diff thread ");
                    SamAccessoryManager accessoryManager = null;

                    try {
                        accessoryManager = SamAccessoryManager.getInstance(mConnectionManager.getApplicationContext(),
                                mConnectionManager.getEventHandler().getAccessoryEventCallback());
                    } catch (SsdkUnsupportedException e) {
                        accessoryManager = null;
                        DLog.w(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
                    } catch (Exception e) {
                        accessoryManager = null;
                        DLog.w(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
                    }

                    if (accessoryManager != null) {
                        accessoryManager.release();
                    }

                    DLog.v(TAG, "SAAgent.onDestroy() - End  diff thread ");
                }
            }, "THR:DataExchangeController3");
            destroyThread.start();
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DLog.d(TAG, "SAP, bindService, onServiceConnected");
            // Casts the binder to SAAgentService.LocalBinder, which only works when the bound
            // service returns that binder. The listener is attached immediately so no callback is
            // missed once the service is usable.
            mSAPService = ((SAAgentService.LocalBinder) service).getService();
            mSAPService.setEventListener(mSAPEventListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DLog.d(TAG, "SAP, onServiceDisconnected!!");
            // Only drops the reference; the event listener set on the service is not removed here.
            mSAPService = null;
        }
    };

    /**
     * Called on the thread started by onError with a non-null address. If the accessory manager
     * cannot be obtained, the check ends silently; otherwise the scan runs on yet another thread.
     */
    private void checkSAPConnection(final String deAddress) {
        SamAccessoryManager accessoryManager = null;
        try {
            accessoryManager = SamAccessoryManager.getInstance(mConnectionManager.getApplicationContext(),
                    mConnectionManager.getEventHandler().getAccessoryEventCallback());
        } catch (SsdkUnsupportedException e) {
            DLog.w(TAG, "SsdkUnsupportedException: SamAccessoryManager.getDefaultInstance");
            accessoryManager = null;
        } catch (Exception e) {
            DLog.w(TAG, "Exception: SamAccessoryManager.getDefaultInstance");
            accessoryManager = null;
        }
        if (accessoryManager == null) {
            return;
        }

        // Holds its own copies of the manager and address, passed in through the constructor,
        // shadowing the enclosing names.
        class RecoverTask implements Runnable {
            SamAccessoryManager accessoryManager = null;
            String deAddress = null;

            RecoverTask(SamAccessoryManager accessoryManager, String deAddress) {
                this.accessoryManager = accessoryManager;
                this.deAddress = deAddress;
            }

            public void run() {
                try {
                    DLog.d(TAG, "call mAccessoryManager.getConnectedAccessories in Handler");

                    // For each connected accessory whose address equals deAddress, SPP is marked
                    // CONNECTED in WearableState and a new peer search starts. Any exception in
                    // the scan is logged and ends the task.
                    List<SamDevice> devices = accessoryManager.getConnectedAccessories();
                    if (devices != null) {
                        for (SamDevice device : devices) {
                            if (deAddress.equals(device.getAddress())) {
                                BluetoothDevice bluetoothDevice = DeviceConverter.getBluetoothDevice(device.getAddress());
                                DLog.d(TAG, "Set already SPP connected device to Wearable State : " + bluetoothDevice.getAddress());
                                mWearableState.setConnectedState(bluetoothDevice, Event.ServiceType.SPP, Event.ServiceState.CONNECTED);

                                findPeer();
                            }
                        }
                    }
                } catch (Exception e) {
                    DLog.w(TAG, "findPeerAgents exception : "+e.toString());
                }
            }
        }
        Thread recoverTaskThread = new Thread(new RecoverTask(accessoryManager, deAddress), "THR:DataExchangeController");
        recoverTaskThread.start();
    }

    /**
     * A null address falls back to the device's address, so device must be non-null in that case.
     * Unregistered addresses are ignored.
     */
    public void sendDisconnectedNotification(String address, BluetoothDevice device, boolean isDisconnectRequest) {
        if (address == null) {
            address = device.getAddress();
        }
        DLog.d(TAG, "sendDisconnectedNotification");
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendDisconnectedNotification : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendDisconnectedNotification(device, isDisconnectRequest);
    }

    /**
     * Uses the same address fallback and lookup as sendDisconnectedNotification before delegating.
     */
    public void sendAvailableHFPSlotNotification(String address, BluetoothDevice device) {
        if(address == null) {
            address = device.getAddress();
        }
        DLog.d(TAG,"sendAvailableHFPSlotNotification");
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendAvailableHFPSlotNotification : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendAvailableHFPSlotNotification(device);
    }

    /**
     * Uses the same address fallback and lookup as sendDisconnectedNotification before delegating.
     */
    public void sendUnavailableHFPSlotNotification(String address, BluetoothDevice device) {
        if(address == null) {
            address = device.getAddress();
        }
        DLog.d(TAG,"sendUnavailableHFPSlotNotification");
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendUnavailableHFPSlotNotification : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendUnavailableHFPSlotNotification(device);
    }

    /**
     * Cancels only the exchanger's pending disconnect task and leaves the map entry in place.
     */
    public void removeDisconnectTask(String address, BluetoothDevice device) {
        if(address == null) {
            address = device.getAddress();
        }
        DLog.d(TAG,"removeDisconnectTask");
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"removeDisconnectTask : DataExchanger instance is null");
            return;
        }
        DLog.v(TAG, "removeCallbacks for mDisconnectTask");
        dataExchanger.removeDisconnectTask();
    }

    /**
     * The caller value selects the CALLER entry: 1 gives WEARABLE and 2 gives HOST_RES. Any other
     * value sends the command with no caller key at all.
     */
    public void connectWifiP2p(final String address, final int caller) {
        DLog.d(TAG, "request Wifi P2P connection");
        if (address == null) {
            DLog.w(TAG,"DataExchanger.adddress = null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
        Bundle wearableDeviceBundle = new Bundle();
        wearableDeviceBundle.putString("BUNDLE_STRING_ADDRESS", address);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableDeviceBundle);

        if (caller == 1) {
            bundle.putString("BUNDLE_CMKEY_STRING_CALLER", "WEARABLE");
        } else if (caller == 2) {
            bundle.putString("BUNDLE_CMKEY_STRING_CALLER", "HOST_RES");
        }
        mConnectionManager.requestCommand(21, bundle);
    }

    /**
     * Passes the socket index through unchanged to the device's exchanger.
     */
    public void sendConnectCmdWifiP2p(final String address, final int socketIndex) {
        DLog.d(TAG,"sendConnectCmdWifiP2p");
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendConnectCmdWifiP2p : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendConnectCmdWifiP2p(socketIndex);
    }

    /**
     * Each of these WifiP2p senders only forwards to the registered exchanger; a null or unknown
     * address is logged and dropped.
     */
    public void sendDisconnectWifiP2p(final String address) {
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendDisconnectWifiP2p : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendDisconnectWifiP2p();
    }

    public void sendRequestWifiP2pIpAddress(final String address) {
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendRequestWifiP2pIpAddress : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendRequestWifiP2pIpAddress();
    }

    public void sendCancelConnectWifiP2p(final String address) {
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendRequestWifiP2pIpAddress : DataExchanger instance is null");
            return;
        }
        dataExchanger.sendCancelConnectWifiP2p();
    }

    public void wifiP2pDisconnectResponse(final String address, final int caller) {
        final DataExchanger dataExchanger = getDataExchanger(address);
        if(dataExchanger == null) {
            DLog.w(TAG,"sendRequestWifiP2pIpAddress : DataExchanger instance is null");
            return;
        }
        dataExchanger.wifiP2pDisconnectResponse(caller);
    }
    /**
     * Both branches store the exchanger, replacing any existing entry for the address. setAddress
     * only calls this for new addresses, and a null exchanger is ignored.
     */
    private void setDataExchangerInfo(String address, DataExchanger dataExchanger) {
        if(dataExchanger == null) {
            DLog.w(TAG,"DataExchanger instance is null ");
            return;
        }
        if (!mMultiDataExchangerMap.containsKey(address)) {
            DLog.v(TAG, "set DataExchanger Info : " + address + " : " + dataExchanger);
            mMultiDataExchangerMap.put(address, dataExchanger);
        } else {
            DLog.v(TAG, "update DataExchanger Info " + address + " : " + dataExchanger);
            mMultiDataExchangerMap.put(address, dataExchanger);
        }
    }

    /**
     * Returns null for a null address or an unregistered one. The containsKey check separates a
     * missing key from a stored value.
     */
    private DataExchanger getDataExchanger(String address) {
        if((mMultiDataExchangerMap ==null) || (address==null)) {
            DLog.w(TAG,"Hashmap or address is null.");
            return null;
        }
        if(mMultiDataExchangerMap.containsKey(address)) {
            return mMultiDataExchangerMap.get(address);
        } else {
            DLog.w(TAG,"Address not present in map.");
            return null;
        }
    }

    /**
     * Connects to the given peer through the bound service. It needs onServiceConnected to have
     * run first, since mSAPService is used without a check.
     */
    public void makeServiceConnection(SAPeerAgent peerAgent) {
        mSAPService.makeServiceConnection(peerAgent);
    }

}
