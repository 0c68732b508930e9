/*
 * Handles two broadcast requests from an issue-tracking app: one asks the connected wearable for a
 * log dump, the other installs a Tizen app package on it. A log request sends MSG_SEND_LOG over
 * the JSON channel, and the wearable's MGR_SEND_LOG_RES reply records the device id. When a file
 * transfer is then offered to the FileTransfer listener, the file is received only if a log
 * request is pending and the name has the form log_dump?.zip; it is saved as gear_dump.zip in the
 * directory chosen by getSavedGearLogDir. Completion or failure is broadcast back as a
 * wearablelogresult intent, and both outcomes clear the pending flag and transaction id. The
 * static receivers and the singleton's listener share the static mDeviceId and
 * isIssueTrackerIntentReceived, and the receivers work only after registerReceiver or
 * registerTpkInstallReceiver has been called.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.LongLifeLogger;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SendLogConnectionSetting extends JSONReceiver2{
    private static final String TAG = SendLogConnectionSetting.class.getSimpleName();

    /**
     * Senders of either broadcast must hold this permission, because both register methods pass it
     * to registerReceiver.
     */
    private static final String PERMISSION_STRING = "samsung.permission.wearablelogrequest";
    /**
     * Fallback save directory, used on Samsung devices when logs are copied to external storage or
     * the common folder cannot be created.
     */
    private static final String TEMP_DIR_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "log" + File.separator + "GearLog" + File.separator;

    /**
     * Shared log folder. Its permissions are set when makeIfNotExist creates it, and
     * onTransferComplete sets permissions on files received under it.
     */
    public static final String COMMON_GEAR_LOG_FOLDER_DIR
            = File.separator + "data" + File.separator + "log"
            + File.separator + "GearLog" + File.separator;
    /**
     * Log folder used on non-Samsung devices.
     */
    public static final String NON_SAMSUNG_LOG_DIR = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
            + "/log/GearLog/";

    private static final String GEAR_LOG_FILE = "gear_dump.zip";

    /**
     * Held as the base type, so getInstance casts it back to this class.
     */
    private static volatile JSONReceiver2 instance = null;

    private static final String RES_FILE_NAME = "log_dump";
    private static final String RES_FILE_EXT = ".zip";

    public static final String WEARABLE_LOG_REQUEST = "com.samsung.android.issuetracker.wearablelogrequest";
    public static final String TPK_INSTALL_ACTION_STRING = "com.samsung.android.issuetracker.tpkinstall";

    /**
     * Device id used to address MSG_SEND_LOG and to look up the socket in initStart. It is set by
     * either register method and by MGR_SEND_LOG_RES, or looked up by type "Gear" when still null.
     */
    private static String mDeviceId = null;

    /**
     * True from the moment a log request is accepted until a transfer of the matching transaction
     * completes or fails; onFileRequested ignores offers while it is false.
     */
    private static boolean isIssueTrackerIntentReceived = false;

    private SendLogConnectionSetting() {
    }

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static SendLogConnectionSetting getInstance() {
        if (instance == null) {
            instance = new SendLogConnectionSetting();
        }
        return (SendLogConnectionSetting) instance;
    }

    /**
     * Exposes the listener through which incoming files are accepted; initStart is the only path
     * that calls receiveFile.
     */
    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return fileTransferListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onWearableConnected(String deviceID) {
    }

    @Override
    public void onWearableDisconnected(String deviceID, int deviceType) {
    }

    /**
     * Routes the single message this receiver handles, MGR_SEND_LOG_RES, to be processed on the
     * calling thread.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        JSONController.WorkType type = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_SEND_LOG_RES.getMsgId(), type);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(final String deviceId, final String msgId, final String msgTag, final JSONObject json) {

        Log.d(TAG, "onDataAvailable() starts ... msgId : " + msgId);
        // Only the sender's id is kept; the "filename" value is just logged, because the real file
        // name arrives later in onFileRequested.
        if (msgId.equals(JSONUtil.HMMessage.MGR_SEND_LOG_RES.getMsgId())) {
            String result = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SEND_LOG_RES, json, "filename");

            Log.d(TAG, "MGR_SEND_LOG_RES onDataAvailable() result= " + result);
            mDeviceId = deviceId;
        }

        Log.d(TAG, "onDataAvailable() end ... msgId : " + msgId);
    }

    /**
     * Requires the prefix, the extension, and at least two characters between them. For example,
     * "log_dump_1.zip" is 14 − 8 − 4 = 2 > 1 and passes; "log_dump1.zip" gives 1 and fails;
     * "log_dump.zip" gives 0 and fails.
     */
    private boolean isValidName(String fileaName) {
        boolean isValid = fileaName != null && !fileaName.isEmpty() &&
                fileaName.startsWith(RES_FILE_NAME) && fileaName.endsWith(RES_FILE_EXT) &&
                (fileaName.length() - RES_FILE_NAME.length() - RES_FILE_EXT.length() > 1);
        Log.d(TAG, "isValid " + isValid);
        return isValid;
    }

    /**
     * Any exception from CommonUtils is logged and reported as not connected instead of being
     * thrown to the receivers.
     */
    public static boolean isGearConnected() {
        boolean isGearConnected;
        try {
            isGearConnected = CommonUtils.isGearConnected();
        } catch (Exception e) {
            Log.e(TAG, "Exception while isGearConnected");
            e.printStackTrace();
            isGearConnected = false;
        }
        return isGearConnected;
    }

    /**
     * Transaction id of the accepted log transfer, or −1 when there is none. Callbacks carrying
     * any other id return early, so other transfers cannot send results or reset the state.
     */
    private int mTransactionId = -1;

    private HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {
        @Override
        public void onFileRequested(int transactionId, String filePath) {
           // Offers that arrive while no request is pending are only logged, so the file is never
           // received.
           if(isIssueTrackerIntentReceived){
               Log.d(TAG, " Request received from IssueTracker to process GearLOG ");
               initStart(transactionId, filePath);
           }else{
               Log.d(TAG, " Request NOT received from IssueTracker to process GearLOG ");
           }

        }

        @Override
        public void onTransferComplete(final String deviceId, int transactionId, String filePath, int result) {
            if (mTransactionId != transactionId) {
                return;
            }
            // If the flag was already cleared, nothing is broadcast and mTransactionId keeps its
            // value.
            if( isIssueTrackerIntentReceived){
                Log.d(TAG,"onTransferComplete " + mTransactionId + " " + transactionId + " " + filePath + " " + result);
                Intent intent = new Intent("com.samsung.android.samsunggear.wearablelogresult");
                intent.putExtra("result", "success");
                intent.putExtra("filepath",filePath);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
                mTransactionId = -1;
                Log.d(TAG, " Making isIssueTrackerIntentReceived = false ");
                isIssueTrackerIntentReceived = false;
                // Files saved under the common folder get the same permission treatment that the
                // folder receives when it is created.
                if(filePath.contains(SendLogConnectionSetting.COMMON_GEAR_LOG_FOLDER_DIR)){
                    LongLifeLogger.setFilePermissions(new File(filePath));
                }
            }
        }

        @Override
        public void onFileTransferFailed(final int transactionId, String deviceId, String errorMessage) {
            // Unlike completion, failure is reported whatever the pending flag says, with the
            // socket's error message as the reason.
            if (mTransactionId != transactionId) {
                return;
            }
            Log.d(TAG, "File Transfer Failed - Reason: " + errorMessage + " " + transactionId);
            Intent intent = new Intent("com.samsung.android.samsunggear.wearablelogresult");
            intent.putExtra("result", "fail");
            intent.putExtra("reason", errorMessage);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            mTransactionId = -1;
            isIssueTrackerIntentReceived = false;
        }
        @Override
        public void onProgressChanged(int transactionId, int progress) {
            if (mTransactionId != transactionId) {
                return;
            }
            Log.d(TAG, "onProgressChanged ::"+"progress received : "+
                    progress + " for transaction : " + transactionId + "mTransactionId : " + mTransactionId);
        }

        private void initStart(int transactionId, final String filePath) {
            Log.d(TAG, "onFileRequested filePath  " + filePath);
            // Takes the text after the last '/'; a path with no '/' is used whole, because
            // lastIndexOf returns −1.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            if (isValidName(fileName)) {
                // Whatever name the wearable sent, the file is stored as gear_dump.zip in the
                // directory getSavedGearLogDir picks, with TEMP_DIR_FOLDER as the fallback.
                String saveLocation = SendLogConnectionSetting.getSavedGearLogDir(SendLogConnectionSetting.TEMP_DIR_FOLDER);
                String saveFile = saveLocation + SendLogConnectionSetting.GEAR_LOG_FILE;
                Log.d(TAG, "onFileRequested Save as " + saveFile);
                // When no socket exists for mDeviceId, nothing is received, mTransactionId is left
                // unchanged, and the pending flag stays true.
                HMSAPSASocket sapSocket = SAPHolder.getSocketByDeviceId(mDeviceId);
                if (sapSocket != null) {
                    // Set before receiveFile so that callbacks raised for this transaction pass
                    // the id check.
                    mTransactionId = transactionId;

                    try {
                        Log.d(TAG, "receive Request");
                        sapSocket.receiveFile(null, saveFile, transactionId);
                    } catch (IllegalArgumentException e) {
                        // The exception is swallowed; mTransactionId has already been set and the
                        // pending flag stays true, so no result is broadcast here.
                        Log.d(TAG, "IllegalArgumentException - happens when Gear is disconnected");
                    }
                }
            } else {
                Log.d(TAG, "is not logfile");
            }
        }
    };

    /**
     * Static, so the singleton's register and onDestroy methods add and remove this one shared
     * object.
     */
    public static final BroadcastReceiver mSendLogsReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, " mSendLogsReceiver onReceive method called ");
            if (action.equalsIgnoreCase(WEARABLE_LOG_REQUEST)) {
                boolean isGearConnected = isGearConnected();
                if (isGearConnected) {
                      // Set before the request goes out so the file offer that follows it is
                      // accepted by onFileRequested.
                      isIssueTrackerIntentReceived = true;
                      Log.d(TAG, " onReceive " + WEARABLE_LOG_REQUEST);

                      // Falls back to the connected device of type "Gear" when no id has been
                      // recorded yet.
                      if(mDeviceId == null)
                          mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                      JSONObject sendJson = JSONUtil.toJSON(JSONUtil.HMMessage.MSG_SEND_LOG,mDeviceId);

                      // The reply arrives as MGR_SEND_LOG_RES in onDataAvailable, followed by the
                      // file offer to the listener.
                      JSONSender.getInstance().sendNotSecureMessage(sendJson.toString());
                } else {
                    Log.d(TAG, " GEAR not Connected - IssueTracker request cannot be processed. ");
                    // Without a connected wearable, the requester gets an immediate failure on the
                    // same result action used for transfers.
                    Intent broadcastIntent = new Intent("com.samsung.android.samsunggear.wearablelogresult");
                    broadcastIntent.putExtra("result", "fail");
                    broadcastIntent.putExtra("reason", "GEAR not Connected");
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcastIntent);
                }

            }
        }
    };

    public static final BroadcastReceiver mTpkInstallReceiver= new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, " onReceive " + TPK_INSTALL_ACTION_STRING);
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            // The URI is read before the action check and is used only when no "path" extra is
            // present.
            Uri tpkUri =(Uri)intent.getParcelableExtra("tpkUri");

            Log.d(TAG, "action : "+action);

            if (action.equalsIgnoreCase(TPK_INSTALL_ACTION_STRING)) {

                boolean isGearConnected = isGearConnected();
                if (isGearConnected) {
                    Log.d(TAG,TPK_INSTALL_ACTION_STRING);
                    if(mDeviceId == null)
                    mDeviceId = WearableDeviceFactory
                            .getInstance().getConnectedDeviceIdByType("Gear");

                    // Missing extras leave both values null.
                    String tpkPath = b != null ? b.getString("path") : null;
                    String singleId = b != null ? b.getString("id") : null;
                    Log.d(TAG, "tpkPath : " + tpkPath);

                    // Stores the id in a private preferences file of the encryption context. With
                    // a null id, putString removes any earlier SINGLE_ID entry.
                    Context ctx = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                    SharedPreferences sharedPref = ctx.getSharedPreferences("TPK_INSTALL_ACTION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("SINGLE_ID", singleId);
                    editor.apply();

                    try {
                        // The path takes precedence; the URI is used only when the path is null or
                        // empty. When both are missing, nothing is installed and no result is
                        // broadcast.
                        if (!TextUtils.isEmpty(tpkPath)) {
                            Log.i(TAG, "tpk path is not empty");
                            IUHostManager.getInstance().installTizenApp(tpkPath, 4);
                        } else if(TextUtils.isEmpty(tpkPath) && tpkUri != null){
                            Log.i(TAG, "tpk path is empty but uri != null " + tpkUri.toString());
                            IUHostManager.getInstance().installTizenAppFromIssueTracker(tpkUri, 8);
                        } else {
                            Log.i(TAG, "both is null");
                        }
                    } catch (RemoteException e) {
                        Log.d(TAG, "exception : " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, " GEAR not Connected - IssueTracker request cannot be processed. ");
                    // Install failures use their own result action, separate from the log results.
                    Intent broadcastIntent = new Intent("com.samsung.android.samsunggear.result.tpkinstall");
                    broadcastIntent.putExtra("result", "fail");
                    broadcastIntent.putExtra("reason", "GEAR not Connected");
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), broadcastIntent);
                }

            }
        }
    };

    /**
     * Records the device id and registers the log receiver so that only holders of
     * PERMISSION_STRING can trigger it.
     */
    public void registerReceiver(String deviceID){
        Log.d(TAG, " registerReceiver " + WEARABLE_LOG_REQUEST + "  deviceID = "+deviceID);
         mDeviceId = deviceID;
         IntentFilter filter = new IntentFilter(WEARABLE_LOG_REQUEST);
         HMApplication.getAppContext().registerReceiver(mSendLogsReceiver, filter, PERMISSION_STRING, null);
     }

     /**
      * Same as registerReceiver, but for the package-install receiver; both overwrite the shared
      * mDeviceId.
      */
     public void registerTpkInstallReceiver(String deviceID){
         Log.d(TAG, " registerTpkInstallReceiver " + TPK_INSTALL_ACTION_STRING + " deviceId = "+deviceID);
         mDeviceId = deviceID;
          IntentFilter filter = new IntentFilter(TPK_INSTALL_ACTION_STRING);
          HMApplication.getAppContext().registerReceiver(mTpkInstallReceiver, filter, PERMISSION_STRING, null);
      }

     @Override
     public void onDestroy() {
         Log.d(TAG," TTEST onDestroy ");
         // each receiver is registered only once the plug-in asked for it
         for (BroadcastReceiver receiver : new BroadcastReceiver[] {mSendLogsReceiver, mTpkInstallReceiver}) {
             try {
                 HMApplication.getAppContext().unregisterReceiver(receiver);
             } catch (IllegalArgumentException e) {
                 Log.d(TAG, "onDestroy() receiver was not registered");
             }
         }
 }

    /**
     * The argument is the fallback directory and is returned unchanged only on Samsung devices
     * when the common folder is not used. Non-Samsung devices always get the Downloads path, and
     * Samsung devices without external copying get COMMON_GEAR_LOG_FOLDER_DIR if it exists or can
     * be created.
     */
    public static String getSavedGearLogDir(String INTERNAL_GEAR_LOG_FOLDER){
        boolean isLogsCopiedToExStorage =
                HMApplication.getAppNormalContext() != null &&
                        LongLifeLogger.shouldLogCopyToExternalStorage(HMApplication.getAppNormalContext());

        Log.i(TAG, "getSavedGearLogDir() on " + Build.VERSION.SDK_INT +", storeInExternal: " +isLogsCopiedToExStorage);

        // Short-circuiting means the common folder is only created when the first two conditions
        // hold; if creating it fails, control reaches the last branch, because the device is still
        // a Samsung one.
        if (SharedCommonUtils.isSamsungDevice() && !isLogsCopiedToExStorage && makeIfNotExist(COMMON_GEAR_LOG_FOLDER_DIR)) {
            INTERNAL_GEAR_LOG_FOLDER = COMMON_GEAR_LOG_FOLDER_DIR;
        } else if(!SharedCommonUtils.isSamsungDevice()){
            // Non-Samsung devices keep the logs in the public Downloads folder
            makeIfNotExist(NON_SAMSUNG_LOG_DIR);
            INTERNAL_GEAR_LOG_FOLDER = NON_SAMSUNG_LOG_DIR;
        }else {
            // Creates the fallback directory; a failure is only logged inside makeIfNotExist.
            makeIfNotExist(INTERNAL_GEAR_LOG_FOLDER);
        }
        Log.i(TAG, "getSavedGearLogDir saved at: " + INTERNAL_GEAR_LOG_FOLDER);
        return INTERNAL_GEAR_LOG_FOLDER;
    }


    /**
     * make if the path does not exist
     *
     * @return if there is it already now, return true always
     */
    private static boolean makeIfNotExist(String path) {
        boolean isDirPresent = true;
        File dir = new File(path);
        if (!dir.exists()) {
            isDirPresent = dir.mkdirs();
            Log.d(TAG, "makeIfNotExist path=" + path + " Created = " + isDirPresent);
            if (COMMON_GEAR_LOG_FOLDER_DIR.equalsIgnoreCase(path) && isDirPresent) {
                Log.i(TAG, "makeIfNotExist setPermission777 for " + path);
                LongLifeLogger.setFilePermissions(dir);
            }
        }
        return isDirPresent;
    }



}
