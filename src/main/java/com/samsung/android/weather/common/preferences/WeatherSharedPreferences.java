/*
 * Static accessors over several private SharedPreferences files, each pair reading and writing one
 * key from PreferencesConstants. Every getter supplies a default for an absent key, so callers get
 * 0, false, "", "none" or a region-based value. The setters persist in two ways: those returning
 * boolean use commit(), which writes synchronously and reports success, while void setters use
 * apply(), which returns at once and writes in the background. WeatherNotification's
 * once-per-morning check relies on the last-notification-time pair.
 */
package com.samsung.android.weather.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.weather.common.utils.DeviceUtil;

import static com.samsung.android.weather.common.preferences.PreferencesConstants.*;

/**
 * Holds no state: each call fetches the preferences by name from the given Context, so any Context
 * of the app reaches the same files.
 */
public class WeatherSharedPreferences {
    /**
     * Written with apply(), so a read made right after in the same process sees the new value
     * before the disk write finishes.
     */
    public static void setRefreshPreference(final Context context, final boolean needForceRefresh) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_KEY_NEEDS_FORCE_REFRESH, needForceRefresh);
        editor.apply();
    }

    public static boolean isRefreshPreference(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_KEY_NEEDS_FORCE_REFRESH, false);
    }

    /**
     * Uses commit(), so it blocks for the disk write and returns false if the write fails.
     */
    public static boolean setWidgetMode(Context context, int widgetMode) {
        boolean result = false;

        SharedPreferences sPref_WidgetMode = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorWidgetMode = sPref_WidgetMode.edit();
        editorWidgetMode.putInt(PREF_KEY_CHECK_WIDGET_MODE, widgetMode);
        result = editorWidgetMode.commit();
        return result;
    }

    /**
     * Returns 0 when no mode was ever stored.
     */
    public static int getWIdgetMode(Context context) {
        SharedPreferences sPref_WidgetMode = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        return sPref_WidgetMode.getInt(PREF_KEY_CHECK_WIDGET_MODE, 0);
    }

    public static int getScrollOffset(Context context) {
        SharedPreferences sPref_ScrollOffset = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        return sPref_ScrollOffset.getInt(PREF_KEY_SCROLL_OFFSET, 0);
    }

    public static boolean setScrollOffset(Context context, int scrollOffset) {
        boolean result = false;
        SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(PREF_KEY_SCROLL_OFFSET, scrollOffset);
        result = editor.commit();
        return result;
    }

    /**
     * The date is stored as a String and parsed back as a Long by getUpdateDatePreference, so it
     * must hold decimal digits only.
     */
    public static void putUpdateDatePreference(final Context context, final String update_date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_KEY_APPS_DATE, update_date);
        editor.apply();
    }

    /**
     * An absent key yields "0" and so 0L. A stored value that is not a whole decimal number makes
     * Long.valueOf throw NumberFormatException.
     */
    public static Long getUpdateDatePreference(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        String date = sharedPreferences.getString(PREF_KEY_APPS_DATE, "0");
        return Long.valueOf(date);
    }

    /**
     * The permission string itself is the key in the permission file, so each permission is
     * tracked separately and reads false until setPermissionRequested stores true.
     */
    public static boolean isPermissionRequested(final Context context, String permission) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_PERMISSION, Context.MODE_PRIVATE);
        return sp.getBoolean(permission, false);
    }

    /**
     * Only ever writes true for the key.
     */
    public static void setPermissionRequested(final Context context, String permission) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_PERMISSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }

    public static boolean isOEMGrantPermissionRequested(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_PERMISSION, Context.MODE_PRIVATE);
        return sp.getBoolean(PREF_KEY_GRANT_PERMISSION_SHOWN, false);
    }

    public static void setOEMGrantPermissionRequested(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_PERMISSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_KEY_GRANT_PERMISSION_SHOWN, true);
        editor.apply();
    }

    /**
     * Stamps the current clock time rather than a value from the caller. WeatherNotification calls
     * it each time checkNotificationTime passes.
     */
    public static void saveLastNotificationTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_NOTIFICATION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_KEY_LAST_NOTI_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * A result of 0 means no time was ever saved, which getLastNoitificationTime in
     * WeatherNotification turns into one day ago.
     */
    public static long getLastNotificationTime(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_NOTIFICATION,
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(PREF_KEY_LAST_NOTI_TIME, 0);
    }

    /**
     * Defaults to true, so the popup shows until setShowChargerPopup stores false.
     */
    public static boolean isShowChargerPopup(Context context) {
        boolean ret = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        ret = sharedPreferences.getBoolean(PREF_KEY_SHOW_CHARGER_POPUP, true);

        return ret;
    }

    public static void setShowChargerPopup(Context context, boolean isShown) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_SHOW_CHARGER_POPUP, isShown);
        editor.apply();
    }

    /**
     * Defaults to false, unlike the charger popup flag; the read always overwrites the initial
     * true in ret.
     */
    public static boolean isShowRestoreScreen(Context context) {
        boolean ret = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        ret = sharedPreferences.getBoolean(PREF_KEY_SHOW_RESTORE_SCREEN, false);

        return ret;
    }

    public static void setShowRestoreScreen(Context context, boolean isRestoreMode) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_SHOW_RESTORE_SCREEN, isRestoreMode);
        editor.apply();
    }

    /**
     * Returns an empty string when no path is stored.
     */
    public static String getRestoreFilePath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        String path = sharedPreferences.getString(PREF_KEY_RESTORE_FILE_PATH, "");

        return path;
    }

    public static void setRestoreFilePath(Context context, String restoreBackupFilePath) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_RESTORE_FILE_PATH, restoreBackupFilePath);
        editor.apply();
    }

    /**
     * Stores an int rather than a boolean, committed synchronously. getShowWlanPopup returns 0
     * when nothing is stored.
     */
    public static boolean setShowWlanPopup(Context context, int wlanPopup){
        boolean result = false;

        SharedPreferences sPref_ShowWlanPopup = context.getSharedPreferences(PREF_NAME_POPUP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShowWlanPopup = sPref_ShowWlanPopup.edit();
        editorShowWlanPopup.putInt(PREF_KEY_SHOW_WLAN_POPUP, wlanPopup);
        result = editorShowWlanPopup.commit();
        return result;
    }

    public static int getShowWlanPopup(Context context){
        SharedPreferences sPref_ShowWlanPopup = context.getSharedPreferences(PREF_NAME_POPUP, Context.MODE_PRIVATE);
        return sPref_ShowWlanPopup.getInt(PREF_KEY_SHOW_WLAN_POPUP, 0);
    }

    /**
     * The value goes under the mobile popup key in the popup file.
     */
    public static boolean setShowMobilePopup(Context context, int wlanPopup){
        boolean result = false;

        SharedPreferences sPref_ShowMobilePopup = context.getSharedPreferences(PREF_NAME_POPUP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShowMobilePopup = sPref_ShowMobilePopup.edit();
        editorShowMobilePopup.putInt(PREF_KEY_SHOW_MOBILE_POPUP, wlanPopup);
        result = editorShowMobilePopup.commit();
        return result;
    }

    public static int getShowMobilePopup(Context context){
        SharedPreferences sPref_ShowMobilePopup = context.getSharedPreferences(PREF_NAME_POPUP, Context.MODE_PRIVATE);
        return sPref_ShowMobilePopup.getInt(PREF_KEY_SHOW_MOBILE_POPUP, 0);
    }

    /**
     * Null or empty input is stored as "none", the same value getLastNetworkOperator returns when
     * nothing is stored, so callers cannot tell an empty country from one never stored.
     */
    public static boolean setLastNetworkOperator(Context context, String lastCountry) {
        boolean result = false;
        if (lastCountry == null || lastCountry.isEmpty()) {
            lastCountry = "none";
        }
        SharedPreferences sPref_LastCountry = context.getSharedPreferences(PREF_NAME_ROAMING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorLastCountry = sPref_LastCountry.edit();
        editorLastCountry.putString(PREF_KEY_LAST_NETWORK_COUNTRY, lastCountry);
        result = editorLastCountry.commit();
        return result;
    }

    public static String getLastNetworkOperator(Context context) {
        SharedPreferences sPref_LastCountry = context.getSharedPreferences(PREF_NAME_ROAMING, Context.MODE_PRIVATE);
        return sPref_LastCountry.getString(PREF_KEY_LAST_NETWORK_COUNTRY, "none");
    }

    /**
     * Epoch-ms timestamp kept in the day-checker file and committed synchronously. A read with
     * nothing stored gives 0.
     */
    public static boolean setDayCheckerLastTimestamp(Context context, long timestamp) {
        boolean result = false;
        SharedPreferences sPref_LastTimestamp = context.getSharedPreferences(PREF_NAME_DAY_CHECKER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorLastTimestamp = sPref_LastTimestamp.edit();
        editorLastTimestamp.putLong(PREF_KEY_LAST_TIMESTAMP, timestamp);
        result = editorLastTimestamp.commit();
        return result;
    }

    public static long getDayCheckerLastTimestamp(Context context) {
        long timestamp = 0;
        SharedPreferences sPref_LastTimestamp = context.getSharedPreferences(PREF_NAME_DAY_CHECKER, Context.MODE_PRIVATE);
        timestamp = sPref_LastTimestamp.getLong(PREF_KEY_LAST_TIMESTAMP, 0);
        return timestamp;
    }

    /**
     * Stored in the config file with commit(). getAppDefaultCity returns "" when nothing is
     * stored.
     */
    public static boolean setAppDefaultCity(Context context, String locationId){
        boolean result = false;

        SharedPreferences sPref_AppDefaultCity = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAppDefaultCity = sPref_AppDefaultCity.edit();
        editorAppDefaultCity.putString(PREF_KEY_APP_DEFAULT_CITY, locationId);
        result = editorAppDefaultCity.commit();
        return result;
    }

    public static String getAppDefaultCity(Context context){
        SharedPreferences sPref_AppDefaultCity = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        return sPref_AppDefaultCity.getString(PREF_KEY_APP_DEFAULT_CITY, "");
    }

    public static boolean setSetupWizardUserAgreement(Context context, boolean status){
        boolean result = false;
        SharedPreferences sPref_SetupWizardAgreement = context.getSharedPreferences(PREF_NAME_SETUP_WIZARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSetupWizardAgreement = sPref_SetupWizardAgreement.edit();
        editorSetupWizardAgreement.putBoolean(PREF_KEY_SETUP_WIZARD_USER_AGREEMENT, status);
        result = editorSetupWizardAgreement.commit();
        return result;
    }

    /**
     * With no stored answer, the default is false when DeviceUtil.isKOR() is true and true
     * otherwise, so on those devices the agreement stays false until it is set explicitly.
     */
    public static boolean isSetupWizardUserAgreement(Context context){
        boolean defaultValue = !DeviceUtil.isKOR();
        SharedPreferences sPref_SetupWizardAgreement = context.getSharedPreferences(PREF_NAME_SETUP_WIZARD, Context.MODE_PRIVATE);
        return sPref_SetupWizardAgreement.getBoolean(PREF_KEY_SETUP_WIZARD_USER_AGREEMENT, defaultValue);
    }

    public static boolean setSetupWizardLocationAgreement(Context context, boolean status){
        boolean result = false;
        SharedPreferences sPref_SetupWizardAgreement = context.getSharedPreferences(PREF_NAME_SETUP_WIZARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSetupWizardAgreement = sPref_SetupWizardAgreement.edit();
        editorSetupWizardAgreement.putBoolean(PREF_KEY_SETUP_WIZARD_LOCATION_AGREEMENT, status);
        result = editorSetupWizardAgreement.commit();
        return result;
    }

    /**
     * Uses the same region-based default as the user agreement, but reads its own key.
     */
    public static boolean isSetupWizardLocationAgreement(Context context){
        boolean defaultValue = !DeviceUtil.isKOR();
        SharedPreferences sPref_SetupWizardAgreement = context.getSharedPreferences(PREF_NAME_SETUP_WIZARD, Context.MODE_PRIVATE);
        return sPref_SetupWizardAgreement.getBoolean(PREF_KEY_SETUP_WIZARD_LOCATION_AGREEMENT, defaultValue);
    }

    /**
     * The last notification event of the weather app on the watch: 0 none, 1 added, 2 removed.
     */
    public static void setNotification(Context context, int notification) {
        // Written with apply() into the same notification file that holds last_noti_time.
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NOTIFICATION, Context.MODE_PRIVATE);
        sp.edit().putInt(PREF_KEY_NOTIFICATION, notification).apply();
    }

    /**
     * An unset key reads as 0, the same as a stored 0.
     */
    public static int getNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NOTIFICATION, Context.MODE_PRIVATE);
        return sp.getInt(PREF_KEY_NOTIFICATION, 0);
    }

    /**
     * When the notification event was stored, in ms; 0 if never.
     */
    public static void setNotificationTime(Context context, long time) {
        // The caller supplies the time; unlike saveLastNotificationTime, this method does not read
        // the clock.
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NOTIFICATION, Context.MODE_PRIVATE);
        sp.edit().putLong(PREF_KEY_NOTIFICATION_TIME, time).apply();
    }

    public static long getNotificationTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_NOTIFICATION, Context.MODE_PRIVATE);
        return sp.getLong(PREF_KEY_NOTIFICATION_TIME, 0);
    }
}
