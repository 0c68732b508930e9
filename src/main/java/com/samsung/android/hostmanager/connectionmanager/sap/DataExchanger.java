/*
 * Manages one wearable link, keyed by its Bluetooth address, over an accessory-framework
 * connection. Outgoing requests are built by a fresh DataBuilder and sent through sendBytes on
 * channel 222. Incoming bytes arrive through the peer listener and are parsed the same way.
 * Feature exchange, the disconnect notification and service-connection retries each post a delayed
 * message to a handler on the supplied looper. A matching response sets a flag and removes that
 * message; otherwise the handler runs a fallback. Results reach the controller as events with
 * Bundles, or the connection manager as numbered commands; sendBytes works only after setSocket
 * and setIsPeerAgentConnected(true).
 */
package com.samsung.android.hostmanager.connectionmanager.sap;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.accessory.SAPeerAgent;

public class DataExchanger {
    private static String TAG = "DataExchanger";
    private SAPeerAgent mPeerAgent = null;
    /**
     * Counts the service-connection retries already scheduled by retryRequestServiceConnection; it
     * goes 0, 1, 2 and is set back to 0 only when the fallback runs.
     */
    private int retryRequestServiceConnectionCount = 0;
    private boolean mIsPeerAgentConnected = false;
    private int retryCount = 0;
    /**
     * Connection used by the send threads. setSocket also registers mListener on it, and sendBytes
     * refuses to send while it is null.
     */
    private SAAgentServiceV2.HostConnection mSocket = null;
    private String address;
    private ConnectionManager mConnectionManager;
    private static final int CHANNEL_ID = 222;
    /**
     * Reference to this instance, handed to each DataBuilder created here.
     */
    private DataExchanger pDataExchanger;
    /**
     * Becomes true once the disconnect has been handled, so a late 2-second timeout does nothing;
     * sendDisconnectedNotification clears it.
     */
    private boolean manuallyDisconnected = false;
    /**
     * Same role for the 4-second feature-exchange timeout: true once the success event has been
     * sent.
     */
    private boolean featureExchangeFinished = false;
    /**
     * Last non-null profile version reported by a peer agent; while it is null, doFeatureExchange
     * fails at once.
     */
    private String mProfileVersion = null;

    /**
     * Event code and error code sent to the controller when incoming data fails to parse.
     */
    private static final int EVENT_ERROR = 256;
    private static final int ERROR_PARSE_ERROR = 257;

    /**
     * Message codes for the handler; each names a delayed task posted by this class.
     */
    private static final int TASK_REQUEST_SERVICE_CONNECTION = 0;
    private static final int TASK_REQUEST_MANUAL_DISCONNECT = 1;
    private static final int TASK_FINISH_FEATURE_EXCHANGED = 2;

    private WearableState mWearableState;
    private DataExchangeController pDeController;
    private DataExchangerHandler mHandler;
    /**
     * Event code for both success and failure of feature exchange; the Bundle's error type tells
     * them apart.
     */
    private static final int EVENT_FEATURE_EXCHANGE = 2;

    private SAAgentServiceV2.IPeerEventListener mListener = new SAAgentServiceV2.IPeerEventListener() {
        @Override
        public void onServiceConnectionLost(SAAgentServiceV2.ConnectionLostReason reason) {
            DLog.d(TAG, "onServiceConnectionLost, reason: " + reason.toString() +" address : "+ address);
            // With the flag cleared, sendBytes refuses further writes, and the shared state no
            // longer records the peer as found.
            mIsPeerAgentConnected = false;
            mWearableState.setFindPeerComplete(address, false);
        }

        @Override
        public void onReceivedData(byte[] data, SAAgentServiceV2.AgentErrorType errorType) {
            DLog.d(TAG, "<< onReceivedData, error: " + errorType.toString() +" address "+ address);
            // Empty payloads are logged and dropped, with no parsing and no error event.
            if(data.length <= 0) {
                DLog.w(TAG, "data length is 0");
                return;
            }
            DLog.d(TAG, "<< received data from WCM");
            printRawData(data, false);
            notifyReceivedData(data);
        }
    };


    DataExchanger(String address, ConnectionManager mConnectionManager, Looper looper,
            DataExchangeController pDeController) {
        this.address = address;
        this.mConnectionManager = mConnectionManager;
        this.pDeController = pDeController;
        this.pDataExchanger = this;
        this.mWearableState = WearableState.getInstance(mConnectionManager.getApplicationContext());

        // Delayed tasks run on the given looper's thread, not on the caller's.
        mHandler = new DataExchangerHandler(looper);
    }

    private class DataExchangerHandler extends Handler {
        DataExchangerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg == null) {
                DLog.w(TAG, "msg is null");
                return;
            }
            switch (msg.what) {
            case TASK_REQUEST_SERVICE_CONNECTION:
                requestServiceConnection();
                break;
            case TASK_REQUEST_MANUAL_DISCONNECT:
                requestManulDisconnection();
                break;
            // Feature-exchange timeout; finishFeatureExchange checks the flag, so a success
            // reported in time makes it a no-op.
            case TASK_FINISH_FEATURE_EXCHANGED:
                finishFeatureExchange();
            default:
                break;
            }
        }
    }

    /**
     * Asks the controller to open a service connection to the current peer agent. With no peer
     * agent it only logs, and no new retry is scheduled here.
     */
    private void requestServiceConnection() {
        DLog.d(TAG, "requestServiceConnection()");
        if (mPeerAgent != null) {
            pDeController.makeServiceConnection(mPeerAgent);
        } else {
            DLog.d(TAG, "requestServiceConnection() not called as mPeerAgent was null");
        }
    }

    /**
     * Disconnect timeout: if nothing set the flag within 2 seconds, the disconnect is performed
     * locally.
     */
    private void requestManulDisconnection() {
        if(!manuallyDisconnected){
            DLog.w(TAG, "Wearable is NOT sending response of MANUAL DISCONNECT");
            manualDisconnect();
        }
    }

    /**
     * Feature-exchange timeout: sends the FAIL event if no success was reported within 4 seconds.
     */
    private void finishFeatureExchange() {
        if(!featureExchangeFinished){
            DLog.w(TAG, "Wearable is NOT sending response of FEATURE EXCHANGE");
            sendFeatureExchangeFAILEvent();
        }
    }

    public boolean getIsPeerAgentConnected() {
        return mIsPeerAgentConnected;
    }

    public void setIsPeerAgentConnected(boolean isPeerAgentConnected) {
        this.mIsPeerAgentConnected = isPeerAgentConnected;
    }

    /**
     * @param mSocket the mSocket to set
     */
    public void setSocket(SAAgentServiceV2.HostConnection mSocket) {
        this.mSocket = mSocket;
        // Registers the listener so received data and connection loss reach this instance; the
        // argument must be non-null.
        this.mSocket.setPeerEventListener(mListener);
    }

    public SAPeerAgent getmPeerAgent() {
        return mPeerAgent;
    }

    /**
     * Stores the agent and, on Samsung devices, writes "PROFILE_VERSION#" plus the kept version
     * into the shared wearable state for this address. The agent must be non-null.
     */
    public void setmPeerAgent(SAPeerAgent mPeerAgent) {
        this.mPeerAgent = mPeerAgent;
        /* Keep the previous profile version if the peer reports none. */
        String profileVers = mPeerAgent.getProfileVersion();
        if (profileVers != null) {
            mProfileVersion = profileVers;
        }
        if (SharedCommonUtils.isSamsungDevice()) {
            setWearableProfileVersion(generateProfileVersion(mProfileVersion));
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Resets the finished flag, arms a 4000 ms timeout, then sends the request. With no profile
     * version it reports FAIL at once and arms no timeout.
     */
    public void doFeatureExchange() {
        DLog.d(TAG, "doFeatureExchange()");
        featureExchangeFinished = false;
        if(mProfileVersion != null) {
            DLog.d(TAG, ">> send request data to WCM for FE");
            Message msg = new Message();
            msg.what = TASK_FINISH_FEATURE_EXCHANGED;
            // The timeout is posted before the request goes out, so a quick success reply can
            // still cancel it.
            mHandler.sendMessageDelayed(msg, 4000L);
            DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
            builder.sendRequestData();
        } else {
            DLog.v(TAG,"Wearable Service Profile Version is not set");
            sendFeatureExchangeFAILEvent();
        }
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * printRawData.
     *
     * @param data pass the byte arry of data that has to be printed.
     * @param isSending pass 'true' if its a outgoing data and 'false' for incoming data.
     *
     */
    private synchronized void printRawData(byte[] data, boolean isSending) {
        if(null != data) {
            try {
                String dump = "rawdata";
                if (isSending)
                    dump += " sending";
                else
                    dump += " received";
                DLog.v(TAG, "printRawData - length : " + data.length);
                int i = 0;
                while (i < data.length) {
                    int packSize = data[i];
                    dump += String.format("\n%02X ", data[i]);
                    int j;
                    for (j = 1; j < packSize; j++) {
                        dump += String.format("%02X ", data[i + j]);
                    }
                    i = i + j;
                }
                DLog.v(TAG, dump);
            } catch(Exception ex) {
                DLog.w(TAG, "printRawData exception : " + ex.toString());
            }
        }
    }

    /**
     * sendBytes.
     *
     * @param data pass the byte arry of data that has to be sent.
     *
     */
    public boolean sendBytes(final byte[] data) {
        if (!mIsPeerAgentConnected) {
            DLog.d(TAG, "sendBytes : mIsPeerAgentConnected is false");
            return false;
        }
        if(mSocket == null) {
            DLog.w(TAG, "sendBytes : mSocket is NULL ");
            return false;
        }
        if(data != null) {
            printRawData(data, true);
        }
        // Holds the array for the background thread; the reference is dropped after the send
        // attempt.
        class SendTask implements Runnable {
            byte[] bytes;

            SendTask(byte[] bytes) {
                this.bytes = bytes;
            }

            @Override
            public void run() {
                try {
                    DLog.d(TAG, "sending   ");
                    mSocket.send(CHANNEL_ID, bytes);
                } catch(Exception ex) {
                    DLog.w(TAG, "sendBytes exception : " + ex.toString());
                }
                bytes = null;
            }
        }
        new Thread(new SendTask(data), "THR:DataExchange").start();
        return true;
    }

    /**
     * notifyReceivedData.
     *
     * @param data pass the byte arry of data that has to be parsed, data received from wearable
     *
     */
    public void notifyReceivedData(byte[] data) {
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        boolean ret = builder.parse(data);

        if(ret == false) {
            DLog.v(TAG, "notifyReceivedData, Sending Error Response ");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
            bundle.putInt("BUNDLE_CMKEY_INT_ERRORCODE", ERROR_PARSE_ERROR);
            bundle.putString("BUNDLE_STRING_ADDRESS", address);
            pDeController.notifyEvent(EVENT_ERROR, bundle);
        }
    }

    /**
     * Resets only the connected flag; the socket, peer agent, address and profile version are
     * kept.
     */
    public void clearDataExchangerDetails() {
        DLog.d(TAG, "clearDataExchangerDetails ");
        mIsPeerAgentConnected = false;
    }

    public void setWearableProfileVersion(String version) {
        String address = getAddress();
        mWearableState.setWearableProfileVersion(address, version);
    }

    /**
     * Forwards a Wi-Fi P2P disconnect status for this address to the WIFIP2P profile handler when
     * one is registered; otherwise it only logs.
     */
    public void wifiP2pDisconnectResponse(int status) {
        WifiP2pHandler mProfileHandler = (WifiP2pHandler) mConnectionManager.getServiceController()
                .getProfileHandler(Event.ServiceType.WIFIP2P.name());
        if (mProfileHandler != null) {
            mProfileHandler.notifyDisconnectResponse(status, getAddress());
        } else {
            DLog.w(TAG, "wifiP2pDisconnectResponse wifiP2pHandler is null");
        }
    }

    /**
     * Marks feature exchange as done and cancels its pending timeout before reporting SUCCESS, so
     * the timeout cannot also send FAIL.
     */
    public void sendFeatureExchangeSuccessEvent() {
        DLog.d(TAG, "send feature exchange success event");
        featureExchangeFinished = true;
        mHandler.removeMessages(TASK_FINISH_FEATURE_EXCHANGED);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "SUCCESS");
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                DeviceConverter.convertToItemBundle(address));
        bundle.putString("BUNDLE_STRING_ADDRESS", address);
        pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, bundle);
    }

    /**
     * Sends the same Bundle as the success event but with error type FAIL. It is used by the
     * timeout and when no profile version is set.
     */
    private void sendFeatureExchangeFAILEvent(){
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_ERRORTYPE", "FAIL");
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                DeviceConverter.convertToItemBundle(address));
        bundle.putString("BUNDLE_STRING_ADDRESS", address);
        pDeController.notifyEvent(EVENT_FEATURE_EXCHANGE, bundle);
    }

    /****************************************
     * ConnectionLost case
     ****************************************/
    public void removeOnlyFinishTaskHandler() {
        DLog.d(TAG, "only stop the FinishTask's handler(FE) after disconnecting BT.");
        if (mHandler == null) {
            DLog.d(TAG, "mHandler is null");
            return;
        }
        mHandler.removeMessages(TASK_FINISH_FEATURE_EXCHANGED);
    }
    /****************************************
     * ConnectionLost case
     ****************************************/

    /****************************************
     * Unsupported scenario case
     ****************************************/
    private boolean checkAvailableDevice(BluetoothDevice device) {
        BluetoothDevice nowConnectedDevice;

        if (address != null && !address.equals(device.getAddress())) {
            nowConnectedDevice = DeviceConverter.getBluetoothDevice(address);
            if (mWearableState.isConnected(nowConnectedDevice, Event.ServiceType.ALL)
                    || mWearableState.isConnected(nowConnectedDevice, Event.ServiceType.SCS)) {
                DLog.v(TAG, "error: request came for non-connected device address "
                        + device.getAddress() + ", connected address" + address);

                return false;
            }
        }

        if (address == null) {
            this.address = device.getAddress();
        }

        return true;
    }

    /**
     * Arms a 2000 ms timeout, then has the builder send the notification. If neither
     * removeDisconnectTask nor manualDisconnect runs before the timeout fires, the handler
     * disconnects locally.
     */
    public void sendDisconnectedNotification(BluetoothDevice device, boolean showNoti){
        if (!checkAvailableDevice(device)) {
            DLog.w(TAG, "error: request came for non-connected device address ");
            return;
        }

        manuallyDisconnected = false;

        Message msg = new Message();
        msg.what = TASK_REQUEST_MANUAL_DISCONNECT;
        mHandler.sendMessageDelayed(msg, 2000L);
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendDisconnectedNotification(showNoti);
    }

    public void sendAvailableHFPSlotNotification(BluetoothDevice device) {
        if (!checkAvailableDevice(device)) {
            DLog.w(TAG, "error: request came for non-connected device address ");
            return;
        }
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendAvailableHFPSlotNotification();
    }

    public void sendUnavailableHFPSlotNotification(BluetoothDevice device) {
        if (!checkAvailableDevice(device)) {
            DLog.w(TAG, "error: request came for non-connected device address ");
            return;
        }
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendUnavailableHFPSlotNotification();
    }
    /****************************************
     * Unsupported scenario case
     ****************************************/


    public void removeDisconnectTask() {
        DLog.d(TAG, "removeCallbacks for mDisconnectTask");
        manuallyDisconnected = true;
        mHandler.removeMessages(TASK_REQUEST_MANUAL_DISCONNECT);
    }

    /**
     * Does nothing without an address. Otherwise it sets the flag and cancels the pending timeout
     * so the disconnect cannot run twice. It then sends command 35 for all service types, with a
     * device bundle that carries the address.
     */
    public void manualDisconnect(){
        if(address == null){
            return;
        }
        manuallyDisconnected = true;
        mHandler.removeMessages(TASK_REQUEST_MANUAL_DISCONNECT);
        Bundle bundle = new Bundle();
        Bundle wearableBundle = DeviceConverter.convertToItemBundle(address);
        wearableBundle.putString("BUNDLE_STRING_ADDRESS", address);
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableBundle);
        bundle.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", Event.ServiceType.ALL.name());
        mConnectionManager.requestCommand(35, bundle);
    }

    /**
     * Never returns null: an unset version becomes an empty string.
     */
    public String getServiceProfileVersion() {
        if (mProfileVersion == null) {
            return "";
        } else {
            return mProfileVersion;
        }
    }

    /**
     * Each Wi-Fi P2P request below is built and sent by a fresh DataBuilder for this exchanger.
     */
    public void sendConnectCmdWifiP2p(int reqType) {
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendConnectWifiP2p(reqType);
    }

    public void sendDisconnectWifiP2p() {
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendReqDisconnectWifiP2p();
    }

    public void sendRequestWifiP2pIpAddress() {
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendReqWifiP2pIpAddress();
    }

    public void sendCancelConnectWifiP2p() {
        DataBuilder builder = new DataBuilder(pDataExchanger, pDeController);
        builder.sendReqCancelConnectWifiP2p();
    }

    /**
     * Example: "3" becomes "PROFILE_VERSION#3".
     */
    private String generateProfileVersion(String version) {
        String majorVersion = "PROFILE_VERSION#";
        String profileVersion = majorVersion + version;
        return profileVersion;
    }

    /**
     * Backs off in steps. The first call schedules a connection attempt after 1000 ms and the
     * second after 2000 ms. The third call schedules nothing: it resets the counter, cancels
     * pending attempts and sends command 33 with this address. Only that third-call branch resets
     * the counter.
     */
    public void retryRequestServiceConnection() {
        Message msg = new Message();
        msg.what = TASK_REQUEST_SERVICE_CONNECTION;
        if (retryRequestServiceConnectionCount == 0) {
            retryRequestServiceConnectionCount++;
            mHandler.sendMessageDelayed(msg, 1000L);
        } else if (retryRequestServiceConnectionCount == 1) {
            retryRequestServiceConnectionCount++;
            mHandler.sendMessageDelayed(msg, 2000L);
        } else {
            DLog.d(TAG, "fail to call requestServiceConnection() with 3 retry");
            retryRequestServiceConnectionCount = 0;

            // Drops any attempt still waiting, so it cannot run after the fallback.
            mHandler.removeMessages(TASK_REQUEST_SERVICE_CONNECTION);

            // Retry finding the peer after repeated failures of requestServiceConnection().
            DLog.d(TAG, "After failure of retryRequestServiceConnection, Retry find peer.");
            Bundle bundle = new Bundle();
            Bundle wearableBundle = DeviceConverter.convertToItemBundle(address);
            wearableBundle.putString("BUNDLE_STRING_ADDRESS", address);
            bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", wearableBundle);
            mConnectionManager.requestCommand(33, bundle);
        }
    }
}
