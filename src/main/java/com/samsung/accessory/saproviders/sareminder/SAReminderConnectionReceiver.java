/*
 * Relays wearable connect and disconnect broadcasts to the Reminder app's content provider through
 * ContentResolver.call. A disconnect forwards the device address with the update-connection-info
 * argument. Either connect action reads the device name, from a different extra key per action,
 * and passes it to initGmIgnore. Each path needs the Reminder package to be installed. A failed
 * package lookup or provider call is logged and swallowed, so it never escapes onReceive.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

public class SAReminderConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = "SAReminderConn";

    private static final String HM_ACTION_GEAR_CONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED";
    private static final String HM_ACTION_GEAR_DISCONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";
    private static final String ACTION_SAP_CONNECTED = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SALog.i(TAG, "onReceive action: " + action);

        // Stays empty when the action matches none of the three branches, so the closing log then
        // shows an empty name.
        String deviceName = "";

        if (HM_ACTION_GEAR_DISCONNECTED.equals(action)) {
            PackageManager pm = context.getPackageManager();

            try {
                // getPackageInfo throws NameNotFoundException when Reminder is not installed,
                // which skips the provider call and lands in the catch below.
                PackageInfo reminderInfo = pm.getPackageInfo(SAReminderConstants.REMINDER_PACKAGE, 0);
                if (reminderInfo != null) {
                    // connectType is only logged; the provider receives just the address.
                    int connectType = intent.getIntExtra("device_connect_type", 0);
                    String address = intent.getStringExtra("device_address");
                    deviceName = intent.getStringExtra("device_name");

                    SALog.d(TAG, deviceName + " is disconnected. connectType: " + connectType);

                    Bundle mBundle = new Bundle();
                    mBundle.putString(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_CONNECT_INFO_ADDRESS, address);
                    // ContentResolver.call throws IllegalArgumentException when the authority
                    // cannot be resolved; the catch below handles it.
                    context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                            SAReminderConstants.GEAR_METHOD_CMD,
                            SAReminderConstants.GEAR_ARG_UPDATE_CONNECTION_INFO,
                            mBundle);
                }
            } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                SALog.e(TAG, "onReceive: " + e.getMessage());
            }

        } else if (HM_ACTION_GEAR_CONNECTED.equals(action)) {
            deviceName = intent.getStringExtra("device_name");
            initGmIgnore(context, deviceName);

        } else if (ACTION_SAP_CONNECTED.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The SAP broadcast carries the name under "deviceName", unlike the "device_name"
                // extra of the wearable action.
                deviceName = extras.getString("deviceName", null);
                initGmIgnore(context, deviceName);
            } else {
                SALog.e(TAG, "ACTION_SAP_CONNECTED extras is null");
            }
        }

        SALog.d(TAG, "onReceive Done: " + deviceName);
    }

    private void initGmIgnore(Context context, String deviceName) {
        try {
            SALog.i(TAG, "initGmIgnore: deviceName: " + deviceName);
            // List.contains compares with equals, so only an exact, case-sensitive name counts.
            // "Gear S2" sends the command, while "Gear S3" or "gear s2" do not. A null or empty
            // name skips everything.
            if (!TextUtils.isEmpty(deviceName) && SAReminderConstants.REMINDER_NOT_SUPPORT_DEVICE_LIST.contains(deviceName)) {
                SALog.w(TAG, "initGmIgnore: " + deviceName + " does not support Reminder app");

                PackageInfo reminderInfo = context.getPackageManager().getPackageInfo(SAReminderConstants.REMINDER_PACKAGE, 0);
                if (reminderInfo != null) {
                    SALog.w(TAG, "initGmIgnore: Reminder exists but custom notification not supported (gm_ignore X)");

                    // Sends an empty bundle; the argument string alone selects the command.
                    context.getContentResolver().call(SAReminderConstants.AUTHORITY_URI_REMINDER,
                            SAReminderConstants.GEAR_METHOD_CMD,
                            SAReminderConstants.GEAR_ARG_UPDATE_CLEAR_GM_IGNORE,
                            new Bundle());
                }
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            SALog.e(TAG, "initGmIgnore: onReceive: " + e.getMessage());
        }
    }

}
