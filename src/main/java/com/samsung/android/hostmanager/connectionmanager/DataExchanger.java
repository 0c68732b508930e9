/*
 * Manages one wearable's data channel. It sends byte frames over an accessory socket on worker
 * threads and hands received frames to a DataBuilder for parsing, reporting parse failures to the
 * controller as error events. Feature exchange, disconnect notification and service-connection
 * retry each post a timed task on a handler bound to the connection manager's main looper. A
 * matching response removes the task; otherwise it fires a fallback: a fail event, a forced
 * disconnect or another connection attempt. setSocket must run and the connected flag must be true
 * before sendBytes can succeed, and setmPeerAgent supplies the profile version that
 * doFeatureExchange needs.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessory.SAPeerAgent;

public class DataExchanger {
    private static String TAG = "DataExchanger";

    public static final int EVENT_ERROR = 256;
    public static final int EVENT_FEATURE_EXCHANGE = 2;
    public static final int ERROR_PARSE_ERROR = 257;
    /**
     * Channel passed with every frame in SendTask.
     */
    public static final int CHANNEL_ID = 0xDE;

    private SAPeerAgent mPeerAgent = null;
    private DataExchangeController pDeController = null;
    /**
     * Self reference set in the constructor and handed to each DataBuilder this class creates.
     */
    private DataExchanger pDataExchanger = null;
    private ConnectionManager mConnectionManager = null;
    private boolean mIsPeerAgentConnected = false;

    private String address = null;
    private int retryCount = 0;
    private SAAgentService.HostConnection mSocket = null;

    /**
     * Cleared when a disconnect notification is sent and set by removeDisconnectTask or
     * manualDisconnect; mDisconnectTask acts only while it is false.
     */
    private boolean manuallyDisconnected = false;
    private boolean featureExchangeFinished = false;

    private Handler mHandler = null;
    private String mProfileVersion = null;

    /**
     * Posted 2000 ms after sendDisconnectedNotification; if nothing marked the disconnect as
     * handled by then, forces manualDisconnect.
     */
    private Runnable mDisconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!manuallyDisconnected) {
                DLog.w_service(TAG, "Wearable is NOT sending response of MANUAL DISCONNECT");
                manualDisconnect();
            }
        }
    };

    /**
     * Posted 4000 ms after doFeatureExchange; if sendFeatureExchangeSuccessEvent has not run by
     * then, reports a FAIL feature exchange event.
     */
    private Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            if (!featureExchangeFinished) {
                DLog.w_service(TAG, "Wearable is NOT sending response of FEATURE EXCHANGE");
                sendFeatureExchangeFAILEvent();
            }
        }
    };
    /**
     * Walks 0, 1, 2 across calls to retryRequestServiceConnection and returns to 0 after the third
     * call.
     */
    public int retryRequestServiceConnectionCount = 0;
    /**
     * Retries through the controller with the stored peer agent; with no agent the attempt is
     * skipped and only logged.
     */
    private Runnable mRequestServiceConnectionTask = new Runnable() {
        @Override
        public void run() {
            DLog.d_service(TAG, "retry to call requestServiceConnection()");
            if (mPeerAgent != null) {
                pDeController.makeServieConnection(mPeerAgent);
            } else {
                DLog.d_service(TAG, "requestServiceConnection() not called as mPeerAgent was null");
            }
        }
    };

    /**
     * Class constructor
     * 
     */
    public DataExchanger(String address, ConnectionManager mConnectionManager,
            DataExchangeController pDataExchangeController) {
        this.address = address;
        this.mConnectionManager = mConnectionManager;
        this.pDeController = pDataExchangeController;
        this.pDataExchanger = this;
        // All timed tasks of this instance run on the connection manager's main looper, not on the
        // caller's thread.
        mHandler = new Handler(ConnectionManager.getCMMainLooper());
    }

    public boolean getIsPeerAgentConnected() {
        return mIsPeerAgentConnected;
    }

    public void setIsPeerAgentConnected(boolean isPeerAgentConnected) {
        mIsPeerAgentConnected = isPeerAgentConnected;
    }

    public  void setSocket(SAAgentService.HostConnection socket) {
        this.mSocket = socket;
        // Routes received data and connection loss from this socket to mListener; a null socket
        // throws NullPointerException here.
        this.mSocket.setPeerEventListener(mListener);
    }

    public SAPeerAgent getmPeerAgent() {
        return mPeerAgent;
    }

    /**
     * @return the retryCount 
     * 
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * @param retryCount the retryCount to set
     * 
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setmPeerAgent(SAPeerAgent mPeerAgent) {
        this.mPeerAgent = mPeerAgent;
        String peerAgentProfileVersion = mPeerAgent.getProfileVersion();
        // A null version from a new agent keeps the one from the previous agent.
        if(peerAgentProfileVersion != null){
            mProfileVersion = peerAgentProfileVersion;
        }
        // On Samsung devices stores "PROFILE_VERSION#" plus the version in the wearable state; if
        // no version was ever set, string concatenation makes that text end in "null".
        if(CommonUtils.isSamsungDevice()){
            setWearableProfileVersion(generateProfileVersion(mProfileVersion));
        }
    }

    public void doFeatureExchange() {
        DLog.d_service(TAG, "doFeatureExchange()");
        // Reset before the timeout is posted, so a success from an earlier round cannot stop this
        // round's timeout from reporting failure.
        featureExchangeFinished = false;
        if(mProfileVersion != null ){
            DLog.k_service(TAG, ">> send request data to WCM for FE");
            // The timeout is posted before the request is sent, so a success that arrives while
            // sendRequestData runs can still remove it.
            mHandler.postDelayed(mFinishTask, 4000L);
            DataBuilder dataBuilder = new DataBuilder(pDataExchanger, pDeController);
            dataBuilder.sendRequestData(mProfileVersion);
        }else{
            DLog.v_service(TAG, "Wearable Service Profile Version is not set");
            // Without a version no request and no timeout are posted; failure is reported at once.
            sendFeatureExchangeFAILEvent();
        }
    }

    protected ConnectionManager getConnectionManager() {
        return mConnectionManager;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Logs the frame as length-prefixed records: each record's first byte gives its length
     * including that byte, and each record goes on its own line in hex. For 03 AA BB 02 CC: i=0
     * gives length 3 and prints AA BB, so j ends at 3 and i moves to 3; length 2 prints CC, and i
     * moves to 5, ending the loop. A length of 0 or 1, or a byte above 0x7F (negative as a signed
     * byte), advances by one. A length past the end throws, and only the exception is logged.
     */
    private synchronized void printRawData(byte[] rawdata, boolean send) {

        if (rawdata != null) {
            
            String text = "rawdata";
            if (send) {
                text += " sending";
            } else {
                text += " received";
            }
            
            try {
                DLog.v_service(TAG, "printRawData - length : " + rawdata.length);

                int j;
                for (int i = 0; i < rawdata.length; i += j) {
                    int length = rawdata[i];

                    text += String.format("\n%02X ", rawdata[i]);

                    for (j = 1; j < length; j++) {
                        text += String.format("%02X ", rawdata[i + j]);
                    }
                }
                DLog.v_service(TAG, text);
            } catch (Exception e) {
                DLog.w_service(TAG, "printRawData exception : " + e.toString());
            }
        }
    }

    /**
     * Returns true once the send thread has started, not when the send is done; failures inside
     * the thread are only logged.
     */
    public boolean sendBytes(byte[] data) {
        if (!mIsPeerAgentConnected) {
            DLog.d_service(TAG, "sendBytes : mIsPeerAgentConnected is false");
            return false;
        } else if (mSocket == null) {
            DLog.w_service(TAG, "sendBytes : mSocket is NULL ");
            return false;
        } else {
            printRawData(data, true);
            // Each call starts its own thread, so two sends have no ordering guarantee between
            // them.
            Thread thread = new Thread(new SendTask(data), "THR:DataExchange");
            thread.start();
            return true;
        }
    }

    public void notifyReceivedData(byte[] data) {
        // call the data parser
        DataBuilder parser = new DataBuilder(this.pDataExchanger, this.pDeController);
        // A fresh DataBuilder parses each frame; a false result becomes an EVENT_ERROR with
        // ERROR_PARSE_ERROR and this device's address.
        boolean parse = parser.parse(data);
        if (!parse) {
            DLog.v_service(TAG, "notifyReceivedData, Sending Error Response ");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
            bundle.putInt("BUNDLE_CMKEY_INT_ERRORCODE", ERROR_PARSE_ERROR);
            bundle.putString("BUNDLE_STRING_ADDRESS", this.address);

            this.pDeController.notifyEvent(EVENT_ERROR, bundle);
        }
    }

    /**
     * Reads mSocket when it runs, not when it is created, so a setSocket call in between changes
     * where the frame goes.
     */
    private class SendTask implements Runnable {
        byte[] mBytes;

        SendTask(byte[] bytes) {
            super();
            mBytes = bytes;
        }

        public void run() {
            try {
                DLog.d_service(TAG, "sending   ");
                mSocket.send(CHANNEL_ID, mBytes);
            } catch (Exception e) {
                DLog.w_service(TAG, "sendBytes exception : " + e.toString());
            }
            // The payload reference is dropped after the attempt, whether or not it succeeded.
            mBytes = null;
        }
    }
    /**
     * Clear old old mPeerAgent details.
     */
    public void clearDataExhangerDetails() {
        // Only the connected flag is cleared; the peer agent, socket and profile version stay as
        // they were.
        DLog.d_service(TAG, "clearDataExhangerDetails ");
        mIsPeerAgentConnected = false;
    }

    private SAAgentService.IPeerEventListener mListener = new SAAgentService.IPeerEventListener() {

        @Override
        public void onServiceConnectionLost(SAAgentService.ConnectionLostReason reason) {

            DLog.d_service(TAG, "onServiceConnectionLost, reason: " + reason.toString() + " address : " + address);

            String address = DataExchanger.this.address;
            // Once this is false, sendBytes refuses until setIsPeerAgentConnected(true) is called.
            mIsPeerAgentConnected = false;
            mConnectionManager.getWearableState().setFindPeerComplete(address, false);
        }
        @Override
        public void onReceivedData(byte[] data, SAAgentService.AgentErrorType errorType) {

            // errorType is only logged; the data is parsed whatever its value.
            DLog.d_service(TAG, "<< onReceivedData, error: " + errorType.toString() + " address " + address);
            // Empty frames are dropped; a null array would throw at data.length.
            if (data.length <= 0) {
                DLog.w_service(TAG, "data length is 0");
                return;
            } else {
                DLog.d_service(TAG, "<< received data from WCM");
                printRawData(data, false);
                notifyReceivedData(data);
            }
        }

    };
    public void setRssiOffset(String rssiOffsetString){
        String deviceAddress = getAddress();
        getConnectionManager().getWearableState().setRssiOffset(deviceAddress, rssiOffsetString);
    }
    public void setWearableProfileVersion(String profileVersion){
        String deviceAddress = getAddress();
        getConnectionManager().getWearableState().setWearableProfileVersion(deviceAddress,profileVersion);
    }
    public void wifiP2pDisconnectResponse(int errorCode) {
        // The Wi-Fi P2P handler is looked up by service-type name each time; if none is registered
        // the response is only logged.
        WifiP2pHandler wifip2pHandler = (WifiP2pHandler) mConnectionManager.getServiceController()
                .getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (wifip2pHandler == null) {
            DLog.w_service(TAG, "wifiP2pDisconnectResponse wifiP2pHandler is null");
        } else {
            wifip2pHandler.notifyDisconnectResponse(errorCode, getAddress());
        }
    }

    public void sendFeatureExchangeSuccessEvent() {
        DLog.d_service(TAG, "send feature exchange success event");
        // Setting the flag and removing mFinishTask together stop the pending timeout from also
        // sending FAIL. Both outcomes use EVENT_FEATURE_EXCHANGE and differ only in the ERRORTYPE
        // value.
        featureExchangeFinished = true;
        mHandler.removeCallbacks(mFinishTask);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
        Bundle itemBundle = DeviceConverter.convertToItemBundle(address);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
        bundle.putString("BUNDLE_STRING_ADDRESS", address);
        pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, bundle);
    }

    private void sendFeatureExchangeFAILEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
        Bundle itemBundle = DeviceConverter.convertToItemBundle(address);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
        bundle.putString("BUNDLE_STRING_ADDRESS", address);
        pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, bundle);
    }

    public void sendPanResponseData(boolean isSuccess, String errorMessage) {
        DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
        parser.sendPanResponseData(isSuccess, errorMessage);
    }

    /**
     * Cancels only the feature exchange timeout; featureExchangeFinished stays as it was and the
     * disconnect and retry tasks are left pending.
     */
    public void removeOnlyFinishTaskHandler() {
        DLog.d_service(TAG, "only stop the FinishTask's handler(FE) after disconnecting BT.");
        if (mHandler == null) {
            DLog.d_service(TAG, "mHandler is null");
        } else
            mHandler.removeCallbacks(mFinishTask);
    }

    /**
     * Returns false only when a different address is stored and that stored device is connected
     * for ALL or SCS. Example: stored A is connected and the request is for B, so false; stored A
     * is not connected, so true, but the address stays A. When no address is stored, the device's
     * address is adopted.
     */
    private boolean checkAvailableDevice(BluetoothDevice btDevice) {
        boolean isActionOnSameAddressForDisconnect = true;
        BluetoothDevice device;
        if (address != null && !address.equals(btDevice.getAddress())) {
            device = DeviceConverter.getBluetoothDevice(address);
            if (true == getConnectionManager().getWearableState()
                    .isConnected(device, Event.ServiceType.ALL)
                    || true == getConnectionManager().getWearableState()
                            .isConnected(device, Event.ServiceType.SCS)) {
                    DLog.v_service(TAG,"error: request came for non-connected device address "
                        + btDevice.getAddress() + ", connected address" + address);
                    isActionOnSameAddressForDisconnect = false;
            }
        }
        if(address == null){
            this.address = btDevice.getAddress();
        }
        return isActionOnSameAddressForDisconnect;
    }

    public void sendDisconnectedNotification(BluetoothDevice device, boolean rebuild) {
        if (!checkAvailableDevice(device)) {
            DLog.w_service(TAG, "error: request came for non-connected device address ");
        } else {
            // Clears the flag and posts the 2000 ms timeout before sending, so a reply that calls
            // removeDisconnectTask cancels it.
            manuallyDisconnected = false;
            mHandler.postDelayed(mDisconnectTask, 2000L);
            DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
            parser.sendDisconnectedNotification(rebuild);
        }
    }

    public void sendAvailableHFPSlotNotification(BluetoothDevice device) {
        if (!checkAvailableDevice(device)) {
            DLog.w_service(TAG, "error: request came for non-connected device address ");
        } else {
            DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
            parser.sendAvailableHFPSlotNotification();
        }
    }

    public void sendUnavailableHFPSlotNotification(BluetoothDevice device) {
        if (!checkAvailableDevice(device)) {
            DLog.w_service(TAG, "error: request came for non-connected device address ");
        } else {
            DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
            parser.sendUnavailableHFPSlotNotification();
        }
    }

    public void removeDisconnectTask() {
        DLog.d_service(TAG, "removeCallbacks for mDisconnectTask");
        // Setting the flag as well as removing the task makes mDisconnectTask a no-op even if it
        // runs anyway.
        manuallyDisconnected = true;
        mHandler.removeCallbacks(mDisconnectTask);
    }

    public void manualDisconnect(){
        // Does nothing while no address is known.
        if(address != null){
            manuallyDisconnected = true;
            mHandler.removeCallbacks(mDisconnectTask);
            Bundle bundle = new Bundle();
            Bundle itemBundle = new Bundle();

            // Replaces the empty bundle created above with one built from the address.
            itemBundle = DeviceConverter.convertToItemBundle(address);
            itemBundle.putString("BUNDLE_STRING_ADDRESS", address);
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", itemBundle);
            bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
            // Requests the connection manager command 35 for the ALL service type with this
            // device's bundle.
            mConnectionManager.requestCommand(35, bundle);
        }
    }

    public String getServiceProfileVersion() {
        // Returns an empty string rather than null when no version was set.
        return (mProfileVersion == null) ? "" : mProfileVersion;
    }

    public void sendConnectCmdWifiP2p(int type) {
        DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
        parser.sendConnectWifiP2p(type);
    }

    public void sendDisconnectWifiP2p() {
        DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
        parser.sendReqDisconnectWifiP2p();
    }

    public void sendRequestWifiP2pIpAddress() {
        DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
        parser.sendReqWifiP2pIpAddress();
    }

    public void sendCancelConnectWifiP2p() {
        DataBuilder parser = new DataBuilder(pDataExchanger, pDeController);
        parser.sendReqCancelConnectWifiP2p();
    }

    private String generateProfileVersion(String profileVersion){
        String profileData = "";
        String profileVesionHeader = "PROFILE_VERSION#";
        profileData +=profileVesionHeader;
        profileData += profileVersion;

        return profileData;
    }

    /**
     * First call schedules a retry after 1000 ms and the second after 2000 ms; the third gives up,
     * resets the counter and cancels any pending retry, so a fourth call starts again at 1000 ms.
     */
    public void retryRequestServiceConnection() {
        if (retryRequestServiceConnectionCount == 0) {
            retryRequestServiceConnectionCount++;
            mHandler.postDelayed(mRequestServiceConnectionTask, 1000L);
        } else if (retryRequestServiceConnectionCount == 1) {
            retryRequestServiceConnectionCount++;
            mHandler.postDelayed(mRequestServiceConnectionTask, 2000L);
        } else {
            DLog.d_service(TAG, "fail to call requestServiceConnection() with 3 retry");
            retryRequestServiceConnectionCount = 0;
            mHandler.removeCallbacks(mRequestServiceConnectionTask);
        }
    }
}
