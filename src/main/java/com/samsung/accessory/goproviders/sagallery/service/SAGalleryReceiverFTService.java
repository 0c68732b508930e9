/*
 * Receives files pushed from a connected accessory through the Samsung Accessory file transfer SDK
 * and places them in a pictures folder, while the accessory socket carries JSON control messages
 * in both directions. Connection callbacks keep one Bluetooth and one Wi-Fi socket. Incoming JSON
 * goes through onDataAvailableOnChannel, which drives the notification controller, replies over
 * the Bluetooth socket on short-lived threads, or launches activities. File requests flow through
 * onTransferRequested, receiveFile and onTransferCompleted, which pick the destination, handle
 * name clashes and start a media scan. A background handler thread runs a self-stop timer, and the
 * fields mReceiveStatus, mTrasnfering, isOngoingNotificationDone and mExistFileName carry state
 * between these callbacks.
 */
package com.samsung.accessory.goproviders.sagallery.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.datamodel.SAGalleryTransferServiceImpl;
import com.samsung.accessory.goproviders.sagallery.notification.SAGalleryNotificationController;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryResizeUtil;
import com.samsung.accessory.goproviders.satransfer.SATransferActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the accessory agent and the file transfer event listener; the same instance is
 * passed twice when SAFileTransfer is built.
 */
public class SAGalleryReceiverFTService extends SAAgentV2 implements SAFileTransfer.EventListener {
    /**
     * Stop codes for the notification controller's transferDone; within this class only
     * TRANSFERSTOP_CANCEL is ever passed.
     */
    public static final int TRANSFERSTOP_COMPLETE = 1;
    public static final int TRANSFERSTOP_CANCEL = 2;
    public static final int TRANSFERSTOP_NOTENOUGH_SPACE = 3;

    private static final String TAG = SAGalleryReceiverFTService.class.getSimpleName();
    /**
     * Idle delay in milliseconds (60000 ms is one minute), used for the first schedule, every
     * reset and every re-post while receiving.
     */
    private static final int SELF_STOP_TIMEOUT_PERIODICALLY = 60000;
    /**
     * Compared with the transport type of a peer's accessory to decide which socket field holds a
     * connection.
     */
    public static final int TRANSPORT_WIFI = 1;
    public static final int TRANSPORT_BT = 2;
    /**
     * Destination for received pictures when isWatchStringDevice is false; also searched for
     * existing files in duplicate checks.
     */
    public static final String PICTURES_GEAR_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Pictures/Gear";
    public static final String PICTURES_WATCH_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Pictures/Watch";
    /**
     * Holding folder where an existing same-named file is parked while its replacement arrives on
     * watch-string devices, so it can be restored on failure; the whole folder is deleted in
     * destroy.
     */
    private static final String TEMP_RECEIVE_DIR = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.samsung.android.gearoplugin/sagallery_receive_image_tmp/";
    /**
     * Bluetooth socket; every outgoing JSON reply goes through it, and several paths skip work
     * when it is null.
     */
    private SASocket mSocket;
    /**
     * Kept only so it can be replaced or closed; no message is sent on it here.
     */
    private SASocket mWiFiSocket = null;
    private SAFileTransfer mSAFileTransfer = null;
    private SocketThread mSocketThread;

    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;
    /**
     * True from the first count message of a batch until the batch ends; decides whether the
     * notification starts fresh or only raises its file total.
     */
    private boolean mTrasnfering = false;
    /**
     * Plain name of a file parked in TEMP_RECEIVE_DIR for the current transfer, or null when
     * nothing was parked; onTransferCompleted deletes or restores that copy.
     */
    private String mExistFileName = null;
    private Context mContext;
    private SAGalleryNotificationController mGalleryNoti;
    /**
     * False while an ongoing notification opened by a count message is showing;
     * onServiceConnectionLost uses it to close that notification.
     */
    private boolean isOngoingNotificationDone = true;
    /**
     * Holds a ReceiverState value; RECEIVING keeps the self-stop timer re-arming, COMPLETED marks
     * the batch as ended.
     */
    private int mReceiveStatus = ReceiverState.IDLE;
    /**
     * Both handlers bind to the looper of the thread that constructs the service, so the wake-lock
     * release and keyguard dismissal run there.
     */
    private final Handler mWakeHandler = new Handler();
    private final Handler mDismissKeyguardHandler = new Handler();
    /**
     * Transaction id from the latest count or command request, echoed back in acknowledgements and
     * responses; -1 until such a message arrives.
     */
    private int mCurrentTransactionId = -1;

    /**
     * Registers FTReceiverConnection as the socket class the SDK creates for each connection, then
     * runs create at once so the transfer handle, notification and self-stop timer exist before
     * any callback.
     */
    public SAGalleryReceiverFTService(Context context) {
        super(SAGalleryReceiverFTService.class.getName(), context, FTReceiverConnection.class);
        mContext = context;
        create();
    }

    public void create() {
        Log.i(TAG, "SAGalleryReceiverFTService onCreate");
        // Replaces the constructor's context with the application context for all later use.
        mContext = getApplicationContext();
        createFileTransfer();
        mGalleryNoti = new SAGalleryNotificationController(mContext);
        mGalleryNoti.onInit();
        // Starts the idle countdown; unless a transfer request or channel message resets it, or a
        // batch is receiving, the agent releases itself after a minute.
        scheduleSelfStop(SELF_STOP_TIMEOUT_PERIODICALLY);
    }

    /**
     * Tears down in a fixed order: sockets, transfer handle, timer thread, then the holding
     * folder. Quitting the looper drops any pending self-stop post, and any file still parked in
     * TEMP_RECEIVE_DIR is deleted along with the folder.
     */
    public void destroy() {
        Log.i(TAG, "onDestroy");
        closeConnection();
        unregisterSAFileTransfer();
        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }
        File tempDir = new File(TEMP_RECEIVE_DIR);
        if (tempDir.exists()) {
            SAGalleryResizeUtil resize = new SAGalleryResizeUtil(mContext);
            resize.deleteDir(TEMP_RECEIVE_DIR);
        }
    }

    /**
     * Runs local cleanup before the SDK release; reached from the self-stop timer and from a
     * socket error.
     */
    public void releaseAgent() {
        destroy();
        super.releaseAgent();
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peer, SASocket connectionSock, int result) {
        Log.i(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }
        if (result != SAAgentV2.CONNECTION_SUCCESS && result != SAAgentV2.CONNECTION_ALREADY_EXIST) {
            Log.e(TAG, "onServiceConnectionResponse errorCode : " + result);
            mReceiveStatus = ReceiverState.COMPLETED;
            mGalleryNoti.onCancel();
        } else {
            Log.i(TAG, "onServiceConnectionResponse result : " + result);
            if (connectionSock != null) {
                int connectedSocketType = connectionSock.getConnectedPeerAgent().getAccessory().getTransportType();
                Log.i(TAG, "Connected socket type = " + connectedSocketType);
                switch (connectedSocketType) {
                    case TRANSPORT_WIFI:
                        if (mWiFiSocket != null) {
                            mWiFiSocket.close();
                        }
                        mWiFiSocket = connectionSock;
                        break;
                    case TRANSPORT_BT:
                        if (mSocket != null) {
                            mSocket.close();
                        }
                        mSocket = connectionSock;
                        break;
                }
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.d(TAG, "onServiceConnectionRequested peerAgent : " + peerAgent);
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }

        super.onServiceConnectionRequested(peerAgent);
    }

    /**
     * Returns true at once when a handle already exists. Otherwise it initializes SAft; any
     * failure, such as an unsupported device or a missing library, is logged and returns false
     * with mSAFileTransfer still null, so receiveFile tries again on the next request.
     */
    private boolean createFileTransfer() {
        if (mSAFileTransfer == null) {
            SAft aft = new SAft();

            try {
                aft.initialize(mContext);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                    Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
            mSAFileTransfer = new SAFileTransfer(this, this);
            Log.e(TAG, "createFileTransfer : " + mSAFileTransfer);
        }
        return true;
    }

    /**
     * Only drops the reference; the next receiveFile call builds a fresh handle through
     * createFileTransfer.
     */
    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Closes and clears both sockets; afterwards the message paths that check mSocket send
     * nothing.
     */
    public void closeConnection() {
        Log.i(TAG, "Closing connection, cannot write anymore data on the channel");
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        if (mWiFiSocket != null) {
            mWiFiSocket.close();
            mWiFiSocket = null;
        }
    }

    @Override
    public void onProgressChanged(int id, int progress) {
        if (mSocket != null) {
            Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress + " ,Update");
            mGalleryNoti.updateProgress(progress);
        } else {
            Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress + " , Not Update");
        }
    }

    @Override
    public void onTransferCompleted(int id, String fileName, int error) {
        Log.i(TAG, "onTransferCompleted id : " + id + ", result : " + error);
        if (error == 0) {
            if (mReceiveStatus == ReceiverState.RECEIVING) {
                mGalleryNoti.onOneFileCompleted(fileName);
            }
            // the received file replaced an existing one, so drop the old copy
            // kept in the tmp folder.
            if(mExistFileName != null) {
                File tempFile = new File(TEMP_RECEIVE_DIR + mExistFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                    FileDeleteLog.d(TAG, " file deleted:" + tempFile.getAbsolutePath());
                }
            }

            // The scanner client connects itself and disconnects once the scan completes, so no
            // reference is kept here.
            new MediaScannerClient(mContext, fileName);
            Log.i(TAG, "onTransferCompleted(" + fileName + ") : ACTION_MEDIA_SCAN");
            // switch the ongoing notification to done once the transfer is finished.
            if (mGalleryNoti.isTransferDone() || mReceiveStatus == ReceiverState.COMPLETED) {
                mReceiveStatus = ReceiverState.COMPLETED;
                mTrasnfering = false;
                mGalleryNoti.transferDone(TRANSFERSTOP_CANCEL);
                isOngoingNotificationDone = true;
            }
        } else {
            mGalleryNoti.onOneFileFailed();
            if (fileName != null) {
                File file = new File(fileName);
                if (file.exists()) {
                    file.delete();
                    FileDeleteLog.d(TAG, "onTransferCompleted file deleted:" + fileName);
                }
            }
            // restore the old file from the tmp folder to its original place.
            if(mExistFileName != null) {
                // The parked copy uses the same plain name, so the restore target is rebuilt from
                // the device's pictures folder; for example a parked "a.jpg" goes back to
                // PICTURES_WATCH_DIR/a.jpg on a watch-string device.
                File orginalFile = new File(TEMP_RECEIVE_DIR+ mExistFileName);
                String fullPath;
                if(SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
                    fullPath = PICTURES_WATCH_DIR + File.separator + mExistFileName;
                }else {
                    fullPath = PICTURES_GEAR_DIR + File.separator + mExistFileName;
                }

                if(orginalFile.exists()) {
                    orginalFile.renameTo(new File(fullPath));
                }
            }
        }
    }

    @Override
    public void onTransferRequested(int id, String fileName) {
        Log.i(TAG, "onTransferRequested");
        String fileTobeReceived = extractFileName(fileName);
        receiveFile(id, fileTobeReceived, true);
        resetSelfStopTimer();
    }

    @Override
    public void onCancelAllCompleted(int id) {
        Log.e(TAG, "onCancelAllCompleted: Error Code " + id);
    }

    /**
     * Keeps the text after the last '/'; with no slash lastIndexOf gives -1 and the whole string
     * is returned. Example: "/storage/DCIM/x.jpg" becomes "x.jpg".
     */
    private String extractFileName(String filePath) {
        Log.i(TAG, "extractFilename from " + filePath);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        Log.i(TAG, "extracted filename = " + fileName);
        return fileName;
    }

    /**
     * Picks a folder, resolves name clashes, then accepts to filePath or rejects. Returns without
     * answering only when no transfer handle can be created; a folder that cannot be made is
     * rejected. Exceptions during preparation are swallowed, so the receive call still runs with
     * the last computed path.
     */
    public void receiveFile(int transId, String fileName, boolean bAccept) {
        String filePath = null;
        Log.i(TAG, "receiving file : transId: " + transId + "fileName : " + fileName + "bAccept : " + bAccept);
        if (mSAFileTransfer == null) {
            Log.i(TAG, "mSAFileTransfer is null");
            if (createFileTransfer() == false)
                return;
        }
        String saveFilePath = PICTURES_GEAR_DIR;
        // From API 30 onward zip archives go to the app-specific external files directory; other
        // files go to the Watch folder on watch-string devices and to the Gear folder otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && fileName.endsWith(".zip")) {
            saveFilePath = mContext.getExternalFilesDir(null).toString();
        } else if (SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
            saveFilePath = PICTURES_WATCH_DIR;
        }

        filePath = saveFilePath + File.separator + fileName;

        try {
            File targetDir = new File(saveFilePath);

            // The result of mkdirs is not relied on; existence is checked again and the transfer
            // rejected if the folder is still missing.
            if (!targetDir.exists() && !targetDir.isDirectory()) {
                Log.e(TAG, "create target dir :  " + targetDir);
                targetDir.mkdirs();
                if (!targetDir.exists()) {
                    Log.e(TAG, "there is no target dir : mkdir error " + targetDir);
                    mSAFileTransfer.reject(transId);
                    return;
                }
            }

            File existFile = null;
            int count = 0;
            mExistFileName = null;
            existFile = new File(filePath);

            if(!SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
                // just Gear devices
                while (existFile.exists()) {
                    Log.e(TAG, "Duplicated file name found : " + filePath);
                    // Changing file name format : File(1).txt
                    String newFileName = fileName.lastIndexOf(".") < 0 ? fileName + "(" + count + ")"
                            : getFileName(fileName) + "(" + count + ")" + "." + getFileExtension(fileName);
                    filePath = saveFilePath + File.separator + newFileName;
                    existFile = new File(filePath);
                    count++;
                }
            }else if(existFile.exists()) {
                // keep the old file in the tmp folder until the transfer ends
                mExistFileName = fileName;
                File tempFolder = new File(TEMP_RECEIVE_DIR);
                if(!tempFolder.exists()) {
                    tempFolder.mkdirs();
                }
                boolean bRename = existFile.renameTo(new File(TEMP_RECEIVE_DIR+fileName));
                Log.i(TAG, " bRename : " +bRename  );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // bAccept is true when called from onTransferRequested; receive gives the SDK the
            // final path, and later events for this transId arrive in onProgressChanged and
            // onTransferCompleted.
            if (bAccept) {
                mSAFileTransfer.receive(transId, filePath);
            } else {
                mSAFileTransfer.reject(transId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message first resets the idle timer. The JSON is dispatched on "msgId"; unknown ids
     * are ignored and parse errors are only printed.
     */
    public void onDataAvailableOnChannel(String data) {
        resetSelfStopTimer();
        try {
            JSONObject msgObject = new JSONObject(data);
            String msgId = msgObject.getString("msgId");
            Log.i(TAG, "onDataAvailableOnChannel msg id : " + msgId);

            // A count message opens or extends a batch: it records the transaction id, sets
            // RECEIVING so the self-stop timer keeps re-arming, acknowledges, and either starts
            // the notification with the count or raises its maximum if a batch is already running.
            if ("sacamera-transfer-cnt".equals(msgId)) {
                SAGalleryTransferServiceImpl.TransferCountMsg countMsg =
                        new SAGalleryTransferServiceImpl.TransferCountMsg();
                countMsg.fromJSON(msgObject);
                mCurrentTransactionId = countMsg.getTransactionId();
                mReceiveStatus = ReceiverState.RECEIVING;
                Log.i(TAG, "SACAMERA_TRANSFER_CNT" + "(" + countMsg.getTransferCount() + ")");
                sendTransferCountAckMsg();
                if (!mTrasnfering) {
                    mTrasnfering = true;
                    mGalleryNoti.transferStart(countMsg.getTransferCount());
                } else {
                    mGalleryNoti.updateMaxFileCount(countMsg.getTransferCount());
                }
                isOngoingNotificationDone = false;
                Log.i(TAG, "onDataAvailableOnChannel mTrasnfering :  " +mTrasnfering);
            } else if ("sacamera-transfer-done".equals(msgId)) {
                SAGalleryTransferServiceImpl.TransferDoneMsg doneMsg =
                        new SAGalleryTransferServiceImpl.TransferDoneMsg();
                doneMsg.fromJSON(msgObject);
                // Reason 1 counts as success and leaves closing the notification to
                // onTransferCompleted; any other reason ends the batch as cancelled right away.
                switch (doneMsg.getReason()) {
                    case 1:
                        Log.i(TAG, "Transfer done successful," +
                                "set the notification in onTransferCompleted method");
                        break;
                    default:
                        mReceiveStatus = ReceiverState.COMPLETED;
                        mTrasnfering = false;
                        mGalleryNoti.transferDone(TRANSFERSTOP_CANCEL);
                        isOngoingNotificationDone = true;
                        break;
                }
            } else if ("sacamera-start-req".equals(msgId)) {
                handleMessageLaunchSettingRequest();
            } else if ("gallerytransfer-cmd-req".equals(msgId)) {
                SAGalleryTransferServiceImpl.GalleryTransferCmdReqMsg cmdReqMsg =
                        new SAGalleryTransferServiceImpl.GalleryTransferCmdReqMsg(msgObject);
                mCurrentTransactionId = cmdReqMsg.getTransactionId();
                // For this command the screen is woken by a wake lock released after 3 s (its own
                // timeout is 5 s), keyguard dismissal is posted 100 ms later, and the transfer
                // activity starts as a new task because the context is not an activity.
                if (cmdReqMsg.getCommand().equals("open-dialog-send-media")) {
                    WakeLock.acquire(mContext);
                    mWakeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WakeLock.release();
                        }
                    }, 3000);
                    mDismissKeyguardHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissKeyguard();
                        }
                    }, 100);
                    Intent intent = new Intent(mContext, SATransferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                // A response naming the command is sent for any command, but only over Bluetooth;
                // without that socket nothing is replied.
                if (mSocket != null) {
                    try {
                        SAGalleryTransferServiceImpl.GalleryTransferCmdResMsg resMsg =
                                new SAGalleryTransferServiceImpl.GalleryTransferCmdResMsg(cmdReqMsg.getCommand());
                        resMsg.setTransactionId(mCurrentTransactionId);
                        mSocketThread = new SocketThread(resMsg.toJSON().toString());
                        mSocketThread.start();
                        Log.i(TAG, "[Phone -> Gear] Send gallerytransfer-cmd-res msg");
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                        Log.e(TAG, "[Phone -> Gear] Fail to send gallerytransfer-cmd-res msg");
                    }
                }
            } else if ("gallerytransfer-gear-manual-start-ind".equals(msgId)) {
                SAGalleryTransferServiceImpl.DuplicateListMsg msgAck =
                        new SAGalleryTransferServiceImpl.DuplicateListMsg(
                                "gallerytransfer-gear-manual-start-ind");
                Log.i(TAG, msgObject.toString());
                msgAck.fromJSON(msgObject);

                // Collects the offered images that already exist here: same file name in the local
                // pictures folder and same byte length. Example: an entry ".../IMG_1.jpg" of size
                // 2048 is returned only if the matching local file exists and is 2048 bytes.
                // Entries with no path are skipped.
                List<SAGalleryLocalImage> imageList = msgAck.getImages();
                List<SAGalleryLocalImage> resultList = new ArrayList<SAGalleryLocalImage>();
                if (imageList != null) {
                    String imagePath = null;
                    for (SAGalleryLocalImage image : imageList) {
                        if (image.path != null) {
                            String pathFile = image.path.substring(image.path.lastIndexOf("/") + 1);
                            // A path ending in '/' gives an empty name, which is skipped.
                            if (pathFile == null || pathFile.isEmpty())
                                continue;
                            if(SAGalleryAppFeatures.isWatchStringDevice(mContext)) {
                                imagePath = PICTURES_WATCH_DIR + File.separator +  pathFile;
                            }else {
                                imagePath = PICTURES_GEAR_DIR + File.separator + pathFile;
                            }
                            File exist = new File(imagePath);
                            if(exist.exists() && exist.length() == image.size) {
                                resultList.add(image);
                            }
                        }
                    }
                }
                sendDuplicateListMsg(resultList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges a count message with mCurrentTransactionId; does nothing when no Bluetooth
     * socket is held.
     */
    public void sendTransferCountAckMsg() {
        Log.i(TAG, "sendTransferCountAckMsg : ");
        if (mSocket != null) {
            SAGalleryTransferServiceImpl.TransferCountAckMsg ackMsg =
                    new SAGalleryTransferServiceImpl.TransferCountAckMsg();
            ackMsg.setTransactionId(mCurrentTransactionId);
            try {
                mSocketThread = new SocketThread(ackMsg.toJSON().toString());
                mSocketThread.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each outgoing message gets its own thread so the socket send runs off the caller's thread;
     * mSocketThread only remembers the latest one. mSocket is read when the thread runs, not when
     * it is created.
     */
    class SocketThread extends Thread {
        private String mData;

        public SocketThread(String data) {
            super("THR:SAGallerySocketReceiverThread");
            mData = data;
        }

        /**
         * Sends on channel 4444 using the platform default charset. Any failure is printed and
         * dropped; nothing is retried or reported back.
         */
        public void run() {
            super.run();
            try {
                Log.i(TAG, "mConnectionHandler connected : " + mSocket.isConnected());
                mSocket.send(4444, mData.getBytes());
                Log.i(TAG, "Send data : " + mData);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Replies with status "success" plus "enable" when at least one duplicate was found and
     * "disable" for an empty list, including the list either way. Nothing is sent without a
     * Bluetooth socket.
     */
    private void sendDuplicateListMsg(List<SAGalleryLocalImage> imageList) {
        Log.i(TAG, "sendDuplicateListMsg");
        if (mSocket == null) {
            Log.e(TAG, "write failed  socket is null ");
            return;
        }
        String available;
        if (imageList.size() > 0) {
            available = "enable";
        } else {
            available = "disable";
        }

        SAGalleryTransferServiceImpl.DuplicateListMsg msgAck =
                new SAGalleryTransferServiceImpl.DuplicateListMsg("gallerytransfer-gear-manual-start-rsp",
                        "success", available, imageList);
        try {
            mSocketThread = new SocketThread(msgAck.toJSON().toString());
            mSocketThread.start();
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for imagelist");
        }
    }

    /**
     * Socket type the SDK creates for each connection; as an inner class its callbacks update the
     * enclosing service's state directly.
     */
    class FTReceiverConnection extends SASocket {

        public FTReceiverConnection() {
            super(FTReceiverConnection.class.getName());
        }

        @Override
        public void onError(int id, String errorString, int error) {
            Log.e(TAG, "onError");
            mReceiveStatus = ReceiverState.COMPLETED;
            unregisterSAFileTransfer();
            mGalleryNoti.transferDone(TRANSFERSTOP_CANCEL);
            releaseAgent();
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "[Gear -> Phone] onReceive");
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            try {
                String strToUpdateUI = new String(data, "UTF-8");
                onDataAvailableOnChannel(strToUpdateUI);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.i(TAG, "onServiceConnectionLost id : " + reason);
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            int disconnectedSocketType = getConnectedPeerAgent().getAccessory().getTransportType();
            Log.i(TAG, "Disconnected socket type = " + disconnectedSocketType);
            switch (disconnectedSocketType) {
                case TRANSPORT_WIFI:
                    if (mWiFiSocket != null) {
                        mWiFiSocket.close();
                    }
                    mWiFiSocket = null;
                    break;
                case TRANSPORT_BT:
                    if (mSocket != null) {
                        mSocket.close();
                    }
                    mSocket = null;
                    break;
            }
            mTrasnfering = false;
            if ((mReceiveStatus == ReceiverState.RECEIVING && mSocket == null) ||
                    isOngoingNotificationDone == false) {
                mReceiveStatus = ReceiverState.COMPLETED;
                mGalleryNoti.transferDone(TRANSFERSTOP_CANCEL);
            }
            isOngoingNotificationDone = true;
        }
    }

    /**
     * Pushes the deadline a full minute past now; does nothing before scheduleSelfStop has created
     * the handler.
     */
    private void resetSelfStopTimer() {
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
        }
    }

    /**
     * Creates the handler thread once and reuses it afterwards. Removing earlier callbacks before
     * posting keeps a single pending timer.
     */
    private void scheduleSelfStop(int interval) {
        Log.w(TAG, "scheduleSelfStop");

        if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
            mSelfStopHandlerThread = new HandlerThread("THR:SAGalleryReceiverHandlerThread");
            mSelfStopHandlerThread.start();

            Looper looper = mSelfStopHandlerThread.getLooper();
            if (looper != null) {
                mSelfStopHandler = new Handler(looper);
            }
        }

        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, interval);
        }

    }

    /**
     * Runs on the handler thread. While RECEIVING it re-arms for another minute, so long batches
     * are not cut off; in IDLE or COMPLETED it releases the agent, and destroy then quits this
     * same looper.
     */
    private final Runnable mSelfStopTimer = new Runnable() {
        public void run() {
            if (mSelfStopHandler != null && mReceiveStatus == ReceiverState.RECEIVING) {
                Log.i(TAG, "mSelfStopTimer - Receiving status. Wait for "
                        + SELF_STOP_TIMEOUT_PERIODICALLY + "ms");
                mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
            } else {
                Log.i(TAG, "mSelfStopTimer - Not Receiving status. Stop service");
                releaseAgent();
            }
        }
    };

    /**
     * Returns the text before the last '.'; a name without a dot would make substring throw, so
     * receiveFile checks for a dot first. Example: "a.b.jpg" becomes "a.b".
     */
    public static String getFileName(String filePath) {
        String fileName = filePath.substring(0, filePath.lastIndexOf("."));
        Log.i(TAG, "getFileName = " + fileName);
        return fileName;
    }

    /**
     * Returns the text after the last '.'; "a.b.jpg" gives "jpg", and a name with no dot is
     * returned whole.
     */
    public static String getFileExtension(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf(".") + 1);
        Log.i(TAG, "fileExtension = " + fileName);
        return fileName;
    }

    /**
     * Plain int constants held in mReceiveStatus; IDLE is only the starting value.
     */
    public interface ReceiverState {
        int IDLE = 1;
        int RECEIVING = 2;
        int COMPLETED = 3;
    }

    /**
     * Opens the send screen as a new task with "ShowOnDevice" set; CLEAR_TOP brings an existing
     * instance forward and removes activities above it.
     */
    private void handleMessageLaunchSettingRequest() {
        Intent intent = new Intent(mContext, SAGalleryTransferSendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ShowOnDevice", true);
        mContext.startActivity(intent);
    }

    /**
     * Runs a single scan with no caller involvement: the constructor connects, the scan starts
     * once connected, and the connection is dropped when it completes. A null MIME type leaves
     * type detection to the scanner.
     */
    private static final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mMediaScannerConnection;
        private String mPath;

        public MediaScannerClient(Context context, String path) {
            mPath = path;
            mMediaScannerConnection = new MediaScannerConnection(context, this);
            mMediaScannerConnection.connect();
        }

        public void onMediaScannerConnected() {
            Log.i(TAG, "MediaScannerClient - onMediaScannerConnected");
            mMediaScannerConnection.scanFile(mPath, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            Log.i(TAG, "MediaScannerClient - onScanCompleted");
            mMediaScannerConnection.disconnect();
        }
    };

    /**
     * Holds at most one static lock, and acquire releases the previous one first. FULL_WAKE_LOCK
     * with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 5000 ms timeout ends it even without
     * release. release nulls the field, so a second call does nothing.
     */
    private static class WakeLock {
        private static android.os.PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null)
                sWakeLock.release();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                       | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                       , TAG);
            sWakeLock.acquire(5000);
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    }

    /**
     * Asks the window manager helper to dismiss the lock screen; callers post it 100 ms after the
     * wake lock is taken.
     */
    private void dismissKeyguard() {
        // Dismiss the keyguard
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(km);
    }

}
