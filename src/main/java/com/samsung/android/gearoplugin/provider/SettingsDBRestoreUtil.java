/*
 * Reads named entries from the platform Settings.System table and writes each present value into
 * the host manager's own Settings.System store under the same name. updateGearPluginSettingsDB
 * copies three lists, strings then ints then longs, and updateGearPluginSettingsDBUnderMOS copies
 * two further ints. Each list goes to a typed helper that looks up every name and skips those it
 * treats as unset. The application context from HostManagerApplication is used throughout, so it
 * must be available before any call.
 */
package com.samsung.android.gearoplugin.provider;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Copies values from the system settings into the host manager settings.
 */
public class SettingsDBRestoreUtil {


    private static final String TAG = SettingsDBRestoreUtil.class.getSimpleName();

    public static void updateGearPluginSettingsDB() {
        Log.d(TAG, "updateGearPluginSettingsDB();");
        // Names read with getString; lookups are by exact name, so each spelling must match the
        // stored key.
        final String[] transferSettingsQuery = {
                "connected_wearable",
                "connected_wearable_id",
                "wearable_connect_type",
                "wmanager_connected",
                "samsung_gear",
                "install.music",
                "install.svoice",
                "connected_wearable_device_name",
                "_is_initialed_watch",
                "wmanager_find-my-car_installed",
                "cmw_location_share_info",
                "double_click_app",
                "connteced_wearable_id"
        };
        final String[] transferSettingsQueryInt = {
                "tshare_login_state",
                "user_agree_to_use_location_service",
                "send_b_emergency_message",
                "safety_enable",
                "safety_cam_disable",
                "send_vocrec",
                "VIB_NOTIFICATION_MAGNITUDE",
                "RICH_NOTIFICATION_AVAILABLE",
                "db_motion_support",
                "wmanager_support_more_notification",
                "master_motion",
                "motion_engine",
                "wmanager_smart_relay",
                "UHMVersion",
                "scs_setting_value"
        };
        // A single long-valued setting, kept apart because getLong and putLong are needed to carry
        // its full range.
        final String[] transferSettingsQueryLong = {
                "sms_deliveryReport_lastid"
        };

        transferStringDBContents(transferSettingsQuery);
        transferIntDBContents(transferSettingsQueryInt);
        transferLongDBContents(transferSettingsQueryLong);
    }


    /**
     * Copies only the two int settings below, with the same -1 rule as the main update.
     */
    public static void updateGearPluginSettingsDBUnderMOS() {
        Log.d(TAG, "updateGearPluginSettingsDBUnderMOS();");
        final String[] transferSettingsQueryInt = {
                "wmanager_eula_agree",
                "FOTAPROVIDER_UPDATE_AUTO_UPDATE",
        };

        transferIntDBContents(transferSettingsQueryInt);
    }


    private static void transferStringDBContents(String[] transferSettingsQuery) {
        Log.d(TAG, "transferStringDBContents();");
        ContentResolver contentResolver = HostManagerApplication.getAppContext().getContentResolver();
        for (String settingsQuery : transferSettingsQuery) {
            String settingValue = Settings.System.getString(contentResolver, settingsQuery);
            // Only an empty string is skipped; an absent setting makes getString return null,
            // which passes this check and is forwarded.
            if (!("".equals(settingValue))) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HostManagerApplication.getAppContext(), settingsQuery, settingValue);
            }
        }
    }


    private static void transferIntDBContents(String[] transferSettingsQuery) {
        Log.d(TAG, "transferIntDBContents();");
        ContentResolver contentResolver = HostManagerApplication.getAppContext().getContentResolver();
        for (String settingsQuery : transferSettingsQuery) {
            // -1 marks a missing or non-numeric entry, so a setting whose real value is -1 is
            // never copied either.
            int settingsValue = Settings.System.getInt(contentResolver, settingsQuery, -1);
            if (settingsValue != -1) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HostManagerApplication.getAppContext(), settingsQuery, Settings.System.getInt(contentResolver, settingsQuery, -1));
            }
        }
    }


    public static void transferLongDBContents(String[] transferSettingsQuery) {
        Log.d(TAG, "transferLongDBContents();");
        ContentResolver contentResolver = HostManagerApplication.getAppContext().getContentResolver();
        for (String settingsQuery : transferSettingsQuery) {
            // Same -1 rule as the int copy: a stored -1 and an absent key both leave the
            // destination untouched.
            long settingsValue = Settings.System.getLong(contentResolver, settingsQuery, -1);
            if (settingsValue != -1) {
                com.samsung.android.hostmanager.provider.Settings.System.putLong(HostManagerApplication.getAppContext(), settingsQuery, Settings.System.getLong(contentResolver, settingsQuery, -1));
            }
        }
    }

}
