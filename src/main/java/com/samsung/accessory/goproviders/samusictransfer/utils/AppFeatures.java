/*
 * Gathers the feature checks and transfer state used when sending music to a connected watch.
 * In-memory static flags track whether an auto or manual send is running, and their setters keep
 * at most one of the two on. A private preferences file holds the auto-transfer switch, the
 * capability values saved by setCapabilityFeature and the auto-transfer playlist keys, and the
 * support checks read those values back. Device checks scan the device content URI for rows with
 * connected equal to 2 whose fixed name is in AUTO_ENABLED_DEVICES. isAutoTransferEnabledState
 * combines the link check, the device check and the stored switch.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAConnection;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.sdk.accessory.SAPeerAgent;

public class AppFeatures {
    private AppFeatures() {}

    public static final boolean SUPPORT_FW_FEATURE_LOGGING = true;

    public interface CapabilityFeature {
        static final int PLAYLIST_SEND_VERSION = 1;
        static final int AUTO_TRANSFER_VERSION = 2;
        static final int MANUAL_DUPLICATE_CHECK_VERSION = 1;

        /**
         * Default for the stored storage limit. getAutoSendStorageLimit divides it by 1024, so it
         * returns 1 when nothing has been saved.
         */
        static final int AUTO_SEND_STORATE_LIMIT = 1024;
    }

    private static final String TAG = AppFeatures.class.getSimpleName();
    /**
     * These flags are held only in memory and start as false whenever the class is loaded.
     */
    private static boolean AUTO_TRANSFER_MODE = false;
    private static boolean MANUAL_TRANSFER_ON = false;
    private static boolean AUTO_TRANSFER_ON = false;
    /**
     * True on API 24 (N) and above. The field is public and not final, so other code can overwrite
     * it.
     */
    public static boolean ROUND_CHECK_BOX = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? true : false;
    private static boolean SUPPORT_FREE_SPACE = false;

    /**
     * isAutoEnabledDevice matches device_fixed_name against these entries with exact,
     * case-sensitive equals, so "gear s2" does not match "Gear S2".
     */
    private static final String[] AUTO_ENABLED_DEVICES = {"Gear 3", "Gear S", "Gear A", "Gear S2", "Gear S3", "Gear C", "Gear Fit2", "Gear Fit2 Pro"};

    public static boolean isOverLollipopVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Walks the device table and returns the first fixed name whose row has connected equal to 2
     * and which is in AUTO_ENABLED_DEVICES. An unlisted connected name, an empty table or a null
     * cursor all give null. The per-row debug line logs the last name read, which can belong to an
     * earlier row.
     */
    private static String getConntectedDeviceName(Context context) {
        Cursor cursor = context.getContentResolver().query(AppConstants.DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        String result = null;
        String name = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final int connected = cursor.getInt(cursor.getColumnIndex("connected"));
                if (connected == 2) {
                    name = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    if (isAutoEnabledDevice(name)) {
                        iLog.d(TAG, "getAutoEnabledDeviceName - find gear name : " + name);
                        result = name;
                        break;
                    }
                }

                iLog.d(TAG, "getAutoEnabledDeviceName - device name : " + name + ",connected: " + connected);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns null, not the raw device name, when the connected watch is not in the auto-enabled
     * list, so callers must handle null.
     */
    public static String getModelName(Context context) {
        String fixedName = getConntectedDeviceName(context);
        iLog.d(TAG, "getModelName - fixedName : " + fixedName);
        return fixedName;
    }

    /**
     * The two models matched in isSamsungGEDModel report false even though their manufacturer is
     * Samsung. The manufacturer comparison ignores case.
     */
    public static boolean isSamsungDevice() {
        return isSamsungGEDModel() ? false : Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    private static boolean isSamsungGEDModel() {
        String model = Build.MODEL;
        return model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"));
    }

    /**
     * Without the storage read permission, the media query is skipped and the Build-based check
     * decides. Otherwise the result is true whenever the query call returns, even with a null
     * cursor. It is false only when the call throws IllegalStateException, and other exceptions
     * propagate.
     */
    public static boolean isSamsungDevice(Context context) {
        boolean bFindProvider = false;
        if (!PermissionCheckUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            iLog.e(TAG, "isSamsungDevice no permission " + isSamsungDevice());
            return isSamsungDevice();
        }
        Cursor cursor = null;
        try {
            // Only the Samsung media provider serves music_folders
            Uri uri = Uri.parse("content://media/external/audio/media/music_folders");
            String[] columns = new String[] {
                "count(*)"
            };
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
            if (cursor == null) {
                iLog.e(TAG, "isSamsungDevice cursor is null ");
            }
            bFindProvider = true;
        } catch (IllegalStateException e) {
            iLog.e(TAG, "It is not Samsung Device's provider");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bFindProvider;
    }

    /**
     * A null name gives false. Any other name must equal an entry exactly, case included.
     */
    private static boolean isAutoEnabledDevice(String fixedName) {
        boolean isEnableDevice = false;
        int deviceCount = AUTO_ENABLED_DEVICES.length;
        if (fixedName != null) {
            for (int i = 0; i < deviceCount; i++) {
                if (AUTO_ENABLED_DEVICES[i].equals(fixedName)) {
                    isEnableDevice = true;
                    break;
                }
            }
        }

        return isEnableDevice;
    }

    /**
     * Same test as isSupportAutoTransfer. A stored auto-transfer version above 0 makes any watch
     * count; otherwise the connected watch's fixed name must be listed. The default of 0 applies
     * until setCapabilityFeature saves a version.
     */
    private static boolean isAutoEnabledDeviceConnected(Context context) {
        String fixedName = getConntectedDeviceName(context);
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        boolean isVerSupport = (pref.getInt("music_auto_transfer_version", 0) > 0) ? true : false;

        return isVerSupport || isAutoEnabledDevice(fixedName);
    }

    /**
     * Persistent user switch that reads false until setAutoOn stores a value. Because apply()
     * updates the in-memory preferences at once, this read sees a new value immediately.
     */
    public static boolean isAutoOn(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        return pref.getBoolean("music_auto_transfer_enabled", false);
    }

    public static void setAutoOn(Context context, boolean isAutoOn) {
        iLog.e(TAG, "setAutoOn isAutoOn " + isAutoOn);
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("music_auto_transfer_enabled", isAutoOn);
        editor.apply();
    }

    /**
     * Non-short-circuit OR of the two in-memory flags. Each setter clears the other flag when set
     * to true, so at most one of them is on.
     */
    public static boolean isSendOn() {
        boolean sending = isAutoSendOn() | isManualSendOn();
        iLog.v(TAG, "isSendOn sending " + sending + " auto " + isAutoSendOn() + " manual " + isManualSendOn());
        return sending;
    }

    public static void initSendOn() {
        iLog.v(TAG, "initSendOn isAutoSendOn" + isAutoSendOn() + " isManualSendOn " + isManualSendOn());
        setAutoSendOn(false);
        setManualSendOn(false);
    }

    public static boolean isAutoSendOn() {
        return AUTO_TRANSFER_ON;
    }

    /**
     * Setting true first clears the manual flag through setManualSendOn(false). That call passes
     * false, so it does not call back here and the mutual calls cannot loop.
     */
    public static void setAutoSendOn(boolean send) {
        if (send) {
            setManualSendOn(false);
        }
        AUTO_TRANSFER_ON = send;
    }

    private static boolean isManualSendOn() {
        return MANUAL_TRANSFER_ON;
    }

    /**
     * Mirror of setAutoSendOn: turning manual on switches auto off first.
     */
    public static void setManualSendOn(boolean send) {
        if (send) {
            setAutoSendOn(false);
        }
        MANUAL_TRANSFER_ON = send;
    }

    public static long getDefaultPlaylistId() {
        return -14L;
    }

    public static boolean isAutoMode() {
        return AUTO_TRANSFER_MODE;
    }

    /**
     * AUTO_TRANSFER_MODE is separate from the send flags. onRemovePreference clears stored
     * playlists only while it is true.
     */
    public static void setAutoMode(boolean isAutoMode) {
        AUTO_TRANSFER_MODE = isAutoMode;
    }

    public static boolean isSupportAutoTransfer(Context context) {
        String fixedName = getModelName(context);
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        boolean isVerSupport = (pref.getInt("music_auto_transfer_version", 0) > 0) ? true : false;

        return isVerSupport || isAutoEnabledDevice(fixedName);
    }

    /**
     * True only when a native music player exists and more than one auto-transfer playlist is
     * stored. A missing size reads as -1, which gives false.
     */
    public static boolean isMultiAutoTransfer(Context context) {
        if (MusicContents.isNativeMusicPlayerExist(context)) {
            SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            int size = pref.getInt("music_auto_transfer_playlists_size", -1);
            if (size > 1) {
                iLog.v(TAG, "isMultiAutoTransfer checked number of playlist  " + size);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the indexed id and name keys for indexes 0 to size-1, plus the size key and the two
     * single-playlist keys, in one apply. For example, size 2 removes _ids_0, _name_0, _ids_1 and
     * _name_1. With no stored size (-1), only the three fixed keys go, and outside auto mode
     * nothing changes.
     */
    public static void onRemovePreference(Context context) {
        if (AppFeatures.isAutoMode()) {
            iLog.v(TAG, "onRemovePreference");
            SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
            // A second lookup of the same preferences name returns the same store that pref reads
            // from, so these removals affect the keys counted above.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE).edit();
            int size = pref.getInt("music_auto_transfer_playlists_size", -1);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    editor.remove("music_auto_transfer_playlists_ids_" + i);
                    editor.remove("music_auto_transfer_playlists_name_" + i);
                }
            }

            editor.remove("music_auto_transfer_playlists_size");
            editor.remove("music_auto_transfer_playlist_id");
            editor.remove("music_auto_transfer_playlist_name");
            editor.apply();
        }
    }

    /**
     * Stores four capability values at once. The auto-transfer version written here is what the
     * auto-transfer support checks test for being above 0. The storage limit is what
     * getAutoSendStorageLimit reads.
     */
    public static void setCapabilityFeature(Context context, int playlistSendVeJson, int autoSendVerJson, int storageLimit, int manualDupCheckVerJson) {
        iLog.d(TAG, "setCapabilityFeature - sendPlaylistVer : " + playlistSendVeJson + ", autoSendVer : " + autoSendVerJson + ", autoSendStorageLimit : " + storageLimit + " manualDuplicateCheckVer " + manualDupCheckVerJson);
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("music_send_playlist_version", playlistSendVeJson);
        editor.putInt("music_auto_transfer_version", autoSendVerJson);
        editor.putInt("music_auto_transfer_storage_limit", storageLimit);
        editor.putInt("music_manual_duplicate_check_version", manualDupCheckVerJson);
        editor.apply();
    }

    /**
     * Integer division of the stored limit by 1024: the default 1024 gives 1, a stored 4096 gives
     * 4, and anything below 1024 gives 0.
     */
    public static int getAutoSendStorageLimit(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        int autoTransferLimit = pref.getInt("music_auto_transfer_storage_limit", CapabilityFeature.AUTO_SEND_STORATE_LIMIT);
        return autoTransferLimit / 1024;
    }

    private static int getSendPlaylistVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        int version = pref.getInt("music_send_playlist_version", 0);
        iLog.d(TAG, "getSendPlaylistVersion - version : " + version);

        return version;
    }

    /**
     * Needs both auto-transfer support and a stored playlist-send version above 0; a version alone
     * is not enough.
     */
    public static boolean isSupportSendPlaylist(Context context) {
        return (isSupportAutoTransfer(context) && getSendPlaylistVersion(context) > 0);
    }

    public static boolean isSupportManualDuplicateCheck(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE);
        return pref.getInt("music_manual_duplicate_check_version", 0) > 0;
    }

    /**
     * Reads the ro.csc.sales_code system property through the plugin's system property factory.
     */
    private static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    /**
     * True only for one of the fifteen listed codes. equals is called on the literals, so a null
     * sales code gives false instead of throwing.
     */
    public static boolean isUSModel() {
        String sales_code = getSalesCode();
        iLog.v(TAG, "Sales code = " + sales_code);
        return "ATT".equals(sales_code) || "VZW".equals(sales_code) || "SPR".equals(sales_code) || "TMB".equals(sales_code)
                || "USC".equals(sales_code) || "XAS".equals(sales_code) || "VMU".equals(sales_code) || "MTR".equals(sales_code)
                || "CRI".equals(sales_code) || "XAR".equals(sales_code) || "CSP".equals(sales_code) || "LRA".equals(sales_code)
                || "AIO".equals(sales_code) || "TFN".equals(sales_code) || "BST".equals(sales_code);
    }

    public static boolean isSupportPreparingDialog() {
        return true;
    }

    /**
     * Same row scan as getConntectedDeviceName, reduced to whether any connected row has a listed
     * fixed name.
     */
    private static boolean isBTConnectedByQuery(Context context) {
        boolean isBTConnected = false;
        Cursor cursor = context.getContentResolver().query(AppConstants.DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        String info;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                final int connected = cursor.getInt(cursor.getColumnIndex("connected"));
                if (connected == 2) {
                    info = cursor.getString(cursor.getColumnIndex("device_fixed_name"));
                    if (isAutoEnabledDevice(info)) {
                        iLog.d(TAG, "isBTConnectedByQuery - find gear name : " + info);
                        isBTConnected = true;
                        break;
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        iLog.d(TAG, "isBTConnectedByQuery - isBTConnected " + isBTConnected);
        return isBTConnected;
    }

    /**
     * The content query takes priority: if it finds a listed connected watch, the result is true
     * without checking the peer agent. Otherwise the accessory transport type decides, and a null
     * peer agent gives false. connection must be non-null because getPeerAgent is called before
     * either check.
     */
    private static boolean isBTConnected(Context context, SAConnection connection) {
        boolean isBTConnected = false;
        SAPeerAgent peeragent = connection.getPeerAgent();
        if (!isBTConnectedByQuery(context)) {
            if (peeragent != null) {
                int type = peeragent.getAccessory().getTransportType();
                // transport type 2 is Bluetooth
                if (type == 2) {
                    isBTConnected = true;
                }

                iLog.d(TAG, "isBTConnected - getTransportType : " + type + ", isBTConnected : " + isBTConnected);
                return isBTConnected;
            }
        } else {
            isBTConnected = true;
        }

        iLog.d(TAG, "isBTConnected - " + isBTConnected);
        return isBTConnected;
    }

    /**
     * All three checks run on every call and all must hold. The device table is queried twice,
     * once through isBTConnected and once through isAutoEnabledDeviceConnected.
     */
    public static boolean isAutoTransferEnabledState(Context context, SAConnection connection) {
        boolean isBTConnected = isBTConnected(context, connection);
        boolean isConnected = isAutoEnabledDeviceConnected(context);
        boolean isAutoOn = isAutoOn(context);
        iLog.d(TAG, "isAutoTransferEnabledState - isConnected : " + isConnected + ", isAutoOn : " + isAutoOn);
        return isBTConnected && isConnected && isAutoOn;
    }

    /**
     * Any exception from the package manager is printed, and the method then returns false.
     */
    public static boolean checkSupportSemAPI(Context cx) {
        iLog.d(TAG, "checkSupportSemAPI");
        boolean result = false;
        try {
            if (cx.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Held in memory only; it stays false until a caller sets it.
     */
    public static void setSupportFreeSpace(boolean isSupport) {
        SUPPORT_FREE_SPACE = isSupport;
    }

    public static boolean isSupportFreeSpace() {
        return SUPPORT_FREE_SPACE;
    }
}
