/*
 * Holds the SharedPreferences file names (PREF_NAME_*) together with the keys stored in each file,
 * grouped by file. WeatherSharedPreferences imports them statically to read and write those
 * values.
 */
package com.samsung.android.weather.common.preferences;

/**
 * Package-private, with a private constructor, so it acts only as a holder of constants for this
 * package and cannot be instantiated.
 */
class PreferencesConstants {
    /* config */
    public static final String PREF_NAME_CONFIG = "config";
    public static final String PREF_KEY_NEEDS_FORCE_REFRESH = "need_force_refresh";
    public static final String PREF_KEY_CHECK_WIDGET_MODE = "widget_mode";
    public static final String PREF_KEY_SCROLL_OFFSET = "scroll_offset";
    public static final String PREF_KEY_APPS_DATE = "apps_date";
    public static final String PREF_KEY_SHOW_CHARGER_POPUP = "show_charger_popup";
    public static final String PREF_KEY_SHOW_RESTORE_SCREEN = "show_restore_screen";
    public static final String PREF_KEY_RESTORE_FILE_PATH = "restore_file_path";
    public static final String PREF_KEY_APP_DEFAULT_CITY = "app_default_city";

    /* permission */
    public static final String PREF_NAME_PERMISSION = "permission";
    public static final String PREF_KEY_GRANT_PERMISSION_SHOWN = "grant_permission_shown";

    /* notificaiton */
    public static final String PREF_NAME_NOTIFICATION = "notificaiton";
    /**
     * Holds the epoch-ms time of the last notification that passed the morning check.
     */
    public static final String PREF_KEY_LAST_NOTI_TIME = "last_noti_time";
    public static final String PREF_KEY_NOTIFICATION = "notification";
    public static final String PREF_KEY_NOTIFICATION_TIME = "notification_time";

    /* popup */
    public static final String PREF_NAME_POPUP = "popup";
    public static final String PREF_KEY_SHOW_WLAN_POPUP = "show_wlan_popup";
    public static final String PREF_KEY_SHOW_MOBILE_POPUP = "show_mobile_popup";

    /* roaming */
    public static final String PREF_NAME_ROAMING = "roaming";
    public static final String PREF_KEY_LAST_NETWORK_COUNTRY = "last_network_country";

    /* daychecker */
    public static final String PREF_NAME_DAY_CHECKER = "daychecker";
    public static final String PREF_KEY_LAST_TIMESTAMP = "last_timestamp";

    /* setup_wizard */
    public static final String PREF_NAME_SETUP_WIZARD = "setup_wizard";
    /**
     * If never set, both agreement keys default to the inverse of DeviceUtil.isKOR().
     */
    public static final String PREF_KEY_SETUP_WIZARD_USER_AGREEMENT = "user_agreement";
    public static final String PREF_KEY_SETUP_WIZARD_LOCATION_AGREEMENT = "location_agreement";

    private PreferencesConstants() {
    }
}
