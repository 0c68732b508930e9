/*
 * Handles a status message from a connected wearable. It first looks up the device's stored
 * DeviceInfo through its status manager, and proceeds only if one is found; otherwise it just
 * logs. With DeviceInfo present, it parses the JSON payload into a WearableDeviceStatus and
 * broadcasts the battery level, charging mode and lock status. It then saves the battery, charging
 * and storage figures to the "smart_manager_pref" preferences. Finally it merges the device
 * identity with the live readings into a WearableStatusInfo for ICHostManager; execute returns
 * true on every path.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WearableDeviceStatus;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONObject;

/**
 * Class that implements handling of watch battery status
 */
public class HandleWearableDeviceStatus extends JSONCommand {

    private static final String TAG = HandleWearableDeviceStatus.class.getSimpleName();

    /**
     * Id of the sending wearable, used for every lookup here and stamped onto the parsed status.
     */
    private final String mDeviceId;
    /**
     * Raw status payload, parsed only after DeviceInfo has been found.
     */
    private final JSONObject mData;

    public HandleWearableDeviceStatus(String deviceID, JSONObject data) {

        mDeviceId = deviceID;
        mData = data;
    }

    @Override
    public boolean execute() {
        WearableStatusInfo latestWearableStatus = null;
        // Package name and connection status are read before the DeviceInfo check, but only
        // logging and the final WearableStatusInfo use them.
        String packageName = ICHostManager.getInstance().getPackageNameByDeviceID(mDeviceId);
        int connectionStatus = ICHostManager.getInstance().getConnectedByDeviceID(mDeviceId);
        DeviceInfo WearableDeviceInfo = null;
        IStatusManager statusManager = null;
        // An unsupported device is printed and swallowed, which leaves statusManager null and
        // leads to the do-nothing branch below.
        try {
            statusManager = ManagerUtils.getStatusManager(mDeviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null)
            WearableDeviceInfo = statusManager.getWearableStatus();

        Log.d(TAG, "status:: deviceID = " + mDeviceId);
        Log.d(TAG, "status:: packageName = " + packageName);

        if (WearableDeviceInfo != null) {
            Log.d(TAG, "status:: wearableDeviceInfo.getDeviceType() = " + WearableDeviceInfo.getDeviceType());
            Log.d(TAG, "status:: wearableDeviceInfo.getModelNumber() = " + WearableDeviceInfo.getModelNumber());
            Log.d(TAG, "status:: wearableDeviceInfo.getDevicePlatformVersion() = " + WearableDeviceInfo.getDevicePlatformVersion());
            Log.d(TAG, "status:: wearableDeviceInfo.getDevicePlatform() = " + WearableDeviceInfo.getDevicePlatform());

            // The transport type is stored per device type, so a device type "X" reads the key
            // "X_TransportType".
            int transportType = PrefUtils.getPreferenceInt(HMApplication.getAppContext(), WearableDeviceInfo.getDeviceType()+"_TransportType");
            Log.d(TAG, "status:: transportType = " + transportType);
            Log.d(TAG, "status:: connectStatus = " + connectionStatus);

            // parse battery status
            Log.d(TAG, "handleWearableDeviceStatus:: json data : " + mData.toString());
            WearableDeviceStatus wearableDeviceStatus = WearableDeviceStatus.fromJson(mData);

            // The sender's id is set on the parsed status before its fields are logged and copied
            // out.
            wearableDeviceStatus.setDeviceId(mDeviceId);
            wearableDeviceStatus.printDeviceStatusLog(TAG);

            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL");
            intent.putExtra("batterylevel", wearableDeviceStatus.getBatteryLevel());
            // Charging mode and lock status are converted with String.valueOf, while battery level
            // goes in as the getter returns it.
            intent.putExtra("chargingmode", String.valueOf(wearableDeviceStatus.getChargingMode()));
            intent.putExtra("lockstatusgear", String.valueOf(wearableDeviceStatus.getLockStatus()));
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

            Log.d(TAG, "sendBroadcast");

            // These preferences come from the encryption context, so readers must use the same
            // context to see these keys.
            SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);

            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("battery", wearableDeviceStatus.getBatteryLevel());
                editor.putString("charging", String.valueOf(wearableDeviceStatus.getChargingMode()));
                editor.putString("storageused", wearableDeviceStatus.getMemoryUsed());
                editor.putString("storagetotal", wearableDeviceStatus.getMemoryTotal());
                editor.putString("storagefree", wearableDeviceStatus.getMemoryRemain());
                // apply makes the values visible in memory at once and writes them to disk in the
                // background.
                editor.apply();
            } else {
                Log.d(TAG, "SP is null");
            }

            // Static identity comes from DeviceInfo and live battery and storage readings from the
            // payload; the argument order must match the WearableStatusInfo constructor exactly.
            latestWearableStatus = new WearableStatusInfo(mDeviceId, packageName, WearableDeviceInfo.getModelNumber(),
                    WearableDeviceInfo.getDevicePlatformVersion(), WearableDeviceInfo.getDevicePlatform(),
                    WearableDeviceInfo.getDeviceType(), connectionStatus, transportType, wearableDeviceStatus.getBatteryLevel(),
                    wearableDeviceStatus.getMemoryRemain(), wearableDeviceStatus.getMemoryTotal(),
                    wearableDeviceStatus.getExternalMemoryRemain(), wearableDeviceStatus.getExternalMemoryTotal(),
                    wearableDeviceStatus.getAppSize(), wearableDeviceStatus.getImageSize(), wearableDeviceStatus.getVideoSize(),
                    wearableDeviceStatus.getAudioSize(), wearableDeviceStatus.getSysSize(), wearableDeviceStatus.getOtherSize(),
                    wearableDeviceStatus.getMemoryUsed(), wearableDeviceStatus.getCacheSize());

            ICHostManager.getInstance().onWearableStatusInfo(latestWearableStatus);

        } else {
            Log.d(TAG, "status::getWearableDeviceStatus() wearableDeviceInfo is null");
        }

        // True is returned even when nothing was processed, so callers cannot tell the two
        // outcomes apart.
        return true;
    }
}
