package com.samsung.accessory.saproviders.samessage.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * The notification settings of the default messages app (sound, vibration, ringtone per SIM, the
 * information channel, MMS auto-retrieve and group MMS), read from that app's default
 * preferences where the app shares them; the caller's default stands where it doesn't.
 */
public class SAMessageSetting {
    private static final String TAG = "GM/MessageSetting";

    private static final String KEY_NOTIFICATION = "pref_key_enable_notifications";
    private static final String KEY_VIBRATE = "pref_key_vibrate";
    private static final String KEY_RINGTONE = "pref_key_ringtones";
    private static final String KEY_NOTIFICATION_SIM2 = "pref_key_enable_notifications_sim2";
    private static final String KEY_VIBRATE_SIM2 = "pref_key_vibrate_sim2";
    private static final String KEY_RINGTONE_SIM2 = "pref_key_ringtones_sim2";
    private static final String KEY_INFO_NOTIFICATION = "pref_key_info_enable_notifications";
    private static final String KEY_INFO_VIBRATE = "pref_key_info_vibrate";
    private static final String KEY_INFO_RINGTONE = "pref_key_info_ringtones";
    private static final String KEY_AUTO_RETRIEVE = "pref_key_mms_auto_retrieval";
    private static final String KEY_GROUP_MMS = "pref_key_group_mms";

    private SAMessageSetting() {
    }

    private static SharedPreferences prefs(Context context, String pkg) {
        if (pkg == null) {
            return null;
        }
        try {
            Context appContext = context.getPackageName().equals(pkg) ? context
                    : context.createPackageContext(pkg, 0);
            return appContext.getSharedPreferences(pkg + "_preferences", Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            Log.d(TAG, "no settings of " + pkg);
            return null;
        }
    }

    private static boolean getBoolean(Context context, String pkg, String key, boolean def) {
        SharedPreferences p = prefs(context, pkg);
        return p == null ? def : p.getBoolean(key, def);
    }

    private static String getString(Context context, String pkg, String key, String def) {
        SharedPreferences p = prefs(context, pkg);
        return p == null ? def : p.getString(key, def);
    }

    public static boolean getNotificationStatus(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_NOTIFICATION, def);
    }

    public static boolean getVibrateStatus(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_VIBRATE, def);
    }

    public static String getRingtoneValue(Context context, String pkg, String def) {
        return getString(context, pkg, KEY_RINGTONE, def);
    }

    public static boolean getNotificationStatusSim2(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_NOTIFICATION_SIM2, def);
    }

    public static boolean getVibrateStatusSim2(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_VIBRATE_SIM2, def);
    }

    public static String getRingtoneValueSim2(Context context, String pkg, String def) {
        return getString(context, pkg, KEY_RINGTONE_SIM2, def);
    }

    public static boolean getInfoNotificationStatus(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_INFO_NOTIFICATION, def);
    }

    public static boolean getInfoVibrateStatus(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_INFO_VIBRATE, def);
    }

    public static String getInfoRingtoneValue(Context context, String pkg, String def) {
        return getString(context, pkg, KEY_INFO_RINGTONE, def);
    }

    public static boolean getAutoRetreive(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_AUTO_RETRIEVE, def);
    }

    public static boolean getGroupMmsStatus(Context context, String pkg, boolean def) {
        return getBoolean(context, pkg, KEY_GROUP_MMS, def);
    }
}
