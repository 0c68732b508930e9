/*
 * Runs cloud backup, cloud restore and backup-list queries for the connected watch as a chain of
 * numbered steps, handled one at a time on a dedicated worker thread. A public entry point sets
 * mCurrentTask, starts the thread and posts step 1. Each step then posts the next step's code to
 * mHandler. HTTP callbacks, local broadcasts and the timeout helper feed their results back in as
 * messages, with NO_ERROR or ERROR in arg1 and an error code in arg2. A backup goes through auth,
 * list, per-device info, local watch backup, file build, upload, set-items and commit; a restore
 * goes through auth, download, file move and local watch restore. Step 24 ends every flow: it
 * reports errors, may start a task queued in mFutureTask, and otherwise quits the thread and
 * returns to IDLE.
 */
package com.samsung.android.hostmanager.br.scloud;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.br.scloud.util.AuthParams;
import com.samsung.android.hostmanager.br.scloud.util.HTTPRequest;
import com.samsung.android.hostmanager.br.scloud.util.LifetimeLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance(). The entry methods run on the caller's
 * thread, while the numbered steps read and write the same task fields and counters on the worker
 * thread.
 */
public class SCloudBNRManager {
    /**
     * Outcome values carried in Message.arg1. NO_ERROR_RETRY marks a step re-posted by
     * doRetryIfAvailable; the steps it reaches (3, 13 and 15) never read arg1, so a retry runs
     * them exactly like a first attempt.
     */
    static final int NO_ERROR = 0;
    static final int ERROR = 1;
    static final int NO_ERROR_RETRY = -1;
    private static String TAG = SCloudBNRManager.class.getSimpleName() + "[BackupRestore]";
    private static final String DEBUG_TAG = TAG + "[BackupRestore]";
    /**
     * Bundle keys shared by the upload parser, step 8, makeSetItemsBody and getUpdatedBackupInfo.
     * The size is not taken from the server: step 8 adds it from the local file length.
     */
    private static final String UPLOAD_FILEID = "file_id";
    private static final String UPLOAD_FILEHASH = "hash";
    private static final String UPLOAD_FILESIZE = "size";

    /**
     * Set by setIsPhase2Supported from the watch feature flag; when true it forces bnrPhase to 2.
     */
    private static boolean mSCloudBNRPHS2Supported = false;

    private static SCloudBNRManager sInstance = new SCloudBNRManager();
    /**
     * Replaced by each entry point that starts a flow, and used by every step for files,
     * preferences and broadcasts.
     */
    private Context mContext;
    private HandlerThread mWorkerThread = null;
    /**
     * Null whenever no flow runs, because step 24 clears it. stopSCloudBNRManagerOperations and
     * the broadcast receiver test it for null to learn that nothing is running.
     */
    private Handler mHandler = null;
    /**
     * Holds at most the one receiver registered by the step now waiting for a broadcast. The step
     * that handles the reply unregisters it, and step 24 unregisters any receiver still left.
     */
    private LocalBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Backup entries collected by steps 13 and 14 from every device's restore info. makeCommitBody
     * reads it again, so that a commit keeps the other watches' items on the server.
     */
    public ArrayList<CloudBackupInfo> mBackupInfo = null;
    /**
     * Has two uses. In a backup it is the entry that step 9 builds from the upload result, which
     * step 12 reports and saves. In a data-list flow with a restore queued, it is the file that
     * step 14 picked, and step 24 copies its id to mFileIdToRestore.
     */
    private CloudBackupInfo mUpdatedBackupInfo = null;
    /**
     * File id downloaded by step 15. It comes from the restore key in doRestore, or from step 24
     * when a queued restore starts.
     */
    private String mFileIdToRestore = null;
    private AuthParams mAuthData = null;
    /**
     * Budget for steps re-posted by doRetryIfAvailable. It is reset by intitWorkerThread and after
     * a successful list response.
     */
    private int mRetryCounter = 0;
    /**
     * Budget for restarting from the list request after a restore-info failure. It is reset by
     * intitWorkerThread and by step 24.
     */
    private int mGetListRetryCounter = 0;
    /**
     * Counts re-logins after server code 19008 in steps 4 and 16, and missing-parameter retries in
     * step 1 on the second device branch. Each path stops once the count reaches three; step 24
     * and intitWorkerThread reset it.
     */
    private int mSAAccessCodeRequestCounter = 0;
    /**
     * mCurrentTask holds the running STATE. mFutureTask holds a task queued by doBackup or
     * doRestore, which step 24 starts once the running one ends.
     */
    private int mCurrentTask = 0;
    private int mFutureTask = 0;
    /**
     * Restore-info requests sent by step 13 that have not answered yet. Step 14 moves on only when
     * this count reaches zero.
     */
    private int mPendingRestoreResponses = 0;
    /**
     * Chooses operation mode 6 instead of 5 for the watch restore in step 21.
     */
    private boolean mIsRestoreAfterReset = false;
    /**
     * Gear models of the entries in mBackupInfo, rebuilt by findDeviceList after each data-list
     * result.
     */
    private ArrayList<String> devicelist;
    /**
     * Set from the appsCount extra of the local-backup broadcast. It ends up in the uploaded item
     * name, in the saved backup info and in the backup-complete intent.
     */
    private int mReinstallAppsCount = 0;
    /**
     * Watch type the restored backup belongs to. It is passed to restoreBackupFile in step 17 and
     * compared with the connected watch's type by
     * checkCrossDeviceRestorationFromPhase1To2AndHigher.
     */
    private String deviceType = null;
    /**
     * Watch backup phase read by setIsPhase2Supported. A value of 2 or more routes restore results
     * to SCloudBNRManagerThroughGear in steps 20, 22 and 24.
     */
    private int bnrPhase = 0;
    /**
     * Fetched by each entry point. Step 24 uses it to cancel notification 9110 and then drops it.
     */
    NotificationManager notificationManager;
    /**
     * True only when the restore key's first field is phase2Backup. While true,
     * checkCrossDeviceRestorationFromPhase1To2AndHigher reports false.
     */
    private boolean phase2GWDataRestore = false;

    /**
     * Values stored in mCurrentTask and mFutureTask. IDLE means no flow is running; steps 2, 14
     * and 24 branch on the rest.
     */
    private static class STATE {
        public static final int IDLE = 0;
        public static final int BACKUP = 2;
        public static final int RESTORE = 3;
        public static final int GET_DATA = 4;
    }

    /**
     * Turns each HTTP result into a message for the step given by actionCode. A status of 400 or
     * above becomes ERROR, with the server's rcode in arg2 and its rmsg in obj. Any other status
     * is parsed according to the action code, and a parse failure becomes ERROR with arg2 -1 and
     * the raw body in obj.
     */
    private class SCloudAPICallback implements HTTPRequest.JsonResultCallback {
        private int actionCode = 0;

        public SCloudAPICallback(int code) {
            this.actionCode = code;
        }

        @Override
        public void onResult(int resultCode, String data) {
            LifetimeLog.i(TAG, "onResult() " + resultCode + " " + data);
            // mHandler is read on the thread that delivers the HTTP result, at the moment the
            // reply arrives.
            Message message = mHandler.obtainMessage(this.actionCode);
            if (resultCode >= 400) {
                message.arg1 = ERROR;
                message.arg2 = getErrorCode(data);
                message.obj = getErrorMessage(data);
            } else {
                Bundle result = null;
                // An action code with no case here leaves result null. A status below 400 for such
                // a code is therefore still posted as ERROR with arg2 -1, as happens for the
                // download callback with code 16.
                switch (this.actionCode) {
                    case 4: // list response
                        result = getListDataFromResponse(data);
                        break;
                    case 14: // restore info response
                        result = getRestoreDataFromResponse(data);
                        break;
                    case 8: // upload response
                        result = getUploadDataFromResponse(data);
                        break;
                    case 10: // set items response
                        result = getSetItemsDataFromResponse(data);
                        break;
                    case 12: // commit response
                        result = new Bundle();
                        break;
                }

                if (result == null) {
                    message.arg1 = ERROR;
                    message.arg2 = -1;
                    message.obj = data;
                } else {
                    message.arg1 = NO_ERROR;
                    message.setData(result);
                }
            }

            mHandler.sendMessage(message);
        }

        /**
         * Returns -1 when the body is not JSON or has no integer rcode, so callers always get a
         * number to put in arg2.
         */
        private int getErrorCode(String data) {
            int errorCode = -1;
            try {
                JSONObject error = new JSONObject(data);
                errorCode = error.getInt("rcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return errorCode;
        }

        /**
         * Returns null when the body is not JSON or has no rmsg. Steps 4 and 16 then skip the
         * re-login path, because that path needs a non-null obj.
         */
        private String getErrorMessage(String data) {
            String errorMessage = null;
            try {
                JSONObject error = new JSONObject(data);
                errorMessage = error.getString("rmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return errorMessage;
        }

        /**
         * Builds one array slot per list entry, keeping their order. An entry without device_id
         * keeps its slot as an empty string, which step 13 skips; for example, entries A and one
         * with no id give {"A", ""}. A missing list array returns null, and the flow then fails
         * with arg2 -1.
         */
        private Bundle getListDataFromResponse(String data) {
            Bundle bundle = null;

            try {
                JSONObject res = new JSONObject(data);
                JSONArray array = res.getJSONArray("list");
                int length = array.length();
                String devicesArray[] = new String[length];
                for (int i=0; i < length; i++ ) {
                    JSONObject item = array.getJSONObject(i);
                    String device_id = getStringOrNull(item, "device_id");
                    if (device_id == null) {
                        device_id = "";
                    }
                    devicesArray[i] = device_id;
                }

                bundle = new Bundle();
                bundle.putStringArray("devices", devicesArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bundle;
        }

        /**
         * Reads only the first entry of file_list. A missing array, entry, file_id or hash makes
         * the result null.
         */
        private Bundle getUploadDataFromResponse(String data) {
            Bundle bundle = null;

            try {
                JSONObject res = new JSONObject(data);
                JSONArray array = res.getJSONArray("file_list");
                JSONObject fileObj = array.getJSONObject(0);

                String fileId = fileObj.getString(UPLOAD_FILEID);
                String fileHash = fileObj.getString(UPLOAD_FILEHASH);

                bundle = new Bundle();
                bundle.putString(UPLOAD_FILEID, fileId);
                bundle.putString(UPLOAD_FILEHASH, fileHash);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bundle;
        }

        /**
         * Takes the id and ts of the first entry that the server echoes back; step 11 puts them
         * into the commit body. Missing fields make the result null.
         */
        private Bundle getSetItemsDataFromResponse(String data) {
            Bundle bundle = null;

            try {
                JSONObject res = new JSONObject(data);
                JSONArray array = res.getJSONArray("list");
                JSONObject object = array.getJSONObject(0);

                String id = object.getString("id");
                long time = object.getLong("ts");

                bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putLong("ts", time);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bundle;
        }

        /**
         * Builds one CloudBackupInfo per item that holds a single file, and tags each one with the
         * response's device_id, model and optional alias. The alias may be null. Any other
         * required field that is missing makes the whole method return null, so step 14 treats the
         * device as a failed request.
         */
        private Bundle getRestoreDataFromResponse(String data) {
            Bundle bundle = null;

            try {
                JSONObject object = new JSONObject(data);
                String deviceId = object.getString("device_id");
                String oldGearModel = object.getString("model");
                String oldGearFryName = getStringOrNull(object, "alias");
                JSONArray itemsJsonArray = object.getJSONArray("item_list");
                int length = itemsJsonArray.length();
                ArrayList<CloudBackupInfo> dataList = new ArrayList<CloudBackupInfo>();
                for (int index = 0; index < length; index++) {
                    JSONObject item = itemsJsonArray.getJSONObject(index);
                    JSONArray jsonArray = item.getJSONArray("file_list");
                    JSONObject fileObj = jsonArray.getJSONObject(0);
                    if (jsonArray.length() != 1) {
                        Log.e(TAG, "Wrong files count " + jsonArray.length());
                        continue;
                    }

                    String fileId = fileObj.getString("file_id");
                    long fileSize = fileObj.getLong("size");
                    String fileHash = fileObj.getString("hash");
                    String fileName = fileObj.getString("name");
                    String fileSCloudPath = fileObj.getString("path");

                    // The item id is the watch type the backup was made for, and ts is its backup
                    // time. makeCommitBody compares these ids when it keeps the other items.
                    String gearModel = item.getString("id");
                    long backUpTime = item.getLong("ts");

                    dataList.add(new CloudBackupInfo(fileId, fileHash, fileSCloudPath, fileSize, backUpTime, gearModel, fileName)
                            .setDeviceParams(oldGearModel, oldGearFryName, deviceId));
                }

                bundle = new Bundle();
                bundle.putParcelableArray("backup_data_list", dataList.toArray(new CloudBackupInfo[dataList.size()]));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return bundle;
        }
    }

    /**
     * Only action code 16, the download, reacts here. The upload's callback with code 8 only logs
     * progress and completion.
     */
    private class FileProgressCallback implements HTTPRequest.ProgressCallback {
        private int actionCode = 0;

        public FileProgressCallback(int actionCode) {
            this.actionCode = actionCode;
        }

        @Override
        public void onProgress(long size, long currect, long total) {
            Log.i(TAG, "ProgressCallback " + size + " " + currect + " " + total);

            if (this.actionCode == 16 && total != 0) {
                // The multiplication and division are done on longs, so fractions are dropped
                // before Math.round. For example, 1023 of 2048 bytes gives 102300 / 2048 = 49,
                // which is sent as action 1. A total of zero is skipped so the division cannot
                // fail.
                int percent = Math.round(currect * 100 / total);
                sendProgressUpdateToSubscribers(percent, 1);
            }
        }

        @Override
        public void onComplete(String path, long size) {
            Log.i(TAG, "ProgressCallback COMPLETE " + path + " " + size);
            if (this.actionCode == 16) {
                Message message = mHandler.obtainMessage(this.actionCode);
                String lfolderPath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString() + File.separator + CommonUtils.getAddressPath(mContext, true);
                File file = new File(lfolderPath, "my_restore.data");
                if (file.exists() && file.length() == size) {
                    message.arg1 = NO_ERROR;
                    sendProgressUpdateToSubscribers(100, 1);
                } else {
                    message.arg1 = ERROR;
                    message.arg2 = 33000;
                    message.obj = "File error";
                }
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posts step 24 as an ERROR carrying the caller's code and text, then asks the host manager to
     * stop the system restore on the connected watch. Step 24 runs later on the worker thread. The
     * method returns at once when no flow is running.
     */
    public void stopSCloudBNRManagerOperations(int errorCode, String message) {

        Log.i(TAG, "stopSCloudBNRManagerOperations mHandler=" + mHandler);
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = 24;
        msg.arg1 = ERROR;
        msg.arg2 = errorCode;
        msg.obj = message;
        mHandler.sendMessage(msg);

        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        try {
            IUHostManager.getInstance().stopSystemRestore(peerID);
        } catch (RemoteException re) {
            re.printStackTrace();
        }

        Log.i(TAG, "stopSCloudBNRManagerOperations restore stopped");
    }

    /**
     * Turns each local broadcast into the message for the step that waits on it: token results go
     * to step 2, backup-file results to 6, local backup to 20, restore-file results to 18 and
     * local restore to 22. Each waiting step registers a new instance with only its own actions.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LifetimeLog.i(TAG, "LocalBroadcastReceiver " + intent.getAction());

            // A broadcast that arrives after step 24 has cleared mHandler is dropped.
            if (mHandler == null) {
                Log.e(TAG, "LocalBroadcastReceiver mHandler is NULL");
                return;
            }

            Message message = mHandler.obtainMessage();
            switch (intent.getAction()) {
                case "com.samsung.android.hostmanager.SA_TOKEN_RECEIVED":
                    Bundle bundle = intent.getBundleExtra("bundle");
                    // The message starts as ERROR, so a missing bundle, or one that AuthParams
                    // rejects with IllegalArgumentException, reaches step 2 as a failure.
                    message.what = 2;
                    message.arg1 = ERROR;

                    if (bundle != null) {
                        try {
                            mAuthData = new AuthParams(bundle, mContext);
                            message.arg1 = NO_ERROR;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.SA_TOKEN_FAILURE":
                    Bundle data = intent.getBundleExtra("bundle");
                    int error_code = 0;
                    String errorCodeString = null;
                    if (data != null) {
                        errorCodeString = data.getString("error_code");
                    }

                    // Maps each known code string to its number, for example "SAC_0204" to 204. An
                    // unknown or absent code stays 0, and step 2 reports 0 as -1.
                    if (errorCodeString != null && !errorCodeString.isEmpty()) {
                        if ("SAC_0102".equals(errorCodeString)) {
                            error_code = 102;
                        }
                        if ("SAC_0203".equals(errorCodeString)) {
                            error_code = 203;
                        }
                        if ("SAC_0204".equals(errorCodeString)) {
                            error_code = 204;
                        }
                        if ("SAC_0205".equals(errorCodeString)) {
                            error_code = 205;
                        }
                        if ("SAC_0301".equals(errorCodeString)) {
                            error_code = 301;
                        }
                        if ("SAC_0302".equals(errorCodeString)) {
                            error_code = 302;
                        }
                        if ("SAC_0401".equals(errorCodeString)) {
                            error_code = 401;
                        }
                        if ("SAC_0402".equals(errorCodeString)) {
                            error_code = 402;
                        }
                        if ("SAC_0501".equals(errorCodeString)) {
                            error_code = 501;
                        }
                    }
                    message.what = 2;
                    message.arg1 = ERROR;
                    message.arg2 = error_code;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.BACKUP_FILE_READY":
                    message.what = 6;
                    message.arg1 = NO_ERROR;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.BACKUP_FILE_FAILURE":
                    message.what = 6;
                    message.arg1 = ERROR;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE":
                    // appsCount is kept in mReinstallAppsCount before step 20 runs, so the later
                    // file build, item name and completion intent can all use it.
                    boolean backupResult = intent.getBooleanExtra("IsSuccess", false);
                    mReinstallAppsCount = intent.getIntExtra("appsCount", 0);
                    message.what = 20;
                    message.arg1 = backupResult ? NO_ERROR : ERROR;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.RESTORE_FILE_READY":
                    message.what = 18;
                    message.arg1 = NO_ERROR;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.RESTORE_FILE_FAILURE":
                    message.what = 18;
                    message.arg1 = ERROR;
                    mHandler.sendMessage(message);
                    break;
                case "com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE":
                    boolean result = intent.getBooleanExtra("IsSuccess", false);
                    // installFailureType defaults to -1. Step 22 forwards it instead of arg1
                    // whenever it is set.
                    int FailureError = intent.getIntExtra("installFailureType", -1);
                    message.what = 22;
                    message.arg1 = result ? NO_ERROR : ERROR;
                    message.arg2 = FailureError;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Runs on the worker thread and handles one step per message, always returning true.
     * outputMessage is obtained for every step, but only steps with a follow-up send it. path is
     * the per-device folder inside the encryption context's files directory, where my_backup.data
     * and my_restore.data are kept.
     */
    private class MessagesHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message inputMessage) {

            Message outputMessage = mHandler.obtainMessage();
            String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString() + File.separator + CommonUtils.getAddressPath(mContext, true);

            // each step logs its own name below
            switch (inputMessage.what) {
                // Gets account credentials. On the first device branch, stored parameters with a
                // valid token go straight to step 2; otherwise a token request starts and step 2
                // waits for the token broadcast. On the other branch, stored parameters for the
                // connected watch are read, and step 1 is re-run every second while they are
                // missing.
                case 1:
                    Log.i(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA");

                    if (!AuthParams.isDeviceSerialValid(mContext)) {
                        LifetimeLog.i(TAG, "Invalid device serial number");
                        outputMessage.what = 24;
                        outputMessage.arg1 = ERROR;
                        outputMessage.arg2 = -1;
                        outputMessage.obj = "Invalid device serial number";
                        mHandler.sendMessage(outputMessage);
                        break;
                    }

                    // Progress 0 with action 1 tells listeners that a flow has started.
                    sendProgressUpdateToSubscribers(0, 1);

                    if(SharedCommonUtils.isSamsungDevice()){
                        mAuthData = TaskSAAuth.getAuthParamsFromSharedPreferences(mContext);
                        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                        if (mAuthData == null || TaskSAAuth.isValidAccessToken(mContext, deviceId) == false) {
                            // If the token request cannot start, the flow is ended with the text
                            // shown in obj.
                            if (!TaskSAAuth.getInstance().getAuthParams(mContext)) {
                                Log.e(TAG, "There is no Samsung account");
                                outputMessage.what = 24;
                                outputMessage.arg1 = ERROR;
                                outputMessage.arg2 = -1;
                                outputMessage.obj = "There is no Samsung account";
                                mHandler.sendMessage(outputMessage);
                            }

                            // Registered after the request has started. Step 2 unregisters it when
                            // either token broadcast arrives.
                            mBroadcastReceiver = new LocalBroadcastReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.samsung.android.hostmanager.SA_TOKEN_FAILURE");
                            intentFilter.addAction("com.samsung.android.hostmanager.SA_TOKEN_RECEIVED");
                            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
                        } else {
                            Log.i(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA " + mAuthData.toString());
                            outputMessage.arg1 = NO_ERROR;
                            outputMessage.what = 2;
                            mHandler.sendMessage(outputMessage);
                        }

                    }else{
                        String deviceId =  WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                        mAuthData = TaskSAAuth.getAuthParamsFromSharedPreferencesNonSamsung(mContext, deviceId);

                        if (mAuthData != null) {
                            Log.i(TAG, "GET_SAMSUNG_ACCOUNT_AUTH_DATA NON SAMSUNG" + mAuthData.toString());
                            mSAAccessCodeRequestCounter = 0;
                            outputMessage.arg1 = NO_ERROR;
                            outputMessage.what = 2;
                            mHandler.sendMessage(outputMessage);
                        } else {
                            // At counts 0, 1 and 2 the stored parameters are cleared and step 1 is
                            // re-posted after 1000 ms. On the next miss, at count 3, the flow
                            // stops and the counter resets, so there are three retries in total.
                            if (mSAAccessCodeRequestCounter < 3) {
                                TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
                                outputMessage.what = 1;
                                outputMessage.arg1 = NO_ERROR;
                                mSAAccessCodeRequestCounter++;
                                mHandler.sendMessageDelayed(outputMessage, 1000);
                                break;
                            } else {
                                outputMessage.what = 24;
                                outputMessage.arg1 = ERROR;
                                outputMessage.arg2 = -1;
                                outputMessage.obj = "There is no Samsung account";
                                mSAAccessCodeRequestCounter = 0;
                                mHandler.sendMessage(outputMessage);
                            }
                        }

                    }
                    break;
                case 2:
                    LifetimeLog.i(TAG, "SAMSUNG_ACCOUNT_AUTH_DATA_RECEIVED");
                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.arg1 = NO_ERROR;

                        // A restore with a known file id skips the list and goes straight to the
                        // download, step 15. Backup and data-list flows go to the list request,
                        // step 3.
                        if (mCurrentTask == STATE.RESTORE) {
                            outputMessage.what = 15;
                        } else {
                            outputMessage.what = 3;
                        }
                    } else {

                        outputMessage.what = 24;
                        outputMessage.arg1 = ERROR;
                        // A token failure with no known code arrives as 0. It is reported as -1,
                        // so listeners never see 0 as an error code.
                        if (inputMessage.arg2 == 0) {
                            outputMessage.arg2 = -1;
                        } else {
                            outputMessage.arg2 = inputMessage.arg2;
                        }
                        outputMessage.obj = "Samsung account auth error";
                    }

                    // Once any auth result arrives the token receiver is no longer needed, so it
                    // is released before the next step.
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;

                    // A lost network overrides even a successful auth, ending the flow with arg2
                    // 2. Wi-Fi or mobile that is connected or connecting counts as a network.
                    if (!isNetworkConnected(mContext)) {
                        outputMessage.what = 24;
                        outputMessage.arg1 = ERROR;
                        outputMessage.arg2 = 2;
                    }

                    mHandler.sendMessage(outputMessage);
                    break;

                // Requests the list of devices that have backups, adding the auth parameters to
                // the URL. The reply comes back as step 4. Retries from steps 4 and 14 re-enter
                // here.
                case 3: {

                    LifetimeLog.i(TAG, "LIST_SCLOUD_API_CALL");
                    HTTPRequest listReq = new HTTPRequest("/backup/v1/list/gear", "GET");
                    listReq.addURLParams(mAuthData.params());
                    listReq.setJsonCallback(new SCloudAPICallback(4));
                    listReq.execute();
                    break;
                }

                case 4: {
                    LifetimeLog.i(TAG, "LIST_SCLOUD_API_RESPONSE");

                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.what = 13;
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.setData(inputMessage.getData());
                        mHandler.sendMessage(outputMessage);
                        // A successful list resets mRetryCounter, so the steps after it start with
                        // a fresh retry budget.
                        mRetryCounter = 0;
                    } else {
                        // Server code 19008 with a message drops the stored parameters and re-runs
                        // step 1 immediately, at most three times per flow. Any other failure goes
                        // to doRetryIfAvailable with step 3 as the retry target.
                        if ((inputMessage.obj != null) && ((inputMessage.arg2) == 19008) && (mSAAccessCodeRequestCounter < 3)) {
                            mAuthData = null;
                            TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
                            outputMessage.what = 1;
                            outputMessage.arg1 = NO_ERROR;
                            mHandler.sendMessage(outputMessage);
                            mSAAccessCodeRequestCounter++;
                        } else {
                            doRetryIfAvailable(3, inputMessage.arg2, (String) inputMessage.obj);
                        }
                    }
                    break;
                }

                // The receiver is registered before the file build starts, so that step 6 can get
                // the ready or failure broadcast.
                case 5: {
                    LifetimeLog.i(TAG, "MAKE_BACKUP_FILE");

                     // register BroadcastReceiver
                    mBroadcastReceiver = new LocalBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.samsung.android.hostmanager.BACKUP_FILE_READY");
                    intentFilter.addAction("com.samsung.android.hostmanager.BACKUP_FILE_FAILURE");
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);


                    // start file creating routine
                    TaskFileHelper.getInstance().prepareBackupFile(mContext);
                    break;
                }

                // The receiver is released first, because only one backup-file broadcast is
                // expected.
                case 6: {
                    LifetimeLog.i(TAG, "MAKE_BACKUP_FILE_RESPONSE");

                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;

                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 7;

                        // The upload needs a network. Without one the flow stops with arg2 2
                        // instead of going to step 7.
                        if (!isNetworkConnected(mContext)) {
                            outputMessage.what = 24;
                            outputMessage.arg1 = ERROR;
                            outputMessage.arg2 = 2;
                        }

                    } else {
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                    }
                    mHandler.sendMessage(outputMessage);
                    break;
                }

                // Uploads my_backup.data from the per-device folder. File progress goes to
                // FileProgressCallback 8 and the JSON reply goes to step 8.
                case 7: {
                    LifetimeLog.i(TAG, "UPLOAD_SCLOUD_API_CALL");

                    HTTPRequest uploadReq = new HTTPRequest("/backup/v1/upload", "POST");
                    uploadReq.addURLParams(mAuthData.params());
                    uploadReq.setFilePayload(path + "my_backup.data", new FileProgressCallback(8));
                    uploadReq.setJsonCallback(new SCloudAPICallback(8));
                    uploadReq.execute();
                    break;
                }

                // On success the upload result is completed with the local file's size, read
                // before the file is deleted; the set-items body and getUpdatedBackupInfo need
                // that size. The local copy is deleted whichever way the upload ended.
                case 8: {
                    LifetimeLog.i(TAG, "UPLOAD_SCLOUD_API_RESPONSE");
                    if (inputMessage.arg1 == NO_ERROR) {
                        File file = new File(path, "my_backup.data");
                        Bundle data = inputMessage.getData();
                        data.putLong(UPLOAD_FILESIZE, file.length());
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 9;
                        outputMessage.setData(data);
                    } else {
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                    }

                    File file = new File(path, "my_backup.data");
                    boolean result = file.delete();
                    Log.i(TAG, "File deleted " + result);
                    mHandler.sendMessage(outputMessage);

                    break;
                }

                // The same upload bundle feeds both the set-items request body and the
                // CloudBackupInfo that step 12 later reports and saves.
                case 9: {
                    LifetimeLog.i(TAG, "SETITEMS_SCLOUD_API_CALL");

                    Bundle data = inputMessage.getData();
                    String items = makeSetItemsBody(data);
                    mUpdatedBackupInfo = getUpdatedBackupInfo(data);

                    Log.i(TAG, items);
                    HTTPRequest itemsReq = new HTTPRequest("/backup/v1/set/gear/items", "POST");
                    itemsReq.addURLParams(mAuthData.params());
                    itemsReq.setJSONPayload(items);
                    itemsReq.setJsonCallback(new SCloudAPICallback(10));
                    itemsReq.execute();

                    break;
                }

                // The echoed id and ts are passed on unchanged to the commit in step 11.
                case 10: {
                    LifetimeLog.i(TAG, "SETITEMS_SCLOUD_API_RESPONSE");

                    if (inputMessage.arg1 == NO_ERROR) {
                        Bundle data = inputMessage.getData();
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 11;
                        outputMessage.setData(data);
                    } else {
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                    }

                    mHandler.sendMessage(outputMessage);
                    break;
                }

                // Commits the device entry with all of its items. The body lists the new item
                // together with the entries from mBackupInfo that it keeps.
                case 11: {
                    LifetimeLog.i(TAG, "COMMIT_SCLOUD_API_CALL");

                    Bundle data = inputMessage.getData();
                    String commit = makeCommitBody(data);

                    HTTPRequest commitReq = new HTTPRequest("/backup/v2/commit/gear", "POST");
                    commitReq.addURLParams(mAuthData.params());
                    commitReq.setJSONPayload(commit);
                    commitReq.setJsonCallback(new SCloudAPICallback(12));
                    commitReq.execute();

                    break;
                }

                // Reports the backup result by broadcast. It counts as success only when arg1 is
                // NO_ERROR and mUpdatedBackupInfo is non-null, because sendBackupCompleteIntent
                // forces failure otherwise. Only a success is saved to preferences. arg1 is then
                // passed on to step 24.
                case 12: {
                    LifetimeLog.i(TAG, "COMMIT_SCLOUD_API_RESPONSE");
                    boolean isSuccess = true;
                    if (inputMessage.arg1 != NO_ERROR) {
                        isSuccess = false;
                    }

                    sendBackupCompleteIntent(isSuccess, mUpdatedBackupInfo);
                    if(isSuccess && mUpdatedBackupInfo != null) {
                        saveCloudBackupInfoToSharedPreferences(mUpdatedBackupInfo);
                    }

                    outputMessage.what = 24;
                    outputMessage.arg1 = inputMessage.arg1;
                    mHandler.sendMessage(outputMessage);
                    break;
                }

                // Ends every flow. A failure is first reported to listeners as a CloudBackupInfo
                // built from obj and arg2. After that, a queued task either restarts the chain at
                // step 1, or the thread, handler, receiver and counters are torn down.
                case 24: {
                    LifetimeLog.i(TAG, "STOP_SCLOUD_BACKUP_MANAGER " + (inputMessage.arg1 != NO_ERROR ? "ERROR" : "NO_ERROR")
                            + " " + mCurrentTask + " " + inputMessage.arg2 + " " + inputMessage.obj + " mFutureTask : " + mFutureTask);

                    if (inputMessage.arg1 == ERROR) {
                        // A failed backup also broadcasts a backup-complete intent with isSuccess
                        // false.
                        if (mCurrentTask == STATE.BACKUP) {
                            sendBackupDataToSubscribers(null, new CloudBackupInfo((String) inputMessage.obj, inputMessage.arg2));
                            sendBackupCompleteIntent(false, null);
                        } else if((bnrPhase >= 2) && ((mFutureTask == STATE.RESTORE) || (mCurrentTask == STATE.RESTORE) || (inputMessage.arg2 == 25))) {
                            LifetimeLog.i(TAG, "restore task");
                            SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete(inputMessage.arg1);
                            sendBackupDataToSubscribers(null, new CloudBackupInfo((String) inputMessage.obj, inputMessage.arg2));
                        }  else {
                            sendBackupDataToSubscribers(null, new CloudBackupInfo((String) inputMessage.obj, inputMessage.arg2));
                        }
                    }

                    // A queued backup always starts here. A queued restore starts only when an
                    // entry with an id is known. For example, doRestore with no key during
                    // GET_DATA queues RESTORE; step 14 then picks the file, and here its id
                    // becomes mFileIdToRestore before step 1 runs again on the same thread.
                    if (mFutureTask == STATE.BACKUP ||
                            (mFutureTask == STATE.RESTORE && mUpdatedBackupInfo != null && mUpdatedBackupInfo.getId() != null)) {
                        LifetimeLog.i(TAG, "While  " + mCurrentTask + " was running " + mFutureTask + " was selected. Start the delayed " + mFutureTask + " now.");
                        mCurrentTask = mFutureTask;
                        mFutureTask = 0;
                        if (mCurrentTask == STATE.RESTORE && mUpdatedBackupInfo != null) {
                            mFileIdToRestore = mUpdatedBackupInfo.getId();
                        }
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 1;
                        mHandler.sendMessage(outputMessage);
                        break;
                    }

                    // Reached only when nothing is queued, so the list retry budget is reset for
                    // the next flow.
                    mGetListRetryCounter = 0;
                    // The notification is cancelled when the phase is below 2 or when the error
                    // code is 3. In other phase-2 cases it is left showing.
                    if ((bnrPhase < 2) || inputMessage.arg2 == 3) {
                        // close notification popup
                        if (notificationManager != null) {
                            notificationManager.cancel(9110);
                        }
                        notificationManager = null;
                    }

                    // Clearing mHandler marks the manager as stopped. Late broadcasts are then
                    // ignored, and the next entry point has intitWorkerThread build a new thread
                    // and handler.
                    mHandler = null;

                    mCurrentTask = STATE.IDLE;
                    mFutureTask = STATE.IDLE;

                    if (mBroadcastReceiver != null) {
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                        mBroadcastReceiver = null;
                    }

                    // Quitting the looper drops any messages still queued, such as a delayed
                    // retry.
                    mWorkerThread.quit();
                    mWorkerThread = null;
                    mSAAccessCodeRequestCounter = 0;
                    break;
                }

                // Sends one restore-info request for each non-empty device id from the list
                // response, and collects the replies in a new mBackupInfo.
                case 13: {
                    LifetimeLog.i(TAG, "RESTORE_SCLOUD_API_CALL");
                    String[] array = inputMessage.getData().getStringArray("devices");

                    // The flow ends when the devices array is missing from the list result.
                    if (array == null) {
                        outputMessage.what = 24;
                        outputMessage.arg1 = ERROR;
                        mHandler.sendMessage(outputMessage);
                        break;
                    }

                    mPendingRestoreResponses = 0;

                    // With no saved devices, an empty mBackupInfo is set and a single step 14 with
                    // an empty bundle is posted. That message adds nothing and moves on, because
                    // the pending count is already zero.
                    if (array.length == 0) {
                        mBackupInfo = new ArrayList<CloudBackupInfo>();
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 14;
                        mHandler.sendMessage(outputMessage);
                        break;
                    }

                    mBackupInfo = new ArrayList<CloudBackupInfo>();

                    int length = array.length;
                    // One callback instance serves all requests, and each reply becomes its own
                    // step-14 message.
                    SCloudAPICallback c = new SCloudAPICallback(14);
                    for (int i = 0; i < length; i++) {
                        String deviceId = array[i];
                        Log.i(TAG, "restore_device_id = " + deviceId);
                        if (deviceId == null || deviceId.isEmpty()) {
                            continue;
                        }

                        HTTPRequest restoreReq = new HTTPRequest("/backup/v1/restore/gear", "GET");
                        restoreReq.addURLParams(mAuthData.params());
                        restoreReq.addURLParam("restore_device_id", deviceId);
                        restoreReq.addURLParam("include_items", "true");
                        restoreReq.setJsonCallback(c);
                        // Step 14 runs on this same thread, so no reply is handled before this
                        // loop has counted every request.
                        mPendingRestoreResponses++;
                        restoreReq.execute();
                    }

                    // No entry carried a device id: step 14 runs once with an empty list.
                    if (mPendingRestoreResponses == 0) {
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 14;
                        mHandler.sendMessage(outputMessage);
                    }

                    break;
                }

                // Merges one device's items into mBackupInfo. Once every request from step 13 has
                // answered, the flow moves to the next step chosen by the current task.
                case 14: {
                    LifetimeLog.i(TAG, "RESTORE_SCLOUD_API_RESPONSE");

                    if (inputMessage.arg1 == NO_ERROR) {
                        // The empty bundle that step 13 posts has no array, so nothing is added
                        // for it.
                        CloudBackupInfo[] array = (CloudBackupInfo[]) inputMessage.getData().getParcelableArray("backup_data_list");
                        if (array != null) {
                            mBackupInfo.addAll(Arrays.asList(array));
                        }

                        Log.i(TAG, "RESTORE_SCLOUD_API_RESPONSE : findDeviceList");
                        // Step 13 sends one request per device id, and all of them answer with
                        // action code 14. Each response adds its items to mBackupInfo. The step
                        // moves on only when every request sent by step 13 has answered.
                        if (mPendingRestoreResponses > 0) {
                            // The guard keeps the count at zero for the step-14 message that step
                            // 13 posts itself while no request is pending.
                            mPendingRestoreResponses--;
                        }
                        if (mPendingRestoreResponses == 0) {
                            // For the data-list flow, a file is chosen from all entries using the
                            // connected watch's type and the host manager version. Listeners get
                            // both the full list and that file, and the flow ends. If a restore is
                            // queued, the file is kept for step 24 to start it.
                            if (mCurrentTask == STATE.GET_DATA) {
                                CloudBackupInfo info = CloudBackupInfo.getFileForRestore(mBackupInfo, getGearType(), getGearManagerVersion());
                                Log.i(TAG, mBackupInfo.toString());
                                if (info != null) {
                                    Log.i(TAG, info.toString());
                                }else {
                                    Log.i(TAG, "NULL");
                                }
                                sendBackupDataToSubscribers(mBackupInfo, info);
                                findDeviceList();
                                if (mFutureTask == STATE.RESTORE) {
                                    Log.i(TAG, "Starting restore after getting data !!");
                                    mUpdatedBackupInfo = info;
                                }
                                outputMessage.what = 24;
                                outputMessage.arg1 = NO_ERROR;
                            } else if (mCurrentTask ==  STATE.BACKUP) {
                                outputMessage.what = 19;
                                outputMessage.arg1 = NO_ERROR;
                            }
                            // A network check closes both branches, so a lost connection ends the
                            // flow with arg2 2 before any follow-up starts.
                            if (!isNetworkConnected(mContext)) {
                                outputMessage.what = 24;
                                outputMessage.arg1 = ERROR;
                                outputMessage.arg2 = 2;
                            }
                            mHandler.sendMessage(outputMessage);
                        }
                    } else {
                        // remove remaining messages
                        mHandler.removeMessages(14);
                        // A failed info request restarts from the list request, at most twice,
                        // through the list retry counter. Queued replies from other devices were
                        // removed just above, and step 13 resets the pending count when it runs
                        // again.
                        doRetryIfAvailable(13, inputMessage.arg2, (String) inputMessage.obj);
                    }

                    break;
                }

                // Downloads the chosen file by id. Without an id the flow ends as an ERROR with no
                // code.
                case 15: {
                    LifetimeLog.i(TAG, "DOWNLOAD_SCLOUD_API_CALL " + mFileIdToRestore);

                    if (mFileIdToRestore == null || mFileIdToRestore.isEmpty()) {
                        outputMessage.what = 24;
                        outputMessage.arg1 = ERROR;
                        mHandler.sendMessage(outputMessage);
                        break;
                    }

                    // The file is written to path plus my_restore.data. Progress and completion go
                    // through FileProgressCallback 16; HTTP errors go through SCloudAPICallback
                    // 16.
                    HTTPRequest downloadReq = new HTTPRequest("/backup/v1/download", "GET");
                    downloadReq.addURLParams(mAuthData.params());
                    downloadReq.addURLParam("file_id", mFileIdToRestore);
                    downloadReq.setJsonCallback(new SCloudAPICallback(16));
                    downloadReq.setFileDownloadParams(path + "my_restore.data", new FileProgressCallback(16));
                    downloadReq.execute();
                    break;
                }

                case 16: {
                    LifetimeLog.i(TAG, "DOWNLAOD_SCLOUD_API_RESPONSE");

                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.what = 17;
                        outputMessage.arg1 = NO_ERROR;
                        // The local restore that follows needs the watch connected over Bluetooth.
                        // Otherwise the flow stops with arg2 1.
                        if (!isGearConnected()) {
                            outputMessage.what = 24;
                            outputMessage.arg1 = ERROR;
                            outputMessage.arg2 = 1;
                        }
                        mHandler.sendMessage(outputMessage);
                    } else {
                        // Server code 19008 forces a new login at step 1, which then routes back
                        // to the download, at most three times. Other errors re-post step 15
                        // through doRetryIfAvailable.
                        if ((inputMessage.obj != null) && ((inputMessage.arg2) == 19008) && (mSAAccessCodeRequestCounter < 3)) {
                            LifetimeLog.i(TAG, "Bad access code. Retry login");
                            mAuthData = null;
                            TaskSAAuth.clearAuthParamsFromSharedPreferences(mContext);
                            outputMessage.what = 1;
                            outputMessage.arg1 = NO_ERROR;
                            mHandler.sendMessage(outputMessage);
                            mSAAccessCodeRequestCounter++;
                            break;
                        }

                        doRetryIfAvailable(15, inputMessage.arg2, (String) inputMessage.obj);
                    }

                    break;
                }

                // The receiver is registered before the move starts. restoreBackupFile receives
                // deviceType so it can handle the backup's watch type, and step 18 gets the
                // result.
                case 17: {
                    LifetimeLog.i(TAG, "MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER");

                    // register BroadcastReceiver
                    mBroadcastReceiver = new LocalBroadcastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.samsung.android.hostmanager.RESTORE_FILE_READY");
                    intentFilter.addAction("com.samsung.android.hostmanager.RESTORE_FILE_FAILURE");
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);

                    // start file creating routine
                    TaskFileHelper.getInstance().restoreBackupFile(mContext, deviceType);
                    break;
                }

                // A successful move leads to the local restore, step 21; a failure ends the flow.
                case 18: {
                    LifetimeLog.i(TAG, "MOVE_BACKUP_TO_LOCAL_BACKUP_FOLDER_RESPONSE");

                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;

                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 21;
                    } else {
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                    }

                    mHandler.sendMessage(outputMessage);
                    break;
                }

                // Asks the host manager to back up the connected watch, with an empty second
                // argument and mode 4. Its completion broadcast reaches step 20 along with the
                // apps count. A RemoteException ends the flow as an ERROR.
                case 19: {
                    LifetimeLog.i(TAG, "DO_LOCAL_BACKUP");

                    mBroadcastReceiver = new LocalBroadcastReceiver();
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, new IntentFilter("com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE"));
                    try {
                        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                        IUHostManager.getInstance().backupWearable(peerID, "", 4);
                    } catch (RemoteException re) {
                        Log.e(TAG, "RemoteException", re);
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                        mHandler.sendMessage(outputMessage);
                    }
                    break;
                }

                // A successful local backup leads to the backup-file build, step 5; a failure ends
                // the flow.
                case 20: {
                    LifetimeLog.i(TAG, "LOCAL_BACKUP_RESPONSE " + ((inputMessage.arg1 != NO_ERROR) ? "ERROR" : "NO_ERROR"));
                    // With phase 2 or later, SCloudBNRManagerThroughGear also gets this result
                    // through setGMRestoreComplete.
                    if (bnrPhase >= 2) {
                        SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete(inputMessage.arg1);
                    }
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;
                    if (inputMessage.arg1 == NO_ERROR) {
                        outputMessage.arg1 = NO_ERROR;
                        outputMessage.what = 5;
                    } else {
                        outputMessage.arg1 = ERROR;
                        outputMessage.what = 24;
                    }

                    mHandler.sendMessage(outputMessage);
                    break;
                }

                // Starts the system restore on the connected watch, reporting progress 0 with
                // action 2 first.
                case 21: {
                    LifetimeLog.i(TAG, "DO_LOCAL_RESTORE");
                    try {
                        sendProgressUpdateToSubscribers(0, 2);
                        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                        // Mode 5 is used for a normal restore and mode 6 when the restore follows
                        // a reset, as chosen by doRestore.
                        int operationMode = 5;

                        if (mIsRestoreAfterReset) {
                            operationMode = 6;
                        }

                        IUHostManager.getInstance().startSytemRestore(peerID, operationMode);

                        // register BroadcastReceiver
                        mBroadcastReceiver = new LocalBroadcastReceiver();
                        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, new IntentFilter("com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE"));
                    } catch (RemoteException re) {
                        Log.e(TAG, "startSytemRestore", re);
                    }
                    break;
                }

                // Ends the restore flow. The watch's result is forwarded, 100 percent progress
                // with action 2 is reported, and arg1 is passed on to step 24.
                case 22: {
                    LifetimeLog.i(TAG, "LOCAL_RESTORE_RESPONSE " + ((inputMessage.arg1 != NO_ERROR) ? "ERROR" : "NO_ERROR"));
                    if (bnrPhase >= 2) {
                        // A set failure type takes precedence. For example, installFailureType 7
                        // forwards 7, while -1 forwards arg1, which is 0 or 1.
                        SCloudBNRManagerThroughGear.getInstance().setGMRestoreComplete((inputMessage.arg2 != -1 ? inputMessage.arg2 : inputMessage.arg1));
                    }
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;

                    sendProgressUpdateToSubscribers(100, 2);
                    outputMessage.arg1 = inputMessage.arg1;
                    outputMessage.what = 24;
                    mHandler.sendMessage(outputMessage);
                    break;
                }
                // A timeout posted by addTimeout. It drops every queued message and callback, then
                // runs the step given in arg1 as an ERROR, so that step's failure path handles the
                // timeout.
                case 23: {
                    LifetimeLog.i(TAG, "ON_TIMEOUT");
                    mHandler.removeCallbacksAndMessages(null);
                    outputMessage.what = inputMessage.arg1;
                    outputMessage.arg1 = ERROR;
                    mHandler.sendMessage(outputMessage);
                    break;
                }
                default:
                    break;
            }

            return true;
        }
    }

    public static SCloudBNRManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the data-list flow, but only from IDLE. Listeners get the result through
     * onCloudBNRInfo in step 14.
     */
    public void getBackupData(Context context) {
        LifetimeLog.i(TAG, "getBackupData API");

        if (mCurrentTask != STATE.IDLE) {
            LifetimeLog.i(TAG, "Busy now. Ignore the request");
            return;
        }
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        setIsPhase2Supported();

        // intitWorkerThread must run before mHandler is used below, because it creates the handler
        // when no live thread exists.
        intitWorkerThread();
        mCurrentTask = STATE.GET_DATA;
        Message message = mHandler.obtainMessage(1, 0, 0);
        mHandler.sendMessage(message);
    }

    /**
     * A second backup is ignored, and so is one while a restore waits for its data list. During
     * a restore or the data-list flow the backup is queued and started by step 24 when that ends.
     */
    public void doBackup(Context context) {
        LifetimeLog.i(TAG, "doBackup API");

        // A second backup is ignored, and so is a backup while the data-list flow is preparing a
        // restore.
        if (mCurrentTask == STATE.BACKUP || (mCurrentTask == STATE.GET_DATA && mFutureTask == STATE.RESTORE)) {
            LifetimeLog.i(TAG, "Backup is already working or a restore is waiting. Ignore the request");
            return;
        }

        // A backup during a restore or a data-list flow is only queued. Step 24 starts it when
        // that flow ends.
        if (mCurrentTask == STATE.RESTORE || mCurrentTask == STATE.GET_DATA) {
            mFutureTask = STATE.BACKUP;
            LifetimeLog.i(TAG, "Restore is working now. Run backup when restore is done");
            return;
        }

        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        setIsPhase2Supported();

        intitWorkerThread();
        mCurrentTask = STATE.BACKUP;

        Message message = mHandler.obtainMessage(1, 0, 0);
        mHandler.sendMessage(message);
    }

    /**
     * A restore during a backup is queued, but the key is not kept. The queued restore then needs
     * mUpdatedBackupInfo from an earlier step to start. A restore without a key during the
     * data-list flow is queued too, and starts with the file that step 14 picks.
     */
    public void doRestore(Context context, String backupKey, boolean isRestoreAfterReset) {
        LifetimeLog.i(TAG, "doRestore API " + isRestoreAfterReset + " " + backupKey);

        if (mCurrentTask == STATE.RESTORE) {
            LifetimeLog.i(TAG, "Restore is already working. Ignore the request");
            return;
        }

        // A restore during a backup is queued without its key. It starts only if step 24 finds an
        // entry with an id in mUpdatedBackupInfo.
        if (mCurrentTask == STATE.BACKUP) {
            mFutureTask = STATE.RESTORE;
            LifetimeLog.i(TAG, "Backup is working now. Run restore when backup is done");
            return;
        }

        // The running data-list flow picks the file, as getDataForRestore's would.
        if (mCurrentTask == STATE.GET_DATA && backupKey == null) {
            // These fields are set here because this path returns before the normal restore setup
            // below. The running flow still uses the context it was started with.
            mIsRestoreAfterReset = isRestoreAfterReset;
            phase2GWDataRestore = false;
            deviceType = getGearType();
            mFutureTask = STATE.RESTORE;
            LifetimeLog.i(TAG, "Data list is loading now. Run restore when it is done");
            return;
        }

        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        setIsPhase2Supported();

        mIsRestoreAfterReset = isRestoreAfterReset;
        intitWorkerThread();
        phase2GWDataRestore = false;
        // The key holds three colon-separated fields: a phase tag, the file id and the device
        // type. For example, "phase2Backup:F1:T1" sets phase2GWDataRestore, restores file F1 and
        // passes type T1 to step 17.
        if(backupKey !=  null) {
            String splitKeys[] = backupKey.split(":");
            if(splitKeys[0].equalsIgnoreCase("phase2Backup")) {
                Log.i(TAG, "doRestore phase2GWDataRestore");
                phase2GWDataRestore = true;
            } else if(splitKeys[0].equalsIgnoreCase("phase1Backup")) {
                Log.i(TAG, "doRestore phase1ToPhase2Restore");
            }
            deviceType = splitKeys[2];
            String fileId = splitKeys[1];
            Log.i(TAG, "doRestore () deviceType : " + deviceType + " backupId : " + fileId);
            mCurrentTask = STATE.RESTORE;
            mFileIdToRestore = fileId;
            Message message = mHandler.obtainMessage(1, 0, 0);
            mHandler.sendMessage(message);
        } else {
            // Without a key, the backup for the connected watch's own type is looked up by the
            // data-list flow, and step 14 picks the file.
            deviceType = getGearType();
            getDataForRestore();
        }

        // The cross-device check is only logged here; it does not change the flow.
        Log.i(TAG, "doRestore ()  checkCrossDeviceRestorationFromPhase1To2AndHigher : " + checkCrossDeviceRestorationFromPhase1To2AndHigher());
    }

    /**
     * Runs the data-list flow with RESTORE queued. Step 14 picks the file, and step 24 turns it
     * into a restore that starts again at step 1.
     */
    private void getDataForRestore() {
        Log.i(TAG, "getDataForRestore () ");
        mCurrentTask = STATE.GET_DATA;
        mFutureTask = STATE.RESTORE;
        Message message = mHandler.obtainMessage(1, 0, 0);
        mHandler.sendMessage(message);
    }

    /**
     * For example, a version value "3" sets bnrPhase to 3, but a phase-2 flag of true then forces
     * it to 2. With no version value and the flag false, bnrPhase keeps the value from the
     * previous flow.
     */
    private void setIsPhase2Supported() {
        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String value = StatusUtils.getReleasFeatureWearable(peerID, "support.scloudbackup.version");
        if (value != null) {
            bnrPhase = Integer.parseInt(value);
        }

        mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(peerID, "support.scloudbackup.phase2");
        if (mSCloudBNRPHS2Supported) {
            bnrPhase = 2;
        }
    }

    /**
     * Returns true only when deviceType is known, differs from the connected watch's type
     * (ignoring case) and the key was not tagged phase2Backup. Example: deviceType "T1" with a
     * connected "T2" after a phase1Backup key gives true.
     */
    public boolean checkCrossDeviceRestorationFromPhase1To2AndHigher() {

        boolean result = ((deviceType == null) || deviceType.equalsIgnoreCase(getGearType()) || phase2GWDataRestore) ? false : true;
        return result;
    }

    /**
     * Resets all three retry counters for the new flow. It builds the thread and handler only when
     * no live thread exists, so a flow restarted by step 24 keeps its thread. getLooper waits
     * until the started thread has its looper.
     */
    private void intitWorkerThread() {
        mRetryCounter = 0;
        mGetListRetryCounter = 0;
        mSAAccessCodeRequestCounter = 0;
        if (mWorkerThread == null || !mWorkerThread.isAlive()) {
            Log.i(TAG, "intitWorkerThread");
            mWorkerThread = new HandlerThread("SCLOUDGEARM");
            mWorkerThread.start();
            Looper mLooper = mWorkerThread.getLooper();
            mHandler = new Handler(mLooper, new MessagesHandler());
        }
    }

    /**
     * Both counters grow on every call, whichever path is taken. For nextAction 13 the list
     * counter decides and the retry goes to step 3; otherwise mRetryCounter decides and nextAction
     * itself is re-posted. Counts 1 and 2 retry after 1000 ms; count 3 posts step 24 at once with
     * the code and message. Returns whether a retry was scheduled.
     */
    private boolean doRetryIfAvailable(int nextAction, int errorCode, String message) {
        long time = 0;
        boolean result = true;
        Message outputMessage = mHandler.obtainMessage();
        mRetryCounter++;
        mGetListRetryCounter++;
        // a failed restore info request starts over from the list request
        if (nextAction == 13) {
            if (mGetListRetryCounter < 3) {
                Log.i(TAG, "Do Retry");
                outputMessage.what = 3;
                outputMessage.arg1 = NO_ERROR_RETRY;

                time = 1000;
            } else {
                Log.i(TAG, "Failure. Stop all");
                outputMessage.what = 24;
                outputMessage.arg1 = ERROR;
                outputMessage.arg2 = errorCode;
                outputMessage.obj = message;
                result = false;
            }
        } else {

            if (mRetryCounter < 3) {
                Log.i(TAG, "Do Retry");
                outputMessage.what = nextAction;
                outputMessage.arg1 = NO_ERROR_RETRY;
                time = 1000;
            } else {
                Log.i(TAG, "Failure. Stop all");
                outputMessage.what = 24;
                outputMessage.arg1 = ERROR;
                outputMessage.arg2 = errorCode;
                outputMessage.obj = message;
                result = false;
            }

        }
        mHandler.sendMessageDelayed(outputMessage, time);
        return result;
    }

    /**
     * Lists the gear model of each entry in mBackupInfo, skipping null models. When mBackupInfo is
     * null the list stays empty.
     */
    private void findDeviceList() {
        Log.i(TAG, "findDeviceList");
        devicelist = new ArrayList<String>();
        if (mBackupInfo == null) {
            Log.i(TAG, "mBackupInfo is null !!");
            return;
        }
        Log.i(TAG, "findDeviceList data present");
        for (CloudBackupInfo backupinfo: mBackupInfo) {
            if (backupinfo.getGearModel() != null) {
                Log.i(TAG, "data : " + backupinfo.getGearModel());
                devicelist.add(backupinfo.getGearModel());
            }
        }
    }

    /**
     * Reads the connected watch's version from the host manager settings. It returns null when the
     * setting is missing, and string joining then writes "null" into the item name.
     */
    private static String getGearVersion() {
        String value = null;
        try {
            value = Settings.System.getString(HMApplication.getAppContext(), "wmanager_connected_gear_version");
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static String getGearManagerVersion() {
        return CommonUtils.getHMVersion();
    }

    /**
     * Looks up the device type of the connected watch. Used as the item id, the commit model and
     * the default restore type.
     */
    private static String getGearType() {
        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String value = StatusUtils.getDeviceType(peerID);
        return value;
    }

    /**
     * Returns the local Bluetooth adapter's name, or null on a device without an adapter. It is
     * sent as the commit alias.
     */
    private static String getDeviceAlias() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        String name = null;
        if (myDevice != null) {
            name = myDevice.getName();
        }
        return name;
    }

    /**
     * Returns null when the key is missing, instead of throwing, so optional fields like alias and
     * device_id do not fail a whole response.
     */
    private static String getStringOrNull(JSONObject object, String key) {
        String res = null;
        try {
            res = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds a body of the form {"list":[{"file_list":[{file_id, path, hash, type "data", name,
     * size}], "id": watch type, "ts": now}]} from the upload bundle. If the bundle is null, the
     * fields stay null and the size stays 0.
     */
    private String makeSetItemsBody(Bundle data) {

        Log.i(DEBUG_TAG, "makeSetItemsBody()");
        String hash = null;
        String fileId = null;
        long size = 0;
        String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString() + CommonUtils.getAddressPath(mContext, false);

        if (data != null) {
            fileId = data.getString(UPLOAD_FILEID);
            hash = data.getString(UPLOAD_FILEHASH);
            size = data.getLong(UPLOAD_FILESIZE);

            Log.i(DEBUG_TAG, "fileId = " + fileId);
            Log.i(DEBUG_TAG, "fileHash = " + hash);
            Log.i(DEBUG_TAG, "fileSize = " + size);
        }

        JSONObject mainObject = new JSONObject();
        JSONArray itemFileList = new JSONArray();
        JSONObject itemObject = new JSONObject();
        JSONArray itemList = new JSONArray();
        try {

            JSONObject fileObject = new JSONObject();
            fileObject.put("file_id", fileId);
            fileObject.put("path", path + "/my_backup.data");

            fileObject.put("hash", hash);
            fileObject.put("type", "data");
            // The name packs the host manager version, the watch version and the apps count,
            // separated by %. For example, "1.0%2.0%5".
            String name = getGearManagerVersion() + "%" + getGearVersion() + "%" + mReinstallAppsCount;
            fileObject.put("name", name);
            fileObject.put("size", size);
            itemFileList.put(fileObject);

            itemObject.put("file_list", itemFileList);
            itemObject.put("id", getGearType());
            itemObject.put("ts", System.currentTimeMillis());
            itemList.put(itemObject);

            mainObject.put("list", itemList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(DEBUG_TAG, "json : " + mainObject.toString());
        return mainObject.toString();
    }

    /**
     * The commit lists the new item first, followed by every other entry whose gear model differs
     * and, when a phone id is known, whose device id equals it. Example: entries A and B from this
     * phone and C from another phone, with new item A, give items A(new) and B.
     */
    private String makeCommitBody(Bundle data) {
        Log.i(DEBUG_TAG, "makeCommitBody()");

        String seletedDeviceId = null;
        long ts = 0;
        if (data != null) {
            seletedDeviceId = data.getString("id");
            ts = data.getLong("ts");
        }

        JSONArray itemsArray = new JSONArray();
        JSONObject mainObject = new JSONObject();

        try {
            JSONObject item = new JSONObject();
            String gearModel = seletedDeviceId;
            item.put("id", gearModel);
            item.put("ts", ts);
            itemsArray.put(item);

            String curdeviceId;
            if (mBackupInfo != null) {
                for (CloudBackupInfo temp: mBackupInfo) {
                    curdeviceId = temp.getGearModel();

                    if (curdeviceId != null && curdeviceId.equals(gearModel)) {
                        continue;
                    }

                    if (mAuthData.phoneId() != null) {
                        if (!mAuthData.phoneId().equals(temp.getDeviceId())) {
                            // if phone id doesn't match, skip
                            continue;
                        }
                    }
                    JSONObject objectItem = new JSONObject();
                    objectItem.put("id", temp.getGearModel());
                    objectItem.put("ts", temp.getTime());
                    itemsArray.put(objectItem);
                }
            }

            // The top-level fields describe this phone: its id from the auth data, the backup
            // time, the watch type and the Bluetooth alias.
            mainObject.put("device_id", mAuthData.phoneId());
            mainObject.put("backup_time", System.currentTimeMillis());
            mainObject.put("model", getGearType());
            mainObject.put("alias", getDeviceAlias());
            mainObject.put("item_list", itemsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(DEBUG_TAG, "device_id " + mAuthData.phoneId());
        Log.i(DEBUG_TAG, "outerObject : " + mainObject.toString());
        return mainObject.toString();
    }

    /**
     * Builds the entry that step 12 reports and saves, from the upload bundle plus local values.
     * It returns null when the file id or hash is missing or the size is 0, which makes the backup
     * count as failed.
     */
    private CloudBackupInfo getUpdatedBackupInfo(Bundle data) {
        String fileId = null;
        String hash = null;
        long size = 0l;
        String path = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().toString() + "/" + CommonUtils.getAddressPath(mContext, true) + "my_backup.data";

        if (data != null) {
            fileId = data.getString(UPLOAD_FILEID);
            hash = data.getString(UPLOAD_FILEHASH);
            size = data.getLong(UPLOAD_FILESIZE);
        }

        if (fileId == null || hash == null || size == 0) {
            return null;
        }

        String name = getGearManagerVersion() + "%" + getGearVersion() + "%" + mReinstallAppsCount;
        CloudBackupInfo newFileInfo = new CloudBackupInfo(fileId, hash, path, size, System.currentTimeMillis(), getGearType(), name);
        newFileInfo.setDeviceParams(getGearType(), getDeviceAlias(), mAuthData.phoneId());

        return newFileInfo;
    }

    /**
     * Posts step 23 after delay ms, with nextAction in arg1. When it fires, step 23 clears the
     * queue and runs nextAction as an ERROR.
     */
    private void addTimeout(long delay, int nextAction) {
        Message message = mHandler.obtainMessage(23, nextAction, 0);
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Exposes the raw STATE value. setCurrentState writes it without starting or stopping any
     * flow.
     */
    public int getCurrentState() {
        return mCurrentTask;
    }

    public void setCurrentState(int state) {
        mCurrentTask = state;
    }

    /**
     * Returns true when Wi-Fi or mobile data is connected or connecting; either is enough.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifiConnected = false;
        boolean isMobileConnected = false;

        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
            isWifiConnected = true;
        }

        NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
            isMobileConnected = true;
        }

        Log.i(TAG, "isNetworkConnected " + (isWifiConnected || isMobileConnected));

        return (isWifiConnected || isMobileConnected);
    }

    /**
     * Checks the Bluetooth connection of the connected watch. Step 16 requires it before the local
     * restore.
     */
    public static boolean isGearConnected() {
        boolean res = false;
        String peerID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        res = SAPHolder.isBTConnection(peerID);
        Log.i(TAG, "isGearConnected res = " + res + " deviceId = " + peerID);
        return res;
    }

    /**
     * Broadcasts the backup result. A null fileInfo always turns it into a failure. Only a success
     * carries the time, file id and apps count.
     */
    private void sendBackupCompleteIntent(boolean isSuccess, CloudBackupInfo fileInfo) {
        LifetimeLog.i(TAG, "sendBackupCompleteIntent " + isSuccess + " " + mReinstallAppsCount);
        LifetimeLog.i(TAG, "updatedBackupInfo " + fileInfo);

        Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_GM_BACKUP_COMPLETE");
        if (fileInfo == null) {
            isSuccess = false;
        }

        String time = String.valueOf(System.currentTimeMillis());
        intent.putExtra("isSuccess", isSuccess);
        if (isSuccess) {
            intent.putExtra("LAST_BACKUP_TIME", time);
            intent.putExtra("file_id", fileInfo.getId());
            intent.putExtra("appsCount", mReinstallAppsCount);
        }

        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Stores the entry in the backupSCloudSettings preferences of the encryption context. Numbers
     * are kept as strings under the *_str keys, and apply writes them asynchronously.
     */
    private void saveCloudBackupInfoToSharedPreferences(CloudBackupInfo backupInfo) {
        Log.i(TAG, "saveCloudBackupInfoToSharedPreferences " + backupInfo);

        SharedPreferences prefs = null;

            prefs = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("backupSCloudSettings", 0);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("id", backupInfo.getId());
            editor.putString("hash", backupInfo.getHash());
            editor.putString("path", backupInfo.getPath());
            editor.putString("size_str", Long.valueOf(backupInfo.getSize()).toString());

            editor.putString("gearModel", backupInfo.getGearModel());
            editor.putString("HMVer", backupInfo.getHmVersion());
            editor.putString("time_str", Long.valueOf(backupInfo.getTime()).toString());

            editor.putString("phoneModel", backupInfo.getDeviceModel());
            editor.putString("phoneName", backupInfo.getDeviceName());
            editor.putString("deviceId", backupInfo.getDeviceId());

            editor.putString("reinstallApps_str", Integer.valueOf(backupInfo.getReinstallAppsCount()).toString());

            editor.apply();
    }

    /**
     * Sends the backup list and the chosen file, or an error entry, to every registered listener.
     * A null list becomes an empty one, and a RemoteException from one listener is logged without
     * stopping the others.
     */
    private void sendBackupDataToSubscribers(List<CloudBackupInfo> dataList, CloudBackupInfo fileToRestore) {
        LifetimeLog.i(TAG, "sendBackupDataToSubscribers()");
        LifetimeLog.i(TAG, (fileToRestore == null) ? "NULL" : fileToRestore.toString());
        ConcurrentHashMap<String, IHostManagerListener> listeners = IUHostManager.getInstance().getListenerByBTAddress(null);
        if (listeners != null) {
            if (dataList == null) {
                dataList = new ArrayList<CloudBackupInfo>();
            }
            for (Map.Entry<String, IHostManagerListener> e : listeners.entrySet()) {
                try {
                    Log.i(TAG, "IU: getCloudBNRInfo Listener: " + e);
                    IHostManagerListener listener = e.getValue();
                    listener.onCloudBNRInfo(dataList, fileToRestore);
                } catch (RemoteException re) {
                    Log.i(TAG, "Remote Exception at onCloudBNRInfo()");
                    re.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a progress percentage to every listener. Action 1 covers the flow start and the
     * download, and action 2 covers the local watch restore.
     */
    private void sendProgressUpdateToSubscribers(int progress, int action) {
        ConcurrentHashMap<String, IHostManagerListener> listeners = IUHostManager.getInstance().getListenerByBTAddress(null);
        if (listeners != null) {
            for (Map.Entry<String, IHostManagerListener> e : listeners.entrySet()) {
                try {
                    Log.i(TAG, "IU: onRestoreProgressUpdate Listener: " + e);
                    IHostManagerListener listener = e.getValue();
                    listener.onRestoreProgressUpdate("", progress, action, 0, 0);
                } catch (RemoteException re) {
                    Log.i(TAG, "Remote Exception at onCloudBNRInfo()");
                    re.printStackTrace();
                }
            }
        }
    }
}
