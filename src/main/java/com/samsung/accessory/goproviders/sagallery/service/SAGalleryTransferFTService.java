/*
 * Pushes gallery images from the phone to a connected accessory peer, either as a manual send of a
 * picked list or as an automatic sync that the peer or a local broadcast starts. It finds a peer
 * agent and opens a service socket, and it can bring up a Wi-Fi Direct link for faster transport,
 * falling back to Bluetooth. JSON control messages travel over the socket, while the image files
 * go one at a time through SAFileTransfer. Main-looper Handlers order the steps: peer discovery
 * queues commands in mCommandQueue, the connection callback replays them, mSendFileHandler sends
 * the file at mUISendingFileCount, and onTransferCompleted advances the counters and schedules the
 * next file. mSendStatus, mSendMode, the counters and mSendId tie these steps together, and
 * progress reaches the UI through local broadcasts and a single notification with id 1.
 */
package com.samsung.accessory.goproviders.sagallery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryAutoSyncImages;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryFaceData;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImageList;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryThumbnailTask;
import com.samsung.accessory.goproviders.sagallery.datamodel.SAGalleryTransferServiceImpl;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryResizeUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGallerySameNameCheckUtil;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDailogUtility;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the accessory agent, finding peers and owning the service socket, and as the
 * SAFileTransfer event listener that receives per-file progress and completion callbacks for the
 * files it queued itself.
 */
public class SAGalleryTransferFTService extends SAAgentV2 implements SAFileTransfer.EventListener {
    /**
     * Actions broadcast through LocalBroadcastManager by notifyFileProgress with no extras;
     * receivers must re-read state through the public getters such as getSendStatus,
     * getSendProgress and getImagesList.
     */
    public static final String ACTION_UPDATEIMAGELIST = "com.samsung.accessory.gallerytransferprovider.action_updateimagelist";
    public static final String ACTION_UPDATEDIALOG = "com.samsung.accessory.gallerytransferprovider.action_updatedialog";
    public static final String ACTION_DISMISSDIALOG = "com.samsung.accessory.gallerytransferprovider.action_dismissdialog";
    public static final String ACTION_SHOWSENDING = "com.samsung.accessory.gallerytransferprovider.action_showsending";
    public static final String ACTION_HIDESENDING = "com.samsung.accessory.gallerytransferprovider.action_hidesending";
    public static final String ACTION_FINISH = "com.samsung.accessory.gallerytransferprovider.action_activityfinish";
    public static final String ACTION_LOWMEMDIALOG = "com.samsung.accessory.gallerytransferprovider.action_lowmemdialog";
    public static final String ACTION_SENDFAILDIALOG = "com.samsung.accessory.gallerytransferprovider.action_sendfaildialog";
    private static final String TAG = SAGalleryTransferFTService.class.getSimpleName();
    /**
     * Delay before mRetryHandler calls retrySendFiles after an error during an auto sync: 2 * 1000
     * = 2000 ms.
     */
    private static final long AUTO_RETRY_DELAY_MILLIS_DEFAULT = 2*1000;
    /**
     * Pause between one file's completion and the next send in onTransferCompleted: 50 ms when the
     * current peer uses Bluetooth, 3000 ms for any other transport.
     */
    public static final long SENDING_DELAY_MILLIS_BT = 50;
    public static final long SENDING_DELAY_MILLIS_WIFI = 3 * 1000;
    /**
     * handleErrorProcess keeps retrying an auto sync only while mRetryCount is below this; the
     * count is reset to 0 by sendFiles and by every successful file.
     */
    private static final int RETRY_MAX_COUNT = 5;
    private static final int SENDDIALOG_SHOW = 1;
    /**
     * Shares the message "what" space of mServiceCommandHandler with ServiceCommand.FIND_PEER (1)
     * and SEND_FILE (2), so it must stay distinct from them.
     */
    private static final int SEND_REQUEST = 0;
    private static final int SEND_FILES_TO_PEER_WIFI = 1;
    private static final int SEND_FILES_TO_PEER_BT = 2;
    /**
     * Thresholds for the peer's profile version: above 20 enables Wi-Fi transfer, and 30 or more
     * enables the manual duplicate-check handshake, after both are scaled to the version's digit
     * count.
     */
    private static final int GALLERY_TRANSFER_VERSION = 20;
    private static final int GALLERY_TRANSFER_VERSION3 = 30;
    /**
     * Period of the self-stop check, 60 * 1000 = 60000 ms; resetSelfStopTimer pushes the deadline
     * out again whenever socket traffic flows.
     */
    private static final int SELF_STOP_TIMEOUT_PERIODICALLY = 60 * 1000;
    /**
     * Debounce for performAutoTransfer: a start request waits 1000 ms, and a newer request inside
     * that window replaces it.
     */
    private static final int AUTO_TRANSFER_DELAY_TIME = 1 * 1000;
    /**
     * Message codes for mStartAutoTransferHandler: START_IND means the phone opens the auto sync
     * with a start indication, and START_RSP answers a start request that came from the peer.
     */
    private static final int MSG_START_IND = 1;
    private static final int MSG_START_RSP = 2;

    /**
     * Message codes posted to mWifiConnectHandler from the host manager's connect callbacks.
     */
    private interface WiFiConnectionResult {
        int SUCCESS = 1;
        int FAILURE = 2;
    }

    /**
     * Compared with getAccessory().getTransportType() of a peer agent to tell a Wi-Fi peer from a
     * Bluetooth one.
     */
    public interface PeerAgentType{
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * Stored in mFindPeerRequestMode before findPeerAgents; BT mode makes onFindPeerAgentsResponse
     * skip non-Bluetooth peers and makes onPeerFound request a service connection, and the mode
     * falls back to DEFAULT after every response.
     */
    public interface FindPeerRequestMode{
        int DEFAULT = -1;
        int WIFI = 1;
        int BT = 2;
    }

    /**
     * Commands that findPeers queues in mCommandQueue (all but FIND_PEER) and that
     * mServicePeerCommandHandler replays once the service connection exists; FIND_PEER and
     * SEND_FILE also act as message codes for mServiceCommandHandler.
     */
    private interface ServiceCommand {
        int FIND_PEER = 1;
        int SEND_FILE = 2;
        int WRITE_START_IND = 3;
    }

    /**
     * Records which host manager call is pending while the host manager service is being bound, so
     * onServiceConnected knows whether to connect or disconnect.
     */
    private interface WifiCommandType {
        int DEFAULT = 1;
        int CONNECT = 2;
        int DISCONNECT = 3;
    }

    /**
     * Passed to handleErrorProcess, where it is only logged; every error type takes the same
     * recovery path.
     */
    private interface ErrorType {
        int SOCKET = 1;
        int FIND_PEER = 2;
        int SERVICE_CONNECT = 3;
        int FILE_TRANSFER = 4;
    }

    /**
     * Values of mSendStatus; setSendStatus releases the wake lock on CANCELED, COMPLETED,
     * LOW_MEMORY and FAILED, and the self-stop timer keeps the agent alive in every state except
     * IDLE, COMPLETED and CANCELED.
     */
    public interface TransferState {
        int IDLE                   = 1;
        int PREPARING              = 2;
        int SENDING                = 3;
        int COMPLETED              = 4;
        int CANCELED               = 5;
        int LOW_MEMORY             = 6;
        int FAILED                 = 7;
        int AUTOCHECKING           = 8;
        int SHOWING_REPLACE_DIALOG = 9;
    }

    /**
     * Values of mSendMode: MANUAL for a user-picked list, AUTO_CONNECTING while the auto sync
     * handshake runs, and AUTO_SENDING once the peer has returned the list it accepts.
     */
    public static abstract interface TransferMode {
		public static final int IDLE = 1;
		public static final int MANUAL = 2;
		public static final int AUTO_CONNECTING = 3;
		public static final int AUTO_SENDING = 4;
	}

    /**
     * mUISendingFileCount is the index in mLocalImages of the file now being sent and
     * mSentFileCount counts successful files; onTransferCompleted raises both together, and
     * mTotalcount mirrors the list size set by sendFiles, addSendFiles or sendFilesToPeerByOne.
     */
    int mTotalcount;
    int mSentFileCount;
    int mUISendingFileCount;
    /**
     * Overall progress of the whole list in percent, 0 to 100, computed in onProgressChanged.
     */
    private int mProgress;
    private int mSendStatus = TransferState.IDLE;
    /**
     * Activity opened by a tap on the progress notification; showNotification defaults it to
     * SAGalleryTransferSendActivity when nothing was set.
     */
    private Class mSendingClass;
    private String mSendFile;

    private List<SAGalleryLocalImage> mLocalImages;
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * FIFO of ServiceCommand values waiting for a service connection; it is drained one entry per
     * mServicePeerCommandHandler message.
     */
    private Queue<Integer> mCommandQueue;

    Notification.Builder mNotifyBuilder;
    NotificationManager mNotifyManager;
    /**
     * Background looper for mSelfStopTimer, created lazily by scheduleSelfStop and quit in
     * destroy.
     */
    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;

    private int mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    /**
     * Set when Wi-Fi Direct fails before any service connection exists, so the queued SEND_FILE
     * sends over the Bluetooth peer instead of trying Wi-Fi again.
     */
    private boolean mSendFilesAsBT = false;
    /**
     * True once per-file sending has begun; onTransferCompleted only schedules the next file while
     * it is set.
     */
    private boolean mSendFilesByOne = false;
    /**
     * One-shot guard so sendFilesToPeer starts a transfer once; sendFiles, retrySendFiles and
     * finishTransfer clear it.
     */
    private boolean mAlreadySentFile = false;
    private boolean mSupportWiFiTransfer = false;
    /**
     * Maps each transfer id returned by SAFileTransfer.send to the path that was sent, which may
     * be a resized temporary copy; the map doubles as the lock shared by the sender, the cancel
     * loops and onProgressChanged.
     */
    HashMap<Integer, String> mSendId = new HashMap<>();
    /**
     * Id of the most recently completed file, skipped by the cancel loops; Integer.MIN_VALUE means
     * no file has completed yet.
     */
    int mFileCmpltdID =  Integer.MIN_VALUE;
    private LocalBroadcastManager mLocalBroadCastManager;
    private SharedPreferences mSettings;

    int mSendMode = TransferMode.IDLE;

    /**
     * Set from the start broadcast's extra; finishTransfer restarts the auto sync when it is true,
     * and mStartAutoTransferHandler clears it once a start is accepted.
     */
    private boolean mNeedStartAutoSyncAfterCompleted = false;

    private boolean isServConnected;
    /**
     * While false, the socket survives an end response and a pending mCloseSocketRunnable does
     * nothing; sendFiles clears it and cancelSendOperation sets it again.
     */
    private boolean isNeedCloseConnection = true;
    /**
     * Once a finish notification has been shown, further showNotification calls are ignored until
     * a file succeeds or a new send begins.
     */
    private boolean hasShowFinishNotification = false;
    private Context mContext;
    private Toast mToast;

    private SAGalleryResizeUtil mImageResizeUtil;
    private SAGallerySameNameCheckUtil mSameNameCheckUtil;

    /**
     * Answers from the replace dialog: isNeedReplace keeps a duplicate in the send list, and
     * cloceRunnableReplace aborts the duplicate loop in filterLocalImages.
     */
    protected boolean isNeedReplace = false;
    protected boolean cloceRunnableReplace = false;

    /**
     * Set by the power-saving broadcast and cleared by any auto sync start or stop broadcast; it
     * picks the toast text when a transfer is canceled.
     */
    private boolean isPowerSavingMode = false;

    private Handler mCloseSocketHandler = null;
    private boolean isApplyToAll = false;
    /**
     * Stamped on every outgoing control message; -1 until it is read from settings or taken from a
     * peer request, and incoming cancel or send requests carrying another non -1 id are ignored.
     */
    private int mCurrentTransactionId = -1;

    private String mReplaceImagePath = null;

    private List<SAGalleryLocalImage> mExistInGearImages;

    /**
     * Any start or stop broadcast first clears the power-saving flag and arms the 60 s self-stop
     * check, even before the intent is examined.
     */
    private BroadcastReceiver mTransferFTServiceRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            isPowerSavingMode = false;
            scheduleSelfStop(SELF_STOP_TIMEOUT_PERIODICALLY);

            if (intent == null) {
                return;
            }
            String intentAction = intent.getAction();
            Log.i(TAG, "action : " + intentAction);
            if ("com.samsung.accessory.goproviders.sagallery.start_image_auto_sync".equals(intentAction)) {
                mNeedStartAutoSyncAfterCompleted = intent.getBooleanExtra("needStartAutoSyncAfterCompleted", false);
                // Goes through the 1 s debounce, so a burst of start broadcasts yields one start
                // indication.
                performAutoTransfer(MSG_START_IND);
            } else if ("com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync".equals(intentAction)) {
                // Stopping is posted 100 ms later so it runs as a separate main-looper message
                // after the current one.
                mStopAutoTransferHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * removeMessages(msg.what) drops any duplicates of the same command still queued, so a burst
     * runs once; FIND_PEER sends over the Wi-Fi peer, SEND_FILE over the socket's peer, and
     * SEND_REQUEST re-enters send(), which may bring up Wi-Fi Direct first.
     */
    private Handler mServiceCommandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeMessages(msg.what);
            switch (msg.what) {
                case ServiceCommand.FIND_PEER:
                    sendFilesToPeer(mWifiPeerAgent);
                    break;

                case ServiceCommand.SEND_FILE:
                    sendFilesToPeer(mPeerAgent);
                    break;

                case SEND_REQUEST:
                    send(mPeerAgent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends one file per message; the next message comes from onTransferCompleted after the
     * transport delay, so at most one file is in flight in this chain.
     */
    private Handler mSendFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeMessages(0);
            Log.i(TAG, "sendFilesToPeer mTotalCount : " + mTotalcount);
            Log.i(TAG, "sendFilesToPeer mSentFileCount : " + mSentFileCount);

            // The index has reached the end of the list, for example mTotalcount 3 and
            // mUISendingFileCount 3, so the transfer is marked completed, counters reset and the
            // UI told to finish.
            if (mUISendingFileCount >= mTotalcount) {
                Log.e(TAG, "mSentFileCount is larger than mTotalCount");
                setSendStatus(TransferState.COMPLETED);
                mSentFileCount = 0;
                mUISendingFileCount = 0;
                mSendFilesByOne = false;
                showNotification(TransferState.COMPLETED);
                notifyFileProgress(ACTION_FINISH);
                return;
            }
            if (mLocalImages.size() == 0) {
                Log.e(TAG, "images list is null");
                return;
            }

            // A cancel stops the chain here, and no further file is sent until a new send starts.
            if (mSendStatus == TransferState.CANCELED) {
                showNotification(TransferState.CANCELED);
                return;
            }

            Log.w(TAG, "mSAFileTransfer : " + mSAFileTransfer);
            // Without a peer or a transfer object, for example after createFileTransfer failed to
            // initialize, the chain stops here until a retry sets them up.
            if ((mCurrentPeerAgent == null) || (mSAFileTransfer == null)) {
                // no peer or file transfer available
                return;
            }

			int id = 0;
            // The id is registered in mSendId under the same lock the cancel loops and
            // onProgressChanged use, so they see the new id together with its path.
            synchronized (mSendId) {
                try {
                    Log.i(TAG, "Send file name : " + mLocalImages.get(mUISendingFileCount).path);
                    String fullPath = mLocalImages.get(mUISendingFileCount).path;
                    String sentPath = null;

                    /* check file existing */
                    if (!new File(fullPath).exists()) {
                        Log.i(TAG, "file not exist");
                        finishTransfer();
                        return;
                    }
                    // When resizing succeeds, the temporary resized copy is sent and the face
                    // rectangles are scaled by its rate; otherwise the path returned by the
                    // same-name check is sent with a rate of 1, and the face info is written
                    // before the file is queued.
                    if(mImageResizeUtil.resizeImage(mLocalImages.get(mUISendingFileCount).path, mLocalImages.get(mUISendingFileCount).size)){
                        sentPath = mImageResizeUtil.getResizedImagePath();
                        float scaledRate = mImageResizeUtil.getmScaledRate();
                        //send face information for one file. true : resized image
                        sendMessageFaceInfo(mLocalImages.get(mUISendingFileCount).path, sentPath, true, scaledRate);
                    } else {
                        sentPath = mSameNameCheckUtil.checkSameName(fullPath);
                        //send face information for one file. false : original image
                        sendMessageFaceInfo(mLocalImages.get(mUISendingFileCount).path, sentPath, false, 1);
                    }

                    // The peer and transfer object are checked again just before the send; if
                    // either is missing the id stays 0 and is still recorded.
                    if ((mCurrentPeerAgent == null) || (mSAFileTransfer == null)) {
                        // no peer or file transfer available, keep id 0
                    } else {
                        id = mSAFileTransfer.send(mCurrentPeerAgent, sentPath);
                    }
                    Log.i(TAG, "send id : " + id);
                    mSendId.put(id, sentPath);

                    // sendState 1 marks the image as in progress for the list UI;
                    // onTransferCompleted sets it to 2 on success.
                    mLocalImages.get(mUISendingFileCount).sendState = 1;
                    String path = mLocalImages.get(mUISendingFileCount).path;
                    // Takes the text after the last '/', for example "/DCIM/a.jpg" gives "a.jpg";
                    // the notification shows a one-based index, so index 0 appears as "(1/n)".
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    setSendFile(fileName);
                    updateProgressNotification(getSendFile(), mUISendingFileCount + 1, getSendProgress());
                    notifyFileProgress(ACTION_UPDATEIMAGELIST);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the self-stop thread; in any active or pending state it reposts itself every 60 s,
     * and only in IDLE, COMPLETED or CANCELED does it release the agent.
     */
    private final Runnable mSelfStopTimer = new Runnable() {
        @Override
        public void run() {
            if ((mSelfStopHandler != null) && ((getSendStatus() == TransferState.PREPARING)
                    || (getSendStatus() == TransferState.SENDING) || (getSendStatus() == TransferState.SHOWING_REPLACE_DIALOG)
                    || (getSendStatus() == TransferState.LOW_MEMORY) || (getSendStatus() == TransferState.FAILED)
                    || (getSendStatus() == TransferState.AUTOCHECKING))) {
                Log.i(TAG, "mSelfStopTimer - Sending status. Wait for " + SELF_STOP_TIMEOUT_PERIODICALLY + "ms");
                mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
            } else {
                Log.i(TAG, "mSelfStopTimer - Not Sending status. Stop service");
                releaseAgent();
            }
        }
    };

    /**
     * Runs 2 s after closeConnection; a new service connection removes it, and a transfer that
     * cleared isNeedCloseConnection makes it do nothing, so an active socket is not torn down.
     */
    private Runnable mCloseSocketRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNeedCloseConnection) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
                // destroy() clears the handlers and unregisters the receivers, and nulling
                // mCloseSocketHandler lets the next closeConnection create a fresh handler.
                destroy();
                mPeerAgent = null;
                mCloseSocketHandler = null;
            }
        }
    };

    /**
     * Retries only while Bluetooth is connected and auto sync is on, counting each attempt toward
     * RETRY_MAX_COUNT; otherwise a transfer that already started is fully canceled, and one that
     * never started is just marked canceled with the UI told to finish.
     */
    private Handler mRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SAGalleryAppFeatures.isBTConnected(mContext) && SAGalleryAppFeatures.isAutoOn(mContext)) {
                Log.i(TAG, "mRetryHandler - retryCount : " + mRetryCount);
                retrySendFiles();
                mRetryCount++;
            } else {
                Log.e(TAG, "mRetryHandler - It is not charging or AutoOn");
                if (mAlreadySentFile) {
                    cancelSendOperation();
                } else {
                    setSendStatus(TransferState.CANCELED);
                    notifyFileProgress(ACTION_FINISH);
                }
            }
            removeMessages(0);
        }
    };
    private int mRetryCount = 0;

    /**
     * Turns the picker result into a local image list off the main thread, marks the status
     * PREPARING meanwhile, and afterwards either starts a new manual send or appends to the
     * transfer already running.
     */
    private class CheckSendListTask extends AsyncTask<Object, Void, ArrayList<SAGalleryLocalImage>> {
        private int mPreStatus;

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "CheckSendListTask onPreExecute");
            // The old list is cleared only when no transfer is running or paused, so an active
            // list is never wiped by a new pick.
            if ((getSendStatus() != TransferState.SENDING) && (getSendStatus() != TransferState.LOW_MEMORY)
                    && (getSendStatus() != TransferState.FAILED) && mLocalImages != null) {
                mLocalImages.clear();
                notifyFileProgress(ACTION_UPDATEIMAGELIST);
            }
            // The earlier status is kept so onPostExecute can restore it and choose between
            // appending and starting over.
            mPreStatus = getSendStatus();
            setSendStatus(TransferState.PREPARING);
            if (mNotifyManager != null)
                mNotifyManager.cancel(1);

            super.onPreExecute();
        }

        @Override
        protected ArrayList<SAGalleryLocalImage> doInBackground(Object... params) {
            Log.i(TAG, "CheckSendListTask doInBackground");
            Thread.currentThread().setName("THR:SAGalleryCheckSendListTask");
            // params[0] is the picker result Intent and params[1] the request code: 1 for a
            // multiple pick whose "selectedItems" extra holds URIs, 2 for a single pick.
            Intent intent = (Intent) params[0];
            int requestCode = (int) params[1];
            ArrayList<SAGalleryLocalImage> localImages;
            SAGalleryLoggerUtil.insertLog(mContext, "1001");
            try {
                switch(requestCode){
                    case 1:
                        Log.i(TAG, "Pick By MULTIPLE_PICK ");
                        // Any exception in this block, including a missing extras bundle, falls
                        // into the catch below and yields null, which onPostExecute treats as no
                        // data.
                        ArrayList uriList = (ArrayList) intent.getExtras().get("selectedItems");

                        Log.i(TAG, "uriList size  =  " + uriList.size());
                        if (uriList == null || uriList.size() == 0) {
                            Log.i(TAG, "UriList data is null!");
                            return null;
                        }
                        SAGalleryLoggerUtil.insertLog(mContext, "G041",
                                null, String.valueOf(uriList.size()));

                        localImages = SAGalleryLocalImageList.getUritoLocalImageList(mContext, uriList);
                        Log.i(TAG, "localImages size  =  " + localImages.size());
                        if (localImages == null ||localImages.size() == 0) {
                            Log.i(TAG, "paths is empty!");
                            return null;
                        }
                        break;

                    case 2:
                        Log.i(TAG, "Pick By ACTION_PICK ");
                        // The single-pick result is not checked here; onPostExecute handles a null
                        // or empty list.
                        localImages = SAGalleryLocalImageList.getLocalImageList(mContext, intent);
                        break;

                    default:
                        Log.e(TAG, "Unknow requestCode Code : " + requestCode);
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return localImages;
        }

        @Override
        protected void onPostExecute(ArrayList<SAGalleryLocalImage> localImages) {
            Log.i(TAG, "CheckSendListTask onPostExecute");
            // showToast cancels the toast before it, so on the error path the no-data toast below
            // replaces this one.
            showToast(R.string.sagallery_image_begin_sending_toast);
            setSendStatus(mPreStatus);

            // A finish broadcast is sent only when no file was started, so a transfer that is
            // already running keeps its UI.
            if ((localImages == null) || (localImages.size() == 0)) {
                // error case, show error ui
                if (mNotifyManager != null)
                    mNotifyManager.cancel(1);
                if (!mAlreadySentFile) {
                    notifyFileProgress(ACTION_FINISH);
                }
                showToast(R.string.sagallery_image_no_share_data);

            } else {
                // success
                if ((getSendStatus() == TransferState.SENDING) || (getSendStatus() == TransferState.LOW_MEMORY)
                            || (getSendStatus() == TransferState.FAILED)){
                    addSendFiles(localImages);

                } else {
                    performManualSend(localImages);
                }
                notifyFileProgress(ACTION_UPDATEDIALOG);
                notifyFileProgress(ACTION_UPDATEIMAGELIST);
            }

            SAGalleryTransferDailogUtility.getInstance().dismissAllDialog();
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "CheckSendListTask onCancelled");
            super.onCancelled();
        }
    }

    private CheckSendListTask mCheckSendListTask;

    /**
     * Only logs; no state depends on the cancel-all result.
     */
    @Override
    public void onCancelAllCompleted(int errorCode) {
        Log.e(TAG, "onCancelAllCompleted: Error Code " + errorCode);
    }

    // class of wifi direct
    private class WifiDirectManager {
        private static final String ACTION_SERVICE_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
        private IUHostManagerInterface mIUHostManager;
        private boolean mIsConnected = false;
        private boolean mIsRequestConnect = false;
        private String mAddress;
        private int mCommandType = WifiCommandType.DEFAULT;
        private SAPeerAgent mBTpeerAgent;
        /**
         * Connect callbacks arrive on binder threads and are handed to the main looper here; if
         * the transfer already ended, the new link is disconnected instead of used.
         */
        private Handler mWifiConnectHandler = new Handler(mContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
            Log.i(TAG, "mWifiConnectHanlder : handlerMessage - message:" +
                    ((msg.what == WiFiConnectionResult.SUCCESS)  ? "SUCCESS" : "FAILURE, this :" + this));
                removeMessages(msg.what);
                if (msg.what == WiFiConnectionResult.SUCCESS) {
                    mIsConnected = true;
                }
                mIsRequestConnect = false;
                if (mSendStatus == TransferState.COMPLETED  || mSendStatus == TransferState.CANCELED) {
                    Log.i(TAG, "Transfer complete disconnect");
                    disconnect();
                } else {
                    if (msg.what == WiFiConnectionResult.SUCCESS) {
                        // FIND_PEER is not queued by findPeers, so the Wi-Fi peer found next goes
                        // straight through onPeerFound to sendFilesToPeer.
                        findPeers(PeerAgentType.WIFI, ServiceCommand.FIND_PEER);
                    } else if (msg.what == WiFiConnectionResult.FAILURE) {
                        if (mBTpeerAgent == null) {
                            Log.e(TAG, "mWifiConnectHanlder - mBTpeerAgent is null");
                            return;
                        }
                        // Without a service connection, Bluetooth has to connect first, and
                        // mSendFilesAsBT makes the queued SEND_FILE send over Bluetooth once the
                        // connection response arrives.
                        if (!isServConnected) {
                            mSendFilesAsBT = true;
                            requestServiceConnection(mBTpeerAgent);
                        } else {
                            sendFilesToPeer(mBTpeerAgent);
                        }
                    }
                }
            }
        };

        private ConnectListener.Stub mConnectListener = new ConnectListener.Stub(){
            @Override
            public void onSuccess() throws RemoteException {
                Log.i(TAG, "connectWifiDirect(onSuccess) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.SUCCESS);
                }
            }

            @Override
            public void onFailure(int errorCode) throws RemoteException {
                // Every failure code, logged or not, takes the same fallback path to Bluetooth.
                if (errorCode == 8) {
                    Log.e(TAG, "Wifi P2P Connection is not available");
                } else if (errorCode == 7) {
                    Log.e(TAG, "Wifi P2P Connection timeout.");
                } else if (errorCode == 6) {
                    Log.e(TAG, "Wifi P2P Connection error");
                }
                Log.e(TAG, "connectWifiDirect(onFailure) - wifiDirectManager:");
                if (mWifiConnectHandler != null) {
                    mWifiConnectHandler.sendEmptyMessage(WiFiConnectionResult.FAILURE);
                }
            }
        };

        /**
         * The Bluetooth peer is stored first because both the connect request and the failure
         * fallback read it.
         */
        public void connect(SAPeerAgent peerAgent) {
            Log.i(TAG, "connect - peerAgent : " + peerAgent);
            mBTpeerAgent = peerAgent;
            // When the link is already up, the host manager is skipped and Wi-Fi peers are
            // searched for directly.
            if (mIsConnected) {
                findPeers(PeerAgentType.WIFI, ServiceCommand.FIND_PEER);
            } else {
                connectWifiDirect();
            }
        }

        /**
         * Without a host manager interface, it binds the service and remembers CONNECT so
         * onServiceConnected calls back in here; mIsRequestConnect blocks a second request until
         * mWifiConnectHandler has handled the result.
         */
        private void connectWifiDirect() {
            if (mIUHostManager == null) {
                Log.e(TAG, "mIUHostManager IS NULL");
                mCommandType = WifiCommandType.CONNECT;
                Intent i = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                i.setPackage(mContext.getPackageName());
                mContext.bindService(i, mHMServiceConn, Context.BIND_AUTO_CREATE);
            } else {
                if (mIsRequestConnect) {
                    Log.e(TAG, "connectWifiDirect - aleady request wifi connect");
                    return;
                }
                try {
                    mAddress = mBTpeerAgent.getAccessory().getAddress();
                    Log.i(TAG, "connectWifiDirect - bluetooth address : " + mAddress);
                    mIsRequestConnect = true;
                    mIUHostManager.connectWifiDirect(mAddress, mConnectListener);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException");
                }
            }
        }

        /**
         * Does nothing unless a link was made; otherwise it uses the same bind-then-act pattern,
         * and clearing mWifiPeerAgent makes later retries fall back to the Bluetooth peer.
         */
        public void disconnect() {
            Log.i(TAG, "disConnect - mIsConnected : " + mIsConnected);
            if (mIsConnected) {
                if (mIUHostManager == null) {
                    Log.e(TAG, "mIUHostManager IS NULL");
                    mCommandType = WifiCommandType.DISCONNECT;
                    Intent i = new Intent(ACTION_SERVICE_IU_HOST_MANAGER);
                    i.setPackage(mContext.getPackageName());
                    mContext.bindService(i, mHMServiceConn, Context.BIND_AUTO_CREATE);
                } else {
                    try {
                        Log.i(TAG, "disConnect - disconnectWifidirect(mAddress)");
                        mIUHostManager.disconnectWifiDirect(mAddress);
                        mIsConnected = false;
                        mWifiPeerAgent = null;
                        Log.i(TAG, "unbindService");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Runs the pending command while the interface is set, so connectWifiDirect or disconnect
         * call the service directly instead of binding again, then unbinds and clears the
         * interface so the next command binds afresh.
         */
        private final ServiceConnection mHMServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "mHMService connected - mIsConnected :" + mIsConnected + ",mCommandType:" + mCommandType);
                mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
                switch (mCommandType) {
                    case WifiCommandType.CONNECT:
                        if (!mIsConnected) {
                            connectWifiDirect();
                        }
                        break;
                    case WifiCommandType.DISCONNECT:
                        if (mIsConnected) {
                            Log.i(TAG, "onServiceConnected disconnect");
                            disconnect();
                        }
                        break;
                }
                if (mIUHostManager != null) {
                    mContext.unbindService(mHMServiceConn);
                    mIUHostManager = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "mHMService disconnected");
                mIUHostManager = null;
            }
        };

        /**
         * Disconnects any link and drops the handler so result callbacks arriving afterwards are
         * ignored through its null check.
         */
        public void release() {
            disconnect();
            if (mWifiConnectHandler != null) {
                mWifiConnectHandler.removeCallbacksAndMessages(null);
                mWifiConnectHandler = null;
            }
        }
    }

    /**
     * mWifiPeerAgent is the peer found over Wi-Fi, mPeerAgent the peer behind the service socket,
     * curPeerAgent the peer chosen by sendFilesToPeer, and mCurrentPeerAgent the target passed to
     * SAFileTransfer.send.
     */
    private WifiDirectManager mWifiDirectManager;
    private SAPeerAgent mWifiPeerAgent;
    private SAPeerAgent mPeerAgent;
    private SAPeerAgent curPeerAgent;
    private SASocket mSocket;
    private SAPeerAgent mCurrentPeerAgent;

    /**
     * Receivers registered here; destroy() unregisters them.
     */
    public SAGalleryTransferFTService(Context context) {
        // Registers the agent under this class name with FTSenderConnection as the socket class
        // for its service connections.
        super(SAGalleryTransferFTService.class.getName(), context, FTSenderConnection.class);
        Log.i(TAG, "onCreate");

        mContext = context;
        mCommandQueue = new LinkedList<>();
        // Mode 0 is Context.MODE_PRIVATE; these settings supply transaction ids, the last auto
        // sync time and the image limit.
        mSettings = mContext.getSharedPreferences("SAGalleryTransferPreference", 0);
        mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder = new Notification.Builder(mContext);

        mImageResizeUtil = new SAGalleryResizeUtil(mContext);
        mSameNameCheckUtil = new SAGallerySameNameCheckUtil(mContext);

        // The broadcast permission argument limits senders of the power-saving broadcast to
        // holders of that permission.
        mContext.registerReceiver(mPowerSavingModeReceiver,
            new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        registerDuplicateFileReceiver();

        registerTransferFTServiceRecv();
    }

    /**
     * Removes the dots from the profile version, scales 20 to the same number of digits, and
     * requires a strictly greater value: "2.0" gives 20, not above 20, false; "2.1" gives 21,
     * true; "2.0.1" gives 201 against 200, true.
     */
    private boolean isWiFiSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        if (peerAgent != null) {
            String version = peerAgent.getProfileVersion();
            if (version != null) {
                Log.i(TAG, "isWiFiSupport: version is " + version);
                int nCount = version.replaceAll("\\.", "").length();
                int versionToVerify;
                if (nCount > 2) {
                    versionToVerify = GALLERY_TRANSFER_VERSION * (int)Math.pow(10, nCount - 2);
                } else {
                    versionToVerify = GALLERY_TRANSFER_VERSION;
                }

                if (Integer.parseInt(version.replaceAll("\\.", "")) > versionToVerify) {
                    bRet = true;
                }
            }
        }
        Log.i(TAG, "isWiFiSupport: bRet is " + bRet);
        return bRet;
    }

    /**
     * Same scaling as isWiFiSupport with 30 and an inclusive test: "3.0" gives 30 >= 30, true;
     * "2.9" gives 29, false; "3.0.0" gives 300 >= 300, true.
     */
    private boolean isDuplicateReplaceSupport(SAPeerAgent peerAgent) {
        boolean bRet = false;
        if (peerAgent != null) {
            String version = peerAgent.getProfileVersion();
            if (version != null) {
                Log.i(TAG, "isDuplicateReplaceSupport: version is " + version);
                int nCount = version.replaceAll("\\.", "").length();
                int versionToVerify;
                if (nCount > 2) {
                    versionToVerify = GALLERY_TRANSFER_VERSION3 * (int)Math.pow(10, nCount - 2);
                } else {
                    versionToVerify = GALLERY_TRANSFER_VERSION3;
                }

                if (Integer.parseInt(version.replaceAll("\\.", "")) >= versionToVerify) {
                    bRet = true;
                }
            }
        }
        Log.i(TAG, "isDuplicateReplaceSupport: bRet is " + bRet);
        return bRet;
    }

    private void registerTransferFTServiceRecv(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.sagallery.start_image_auto_sync");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTransferFTServiceRec,
                filter);
    }

    @Override
    public void releaseAgent() {
        super.releaseAgent();
    }

    /**
     * Drops the transfer object, quits the self-stop thread, releases Wi-Fi Direct and nulls each
     * handler so the null checks elsewhere skip late callbacks; receiver errors are swallowed so a
     * second destroy does not throw.
     */
    public void destroy() {
        Log.i(TAG, "onDestroy");

        unregisterSAFileTransfer();

        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }
        if (mWifiDirectManager != null) {
            mWifiDirectManager.release();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeCallbacksAndMessages(null);
            mSendFileHandler = null;
        }
        if (mServiceCommandHandler != null) {
            mServiceCommandHandler.removeCallbacksAndMessages(null);
            mServiceCommandHandler = null;
        }
        if (mServicePeerCommandHandler != null) {
            mServicePeerCommandHandler.removeCallbacksAndMessages(null);
            mServicePeerCommandHandler = null;
        }
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mRetryHandler = null;
        }
        if (mStartAutoTransferHandler != null) {
            mStartAutoTransferHandler.removeCallbacksAndMessages(null);
            mStartAutoTransferHandler = null;
        }
        if(mReplaceHandler != null){
            mReplaceHandler.removeCallbacksAndMessages(null);
            mReplaceHandler = null;
        }

        if (mCheckSendListTask != null) {
            mCheckSendListTask.cancel(true);
        }

        try{
            if (mPowerSavingModeReceiver != null) {
                mContext.unregisterReceiver(mPowerSavingModeReceiver);
            }
            if (mDuplicateFileReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDuplicateFileReceiver);
            }
            if (mTransferFTServiceRec != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTransferFTServiceRec);
            }
        }catch(Exception e){
            //ignore
        }

        SAGalleryThumbnailTask.clean();
        WakeLock.release();
    }

    /**
     * The previous toast is canceled so quick successive messages do not queue up behind each
     * other.
     */
    private void showToast(int strId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, strId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showToast(String strId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, strId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Each found peer goes to onPeerFound unless a Bluetooth search turned up a non-Bluetooth
     * peer; duplicate requests are only logged and other results go to error handling.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((peerAgents != null) && (result == PEER_AGENT_FOUND)) {
            SAPeerAgent peerAgent;
            for(int i = 0; i < peerAgents.length; i++) {
                peerAgent = peerAgents[i];
                Log.i(TAG, "onFindPeerAgentResponse: peerAgent type : " + peerAgent.getAccessory().getTransportType());
                Log.i(TAG, "onFindPeerAgentResponse:mFindRequestMode : " + mFindPeerRequestMode);

                Log.i(TAG, "PEER_AGENT_FOUND");

                if ((mFindPeerRequestMode == FindPeerRequestMode.BT) && (peerAgent != null)
                        && (peerAgent.getAccessory().getTransportType() != PeerAgentType.BT)) {  //ignore found peer if request by BT but found WiFi
                    Log.i(TAG, "ignore found peer, because request BT type but found WIFI type");
                    continue;
                } else {
                    mSupportWiFiTransfer = isWiFiSupport(peerAgent);
                    onPeerFound(peerAgent);
                }
            }
        } else if (result == FINDPEER_DUPLICATE_REQUEST) {
            Log.e(TAG, "onFindPeerAgentResponse - duplicated request / result:" + result + ", mFindPeerRequestMode : " + mFindPeerRequestMode);
        } else {
            Log.e(TAG, "onFindPeerAgentResponse errorCode : " + result);
            handleErrorProcess(ErrorType.FIND_PEER, result);
        }
        // The reset has to come after the loop because onPeerFound branches on the request mode.
        mFindPeerRequestMode = FindPeerRequestMode.DEFAULT;
    }

    /**
     * In BT mode the peer is stored and a service connection requested, after which queued
     * commands replay; otherwise a peer without Wi-Fi support gets SEND_FILE over the socket's
     * peer, a Wi-Fi peer is stored and sent to through FIND_PEER, and a Bluetooth peer found in
     * non-BT mode while Wi-Fi is supported is left alone.
     */
    private void onPeerFound(SAPeerAgent peerAgent) {
        if (peerAgent == null) {
            return;
        }

        int peerAgentType = peerAgent.getAccessory().getTransportType();
        Log.i(TAG, "onPeerFound: peerAgentType is " + peerAgentType);
        Log.i(TAG, "onPeerFound: mFindPeerRequestMode is " + mFindPeerRequestMode);
        if (mFindPeerRequestMode != FindPeerRequestMode.BT) {
            // A null command handler means destroy() already ran, so the connection is closed
            // instead of sending.
            if (mServiceCommandHandler == null) {
                Log.i(TAG, "mServiceCommandHandler is null");
                closeConnection();
                return;
            }
            if (!mSupportWiFiTransfer) {
                Log.i(TAG, "onPeerFound: wifi not support!!");
                mServiceCommandHandler.sendEmptyMessage(ServiceCommand.SEND_FILE);
            } else if (peerAgentType == PeerAgentType.WIFI) {
                mWifiPeerAgent = peerAgent;
                mServiceCommandHandler.sendEmptyMessage(ServiceCommand.FIND_PEER);
            }
        } else {
            mPeerAgent = peerAgent;
            requestServiceConnection(peerAgent);
        }
    }

    /**
     * Ignored until the user has unlocked the device. On success it cancels a pending socket
     * close, adopts the socket and its peer, re-checks Wi-Fi support and replays queued commands
     * after 100 ms; any other result goes to error handling.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, this.getClass().getSimpleName()+" - onServiceConnectionResponse result = " +result);
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // 0: connected, 1029: connection already exists
        if ((result == CONNECTION_SUCCESS) || (result == CONNECTION_ALREADY_EXIST)) {
            Log.i(TAG,"onServiceConnectionResponse result : "+result);
            // A null socket keeps the existing mSocket and mPeerAgent.
            if (socket != null) {
                if (mCloseSocketHandler != null) {
                    mCloseSocketHandler.removeCallbacks(mCloseSocketRunnable);
                }
                mSocket = socket;
                mPeerAgent = mSocket.getConnectedPeerAgent();
                int peerAgentType = mPeerAgent.getAccessory().getTransportType();
                Log.i(TAG, "onServiceConnectionResponse: peerAgentType is " + peerAgentType);
            }
            isServConnected = true;

            mSupportWiFiTransfer = isWiFiSupport(mPeerAgent);
            if ((mServicePeerCommandHandler != null) && (!mCommandQueue.isEmpty())) {
                mServicePeerCommandHandler.sendEmptyMessageDelayed(0, 100);
            }

        } else {
            Log.e(TAG, "onServiceConnectionResponse errorCode : " + result);
            handleErrorProcess(ErrorType.SERVICE_CONNECT, result);
        }
    }

    /**
     * Uses the thread pool executor so the check does not wait behind other AsyncTasks on the
     * default serial executor.
     */
    public void checkSendList(Intent intent, int requestCode) {
        mCheckSendListTask = new CheckSendListTask();
        mCheckSendListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent, requestCode);
    }

    /**
     * A manual request pre-empts a running auto sync: outstanding ids are canceled, and stop and
     * end messages go to the peer while mSendMode is still AUTO_SENDING, so the auto-sync end
     * message type is chosen.
     */
    public void performManualSend(List<SAGalleryLocalImage> images){
        if( mSendMode == TransferMode.AUTO_SENDING ){
            cancelFileTransfer(false); // cancel transferring files added recent
            sendMessageSendStopIndication("cancel");
            sendMessageSendEndIndication();
            if (mLocalImages != null) {
                mLocalImages.clear();
            }
        }
        // A fresh list is built so the caller's list is never changed by later appends or
        // duplicate removal.
        mLocalImages = new ArrayList<>();
        if(images != null) {
            mLocalImages.addAll(images);
        }

        mSendMode=TransferMode.MANUAL;
        sendFiles();
    }

    /**
     * Resets all counters and flags for a new list, stops the self-stop timer and holds the socket
     * open past end responses, then starts through send(mPeerAgent).
     */
    private void sendFiles() {
        isNeedCloseConnection = false;
        mSentFileCount = 0;
        mUISendingFileCount = 0;
        mSendFilesByOne = false;
        mTotalcount = 0;
        mRetryCount = 0;
        if(mLocalImages != null) {
            mTotalcount = mLocalImages.size();
        }
        setProgress(0);
        setSendFile("");
        showNotification(TransferState.SENDING);
        hasShowFinishNotification = false;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.i(TAG, "sendFiles mSocket : "+mSocket);

        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
        }
        mAlreadySentFile = false;
        setSendStatus(TransferState.SENDING);
        send(mPeerAgent);
    }

    /**
     * During an auto sync, added images become a new manual send instead; otherwise they are
     * appended and the total and notification are refreshed.
     */
    public void addSendFiles(List<SAGalleryLocalImage> images) {
        if(mSendMode == TransferMode.AUTO_SENDING){
            performManualSend(images);
        } else {
            Log.i(TAG, "addSendFiles()");
            if (mLocalImages == null || images == null) {
                return;
            }
            mLocalImages.addAll(images);
            mTotalcount = mLocalImages.size();
            showNotification(mSendStatus);
            notifyFileProgress(ACTION_UPDATEIMAGELIST);
        }
    }

    /**
     * Holds a wake lock until setSendStatus reaches a terminal state. With no peer it searches
     * Bluetooth and queues SEND_FILE; a peer without Wi-Fi support sends over mPeerAgent; a Wi-Fi
     * peer sends directly; a Bluetooth peer with Wi-Fi support first brings up Wi-Fi Direct.
     */
    private void send(SAPeerAgent peerAgent) {
        WakeLock.acquire(mContext);

        if (peerAgent == null) {
            findPeers(PeerAgentType.BT, ServiceCommand.SEND_FILE);
        } else {
            int peerAgentType = peerAgent.getAccessory().getTransportType();
            Log.i(TAG, "send: peerAgent type is " + peerAgentType);

            if (!mSupportWiFiTransfer) {
                sendFilesToPeer(mPeerAgent);
            } else {
                if (peerAgentType == PeerAgentType.WIFI) {
                    Log.i(TAG, "WIFI is already connected");
                    sendFilesToPeer(peerAgent);
                } else {
                    if (mWifiDirectManager == null) {
                        mWifiDirectManager = new WifiDirectManager();
                    }

                    mWifiDirectManager.connect(peerAgent);
                }
            }
        }
    }

    /**
     * FIND_PEER is left out of the queue because the Wi-Fi search result is acted on directly in
     * onPeerFound.
     */
    private void findPeers(int requestMode, int serviceCommand) {
        Log.i(TAG, "findPeers: requestMode is " + requestMode);
        mFindPeerRequestMode = requestMode;
        if (serviceCommand != ServiceCommand.FIND_PEER) {
            mCommandQueue.offer(serviceCommand);
        }

        findPeerAgents();
    }

    /**
     * Writes the start indication first, falls back to mPeerAgent when no peer is given, and needs
     * a socket; a manual send to a peer at profile version 3.0 or higher then waits for the
     * manual-start response listing duplicates, while every other case starts sending at once.
     */
    private void sendFilesToPeer(SAPeerAgent peerAgent) {
        sendMessageSendStartIndication();

        // send file

        curPeerAgent = peerAgent;

        if (peerAgent == null) {
            if (mPeerAgent == null) {
                Log.i(TAG, "sendFilesToPeer: peearAgent is null");
                return;
            } else {
                curPeerAgent = mPeerAgent;
            }
        }


        int peerAgentType = curPeerAgent.getAccessory().getTransportType();
        Log.i(TAG, "sendFilesToPeer: peerAgentType is " + peerAgentType);

        if (mSocket == null) {
            Log.e(TAG, "sendFilesToPeer: mSocket is nill, wait get value");
            return;
        }

        if (mAlreadySentFile) {
            Log.e(TAG, "sendFilesToPeer: sent already requested!!");
            return;
        }

        mAlreadySentFile = true;

        Log.i(TAG, "sendFilesToPeer: send file to WIFI / BT!! - type : " + peerAgentType);

        if( mSendMode == TransferMode.MANUAL){
            if (isDuplicateReplaceSupport(curPeerAgent)) {
                /* send start-ind & observe start-rsp */
                sendMessageManualStartIndication();
            } else {
                sendFilesToPeerByOne(curPeerAgent);
            }
        } else {
            sendFilesToPeerByOne(curPeerAgent);
        }
    }

    /**
     * An empty list just marks the transfer completed; otherwise it sets the send target, makes
     * sure a transfer object exists and posts the first file to mSendFileHandler.
     */
    private void sendFilesToPeerByOne(SAPeerAgent peerAgent) {
        if( peerAgent == null)
            return;

        mSendFilesByOne = true;

        if ((mLocalImages == null) || (mLocalImages.size() <= 0)) {
            setSendStatus(TransferState.COMPLETED);
        }else{
            mTotalcount = mLocalImages.size();
            mCurrentPeerAgent = peerAgent;
            createFileTransfer();
            setSendStatus(TransferState.SENDING);
            if (mSendFileHandler != null) {
                mSendFileHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * SAft is initialized once per transfer object; on any failure mSAFileTransfer stays null, so
     * mSendFileHandler stops at its null check.
     */
    private void createFileTransfer() {
        Log.e(TAG, "createFileTransfer()");
        if (mSAFileTransfer == null) {
            SAft mInstance = new SAft();
            try {
                mInstance.initialize(mContext);
            } catch (SsdkUnsupportedException e1) {
                if (e1.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if (e1.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
                    Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e1.getType());
                }
                e1.printStackTrace();
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }

            mSAFileTransfer = new SAFileTransfer(this, this);
        }
    }


    /**
     * Cancels every outstanding id except the last completed one, clears the map and drops any
     * queued next file. With true it also shows a toast, aborts the replace loop, cancels fully,
     * notifies the peer and returns to IDLE; with false it only marks the status CANCELED and
     * leaves the rest to the caller.
     */
    public void cancelFileTransfer(boolean needToastUsingPower) {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {

                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }
            mSendId.clear();
        }

        if (mSendFileHandler != null) {
            mSendFileHandler.removeMessages(0);
        }

        if (needToastUsingPower) {
            if (mSendStatus == TransferState.SENDING) {
                if (isPowerSavingMode){
                    // The toast goes through mToastHandler so it is shown on that handler's looper
                    // whatever thread the cancel came from.
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_sent_turn_off_power_saving_toast);
                } else {
                    mToastHandler.sendEmptyMessage(R.string.sagallery_image_cancel_sending_toast);
                }
            }
            if(mSendMode == TransferMode.AUTO_SENDING){
                Log.i(TAG, "Logging autosync failed");
                SAGalleryLoggerUtil.insertLog(mContext, "G037", null, "FAIL");
            }
            cloceRunnableReplace = true;
            cancelSendOperation();
            sendMessageSendStopIndication("cancel");
            sendMessageSendEndIndication();
            mSendMode = TransferMode.IDLE;
        } else {
            setSendStatus(TransferState.CANCELED);
        }
    }

    /**
     * msg.what carries the string resource id of the toast text.
     */
    private Handler mToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, msg.what, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A total of 0 removes the notification. A completed or canceled list with every file sent
     * also removes it, because the success toast covers that case; other terminal states show one
     * finish notification and latch hasShowFinishNotification.
     */
    private void showNotification(int sendStatus) {
        Log.i(TAG, "showNotification : " + sendStatus);
        if ((mTotalcount == 0) && (mNotifyManager != null)) {
            mNotifyManager.cancel(1);
            Log.i(TAG, "showNotification return 1");
            return;
        }

        if ((mNotifyManager == null) || hasShowFinishNotification) {
            Log.i(TAG, "showNotification return 2");
            return;
        }
        String contentText = getContentText(sendStatus);
        Log.i(TAG, "showNotification content text " + contentText);

        String title = mContext.getResources().getString(R.string.sagallery_image_prepare_notification);
        PendingIntent pendingIntent= null;

        if (mSendingClass == null) {
            mSendingClass = SAGalleryTransferSendActivity.class;
        }
        Intent intent = new Intent(mContext, mSendingClass);

        // PendingIntent.FLAG_IMMUTABLE is required for apps that target Android 12 and later.
        pendingIntent = PendingIntent.getActivity(mContext,
                1, intent, PendingIntent.FLAG_IMMUTABLE);

        // set notificationchannel for version is over than android O
        final int GENERAL_NOTIFICATION = 1;
        int notificationKind = 0;
        switch(sendStatus) {
            case TransferState.COMPLETED:
            case TransferState.CANCELED:
                if(mSentFileCount == mTotalcount){
                    mNotifyManager.cancel(1);
                    return;
                }
                hasShowFinishNotification = true;
                Log.i(TAG, "showNotification : have hasShowFinishNotification = true");

                // The finish notification gets an empty intent, so tapping it only dismisses it
                // instead of reopening the sending screen.
                intent = new Intent();
                pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_IMMUTABLE);

                title = mContext.getResources().getString(R.string.sagallery_image_sent_notification);
                notificationKind  = GENERAL_NOTIFICATION;
                break;
            case TransferState.LOW_MEMORY:
                hasShowFinishNotification = true;
                Log.i(TAG, "LOW_MEMORY : have hasShowFinishNotification = true");

                notificationKind  = GENERAL_NOTIFICATION;
                break;

            case TransferState.FAILED:
                hasShowFinishNotification = true;
                Log.i(TAG, "FAILED : have hasShowFinishNotification = true");

                title = mContext.getResources().getString(R.string.sagallery_image_sent_notification);
                notificationKind  = GENERAL_NOTIFICATION;
                break;
        }

        mNotifyBuilder = new Notification.Builder(mContext);

        // For non-terminal states getContentText returns the same empty literal, so the
        // notification shows only its title.
        if(contentText == ""){
            mNotifyBuilder.setContentTitle(title)
            .setSmallIcon(R.drawable.indicator_gallery)
            .setOngoing(false).setAutoCancel(true).setContentIntent(pendingIntent);
        }else{
            mNotifyBuilder.setContentTitle(title).setContentText(contentText)
            .setSmallIcon(R.drawable.indicator_gallery)
            .setOngoing(false).setAutoCancel(true).setContentIntent(pendingIntent);
        }

        // From Android O a channel is required; terminal states use the general channel and
        // everything else the content-transfer channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationKind == GENERAL_NOTIFICATION) {
                mNotifyBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
            } else {
                mNotifyBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
        }

        // The public version is shown on a secure lock screen in place of the file details.
        if (SAGalleryAppFeatures.isOverLollipopVersion()) {
            Notification.Builder pubicBuilder = new Notification.Builder(mContext);
            pubicBuilder.setContentTitle(mContext.getString(R.string.notification_public_content_title))
                .setContentText(mContext.getString(R.string.notification_public_content_text))
                .setSmallIcon(R.drawable.indicator_gallery)
                .setOngoing(false).setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationKind == GENERAL_NOTIFICATION) {
                    pubicBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
                } else {
                    pubicBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }
            }

            mNotifyBuilder.setPublicVersion(pubicBuilder.build());
        }

        if (mNotifyManager != null) {
            mNotifyManager.notify(1, mNotifyBuilder.build());
        }
    }

    /**
     * For terminal states: none sent gives the failure plural of the total, all sent gives the
     * success plural, and otherwise a partial text, for example 2 of 5 gives "2, 5" as arguments;
     * other states return an empty string.
     */
    private String getContentText(int sendStatus) {
        String contentText = "";

        switch(sendStatus) {
            case TransferState.COMPLETED:
            case TransferState.CANCELED:
            case TransferState.LOW_MEMORY:
            case TransferState.FAILED:
                if(mSentFileCount == 0){
                    contentText = mContext.getResources().getQuantityString(
                            R.plurals.sagallery_image_sent_one_other_failed, mTotalcount, mTotalcount);
                } else if(mSentFileCount == mTotalcount){
                    contentText = mContext.getResources().getQuantityString(
                            R.plurals.sagallery_image_sent_one_other_successful, mSentFileCount, mSentFileCount);
                } else {
                    contentText = mContext.getResources().getString(
                            R.string.sagallery_image_sent_part_successful, mSentFileCount, mTotalcount);
                }
            default:
                break;
        }
        return contentText;
    }

    /**
     * Reuses mNotifyBuilder as an ongoing progress notification; for example the second of 4 files
     * at 62% shows "(2/4)" in the title and "62%" as content info.
     */
    private void updateProgressNotification(String contentText, int fileIndex, int progress) {
        Log.i(TAG, "updateProgressNotification : progress : " + progress);
        Intent intent = new Intent(mContext, mSendingClass);
        PendingIntent pendingIntent;

        pendingIntent = PendingIntent.getActivity(mContext,
            1, intent, PendingIntent.FLAG_IMMUTABLE);

        mNotifyBuilder.setProgress(100, progress, false);
        mNotifyBuilder.setContentText(contentText)
                .setContentInfo(String.format("%d%%", progress)).setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setContentTitle(String.format("%s (%d/%d)",
                        mContext.getResources().getString(R.string.sagallery_image_sending_progress_title),
                        fileIndex, mTotalcount));

        mNotifyBuilder.setOnlyAlertOnce(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

        if (mNotifyManager != null) {
            mNotifyManager.notify(1, mNotifyBuilder.build());
        }
    }

    /**
     * Runs for normal completion too, through finishTransfer, so setting isNeedCloseConnection
     * lets the following end response close the socket; it also clears the same-name records and
     * the resize temp folder.
     */
    private void cancelSendOperation() {
        Log.e(TAG," cancelSendOperation()");
        isNeedCloseConnection = true;
        setSendStatus(TransferState.CANCELED);
        notifyFileProgress(ACTION_FINISH);
        showNotification(TransferState.CANCELED);
        if (mWifiDirectManager != null) {
            Log.i(TAG, "cancelSendOpeation disconnect");
            mWifiDirectManager.disconnect();
        }
        mSameNameCheckUtil.clear();
        if ( SAGalleryAppFeatures.isSupoorResize() ) {
            mImageResizeUtil.deleteTempDir();
        }
    }

    /**
     * Cancels outstanding ids like cancelFileTransfer but leaves the status at LOW_MEMORY, which
     * keeps the self-stop timer and auto sync start from acting until the UI resolves the dialog.
     */
    private void notifyLowMemory() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {

                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }

            mSendId.clear();
        }

        setSendStatus(TransferState.LOW_MEMORY);
        notifyFileProgress(ACTION_LOWMEMDIALOG);

    }

    public int getSendStatus() {
        return mSendStatus;
    }

    /**
     * One-based number of the file in progress, capped at the total: 2 of 5 sent gives 3, and 5 of
     * 5 sent gives 5.
     */
    public int getSendFileCount() {
        if (mTotalcount < mSentFileCount + 1)
            return mTotalcount;
        return mSentFileCount + 1;
    }

    /**
     * Terminal states release the wake lock that send() acquired.
     */
    private void setSendStatus(int sendStatus) {
        Log.i(TAG, "setSendStatus : " + sendStatus);
        mSendStatus = sendStatus;
        switch(sendStatus ){
            case TransferState.CANCELED:
            case TransferState.COMPLETED:
            case TransferState.LOW_MEMORY:
            case TransferState.FAILED:
                WakeLock.release();
                break;
        }
    }

    private void notifySendingStatus(String action) {
        if (mLocalBroadCastManager == null) {
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        }
        Intent intent = new Intent(action);
        mLocalBroadCastManager.sendBroadcast(intent);
    }

    private void setProgress(int progress) {
        this.mProgress = progress;
    }

    public int getSendProgress() {
        return mProgress;
    }

    private void setSendFile(String file) {
        this.mSendFile = file;
    }

    public String getSendFile() {
        return mSendFile;
    }

    /**
     * Counts the live list rather than mTotalcount, so images appended during a transfer show up
     * at once.
     */
    public int getSendTotal() {
        if (mLocalImages != null)
            return mLocalImages.size();
        else
            return 0;
    }

    public void setSendingClass(Class sendingClass) {
        mSendingClass = sendingClass;
    }

    /**
     * Drops the reference, so the next per-file send builds a new transfer object.
     */
    void unregisterSAFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Moves the self-stop deadline to 60 s from now on each socket write or read; it does nothing
     * until scheduleSelfStop has created the handler.
     */
    private void resetSelfStopTimer() {
        if (mSelfStopHandler != null) {
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT_PERIODICALLY);
        }
    }

    /**
     * Creates the looper thread on first use, then arms the timer unless the status is LOW_MEMORY
     * or FAILED, which wait for the user.
     */
    private void scheduleSelfStop(int delay) {
        Log.w(TAG, "scheduleSelfStop - timeout : " + delay);
        // init for handler
        if ((mSelfStopHandlerThread == null) || (mSelfStopHandler == null)) {
            mSelfStopHandlerThread = new HandlerThread("THR:SAGalleryTransferHandlerThread");
            mSelfStopHandlerThread.start();
            Looper looper = mSelfStopHandlerThread.getLooper();

            if (looper != null) {
                mSelfStopHandler = new Handler(looper);
            }
        }

        // call timer
        if ((mSelfStopHandler != null) && (getSendStatus() != TransferState.LOW_MEMORY)
                && (getSendStatus() != TransferState.FAILED)) {
            Log.w(TAG, "call selfstop");

            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, delay);
        } else {
            Log.w(TAG, "can't call selfstop - getSendStatus() : " + getSendStatus());
        }
    }

    private void notifyFileProgress(String action) {
        if (mLocalBroadCastManager == null) {
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        }
        Intent intent = new Intent(action);
        mLocalBroadCastManager.sendBroadcast(intent);
    }

    /**
     * Progress counts only while SENDING and only for ids this agent queued; overall percent is
     * (sent * 100 + file percent) / total, for example 1 of 4 done and 50% of the next gives (100
     * + 50) / 4 = 37, and only changes in that value reach the notification and dialog.
     */
    @Override
    public void onProgressChanged(int id, final int progress) {
        Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress);
        int mCurrentProgress;

        if (getSendStatus() != TransferState.SENDING) {
            Log.w(TAG, "mSendStatus : " + mSendStatus);
            return;
        }

        synchronized (mSendId) {
            if (!mSendId.containsKey(id)) {
                Log.w(TAG, "mSendId is stranger");
                return;
            }
        }

        if (mTotalcount == 0) {
            Log.w(TAG, "Empty send list");
            return;
        }

        mCurrentProgress = ((mSentFileCount * 100) + progress) / mTotalcount;
        Log.i(TAG, "currentProgress : " + mCurrentProgress + ", mSentFileCount : " + mSentFileCount +
                "Tot " + mTotalcount);

        if (getSendProgress() != mCurrentProgress) {
            setProgress(mCurrentProgress);
            updateProgressNotification(getSendFile(), mSentFileCount + 1, mCurrentProgress);
            notifyFileProgress(ACTION_UPDATEDIALOG);

        }
    }

    /**
     * Records the id so the cancel loops skip it and deletes the resized temp copy; result 0 is
     * success, 11 and 9 are handled as the logs label them, and any other result goes to error
     * handling.
     */
    @Override
    public void onTransferCompleted(int id, String fileName, int result) {
        Log.i(TAG, "onTransferCompleted id : " + id + ", result : " + result);
        mFileCmpltdID = id;

        if(SAGalleryAppFeatures.isSupoorResize()){
            mImageResizeUtil.deleteTempFile(fileName);
        }

        if (result == 0) {
            int lastIndex = fileName.lastIndexOf("/");
            fileName = fileName.substring((lastIndex + 1), fileName.length());
            mSameNameCheckUtil.addFileName(fileName);

            // mUISendingFileCount still points at the finished file because it is incremented only
            // below.
            mLocalImages.get(mUISendingFileCount).sendState = 2;
            long lastModified = mLocalImages.get(mUISendingFileCount).modifyDate;
            // In auto mode the last sync time moves to this file's modify date; the list is sorted
            // oldest first, so the saved time only moves forward.
            if( mSendMode == TransferMode.AUTO_SENDING && (lastModified > 0)){
                SAGallerySettings.getAlbumSettings(mSettings).writeLastAutoSyncTimeLocked(lastModified);
            }
            notifyFileProgress(ACTION_UPDATEIMAGELIST);
            mSentFileCount++;
            mUISendingFileCount++;
            hasShowFinishNotification = false;
            Log.i(TAG, "showNotification : have hasShowFinishNotification = false need update noti");

            Log.i(TAG, "SUCCESS mSentFileCount : " + mSentFileCount
                    + ", mTotalcount : " + mTotalcount);
            Log.i(TAG, "mSendFilesByOne is " + mSendFilesByOne);

            mRetryCount = 0;

            // Either counter reaching the total finishes the list; otherwise the next file is
            // scheduled with the transport's delay, using the Wi-Fi delay when no current peer is
            // known.
            if ((mSentFileCount == mTotalcount) || (mUISendingFileCount == mTotalcount)) { // finished
                if(mSendMode == TransferMode.AUTO_SENDING){
                    Log.i(TAG, "Logging autosync success");
                    SAGalleryLoggerUtil.insertLog(mContext, "G038",
                            null, String.valueOf(mTotalcount));
                    SAGalleryLoggerUtil.insertLog(mContext, "G037", null, "SUCCESS");
                }
                finishTransfer();
                showToast(mContext.getResources().getQuantityString(
                        R.plurals.sagallery_image_sent_one_other_successful_toast,
                        mSentFileCount, mSentFileCount));
            } else {
                int nTransportType = PeerAgentType.WIFI;

                if (mCurrentPeerAgent != null) {
                    nTransportType =  mCurrentPeerAgent.getAccessory().getTransportType();
                }
                if (mSendFilesByOne) {
                    if (nTransportType == PeerAgentType.BT) {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(0, SENDING_DELAY_MILLIS_BT);
                        }
                    } else {
                        if (mSendFileHandler != null) {
                            mSendFileHandler.sendEmptyMessageDelayed(0, SENDING_DELAY_MILLIS_WIFI);
                        }
                    }
                }
            }
        } else if (result == 11) {
            Log.i(TAG, "ERROR_SPACE_NOT_AVAILABLE");
            showNotification(TransferState.LOW_MEMORY);
            notifyLowMemory();

        } else if (result == 9) {
            Log.i(TAG, "ERROR_PEER_AGENT_REJECTED");
            showNotification(TransferState.CANCELED);
        } else {
            Log.e(TAG, "onTransferCompleted ErrorCode : " + result);
            handleErrorProcess(ErrorType.FILE_TRANSFER, result);
        }

        synchronized (mSendId) {
                // The id is removed whatever the result, so cancel loops and progress no longer
                // consider it.
                mSendId.remove(id);
        }
    }

    @Override
    public void onTransferRequested(int i, String s) {
        Log.i(TAG, "onTransferRequested");
    }

    // class of socket
    class FTSenderConnection extends SASocket {

        public FTSenderConnection() {
            super(FTSenderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "onError");
            handleErrorProcess(ErrorType.SOCKET, 0);
        }

        @Override
        public void onReceive(int channelId, byte[] buffer) {
            Log.i(TAG, "onReceive");
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onReceive - directboot : just return. do nothing");
                return;
            }

            String message = null;
            try {
                // Messages are parsed only when auto sync is supported or a manual transfer is
                // running.
                if (SAGalleryAppFeatures.isSupoortAutoSync() || mSendMode == TransferMode.MANUAL) {
                    message = new String(buffer, "UTF-8");
                    onDataAvailableOnChannel(message);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onServiceConnectionLost(int reason) {
            if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }

            Log.e(TAG, "onServiceConnectionLost id : " + reason);
            // The socket's own state after the loss is taken as the connection flag.
            isServConnected = isConnected();
            // Wakes any thread waiting on the replace dialog so it does not stay blocked after the
            // link is gone.
            releaseReplaceDialog();
            unregisterSAFileTransfer();
            if (getSendStatus() == TransferState.SENDING) {
                setSendStatus(TransferState.CANCELED);
            }
            showNotification(TransferState.CANCELED);

            if (mWifiDirectManager != null) {
                Log.i(TAG, "onServiceConnectionLost disconnect");
                mWifiDirectManager.disconnect();
            }
            releaseAgent();
            mPeerAgent = null;

        }
    }

    /**
     * False keeps the socket open when the next end response arrives; cancelSendOperation sets it
     * back to true.
     */
    public void setNeedCloseConnection(boolean isNeedCloseConnection) {
        this.isNeedCloseConnection = isNeedCloseConnection;
    }

    /**
     * A transfer counts as working unless IDLE, CANCELED or COMPLETED; a working one loses its
     * Wi-Fi link and outstanding ids. Auto modes retry after 2 s while mRetryCount is below 5, for
     * example a third error with a count of 2 retries; otherwise a working transfer is marked
     * FAILED and the agent released.
     */
    private void handleErrorProcess(int error, int errorCode) {
        Log.i(TAG, "handleErrorProcess - error : " + error + ", errorCode : " + errorCode);
        boolean isTransferWorking = !((mSendStatus == TransferState.IDLE)
                || (mSendStatus == TransferState.CANCELED) || (mSendStatus == TransferState.COMPLETED));
        Log.e(TAG, "handleErrorProcess - isTransferWorking :" + isTransferWorking);

        if ((isTransferWorking)) {
            if (mWifiDirectManager != null) {
                Log.i(TAG, "handleErrorProcess disconnect");
                mWifiDirectManager.disconnect();
            }
            cancelFileTransfer(false);
        }
        if ((mSendMode == TransferMode.AUTO_CONNECTING) || (mSendMode == TransferMode.AUTO_SENDING)) {
            if ((mRetryCount < RETRY_MAX_COUNT)) {
                showNotification(TransferState.CANCELED);
                if (mRetryHandler != null) {
                    mRetryHandler.sendEmptyMessageDelayed(0, AUTO_RETRY_DELAY_MILLIS_DEFAULT);
                }
                return;
            }
        }
        if (isTransferWorking) {
            showNotification(TransferState.FAILED);
            notifyFileProgress("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog");
            setSendStatus(TransferState.FAILED);
            releaseAgent();
            Log.i(TAG, "handleErrorProcess. stop this service.");
        }
    }

    /**
     * Prefers the Wi-Fi peer, sets SENDING for manual or auto-sending mode and IDLE while auto
     * connecting, clears the one-shot flags, and sends again over the socket, or forgets the peer
     * and rediscovers over Bluetooth when there is no socket.
     */
    public void retrySendFiles() {
        SAPeerAgent peerAgent = mWifiPeerAgent;
        if (peerAgent == null) {
            peerAgent = mPeerAgent;
        }
        Log.i(TAG, "retrySendFiles - mSocket : " + mSocket + ", peerAgent type : "
                + ((peerAgent != null) ? peerAgent.getAccessory().getTransportType() : "null"));

        if(mSendMode == TransferMode.MANUAL || mSendMode == TransferMode.AUTO_SENDING) {
            setSendStatus(TransferState.SENDING);
        } else {
            setSendStatus(TransferState.IDLE);
        }

        mAlreadySentFile = false;
        mSendFilesByOne = false;

        if (mSocket != null) {
            send(peerAgent);
        } else {
            mPeerAgent = null;
            send(null);
        }
    }

    public List<SAGalleryLocalImage> getImagesList() {
        return mLocalImages;
    }

    /**
     * The socket is closed 2 s later by mCloseSocketRunnable, which a new connection or a new
     * transfer can still stop; any thread waiting on the replace dialog is released now.
     */
    private void closeConnection() {
        Log.i(TAG, "closeConnection");
        if (mSocket != null) {
            if (mCloseSocketHandler == null) {
                mCloseSocketHandler = new Handler();
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2000);
            } else {
                mCloseSocketHandler.postDelayed(mCloseSocketRunnable, 2000);
            }
        }

        releaseReplaceDialog();
    }

    /**
     * Sets the abort flag and then notifies on mRunnable, so the thread waiting in
     * showReplaceConfirmDialog wakes up and filterLocalImages leaves its loop.
     */
    private void releaseReplaceDialog() {
        if(mRunnable != null) {
            cloceRunnableReplace = true;
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private SocketThread mSocketThread;

    /**
     * Each message is written on its own thread, so the caller never blocks on the socket; each
     * write also pushes back the self-stop deadline.
     */
    private void write(String msg) {
        if (msg != null && mSocket != null) {
            resetSelfStopTimer();
            mSocketThread=new SocketThread(msg);
            mSocketThread.start();
        } else {
            Log.e(TAG, "write failed - data : " + msg + ", socket : " + mSocket);
        }
    }

    class SocketThread extends Thread {
        private String mData;

        public SocketThread(String data) {
            super("THR:SAGallerySocketTransferThread ");
            mData = data;
        }

        @Override
        public void run() {
            super.run();
            try {
                Log.i(TAG, "mConnectionHandler connected : " + mSocket.isConnected());
                mSocket.send(4444, mData.getBytes());
                Log.i(TAG, "Send data : " + mData);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a socket it queues WRITE_START_IND behind a Bluetooth search so the indication is
     * retried after connecting; the status reads AUTOCHECKING while auto sync images are gathered,
     * and nothing is sent when the list is empty.
     */
    private void sendMessageStartIndication() {
        if ((mSocket == null) || (mPeerAgent == null)) {
            Log.i(TAG, "sendMessageStartIndication - mSocket : " + mSocket);
            findPeers(PeerAgentType.BT, ServiceCommand.WRITE_START_IND);
            return;
        }
        Log.i(TAG, "sendMessageStartIndication");

        ArrayList<SAGalleryLocalImage> images = null;
        int preStatus = getSendStatus();
        setSendStatus(TransferState.AUTOCHECKING);
        if (SAGalleryAppFeatures.isAutoOn(mContext)) {
            images = new SAGalleryAutoSyncImages(mContext).getAutoSyncImages();
        }
        setSendStatus(preStatus);

        if((images != null) && (images.size() != 0)){
            SAGalleryTransferServiceImpl.AutoSyncListMsg listMsg = new SAGalleryTransferServiceImpl.AutoSyncListMsg(
                    "gallerytransfer-start-ind", "enable", "enable", images);
            // The transaction id is read from settings and kept, so later peer messages can be
            // matched against it.
            mCurrentTransactionId = SAGallerySettings.getAlbumSettings(mSettings).readTransactionId();
            listMsg.setTransactionId(mCurrentTransactionId);
            try {
                write(listMsg.toJSON().toString());
            } catch (JSONException e) {
                Log.i(TAG, "Unable to send for imagelist");
            }
        } else {
            Log.i(TAG, "gallerytransfer-start-ind message is not sent. localImages is null or size is 0");
        }
    }

    /**
     * Always answers the peer's start request, with "enable" and the image list when there are
     * images and "disable" otherwise, echoing the transaction id taken from the request.
     */
    private void sendMessageStartResponse() {
        Log.i(TAG, "sendMessageStartResponse");
        ArrayList<SAGalleryLocalImage> images = null;
        int preStatus = getSendStatus();
        setSendStatus(TransferState.AUTOCHECKING);
        if (SAGalleryAppFeatures.isAutoOn(mContext)) {
            images = new SAGalleryAutoSyncImages(mContext).getAutoSyncImages();
        }
        setSendStatus(preStatus);

        String result = "disable";
        if (!((images == null) || (images.size() == 0))) {
            result = "enable";
        }
        SAGalleryTransferServiceImpl.AutoSyncListMsg listMsg = new SAGalleryTransferServiceImpl.AutoSyncListMsg(
                "gallerytransfer-start-rsp", result, result, images);
        listMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(listMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for imagelist");
        }
    }

    /**
     * Sends the whole manual list so the peer can reply with the images it already holds.
     */
    private void sendMessageManualStartIndication(){
        Log.i(TAG, "sendMessageManualStartIndication");

        SAGalleryTransferServiceImpl.DuplicateListMsg msg = new SAGalleryTransferServiceImpl.DuplicateListMsg("gallerytransfer-manual-start-ind",
                "success", mLocalImages == null ? "disable" : "enable", mLocalImages);
        try {
            write(msg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for imagelist");
        }
    }

    /**
     * The reason is "cancel" for aborted transfers and "complete" from finishTransfer.
     */
    private void sendMessageSendStopIndication(String reason){
        SAGalleryTransferServiceImpl.TransferStopCancelMsg stopCancelMsg = new SAGalleryTransferServiceImpl.TransferStopCancelMsg(
                "gallerytransfer-send-stop-ind", reason);
        stopCancelMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(stopCancelMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for Stop");
        }
    }

    /**
     * The message type follows the mode and carries the count sent; in IDLE or AUTO_CONNECTING
     * nothing is sent.
     */
    private void sendMessageSendEndIndication(){
        SAGalleryTransferServiceImpl.TransferEndMsg endMsg = null;
        if( mSendMode == TransferMode.MANUAL){
            endMsg = new SAGalleryTransferServiceImpl.TransferEndMsg("gallerytransfer-manual-end-ind", mSentFileCount);
        } else if( mSendMode == TransferMode.AUTO_SENDING){
            endMsg = new SAGalleryTransferServiceImpl.TransferEndMsg("gallerytransfer-end-ind", mSentFileCount);
        }
        if(endMsg != null) {
            endMsg.setTransactionId(mCurrentTransactionId);
            try {
                write(endMsg.toJSON().toString());
            } catch (JSONException e) {
                Log.i(TAG, "Unable to send for end");
            }
        }
    }

    /**
     * Manual sends start a new transaction id read from settings, while auto sends keep the id set
     * during the handshake.
     */
    private void sendMessageSendStartIndication(){
        SAGalleryTransferServiceImpl.TransferStartMsg startMsg = new SAGalleryTransferServiceImpl.TransferStartMsg();
        if( mSendMode == TransferMode.MANUAL){
            mCurrentTransactionId = SAGallerySettings.getAlbumSettings(mSettings).readTransactionId();
        }
        startMsg.setTransactionId(mCurrentTransactionId);
        try {
            write(startMsg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for transfer start");
        }
    }

    /**
     * Face rectangles are scaled by the resize rate; the extra info is fetched only when
     * rectangles exist and otherwise stays three empty strings, and the message names the resized
     * path or the original path.
     */
    private void sendMessageFaceInfo(String originPath, String sentPath, boolean isResized, float scaledRate){

        ArrayList<Rect> rects = SAGalleryFaceData.getFaceRect(mContext, originPath, scaledRate);
        String[] infoArray = { "", "", "" };
        if(rects != null){
            infoArray = SAGalleryFaceData.getFaceMoreInfo(mContext, originPath, scaledRate);
        }
        SAGalleryTransferServiceImpl.FaceListMsg msg = null;
        if(isResized){
            msg = new SAGalleryTransferServiceImpl.FaceListMsg(
                    sentPath, infoArray[0], infoArray[1], infoArray[2], rects);
        } else {
            msg = new SAGalleryTransferServiceImpl.FaceListMsg(
                    originPath, infoArray[0], infoArray[1], infoArray[2], rects);
        }
        msg.setTransactionId(mCurrentTransactionId);
        try {
            write(msg.toJSON().toString());
        } catch (JSONException e) {
            Log.i(TAG, "Unable to send for face info");
        }
    }

    /**
     * Its run() does nothing; the object serves as the monitor for the replace dialog wait and
     * notify handshake.
     */
    protected Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * msg.what is the index into mExistInGearImages; the dialog is started from a non-activity
     * context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    private Handler mReplaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            String path = mExistInGearImages.get(msg.what).path;
            setReplaceImagePath(path);
            intent.putExtra("path", path);

            intent.setClass(mContext, SAGalleryDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Log.i(TAG, "start SAGalleryDialogActivity");
            mContext.startActivity(intent);
        }
    };

    /**
     * Dispatches peer messages by msgId, and any JSON parse error closes the connection.
     */
    public void onDataAvailableOnChannel(String message) {
        resetSelfStopTimer();
        try {
            JSONObject jsObject = new JSONObject(message);
            String msgId = jsObject.getString("msgId");
            Log.i(TAG, "onDataAvailableOnChannel msg id : (" + msgId +")");

            if ("gallerytransfer-start-req".equals(msgId)) {
                // Start requests are ignored in ultra power saving mode.
                if(SAGalleryAppFeatures.isUltraPowerSavingMode()){
                    return;
                }
                SAGalleryTransferServiceImpl.TransferAutoStartReqMsg reqMsg = new SAGalleryTransferServiceImpl.TransferAutoStartReqMsg();
                reqMsg.fromJSON(jsObject);
                mCurrentTransactionId = reqMsg.getTransactionId();

                Log.i(TAG, "Gear Charging Start - Check AutoSync");
                performAutoTransfer(MSG_START_RSP);

            } else if ("gallerytransfer-cancel-req".equals(msgId)) {

                SAGalleryTransferServiceImpl.TransferStopCancelMsg cancelMsg = new SAGalleryTransferServiceImpl.TransferStopCancelMsg("gallerytransfer-cancel-req");
                cancelMsg.fromJSON(jsObject);
                // An id of -1 is accepted as unspecified, and any other id that does not match the
                // current transaction is ignored.
                if( cancelMsg.getTransactionId() != -1 && cancelMsg.getTransactionId() != mCurrentTransactionId){
                    Log.i(TAG, "TransactionId is different. mCurrentTransactionId = " + mCurrentTransactionId + ",  msg.getTransactionId() = " + cancelMsg.getTransactionId());
                    return;
                }
                String reason = cancelMsg.getReason();
                if ("charging-end".equals(reason)) {
                    Log.i(TAG, "Gear Charging End - Stop AutoSync");
                    if(mSendMode == TransferMode.AUTO_SENDING){
                        cancelFileTransfer(true);
                    }

                } else if ("no-space".equals(reason)) {
                    Log.i(TAG, "Gear No-Space - Stop AutoSync");
                    showNotification(TransferState.LOW_MEMORY);
                    notifyLowMemory();
                }

            } else if ("gallerytransfer-send-req".equals(msgId)) {
                Log.i(TAG, "Get accepted image lists form Gear");

                SAGalleryTransferServiceImpl.AutoSyncListMsg listMsg = new SAGalleryTransferServiceImpl.AutoSyncListMsg("gallerytransfer-send-req");
                Log.i(TAG, jsObject.toString());
                listMsg.fromJSON(jsObject);

                // Rebuilds the accepted list from local paths, dropping any that no longer resolve
                // and stopping at the limit from settings, for example limit 100 with 150 accepted
                // keeps the first 100 that resolve; the list is then sorted oldest first and sent.
                if( listMsg.getTransactionId() != -1 && listMsg.getTransactionId() != mCurrentTransactionId){
                    Log.i(TAG, "TransactionId is different. mCurrentTransactionId = " + mCurrentTransactionId + ",  msg.getTransactionId() = " + listMsg.getTransactionId());
                    return;
                }

                List<SAGalleryLocalImage> tempAcceptedList = listMsg.getImages();

                // compare count with setting
                int imageLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
                mLocalImages = new ArrayList<>();
                if (tempAcceptedList != null) {
                    for (SAGalleryLocalImage tempImage : tempAcceptedList) {
                        SAGalleryLocalImage image = SAGalleryLocalImageList.
                                                    getPathtoLocalImageList(mContext, tempImage.path);
                        if( (image != null) && (mLocalImages.size() < imageLimitNumber)) {
                            mLocalImages.add(image);
                        }
                    }
                }

                if ((mLocalImages.size() > 0) && (SAGalleryAppFeatures.isAutoOn(mContext))) {
                    Collections.sort(mLocalImages, mDateComparator);
                    mSendMode = TransferMode.AUTO_SENDING;
                    sendFiles();

                } else {
                    Log.i(TAG, "No accepted image. close connection and stop service");

                    // A peer reporting success with nothing to send means its images are already
                    // there, so the UI is told.
                    if( mLocalImages.size() == 0 && listMsg.getResult().equalsIgnoreCase("success")) {
                        showImageAlreadySavedSnackBar();
                    }

                    // A total of 0 makes later showNotification calls remove the notification.
                    mTotalcount = 0;
                    closeConnection();
                }
            }else if ("gallerytransfer-manual-start-rsp".equals(msgId)) {
                Log.i(TAG, "manual transfer.Get accepted image lists form Gear");

                // The peer replies with the manual images it already holds; they are resolved
                // locally and filterLocalImages then asks about each one, blocking this thread
                // while the dialogs are answered.
                SAGalleryTransferServiceImpl.DuplicateListMsg duplicateMsg = new SAGalleryTransferServiceImpl.DuplicateListMsg("gallerytransfer-manual-start-rsp");
                Log.i(TAG, jsObject.toString());
                duplicateMsg.fromJSON(jsObject);
                List<SAGalleryLocalImage> existInList = duplicateMsg.getImages();

                mExistInGearImages = new ArrayList<>();
                if (existInList != null) {
                    for (SAGalleryLocalImage tempImage : existInList) {
                        SAGalleryLocalImage image = SAGalleryLocalImageList.
                                                    getPathtoLocalImageList(mContext, tempImage.path);
                        if( image != null) {
                            mExistInGearImages.add(image);
                        }
                    }
                }
                filterLocalImages();

            }else if("gallerytransfer-end-rsp".equals(msgId) || "gallerytransfer-manual-end-rsp".equals(msgId)){
                // The socket closes only if no new transfer cleared the flag; the flag returns to
                // true either way.
                if (isNeedCloseConnection) {
                    closeConnection();
                }
                isNeedCloseConnection = true;

            } else {
                Log.i(TAG, "onDataAvailableOnChannel msg id : not operation : gallerytransfer-send-req");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "JSONException. close connection and stop service");
            closeConnection();
        }
    }

    private void showImageAlreadySavedSnackBar() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent("image_already_saved"));
    }

    // ======================= Automatic Sync Mode ======================================
    private Handler mStopAutoTransferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mStopAutoTransferHandler - mSendMode : " + mSendMode);
            if (mSendMode == TransferMode.AUTO_SENDING || mSendMode == TransferMode.AUTO_CONNECTING) {
                Log.e(TAG, "stop AutoSync");
                isNeedCloseConnection = false;
                cancelFileTransfer(false);
                sendMessageSendStopIndication("cancel");
                sendMessageSendEndIndication();
                showNotification(TransferState.CANCELED);
                if (mLocalImages != null) {
                    mLocalImages.clear();
                }
            }
        }
    };

    /**
     * Refused while a transfer is busy or waiting for the user, and a pending restart is dropped
     * if auto sync has been turned off; otherwise it enters AUTO_CONNECTING and sends the start
     * indication or response, or closes the connection when auto sync is off.
     */
    private Handler mStartAutoTransferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG,"mStartAutoTransferHandler - mSendStatus : "+ mSendStatus );
            if (mSendStatus == TransferState.SENDING || mSendStatus == TransferState.AUTOCHECKING
                    || mSendStatus == TransferState.FAILED
                    || mSendStatus == TransferState.SHOWING_REPLACE_DIALOG
                    || mSendStatus == TransferState.LOW_MEMORY) {
                Log.e(TAG, "start indication is not sendable because of files are sending already or device is not connected yet");
                if(!SAGalleryAppFeatures.isAutoOn(mContext)){
                    mNeedStartAutoSyncAfterCompleted = false;
                }
                return;
            }

            mNeedStartAutoSyncAfterCompleted = false;
            if (SAGalleryAppFeatures.isAutoOn(mContext)) {
                mSendMode = TransferMode.AUTO_CONNECTING;

                switch(msg.what){
                    case MSG_START_IND:
                        sendMessageStartIndication();
                        break;
                    case MSG_START_RSP:
                        sendMessageStartResponse();
                        break;
                }
            } else {
                closeConnection();
            }
        }
    };

    /**
     * Replays one queued command per message and reposts itself every 100 ms until the queue is
     * empty; SEND_FILE goes straight to the socket's peer on the Bluetooth fallback or without
     * Wi-Fi support, and otherwise re-enters send() so Wi-Fi Direct can start now that mPeerAgent
     * is set.
     */
    private Handler mServicePeerCommandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if((mCommandQueue == null) || (mCommandQueue.isEmpty())) {
                Log.w(TAG, "commandQueue is null");
                return;
            }
            Integer command = mCommandQueue.poll();
            if (command == null) {
                Log.w(TAG, "command is not exist");
                return;
            }

            String commandText = null;
            switch (command) {
                case ServiceCommand.FIND_PEER:
                    // nothing
                    break;

                case ServiceCommand.SEND_FILE:
                    if ((mSendFilesAsBT) || (!mSupportWiFiTransfer)) {
                        mSendFilesAsBT = false;
                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(ServiceCommand.SEND_FILE);
                        }
                    } else {
                        if (mServiceCommandHandler != null) {
                            mServiceCommandHandler.sendEmptyMessage(SEND_REQUEST);
                        }
                    }
                    commandText = "SEND_FILE";
                    break;

                case ServiceCommand.WRITE_START_IND:
                    sendMessageStartIndication();
                    commandText = "WRITE_START_IND";
                    break;
            }
            Log.i(TAG, "mServicePeerCommandHandler - command : " + commandText);
            if (mServicePeerCommandHandler != null) {
                mServicePeerCommandHandler.removeMessages(0);
                mServicePeerCommandHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * These actions come from the replace dialog; each answer wakes the thread waiting in
     * showReplaceConfirmDialog.
     */
    private void registerDuplicateFileReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.accessory.goproviders.sagallery.replace_one");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.replace_all");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_one");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_all");
        filter.addAction("com.samsung.accessory.goproviders.sagallery.cancel_send");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDuplicateFileReceiver, filter);
    }

    // =========================================================================================
    //                                    filter AutoSync files
    // =========================================================================================
    private static class DateComparator implements Comparator<SAGalleryLocalImage> {
        @Override
        public int compare(SAGalleryLocalImage left, SAGalleryLocalImage right) {
            return (left.modifyDate > right.modifyDate ? 1 : (left.modifyDate == right.modifyDate ? 0 : -1));
        }
    }

    private final Comparator<SAGalleryLocalImage> mDateComparator = new DateComparator();

    /**
     * With no duplicates it sends at once. Otherwise, for each duplicate it shows the dialog and
     * waits unless an apply-to-all answer was given, then drops the image unless replacing; for
     * example "cancel all" on the first of 3 removes all 3 without more dialogs.
     */
    private void filterLocalImages() {
        cloceRunnableReplace = false;
        isApplyToAll = false;
        if(mExistInGearImages.size() == 0){
            sendFilesToPeerByOne(curPeerAgent);

        } else {
            for(int i = 0; i < mExistInGearImages.size(); i++){
                if(cloceRunnableReplace){
                    break;
                }
                if(!isApplyToAll) {
                    Log.i(TAG, "filterLocalImages setSendStatus SHOWING_REPLACE_DIALOG");
                    setSendStatus(TransferState.SHOWING_REPLACE_DIALOG);

                    showReplaceConfirmDialog(i); // show dialog
                }
                if(!isNeedReplace) {
                    removeDumplicatedIamges(mExistInGearImages.get(i).path);
                }
            }
            // An abort during the dialogs leaves the list unsent, since cancel_send or a lost link
            // already finished the transfer.
            if(cloceRunnableReplace){
                return;
            }
            if(mLocalImages.size() > 0){
                sendFilesToPeerByOne(curPeerAgent);

            } else {
                // Every image was a skipped duplicate, so the total is zeroed before finishing,
                // which removes the notification.
                mTotalcount = 0;
                finishTransfer();
            }
        }
    }

    /**
     * Removes only the first image whose path matches, then stops.
     */
    private void removeDumplicatedIamges(String path) {
        int listSize = mLocalImages.size();
        for(int i  = 0; i < listSize; i++){
            if( mLocalImages.get(i).path.equals(path)){
                mLocalImages.remove(i);
                break;
            }
        }
    }

    /**
     * Posts the dialog 100 ms later and waits on mRunnable, releasing the lock until the receiver
     * notifies; the caller must not be on the main looper, which has to stay free to launch the
     * dialog and deliver the answer.
     */
    private void showReplaceConfirmDialog(int confirmNumber) {
        if(!isApplyToAll){
            synchronized (mRunnable) {
                mRunnable.run();
                mReplaceHandler.sendEmptyMessageDelayed(confirmNumber, 100);
                try {
                    mRunnable.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns the dialog answer into the replace flags, or ends the transfer on cancel_send, and
     * always notifies mRunnable so the waiting thread resumes.
     */
    private final BroadcastReceiver mDuplicateFileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Log.i(TAG, "mDuplicateFileReceiver - action : " + intentAction);

            switch(intentAction){
                case "com.samsung.accessory.goproviders.sagallery.replace_all":
                    isApplyToAll = true;
                    isNeedReplace = true;
                    break;

                case "com.samsung.accessory.goproviders.sagallery.replace_one":
                    isApplyToAll = false;
                    isNeedReplace = true;
                    break;

                case "com.samsung.accessory.goproviders.sagallery.cancel_all":
                    isApplyToAll = true;
                    isNeedReplace = false;
                    break;

                case "com.samsung.accessory.goproviders.sagallery.cancel_one":
                    isApplyToAll = false;
                    isNeedReplace = false;
                    break;

                case "com.samsung.accessory.goproviders.sagallery.cancel_send":
                    mTotalcount = 0;
                    cloceRunnableReplace = true;
                    finishTransfer();
                    break;

            }
            Log.i(TAG, "isApplyToAll=" + isApplyToAll + "; isNeedReplace=" + isNeedReplace);
            synchronized (mRunnable) {
                try {
                    mRunnable.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setReplaceImagePath(String path) {
        mReplaceImagePath = path;
    }

    public String getReplaceImagePath() {
        return mReplaceImagePath;
    }

    /**
     * Ends both normal and aborted transfers: it cancels remaining ids and tears down through
     * cancelSendOperation, sends a "complete" stop plus an end message when any file was sent, and
     * then marks the status COMPLETED.
     */
    private void finishTransfer() {
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()) {
                for (int id : mSendId.keySet()) {

                    Log.w(TAG, "cancel id : " + id);
                    try {
                        if (id != mFileCmpltdID) {
                            mSAFileTransfer.cancel(id);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "wrong id : " + id);
                    }
                }
            }

            mSendId.clear();
        }

        cancelSendOperation();
        sendMessageSendStopIndication("complete");
        if(mSentFileCount > 0) {
            sendMessageSendEndIndication();
        }
        setSendStatus(TransferState.COMPLETED);
        mSendFilesByOne = false;
        isApplyToAll = false;
        mAlreadySentFile = false;
        // A shortfall, for example 3 of 5 sent, gets a failure toast.
        if (mSentFileCount < mTotalcount) {
            showToast(R.string.sending_failed);
        }
        // An auto sync start that arrived mid-transfer is replayed here, after the debounce.
        if (mNeedStartAutoSyncAfterCompleted) {
            Log.i(TAG, "By requesting start autosync while sending, Re-start AutoSync");
            mNeedStartAutoSyncAfterCompleted = false;
            performAutoTransfer(MSG_START_IND);
        }
    }

    /**
     * Removes any pending start indication or response, so only the latest request within the 1 s
     * window runs.
     */
    private void performAutoTransfer(int messageType){
        if(mStartAutoTransferHandler == null){
            return;
        }

        //duplicated event is ignored.
        if( mStartAutoTransferHandler.hasMessages(MSG_START_IND)){
            mStartAutoTransferHandler.removeMessages(MSG_START_IND);

        }
        if( mStartAutoTransferHandler.hasMessages(MSG_START_RSP)){
            mStartAutoTransferHandler.removeMessages(MSG_START_RSP);
        }

        if( mStartAutoTransferHandler != null){
            mStartAutoTransferHandler.sendEmptyMessageDelayed(messageType, AUTO_TRANSFER_DELAY_TIME);
        }
    }

    public boolean isPowerSavingMode(){
        return isPowerSavingMode;
    }

    /**
     * Holds at most one partial wake lock across the process; acquire releases the previous lock
     * first, and release is safe to call when none is held.
     */
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock;

        static synchronized void acquire(Context context) {
            if (sWakeLock != null)
                sWakeLock.release();

            PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            sWakeLock.acquire();
            Log.i(TAG, "wake lock acquire");
        }

        static synchronized void release() {
            if (sWakeLock != null) {
                sWakeLock.release();
                sWakeLock = null;
            }
            Log.i(TAG, "wake lock release");
        }
    }


    /****** POWER_SAVE_MODE_ON detected *****/
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mPowerSavingModeReceiver - action : " + action);
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isPowerSavingMode = true;
                cancelFileTransfer(true);
            }
        }
    };
}
