package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the screen is woken to show an event: once it is on, the keyguard is
 * dismissed and the receiver goes.
 */
public class ScreenOnBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenOnBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Log.d(TAG, "ACTION_SCREEN_ON");
            CommonUtils.dismissKeyguard(context);
            context.unregisterReceiver(this);
        }
    }
}
