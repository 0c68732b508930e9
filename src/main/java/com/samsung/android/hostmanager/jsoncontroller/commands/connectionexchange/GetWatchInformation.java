/*
 * Builds and sends the watch-information request that the phone sends to a wearable. execute first
 * clears the need-to-get-app-info preference and logs the wearable's country code. It then works
 * out whether watch-face files for this device are fully loaded, using a cached per-device status
 * or, if none is cached, a check of the files on disk. Finally it adds the direct-boot mode and
 * sends one non-secure JSON message with the Bluetooth address, host manager version, locale, mode
 * and load flag.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.LoggerUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetWatchInformation extends JSONCommand {
    private final String mDeviceId;
    private static final String TAG = GetWatchInformation.class.getSimpleName();
    private static final String DIRECT_BOOT_MODE_DISABLE = "disable";

    public GetWatchInformation(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public boolean execute() {
        DeviceInfo wearableDeviceInfo = null;
        JSONControllerUtils.writePrefNeedToGetAppInfo(false);
        IStatusManager statusManager = null;
        try {
            // A DeviceNotSupportedException is only printed, leaving statusManager null and
            // wearableDeviceInfo null.
            statusManager = ManagerUtils.getStatusManager(mDeviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            wearableDeviceInfo = statusManager.getWearableStatus();
        }
        String mLocale = SharedCommonUtils.handleUnsupportableLocaleUpdate(
                HMApplication.getAppContext().getResources().getConfiguration().locale).toString();
        //log the wearable's country code
        try {
            // With no wearable status, getCountryCode throws on the null reference; the catch
            // below absorbs it, so the request is still built and sent.
            new LoggerUtil.Builder(HMApplication.getAppContext(), "L101").setExtra(
                    wearableDeviceInfo.getCountryCode()).buildAndSend();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isFileLoadedSuccess = false;
        Context mEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        String transferStatus = "";
        SharedPreferences sharedPref = null;
        //read file loaded shared pref
        sharedPref = mEncryptionContext.getSharedPreferences("FileLoadedStatus", Context.MODE_PRIVATE);
        // The status is kept per device under "<deviceId>_isFileLoadedStatus" in the
        // encryption-context preferences "FileLoadedStatus".
        if (sharedPref != null) {
            //if value exists check value of that keys of a given deviceId
            transferStatus = sharedPref.getString(mDeviceId + "_isFileLoadedStatus", "");
            if (transferStatus == null || transferStatus.isEmpty()) {
                Log.d(TAG, "transferStatus is null");

                // if transferStatus is null, verify resource data and save it as 'success' when the all resources exists
                isFileLoadedSuccess = isWatchfaceResourceLoaded(sharedPref);

                if (isFileLoadedSuccess) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(mDeviceId + "_isFileLoadedStatus", "success");
                    editor.apply();
                }
            } else if (transferStatus.equals("success") || transferStatus
                    .equals("true")) {
                isFileLoadedSuccess = true;
            } else {
                //otherwise that means file transfer is not completed yet successfully
                isFileLoadedSuccess = false;
            }
        }
        String directBootMode = sendDirectBootMode(HMApplication.getAppContext());
        try {
            // If building the JSON throws, for example because no default Bluetooth adapter is
            // available, nothing is sent and execute returns false.
            JSONObject jsonObject = JSONUtil
                    .toJSON(JSONUtil.HMMessage.MGR_WATCH_INFO_REQ, mDeviceId,
                            BluetoothAdapter.getDefaultAdapter().getAddress(),
                            CommonUtils.getHMVersion(), 1, mLocale, directBootMode, isFileLoadedSuccess);

            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only if a loaded-file version is recorded for this device and the folder
     * "clock_preview", the file "clocklist.xml" and every preloaded clock image exist. A clock
     * whose image name is "dummy" does not count.
     */
    private boolean isWatchfaceResourceLoaded(SharedPreferences sharedPreferences) {
        String loadedFileVersion;
        String deviceType = StatusUtils.getDeviceType(mDeviceId);
        // The preference key depends on the id. With a device type T, an empty id reads
        // "T_isFileLoaded", while id "abc" reads "T_abc_isFileLoaded".
        if (mDeviceId == null || mDeviceId.isEmpty()) {
            Log.d(TAG, "deviceId is null");
            loadedFileVersion = sharedPreferences.getString(deviceType + "_isFileLoaded", null);
        } else {
            loadedFileVersion = sharedPreferences
                    .getString(deviceType + "_" + mDeviceId + "_isFileLoaded", null);
        }

        if (loadedFileVersion != null && !loadedFileVersion.isEmpty()) {
            String fullPath = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), mDeviceId);
            // File names are appended straight to fullPath with no separator added here.
            String clockPreviewFolderfile = fullPath + "clock_preview";

            if (!(new File(clockPreviewFolderfile)).exists()) {
                Log.d(TAG, "clockPreviewFolderfile not exists");
                return false;
            }

            // check the clocklist file exists
            if (!(new File(fullPath + "clocklist.xml")).exists()) {
                return false;
            }

            // check the all preloaded clock image files exist
            ArrayList<ClocksSetup> clocksSetupArrayList = HostManager.startGetClockSetup(mDeviceId);
            // A missing or empty clock setup list fails the check rather than passing it
            // trivially.
            if (clocksSetupArrayList == null || clocksSetupArrayList.isEmpty()) {
                Log.e(TAG, "verifyClocksData() - clocksSetup is null!!!");
                return false;
            }
            for (int i = 0; i < clocksSetupArrayList.size(); i++) {
                if (clocksSetupArrayList.get(i).getClockImageName().equals("dummy")) {
                    continue;
                }
                // Clocks that are not preloaded are skipped, so their images are not required to
                // exist.
                if (!clocksSetupArrayList.get(i).getPreloadedState()) {
                    continue;
                }
                String previewPath = fullPath + clocksSetupArrayList.get(i).getClockImageName();
                if (!(new File(previewPath)).exists()) {
                    return false;
                }
            }
            // Reached only when no required image was missing.
            return true;
        } else {
            Log.d(TAG, "loadedFileVersion is null");
        }
        return false;
    }

    /**
     * Returns the mode string rather than sending it. The result is "enable" only when the
     * wearable supports file-based encryption and the user is still locked; in every other case it
     * is "disable". That includes the case where a check throws.
     */
    private String sendDirectBootMode(Context context) {
        try {
            boolean isSupportFBE = FileEncryptionUtils.isWearableSupportFBE(context);
            Log.d(TAG, "[FBE] is wearable supported fbe? - " + isSupportFBE);
            // The mode reflects the lock state: an unlocked user gives "disable", a locked one
            // gives "enable".
            if (isSupportFBE) {
                String directBootMode;
                if (FileEncryptionUtils.isUserUnlocked(context)) {
                    directBootMode = DIRECT_BOOT_MODE_DISABLE;
                } else {
                    directBootMode = "enable";
                }
                Log.d(TAG, "[FBE] send device fbe status (unlocked/disable : locked/enable) - " + directBootMode);
                return directBootMode;
            } else {
                return DIRECT_BOOT_MODE_DISABLE;
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDirectBootMode - " + e.toString());
        }
        return DIRECT_BOOT_MODE_DISABLE;
    }
}
