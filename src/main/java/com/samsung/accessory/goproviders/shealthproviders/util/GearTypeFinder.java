/*
 * Finds which wearable is connected and its Bluetooth id, and caches both in static fields that
 * the singleton's methods share. getConnectedGearType reads rows from a device content provider.
 * It returns the first connected device whose normalized name matches a known model, checking
 * Constants.DeviceInformation first and the name buckets after. If no device row has ever supplied
 * a name, it falls back to getConnectedGearTypeLegacy, which reads two system settings instead.
 * getWearableType and getWearableBtId run the lookup only while their cached value is empty, and
 * resetConnectedGearType clears both caches so the next call queries again.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GearTypeFinder {

    private static final String TAG = "SHealth_Provider - GearTypeFinder";

    /**
     * The instance holds no state of its own; all cached values are static, so every caller sees
     * the same cache.
     */
    private static GearTypeFinder sInstance;

    // gear type values
    private static final int GEAR_NONE = 0;
    /**
     * These type codes are returned to callers; GEAR_NONE also marks an unresolved cache.
     */
    private static final int GEAR1 = 1000;
    private static final int GEAR2 = 1001;
    private static final int GEAR_S = 1002;
    private static final int GEAR_S2 = 1003;
    private static final int GEAR2_LITE = 1004;
    private static final int GEAR_FIT_2 = 1005;
    private static final int GEAR_S3 = 1006;

    // constant for DataBase
    private static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    private static final String DEVICE_URL = "content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device";
    private static final Uri DEVICE_CONTENT_URI = Uri.parse(DEVICE_URL);

    private static final String DEVICE_CONNECTED = "connected";
    private static final String DEVICE_BT_ID = "bt_id";
    private static final String DEVICE_FIXED_NAME = "device_fixed_name";

    // constant for Connected Device
    private static int CONNECTED_DEVICE_TYPE = GEAR_NONE;
    private static String CONNECTED_DEVICE_BT_ID = null;
    /**
     * This field is public and static. It holds the normalized name of the last device row read
     * and is never cleared by reset, so its value carries into later lookups.
     */
    public static String fixedName = null;
    // map for connected device
    private static final List<String> GEAR1_BUCKET = Arrays
            .asList(new String[] { "GALAXY Gear" });
    private static final List<String> GEAR2_BUCKET = Arrays
            .asList(new String[] { "Gear 2", "Gear", "Gear 2 Neo" });
    private static final List<String> GEAR2LITE_BUCKET = Arrays
            .asList(new String[] { "Gear 2 Lite" });
    private static final List<String> GEARS_BUCKET = Arrays
            .asList(new String[] { "Gear S" });
    private static final List<String> GEARS2_BUCKET = Arrays
            .asList(new String[] { "Gear S2" });
    private static final List<String> GEAR_FIT2_BUCKET = Arrays
            .asList(new String[] { "Gear Fit2" });
    private static final List<String> GEAR_S3_BUCKET = Arrays.asList(new String[] { "Gear S3" });

    /**
     * Keyed by list contents. No name appears in two lists, so a name matches at most one bucket
     * whatever the hash iteration order.
     */
    private static final Map<List<String>, Integer> GEAR_TYPE_BUCKET_MAP = new HashMap<List<String>, Integer>();
    static {
        GEAR_TYPE_BUCKET_MAP.put(GEAR1_BUCKET, GEAR1);
        GEAR_TYPE_BUCKET_MAP.put(GEAR2_BUCKET, GEAR2);
        GEAR_TYPE_BUCKET_MAP.put(GEAR2LITE_BUCKET, GEAR2_LITE);
        GEAR_TYPE_BUCKET_MAP.put(GEARS_BUCKET, GEAR_S);
        GEAR_TYPE_BUCKET_MAP.put(GEARS2_BUCKET, GEAR_S2);
        GEAR_TYPE_BUCKET_MAP.put(GEAR_FIT2_BUCKET, GEAR_FIT_2);
        GEAR_TYPE_BUCKET_MAP.put(GEAR_S3_BUCKET, GEAR_S3);
    }

    /**
     * These are the values of the provider's "connected" column; only BT_CONNECTED leads to a
     * match.
     */
    private static final int BT_UNPAIRED = 0;
    private static final int BT_DISCONNECTED = 1;
    private static final int BT_CONNECTED = 2;

    // Maps for BT Connected wearable Name
    private static final Map<String, Integer> CONNECTED_WEARABLE_BUCKET_MAP = new HashMap<String, Integer>();
    static {
        // Keys are the exact strings expected in the "connected_wearable" system setting; they
        // differ from the provider names for the first two models.
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear1", GEAR1);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear2", GEAR2);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear 2 Lite", GEAR2_LITE);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear S", GEAR_S);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear S2", GEAR_S2);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear Fit2", GEAR_FIT_2);
        CONNECTED_WEARABLE_BUCKET_MAP.put("Gear S3", GEAR_S3);
    }

    private GearTypeFinder() {
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the cached static fields
     * themselves are read and written without a lock.
     */
    public static synchronized GearTypeFinder getInstance() {
        if (sInstance == null) {
            sInstance = new GearTypeFinder();
        }
        return sInstance;
    }

    public int getWearableType() {
        int wearableType = CONNECTED_DEVICE_TYPE;

        // An unresolved or failed lookup leaves GEAR_NONE cached, so each call retries the
        // provider query until a device is found.
        if (wearableType == GEAR_NONE) {
            WLOG.i(TAG, "getWearableType() : [GEAR_NONE]");
            CONNECTED_DEVICE_TYPE = getConnectedGearType();
            wearableType = CONNECTED_DEVICE_TYPE;
        }
        WLOG.i(TAG, "getWearableType() : wearableType = " + wearableType);

        return wearableType;
    }

    /**
     * Clears both caches so that the next getWearableType or getWearableBtId call queries the
     * provider again.
     */
    public void resetConnectedGearType() {
        WLOG.i(TAG, "resetConnectedGearType()");
        // Reset Connected Device Type
        CONNECTED_DEVICE_TYPE = GEAR_NONE;
        CONNECTED_DEVICE_BT_ID = null;
    }

    public String getWearableBtId() {
        if (CONNECTED_DEVICE_BT_ID == null) {
            // The lookup runs only to fill CONNECTED_DEVICE_BT_ID as a side effect; the type it
            // returns is not cached here. A device found through the legacy settings path sets no
            // id, so the result stays null.
            getConnectedGearType();
        }
        WLOG.i(TAG, "getWearableBtId() : CONNECTED_DEVICE_BT_ID = "
                + CONNECTED_DEVICE_BT_ID);
        return CONNECTED_DEVICE_BT_ID;
    }

    /**
     * Returns the first match among connected rows and records that row's Bluetooth id.
     * SecurityException and other exceptions yield GEAR_NONE.
     */
    private int getConnectedGearType() {
        WLOG.i(TAG, "getConnectedGearType()");
        String btAddress = null;

        final Context context = ShealthProvidersApplication.getAppContext();
        if (context == null) {
            WLOG.e(TAG, "getConnectedGearType() : Context is Null");
            return GEAR_NONE;
        }

        Cursor cursor = null;
        try {
            // All columns and rows are requested; the loop below filters by connection state and
            // name.
            cursor = context.getContentResolver().query(DEVICE_CONTENT_URI,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                WLOG.i(TAG, "getConnectedGearType()"
                        + " : Cursor size = " + cursor.getCount());
                do {
                    btAddress = cursor.getString(cursor
                            .getColumnIndex(DEVICE_BT_ID));
                    int mBtState = cursor.getInt(cursor
                            .getColumnIndex(DEVICE_CONNECTED));

                    fixedName = cursor.getString(cursor
                            .getColumnIndex(DEVICE_FIXED_NAME));
                    // The raw provider name is normalized before any comparison, and the
                    // normalized value is what the static field keeps.
                    fixedName = FunctionUtil.getModelName(fixedName);
                    WLOG.i(TAG, "getConnectedGearType()"
                            + " : btAddress = "
                            + FunctionUtil.getUnidentifiableString(btAddress));
                    WLOG.i(TAG, "getConnectedGearType()"
                            + " : fixedName = " + fixedName);
                    WLOG.i(TAG, "getConnectedGearType()"
                            + " : Connection status = " + mBtState);

                    // Inside a do-while, continue jumps to the moveToNext() condition, so the row
                    // is skipped rather than the loop being restarted.
                    if (TextUtils.isEmpty(fixedName) == true) {
                        WLOG.e(TAG, "getConnectedGearType()"
                                + " : FixedName is Invalid");
                        continue;
                    }
                    if (mBtState == BT_CONNECTED) {
                        // Model names from Constants.DeviceInformation take priority over the
                        // local buckets, and a match returns that entry's manager device type.
                        for (Constants.DeviceInformation device : Constants.DeviceInformation.values()) {
                            if(fixedName.equals(device.getModelName())) {
                                WLOG.i(TAG, "getConnectedGearType() new version : "
                                        + fixedName + " is connected");

                                CONNECTED_DEVICE_BT_ID = btAddress;
                                return device.getManagerDeviceType();
                            }
                        }

                        WLOG.i(TAG, "getConnectedGearType()"
                                + " : " + fixedName + " is connected");
                        int deviceType = GEAR_NONE;

                        // Scans every bucket and keeps the type of the one containing the name, if
                        // any.
                        Iterator<List<String>> iterator = GEAR_TYPE_BUCKET_MAP
                                .keySet().iterator();
                        while (iterator.hasNext()) {
                            List<String> bucket = iterator.next();

                            if (bucket.contains(fixedName) == true) {
                                deviceType = GEAR_TYPE_BUCKET_MAP.get(bucket);
                            }
                        }

                        // A connected but unknown model does not end the search; later rows are
                        // still checked.
                        if (deviceType == GEAR_NONE) {
                            WLOG.e(TAG, "getConnectedGearType()"
                                    + " : " + fixedName
                                    + " is not supported for SHealth");
                            continue;
                        }

                        // Closed early here, though the finally block also closes it on return.
                        if (cursor != null) {
                            cursor.close();
                        }

                        CONNECTED_DEVICE_BT_ID = btAddress;
                        return deviceType;
                    } else if ((GEAR1_BUCKET.contains(fixedName) == true
                            || GEAR2_BUCKET.contains(fixedName) == true
                            || GEAR2LITE_BUCKET.contains(fixedName) == true
                            || GEARS_BUCKET.contains(fixedName) == true
                            || GEARS2_BUCKET.contains(fixedName) == true
                            || GEAR_FIT2_BUCKET.contains(fixedName) == true
                            || GEAR_S3_BUCKET.contains(fixedName) == true)
                            && (mBtState == BT_DISCONNECTED || mBtState == BT_UNPAIRED)) {

                        // This only logs; disconnected or unpaired rows never produce a type.
                        WLOG.e(TAG, "getConnectedGearType()"
                                + " : " + fixedName
                                + " is disconnected or unpaired device");
                    }
                } while (cursor.moveToNext());
            }

            if ( cursor != null ) {
                cursor.close();
            }
            // Because fixedName is static and not cleared per call, a name from any earlier call
            // also blocks the fallback. The legacy settings path runs only while no row has ever
            // set it.
            if (fixedName == null) {
                return getConnectedGearTypeLegacy();
            }

            return GEAR_NONE;

        } catch (SecurityException securityException) {
            // Returns GEAR_NONE without trying the legacy path.
            WLOG.e(TAG, "getConnectedGearType()"
                    + " : SecurityException = " + securityException.getMessage());

            if (cursor != null) {
                cursor.close();
            }
            return GEAR_NONE;
        }
         catch (Exception exception) {
            // Any other failure is logged and falls through to the final GEAR_NONE after the
            // cursor is closed.
            WLOG.e(TAG, "getConnectedGearType()"
                    + " : Exception = " + exception.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return GEAR_NONE;
    }

    /**
     * Returns gear type for wearables which does not use Device URI. */
    private int getConnectedGearTypeLegacy() {
        WLOG.i(TAG, "getConnectedGearTypeLegacy()");

        // Needs no provider access, only the two system settings below, and never records a
        // Bluetooth id.
        final Context context = ShealthProvidersApplication.getAppContext();
        if (context == null) {
            WLOG.e(TAG, "getConnectedGearTypeLegacy()"
                    + " : AppContext is Null");
            return GEAR_NONE;
        }

        String connectedWearable = Settings.System.getString(
                context.getContentResolver(), "connected_wearable");
        String wManagerConnected = Settings.System.getString(
                context.getContentResolver(), "wmanager_connected");

        WLOG.i(TAG, "getConnectedGearTypeLegacy()"
                + " : connectedWearable = " + connectedWearable);
        WLOG.i(TAG, "getConnectedGearTypeLegacy()"
                + " : wManagerConnected = " + wManagerConnected);

        // If either setting is missing, the state is treated as unknown rather than as
        // disconnected.
        if (connectedWearable == null || wManagerConnected == null) {
            WLOG.w(TAG, "getConnectedGearTypeLegacy()"
                    + " : Invalid State");
            return GEAR_NONE;
        }

        // Only the exact string "1" counts as connected; any other value falls to the final
        // GEAR_NONE.
        if ("1".equals(wManagerConnected)) {

            int deviceType = GEAR_NONE;
            // An unlisted wearable name returns GEAR_NONE even though the settings report a
            // connection.
            if (CONNECTED_WEARABLE_BUCKET_MAP.containsKey(connectedWearable)) {
                WLOG.i(TAG, "getConnectedGearTypeLegacy()"
                        + " : " + connectedWearable + " is connected");
                deviceType = CONNECTED_WEARABLE_BUCKET_MAP.get(connectedWearable);
            }

            return deviceType;
        }
        WLOG.w(TAG, "getConnectedGearTypeLegacy()"
                + " : Gear is not connected");
        return GEAR_NONE;
    }
}
