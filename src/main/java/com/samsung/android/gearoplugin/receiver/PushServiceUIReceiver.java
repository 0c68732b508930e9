/*
 * Opens the background-data settings page inside HMRootActivity for a given device when a
 * broadcast asks for it. onReceive switches on the action and hands the one recognised action to
 * showBackgroundDataSettingFragment. That method checks the device ID and then starts the root
 * activity with the fragment's class name as an extra.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.HMBackgroundData;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Opens the background data setting screen when requested by broadcast.
 */
public class PushServiceUIReceiver extends BroadcastReceiver {
    public static String TAG = "[PUSH]" + PushServiceUIReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() starts, action : " + action);

        // Any other action falls to the default case and is ignored.
        switch (action) {
            case "com.samsung.android.gearoplugin.ACTION_BACKGROUND_DATA_SETTINGS":
                showBackgroundDataSettingFragment(context, intent);
                break;
            default:
                break;
        }
    }

    private void showBackgroundDataSettingFragment(Context context, Intent intent) {
        String deviceId = intent.getStringExtra("deviceid");

        // TextUtils.isEmpty treats both null and "" as empty, so a broadcast without a deviceid
        // extra stops here; the toasts appear only on debuggable builds.
        if (TextUtils.isEmpty(deviceId)) {
            Log.d(TAG, "onReceive() deviceId is empty, can't go through");
            if (SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(context, "[PUSH] device id is empty", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (SharedCommonUtils.DEBUGGABLE()) {
            Toast.makeText(context, "[PUSH] show fragment", Toast.LENGTH_SHORT).show();
        }

        Intent launchIntent = new Intent(context, HMRootActivity.class);
        // The root activity receives the fragment to show as a fully qualified class name,
        // together with the device ID under the same key it arrived with.
        launchIntent.putExtra("showFragmentInSetting", HMBackgroundData.class.getName());
        launchIntent.putExtra("deviceid", deviceId);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }


}
