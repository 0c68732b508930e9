package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.hostmanager.aidl.NotificationSettings;

/**
 * The notification settings of one device, kept in the preference file
 * "<deviceId>_NOTI_SETTINGS" (see PathUtil.getSettingsPreferenceFilePath). A value not stored yet
 * reads as the default of NotificationSettings.
 */
public class NotificationSettingsUtil {
    private static final String TAG = "NotificationSettingsUtil";

    private static final String KEY_NOTIFICATION_ON_OFF = "notification_on_off";
    private static final String KEY_SHOW_WHILE_USING_PHONE = "show_while_using_phone";
    private static final String KEY_TURN_ON_SCREEN = "turn_on_screen";
    private static final String KEY_AUTO_SHOW_DETAILS = "auto_show_details";
    private static final String KEY_NOTIFICATION_INDICATOR = "notification_indicator";
    private static final String KEY_SHOW_ONLY_WHILE_WEARING = "show_only_while_wearing";
    private static final String KEY_MUTE_CONNECTED_PHONE = "mute_connected_phone";
    private static final String KEY_SMART_RELAY = "smart_relay";
    private static final String KEY_APPS_INSTALLED_IN_THE_FUTURE = "apps_installed_in_the_future";
    private static final String KEY_MCC_ON_FIRST_CONNECTION = "mcc_on_first_connection";

    private static final NotificationSettings DEFAULTS = new NotificationSettings();

    private static SharedPreferences getPreference(Context context, String deviceId) {
        return Utils.getEncryptionContext(context).getSharedPreferences(
                PathUtil.getSettingsPreferenceFileName(deviceId).replace(".xml", ""), Context.MODE_PRIVATE);
    }

    private static void save(Context context, String deviceId, String key, boolean value) {
        getPreference(context, deviceId).edit().putBoolean(key, value).apply();
    }

    public static boolean isExistNotificationSettingsPreference(Context context, String deviceId) {
        return getPreference(context, deviceId).contains(KEY_NOTIFICATION_ON_OFF);
    }

    public static void removeSettingsPreference(Context context, String deviceId) {
        NSLog.d(TAG, "removeSettingsPreference", deviceId);
        getPreference(context, deviceId).edit().clear().commit();
    }

    public static void saveAllNotificationSettings(Context context, String deviceId, NotificationSettings settings) {
        getPreference(context, deviceId).edit()
                .putBoolean(KEY_NOTIFICATION_ON_OFF, settings.isOn())
                .putBoolean(KEY_SHOW_WHILE_USING_PHONE, settings.getShowWhileUsingPhone())
                .putBoolean(KEY_TURN_ON_SCREEN, settings.getTurnOnScreen())
                .putBoolean(KEY_AUTO_SHOW_DETAILS, settings.getAutoShowDetails())
                .putBoolean(KEY_NOTIFICATION_INDICATOR, settings.getNotificationIndicator())
                .putBoolean(KEY_SHOW_ONLY_WHILE_WEARING, settings.getShowOnlyWhileWearing())
                .putBoolean(KEY_MUTE_CONNECTED_PHONE, settings.getMuteConnectedPhone())
                .putBoolean(KEY_SMART_RELAY, settings.getSmartRelay())
                .putBoolean(KEY_APPS_INSTALLED_IN_THE_FUTURE, settings.getAppsInstalledInTheFuture())
                .commit();
    }

    public static boolean getNotificationOnOff(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_NOTIFICATION_ON_OFF, DEFAULTS.isOn());
    }

    public static void saveNotificationOnOff(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_NOTIFICATION_ON_OFF, value);
    }

    public static boolean getShowWhileUsingPhone(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_SHOW_WHILE_USING_PHONE, DEFAULTS.getShowWhileUsingPhone());
    }

    public static void saveShowWhileUsingPhone(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_SHOW_WHILE_USING_PHONE, value);
    }

    public static boolean getTurnOnScreen(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_TURN_ON_SCREEN, DEFAULTS.getTurnOnScreen());
    }

    public static void saveTurnOnScreen(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_TURN_ON_SCREEN, value);
    }

    public static boolean getAutoShowDetails(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_AUTO_SHOW_DETAILS, DEFAULTS.getAutoShowDetails());
    }

    public static void saveAutoShowDetails(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_AUTO_SHOW_DETAILS, value);
    }

    public static boolean getNotificationIndicator(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_NOTIFICATION_INDICATOR, DEFAULTS.getNotificationIndicator());
    }

    public static void saveNotificationIndicator(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_NOTIFICATION_INDICATOR, value);
    }

    public static boolean getShowOnlyWhileWearing(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_SHOW_ONLY_WHILE_WEARING, DEFAULTS.getShowOnlyWhileWearing());
    }

    public static void saveShowOnlyWhileWearing(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_SHOW_ONLY_WHILE_WEARING, value);
    }

    public static boolean getMuteConnectedPhone(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_MUTE_CONNECTED_PHONE, DEFAULTS.getMuteConnectedPhone());
    }

    public static void saveMuteConnectedPhone(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_MUTE_CONNECTED_PHONE, value);
    }

    public static boolean getSmartRelay(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_SMART_RELAY, DEFAULTS.getSmartRelay());
    }

    public static void saveSmartRelay(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_SMART_RELAY, value);
    }

    public static boolean getAppsInstalledInTheFuture(Context context, String deviceId) {
        return getPreference(context, deviceId).getBoolean(KEY_APPS_INSTALLED_IN_THE_FUTURE, DEFAULTS.getAppsInstalledInTheFuture());
    }

    public static void saveAppsInstalledInTheFuture(Context context, String deviceId, boolean value) {
        save(context, deviceId, KEY_APPS_INSTALLED_IN_THE_FUTURE, value);
    }

    /** "" until saved. */
    public static String getMccOnFirstConnection(Context context, String deviceId) {
        return getPreference(context, deviceId).getString(KEY_MCC_ON_FIRST_CONNECTION, "");
    }

    public static void saveMccOnFirstConnection(Context context, String deviceId, String mcc) {
        getPreference(context, deviceId).edit().putString(KEY_MCC_ON_FIRST_CONNECTION, mcc).apply();
    }
}
