/*
 * Listens for connectivity and battery broadcasts. When the active network becomes connected, it
 * starts push registration if none exists yet. On battery changes, it forwards the phone's
 * charging status to AODGearBatteryManager when that feature is supported.
 */
package com.samsung.android.hostmanager.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.pushService.PushService;

public class SystemStateReceiver extends BroadcastReceiver {
    public static final String TAG = SystemStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() action : " + action);

        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // A null active network counts as disconnected, just like a network that exists
                // but is not connected.
                boolean isConnected = (networkInfo != null && networkInfo.isConnected());
                if (isConnected) {
                    registerAfterNetworkConnected();    // [PUSH]
                } else {
                    Log.d(TAG, "onReceive() Network is not connected.");
                }

                break;

            case Intent.ACTION_BATTERY_CHANGED:
                if (AODGearBatteryManager.getInstance().isSupportFeature()) {       // phone battery
                    // A missing status extra falls back to BATTERY_STATUS_UNKNOWN before it is
                    // passed on.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    AODGearBatteryManager.getInstance().checkAndSendBatteryState(context, status);
                }
                break;

            default:
                break;
        }
    }

    // requests push registration once the network is up, unless a registration id already exists
    private void registerAfterNetworkConnected() {
        if (PushService.getRegistrationId().isEmpty()) {
            Log.d("[PUSH]" + TAG, "registerAfterNetworkConnected() SPP case should request registration");
            PushService.RegisterAtThePushServiceIfRequired(false);
        } else {
            Log.d("[PUSH]" + TAG, "registerAfterNetworkConnected() regId already exists");
        }
    }
}
