/*
 * Finds the model name of the connected wearable. It first queries a device content provider and
 * looks only at rows whose connected column equals 2, the BT_CONNECTED value. If no such row gives
 * a name, it falls back to a system setting. getModelName is the public entry point, and the two
 * private helpers feed it.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;

public class SADeviceInfo {
    static String TAG = "GM/SADeviceInfo";

    public interface DeviceBTState {
        int BT_CONNECTED = 2;
    }

    public interface DeviceName {
        String MODEL_NAME_GEAR2 = "Gear 2";
        String MODEL_NAME_GEAR3 = "Gear 3";
        String MODEL_NAME_GEARS = "Gear S";
        String MODEL_NAME_GEARA = "Gear A";
        String MODEL_NAME_GEARS2 = "Gear S2";
    }

    public interface DeviceInfo {
        String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        String DEVICE_CONNECTED = "connected";
        String DEVICE_FIXED_NAME = "device_fixed_name";
        Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Device");
    }

    /**
     * "Gear 2" is left out because getConnectedDeviceName handles that name on its own.
     */
    private static final String[] AUTO_ENABLED_DEVICES = new String[]{"Gear 3", "Gear S", "Gear A", "Gear S2"};

    /**
     * Does an exact, case-sensitive match against AUTO_ENABLED_DEVICES and returns false for a
     * null name.
     */
    private static boolean isAutoEnabledDevice(String gearName) {
        int len = AUTO_ENABLED_DEVICES.length;
        if (gearName == null) {
            return false;
        }
        int i = 0;
        while (i < len) {
            if (AUTO_ENABLED_DEVICES[i].equals(gearName)) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Walks every row of the device provider. A connected "Gear 2" is recorded but the scan goes
     * on, so a later connected device from the auto-enabled list replaces it, and the first such
     * match ends the scan. Example: rows (Gear 2, 2), (Gear S, 2) give "Gear S", while rows (Gear
     * S, 1), (Gear 2, 2) give "Gear 2". A null cursor, no rows or no connected match give null.
     */
    private static String getConnectedDeviceName(Context context) {
        Cursor cursor = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        String gearName = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int connected = cursor.getInt(cursor.getColumnIndex("connected"));
                if (connected == 2) {
                    String name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    if ("Gear 2".equals(name)) {
                        gearName = name;
                    } else if (SADeviceInfo.isAutoEnabledDevice(name)) {
                        Log.d(TAG, "getAutoEnabledDeviceName - find gear name : " + name);
                        gearName = name;
                        break;
                    }
                }
                // Runs for every row scanned, but not for the row that triggered the break.
                Log.d(TAG, "getConnectedDeviceName - device name : " + cursor.getString(cursor.getColumnIndex("device_fixed_name")) + ", connected: " + connected);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return gearName;
    }

    public static String getModelName(Context context) {
        String fixedName = SADeviceInfo.getConnectedDeviceName(context);
        if (fixedName == null) {
            // From M onward the setting is read through SASettingsProvider with the default "Gear
            // S2". Before M, Settings.System returns null when the setting is absent.
            if (SAOsUtil.isAtLeastM()) {
                fixedName = SASettingsProvider.System.getString(context.getContentResolver(), "connected_wearable", "Gear S2");
            } else {
                fixedName = Settings.System.getString(context.getContentResolver(), "connected_wearable");
            }
        }
        Log.d(TAG, "getModelName - fixedName : " + fixedName);
        return fixedName;
    }
}
