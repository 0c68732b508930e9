/*
 * Handles a RAM usage report from a wearable. Its execute acts only if a status manager returns
 * wearable status for the device id. It then parses the received JSON into a RamUsageInfo and
 * caches total, used and remaining RAM in the "smart_manager_pref" preferences. Last, it passes a
 * WearableRamUsageInfo, which also carries the reserved RAM and the per-app figures, to
 * ICHostManager.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.RamUsageInfo;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

public class GetWearableRamUsageStatus extends JSONCommand {
    private final JSONObject mData;
    private final String mDeviceId;
    private static final String TAG = GetWearableRamUsageStatus.class.getSimpleName();

    public GetWearableRamUsageStatus(String deviceId,
                                     JSONObject data) {
        mDeviceId = deviceId;
        mData = data;
    }

    @Override
    public boolean execute() {
        // The package name is only logged below and plays no other part in execute.
        String packageName = ICHostManager.getInstance().getPackageNameByDeviceID(mDeviceId);
        DeviceInfo wearableDeviceInfo = null;

        IStatusManager statusManager = null;
        try {
            // A DeviceNotSupportedException is only printed, leaving statusManager null, so the
            // report is dropped by the check below.
            statusManager = ManagerUtils.getStatusManager(mDeviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            wearableDeviceInfo = statusManager.getWearableStatus();
        }

        Log.d(TAG, "getWearableRamUsageStatus():: deviceID = " + mDeviceId);
        Log.d(TAG, "getWearableRamUsageStatus():: packageName = " + packageName);
        Log.d(TAG, "getWearableRamUsageStatus():: data = " + mData);
        // Without wearable status nothing is stored or forwarded, yet execute still returns true.
        if (wearableDeviceInfo != null) {
            RamUsageInfo ramUsageInfo = RamUsageInfo.fromJson(mData);
            // The parsed object does not take its device id from the JSON; it is set from the id
            // this command was built with.
            ramUsageInfo.setDeviceId(mDeviceId);
            ramUsageInfo.getApps().length();
            Log.d(TAG, "getWearableRamUsageStatus():: Ram Used = " + ramUsageInfo.getRamUsed());
            Log.d(TAG, "getWearableRamUsageStatus():: Ram Remain = " + ramUsageInfo.getRamRemain());
            Log.d(TAG, "getWearableRamUsageStatus():: Ram Reserved = " + ramUsageInfo.getRamReserved());
            Context mEncryptionContext = FileEncryptionUtils.getEncryptionContext(HMApplication
                    .getAppContext());
            SharedPreferences smartManagerPref = mEncryptionContext.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
            if (smartManagerPref != null) {
                SharedPreferences.Editor prefEditor = smartManagerPref.edit();
                // The cached values use the keys "ramtotal", "ramused" and "ramfree", where
                // "ramfree" holds getRamRemain. Reserved RAM is not cached here.
                prefEditor.putInt("ramtotal", ramUsageInfo.getRamTotal());
                prefEditor.putInt("ramused", ramUsageInfo.getRamUsed());
                prefEditor.putInt("ramfree", ramUsageInfo.getRamRemain());
                // apply writes asynchronously, so the preference values may not yet be on disk
                // when the callback below runs.
                prefEditor.apply();
            } else {
                Log.d(TAG, " mSmartManagerSetupHandler SP is null");
            }
            // The values passed here are the same total, used and remaining figures written to
            // preferences above, plus reserved RAM and the app list converted by
            // convertToAppRamInfoArray.
            WearableRamUsageInfo wearableRamUsageInfo = new WearableRamUsageInfo(mDeviceId, ramUsageInfo
                    .getRamTotal(), ramUsageInfo.getRamUsed(), ramUsageInfo.getRamRemain(),
                    ramUsageInfo.getRamReserved(), ramUsageInfo.convertToAppRamInfoArray());
            ICHostManager.getInstance().onWearableRamUsageInfo(wearableRamUsageInfo);
        } else {
            Log.d(TAG, "getWearableRamUsageStatus() wearableDeviceInfo is null");
        }
        // Returns true whether or not the report was forwarded.
        return true;
    }

}
