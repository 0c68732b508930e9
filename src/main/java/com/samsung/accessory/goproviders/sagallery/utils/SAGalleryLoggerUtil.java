/*
 * Sends app usage records to other components: insertLog packs the calling package, a feature
 * code, an optional extra and an optional value into ContentValues and broadcasts them to a single
 * receiver package. The extra is always prefixed with a short tag derived from the last connected
 * device type, which findGearPrefix looks up from a stored system setting. The insertSALog methods
 * send screen and event records through the SamsungAnalytics SDK. Status values are written by
 * putKeyAndValueSALog into a private shared preferences file, and registerPrefKeySALog registers
 * three keys of that same file with the SDK.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SAGalleryLoggerUtil {
    private static final String TAG = SAGalleryLoggerUtil.class.getSimpleName();

    private static final String ACTION_LOGGING = "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY";
    private static final String EXTRA_DATA = "data";
    private static final String LOGGER_PACKAGE = "com.samsung.android.providers.context";

    public static final String SA_LOGGING_SCREEN_MAIN_FRAGMENT = "400";
    public static final String SA_LOGGING_SCREEN_ALBUMS_LIST = "401";
    public static final String SA_LOGGING_SCREEN_SENDING_ACTIVITY = "402";

    public static final String SA_LOGGING_EVENT_UP_BUTTON = "1000";
    public static final String SA_LOGGING_EVENT_SELECT_IMAGES = "4000";
    public static final String SA_LOGGING_EVENT_AUTO_SYNC = "4001";
    public static final String SA_LOGGING_EVENT_ALBUMS_DONE = "4007";
    public static final String SA_LOGGING_EVENT_SENDING_CANCEL = "4008";

    public static final String SAGALLERY_LOGGING_STATUS_PREF = "sagallery_logging_status_pref";
    public static final String SAGALLERY_LOGGING_STATUS_AUTO_SYNC_KEY = "4004";
    public static final String SAGALLERY_LOGGING_STATUS_IMAGE_LIMIT_KEY = "4005";
    public static final String SAGALLERY_LOGGING_STATUS_SYNC_ALBUMS_KEY = "4006";

    /**
     * Shorthand that sends no extra and no value, so the stored extra becomes just the device
     * prefix, which may be empty.
     */
    public static void insertLog(Context context, String feature){
        insertLog(context, feature, null, null);
    }

    /**
     * Any exception, including one from a null context, is logged and swallowed, so callers never
     * learn whether the broadcast went out.
     */
    public static void insertLog(Context context, String feature, String extra, String value){
        try {
            String packageName = context.getPackageName();
            //Add Package Name
            ContentValues data = new ContentValues();
            data.put("app_id", packageName.toString());
            //Add feature
            data.put("feature", feature);

            // An unset setting falls back to "", which findGearPrefix turns into an empty prefix.
            String lastDeviceType = Settings.System.getString(context, "last_connnected_device_type", "");
            String prefix = findGearPrefix(lastDeviceType);

            //Add extra
            if (!TextUtils.isEmpty(extra)) {
                // For example, a device type mapped to "S3/" with extra "abc" stores "S3/abc".
                data.put("extra", prefix+extra);
            } else {
                data.put("extra", prefix);
            }

            //Add value
            if (value != null) {
                // The "value" key is left out entirely when value is null, rather than stored as
                // null.
                data.put("value", value);
            }
            Intent intent = new Intent(ACTION_LOGGING);
            // Restricting the intent to LOGGER_PACKAGE means only that package can receive the
            // broadcast.
            intent.setPackage(LOGGER_PACKAGE);
            intent.putExtra(EXTRA_DATA, data);
            BroadcastHelper.sendBroadcast(context, intent);

        } catch (Exception e) {
            Log.e(TAG, "Error while using insertLog");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Uses exact, case-sensitive string matches, and several device types share one prefix. Null
     * or any unlisted string returns "".
     */
    private static String findGearPrefix(String device) {
        String prefix = "";

        if ("Galileo".equals(device)) {
            prefix = "S4/";
        } else if ("Gear S4".equals(device)) {
            prefix = "S4/";
        } else if ("Galaxy Watch".equals(device)) {
            prefix = "S4/";
        } else if ("Gear C".equals(device)) {
            prefix = "S3/";
        } else if ("Gear S3".equals(device)) {
            prefix = "S3/";
        } else if ("Gear S2".equals(device)) {
            prefix = "S2/";
        } else if ("Gear POP".equals(device)) {
            prefix = "Pop/";
        } else if ("Gear Sport".equals(device)) {
            prefix = "Pop/";
        }


        return prefix;
    }

    // Context Provider version
    public static int getVersionOfContextProviders(Context ctx) {
        // -1 signals that the package is not installed; otherwise this returns its versionCode.
        int version = -1;
        try{
            PackageManager pm = ctx.getPackageManager();
            PackageInfo app =  pm.getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);
            version = app.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            Log.i(TAG,"Could not find ContextProvider");
        }
        return version;
    }

    // SA Logging
    public static void insertSALog(String screenID, String event){

        Log.i(TAG, "screenID = " + screenID + " / event = " + event);

        // A null screenID drops the record silently; only the Log.i line above records the
        // attempt.
        if(screenID != null){
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(event).build());
        }

    }

    public static void insertSALog(String screenID, String event, String detail){

        Log.i(TAG, "screenID = " + screenID + " / event = " + event + " / detail = " + detail);

        if(screenID != null){
            Map<String, String> details = new HashMap<String, String>();
            // The detail is sent as a single dimension under the key "det".
            details.put("det", detail);
            SamsungAnalytics.getInstance().sendLog(
                    new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(event).setDimension(details).build());
        }

    }

    public static void putKeyAndValueSALog(Context context, String key, int value) {
        if (context != null) {
            // Mode 0 opens the file as private to the app. apply() saves asynchronously, and a
            // null context makes the call do nothing.
            SharedPreferences.Editor editor = context.getSharedPreferences(SAGALLERY_LOGGING_STATUS_PREF, 0).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Declares the three status keys of SAGALLERY_LOGGING_STATUS_PREF to the SDK.
     * putKeyAndValueSALog writes values into that same file under these keys.
     */
    public static void registerPrefKeySALog() {
        Set<String> setKeys = new HashSet<>();
        setKeys.add(SAGALLERY_LOGGING_STATUS_AUTO_SYNC_KEY);
        setKeys.add(SAGALLERY_LOGGING_STATUS_IMAGE_LIMIT_KEY);
        setKeys.add(SAGALLERY_LOGGING_STATUS_SYNC_ALBUMS_KEY);

        LogBuilders.SettingPrefBuilder settingBuilder = new LogBuilders.SettingPrefBuilder();
        settingBuilder.addKeys(SAGALLERY_LOGGING_STATUS_PREF, setKeys);
        SamsungAnalytics.getInstance().registerSettingPref(settingBuilder.build());
    }
}
