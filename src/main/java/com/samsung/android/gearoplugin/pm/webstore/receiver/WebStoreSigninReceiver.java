/*
 * Turns two broadcast actions into activity launches. The login action forwards "deviceId" and an
 * optional "bundle" to WebStoreSamsungAccountLoginActivity. The store action copies "appID" and
 * "categoryID" to WebStoreWebViewActivity and passes the device id under the key "mBTAddress". A
 * null intent, context or action, or any other action, is only logged.
 */
package com.samsung.android.gearoplugin.pm.webstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreSamsungAccountLoginActivity;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;

public class WebStoreSigninReceiver extends BroadcastReceiver {
    private static final String TAG = "PM:" + WebStoreSigninReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && context != null) {
            String action = intent.getAction();
            if (action != null) {
                // Action strings are matched exactly, including case.
                if (action.equals("com.samsung.android.gerOPlugin.LaunchWebStoreSamsungAccountLoginActivity")) {
                    Log.d(TAG, "Launching the WebStroeLogininActivity");
                    String deviceId = intent.getStringExtra("deviceId");
                    Intent launchIntent = new Intent(context.getApplicationContext(),
                            WebStoreSamsungAccountLoginActivity.class);
                    Bundle bundle = intent
                            .getBundleExtra("bundle");
                    // The bundle is added only when present, so the login activity has to handle
                    // its absence.
                    if (bundle != null) {
                        launchIntent.putExtra("bundle", bundle);
                    }
                    launchIntent.putExtra("deviceId", deviceId);
                    // A receiver has no activity task of its own, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from here.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(launchIntent);
                } else if (action.equals("com.samsung.android.gearOplugin.Launch_WEBSTORE")) {
                    Log.d(TAG, "Launching the Webstore request from gear");
                    String deviceId = intent.getStringExtra("deviceId");
                    String appID = intent.getStringExtra("appID");
                    String categoryID = intent.getStringExtra("categoryID");
                    Log.d(TAG, "appID =" + appID);
                    Log.d(TAG, "categoryID =" + categoryID);

                    Intent activitystartintent = new Intent(context,
                            WebStoreWebViewActivity.class);
                    activitystartintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activitystartintent.putExtra("appID", appID);
                    activitystartintent.putExtra("categoryID", categoryID);
                    // The receiving activity reads the device id under this key, not under
                    // "deviceId".
                    activitystartintent.putExtra("mBTAddress", deviceId);

                    context.startActivity(activitystartintent);
                } else {
                    Log.d(TAG, "Invalid action.");
                }
            } else {
                Log.d(TAG, "Action is null.");
            }
        } else {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
        }
    }
}
