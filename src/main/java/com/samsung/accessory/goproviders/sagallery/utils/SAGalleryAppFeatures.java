/*
 * Static helpers that decide whether to start or stop image auto-sync with a connected Gear, and
 * supply media-folder bucket ids and device and platform checks. `startAutoSync` and
 * `stoptAutoSync` combine three inputs before sending an intent to `SAGalleryTransferFTService`:
 * the auto-sync setting from shared preferences, a connected row in the host's device content
 * provider and the connection type from `ICHostManager`. Bucket ids are hashes of lower-cased
 * folder paths, so they can be compared with ids computed elsewhere the same way. The class keeps
 * process-wide static state: the cached package-presence results for `isUsedCMH` and `isUsedFACE`,
 * and a sending flag set and read through its accessors.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Window;

import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.storagemanager.StorageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;

public class SAGalleryAppFeatures {
    public static final String ACTION_START_IMAGE_AUTO_SYNC = "com.samsung.accessory.goproviders.sagallery.start_image_auto_sync";
    public static final String ACTION_STOP_IMAGE_AUTO_SYNC = "com.samsung.accessory.goproviders.sagallery.stop_image_auto_sync";

    public static final String TAG = SAGalleryAppFeatures.class.getSimpleName();
    public static final String PREFS_NAME = "SAGalleryTransferPreference";
    /**
     * Compared directly against `Build.VERSION.SDK_INT` in `isOverNVersion`.
     */
    private static final int N_VERSION = 24;

    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String UPS_MODE = "com.samsung.android.gearoplugin.wearable.upsmode";

    private static final String PACKAGE_NAME_CMH = "com.samsung.cmh";
    private static final String PACKAGE_NAME_FACE = "com.sec.face";

    public interface DeviceBTState {
        public static final int BT_UNPAIRED = 0;
        public static final int BT_DISCONNECTED = 1;
        public static final int BT_CONNECTED = 2;
    }

    public interface DeviceConnectType {
        public static final int CONNECT_TYPE_NONE = -1;
        public static final int CONNECT_TYPE_BT = 1;
        public static final int CONNECT_TYPE_SCS = 2;
    }

    public interface DeviceName {
        public static final String MODEL_NAME_GEARS = "Gear S";
        public static final String MODEL_NAME_GEAR2 = "Gear S2";
        public static final String MODEL_NAME_GEAR3 = "Gear 3";
        public static final String MODEL_NAME_GEARA = "Gear A";
        public static final String MODEL_NAME_GEARC = "Gear C";
    }

    public interface DeviceInfo {
        public static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Device");
        public static final String DEVICE_BT_ID = "bt_id";
        public static final String DEVICE_FIXED_NAME = "device_fixed_name";
        public static final String DEVICE_CONNECTED = "connected";
    }

    /**
     * Static initializers run in textual order, so this must stay above the bucket-id fields that
     * concatenate it; moved below them, they would see null and hash paths starting with "null".
     */
    public static final String EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().toString();
    public static final String CAMERA_IMAGE_BUCKET_NAME = EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Camera";
    /**
     * Computed once at class load from the primary storage root, so these ids never reflect the SD
     * card; `getSdCardCameraBucketId` covers that path per call.
     */
    public static final String CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME);
    public static final String COVER_CAMERA_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/DCIM/CoverCamera");
    public static final String GEAR_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/Pictures/Gear");
    public static final String GEAR_360_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Gear 360");
    public static final String SCREENSHOT_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Screenshots");
    public static final String DOENLOAD_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/Download");
    public static final String ANIMATED_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Animated GIF");
    public static final String COLLAGE_IMAGE_BUCKET_ID = getBucketId(EXTERNAL_STORAGE_DIRECTORY + "/DCIM/Collage");
    /**
     * The favourites album, which is no folder: its id can't be a folder's bucket id.
     */
    public static final String FAVORITE_IMAGE_BUCKET_ID = "favorite";

    /**
     * Null means the package lookup has not run yet; after the first call it holds the cached
     * answer for the rest of the process.
     */
    private static Boolean IS_USED_CMH = null;
    private static Boolean IS_USED_FACE = null;

    /**
     * Only read and written through `isSendingStatus` and `setSendingStatus`, with no
     * synchronization.
     */
    private static Boolean IS_SENDING_STATUS = false;

    // Add the model name for newly added device that needs auto sync.
    private static final String[] AUTO_ENABLED_DEVICES = {
            DeviceName.MODEL_NAME_GEAR3,
            DeviceName.MODEL_NAME_GEARS,
            DeviceName.MODEL_NAME_GEARA,
            DeviceName.MODEL_NAME_GEAR2,
            DeviceName.MODEL_NAME_GEARC
    };

    /**
     * Scans the device provider for rows whose fixed name matches an auto-enabled model and stops
     * at the first one with `connected` equal to `BT_CONNECTED`. That row's `bt_id` is then
     * checked with the host manager, and any connection type other than `CONNECT_TYPE_BT` (for
     * example `CONNECT_TYPE_SCS`, 2) turns the answer false. If the provider returns no rows or a
     * null cursor, the result is false.
     */
    public static boolean isBTConnected(Context context) {
        boolean isConnected = false;
        String deviceId = null;
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                String fixedName = mCursor.getString(mCursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME));

                // Rows for other models are skipped entirely, so their `bt_id` never reaches the
                // connection-type check.
                if (isAutoEnabledDevice(fixedName)) {
                    int connectState = mCursor.getInt(mCursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                    /* TODO : check device id is valid */
                    deviceId = mCursor.getString(mCursor.getColumnIndex(DeviceInfo.DEVICE_BT_ID));
                    Log.i(TAG, "Connection status." + " device = " + fixedName + ", deviceId = " + deviceId
                            + ", isConnected = " + connectState);
                    if (connectState == DeviceBTState.BT_CONNECTED) {
                        isConnected = true;
                        // Breaking here keeps `deviceId` pointing at the connected row rather than
                        // at a later auto-enabled row.
                        break;
                    }
                }
            } while (mCursor.moveToNext());
        }

        if (mCursor != null) {
            mCursor.close();
        }

        // Connection type is asked only after the cursor is closed, and only when a connected row
        // was found.
        if (isConnected) {
            int connectType = ICHostManager.getInstance().getConnectedType(deviceId);
            Log.i(TAG, "Connection type = " + connectType);
            if (connectType != DeviceConnectType.CONNECT_TYPE_BT) {
                isConnected = false;
            }
        }

        return isConnected;
    }

    public static boolean isAutoOn(Context context) {
        boolean isAutoOn = false;

        // `isSupoortAutoSync` always returns true, so the result comes from the locked auto-sync
        // flag in the `PREFS_NAME` preferences, opened in private mode (0).
        if (isSupoortAutoSync()) {
            SharedPreferences mSettings = context.getSharedPreferences(PREFS_NAME, 0);
            isAutoOn = SAGallerySettings.getAlbumSettings(mSettings).readAutoSyncLocked();
        }

        return isAutoOn;
    }

    /**
     * Starts the transfer service only when a Gear is connected over Bluetooth, auto-sync is on
     * and ultra power saving is off; in any other case it just logs. A null context does nothing.
     */
    public static void startAutoSync(Context context, boolean needStartAutoSyncAfterCompleted) {
        if (context != null) {
            boolean isAutoOn = SAGalleryAppFeatures.isAutoOn(context);
            boolean isBTConnected = SAGalleryAppFeatures.isBTConnected(context);

            if (isBTConnected && isAutoOn && !SAGalleryAppFeatures.isUltraPowerSavingMode()) {
                Intent intent = new Intent(context, SAGalleryTransferFTService.class);
                intent.setAction(SAGalleryAppFeatures.ACTION_START_IMAGE_AUTO_SYNC);
                // The extra is added only when true, so the service sees it as absent rather than
                // false otherwise.
                if (needStartAutoSyncAfterCompleted) {
                    intent.putExtra("needStartAutoSyncAfterCompleted", true);
                }
                context.startService(intent);
            } else {
                Log.d(TAG, "startAutoSync - isBTConnected :" + isBTConnected + ", isAutoOn :" + isAutoOn);
            }
        }
    }

    /**
     * Sends the stop action when connected over Bluetooth and either auto-sync is off or `isForce`
     * is set. Unlike `startAutoSync`, it does not look at the power-saving mode. A null context
     * does nothing.
     */
    public static void stoptAutoSync(Context context, boolean isForce) {
        if (context != null) {
            boolean isAutoOn = SAGalleryAppFeatures.isAutoOn(context);
            boolean isBTConnected = SAGalleryAppFeatures.isBTConnected(context);

            if (isBTConnected && (!isAutoOn || isForce)) {
                Intent intent = new Intent(context, SAGalleryTransferFTService.class);
                intent.setAction(SAGalleryAppFeatures.ACTION_STOP_IMAGE_AUTO_SYNC);
                context.startService(intent);
            } else {
                Log.d(TAG, "stoptAutoSync - isBTConnected :" + isBTConnected + ", isAutoOn :" + isAutoOn + ". isForce : " + isForce);
            }
        }
    }

    /**
     * A `BitmapDrawable` returns its own bitmap without copying. Any other drawable is rendered
     * into a new ARGB_8888 bitmap sized to its intrinsic width and height, with bounds stretched
     * to the full canvas.
     */
    public static Bitmap drawableToBitmap( final Drawable drawable ) {
        Bitmap bitmap;
        if( drawable instanceof BitmapDrawable ) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            return bitmapDrawable.getBitmap();
        }

        bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas( bitmap );
        drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
        drawable.draw( canvas );

        return bitmap;
    }

    /**
     * Looks up the framework's overscroll glow and edge drawables by name in the "android" package
     * and applies an SRC_IN color filter to each. A missing resource is caught and logged instead
     * of thrown.
     */
    public static void brandGlowEffect(Context context) {
        try {
            Resources res = context.getResources();
            int resId;
            resId = res.getIdentifier("overscroll_glow", "drawable", "android");
            Drawable edgeEffect = res.getDrawable(resId);
            edgeEffect.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);

            resId = res.getIdentifier("overscroll_edge", "drawable", "android");
            Drawable glowEffect = res.getDrawable(resId);
            glowEffect.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            iLog.e(TAG, "brandGlowEffect - not found resources");
        }
    }

    public static String getSalesCode() {
        // Reads the system property through the plugin factory; the value is returned as given,
        // which may be null or empty.
        String salesCodeName = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

        return salesCodeName;
    }

    /**
     * Exact, case-sensitive match against the fixed list of sales codes; a null code matches none
     * and gives false.
     */
    public static boolean isUSModel() {
        boolean isUSModel;
        String salesCode = getSalesCode();
        Log.d(TAG, "Sales code = " + salesCode);
        isUSModel =(
                "ATT".equals(salesCode) || "VZW".equals(salesCode) || "SPR".equals(salesCode) ||
                        "TMB".equals(salesCode) || "USC".equals(salesCode) || "XAS".equals(salesCode) ||
                        "VMU".equals(salesCode) || "MTR".equals(salesCode) || "CRI".equals(salesCode) ||
                        "XAR".equals(salesCode) || "CSP".equals(salesCode) || "LRA".equals(salesCode) ||
                        "AIO".equals(salesCode) || "TFN".equals(salesCode) || "BST".equals(salesCode));
        return isUSModel;
    }

    public static boolean isSupoortAutoSync() {
        return true;
    }

    /**
     * Substring match on `Build.MODEL`, so model strings with extra suffixes still count.
     */
    public static boolean isSamsungGEDModel() {
        String model = Build.MODEL;
        if (null != model && (model.contains("SM-G900FG") ||
                model.contains("GT-I9505G"))) {
            Log.d("TKCHO", "SamsungGEDModel : " + model);
            return true;
        }
        return false;
    }

    /**
     * The two models from `isSamsungGEDModel` report false even when the manufacturer is Samsung;
     * any other device compares `Build.MANUFACTURER` case-insensitively.
     */
    public static boolean isSamsungDevice() {
        boolean samsungDevice;

        if (isSamsungGEDModel()) {
            samsungDevice = false;
        } else {
            samsungDevice = Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
        }

        return samsungDevice;
    }

    public static boolean isOverLollipopVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isOverNVersion() {
        return (Build.VERSION.SDK_INT >= N_VERSION);
    }

    public static void enableStatusBarOpenByNotification(Window _window) {
        WindowManagerFactory.get().enableStatusBarOpenByNotification(_window);
    }

    /**
     * Lower-casing first makes the id case-insensitive: "/DCIM/Camera" and "/dcim/camera" give the
     * same decimal `String.hashCode` text. A null path throws.
     */
    public static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    public static boolean isSupoorResize() {
        return true;
    }

    /**
     * Returns a name only for rows marked connected. "Gear S2…" and "Gear C…" are reduced to the
     * bare model name and the scan continues, so a later connected row can replace them. Any other
     * auto-enabled name is returned in full and ends the scan. If nothing connected matches, the
     * result is null.
     */
    public static String getConntectedDeviceName(Context context) {
        String autoEnabledDeviceName = null;
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                int connectState = mCursor.getInt(mCursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                if (connectState == DeviceBTState.BT_CONNECTED) {
                    String fixedName = mCursor.getString(mCursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME));
                    // Checked before `isAutoEnabledDevice` because "Gear S2" also starts with
                    // "Gear S"; otherwise the full fixed name would be returned instead of the
                    // model name.
                    if (fixedName.startsWith(DeviceName.MODEL_NAME_GEAR2)) {
                        autoEnabledDeviceName = DeviceName.MODEL_NAME_GEAR2;
                    } else if (fixedName.startsWith(DeviceName.MODEL_NAME_GEARC)) {
                        autoEnabledDeviceName = DeviceName.MODEL_NAME_GEARC;
                    } else if (isAutoEnabledDevice(fixedName)) {
                        iLog.d(TAG, "getAutoEnabledDeviceName - find gear name : " + fixedName);
                        autoEnabledDeviceName = fixedName;
                        break;
                    }
                }
                iLog.d(TAG,
                        "getAutoEnabledDeviceName - device name : "
                                + mCursor.getString(mCursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME)) + ",connected: " + connectState);

            } while (mCursor.moveToNext());
        }

        if (mCursor != null) {
            mCursor.close();
        }

        return autoEnabledDeviceName;
    }

    /**
     * Prefix match against each entry. For example "Gear S2 (AB12)" matches both "Gear S" and
     * "Gear S2", and either is enough. A null name gives false.
     */
    public static boolean isAutoEnabledDevice(String fixedName) {
        int length = AUTO_ENABLED_DEVICES.length;

        if (fixedName != null) {
            for (int i = 0; i < length; i++) {
                if (fixedName.startsWith(AUTO_ENABLED_DEVICES[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The package lookup runs at most once per process; a package installed or removed after the
     * first call is not noticed. A missing package is logged and cached as false.
     */
    public static boolean isUsedCMH(Context context) {
        if (IS_USED_CMH != null) {
            return IS_USED_CMH;
        }

        PackageInfo pi;
        boolean isUsed = false;
        try {
            pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME_CMH, 0);
            if (pi != null) {
                isUsed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "com.samsung.cmh is not exist");
        }

        IS_USED_CMH = isUsed;

        return IS_USED_CMH;
    }

    /**
     * Same one-time cached lookup as `isUsedCMH`, for the face package.
     */
    public static boolean isUsedFACE(Context context) {
        if (IS_USED_FACE != null) {
            return IS_USED_FACE;
        }

        PackageInfo pi;
        boolean isUsed = false;
        try {
            pi = context.getPackageManager().getPackageInfo(PACKAGE_NAME_FACE, 0);
            if (pi != null) {
                isUsed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "com.sec.face is not exist");
        }

        IS_USED_FACE = isUsed;

        return IS_USED_FACE;
    }

    public static boolean isSendingStatus() {
        return IS_SENDING_STATUS;
    }

    public static void setSendingStatus(boolean isSending) {
        IS_SENDING_STATUS = isSending;
    }

    /**
     * The stored value is read as text and parsed with `Integer.parseInt`, so it must be numeric;
     * the default "0" gives false. Values 0 and 1 give false, and anything above 1 gives true.
     */
    public static boolean isUltraPowerSavingMode() {
        String mode;
        // Uses the application context from `HMApplication`, so this works without a caller's
        // context but needs that application to be initialized.
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences(BNR_HM_SHARED_PREFERENCE, 0);
        mode = pref.getString("ups_mode_status_pref", "0");
        int modeInt = Integer.parseInt(mode);

        if (modeInt > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the static bucket fields, this recomputes from the current SD card path on each call.
     */
    public static String getSdCardCameraBucketId(Context mContext) {
        String sdCardPath = getSdCardPath(mContext);
        return getBucketId(sdCardPath + "/DCIM/Camera");
    }

    public static String getSdCardCoverCameraBucketId(Context mContext) {
        String sdCardPath = getSdCardPath(mContext);
        return getBucketId(sdCardPath + "/DCIM/CoverCamera");
    }

    /**
     * If the storage manager throws, the method returns the placeholder "/NoSdCard/". A bucket id
     * built from it is still a valid hash, but no real folder has that path.
     */
    public static String getSdCardPath(Context mContext) {
        String sdCardPath = "/NoSdCard/";
        try {
            sdCardPath = StorageManagerFactory.get().getSdCardPath(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdCardPath;
    }


    /**
     * Whether the connected device is named a watch (its received images go to the watch folder)
     * rather than a Gear.
     */
    public static boolean isWatchStringDevice(Context context) {
        // Only the first row marked connected is examined, and its name is tested for "Watch" by
        // case-sensitive substring. A null cursor, no connected row or a null name all give false.
        boolean isWatch = false;
        Cursor cursor = context.getContentResolver().query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            // The cursor starts before the first row, so a bare `moveToNext` loop visits every
            // row.
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED)) == DeviceBTState.BT_CONNECTED) {
                    String fixedName = cursor.getString(cursor.getColumnIndex(DeviceInfo.DEVICE_FIXED_NAME));
                    isWatch = fixedName != null && fixedName.contains("Watch");
                    break;
                }
            }
            cursor.close();
        }
        return isWatch;
    }

    /**
     * An album's name from one of its images: the name of the folder holding it.
     * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera".
     */
    public static String getTitleAlbum(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        final int end = imagePath.lastIndexOf('/');
        // A path with no slash (-1) or only a leading one (0) has no folder name, so null is
        // returned.
        if (end <= 0) {
            return null;
        }
        // The search for the previous slash starts just before `end`. For "DCIM/x.jpg", `end` is 4
        // and no earlier slash exists, so -1 + 1 = 0 and the result is "DCIM".
        return imagePath.substring(imagePath.lastIndexOf('/', end - 1) + 1, end);
    }
}
