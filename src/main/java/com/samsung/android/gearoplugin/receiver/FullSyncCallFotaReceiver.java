/*
 * Reacts to three broadcasts, matched without regard to case. A full-sync request raises refresh
 * flags in two shared-preference files and in a capability preference. The two FOTA broadcasts
 * store the time they carry in the host manager settings, together with the current device id. The
 * device id is looked up before the action is examined, for every broadcast, and any other action
 * does nothing further.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class FullSyncCallFotaReceiver extends BroadcastReceiver {

    public static final String WIDGETS_SAVED_DEVICEID = "widget_saved_deviceid";
    public static final String WIDGETS_FOTA_REFRESH = "widgets_fota_refresh";
    public static final String IS_REFRESH_NEEDED = "is_refresh_needed";
    public static final String FOTA_PROVIDER_LAST_UPDATE_CHECK = "FOTAPROVIDER_LAST_UPDATE_CHECK";
    public static final String FOTA_PROVIDER_DEVICE_ID = "FOTA_PROVIDER_DEVICE_ID";
    public static final String FOTA_PROVIDER_LAST_UPDATE_TIME = "FOTA_PROVIDER_LAST_UPDATE";
    public static final String FOTA_PROVIDER_CURRENT_GEAR_VERSION = "FOTAPROVIDER_CURRENT_GEAR_VERSION";
    public static final String FOTA_LAST_UPDATE_BR = "com.sec.android.fotaprovider.LAST_UPDATE_INFO";
    public static final String FOTA_LAST_CHECKED_UPDATE_BR = "com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE";
    public static final String CURRENT_GEAR_VERSION = "version";
    private static final String TAG = FullSyncCallFotaReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, " onReceive FullSyncCallFotaReceiver");
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        long time = 0;
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        Log.d(TAG, "action : " + action);
        Log.d(TAG, "extras : " + bundle);
        Log.d(TAG, "DeviceId " + deviceId);

        if (action.equalsIgnoreCase("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED")) {
            SharedPreferences prefsSmartwatch = context.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorSmartWatch = prefsSmartwatch.edit();
            // Stored as the string true, not a boolean, so readers of smart_manager_pref must read
            // it with getString.
            editorSmartWatch.putString(IS_REFRESH_NEEDED, "true");
            // apply writes in the background, while the second file below uses commit and is
            // written before onReceive continues.
            editorSmartWatch.apply();
            HostManagerUtils.updateCapabilityPreference(context, "widgets_reorder", true);
            SharedPreferences prefs = context.getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(WIDGETS_FOTA_REFRESH, true);
            editor.commit();
        } else if (action.equalsIgnoreCase(FOTA_LAST_CHECKED_UPDATE_BR)) {
            // Bundle.getLong gives 0 when the time extra is missing, and that 0 is stored as the
            // last check.
            time = bundle.getLong("time");
            Log.d(TAG, "Last checked date: " + time);
            com.samsung.android.hostmanager.provider.Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_CHECK, time);
            // Records which device id was current when this time arrived; the last-update branch
            // below overwrites the same key.
            com.samsung.android.hostmanager.provider.Settings.System.putString(context, FOTA_PROVIDER_DEVICE_ID, deviceId);
        } else if (action.equalsIgnoreCase(FOTA_LAST_UPDATE_BR)) {
            time = bundle.getLong("time");
            Log.d(TAG, "Last checked date: " + time);
            // Same steps as the checked-date branch, but the time goes to
            // FOTA_PROVIDER_LAST_UPDATE instead.
            com.samsung.android.hostmanager.provider.Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_TIME, time);
            com.samsung.android.hostmanager.provider.Settings.System.putString(context, FOTA_PROVIDER_DEVICE_ID, deviceId);
        }
    }


}
