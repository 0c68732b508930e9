/*
 * Fetches watch-face resource archives from the connected wearable, unpacks them into per-device
 * folders and records whether the load succeeded. sendRequestWatchFaceResource compares stored
 * versions and, when an update is due, asks the wearable for resources and arms a timeout. The
 * wearable then offers a file through fileTransferListener, which saves it to a temp folder and
 * remembers its transaction id; onTransferComplete unpacks it, and sendResponseWatchFaceResource
 * replies, retries or broadcasts, with updatePref persisting the outcome. The flags isidle and
 * mTransactionId and the single Handler-posted timeout task are shared by all these paths. Most
 * incoming messages also lead to a bezel request, whose answer handleBezelResponse stores per
 * device.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.jsonmodel.JSONUtil.fromJSON;
import static com.samsung.android.hostmanager.jsonmodel.JSONUtil.toJSON;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Decompress;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.watchfacecategory.CategoryFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WatchFaceJSONReceiver extends JSONReceiver2 {

    private final static String TAG = WatchFaceJSONReceiver.class.getSimpleName();

    /**
     * Milliseconds passed to Handler.postDelayed: 120000 ms, two minutes, for the wearable to
     * start pushing a file after a request or recovery notice.
     */
    private static final int FILE_REQUEST_TIMEOUT = 120000;

    /**
     * 600000 ms, ten minutes. It is re-armed on every progress callback, so it limits the gap
     * between progress updates rather than the length of the whole transfer.
     */
    private static final int FILE_TRANSFER_TIMEOUT = FILE_REQUEST_TIMEOUT * 5;

    /**
     * Every bezel request in this class sends this type.
     */
    private static final String BEZEL_REQUEST_TYPE_DEFAULT = "watch-bezel-type";
    /**
     * Key read from the bezel response object in handleBezelResponse.
     */
    private static final String JSON_BEZEL_TYPE = "bezel_type";

    /**
     * These state strings are sent to the wearable in resource responses and are also stored under
     * "<deviceId>_isFileLoadedStatus"; only "success" counts as loaded in isResourceFileLoaded.
     */
    private static final String STATE_FT_SUCCESS = "success";
    private static final String STATE_FT_FAILED = "failure";
    private static final String STATE_FT_INPROGRESS = "progress";

    /**
     * A versioned resource name is RES_FILE_NAME + version + RES_FILE_EXT; for example
     * "resource_12.zip" carries version "12", which isValidName accepts and getFileVersionName
     * extracts.
     */
    private static final String RES_FILE_EXT = ".zip";
    private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    private static final String CATEGORY_LIST_VERSION_FILE = "CategoryListVersion.txt";
    private static final String RES_FILE_NAME = "resource_";
    /**
     * Each received archive is saved under this name, and onTransferComplete unpacks only a file
     * with exactly this name.
     */
    private static final String RES_FILE_NAME_FOR_SAVE = "resource.arch";
    private static final String CATEGORY_WATCHFACE_FOLDER_NAME = "Category_watchface";

    /**
     * Preference file and key holding the device id whose bezel response was last accepted.
     */
    private static final String PREF_LATEST_CONNECTED_DEVICE = "PREF_LATEST_CONNECTED_DEVICE";
    private static final String BT_ADDRESS = "bluetooth_address";
    private static final String OLD_RES_FILE_NAME = "resource.zip";
    private static final String FULL_RES_FILE_NAME = "full_resource.zip";
    /**
     * Both folder names end in a separator so file names can be appended directly.
     */
    private static final String PREVIEW_FOLDER = "clock_preview" + File.separator;
    private static final String TEMP_DIR_FOLDER = "tmp_resource_dir" + File.separator;
    /**
     * Once this many unzips have failed, the failure paths stop asking for the archive again.
     */
    private static final int MAX_UNZIP_FAIL_RETRIES = 3;

    /**
     * Built on the main looper, so the timeout task runs on the main thread.
     */
    private Handler mFileRequestTimerHandler = null;
    private FileRequestTimerTask mFileRequestTimerTask = null;
    /**
     * Device of the current request; most callbacks, the timeout and updatePref use it instead of
     * their own device argument.
     */
    private String mDeviceId;
    /**
     * Fallback device type for updatePref when StatusUtils has none; cleared on connect and
     * disconnect.
     */
    private String mDeviceType = null;
    /**
     * Version written as the loaded version when a transfer succeeds; set by
     * isRequiredToUpdateWatchfaceResources.
     */
    private String mVersionToInstall = null;
    /**
     * Cached last accepted device; requestWatchfaceBezel sends nothing for a device equal to it.
     */
    private String mLastConnectedDeviceID = null;

    /**
     * Typed as JSONReceiver2 and cast back in getInstance.
     */
    private static JSONReceiver2 instance = null;
    /**
     * True when no transfer is active; onFileRequested accepts a file only while it is true, and
     * sendRequestWatchFaceResource only sends while it is true.
     */
    private boolean isidle = true;
    private Context mContext;
    /**
     * Transaction id of the active transfer, or -1 when none; transfer callbacks with any other id
     * are ignored.
     */
    private int mTransactionId = -1;
    /**
     * Counts failed unzips; compared against MAX_UNZIP_FAIL_RETRIES after each decompress attempt.
     */
    private int mUnzipFailCounter = 0;

    /**
     * Private so that instances are only made through getInstance.
     */
    private WatchFaceJSONReceiver() {
        mFileRequestTimerHandler = new Handler(Looper.getMainLooper());
        mFileRequestTimerTask = new FileRequestTimerTask();
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static WatchFaceJSONReceiver getInstance() {
        if (instance == null) {
            instance = new WatchFaceJSONReceiver();
        }
        return (WatchFaceJSONReceiver) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resetting to -1 makes transfer callbacks from before the restart be ignored.
        mTransactionId = -1;
        mContext = HMApplication.getAppContext();
        // onDestroy drops the timer, so a restarted receiver needs it again
        if (mFileRequestTimerHandler == null) {
            mFileRequestTimerHandler = new Handler(Looper.getMainLooper());
            mFileRequestTimerTask = new FileRequestTimerTask();
        }
        // Reads the last accepted device from preferences only when nothing is cached, so a value
        // set by handleBezelResponse survives a restart.
        if (mLastConnectedDeviceID == null) {
            mLastConnectedDeviceID = PrefUtils.getPreferenceWithFilename(mContext, null,
                    PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS);
        }
    }

    /**
     * Registers nine message ids in the shared mMessageMap, each to run on the calling thread.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        mMessageMap.put(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCH_RESOURCE_SEND_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCH_RESOURCE_SEND_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCHFACE_PACKAGE_RESOURCE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WATCHFACE_BEZEL_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    /**
     * Each message id is tested in its own if; as the ids differ, one branch runs per call. Most
     * branches end in a bezel request, which requestWatchfaceBezel suppresses for the last
     * accepted device.
     */
    @Override
    public void onDataAvailable(String deviceId, String msgId, String cmdId, JSONObject jsonObject) {
        Log.w(TAG, "onDataAvailable() msgId: " + msgId);
        if (msgId.equals(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ.getMsgId())) {
            String filePath = (String) fromJSON(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ, jsonObject, "filePath");
            Log.w(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_REQ " + filePath);
            // Remembered so the later file request, timeout and response use this device.
            mDeviceId = deviceId;
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        if (msgId.equals(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY.getMsgId())) {
            Log.w(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_RECOVERY_NOTIFY isidle " + isidle + " mTransactionId " + mTransactionId);
            // The short request timer starts only when no transfer is active, so a running
            // transfer keeps its longer timer.
            if(mTransactionId == -1) {
                setTimer(FILE_REQUEST_TIMEOUT);
            }
            // Uses the stored mDeviceId rather than this message's deviceId.
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }

        if (msgId.equals(HMMessage.MGR_WATCH_RESOURCE_SEND_RES.getMsgId())) {
            String version = (String) fromJSON(HMMessage.MGR_WATCH_RESOURCE_SEND_RES, jsonObject, "version");
            Log.w(TAG, "onDataAvailable() MGR_WATCH_RESOURCE_SEND_RES " + version);
            mDeviceId = deviceId;
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, deviceId);
        }

        if (msgId.equals(HMMessage.MGR_WATCHFACE_PACKAGE_RESOURCE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCHFACE_PACKAGE_RESOURCE_RES");
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }

        if (msgId.equals(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCH_FACE_RESOURCE_SEND_RES");
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }

        if (msgId.equals(HMMessage.MGR_WATCHFACE_BEZEL_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCHFACE_BEZEL_RES");
            handleBezelResponse(deviceId, jsonObject);
        }

        if (msgId.equals(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            Log.w(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES " );
            copyToTargetPathCategoryData(deviceId);
        }
    }

    /**
     * Nulling the handler makes setTimer() and cancelTimer() calls no-ops until onCreate() runs again.
     */
    @Override
    public void onDestroy() {
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
        }
        mFileRequestTimerHandler = null;
        mFileRequestTimerTask = null;
    }

    /**
     * Clears per-connection state so a new connection starts with zero failed unzips; isidle is
     * left unchanged.
     */
    @Override
    public void onWearableConnected(String deviceId) {
        mDeviceType = null;
        mVersionToInstall = null;
        mUnzipFailCounter = 0;
    }

    @Override
    public void onWearableDisconnected(String deviceId, int error) {
        Log.w(TAG, "onWearableDisconnected " + isidle);
        // Unless a success was already stored, the status is recorded as failed, which also
        // broadcasts the failure to the app.
        if (!isResourceFileLoaded(deviceId)) {
            updatePref(STATE_FT_FAILED);
        }
        // Stops any pending timeout and forces idle so the next connection can accept a file.
        cancelTimer();
        setIsIdle(true);
        mDeviceType = null;
        mVersionToInstall = null;
        mUnzipFailCounter = 0;
    }

    /**
     * Exposes the listener so the socket layer can report file transfer events to this receiver.
     */
    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return fileTransferListener;
    }

    private final HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {

        // Unpacks the archive only if it belongs to the active transaction and has the expected
        // name; any other file of that transaction is reported as failed.
        @Override
        public void onTransferComplete(String deviceId, int transactionId, String filePath, int fileType) {

            File recvFile = new File(filePath);
            Log.w(TAG, "onTransferComplete() - mTransactionId : " + mTransactionId
                    + ", transId : " + transactionId + ", path : " + filePath
                    + ", result : " + fileType);

            // Also drops callbacks that arrive after a timeout or failure has reset the id to -1.
            if (mTransactionId != transactionId) {
                return;
            }

            // The timer is cancelled and the id cleared before unpacking, so a later failure
            // callback for this transaction is ignored.
            cancelTimer();
            mTransactionId = -1;
            // The full-resource feature selects the layout: the full form unpacks into the device
            // folder and then its inner archive, the other straight into the preview folder.
            if (recvFile.exists() && RES_FILE_NAME_FOR_SAVE.equals(recvFile.getName())) {
                String deviceType = StatusUtils.getDeviceType(mDeviceId);
                if (StatusUtils.isSupportFeatureWearable(mDeviceId,
                            "support.fullresource.request")) {
                    decompressFullResourceFile(filePath, deviceType);
                } else {
                    decompressResourceFile(filePath, deviceType);
                }
            } else {
                Log.w(TAG, RES_FILE_NAME_FOR_SAVE + " isn't found in " + filePath + " send FAIL");
                sendResponseWatchFaceResource(STATE_FT_FAILED);
            }
        }

        // A file offer is taken only when a socket exists for mDeviceId, the name passes
        // isValidName and no transfer is active; otherwise nothing is done.
        @Override
        public void onFileRequested(int transactionId, String fileName) {
            Log.w(TAG, "onFileRequested " + fileName + " " + transactionId + " " + isidle);
            File file = new File(fileName);
            HMSAPSASocket socket = SAPHolder.getSocketByDeviceId(mDeviceId);
            if (socket != null && isValidName(file) && isidle) {
                // The long transfer timer is armed here, before any check below can abort.
                setTimer(FILE_TRANSFER_TIMEOUT);
                // Save path is the encrypted files dir, the address path, TEMP_DIR_FOLDER and
                // RES_FILE_NAME_FOR_SAVE, with no separator added after the address path.
                String path = FileEncryptionUtils.getEncryptionContext(
                        HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                        .getAddressPath(HMApplication.getAppContext(), true) + TEMP_DIR_FOLDER + RES_FILE_NAME_FOR_SAVE;
                Log.w(TAG, "onFileRequested Save as " + path);
                File dataDir = new File(path);
                File file1 = dataDir.getParentFile();
                // Marked busy before the folder checks; the null-parent case restores idle before
                // returning.
                setIsIdle(false);
                if (file1 == null) {
                    Log.w(TAG, "dataDir is null. Shouldn't be here. Aborting...");
                    setIsIdle(true);
                    return;
                } else if (!file1.exists()) {
                    boolean created = file1.mkdirs();
                    Log.w(TAG, "Create temp folder " + file1.getPath() + " Created = " + created);
                } else {
                    // An archive left from an earlier transfer is deleted so the new one is
                    // written to a fresh file.
                    if (dataDir.exists()) {
                        boolean del = dataDir.delete();
                        FileDeleteLog.w(TAG, " file deleted:" + path + " delCheck:" + del);
                    }
                }
                // Stored before receiveFile so callbacks raised during or after the call match
                // this transaction.
                mTransactionId = transactionId;
                try {
                    socket.receiveFile(null, path, transactionId);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "IllegalArgumentException - happens when Gear is disconnected");
                    setIsIdle(true);
                    mTransactionId = -1;
                }
            }
        }

        // Only the active transaction's failure is handled: the timer is cancelled and a failed
        // response is sent, which in full-resource mode asks for the archive again.
        @Override
        public void onFileTransferFailed(int transactionId, String fileName, String reason) {
            if (mTransactionId != transactionId) {
                return;
            }

            Log.w(TAG, "File Transfer Failed - Reason: " + reason + " " + transactionId);
            cancelTimer();
            sendResponseWatchFaceResource(STATE_FT_FAILED);
            mTransactionId = -1;
        }

        @Override
        public void onProgressChanged(int transactionId, int progress) {
            // Logs only at multiples of 30, such as 0, 30, 60 and 90.
            if((progress % 30) == 0) {
                Log.w(TAG, "onProgressChanged ::progress received : " + progress + " for transaction : " + transactionId+ "mTransactionId : "+mTransactionId);
            }
            if (mTransactionId != transactionId) {
                return;
            }
            // Each progress update restarts the transfer timeout, so only a stalled transfer times
            // out.
            setTimer(FILE_TRANSFER_TIMEOUT);
            // Forward the transfer progress to the app
            IUHostManager.getInstance().sendWearableRequestToAppWithIntData(mDeviceId, 4044, progress);
        }
    };

    /**
     * On timeout, records failure, sends the failed response, then forces idle and clears the
     * transaction so any late callbacks are ignored.
     */
    private class FileRequestTimerTask implements Runnable {
        public void run() {
            Log.w(TAG, "Timeout!");
            updatePref(STATE_FT_FAILED);
            sendResponseWatchFaceResource(STATE_FT_FAILED);
            setIsIdle(true);
            mTransactionId = -1;
        }
    }

    /**
     * An empty or "default" bezel type is rejected unless the device's Bluetooth name matches one
     * listed model; for that model null is stored as the bezel type.
     */
    private void handleBezelResponse(String deviceId, JSONObject jsonObject) {
        String bezelType = (String) fromJSON(jsonObject, JSON_BEZEL_TYPE);
        if (TextUtils.isEmpty(bezelType) || "default".equalsIgnoreCase(bezelType)) {
            String model = CommonUtils.getBTName(deviceId);
            Log.w(TAG, "handleBezelResponse() - bezel type is wrong : " + bezelType + ", model : " + model);
            // For the listed model the code continues and saves null as the bezel type.
            if ("Gear Sport".equalsIgnoreCase(model)) {
                Log.w(TAG, "handleBezelResponse() - Gear Sport issue exception case");
                bezelType = null;
            } else {
                // Clears the stored last-device preference, while the in-memory
                // mLastConnectedDeviceID is left as it is.
                PrefUtils.setPreferenceWithFilename(mContext, mDeviceId,
                        PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS, null);
                return;
            }
        }

        Log.i(TAG, "handleBezelResponse() - save bezel_type : " + bezelType);
        // The bezel type is saved in the device's watch-face preference file under
        // "bezel_image_file_name".
        String pref_id = ClockUtils.getWatchfacePrefFileName(deviceId);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, pref_id,
                "bezel_image_file_name", bezelType);
        PrefUtils.setPreferenceWithFilename(mContext, mDeviceId,
                PREF_LATEST_CONNECTED_DEVICE, BT_ADDRESS, deviceId);
        // From now on requestWatchfaceBezel sends nothing for this device.
        mLastConnectedDeviceID = deviceId;

        // Posts message 1309 with the device id to the setup handler.
        Message msg = HMSetupHandler.getInstance().obtainMessage(1309);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        msg.setData(bundle);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Unpacks into the device type's preview folder. A null device type fails at once without
     * counting; a missing archive also fails without counting, and only a failed unzip increments
     * mUnzipFailCounter.
     */
    private void decompressResourceFile(String path, String deviceType) {
        Log.w(TAG, "decompressResourceFile() - path : " + path);
        String state;
        if (deviceType == null) {
            sendResponseWatchFaceResource(STATE_FT_FAILED);
            return;
        }
        String destinationPath = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator +
                PREVIEW_FOLDER;
        File zipFile = new File(path);
        if (zipFile.exists()) {
            // The preview folder is emptied first so files from an older resource set cannot
            // remain beside the new ones.
            cleanupPreviewFolder();
            Decompress d = new Decompress(path, destinationPath);
            if (d.unzip()) {
                Log.w(TAG, "unzip successful at : " + destinationPath + " STATE_FT_SUCCESS");
                state = STATE_FT_SUCCESS;
            } else {
                Log.w(TAG, "unzip Unsuccessful STATE_FT_FAILED");
                state = STATE_FT_FAILED;
                mUnzipFailCounter++;
            }
            // The archive's parent temp folder is removed whether or not the unzip succeeded.
            boolean isDeleted = deleteDir(zipFile.getParentFile());
            Log.w(TAG, "temp resource folder is deleted " + isDeleted);
        } else {
            state = STATE_FT_FAILED;
        }

        // After MAX_UNZIP_FAIL_RETRIES failed unzips the watch is told "success" so it stops
        // resending, while the local status is still recorded as failed. The counter is reset on
        // connect, on disconnect and on each new request, but not on the re-request after a
        // failure.
        if (mUnzipFailCounter >= MAX_UNZIP_FAIL_RETRIES) {
            Log.e(TAG, "unzip is unsuccessful after " + MAX_UNZIP_FAIL_RETRIES + " retries. "
                    + "Send success to gear to stop transmission and battery drain.");
            JSONObject jsonObject = toJSON(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES, mDeviceId,
                    STATE_FT_SUCCESS);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            updatePref(STATE_FT_FAILED);
            setIsIdle(true);
        } else {
            sendResponseWatchFaceResource(state);
        }
    }

    /**
     * Unpacks the outer archive into the device type's folder, unzips the inner archive into the
     * preview folder, then flattens app_icons and thumbnail into the device folder. A null device
     * type skips unpacking and requests the archive again straight away.
     */
    private void decompressFullResourceFile(String path, String deviceType) {
        Log.w(TAG, "decompressResourceFile() - path : " + path);
        String state;
        if (deviceType == null) {
            Log.w(TAG, "decompressResourceFile() - deviceType == null");
            setIsIdle(true);
            sendRequestWatchFaceResource(mDeviceId, false);
            return;
        }
        String destinationPath = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;
        File zipFile = new File(path);
        if (zipFile.exists()) {
            cleanupPreviewFolder();
            Decompress d = new Decompress(path, destinationPath);
            if (d.unzip()) {
                Log.w(TAG, "unzip 1st successful at : " + destinationPath + " STATE_FT_SUCCESS");
                // The inner unzip's result is only logged, so state stays success even if that
                // step fails.
                decompressInternalResource(deviceType);
                moveResourcesToParentPath(deviceType, "app_icons");
                moveResourcesToParentPath(deviceType, "thumbnail");
                state = STATE_FT_SUCCESS;
            } else {
                Log.w(TAG, "unzip Unsuccessful STATE_FT_FAILED");
                state = STATE_FT_FAILED;
                mUnzipFailCounter++;
            }
            // The temp folder holding the received archive is removed in both outcomes.
            boolean isDeleted = deleteDir(zipFile.getParentFile());
            Log.w(TAG, "temp resource folder is deleted " + isDeleted);
        } else {
            state = STATE_FT_FAILED;
        }

        // After the limit the wearable gets no reply; the failure is recorded and the continue
        // broadcast lets the app move on without resources.
        if (mUnzipFailCounter >= MAX_UNZIP_FAIL_RETRIES) {
            Log.e(TAG, "unzip is unsuccessful after " + MAX_UNZIP_FAIL_RETRIES + " retries. "
                    + "Send success to gear to stop transmission and battery drain.");
            updatePref(STATE_FT_FAILED);
            setIsIdle(true);
            Log.w(TAG, "Sending message (failed) : WATCH_RESOURCE_TRANSFER_COMPLETE");
            Intent intent = new Intent("OOBE_FLOW_CONTINUE_REQUEST");
            HMApplication.getAppContext().sendBroadcast(intent);
        } else {
            sendResponseWatchFaceResource(state);
        }
    }

    /**
     * Moves every entry of "<device folder>/<filename>" directly into the device folder, then
     * deletes the emptied folder; renameTo results are not checked.
     */
    private void moveResourcesToParentPath(String deviceType, String filename) {
        String folderPath = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator + filename;
        String destinationPath = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;
        File resourceFolder = new File(folderPath);
        if (resourceFolder.isDirectory()) {
            File[] files = resourceFolder.listFiles();
            for(File file : files){
                File dest = new File(destinationPath + file.getName());
                file.renameTo(dest);
            }
        } else {
            Log.w(TAG, "Resource files move failed : " + resourceFolder.getPath() + " not found");
        }
        // File.delete removes a directory only when it is empty, so the folder stays if any entry
        // failed to move.
        boolean isdel = resourceFolder.delete();
        FileDeleteLog.i(TAG, " file deleted:" + folderPath + " delCheck:" + isdel);
    }

    /**
     * Finds the inner archive in the device folder and unzips it into the preview folder; if the
     * folder is missing or holds no such archive, nothing happens.
     */
    private void decompressInternalResource(String deviceType) {
        File fileDir = new File(FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) +
                deviceType + File.separator);
        if (!fileDir.isDirectory()) {
            Log.w(TAG, "Current folder access error");
            return;
        }

        // Search for inner zip
        File[] files = fileDir.listFiles();
        File internalZip = null;
        if (files != null) {
            for (File file : files) {
                // The first .zip whose name lacks "rsrc-default" is chosen; listFiles gives no
                // fixed order, so with several matches which one is chosen is not fixed.
                if (!file.getName().contains("rsrc-default") && file.getName().endsWith(RES_FILE_EXT)) {
                    internalZip = file;
                    break;
                }
            }
        }
        if (internalZip == null) {
            Log.w(TAG, "internal zip not found");
            return;
        }
        String destPath = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator
                + PREVIEW_FOLDER;
        Decompress d = new Decompress(internalZip.getAbsolutePath(), destPath);
        if (d.unzip()) {
            Log.w(TAG, "unzip 2nd successful at : " + internalZip.getAbsolutePath() + " STATE_FT_SUCCESS");
        } else {
            Log.w(TAG, "unzip 2nd failed at : " + internalZip.getAbsolutePath() + " STATE_FT_SUCCESS");
        }
        // The inner archive is deleted whatever the unzip result.
        if (internalZip.delete()) {
            FileDeleteLog.i(TAG, " file deleted:" + internalZip.getAbsolutePath());
        }
    }

    /**
     * Deletes depth first: children go before their directory. It returns false on null, on an
     * unlistable directory or at the first child that fails, leaving the remaining entries in
     * place.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null)
            return false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) return false;

            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        // Logged before the delete, so this line appears even when the delete then fails.
        FileDeleteLog.i(TAG, " dir deleted:" + dir.getAbsolutePath());
        return dir.delete();
    }

    /**
     * Removes the preview folder of mDeviceId's device type; with no known device type nothing is
     * deleted.
     */
    private void cleanupPreviewFolder() {
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        if (deviceType == null || deviceType.isEmpty()) {
            Log.w(TAG, "cleanupPreviewFolder deviceType is Null");
            return;
        }
        File file = new File(FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                .getAddressPath(HMApplication.getAppContext(), true)  + deviceType + File.separator + PREVIEW_FOLDER);
        if (file.exists()) {
            Log.w(TAG, "File already exists at location : " + file);
            if (deleteDir(file)) {
                Log.w(TAG, "File deleted before requesting");
            }
        }
    }

    /**
     * Returns true only when running on the vendor's own devices and the device-management
     * restriction policy, found by reflection, reports Wi-Fi Direct as not allowed; any reflection
     * error yields false.
     */
    private boolean checkMDMenabled(Context activity) {

        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.w(TAG, "Non-Samsung Device");
            return false;
        }

        try {
            Method getEDM = Class.forName("com.samsung.android.knox.EnterpriseDeviceManager").getMethod("getInstance", Context.class);
            Method getRESTRICTION = Class.forName("com.samsung.android.knox.EnterpriseDeviceManager").getMethod("getRestrictionPolicy");
            // getInstance is static, so the receiver object passed to invoke is ignored.
            Object restrictionPolicy = getRESTRICTION.invoke(getEDM.invoke(Class.forName("com.samsung.android.knox.EnterpriseDeviceManager"), activity));
            Method isWifiDirectAllowed = Class.forName("com.samsung.android.knox.restriction.RestrictionPolicy").getMethod("isWifiDirectAllowed");
            if (isWifiDirectAllowed == null)
                return false;
            if (isWifiDirectAllowed.invoke(restrictionPolicy).equals(false)) {
                Log.w(TAG, "MDM is ON");
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Resets the unzip fail counter; callers that need to keep it must restore it afterwards, as
     * sendResponseWatchFaceResource does.
     */
    public void sendRequestWatchFaceResource(String deviceId, boolean shouldForceUpdate) {
        boolean isSCSConnection = ICHostManager.getInstance().isSCSConnection(deviceId);
        mDeviceId = deviceId;
        Log.w(TAG, "sendRequestWatchFaceResource() - isIdle : " + isidle + ", isSCSConnection : " + isSCSConnection);
        mUnzipFailCounter = 0;
        boolean isFullResourceSupport = StatusUtils.isSupportFeatureWearable(deviceId,
                "support.fullresource.request");
        // isRequiredToUpdateWatchfaceResources is first in the condition, so it always runs and
        // its side effects (mVersionToInstall, category file copy) happen before the other checks.
        if (!isRequiredToUpdateWatchfaceResources() && !shouldForceUpdate &&
               ClockUtils.verifyWatchfaceData(mDeviceId)) {
            Log.w(TAG, "sendRequestWatchFaceResource() - No need to update resource");
            if (isFullResourceSupport) {
                Log.w(TAG, "Sending message (success) : WATCH_RESOURCE_TRANSFER_COMPLETE");
                Intent i = new Intent("OOBE_FLOW_CONTINUE_REQUEST");
                HMApplication.getAppContext().sendBroadcast(i);
            }
        } else if (isidle && !isSCSConnection) {
            if (isFullResourceSupport) {
                // The full-resource request carries the device-management flag from
                // checkMDMenabled; both branches mark the load in progress and arm the two-minute
                // timer.
                JSONObject jsonObject = toJSON(HMMessage.MGR_WATCH_RESOURCE_SEND_REQ, deviceId,
                        checkMDMenabled(HMApplication.getAppContext()));
                JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
                updatePref(STATE_FT_INPROGRESS);
                setTimer(FILE_REQUEST_TIMEOUT);
            } else {
                // The older request names a placeholder resource file rather than a real version.
                JSONObject jsonObject = toJSON(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_REQ, deviceId,
                        RES_FILE_NAME + "XX" + RES_FILE_EXT);
                JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
                updatePref(STATE_FT_INPROGRESS);
                setTimer(FILE_REQUEST_TIMEOUT);
            }
        }
    }

    /**
     * Sets idle first because the retry below goes through sendRequestWatchFaceResource, which
     * sends only while idle.
     */
    private void sendResponseWatchFaceResource(String value) {
        Log.w(TAG, "sendResponseWatchFaceResource() - value : " + value);
        setIsIdle(true);

        if (StatusUtils.isSupportFeatureWearable(mDeviceId,
                "support.fullresource.request")) {
            // In full-resource mode the app's flow, not the wearable, is told the outcome: failure
            // asks for the archive again and success broadcasts the continue request.
            if (STATE_FT_FAILED.equals(value)) {
                // Example: with two failures saved, the re-request resets the counter to 0, it is
                // restored to 2, and the next failed unzip reaches the limit of 3.
                int failCount = mUnzipFailCounter;
                sendRequestWatchFaceResource(mDeviceId, false);
                mUnzipFailCounter = failCount;
            } else if(STATE_FT_SUCCESS.equals(value)) {
                Log.w(TAG,"Sending message (success) : WATCH_RESOURCE_TRANSFER_COMPLETE");
                Intent i = new Intent("OOBE_FLOW_CONTINUE_REQUEST");
                HMApplication.getAppContext().sendBroadcast(i);
            }
        } else {
            JSONObject jsonObject = toJSON(HMMessage.MGR_WATCH_FACE_RESOURCE_SEND_RES, mDeviceId, value);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
        updatePref(value);
        // A successful load is followed by a bezel request for the same device.
        if (STATE_FT_SUCCESS.equals(value)) {
            requestWatchfaceBezel(BEZEL_REQUEST_TYPE_DEFAULT, mDeviceId);
        }
    }

    private void setIsIdle(boolean idle) {
        Log.w(TAG, "setIsIdle() - idle : " + idle);
        this.isidle = idle;
    }

    /**
     * Stores "<type>_<deviceId>_isFileLoaded" as mVersionToInstall on success and "" otherwise,
     * plus "<deviceId>_isFileLoadedStatus" as the state; for example device "dev1" of type "T"
     * loaded with version "12" gets "T_dev1_isFileLoaded" = "12".
     */
    private void updatePref(String success) {
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        // Uses mDeviceType only when StatusUtils has no type for mDeviceId.
        deviceType = deviceType == null
                ? mDeviceType == null ? deviceType : mDeviceType
                : deviceType;

        Log.w(TAG, "updatePref() - mDeviceId : " + mDeviceId + ", value : "
                + success + ", mVersionToInstall : " + mVersionToInstall);
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("FileLoadedStatus",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = pref.edit();

        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            prefEditor.putString(deviceType + "_"
                    + mDeviceId + "_isFileLoaded",
                    success.equalsIgnoreCase(STATE_FT_SUCCESS) ? mVersionToInstall : "");
        } else {
            Log.w(TAG, "deviceId is null");
            prefEditor.putString(deviceType + "_"
                    + "isFileLoaded",
                    success.equalsIgnoreCase(STATE_FT_SUCCESS) ? mVersionToInstall : "");
        }
        // Written even when mDeviceId is null or empty, so isResourceFileLoaded reads the same key
        // for that id.
        prefEditor.putString(mDeviceId + "_isFileLoadedStatus", success);
        prefEditor.apply();
        // Failure and success each broadcast to the app; the progress state broadcasts nothing.
        if(success.equalsIgnoreCase(STATE_FT_FAILED)) {
            Log.w(TAG, "updatePref() - Sending FT failed message"
                    + ":JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED to app");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(),
                    new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED"));
        } else if (success.equalsIgnoreCase(STATE_FT_SUCCESS)) {
            Log.w(TAG, "updatePref() - Sending FT Successs "
                    + " message:JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE to app");
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(),
                    new Intent("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE"));
        }
    }

    /**
     * Any pending timeout is removed before posting, so at most one is ever pending and each call
     * restarts the countdown. Between onDestroy() and the next onCreate() this does nothing.
     */
    private void setTimer(int time) {
        Log.w(TAG, "setTimer() - time : " + time
                + ", mFileRequestTimerHandler : " + mFileRequestTimerHandler);
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
            mFileRequestTimerHandler.postDelayed(mFileRequestTimerTask, time);
        }
    }

    /**
     * Removes a pending timeout without posting a new one.
     */
    private void cancelTimer() {
        Log.w(TAG, "cancelTimer()");
        if (mFileRequestTimerHandler != null) {
            mFileRequestTimerHandler.removeCallbacks(mFileRequestTimerTask);
        }
    }

    /**
     * The wearable's version comes from "bnr_deviceinfo" as a file name, and the loaded version
     * from "FileLoadedStatus". For example a loaded "11" against "resource_12.zip" gives "12",
     * which differs, so an update is needed and mVersionToInstall becomes "12".
     */
    private boolean isRequiredToUpdateWatchfaceResources() {
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        String gearVersion = "";
        SharedPreferences infoPref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo",
                Context.MODE_PRIVATE);
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            gearVersion = infoPref.getString(mDeviceId + "_WATCHFACE_VERSION", "");
        } else {
            gearVersion = infoPref.getString("_WATCHFACE_VERSION", "");
        }

        // With no type from StatusUtils, the stored MODEL value serves as the device type for the
        // key lookup and the category copy.
        if (deviceType == null || deviceType.isEmpty()) {
            deviceType = infoPref.getString("MODEL", "");
            Log.e(TAG, "isRequiredToUpdateWatchfaceResources() - deviceType was NULL. deviceType : " + deviceType);
        }

        // Get Shared preference file where current version is stored after pushing/update.
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("FileLoadedStatus",
                Context.MODE_PRIVATE);
        String currentVersion = "";
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            currentVersion = pref.getString(deviceType + "_"
                    + mDeviceId + "_isFileLoaded", "");
        } else {
            Log.w(TAG, "deviceId is null");
            currentVersion = pref.getString(deviceType + "_isFileLoaded", "");
        }

        boolean updateNeeded = false;
        // Gives "" for a name that isValidName rejects, which is then treated as a wearable with
        // no version.
        String fileVersionName = getFileVersionName(gearVersion);
        Log.w(TAG, "isRequiredToUpdateWatchfaceResources() currentVersion ="
                + currentVersion + ", gearVersion = " + fileVersionName );
        // An empty loaded version always needs an update; a differing version needs one only when
        // the wearable gave a non-empty version.
        if (currentVersion.isEmpty()
                || (!fileVersionName.isEmpty() && !fileVersionName.equals(currentVersion))) {
            mVersionToInstall = fileVersionName;
            updateNeeded = true;
        }
        // With no version from the wearable, an update is needed unless the last stored state was
        // success, and "" is what will be stored as loaded.
        if (fileVersionName.isEmpty() && !isResourceFileLoaded(mDeviceId)) {
            Log.w(TAG, "isRequiredToUpdateWatchfaceResources() old gear SW is connected");
            updateNeeded = true;
            mVersionToInstall = "";
        }

        Log.w(TAG, "isRequiredToUpdateWatchfaceResources() " + updateNeeded);
        // The category files are copied whenever an update is needed, before any request is sent.
        if (updateNeeded) {
            copyCategoryFilesToPlugin(mDeviceId, deviceType);
        }
        return updateNeeded;
    }

    /**
     * Copies the category list and its version file from the category's asset folder into the
     * device's folder; a null target path skips the copy.
     */
    private void copyCategoryFilesToPlugin(String deviceId, String deviceType) {
        Log.w(TAG, "copyCategoryFilesToPlugin");
        String targetPath = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mDeviceId);

        Log.w(TAG, "copyCategoryFilesToPlugin targetPath:" + targetPath);
        if (targetPath == null) {
            Log.w(TAG, "targetPath: targetPath is null");
            return;
        }
        Category Detailsdata = new CategoryFactory().getCategoryInstance(deviceId,
                HMApplication.getAppContext());
        // The asset folder comes from the Category instance that CategoryFactory builds for this
        // device.
        String CATEGORY_ASSET_FOLDER = Detailsdata.getCategoryAssetFolder();
        ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), CATEGORY_ASSET_FOLDER,
                ClockUtils.getCategoryListFileName(deviceId), targetPath);
        ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(), CATEGORY_ASSET_FOLDER,
                CATEGORY_LIST_VERSION_FILE, targetPath);
    }

    /**
     * A versioned name needs at least two characters between prefix and extension:
     * "resource_12.zip" gives 15 - 9 - 4 = 2 and passes, while "resource_1.zip" gives 1 and fails.
     * The two fixed names are accepted as they stand.
     */
    private boolean isValidName(File file) {
        boolean res = false;
        if (file != null) {
            String fileName = file.getName();
            if (!fileName.isEmpty()) {
                if (fileName.startsWith(RES_FILE_NAME) && fileName.endsWith(RES_FILE_EXT)) {
                    if (fileName.length() - RES_FILE_NAME.length() - RES_FILE_EXT.length() > 1) {
                        res = true;
                    }
                } else if (OLD_RES_FILE_NAME.equals(fileName)) {
                    res = true;
                } else if (FULL_RES_FILE_NAME.equals(fileName)) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Works on the name part only, so a full path is accepted; the version is the text between
     * RES_FILE_NAME and RES_FILE_EXT.
     */
    private String getFileVersionName(String filePath) {
        String versionName = "";
        File file = new File(filePath);
        if (isValidName(file)) {
            String path = file.getName();
            versionName = path.substring(RES_FILE_NAME.length(),
                    path.length() - RES_FILE_EXT.length());
        }
        Log.w(TAG, "getFileVersionName " + versionName);
        return versionName;
    }

    /**
     * True only when "success" is stored as the device's status, ignoring case; missing or other
     * states give false.
     */
    private boolean isResourceFileLoaded(String deviceId) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(
                HMApplication.getAppContext()).getSharedPreferences("FileLoadedStatus",
                Context.MODE_PRIVATE);
        String ftState = pref.getString(deviceId + "_isFileLoadedStatus", "");
        Log.w(TAG, "ftState:" + ftState);
        return STATE_FT_SUCCESS.equalsIgnoreCase(ftState);
    }

    /**
     * Skips the request for the last accepted device, so a device whose bezel was already stored
     * is not asked again.
     */
    private void requestWatchfaceBezel(String bezelType, String deviceId) {
        if (mLastConnectedDeviceID != null && mLastConnectedDeviceID.equals(deviceId)) {
            Log.w(TAG, "requestWatchfaceBezel() - is last connected device : " + mDeviceId);
        } else {
            Log.w(TAG, "requestWatchfaceBezel() - type : " + bezelType);
            JSONObject jsonObject = toJSON(HMMessage.MGR_WATCHFACE_BEZEL_REQ, deviceId, bezelType);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        }
    }
    /**
     * Copies category data when the asset version differs from the stored one, then stores the
     * asset version.
     */
    private void copyToTargetPathCategoryData(String deviceId) {
        Log.w(TAG, "CopyToTargetPathCategoryData() - deviceId : " + deviceId);
        Category Detailsdata = new CategoryFactory().getCategoryInstance(deviceId,
                HMApplication.getAppContext());
        List<String> categoryListInfo = Detailsdata.getCategoryListInfo(HMApplication.getAppContext());
        int versionValue = 0;
        // The first entry of the category list info is the asset version; it must be empty, read
        // as 0, or a decimal integer, or parseInt throws.
        if (!categoryListInfo.get(0).isEmpty()) {
            versionValue = Integer.parseInt(categoryListInfo.get(0));
        }
        String deviceType = StatusUtils.getDeviceType(deviceId);
        Log.w(TAG, "categoryDataInit : Asset Category Version : versionValue" + versionValue);
        Log.w(TAG, "categoryDataInit : Plugin Category version : "
                + ClockUtils.getCategoryListVersion(HMApplication.getAppContext(), deviceId));
        // Any difference, higher or lower, triggers the copy; equal versions skip it.
        if (versionValue != ClockUtils.getCategoryListVersion(HMApplication.getAppContext(), deviceId)) {
            String targetPath = FileEncryptionUtils.getEncryptionContext(
                    HMApplication.getAppContext()).getFilesDir().getPath() + File.separator + CommonUtils
                    .getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;
            ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(),
                    Detailsdata.getCategoryAssetFolder(),
                    ClockUtils.getCategoryListFileName(deviceId), targetPath);
            ClockUtils.CopyCategoryListAssetFile(HMApplication.getAppContext(),
                    Detailsdata.getCategoryAssetFolder(),
                    CATEGORY_LIST_VERSION_FILE, targetPath);
            ClockUtils.copyFolder(HMApplication.getAppContext(),
                    Detailsdata.getCategoryAssetFolder(), targetPath, deviceId);
            // Stored after the copies, so the same version is not copied again on the next
            // restore.
            ClockUtils.setCategoryListVersion(HMApplication.getAppContext(), versionValue, deviceId);
        }
    }
}
