/*
 * Decides whether a Bluetooth device supports device-to-device sync of Bluetooth info, and pushes
 * the stored devices that qualify to the wearable. checkD2DSyncSupportable reads a live device's
 * service UUIDs and manufacturer data, then hands them to checkD2DSyncInternal. sendDataToWearable
 * reads stored rows from BTSettingsProvider, decodes their hex manufacturer data with
 * hexStringToByteArray and filters them through the same checkD2DSyncInternal. The rows that pass
 * go out as one JSON message. supportBTInfoSync separately reports whether the phone's Bluetooth
 * package advertises the feature in its meta-data, and the class is a lazily created singleton
 * with no mutable state of its own.
 */
package com.samsung.android.hostmanager.manager;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.iface.ScmWearableDevice;
import com.samsung.android.hostmanager.connectionmanager.util.ManufacturerData;
import com.samsung.android.hostmanager.connectionmanager.util.SamsungFormatConverter;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.provider.BTSettingsProvider;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D2DSyncManager {
    public static final String TAG = D2DSyncManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; the private constructor keeps other code from making more
     * instances.
     */
    private static volatile D2DSyncManager instance = null;

    private static final String BT_PACKAGE_NAME = "com.android.bluetooth";

    /**
     * Meta-data keys read from the Bluetooth package; the second key is read only when the first
     * one yields false.
     */
    private static final String BT_INFO_SYNC_FEATURE_KEY = "is_sync_enabled";
    private static final String BT_INFO_SYNC_FEATURE_SOS_KEY = "scloud_support_sync";

    /**
     * A device is sync-capable when this service UUID appears in its UUID list; it is matched as a
     * substring of the comma-joined list.
     */
    private static final String BT_D2D_SYNC_UUID = "e7ab2241-ca64-4a69-ac02-05f5c6fe2d62";

    private D2DSyncManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized D2DSyncManager getInstance() {
        if (instance == null) {
            instance = new D2DSyncManager();
        }
        return instance;
    }

    /**
     * Returns true only on a vendor device whose Bluetooth package meta-data sets either key to
     * true. Bundle.getBoolean yields false for an absent key. A missing package, or a null result
     * along the way, lands in the catch and leaves the result false.
     */
    public boolean supportBTInfoSync(Context context) {
        Log.d(TAG, "isSupportBTInfoSync() starts...");

        boolean isSupportBTSync = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(BT_PACKAGE_NAME,
                        PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                if(metaData != null) {
                    isSupportBTSync = metaData.getBoolean(BT_INFO_SYNC_FEATURE_KEY);
                    Log.v(TAG, "isSupportBTInfoSync() BT_INFO_SYNC_FEATURE_KEY result : "
                            + isSupportBTSync);
                }
                // Fallback key, checked only when the first key was absent or false.
                if (!isSupportBTSync && metaData != null) {
                    isSupportBTSync = metaData.getBoolean(BT_INFO_SYNC_FEATURE_SOS_KEY);
                    Log.v(TAG, "isSupportBTInfoSync() BT_INFO_SYNC_FEATURE_SOS_KEY result : "
                            + isSupportBTSync);
                }
                Log.d(TAG, "isSupportBTInfoSync() result : " + isSupportBTSync);
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                e.printStackTrace();
                Log.d(TAG, "isSupportBTInfoSync() can't check meta value");
            }
        } else {
            Log.d(TAG, "isSupportBTInfoSync() non samsung device");
        }
        return isSupportBTSync;
    }

    /**
     * Joins the device's UUIDs into a string such as "a,b,", where the trailing comma does not
     * affect the substring test. It also reads the manufacturer data, then defers to
     * checkD2DSyncInternal. A null item or null BluetoothDevice passes null data and an empty
     * string, which yields false.
     */
    public boolean checkD2DSyncSupportable(ScmWearableDevice item) {
        Log.d(TAG, "checkD2DSyncSupportable() starts...BT bond state is changed");

        ManufacturerData mfr = null;
        String uuids = "";

        if (item != null) {
            try {
                BluetoothDevice device = item.getBTDevice();
                Log.d(TAG, "checkD2DSyncSupportable() btDevice : " + device);

                if (device != null) {
                    ParcelUuid[] uuidArray = device.getUuids();

                    if (uuidArray != null) {
                        StringBuffer uuidBuffer = new StringBuffer();
                        for (ParcelUuid string : uuidArray) {
                            String temp = string.getUuid().toString();
                            uuidBuffer.append(temp + ",");
                        }
                        uuids = uuidBuffer.toString();
                    }
                    mfr = SamsungFormatConverter.getManufacturerData(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "checkD2DSyncSupportable() ScmWearableDevice is null");
        }
        return checkD2DSyncInternal(mfr, uuids);
    }

    /**
     * Runs two tests in order. A UUID match wins outright. Only otherwise are the manufacturer
     * bytes inspected, and the device qualifies when the first two device id bytes both equal
     * 0x01. Null uuids or null manufacturer data simply skip their test.
     */
    public boolean checkD2DSyncInternal(ManufacturerData mfData, String uuids) {
        Log.d(TAG, "checkD2DSyncInternal() starts...");

        boolean isSp = false;
        if (uuids != null) {
            if (uuids.contains(BT_D2D_SYNC_UUID)) {
                isSp = true;
            }
        }

        // The full UUID list is logged only on debuggable builds; other builds log only the
        // TextUtils.isEmpty result.
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "checkD2DSyncInternal() after uuids check, supportable : "
                    + isSp + " uuids : " + uuids);
        } else {
            Log.d(TAG, "checkD2DSyncInternal() after uuids check, supportable : "
                    + isSp + " uuids exists : " + TextUtils.isEmpty(uuids));
        }

        if(!isSp && mfData != null) {
            byte[] mfByte = mfData.getManufacturerRawData();
            if (mfByte != null) {
                if (SharedCommonUtils.DEBUGGABLE()) {
                    SamsungFormatConverter.printRawdataByte(mfByte);
                }

                int type = mfData.getManufacturerType();
                byte[] deviceId = mfData.getDeviceId();
                Log.d(TAG, "checkD2DSyncInternal() type : " + type
                        + " deviceId[0] : " + deviceId[0] + " deviceId[1] : " + deviceId[1]);

                if (deviceId[0] == 0x01 && deviceId[1] == 0x01) {
                    Log.d(TAG, "checkD2DSyncInternal() matched deviceId is found!!");
                    isSp = true;
                }
            } else {
                Log.d(TAG, "checkD2DSyncInternal() mfByte is null, can't check manufacturer data");
            }
        }
        Log.d(TAG, "checkD2DSyncInternal() result : " + isSp);
        return isSp;
    }

    /**
     * A message is sent even when no row qualifies, in which case the count is 0 and the array is
     * empty.
     */
    public void sendDataToWearable() {
        ArrayList<ContentValues> allData = BTSettingsProvider.
                queryAllData(HMApplication.getAppContext());
        if(SharedCommonUtils.DEBUGGABLE()) {
            BTSettingsProvider.printQueryData(allData);
        }

        Log.d(TAG, "sendDataToWearable() starts ... count : " + allData.size());

        JSONArray botDeviceList = new JSONArray();
        JSONObject item;
        for (ContentValues contentValues : allData) {
            if (contentValues != null) {
                ManufacturerData mfData = null;
                // Stored manufacturer data is a hex string. A null or one-character value decodes
                // to null and leaves mfData null, so only the UUID test applies to that row.
                byte[] mfByte = hexStringToByteArray((String) contentValues.get("manufacturerdata"));
                if (mfByte != null) {
                    mfData = SamsungFormatConverter.getManufacturerData(mfByte);
                }

                if (checkD2DSyncInternal(mfData,
                        (String) contentValues.get("uuids"))) {
                    Log.d(TAG, "sendDataToWearable() ** add this item : "
                            + contentValues.get("address"));
                    item = new JSONObject();

                    // Copies every column of the row. A key that JSONObject rejects is logged and
                    // skipped, and the remaining keys still go out.
                    for(String key : contentValues.keySet()) {
                        try {
                            item.put(key, contentValues.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    botDeviceList.put(item);
                }
            }
        }

        int size = botDeviceList.length();
        // Wraps the list with the D2D sync request type and its length, then sends it as a
        // not-secure message.
        JSONObject jsonObj = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_D2D_SYNC_REQ,
                size,
                botDeviceList);
        JSONSender.getInstance().sendNotSecureMessage(jsonObj.toString());
        Log.d(TAG, "sendDataToWearable() ends... total data count to send : " + size);
    }

    /**
     * Decodes two hex characters per byte, high nibble first. For "0A1F", i=0 gives (0<<4)+10 = 10
     * and i=2 gives (1<<4)+15 = 31, so the result is {10, 31}. Null or fewer than two characters
     * returns null.
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex != null && hex.length() >= 2) {
            int len = hex.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                        + Character.digit(hex.charAt(i + 1), 16));
            }
            return data;
        }
        return null;
    }
}
