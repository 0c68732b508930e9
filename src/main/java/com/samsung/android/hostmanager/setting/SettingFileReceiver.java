package com.samsung.android.hostmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Receives the settings resource zip from the wearable and unpacks it into a per-device "settings"
 * folder. Only one transfer is tracked at a time, through mTransactionId.
 */
public class SettingFileReceiver extends JSONReceiver2 {
    private static final String TAG = "SM::" + SettingFileReceiver.class.getSimpleName();

    private static final String RES_FILE_EXT = ".zip";
    private static final String SETTING_FILE_NAME = "rsrc-default";

    private String mDataFullPath;

    private String mDeviceId = "";
    private int mTransactionId = -1;
    private String mVersion = null;

    private static class Holder {
        public static final SettingFileReceiver INSTANCE = new SettingFileReceiver();
    }

    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return this.fileTransferListener;
    }

    /**
     * The device type is appended straight after the address path. The result ends in a separator
     * so that file names can be appended directly.
     */
    private void setDeviceType(String deviceType) {
        this.mDataFullPath = HMApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator +
                CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private SettingFileReceiver() {
    }

    public static SettingFileReceiver getInstance(){
        return Holder.INSTANCE;
    }


    @Override
    public void onWearableConnected(String deviceId) {
    }

    @Override
    public void onWearableDisconnected(String deviceId, int transport_Type) {
        // Clearing the id on disconnect means late callbacks from the old transfer no longer
        // match.
        mTransactionId = -1;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap()
    {
        mMessageMap.put(JSONUtil.HMMessage.MGR_MSG_PRELOADED_MSG_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceID, String msgID, String data, JSONObject body)
    {
        mDeviceId = deviceID;
        // Every message refreshes the device id and the storage path for that device's type.
        setDeviceType(StatusUtils.getDeviceType(mDeviceId));
        if (msgID.equals(JSONUtil.HMMessage.MGR_MSG_PRELOADED_MSG_RES.getMsgId())) {

        }
    }

    private HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer(){

        @Override
        public void onFileRequested(int transaction,String filePath) {

            Log.d(TAG, "onFileRequested filePath  " + filePath);

            // File requests carry no device id, so the path is rebuilt from the currently
            // connected device.
            mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            String deviceType = StatusUtils.getDeviceType(mDeviceId);
            setDeviceType(deviceType);

            // Only the last path segment is checked. It must start with "rsrc-default" and end
            // with ".zip".
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            if(!isValidName(fileName)) {
                Log.d(TAG, "path : " + filePath + "::this is not setting resource file.");
                return;
            }

            // The version is the last three characters before the first dot. For example,
            // "rsrc-default123.zip" gives "123". The required prefix has 12 characters, so the
            // substring index cannot go negative.
            String[] nameAr = fileName.split("\\.");
            String tempName = nameAr[0];
            mVersion = tempName.substring(tempName.length() - 3);
            Log.d(TAG, "version : " + mVersion);

            String pver = PrefUtils.getPreference(HMApplication.getAppContext(), mDeviceId + "_resource_version");
            Log.d(TAG, "preVersion : " + pver);

            // After this, pver is non-empty only when a stored version equals the incoming one.
            if (TextUtils.isEmpty(pver)) {
                pver = "";
            } else {
                pver = pver.equals(mVersion) ? pver : "";
            }

            // The transfer is skipped only when the version matches and the resources already
            // exist. The stored software version is still refreshed from the backup preferences.
            if (!pver.isEmpty() && SettingManager.getInstance().isResourceExisted()) {
                Log.d(TAG, "version is same. skip file trans.");

                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
                String gearSwVersion = pref.getString("SWVERSION", "");
                PrefUtils.updatePreference(HMApplication.getAppContext(), mDeviceId, mDeviceId + "_sw_version", gearSwVersion);

            } else {
                File file = null;
                boolean isMade = false;

                file = new File(mDataFullPath);
                if(!file.exists()){
                    isMade = file.mkdirs();
                    Log.d(TAG, "Create temp folder " + file.getPath() + " Created = " + isMade);
                }

                // The file is always saved under the fixed name, whatever the remote name, because
                // onTransferComplete unzips it by that name.
                String saveAs = mDataFullPath + SETTING_FILE_NAME + RES_FILE_EXT;
                Log.d(TAG, "onFileRequested Save as " + saveAs);
                File dst = new File(saveAs);

                if(dst.exists()) {
                    file = new File(mDataFullPath + SETTING_FILE_NAME + RES_FILE_EXT);
                    if (file.exists()) {
                        file.delete();
                    }

                    dst.renameTo(file);
                }

                HMSAPSASocket handler = SAPHolder.getSocketByDeviceId(mDeviceId);
                // With no socket for the device the request is dropped, and mTransactionId keeps
                // its old value.
                if (handler != null) {
                    // This is set before receiveFile so that progress and completion callbacks for
                    // this transaction match.
                    mTransactionId = transaction;
                    try {
                        Log.d(TAG, "receive Request");
                        handler.receiveFile(null, saveAs, transaction);
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "IllegalArgumentException - happens when Gear is disconnected");
                    }
                }

            }
        }

        @Override
        public void onFileTransferFailed(int transaction,String remoteFilePath, String error) {
            // Only a failure of the tracked transaction reports a result. Any failure still clears
            // the version and the tracked id.
            if (mTransactionId == transaction) {
                Log.d(TAG, "File Transfer Failed - Reason: " + error + " " + transaction);
                SettingManager.getInstance().sendResult(9909, "fail");
            }

            mVersion = null;
            mTransactionId = -1;
        }

        @Override
        public void onProgressChanged(int transaction, int progressRate) {
            if (mTransactionId == transaction) {
                Log.d(TAG, "onProgressChanged :: " + progressRate + " for transaction : " + transaction + "mTransactionId : " + mTransactionId);
            }
        }

        @Override
        public void onTransferComplete(String remoteFile, int transaction, String outputPath, int error) {
            if (mTransactionId == transaction) {
                Log.d(TAG, "onTransferComplete " + mTransactionId + " " + transaction + " " + outputPath + " " + error);

                // The settings folder is emptied and recreated before unpacking, so files from a
                // previous resource do not remain.
                String fp = mDataFullPath + "settings";
                File dir = new File(fp);
                removeFiles(dir);

                File file = new File(fp);
                if (!file.exists()) {
                    file.mkdir();
                    Log.d(TAG, "create : " + fp);
                }

                if (unzip(mDataFullPath, SETTING_FILE_NAME + RES_FILE_EXT)) {

                    Log.d(TAG, "success.");

                    SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
                    String gearSwVersion = pref.getString("SWVERSION", "");

                    PrefUtils.updatePreference(HMApplication.getAppContext(), mDeviceId, mDeviceId + "_sw_version", gearSwVersion);
                    // The resource version is stored only after a successful unzip, so a failed
                    // unpack leads to a fresh transfer next time.
                    PrefUtils.updatePreference(HMApplication.getAppContext(), mDeviceId, mDeviceId + "_resource_version", mVersion);
                    SettingManager.getInstance().sendResult(9909, "success");
                } else {
                    Log.d(TAG, "fail.");
                    SettingManager.getInstance().sendResult(9909, "fail");
                }

                // The received zip is deleted whether or not unpacking succeeded.
                file = new File(outputPath);
                if (file.exists()) {
                    if(file.delete()){
                        Log.d(TAG, "removed zip file.");
                    }
                }
            }

            // These are cleared on every completion, whether or not the transaction matched.
            mVersion = null;
            mTransactionId = -1;
        }
    };

    private boolean isValidName(String fileName) {
        boolean res = false;
        if(fileName != null && !fileName.isEmpty()){
            res = fileName.startsWith(SETTING_FILE_NAME) && fileName.endsWith(RES_FILE_EXT);
        }
        Log.d(TAG, "isValid " + res);
        return res;
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. A null or missing
     * source only logs. Individual delete failures are ignored.
     */
    public static void removeFiles( File src ) {
        if (src!= null && src.exists()) {
            Log.i(TAG, "removeFiles src" + src.getAbsolutePath());

            File[] file= src.listFiles();
            if (file != null) {
                for (int i=0; i< file.length; i++) {
                    if (file[i].isFile()) {
                        if (file[i].delete()) Log.d(TAG, "removeFiles delete file " + file[i].getAbsolutePath());
                    } else {
                        removeFiles(file[i]);
                        if(file[i].delete()) Log.d(TAG, "removeFiles delete dir " + file[i].getAbsolutePath());
                    }
                }
            }

            if (src.exists()) src.delete();
        } else {
            Log.d(TAG, "removeFiles - file is not existed.");
        }
    }

    /**
     * Unpacks path + zipname into path/settings. Any IOException returns false, and entries
     * already written stay on disk.
     */
    private boolean unzip(String path, String zipname) {
        try {
            FileInputStream fis;
            fis = new FileInputStream(path + zipname);
            ZipInputStream zipis = new ZipInputStream(new BufferedInputStream(fis));

            try {
                ZipEntry ze = null;
                byte[] buffer = new byte[1024];
                int len;
                // The canonical form ends in a separator, so a sibling such as "settings2" cannot
                // pass the prefix check below.
                String settingsDir = new File(path + File.separator + "settings").getCanonicalPath() + File.separator;

                Log.d(TAG, "start upzip");
                while ((ze = zipis.getNextEntry()) != null) {
                    String fname = ze.getName();

                    // Skip entries that would be written outside the settings folder
                    if (!new File(path + File.separator + "settings" + File.separator + fname).getCanonicalPath().startsWith(settingsDir)) {
                        Log.d(TAG, "unzip " + " skip : " + fname);
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File f = null;
                        f = new File(path + File.separator + "settings" + File.separator + fname);
                        Log.d(TAG, "unzip " + " fmd : " + f.getName());
                        f.mkdirs();
                        continue;
                    }else{
                        // Only the first path component is created here. A deeper missing parent
                        // makes the FileOutputStream throw, and unzip then returns false.
                        if (fname != null && fname.contains(File.separator)) {
                            String[] tmpForFolder = ze.getName().split(File.separator);
                            if (tmpForFolder != null && tmpForFolder.length > 0) {
                                File folderMK = new File(path + File.separator
                                        + "settings" + File.separator
                                        + tmpForFolder[0]);
                                if (!folderMK.exists()) {
                                    folderMK.mkdirs();
                                    Log.d(TAG, "unzip " + " create : " + folderMK.getPath());
                                }
                            }
                        }
                    }

                    FileOutputStream fout = new FileOutputStream(path + File.separator + "settings" + File.separator + fname);
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = zipis.read(buffer)) != -1) {
                        fout.write(buffer, 0, len);
                    }
                    fout.close();
                    zipis.closeEntry();
                }
            } finally {
                zipis.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "unzip " + " : false");
            e.printStackTrace();
            return false;
        }

        Log.d(TAG, "unzip " + " : true");
        return true;
    }
}
