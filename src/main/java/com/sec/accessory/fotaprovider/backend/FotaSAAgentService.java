/*
 * Runs an accessory agent service that initializes the accessory SDK when created, looks for
 * peers, opens a socket to a Bluetooth peer and reports the outcome to a command receiver. After a
 * connection it sends files to the peer, switching to a Wi-Fi Direct peer when one turns up in
 * time. Callers bind through LocalBinder, set the command and file-transfer receivers, call
 * findBTPeersForRequestConnect, and call sendFile once onConnected(true) arrives. Peer search
 * results come back asynchronously in onFindPeerAgentResponse and are routed by the mode that the
 * last findPeers call stored. The Wi-Fi peer, transport type, transfer flag and transaction id are
 * fields shared by the SDK callbacks and the code that sends files.
 */
package com.sec.accessory.fotaprovider.backend;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSASocket;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SACommandReceiver;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SAFileTransferReceiver;
import com.samsung.accessory.fotaprovider.controller.sap.wifidirect.WifiDirectManager;
import com.sec.android.fotaprovider.FotaCloseService;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.ProviderInfo;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Timer;
import java.util.TimerTask;

public class FotaSAAgentService extends SAAgent {

    /**
     * Compared against the accessory's getTransportType() value, so these numbers must match the
     * values the SDK reports.
     */
    private interface PeerAgentType {
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * Selects how onPeerFound handles the next found peer; DEFAULT ignores every result.
     */
    private enum FindPeerRequestMode {
        DEFAULT,
        WIFI,
        BT
    }

    /**
     * Set only by onServiceConnectionResponse and cleared by closeConnection; sendFile needs it
     * connected before it sends anything.
     */
    private FotaSASocket mSAFotaSocket = null;
    private SAPeerAgent mPeerAgent = null;
    /**
     * Created lazily by the first sendFile and set to null by closeConnection, so the next
     * sendFile after a close builds a new one with a new listener.
     */
    private SAFileTransfer mSAFileTransfer = null;
    private SACommandReceiver mSACmdReceiver = null;
    private SAFileTransferReceiver mSAFTReceiver = null;

    /**
     * Only stored and returned here; this class never reads the flag itself.
     */
    private boolean isProgress = false;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Together with INTERVAL_RETRY_CONNECTION this allows up to five peer searches, spaced 2000 ms
     * apart, while no command receiver is set.
     */
    private static final int MAX_RETRY_CONNECTION = 5;
    private static final int INTERVAL_RETRY_CONNECTION = 2000;

    private int retryConnectionCount = 0;
    /**
     * Id returned by the last successful send, reset to 0 by stopFile.
     */
    private int transId = 0;

    /**
     * True from a successful send until onTransferCompleted; it blocks a second sendFile, and a
     * progress event that arrives while it is false cancels that transaction.
     */
    private boolean mIsTransfer = false;

    private FindPeerRequestMode mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    /**
     * Starts as BT and is overwritten with the found peer's type in onPeerFound;
     * requestConnectWifiDirect polls it to detect the Wi-Fi peer.
     */
    private int mTransportType = PeerAgentType.BT;
    /**
     * Filled only when a WIFI-mode search finds a Wi-Fi transport peer, and cleared through
     * clearWifiPeers whenever Wi-Fi Direct is disconnected.
     */
    private SAPeerAgent mWifiPeerAgent = null;

    /**
     * Gives bound clients in the same process direct access to the service instance.
     */
    public class LocalBinder extends Binder {
        public FotaSAAgentService getService() {
            return FotaSAAgentService.this;
        }
    }

    public FotaSAAgentService() {
        // Registers the agent name and the socket class that the SDK creates for each connection,
        // which is why onServiceConnectionResponse can cast the socket to FotaSASocket.
        super("FotaProvider", FotaSASocket.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Copies the log on its own thread so that dump is not held up by the copy, while the
        // framework dump below runs at once.
        new Thread("S[GFotaSAAgentService] dump") {
            @Override
            public void run() {
                Log.D("copy log to sdcard by dumpstate");
                FotaProviderUtil.copyLogToSdcard();
            }
        }.start();
        super.dump(fd, writer, args);
    }

    public void onCreate() {
        super.onCreate();

        // Without the accessory SDK nothing else here can work, so the service stops itself and
        // asks FotaCloseService to close it after 5000 ms.
        if (initSAccessory() == false) {
            this.stopSelf();
            FotaCloseService.callKiller(this,
                    FotaSAAgentService.class.getName() + "[Not init Accessory]", 5000L);
        }
    }

    public FotaSASocket getSocket() {
        return this.mSAFotaSocket;
    }

    /**
     * Also hands the receiver to a socket that is already open; a socket that opens later gets it
     * in onServiceConnectionResponse.
     */
    public void setCommandReceiver(SACommandReceiver receiver) {
        this.mSACmdReceiver = receiver;

        if (this.mSAFotaSocket != null) {
            this.mSAFotaSocket.setCommandReceiver(this.mSACmdReceiver);
        }
    }

    public void setFileTransferReceiver(SAFileTransferReceiver receiver) {
        this.mSAFTReceiver = receiver;
    }

    public boolean isProgress() {
        return this.isProgress;
    }

    public void setProgress(boolean progress) {
        this.isProgress = progress;
    }

    /**
     * Returns true only when SA.initialize succeeds; each failure is logged by type and returns
     * false, so callers only need the boolean.
     */
    public boolean initSAccessory() {
        boolean isFeatureEnabled = false;
        SA mAccessory = new SA();

        try {
            mAccessory.initialize(this);
            isFeatureEnabled = true;
        } catch (SsdkUnsupportedException e) {
            int errType = e.getType();
            // 0: vendor not supported, 1: device not supported,
            // 2: library not installed, 3: library update required
            if (errType == 0 || errType == 1) {
                Log.W("Device is not supported SAccessory");
            } else if (errType == 2) {
                Log.W("Need to install SAccessory");
            } else if (errType == 3) {
                Log.W("Need to update SAccessory");
            }

            Log.E("SsdkUnsupportedException : " + e.toString());

            isFeatureEnabled = false;
        } catch (Exception e) {
            Log.E("Can not initialize SAccessory : " + e.toString());

            isFeatureEnabled = false;
        }

        return isFeatureEnabled;
    }

    /**
     * Must succeed before SAFileTransfer is constructed; sendFile calls it only when no transfer
     * object exists yet.
     */
    public boolean initSAFileTransfer() {
        boolean isFeatureEnabled = false;
        SAft mAccessoryFileTransfer = new SAft();

        try {
            mAccessoryFileTransfer.initialize(this);
            isFeatureEnabled = true;
        } catch (SsdkUnsupportedException e) {
            int errType = e.getType();
            if (errType == 0 || errType == 1) {
                Log.W("Device is not supported SAFileTransfer");
            } else if (errType == 2) {
                Log.W("Need to install SAFileTransfer");
            } else if (errType == 3) {
                Log.W("Need to update SAFileTransfer");
            }

            Log.E("SsdkUnsupportedException : " + e.toString());

            isFeatureEnabled = false;
        } catch (Exception e) {
            Log.E("Can not initialize SAFileTransfer : " + e.toString());

            isFeatureEnabled = false;
        }

        return isFeatureEnabled;
    }

    public void findBTPeersForRequestConnect() {
        Log.I("Start to find available BT peers");
        findPeers(FindPeerRequestMode.BT);
    }

    public void findWifiPeers() {
        Log.I("Start to find matched wifi direct peers with BT peer");
        findPeers(FindPeerRequestMode.WIFI);
    }

    /**
     * Stores the mode before starting the asynchronous search because onFindPeerAgentResponse
     * reads it to decide what a found peer is for.
     */
    private void findPeers(FindPeerRequestMode requestMode) {
        Log.D("findPeers: requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        findPeerAgents();
    }

    /**
     * In BT mode a Bluetooth peer becomes mPeerAgent and a service connection is requested to it;
     * in WIFI mode a Wi-Fi peer becomes mWifiPeerAgent without connecting. A peer whose type does
     * not match the mode, or any peer in DEFAULT mode, is ignored.
     */
    private void onPeerFound(SAPeerAgent peerAgent) {
        int type = -1;
        if (peerAgent != null) {
            type = peerAgent.getAccessory().getTransportType();
            Log.I("onPeerFound: peerAgent type:" + type + ", mFindPeerAgentRequestMode : "
                    + mFindPeerRequestMode);
            switch (mFindPeerRequestMode) {
                case BT:
                    if (type == PeerAgentType.BT) {
                        mPeerAgent = peerAgent;
                        mTransportType = mPeerAgent.getAccessory().getTransportType();
                        // The service connection should be requested in BT
                        requestServiceConnection(peerAgent);
                    }
                    break;
                case WIFI:
                    if (type == PeerAgentType.WIFI) {
                        mWifiPeerAgent = peerAgent;
                        mTransportType = mWifiPeerAgent.getAccessory().getTransportType();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void acceptServiceConnectionRequest(SAPeerAgent peerAgent) {
        Log.I("Accept connection request");
        super.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        // A found peer only continues the flow through onPeerFound; the receiver is told nothing
        // until the connection response arrives.
        if ((result == PEER_AGENT_FOUND) && peerAgent != null) {
            Log.I("Result: success to find peers");
            Log.I("Start to request socket connection");
            onPeerFound(peerAgent);
        } else {
            Log.I("Result: fail to find peers: " + result);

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

            // Any nonzero result or null peer reports onConnected(false); FINDPEER_DEVICE_NOT_CONNECTED
            // and FINDPEER_SERVICE_NOT_FOUND differ only in the log line.
            if (this.mSACmdReceiver != null) {
                this.mSACmdReceiver.onConnected(false);
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // Adopts any non-null socket first, even on a failure code, so getSocket and the command
        // receiver are wired before the result is judged.
        boolean isSuccess = false;

        if (socket != null) {
            Log.I("Set Fota Socket");
            this.mSAFotaSocket = (FotaSASocket) socket;
            this.mSAFotaSocket.setCommandReceiver(mSACmdReceiver);

            // Keeps a peer chosen in onPeerFound and only falls back to the responding peer when
            // none was chosen.
            if (mPeerAgent == null) {
                mPeerAgent = peerAgent;
            }
        }

        if (this.mSACmdReceiver != null) {
            if (socket != null && result == CONNECTION_SUCCESS) {
                Log.I("Result: success to connect socket: " + result);
                isSuccess = true;
            } else if (result == CONNECTION_ALREADY_EXIST) {
                Log.I("Result: already connected socket: " + result);
                isSuccess = true;
            } else {
                Log.I("Result: fail to connect socket: " + result);
                switch (result) {
                    case SAAgentV2.CONNECTION_FAILURE_DEVICE_UNREACHABLE:
                        Log.W("Unreachable device");
                        break;
                    // Logged as an invalid peer agent and then reported as a failure like the
                    // other codes.
                    case 1033:
                        Log.W("Invalid peer agent");
                        break;
                    case SAAgentV2.CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE:
                        Log.W("No response from peer agent");
                        break;
                    case 1040:
                        Log.W("duplicate request, just wait");
                        break;
                    default:
                        break;
                }
            }

            // in case of 1040, it mean duplicate connection request. so skip
            // response set about error.
            if (result != 1040) {
                this.mSACmdReceiver.onConnected(isSuccess);
            }
        } else {
            // With no receiver to report to, the service schedules its own close after 5000 ms
            // and, while fewer than five retries have been made, searches for BT peers again after
            // 2000 ms. For example, the first five such responses set the count to 1 through 5,
            // and the sixth resets it to 0 without retrying.
            Log.I("SACommandReceiver is null");
            FotaCloseService.callKiller(this, FotaSAAgentService.class.getName()
                    + "[SACommandReceiver is Null]", 5000L);
            if (retryConnectionCount < MAX_RETRY_CONNECTION) {
                retryConnectionCount++;
                Log.D("retryConnectionCount : " + retryConnectionCount);
                // Each retry creates a new named Timer thread for its single delayed task.
                Timer t = new Timer("T:FotaSAAgent");
                t.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   // Retry finding BT peers to reconnect
                                   findBTPeersForRequestConnect();
                               }
                           }, INTERVAL_RETRY_CONNECTION
                );
            } else {
                // retry count clear...
                retryConnectionCount = 0;
            }
        }
    }

    /**
     * Returns null when the Bluetooth adapter is missing or disabled, the fixed default name when
     * no peer is known, and otherwise the remote device name cut before the character ahead of the
     * first '('. For example, "Watch (1A2B)" has '(' at index 6 and becomes "Watch". A name
     * without '(' is returned whole.
     */
    public String getDeviceNameByBTAddress() {
        BluetoothDevice mDevice;
        String deviceName = "Gear S3";
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (null != mBluetoothAdapter) {
            if (true == mBluetoothAdapter.isEnabled()) {
                try {
                    if (mPeerAgent != null) {
                        String targetMacAddress = mPeerAgent.getAccessory().getAddress();
                        mDevice = mBluetoothAdapter.getRemoteDevice(targetMacAddress);
                        deviceName = mDevice.getName();
                        int tmpIndex = deviceName.indexOf('(');
                        if (tmpIndex != -1) {
                            // The end index is tmpIndex - 1, so the character just before '(' is
                            // dropped too; a '(' at index 0 throws and ends in the catch below.
                            deviceName = deviceName.substring(0, tmpIndex - 1);
                            Log.I("device name by BT = " + deviceName);
                            return deviceName;
                        }
                    }
                } catch (Exception e) {
                    Log.E(e.toString());
                }
                // if failed to get the name by BT address.
                return deviceName;
            } else {
                Log.I("mBluetoothAdapter is disable ");
            }
        } else {
            Log.I("mBluetoothAdapter is null ");
        }
        return null;
    }

    /**
     * Does nothing when no socket is open. Otherwise it also drops the peer and the transfer
     * object and disconnects Wi-Fi Direct, so a later sendFile must wait for a new connection.
     */
    public void closeConnection() {
        if (this.mSAFotaSocket != null) {
            Log.I("Close socket connection");
            this.mSAFotaSocket.close();
            this.mSAFotaSocket = null;
            this.mPeerAgent = null;
            this.mSAFileTransfer = null;

            requestDisconnectWifiDirect();
        }
    }

    /**
     * Returns true only when a transfer was actually started; the outcome comes later through the
     * file-transfer receiver. The call can block for up to about 40 seconds while Wi-Fi Direct is
     * tried.
     */
    public boolean sendFile(String filePath) {
        boolean result = false;

        if (mSAFileTransfer == null) {
            if (!initSAFileTransfer()) {
                return result;
            }

            mSAFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener() {
                @Override
                public void onTransferRequested(int id, String fileName) {
                    Log.D("FileTransfer: Reuest to send file transferation on id = " + id
                            + " local path =" + fileName);

                    Log.D("FileTransfer: mIsTransfer = " + mIsTransfer);
                }

                @Override
                public void onTransferCompleted(int transactionId, String localPath, int result) {
                    Log.D("FileTransfer: Complete to send file transferation on id = "
                            + transactionId + " local path =" + localPath + " result =" + result);

                    if (mSAFTReceiver != null) {
                        // When the transfer was marked as running, a result of 0 counts as success
                        // and any other result is passed on as a failure; otherwise the receiver
                        // gets a failure with code 0.
                        if (mIsTransfer) // Normal Case
                        {
                            if (result == 0) {
                                mSAFTReceiver.onFileTransferSendComplete(true, result);
                            } else {
                                mSAFTReceiver.onFileTransferSendComplete(false, result);
                            }
                        } else // On Cancel
                        {
                            mSAFTReceiver.onFileTransferSendComplete(false, 0);
                        }
                    }

                    mIsTransfer = false;
                    Log.D("FileTransfer - After Completed: mIsTransfer = false");

                    // Every completion, successful or not, drops any Wi-Fi Direct link and the
                    // stored Wi-Fi peer.
                    requestDisconnectWifiDirect();
                }

                @Override
                public void onProgressChanged(int transactionId, int progress) {
                    if (mIsTransfer) {
                        Log.D("FileTransfer: Progress to send file transferation on id = "
                                + transactionId + " progress =" + progress);

                        if (mSAFTReceiver != null) {
                            mSAFTReceiver.onFileTransferProgress(progress);
                            Log.D("FileTransfer: mIsTransfer = " + mIsTransfer);
                        }
                    } else {
                        // A progress event while no transfer is marked as running cancels that
                        // transaction, which also resets transId and disconnects Wi-Fi Direct.
                        stopFile(transactionId);
                        Log.D("Not Work");
                        Log.D("FileTransfer: mIsTransfer = " + mIsTransfer);
                    }
                }

                @Override
                public void onCancelAllCompleted(int errorCode) {
                    if (errorCode == 0) {
                        Log.D("FileTransfer: ERROR_NONE");
                    } else if (errorCode == 13) {
                        Log.D("FileTransfer: ERROR_TRANSACTION_NOT_FOUND");
                    } else if (errorCode == 12) {
                        Log.D("FileTransfer: ERROR_NOT_SUPPORTED.");
                    }

                    Log.D("FileTransfer: Error Code : " + errorCode);
                }
            });
        }

        if (getSocket() != null && getSocket().isConnected()) {
            // Takes the peer from the live socket so the Bluetooth fallback always targets the
            // peer that socket is connected to.
            mPeerAgent = getSocket().getConnectedPeerAgent();

            File file = new File(filePath);
            Log.D("FileTransfer: before send() = " + mIsTransfer);

            // Needs the transfer object, a peer, a receiver and no transfer already running; if
            // any is missing, the method returns false without trying Wi-Fi Direct.
            if (mSAFileTransfer != null && mPeerAgent != null && mSAFTReceiver != null
                    && !mIsTransfer) {
                // WifiDirect connect
                boolean isConnectedWifiDirect = requestConnectWifiDirect();
                try {
                    if (file.exists()) {
                        // The Wi-Fi peer is used only when requestConnectWifiDirect reported that
                        // one was found; otherwise the same file goes over the Bluetooth peer.
                        if (isConnectedWifiDirect) {
                            Log.D("FileTransfer by WIFI direct : " + mWifiPeerAgent);
                            transId = mSAFileTransfer.send(mWifiPeerAgent, filePath);
                        } else {
                            Log.D("FileTransfer by BT : " + mPeerAgent);
                            transId = mSAFileTransfer.send(mPeerAgent, filePath);
                        }
                    } else {
                        Log.D("FileTransfer: file is not existed");
                        // Both a missing file and a send exception cancel all pending transactions
                        // and return false, leaving mIsTransfer unchanged.
                        mSAFileTransfer.cancelAll();
                        return result;
                    }
                } catch (Exception e) {
                    Log.E("FileTransfer: " + e.toString());
                    mSAFileTransfer.cancelAll();
                    return result;
                }

                // Set only after send returned, so a send that throws never blocks later calls.
                mIsTransfer = true;
                Log.D("FileTransfer: Start to send file transferation on id = " + transId
                        + " local path =" + filePath);
                Log.D("FileTransfer: after send() = " + mIsTransfer);
                result = true;
            }
        }

        return result;
    }

    /**
     * Resets transId and disconnects Wi-Fi Direct even when cancel fails; it does nothing before
     * the first sendFile has created the transfer object.
     */
    public void stopFile(int transid) {
        if (mSAFileTransfer != null) {
            Log.D("FileTransfer: stop transId = " + transid);
            try {
                mSAFileTransfer.cancel(transid);
            } catch (IllegalArgumentException e) {
                Log.E("FileTransfer: wrong transId " + transid + " for stop");
            } catch (Exception e) {
                Log.E(e.toString());
            }

            this.transId = 0;

            requestDisconnectWifiDirect();
        }
    }

    public int getTransId() {
        return this.transId;
    }

    /**
     * Starts a Wi-Fi Direct connection to the Bluetooth peer, then checks once per second, 40
     * times, whether onPeerFound has stored a Wi-Fi peer and type. On timeout it tears the link
     * down and returns false. When Wi-Fi Direct is already connected it returns false without
     * waiting.
     */
    private boolean requestConnectWifiDirect() {
        boolean connect = false;

        if (!isSupportWifiDirect()) {
            Log.I("Wifi Direct not supported");
        } else {
            if (!WifiDirectManager.getInstance().isConnected()) {
                WifiDirectManager.getInstance().connect(mPeerAgent);
                // About 40 seconds at most, since each pass sleeps 1000 ms; an interrupted sleep
                // is only logged and the loop goes on.
                for (int i = 0; i < 40; i++) {
                    if (mWifiPeerAgent != null && mTransportType == PeerAgentType.WIFI) {
                        connect = true;
                        break;
                    } else {
                        Log.D("mWifiPeerAgent == null");
                    }

                    try {
                        Log.D("mTransportType == " + mTransportType + ", count == " + i);
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.E(e.toString());
                    }
                }

                if (!connect) {
                    requestDisconnectWifiDirect();
                }

            } else {
                Log.D("WifiDirect is already connected");
            }
        }
        return connect;
    }

    /**
     * Also used on every completion, stop and close, so a stale Wi-Fi peer is never used for the
     * next send.
     */
    private void requestDisconnectWifiDirect() {
        WifiDirectManager.getInstance().disconnect();
        // mWifiPeerAgent clear
        clearWifiPeers();
    }

    /**
     * True only when the package name is non-empty, the provider's device check passes and the
     * name contains the fixed substring; each failing check is logged.
     */
    private boolean isSupportWifiDirect() {
        boolean supported = false;
        String mPackageName = getPackageName();
        Log.D("PackageName : " + mPackageName);

        if (TextUtils.isEmpty(mPackageName)) {
            Log.D("PackageName is empty");
        } else if (!ProviderInfo.isSamsungDevice()) {
            Log.D("Not samsung device");
        } else if (mPackageName.contains("gearoplugin")) {
            Log.D("WIFI direct supported");
            supported = true;
        }

        return supported;
    }

    public void clearWifiPeers() {
        mWifiPeerAgent = null;
    }
}
