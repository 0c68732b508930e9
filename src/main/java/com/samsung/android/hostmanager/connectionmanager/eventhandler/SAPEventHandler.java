/*
 * Turns accessory-framework callbacks (connected, disconnected, logged in, logged out, error) into
 * connection-manager work, sorting each by transport type: 1 is Wi-Fi P2P, 2 is Bluetooth SPP and
 * 16 is SCS. Most paths build a bundle with createBundle4SapEvent, tag it with a reconnection step
 * and pass it to notifyEvent for "SERVICECONTROLLER" with event 533. Other paths act directly on
 * WifiP2pHandler, SPPHandler, the shared mWearableState or ConnectionManager.requestCommand. On a
 * fatal error with no device, the SPP and SCS profile handlers are reinitialized and reconnects
 * are queued on an inner Handler, 500 ms later for SPP and 1000 ms later for SCS. When a queued
 * message runs, requestConnection issues command 21 only if that service is still not connected.
 */
package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.profile.ProfileHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.SPPHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.recovery.GSIMManager;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.Contant2Msg;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.sdk.accessorymanager.SamAccessoryManager;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.Iterator;

/**
 * Registered as the accessory manager's event listener. Every callback first checks for a null
 * device through printInformation, except onError, which has its own null-device branch for fatal
 * errors.
 */
public class SAPEventHandler extends BaseEventHandler implements SamAccessoryManager.AccessoryEventListener{
    private static String TAG = SAPEventHandler.class.getSimpleName();

    /**
     * Delays in milliseconds before a queued reconnect message is handled, passed to
     * sendMessageDelayed.
     */
    private static final int SPP_CONNECTION_DELAY_TIME = 500;
    private static final int SCS_CONNECTION_DELAY_TIME = 1000;
    /**
     * Values for Message.what that SapEventInnerHandler uses to pick SPP or SCS for
     * requestConnection.
     */
    private static final int SAP_EVENT_SPP_CONNECTION = 0;
    private static final int SAP_EVENT_SCS_CONNECTION = 1;

    /**
     * Sentinel that replaces errCode whenever Contant2Msg maps the code to "UNKNOWN_ERROR", so
     * that both error switches reach their UNKNOWN_ERROR case whatever the raw value was.
     */
    private static final int UNKNOWN_ERROR = -999;
    private ConnectionManager mConnectionManager;
    private GSIMManager mGSIMManager;
    private SapEventInnerHandler mSapEventHandler;

    /**
     * The inner handler is bound to the given looper, so queued reconnect requests run on that
     * looper's thread and not on the callback thread.
     */
    SAPEventHandler(ConnectionManager connectionManager, Looper looper) {
        mConnectionManager = connectionManager;
        mGSIMManager = GSIMManager.getInstance(mConnectionManager.getApplicationContext());
        mSapEventHandler = new SapEventInnerHandler(looper);
    }

    /**
     * Returns true only when the device is null, and callers treat true as "stop here". With a
     * non-null device it logs the transport name and the identifying fields and returns false.
     */
    private boolean printInformation(SamDevice wearableDevice, String name){
        if (wearableDevice == null) {
            DLog.d(TAG, "[SAP] Status: " + name + " SAPeerAccessory arg is null!!");
            return true;
        }

        DLog.d(TAG, "[SAP] " + name + " - " + Contant2Msg.getTransportType(wearableDevice.getTransportType()));
        DLog.d(TAG, "Address: " + wearableDevice.getAddress());
        DLog.d(TAG, "Id: " + wearableDevice.getId());
        DLog.d(TAG, "Name: " + wearableDevice.getName());
        DLog.d(TAG, "ProductID: " + wearableDevice.getProductId());
        DLog.d(TAG, "VersionId: " + wearableDevice.getVendorId());
        return false;
    }

    /**
     * Builds the payload sent with event 533: an outer bundle that holds the service state, the
     * service type and a nested device bundle with address and name. A null serviceState is sent
     * as DISCONNECTED. Any state other than DISCONNECTED also marks the nested device as BONDED.
     * For example, transport 2 with CONNECTED gives SERVICESTATE "CONNECTED", SERVICETYPE "SPP"
     * and BONDSTATE "BONDED". An unrecognised transport returns null, and every caller checks for
     * that and stops.
     */
    private Bundle createBundle4SapEvent(SamDevice wearableDevice, Event.ServiceState serviceState){
        Bundle item = new Bundle();
        Bundle device = new Bundle();

        device.putString("BUNDLE_STRING_ADDRESS", (wearableDevice.getAddress()));
        device.putString("BUNDLE_STRING_NAME", (wearableDevice.getName()));
        if (serviceState != null) {
            //send service state to device object of framework
            if(!Event.ServiceState.DISCONNECTED.name().equals(serviceState.name())){
                device.putString("BUNDLE_STRING_BONDSTATE", "BONDED");
            }
            item.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", serviceState.name());
        } else {
            //send service state to device object of framework
            item.putString("BUNDLE_CMKEY_STRING_SERVICESTATE", Event.ServiceState.DISCONNECTED.name());
        }
        // The nested bundle is attached before the transport check, but it is lost along with the
        // outer bundle when the transport is unknown.
        item.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", device);

        // transport type: 1 = Wi-Fi P2P, 2 = Bluetooth SPP, 16 = SCS
        switch (wearableDevice.getTransportType()) {
            case 1:
                item.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.WIFIP2P.name());
                break;
            case 2:
                item.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.SPP.name());
                break;
            case 16:
                item.putString("BUNDLE_CMKEY_STRING_SERVICETYPE",
                        Event.ServiceType.SCS.name());
                break;
            default :
                DLog.d(TAG, "onAccessoryDisconnected - TransportType is not exist..finish routine");
                return null;
        }
        return item;
    }

    /**
     * Wi-Fi P2P needs no bundle or notification. The connect only completes the handler's pending
     * connection, and only while the handler is in WIFI_P2P_HANDLER_WAITING_SAP_CONNECT. In any
     * other state the event is just logged, and with no Wi-Fi handler registered nothing happens.
     */
    private void EventConnected4WIFI(){
        DLog.d(TAG, "EventConnected4WIFI");
        ProfileHandler profileHandler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if(profileHandler!=null) {
            WifiP2pHandler wifiP2pHandler = (WifiP2pHandler) profileHandler;
            WifiP2pHandler.State handlerState =  wifiP2pHandler.getHandlerState();
            if(handlerState !=null && handlerState == WifiP2pHandler.State.WIFI_P2P_HANDLER_WAITING_SAP_CONNECT){
                wifiP2pHandler.processConnectionSuccess();
            } else {
                DLog.w(TAG, "SAP connected but handler is not waiting for connection");
            }
        }
    }

    /**
     * Unlike the Bluetooth path, an SCS connect does no per-device bookkeeping or conflict check.
     * It only announces CONNECTED with the MSG_SAACCESSORY_CONNECT step.
     */
    private void EventConnected4SCS(SamDevice samDevice){
        DLog.d(TAG, "EventConnected4SCS");

        int notiEvent = 533;
        Intent rcmsg = null;
        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.CONNECTED);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");
        DLog.d(TAG,"EventConnected4BT" + " - SAP state changed : " + samDevice.getAddress() + ", CONNECTED");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);

    }
    /**
     * Handles an SPP connect in a fixed order: record progress, resolve conflicts with connections
     * that other devices asked for, then announce CONNECTED. If the address does not resolve to a
     * BluetoothDevice, nothing at all is recorded.
     */
    private void EventConnected4BT(SamDevice samDevice){
        DLog.d(TAG, "EventConnected4BT");

        int notiEvent = 533;
        Intent rcmsg = null;

        BluetoothDevice myWearable = DeviceConverter.getBluetoothDevice(samDevice.getAddress());
        if (myWearable == null) {
            DLog.w(TAG, "EventConnected4BT - device is null, return");
            return;
        }
        // These three updates run before the conflict check, so they are recorded even when the
        // connection is force-disconnected just below.
        mWearableState.updateConnectionStep(myWearable, WearableState.ConnectionStep.SPP_REQUEST_COMPLETE);
        // Initialize the reconnecting step.
        mWearableState.initSppRecoveryState(myWearable.getAddress());
        mGSIMManager.addConnectedFinally(myWearable.getAddress());

        // Called with false on connect, and also in Error4BT after an SPP error.
        BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());

        // When another device's connection is still in progress, the local SPP state decides the
        // outcome. If this side was not CONNECTING, it did not ask for the link, so SPP is
        // force-disconnected and no event is sent. If it was CONNECTING, the other devices'
        // profiles are disconnected instead and the flow goes on.
        if (mConnectionManager.getServiceController().IsConnectionInProgressOtherDevices(myWearable)) {
            // OtherDevice requested the connection..
            // check Whether HM requested the connection
            Event.ServiceState sppServiceState = mWearableState.getServiceState(myWearable, Event.ServiceType.SPP);
            // HM was not requested for any connection, force disconnect SPP
            if (!(sppServiceState.name().equals(Event.ServiceState.CONNECTING.name()))) {
                // The SPPHandler cast assumes that the handler registered under "SPP" is an
                // SPPHandler. If no handler is registered, the method still returns without
                // notifying.
                DLog.d(TAG, "HM not requested for connection, disconnect it as other HM requested gear device in progress");
                SPPHandler sppHandler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
                if (sppHandler != null) {
                    // while connection persists with OtherDevice, HM forcely disconnects it's connection.
                    DLog.d(TAG, "Force disconnect SPP profile: " + myWearable.getAddress());
                    sppHandler.forceDisconnect(myWearable);
                }
                // Returning here skips both the feature-exchange reset and the CONNECTED event for
                // a link this side did not request.
                return;
            } else {
                // spp was connected with OtherDevice. send disconnect to all the profiles for other devices..
                mConnectionManager.getServiceController().DisconnectALLforOtherReqDevices(myWearable);
            }
        } else {
            // Stop if any auto connection is  already in progress
            DLog.d(TAG, "stop auto connection  if any running");
            // With no competing request in progress, any auto-connection running for other devices
            // is stopped so it cannot race this new link.
            mConnectionManager.getServiceController().stopAutoConnectionForOtherDevices(myWearable);
        }

        // Marks the feature-exchange item for this address invalid before the CONNECTED event goes
        // out.
        mWearableState.setFeatureExchangeItemValid(myWearable.getAddress(), false);
        DLog.d(TAG, "setFeatureExchangeItemValid false for FeatureExchange.");

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.CONNECTED);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");

        DLog.d(TAG,"EventConnected4BT" + " - SAP state changed : " + samDevice.getAddress() + ", CONNECTED");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);
    }

    /**
     * Dispatches on transport type. Unknown types are only logged, so they never reach
     * createBundle4SapEvent.
     */
    @Override
    public void onAccessoryConnected(SamDevice samDevice) {
        if(printInformation(samDevice, "onAccessoryConnected()"))
            return;

        switch(samDevice.getTransportType()){
            case 1 :
                EventConnected4WIFI();
                break;
            case 2 :
                EventConnected4BT(samDevice);
                break;
            case 16 :
                EventConnected4SCS(samDevice);
                break;
            default:
                DLog.d(TAG, "onAccessoryConnected - TransportType is not exist..finish routine");
                break;
        }
    }

    /**
     * The error code is not read here. The Wi-Fi P2P device id is looked up from the accessory
     * address, and if there is none the method returns without logging. Otherwise it asks the
     * connection manager to run command 22 with that device and the WIFIP2P service type, and
     * sends no event 533.
     */
    private void EventDisconnected4WIFI(SamDevice samDevice, int errCode){
        DLog.d(TAG, "EventDisconnected4WIFI");
        WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if(wifiP2pHandler == null){
            DLog.w(TAG, "WifiP2pHandler not initialized.");
            return;
        }

        // A null id means the address has no Wi-Fi P2P entry, so there is nothing to disconnect.
        String wifiP2pDeviceId = wifiP2pHandler.getDeviceId(samDevice.getAddress());
        if (wifiP2pDeviceId == null) {
            return;
        }
        DLog.d(TAG, "Try to disconnect WIFIP2P");

        Bundle deviceBundle = new Bundle();
        deviceBundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(wifiP2pDeviceId));
        deviceBundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.WIFIP2P.name());
        mConnectionManager.requestCommand(22, deviceBundle);
    }
    /**
     * Always announces DISCONNECTED for SCS. The reconnection step and disconnect reason are added
     * only for error codes 256 and 258, so any other code reaches the service controller with no
     * step tag.
     */
    private void EventDisconnected4SCS(SamDevice samDevice, int errCode){
        DLog.d(TAG, "EventDisconnected4SCS");

        int notiEvent = 533;
        Intent rcmsg = null;

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.DISCONNECTED);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }

        if((errCode == 256) || (errCode == 258)) {
            bundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_DISCONNECT");
            bundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", errCode);
        }
        DLog.d(TAG,"EventDisconnected4SCS" + " - SAP state changed : " + samDevice.getAddress() + ", DISCONNECTED");

        // Data-exchanger details for the address are cleared before the notification goes out, and
        // only after a bundle was built.
        mConnectionManager.getDataExchangeController().clearDataExchangerDetails(samDevice.getAddress());

        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);
    }

    /**
     * Announces an SPP disconnect only when the local state machine still shows SPP as something
     * other than DISCONNECTED or UNKNOWN, so a repeated disconnect callback sends no second event.
     */
    private void EventDisconnected4BT(SamDevice samDevice, int errCode){
        DLog.d(TAG, "EventDisconnected4BT");

        int notiEvent = 533;
        Intent rcmsg = null;

        BluetoothDevice myWearable = DeviceConverter.getBluetoothDevice(samDevice.getAddress());
        if (myWearable == null) {
            DLog.w(TAG, "wDevice is null, return");
            return;
        }
        // Runs before the state check, so data-exchanger details are cleared even when the
        // disconnect is then ignored as a duplicate.
        mConnectionManager.getDataExchangeController().clearDataExchangerDetails(samDevice.getAddress());

        Event.ServiceState currentSPPServiceState = mWearableState.getServiceState(myWearable, Event.ServiceType.SPP);
        DLog.d(TAG, "SPP current state in CM state machine, : " + currentSPPServiceState.name());

        if(currentSPPServiceState.name().equals(Event.ServiceState.DISCONNECTED.name()) ||
                currentSPPServiceState.name().equals(Event.ServiceState.UNKNOWN.name())) {
            DLog.d(TAG, "SPP is already disconnected/unknown as per CM state machine, ignore");
            return;
        }

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.DISCONNECTED);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_DISCONNECT");

        DLog.d(TAG,"EventDisconnected4BT" + " - SAP state changed : " + samDevice.getAddress() + ", DISCONNECTED");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);
    }


    /**
     * Same dispatch by transport type as onAccessoryConnected. The error code is passed on, but
     * only the SCS path uses it.
     */
    @Override
    public void onAccessoryDisconnected(SamDevice samDevice, int errCode) {
        if(printInformation(samDevice, "onAccessoryDisconnected()"))
            return;

        switch(samDevice.getTransportType()) {
            case 1 :
                EventDisconnected4WIFI(samDevice, errCode);
                break;
            case 2 :
                EventDisconnected4BT(samDevice, errCode);
                break;
            case 16 :
                EventDisconnected4SCS(samDevice, errCode);
                break;
            default:
                DLog.d(TAG, "onAccessoryDisconnected - TransportType is not exist..finish routine");
                break;
        }
    }

    /**
     * Login and logout use the generic bundle with the LOGGED_IN or LOGGED_OUT state. Because
     * these states are not DISCONNECTED, the device bundle is also marked BONDED.
     */
    @Override
    public void onAccountLoggedIn(SamDevice samDevice) {
        if(printInformation(samDevice, "onAccountLoggedIn()"))
            return;

        int notiEvent = 533;
        Intent rcmsg = null;

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.LOGGED_IN);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_LOGGED_IN");

        DLog.d(TAG,"[MULTICONNECTION] SAP state changed : " + samDevice.getAddress() + ", LOGGED_IN");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);

    }

    @Override
    public void onAccountLoggedOut(SamDevice samDevice) {
        // Logout mirrors login apart from the state and the MSG_SAACCESSORY_LOGGED_OUT step.
        if(printInformation(samDevice, "onAccountLoggedOut()"))
            return;
        int notiEvent = 533;
        Intent rcmsg = null;

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.LOGGED_OUT);
        if (bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_LOGGED_OUT");

        DLog.d(TAG,"[MULTICONNECTION] SAP state changed : " + samDevice.getAddress() + ", LOGGED_OUT");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);
    }

    /**
     * Only three codes get handled. "Already connected" is treated as success, "operation in
     * progress" as failure, and a failed socket connect is retried. Any other code is dropped
     * without logging.
     */
    private void Error4WIFI(SamDevice samDevice, int errCode){
        DLog.d(TAG, "Error4WIFI");
        WifiP2pHandler wifiP2pHandler = (WifiP2pHandler)mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if(wifiP2pHandler == null) {
            DLog.w(TAG, "WifiP2pHandler is null!");
            return;
        }
        if(errCode == -1879048177){ // ERROR_ACCESSORY_ALREADY_CONNECTED
            DLog.w(TAG, "ErrorCode: ERROR_ACCESSORY_ALREADY_CONNECTED");
            wifiP2pHandler.processConnectionSuccess();
        } else if(errCode == -1879048173){ // ERROR_OPERATION_IN_PROGRESS
            DLog.w(TAG, "ErrorCode: ERROR_OPERATION_IN_PROGRESS");
            wifiP2pHandler.processConnectionFail(samDevice.getAddress(), "SamAccessoryManager.ERROR_OPERATION_IN_PROGRESS");
        } else if(errCode == -1610612729){ // ERROR_SOCKET_CONNECT_FAILED
            DLog.w(TAG, "ErrorCode: ERROR_SOCKET_CONNECT_FAILED");
            // Retries while the handler's retry count is below 3. For example, a count of 2 calls
            // connectSAP again, and a count of 3 reports ERROR_SOCKET_CONNECT_FAILED as a
            // connection failure. This method only reads the count.
            if(wifiP2pHandler.getWiFiSocketConRetryCount()<3){
                DLog.w(TAG, "Retry connectSap : " + wifiP2pHandler.getWiFiSocketConRetryCount());
                wifiP2pHandler.connectSAP(null, samDevice.getAddress());
            } else {
                wifiP2pHandler.processConnectionFail(samDevice.getAddress(), "SamAccessoryManager.ERROR_SOCKET_CONNECT_FAILED");
            }
        }
    }

    /**
     * Publishes event 547 with the readable error reason first, so listeners hear about the error
     * even when a later step returns early. It then builds a DISCONNECTED bundle with the error
     * reason and the MSG_SAACCESSORY_ERROR step and acts on the specific code. Some codes only
     * change state without sending event 533.
     */
    private void Error4SCS(SamDevice samDevice, int errCode){
        DLog.d(TAG, "Error4SCS");
        if(samDevice != null){
            String ResultCode = Contant2Msg.getErrorReason(errCode);
            DLog.d(TAG, "Error : " + ResultCode);
            Bundle eobj = new Bundle();
            Bundle bdevice = new Bundle();
            bdevice.putString("BUNDLE_STRING_ADDRESS", (samDevice.getAddress()));
            bdevice.putString("BUNDLE_STRING_NAME", (samDevice.getName()));
            eobj.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bdevice);
            eobj.putString("BUNDLE_CMKEY_STRING_ERRORCODE", ResultCode );
            mConnectionManager.publishEvent(547, eobj);
            Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.DISCONNECTED);

            if (bundle == null) {
                DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
                return;
            }
            bundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON", errCode);
            bundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_ERROR");
            bundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", ResultCode );
            DLog.d(TAG,"SAP state changed : " + samDevice.getAddress() + ", ERROR, reason: " + ResultCode);
            BluetoothDevice device = DeviceConverter.getBluetoothDevice(samDevice.getAddress());

            // The remap happens after the raw code is stored in the bundle, so the bundle keeps
            // the original value while the switch sees UNKNOWN_ERROR.
            if(ResultCode.equals("UNKNOWN_ERROR")) {
                errCode = UNKNOWN_ERROR;
            }
            // A device that cannot be resolved stops the method after event 547 was published but
            // before any state change or event 533.
            if(device == null){
                DLog.w(TAG, "[SAP] onError - device was null - return ");
                return;
            }
            switch(errCode){
                // These three codes are passed on as disconnects: the raw code is added as the
                // disconnect reason and event 533 is sent.
                case -1342177279:
                case -1342177274:
                case -1342177273:
                    DLog.w(TAG, "OnError - add reason - BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON");
                    bundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_DISCONNECT_REASON", errCode);
                    notifyEvent("SERVICECONTROLLER", 533, bundle, null);
                    break;
                // Here the accessory says SCS is already up, so only the local state is corrected
                // to CONNECTED and no event is sent.
                case -1879048177: // ERROR_ACCESSORY_ALREADY_CONNECTED
                    DLog.w(TAG, "SCS change state to CONNECTED");
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTED);
                    break;
                case -1879048176: // ERROR_ACCESSORY_NOT_CONNECTED
                    DLog.w(TAG, "onError() : ERROR_ACCESSORY_NOT_CONNECTED, Set SCS state to Disconnected");
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
                    notifyEvent("SERVICECONTROLLER", 533, bundle, null);
                    break;
                // This code marks SCS as disconnected without any notification.
                case -1610612726:
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
                    break;
                // Another transport is still active, so SCS is marked DISCONNECTED and SPP
                // CONNECTED. Command 36 is then requested for the SPP service of this device.
                // Error4BT does the mirror image for the SPP transport.
                case -1073741823: // ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE
                    DLog.w(TAG, "It was already connected another transport.");
                    DLog.d(TAG, "set SCS state to DISCONNECTED & SPP state to CONNECTED");
                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.CONNECTED);
                    Bundle spp = new Bundle();
                    spp.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(samDevice.getAddress()));
                    spp.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SPP.name());
                    mConnectionManager.requestCommand(36, spp);
                    break;
                // Unknown errors on the SCS transport cancel the SPP state-check task for the
                // device and mark its SPP state DISCONNECTED, as the Bluetooth path also does.
                case UNKNOWN_ERROR:
                    SPPHandler sppHandler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
                    if (sppHandler != null) {
                        sppHandler.removeSPPStateCheckTaskOnUnknwonError(device);
                    }
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    break;
                // Any code not listed is forwarded as a plain error event carrying the
                // MSG_SAACCESSORY_ERROR step.
                default:
                    DLog.w(TAG, "OnError - must not come here!! ");
                    notifyEvent("SERVICECONTROLLER", 533, bundle, null);
                    break;
            }

        }
    }

    /**
     * Unlike Error4SCS, this returns before publishing event 547 if the device cannot be resolved.
     * After publishing, it decides whether SPP retries continue, resets the device's auto-connect
     * progress, clears the BR/EDR connecting flag, and only then acts on the specific code.
     */
    private void Error4BT(SamDevice samDevice, int errCode){

        DLog.d(TAG, "Error4BT");
        BluetoothDevice device;
        if(samDevice != null){
            String ResultCode = Contant2Msg.getErrorReason(errCode);
            DLog.d(TAG, "[SAP] Error : " + ResultCode);
            device = DeviceConverter.getBluetoothDevice(samDevice.getAddress());
            if(device == null){
                DLog.w(TAG, "[SAP] onError - device was null - return ");
                return;
            }
            Bundle eobj = new Bundle();
            Bundle bdevice = new Bundle();
            bdevice.putString("BUNDLE_STRING_ADDRESS", (samDevice.getAddress()));
            bdevice.putString("BUNDLE_STRING_NAME", (samDevice.getName()));
            eobj.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", bdevice);
            eobj.putString("BUNDLE_CMKEY_STRING_ERRORCODE", ResultCode );
            mConnectionManager.publishEvent(547, eobj);

            // The continue-retry flag is set from whether this device has reached its maximum SPP
            // recovery attempts: false once the limit is hit, true before it.
            if(mWearableState.isMaxRecovertTryCnt(device.getAddress(), Event.ServiceType.SPP)){
                DLog.d(TAG, "reach the Max count of SPP retry.");
                mWearableState.setContinuingSPPRetry(false);
            } else {
                DLog.d(TAG, "doesn't reach the Max count of SPP retry.");
                mWearableState.setContinuingSPPRetry(true);
            }

            Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.DISCONNECTED);
            if (bundle == null) {
                DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
                return;
            }
            bundle.putInt("BUNDLE_CMKEY_STRING_SAACCESSORY_ERROR_REASON", errCode);
            bundle.putString("RECONNECTION_STRING_STEP",
                    "MSG_SAACCESSORY_ERROR");
            bundle.putString("BUNDLE_CMKEY_STRING_ERRORCODE", ResultCode );

            BluetoothUtil.configHciSnoopLogForExternal(false, mConnectionManager.getApplicationContext());

            DLog.d(TAG, "mCurrentStatus set into CURRENT_STATUS_INIT/PASSED_STATUS_INIT(0) because of BT error");

            // Makes sure the address is in the auto-connect device set before reading it back
            // below. If the lookup still gives null, the method stops before any of the per-code
            // handling.
            if(!mWearableState.isContainDeviceSet(device.getAddress())){
                DLog.d(TAG, "putDeviceMacForACDeviceSet in Error4BT()");
                mWearableState.putDeviceMacForACDeviceSet(device.getAddress());
            }

            AutoConnectSet deviceSet = mWearableState.getACDeviceSet(samDevice.getAddress());
            if(deviceSet == null) {
                DLog.w(TAG, "connectAllAction : deviceSet is null. ");
                return;
            }
            // Resets the set's passed-check counter to 0 and the connection step to
            // CURRENT_STATUS_INIT, which is the reset the log line above announces.
            deviceSet.setCheckPassed(0);
            mWearableState.updateConnectionStep(device, WearableState.ConnectionStep.CURRENT_STATUS_INIT);
            // Set BREDRConnectingFlag as false
            mWearableState.setBREDRConnectingFlag(device, false);

            if(ResultCode.equals("UNKNOWN_ERROR")) {
                errCode = UNKNOWN_ERROR;
            }

            switch(errCode){
                // Mirror of the SCS case: SPP is marked DISCONNECTED and SCS CONNECTED, so that
                // command 36 can act on SCS. The auto-connect set's remote flag is then set and
                // written back with updateACdeviceSet.
                case -1073741823: // ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE
                    DLog.d(TAG, "Set SPP State to DISCONNECTED");
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);

                    DLog.d(TAG, "Set SCS State to CONNECTED, SCS will be disconnected");

                    mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.CONNECTED);

                    Bundle scs = new Bundle();
                    scs.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(samDevice.getAddress()));
                    scs.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.SCS.name());

                    DLog.d(TAG, "ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE error, disconnect SCS");
                    mConnectionManager.requestCommand(36, scs);

                    deviceSet.setRemoteFlag(true);
                    mWearableState.updateACdeviceSet(samDevice.getAddress(), deviceSet);
                    break;
                case -1879048177: // ERROR_ACCESSORY_ALREADY_CONNECTED
                    // The accessory reports the link as already up, so the plain CONNECTED event
                    // is sent without the bookkeeping that EventConnected4BT does.
                    sapAlreadyConnected(samDevice);
                    break;
                case -1610612729: // ERROR_SOCKET_CONNECT_FAILED
                    notifyEvent("SERVICECONTROLLER",
                            533, bundle, null);
                    break;
                case -1879048176: // ERROR_ACCESSORY_NOT_CONNECTED
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    notifyEvent("SERVICECONTROLLER",
                            533,
                            bundle, null);
                    break;
                // This code requests command 37 with an empty bundle and sends no event 533.
                case -1610612726:
                    mConnectionManager.requestCommand(37, new Bundle());
                    break;
                // Cancels the SPP state-check task and marks SPP DISCONNECTED without notifying,
                // the same as the SCS path.
                case UNKNOWN_ERROR:
                    SPPHandler sppHandler = (SPPHandler) mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
                    if (sppHandler != null) {
                        sppHandler.removeSPPStateCheckTaskOnUnknwonError(device);
                    }
                    mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
                    break;
                default:
                    notifyEvent("SERVICECONTROLLER",
                            533, bundle, null);
                    DLog.w(TAG, "OnError - default reason!! ");
                    break;
            }
        }
    }

    /**
     * Recovery after a fatal error reported with no device. Both profile handlers are
     * reinitialized and every BR/EDR connecting flag is cleared. For each of SPP and SCS, either
     * the connected device or any last-connected device still CONNECTING is marked DISCONNECTED
     * and queued for a delayed reconnect.
     */
    private void ErrorSAPDied(){
        DLog.w(TAG, "[SAP] ErrorSAPDied: ERROR_FATAL, Initialize SPP and SCS handlers");

        ProfileHandler sppProfileHandler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SPP.name());
        if (sppProfileHandler != null) {
            sppProfileHandler.initialize();
        }

        ProfileHandler scsProfileHandler = mConnectionManager.getServiceController().getProfileHandler(Event.ServiceType.SCS.name());
        if (scsProfileHandler != null) {
            scsProfileHandler.initialize();
        }

        mWearableState.setBREDRConnectingFlagForAll(false);

        // With a connected SPP device, that one device is reconnected. Without one,
        // requestSppOrScsConnection looks through the last-connected devices for any that are
        // stuck in CONNECTING.
        BluetoothDevice device = mWearableState.getConnectedDevice(Event.ServiceType.SPP);
        if (device == null) {
            requestSppOrScsConnection(Event.ServiceType.SPP);
        } else {
            DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect spp, device : " + device.getAddress());
            String address = device.getAddress();
            mWearableState.setConnectedState(device, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
            sendSppConnectionMessage(address);
        }

        device = mWearableState.getConnectedDevice(Event.ServiceType.SCS);
        if (device == null) {
            requestSppOrScsConnection(Event.ServiceType.SCS);
        } else {
            DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect SCS, device : " + device.getAddress());
            String address = device.getAddress();
            mWearableState.setConnectedState(device, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
            sendScsConnectionMessage(address);
        }

		// Every used device ends up with SPP and SCS set to DISCONNECTED. Reconnects were only
		// queued above, so when they run 500 or 1000 ms later, requestConnection sees these states
		// and issues command 21.
		for (String deviceAddress : mWearableState.getUsedDeviceList()) {
            DLog.d(TAG, "onError() : Fatal exception. so init each profile's status : " + deviceAddress);
            BluetoothDevice accessory = DeviceConverter.getBluetoothDevice(deviceAddress);

            mWearableState.setConnectedState(accessory, Event.ServiceType.SPP, Event.ServiceState.DISCONNECTED);
            mWearableState.setConnectedState(accessory, Event.ServiceType.SCS, Event.ServiceState.DISCONNECTED);
		}
    }

    /**
     * Queues an SPP reconnect for the address, with what set to SAP_EVENT_SPP_CONNECTION, to be
     * handled after SPP_CONNECTION_DELAY_TIME (500 ms).
     */
    private void sendSppConnectionMessage(String deviceAddress) {
        Message message = new Message();
        message.what = SAP_EVENT_SPP_CONNECTION;
        message.obj = deviceAddress;
        mSapEventHandler.removeMessages(SPP_CONNECTION_DELAY_TIME);
        mSapEventHandler.sendMessageDelayed(message, SPP_CONNECTION_DELAY_TIME);
    }

    /**
     * Same as the SPP version, but with SAP_EVENT_SCS_CONNECTION and a 1000 ms delay.
     */
    private void sendScsConnectionMessage(String deviceAddress) {
        Message message = new Message();
        message.what = SAP_EVENT_SCS_CONNECTION;
        message.obj = deviceAddress;
        mSapEventHandler.removeMessages(SCS_CONNECTION_DELAY_TIME);
        mSapEventHandler.sendMessageDelayed(message, SCS_CONNECTION_DELAY_TIME);
    }

    /**
     * Sends the same CONNECTED event with the MSG_SAACCESSORY_CONNECT step that an SPP connect
     * produces, but without EventConnected4BT's state updates or conflict checks.
     */
    private void sapAlreadyConnected(SamDevice samDevice){
        DLog.w(TAG, "sapAlreadyConnected");
        int notiEvent = 533;
        Intent rcmsg = null;

        Bundle bundle = createBundle4SapEvent(samDevice, Event.ServiceState.CONNECTED);
        if(bundle == null) {
            DLog.d(TAG, "createBundle4SapEvent return null. so do nothing in function.");
            return;
        }
        bundle.putString("RECONNECTION_STRING_STEP",
                "MSG_SAACCESSORY_CONNECT");
        notifyEvent("SERVICECONTROLLER", notiEvent, bundle, rcmsg);
    }

    /**
     * The result of printInformation is ignored here because a null device is handled below. Code
     * 2048 with no device starts full recovery, and any other code with no device is only logged.
     */
    @Override
    public void onError(SamDevice samDevice, int errCode) {
        printInformation(samDevice, "onError()");
        if(samDevice!=null) {
            String ResultCode = Contant2Msg.getErrorReason(errCode);
            DLog.d(TAG, "Error : " + ResultCode);
            // The error reason logged here is worked out again inside each transport handler.
            switch(samDevice.getTransportType()) {
                case 1 :
                    DLog.d(TAG, "Error4WIFI");
                    Error4WIFI(samDevice, errCode);
                    break;
                case 2 :
                    DLog.d(TAG, "Error4BT");
                    Error4BT(samDevice, errCode);
                    break;
                case 16 :
                    DLog.d(TAG, "Error4SCS");
                    Error4SCS(samDevice, errCode);
                    break;
                default:
                    DLog.d(TAG, "must not come here!!");
                    break;
            }
        } else {
            if(errCode == 2048) // ERROR_FATAL
            {
                DLog.d(TAG, "ErrorSAPDied - ERROR_FATAL");
                ErrorSAPDied();
            } else {
                DLog.d(TAG, "do nothing when get null device with strange reason");
            }
        }
    }

    /**
     * Goes through the last-connected addresses and queues a delayed reconnect for each device
     * whose state for the given service is CONNECTING, after resetting that state to DISCONNECTED.
     * With Bluetooth off, an SPP scan ends at once, while an SCS scan resolves devices through
     * DeviceConverter. A null device ends the whole scan, not just that entry.
     */
    private void requestSppOrScsConnection(Event.ServiceType serviceType) {

        Iterator<String> iterator = mWearableState.getLastConnectedDevices().iterator();
        BluetoothDevice device = null;
        if (iterator != null) {
            while (iterator.hasNext()) {
                // The adapter is fetched again on each pass, so turning Bluetooth off mid-scan
                // takes effect from the next address on.
                BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
                if (bta.isEnabled()){
                    device = bta.getRemoteDevice(iterator.next());
                }
                else{
                    if (Event.ServiceType.SPP == serviceType) {
                        DLog.w(TAG, "onError(): BT is OFF, service type is SPP, return");
                        return;
                    }else{
                        DLog.d(TAG, "get BluetoothDevice when BT STATE is off");
                        device = DeviceConverter.getBluetoothDevice(iterator.next());
                    }
                }

                if (device == null) {
                    DLog.w(TAG, "device is null.");
                    return;
                }

                // Only devices stuck in CONNECTING are reset and queued. Connected, disconnected
                // or other states are left alone.
                if (mWearableState.getServiceState(device, serviceType).equals(Event.ServiceState.CONNECTING)) {
                    DLog.d(TAG, "onError() : ERROR_FATAL, try to reconnect SPP/SCS which was in connecting state, device : " + device.getAddress());
                    String address = device.getAddress();
                    mWearableState.setConnectedState(device, serviceType, Event.ServiceState.DISCONNECTED);

                    if (Event.ServiceType.SCS == serviceType) {
                        DLog.d(TAG, "onError(): ERROR_FATAL, request SCS connection after 1 second");
                        sendScsConnectionMessage(address);
                    } else if (Event.ServiceType.SPP == serviceType) {
                        DLog.d(TAG, "onError(): ERROR_FATAL, request SPP connection after 500 milli seconds");
                        sendSppConnectionMessage(address);
                    }
                }
            }
        }

    }

    /**
     * Runs from the inner handler after the delay. It builds the same device and service-type
     * parameters that the other commands use and requests command 21 only when the device is not
     * connected for that service. The check happens at run time, so a link that came back during
     * the delay is not requested again.
     */
    private void requestConnection(String address, Event.ServiceType serviceType) {
        DLog.d(TAG, "requestConnection() - " + serviceType.name());
        BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
        if (device == null) {
            DLog.d(TAG, "device is null");
            return;
        }

        Bundle itemBundle = DeviceConverter.convertToItemBundle(address);

        Bundle params = new Bundle();
        params.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", serviceType.name());
        params.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
        if (!mWearableState.isConnected(device, serviceType)) {
            DLog.d(TAG,"Request has been successfully");
            mConnectionManager.requestCommand(21, params);
        } else {
            DLog.d(TAG,"Already Connected");
        }
    }

    /**
     * Runs queued reconnects on the looper given to the constructor. It expects message.obj to be
     * the device address as a String.
     */
    private class SapEventInnerHandler extends Handler {
        SapEventInnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                DLog.w(TAG, "msg is null");
                return;
            }

            // Messages with no address are dropped, and a what value other than the two reconnect
            // codes is ignored.
            String deviceAddress = (String) message.obj;
            if (deviceAddress == null) {
                DLog.d(TAG, "address is null");
                return;
            }
            switch (message.what) {
                case SAP_EVENT_SPP_CONNECTION:
                    requestConnection(deviceAddress, Event.ServiceType.SPP);
                    break;
                case SAP_EVENT_SCS_CONNECTION:
                    requestConnection(deviceAddress, Event.ServiceType.SCS);
                    break;
            }
        }
    }
}
