/*
 * Stores a wearable status report sent by the device, then asks the status manager to refresh.
 * This happens only when the report has data and its model name resolves inside the hmStatus
 * folder. In that case the model name is saved per device in preferences (the first value is
 * kept), passed to the status manager, and the data is written as WearableStatus.xml in a folder
 * named after the model. Afterwards, whether or not anything was written, the status manager
 * refreshes and syncs. A report of type sync also calls the setup manager's manageSetupInfo with
 * 2.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WearableStatus;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class HandleResponseGetWearableStatus extends JSONCommand {
    private static final String TAG = HandleResponseGetWearableStatus.class.getSimpleName();
    private final JSONObject mData;
    private final String mDeviceId;

    public HandleResponseGetWearableStatus(String deviceID, JSONObject jsonObject) {
        mDeviceId = deviceID;
        mData = jsonObject;
    }

    @Override
    public boolean execute() {
        // A device without a status manager leaves iStatusManager null. Every later use checks for
        // null, so the file is still written in that case.
        IStatusManager iStatusManager = null;
        try {
            iStatusManager = ManagerUtils.getStatusManager(mDeviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        WearableStatus wearableStatus = WearableStatus.fromJson(this.mData);
        String lockenvelopeData = wearableStatus.getData();
        // isInsideStatusFolder keeps the path built below inside hmStatus. A model name such as
        // ../x resolves outside that folder and is rejected, so nothing is stored for it.
        if (!TextUtils.isEmpty(wearableStatus.getData()) && isInsideStatusFolder(wearableStatus.getModelName())) {
            Log.d(TAG, "ST::moldelName::" + wearableStatus.getModelName());
            // The path is built the same way as statusDir in isInsideStatusFolder, plus the model
            // name, so the check applies to this exact folder.
            String path = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                    + CommonUtils.getAddressPath(HMApplication.getAppContext(), true)
                    + "hmStatus" + File.separator + wearableStatus.getModelName();
            SharedPreferences nameshare = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("hmStatus_deviceType", 0);
            // Only the first model name seen for a device is kept; later reports never overwrite
            // it.
            if (nameshare.getString(this.mDeviceId, null) == null) {
                SharedPreferences.Editor shareeditors = nameshare.edit();
                shareeditors.putString(this.mDeviceId, wearableStatus.getModelName());
                shareeditors.apply();
            }
            if (iStatusManager != null) {
                iStatusManager.setModelName(wearableStatus.getModelName());
            }
            File folder = new File(path);
            // mkdir creates only the last level and fails if a parent is missing. The mkdirs call
            // on the parent of the file (this same folder) covers that case.
            if (!folder.exists()) {
                if (folder.mkdir()) {
                    Log.d(TAG, "ST::HandleResponseGetWearableStatus::folder is created::" + folder.getAbsolutePath());
                } else {
                    Log.d(TAG, "ST::HandleResponseGetWearableStatus::folder creating failure");
                }
            }
            BufferedOutputStream bos = null;
            File deviceDataFile = new File(folder + File.separator + "WearableStatus.xml");
            File upperDir = deviceDataFile.getParentFile();
            if (upperDir != null) {
                Log.d(TAG, "ST::HandleResponseGetWearableStatus::mkdirs result=" + upperDir.mkdirs());
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(deviceDataFile);
                bos = new BufferedOutputStream(fos);
                Log.d(TAG, "writeFileToDeviceDataFolder() fos = " + bos);
                // getBytes uses the platform default charset, so the file holds the data in that
                // encoding.
                bos.write(lockenvelopeData.getBytes());
                bos.flush();
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (IOException | NullPointerException | IllegalArgumentException e4) {
                e4.printStackTrace();
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e7) {
                        e7.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e8) {
                        e8.printStackTrace();
                    }
                }
                // any other failure is passed on once the streams are closed
                throw th;
            }
        }
        // Refresh and sync run even when the data was empty or the model name was rejected.
        if (iStatusManager != null) {
            iStatusManager.refreshWearableDevices();
            iStatusManager.syncWearableStatus();
        }
        if ("sync".equalsIgnoreCase(wearableStatus.getType())) {
            SetupManager setupMgr = ManagerUtils.getSetupMgr(this.mDeviceId);
            if (setupMgr != null) {
                setupMgr.manageSetupInfo(2);
            }
        }
        return true;
    }

    /**
     * Resolves statusDir and statusDir/modelName to canonical paths and accepts the name only if
     * the second lies strictly below the first. The trailing separator on basePath stops a sibling
     * such as hmStatusX from passing, and a name of "." resolves to statusDir itself and fails.
     * String.valueOf turns a null name into the text "null", and an IOException counts as an
     * invalid name.
     */
    private static boolean isInsideStatusFolder(String modelName) {
        File statusDir = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "hmStatus");
        try {
            String basePath = statusDir.getCanonicalPath() + File.separator;
            if (new File(statusDir, String.valueOf(modelName)).getCanonicalPath().startsWith(basePath)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "ST::HandleResponseGetWearableStatus::invalid model name");
        return false;
    }
}
