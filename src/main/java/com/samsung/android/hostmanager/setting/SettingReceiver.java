package com.samsung.android.hostmanager.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.constant.SettingConstant;
import com.samsung.android.hostmanager.log.Log;

/**
 * Takes the actions of the Do Not Disturb sync notification (SettingNotificationUtils) and the
 * switch of the sync page: a tap opens the page, "turn off" stops the sync on the phone and the
 * watch and removes the notification.
 */
public class SettingReceiver extends BroadcastReceiver {
    private static final String TAG = SettingReceiver.class.getSimpleName();
    private static final String ACTION_LAUNCH_SYNC_DND = "com.samsung.android.hostmanager.ACTION_LAUNCH_SYNC_DND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() action : " + action);
        if (SettingNotificationUtils.START_SYNC_DND.equals(action)) {
            Intent launch = new Intent(ACTION_LAUNCH_SYNC_DND);
            launch.setPackage(context.getPackageName());
            context.sendBroadcast(launch);
        } else if (SettingNotificationUtils.ACTION_SYNC_DND_TURN_OFF.equals(action)) {
            SyncDNDManager.getInstance().setSyncDoNotDisturb(context, false);
            SettingNotificationUtils.cancel(context);
            SettingManager.getInstance().updateXML(context, SettingConstant.ACTION_ADVANCED_FEATURES_SYNC_DND_TURN_OFF,
                    null, null, null, "syncdndoff", 0);
        }
    }
}
