/*
 * Runs an accessory service agent that keeps one socket connection to a paired peer and sends
 * files to it. The constructor initializes the accessory SDK. A find request then runs in BT or
 * WIFI mode. In BT mode, each BT peer found gets a service connection request, and the resulting
 * FotaSASocket is handed the shared command receiver. When a connection response arrives with no
 * receiver set, a new BT find is scheduled, up to five times, two seconds apart. sendFile builds
 * the file-transfer client lazily, prefers a Wi-Fi Direct peer when one appears in time, and falls
 * back to BT; mIsTransfer allows one transfer at a time.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.accessory.fotaprovider.controller.sap.wifidirect.WifiDirectManager;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.definition.PluginPackageInfo;
import com.sec.android.fotaprovider.common.ProviderInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FileEncryptionUtilsWrapper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class FotaSAAgent extends SAAgentV2 {

    /**
     * Values compared with getAccessory().getTransportType() of found peers, and stored in
     * mTransportType.
     */
    private interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * Read by onPeerFound when results arrive; in DEFAULT mode every found peer is ignored.
     */
    private enum FindPeerRequestMode {
        DEFAULT,
        WIFI,
        BT
    }

    /**
     * Delay in milliseconds before a new BT find is scheduled after a connection response that had
     * no command receiver.
     */
    private static final int INTERVAL_RETRY_CONNECTION = 2000;
    /**
     * Once the retry count reaches this, the next receiver-less response resets the count to 0
     * instead of retrying.
     */
    private static final int MAX_RETRY_CONNECTION = 5;

    private final Context mContext;
    /**
     * Set by onServiceConnectionResponse whenever it gets a non-null socket, and cleared by
     * closeConnection.
     */
    private FotaSASocket mSAFotaSocket = null;
    /**
     * BT peer used for connection requests and as the BT target of sendFile, which overwrites it
     * with the socket's connected peer on each call.
     */
    private SAPeerAgent mPeerAgent = null;
    /**
     * Created by the first sendFile and cleared by closeConnection, so the next sendFile
     * initializes SAft and builds a new listener.
     */
    private SAFileTransfer mSAFileTransfer = null;
    private SACommandReceiver mSACmdReceiver = null;
    private SAFileTransferReceiver mSAFTReceiver = null;
    /**
     * Not reset on success, so it counts receiver-less responses across separate connection
     * attempts.
     */
    private int retryConnectionCount = 0;
    /**
     * Id from the last started send; stopFile sets it back to 0.
     */
    private int transId = 0;
    /**
     * True from a successful send until onTransferCompleted; while it is true, sendFile refuses a
     * second transfer, and while it is false, progress callbacks cancel their transaction.
     */
    private boolean mIsTransfer = false;
    private FindPeerRequestMode mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    /**
     * Holds the transport type of the last peer stored by onPeerFound; requestConnectWifiDirect
     * waits for it to become WIFI.
     */
    private int mTransportType = PeerAgentType.BT;
    /**
     * Filled only by onPeerFound in WIFI mode and cleared by clearWifiPeers.
     */
    private SAPeerAgent mWifiPeerAgent = null;

    public FotaSAAgent(Context context) {
        // Registers FotaSASocket as the socket class, which is why onServiceConnectionResponse can
        // cast each connection to it.
        super(FotaProviderApplication.TAG_NAME, context, FotaSASocket.class);
        mContext = context;
        initSAccessory();
    }

    public FotaSASocket getSocket() {
        return mSAFotaSocket;
    }

    /**
     * Also pushes the receiver into an existing socket, so a receiver set after connecting still
     * gets incoming results and loss events.
     */
    public synchronized void setCommandReceiver(SACommandReceiver receiver) {
        mSACmdReceiver = receiver;
        if (mSAFotaSocket != null) { 
            mSAFotaSocket.setCommandReceiver(mSACmdReceiver);
        }
    }

    /**
     * Read by the transfer callbacks; sendFile will not start a transfer while it is null.
     */
    public synchronized void setFileTransferReceiver(SAFileTransferReceiver receiver) {
        mSAFTReceiver = receiver;
    }

    /**
     * Failures are only logged, so the agent is still constructed and later SDK calls decide what
     * works.
     */
    private void initSAccessory() {
        SA mAccessory = new SA();
        try {
            mAccessory.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            switch (e.getType()) {
                // Type codes are matched as the SDK reports them and only choose a warning;
                // unknown types skip straight to the error log.
                case 0:
                case 1:
                    Log.W("Device is not supported SAccessory");
                    break;
                case 2:
                    Log.W("Need to install SAccessory");
                    break;
                case 3:
                    Log.W("Need to update SAccessory");
                    break;
                default:
                    break;
            }
            Log.E("SsdkUnsupportedException : " + e.toString());
        } catch (Exception e) {
            Log.E("Can not initialize SAccessory : " + e.toString());
        }
    }

    /**
     * Returns true only when SAft initializes; on false, sendFile returns false and
     * mSAFileTransfer stays null, so the next call tries again.
     */
    private boolean initSAFileTransfer() {
        SAft mAFileTransfer = new SAft();
        try {
            mAFileTransfer.initialize(mContext);
            return true;
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            switch (e.getType()) {
                case 0:
                case 1:
                    Log.W("Device is not supported SAFileTransfer");
                    break;
                case 2:
                    Log.W("Need to install SAFileTransfer");
                    break;
                case 3:
                    Log.W("Need to update SAFileTransfer");
                    break;
                default:
                    break;
            }
            Log.E("SsdkUnsupportedException : " + e.toString());
        } catch (Exception e) {
            Log.E("Can not initialize SAFileTransfer : " + e.toString());
        }
        return false;
    }

    public void findBTPeersForRequestConnect() {
        Log.I("Start to find available BT peers");
        findPeers(FindPeerRequestMode.BT);
    }

    public void findWifiPeers() {
        Log.I("Start to find matched wifi direct peers with BT peer");
        findPeers(FindPeerRequestMode.WIFI);
    }

    private void findPeers(FindPeerRequestMode requestMode) {
        Log.D("findPeers: requestMode is " + requestMode);
        // The mode must be stored before the find starts, because onPeerFound reads it when the
        // response comes back.
        mFindPeerRequestMode = requestMode;
        findPeerAgents();
    }

    /**
     * Null entries are skipped. In BT mode every BT peer triggers its own connection request, and
     * mPeerAgent ends up as the last one. In WIFI mode only the last Wi-Fi peer is kept, and no
     * connection is requested.
     */
    private void onPeerFound(SAPeerAgent[] peerAgents) {
        for (SAPeerAgent peerAgent : peerAgents) {
            if (peerAgent != null) {
                int transportType = peerAgent.getAccessory().getTransportType();
                Log.I("onPeerFound: peerAgent type:" + transportType + ", mFindPeerAgentRequestMode : " + mFindPeerRequestMode);

                switch (mFindPeerRequestMode) {
                    case BT:
                        if (transportType == PeerAgentType.BT) {
                            mPeerAgent = peerAgent;
                            mTransportType = mPeerAgent.getAccessory().getTransportType();
                            requestServiceConnection(mPeerAgent);  
                        }
                        break;
                    case WIFI:
                        if (transportType == PeerAgentType.WIFI) {
                            mWifiPeerAgent = peerAgent;
                            mTransportType = mWifiPeerAgent.getAccessory().getTransportType();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.I("Result: " + result);
        // A PEER_AGENT_FOUND result with a null array is treated as a failure.
        if ((result == PEER_AGENT_FOUND) && (peerAgents != null)) {
            Log.I("success to find peers, Start to request socket connection");
            onPeerFound(peerAgents);
        } else {
            Log.I("fail to find peers");
            switch (result) {
                case FINDPEER_DEVICE_NOT_CONNECTED:
                    Log.W("peer is not connected");
                    break;
                case FINDPEER_SERVICE_NOT_FOUND:
                    Log.W("peer is not found");
                    break;
                default:
                    break;
            }
            // Any failed find, including one made in WIFI mode, is reported to the receiver as
            // onConnected(false).
            if (mSACmdReceiver != null) {
                mSACmdReceiver.onConnected(false);
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.I(getClass().getSimpleName() + " - onServiceConnectionRequested");
        // While user storage is locked, the request is not passed to super, so the agent does not
        // handle it.
        if (!FileEncryptionUtilsWrapper.isUserUnlocked(mContext)) {
            Log.I("onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int result) {
        Log.I(getClass().getSimpleName() + " - onServiceConnectionResponse");

        // Any non-null socket is stored and wired to the receiver, even when the result code is
        // not a success.
        if (thisConnection != null) {
            Log.I("Set Fota Socket");
            mSAFotaSocket = (FotaSASocket) thisConnection;
            mSAFotaSocket.setCommandReceiver(mSACmdReceiver);
            // Keeps a peer already chosen by onPeerFound and only fills the field when none was
            // set.
            if (mPeerAgent == null) {
                mPeerAgent = peerAgent;
            }
        }

        if (mSACmdReceiver != null) {
            boolean connected = false;
            // A socket counts as connected only with a non-null socket and CONNECTION_SUCCESS;
            // CONNECTION_ALREADY_EXIST counts as connected even without a socket.
            if ((thisConnection != null) && (result == CONNECTION_SUCCESS)) {
                connected = true;
                Log.I("Result: success to connect socket: " + result);
            } else if (result == CONNECTION_ALREADY_EXIST) {
                connected = true;
                Log.I("Result: already connected socket: " + result);
            } else {
                Log.I("Result: fail to connect socket: " + result);
                switch (result) {
                    // These codes only choose the warning text; connected stays false for every
                    // one of them.
                    case 1040:
                        Log.W("duplicate request, just wait");
                        break;
                    case CONNECTION_FAILURE_DEVICE_UNREACHABLE:
                        Log.W("Unreachable device");
                        break;
                    case 1033:
                        Log.W("Invalid peer agent");
                        break;
                    case CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE:
                        Log.W("No response from peer agent");
                        break;
                    default:
                        break;
                }
            }
            // a duplicate request is still pending, so its result will come later
            if (result != 1040) {
                mSACmdReceiver.onConnected(connected);
            }
        } else {
            Log.I("SACommandReceiver is null");
            // Example: the first five receiver-less responses set the count to 1 through 5, each
            // scheduling a BT find 2000 ms later; the sixth resets it to 0 without retrying, so a
            // later one starts a new cycle.
            if (retryConnectionCount < MAX_RETRY_CONNECTION) { 
                retryConnectionCount++;
                Log.D("retryConnectionCount : " + retryConnectionCount);
                // Each retry runs on a new Timer thread and uses BT mode, so a found BT peer gets
                // a new connection request.
                new Timer("T:FotaSAAgent").schedule(new TimerTask() {        
                    @Override
                    public void run() {
                        findBTPeersForRequestConnect();
                    }
                }, INTERVAL_RETRY_CONNECTION);
            } else {
                retryConnectionCount = 0; 
            }
        }
    }

    /**
     * Returns null when the adapter is missing or disabled. It returns the fixed default name when
     * no peer is known or the lookup throws, and otherwise the peer's remote device name.
     */
    public String getDeviceNameByBTAddress() {
        String btName = "Gear S3";      
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                try {
                    if (mPeerAgent != null) {
                        btName = mBluetoothAdapter.getRemoteDevice(mPeerAgent.getAccessory().getAddress()).getName();
                        // strip a trailing " (serial)" part, e.g. "Gear S3 (XXXX)" becomes "Gear S3"
                        int temp = btName.indexOf('(');
                        if (temp != -1) {
                            // Cutting at temp - 1 also drops the space before '(': in "Watch
                            // (AB12)", '(' is at index 6, so substring(0, 5) gives "Watch".
                            btName = btName.substring(0, temp - 1);     
                            Log.I("device name by BT = " + btName);
                        }
                    }
                } catch (Exception e) {
                    Log.E(e.toString());
                }
            } else {
                Log.I("mBluetoothAdapter is disable ");
                btName = null;
            }
        } else {
            Log.I("mBluetoothAdapter is null ");
            btName = null;
        }
        return btName;
    }

    /**
     * Does nothing when there is no socket; only a live socket leads to clearing the peer and
     * transfer client and to tearing down Wi-Fi Direct.
     */
    public void closeConnection() {
        if (mSAFotaSocket != null) {
            Log.I("Close socket connection");
            mSAFotaSocket.close();
            mSAFotaSocket = null;
            mPeerAgent = null;
            mSAFileTransfer = null;
            requestDisconnectWifiDirect();
        }
    }

    /**
     * Returns true only when a send was started; the result arrives later through the listener
     * callbacks to mSAFTReceiver.
     */
    public boolean sendFile(final String filePath) {
        if (mSAFileTransfer == null) {
            if (!initSAFileTransfer()) {
                return false;
            }
            // The listener is built once and serves every later send until closeConnection drops
            // the transfer client.
            mSAFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {

                @Override
                public void onTransferRequested(int id, String fileName) {
                    Log.D("FileTransfer: Request to send file transfer on id=" + id);
                    Log.D("FileTransfer-requested : mIsTransfer=" + mIsTransfer);
                    Log.H("FileName =" + fileName);
                }

                @Override
                public void onTransferCompleted(int id, String fileName, int errorCode) {
                    Log.D("FileTransfer: Complete to send file transfer on id=" + id + " result=" + errorCode);
                    Log.H("FileName =" + fileName);

                    if (mSAFTReceiver != null) {
                        // When the transfer was already marked stopped, completion is reported as
                        // a failure with code 0, whatever errorCode was.
                        if (mIsTransfer) {
                            mSAFTReceiver.onFileTransferSendComplete((errorCode == 0), errorCode);
                        } else {
                            mSAFTReceiver.onFileTransferSendComplete(false, 0);
                        }
                    }
                    // Every completion clears the flag and tears down Wi-Fi Direct, so the next
                    // send sets it up again.
                    mIsTransfer = false;
                    requestDisconnectWifiDirect();
                    Log.D("FileTransfer-after completed: mIsTransfer=" + mIsTransfer);
                }

                @Override
                public void onProgressChanged(int id, int progress) {
                    // Progress arriving while no transfer is marked active cancels that
                    // transaction through stopFile.
                    if (mIsTransfer) {
                        Log.D("FileTransfer: Progress to send file transfer on id=" + id + " progress=" + progress);
                        if (mSAFTReceiver != null) {
                            mSAFTReceiver.onFileTransferProgress(progress);
                            Log.D("FileTransfer-in progress: mIsTransfer=" + mIsTransfer);
                        }
                    } else {
                        stopFile(id);
                        Log.D("FileTransfer-stopped progress: mIsTransfer=" + mIsTransfer);
                    }
                }

                @Override
                public void onCancelAllCompleted(int errorCode) {
                    // Only logs; these codes are not passed on to the receiver.
                    if (errorCode == 0) {
                        Log.D("FileTransfer: ERROR_NONE");
                    } else if (errorCode == 13) {
                        Log.D("FileTransfer: ERROR_TRANSACTION_NOT_FOUND");
                    } else if (errorCode == 12) {
                        Log.D("FileTransfer: ERROR_NOT_SUPPORTED");
                    }
                    Log.D("FileTransfer: Error Code : " + errorCode);
                }
            });
        }

        // The transfer client is set up before this check, so it stays built even when the call
        // fails here.
        if (getSocket() == null || !getSocket().isConnected()) {     
            return false;
        }

        // Refreshed from the live socket on every call, replacing any peer chosen by onPeerFound.
        mPeerAgent = getSocket().getConnectedPeerAgent();

        File file = new File(filePath);
        Log.D("FileTransfer-before send: mIsTransfer=" + mIsTransfer);
        // All four must hold; while a transfer is active, a second call returns false until
        // onTransferCompleted clears the flag.
        if ((mSAFileTransfer != null) && (mPeerAgent != null) && (mSAFTReceiver != null) && !mIsTransfer) {

            // Can block this thread for about 40 seconds. It runs before the file check, so Wi-Fi
            // Direct setup is tried even for a missing file.
            boolean isConnected = requestConnectWifiDirect();

            try {
                if (!file.exists()) {
                    Log.D("FileTransfer: file does not exist");
                    // Cancels pending transactions before reporting failure; mIsTransfer stays
                    // false.
                    mSAFileTransfer.cancelAll();
                    return false;
                }
                // The Wi-Fi peer is used only when requestConnectWifiDirect confirmed one;
                // otherwise the socket's BT peer is used.
                if (isConnected) {
                    Log.H("FileTransfer by WIFI direct: " + mWifiPeerAgent);
                    transId = mSAFileTransfer.send(mWifiPeerAgent, filePath);       
                } else {
                    Log.H("FileTransfer by BT: " + mPeerAgent);     
                    transId = mSAFileTransfer.send(mPeerAgent, filePath);
                }
            } catch (Exception e) {
                Log.E(e.toString());
                mSAFileTransfer.cancelAll();
                return false;
            }
            // Set only after send returned without throwing, so a failed send leaves later calls
            // free to try again.
            mIsTransfer = true;
            Log.D("FileTransfer: Start to send file transfer on id=" + transId);
            Log.D("FileTransfer-after send: mIsTransfer=" + mIsTransfer);
            Log.H("FilePath =" + filePath);
            return true;
        }
        return false;
    }

    /**
     * Bad ids are only logged. transId is reset and Wi-Fi Direct is torn down even when cancel
     * throws; mIsTransfer is left as it is.
     */
    public void stopFile(int mTransactionId) {
        if (mSAFileTransfer != null) {
            Log.D("FileTransfer: stop transId=" + mTransactionId);
            try {
                mSAFileTransfer.cancel(mTransactionId);
            } catch (IllegalArgumentException iae) {
                Log.E("FileTransfer: wrong transId [" + mTransactionId + "] for stop");
            } catch (Exception e) {
                Log.E(e.toString());
            }
            transId = 0;  
            requestDisconnectWifiDirect();
        }
    }

    public int getTransId() {
        return transId;
    }

    /**
     * Asks WifiDirectManager to connect using the BT peer, so mPeerAgent must already be set, as
     * sendFile does first. It then polls once a second, up to 40 times, returning true only if a
     * Wi-Fi peer shows up in that window. On timeout it disconnects and clears the stored Wi-Fi
     * peer.
     */
    private boolean requestConnectWifiDirect() {     
        boolean isConnected = false;
        if (isSupportWifiDirect()) {
            boolean isWfdConnected = WifiDirectManager.getInstance().isConnected();
            if (!isWfdConnected) {   
                WifiDirectManager.getInstance().connect(mPeerAgent);
                // wait up to 40 seconds for the wifi direct peer to be found
                for (int i = 0; i < 40; i++) {
                    // Both fields are set together only by onPeerFound in WIFI mode, so this waits
                    // for a WIFI-mode find result.
                    if ((mWifiPeerAgent != null) && (mTransportType == PeerAgentType.WIFI)) {
                        isConnected = true;
                        break;
                    }
                    Log.D("mWifiPeerAgent == null");
                    try {
                        Log.D("mTransportType == " + mTransportType + ", count == " + i);
                        // An exception from sleep is logged and the loop simply goes on to the
                        // next count.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                }
                if (!isConnected) {
                    requestDisconnectWifiDirect();
                }
            } else {
                Log.D("WifiDirect is already connected");
            }
        } else {
            Log.I("Wifi Direct not supported");
        }
        return isConnected;
    }

    private void requestDisconnectWifiDirect() {
        WifiDirectManager.getInstance().disconnect();
        // Clearing the stored Wi-Fi peer makes the next wait in requestConnectWifiDirect need a
        // fresh find result.
        clearWifiPeers();
    }

    /**
     * Returns false when the package name is empty, when ProviderInfo's device check fails, or
     * when the package is one of the two listed plugin packages; otherwise true.
     */
    private boolean isSupportWifiDirect() {
        
        final String packageName = mContext.getPackageName();
        Log.D("PackageName : " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            Log.D("PackageName is empty");
            return false;
        }        
        final ProviderInfo providerInfo = new ProviderInfo();
        if (!providerInfo.isSamsungDevice()) {
            Log.D("Not samsung device");
            return false;
        }        
        if (packageName.equals(PluginPackageInfo.FOTAPROVIDER.getPackageName())||
                packageName.equals(PluginPackageInfo.GEARFIT2PLUGIN.getPackageName())){
            return false;
        }
        Log.D("WIFI direct supported");
        return true;
    }

    public void clearWifiPeers() {
        mWifiPeerAgent = null;
    }
}
