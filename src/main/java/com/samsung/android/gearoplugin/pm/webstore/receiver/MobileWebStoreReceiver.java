/*
 * Turns two launch broadcasts into activity starts: the login action opens the account-login
 * screen and the web-store action opens the store web view, copying selected extras across. A null
 * intent, null context, null action or any other action is only logged, and nothing starts.
 */
package com.samsung.android.gearoplugin.pm.webstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreSamsungAccountLoginActivity;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;

public class MobileWebStoreReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + MobileWebStoreReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent extras) {

        Intent activityIntent = null;
        if (extras != null) {
            if (context != null) {

                String action = extras.getAction();
                Bundle bundle = null;
                if (action != null) {
                    if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE_LOGIN_ACTIVITY")) {

                        Log.i(TAG, "Launching the WebStroeLogininActivity");
                        // The device id goes to the login screen under the same key, deviceId; if
                        // the sender left it out, null is put.
                        String mBTAddress = extras.getStringExtra("deviceId");

                        activityIntent = new Intent(context.getApplicationContext(), WebStoreSamsungAccountLoginActivity.class);

                        // The nested bundle is passed on only when present, so the login screen
                        // sees no bundle extra rather than a null one.
                        bundle = extras.getBundleExtra("bundle");

                        if (bundle != null) {
                            activityIntent.putExtra("bundle", bundle);
                        }

                        activityIntent.putExtra("deviceId", mBTAddress);
                        // NEW_TASK is required because the activity is started from a receiver's
                        // context, not from an activity.
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(activityIntent);
                    } else if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE")) {

                        Log.i(TAG, "Launching the Webstore request from gear");
                        String mBTAddress = extras.getStringExtra("deviceId");
                        // appID and categoryID are copied unchanged and may be null when the
                        // sender omits them.
                        String mAppId = extras.getStringExtra("appID");
                        String mCatId = extras.getStringExtra("categoryID");
                        Log.i(TAG, "appID =" + mAppId);
                        Log.i(TAG, "categoryID =" + mCatId);
                        activityIntent = new Intent(context, WebStoreWebViewActivity.class);

                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityIntent.putExtra("appID", mAppId);
                        activityIntent.putExtra("categoryID", mCatId);

                        // The device id is renamed here: the web view receives it as mBTAddress,
                        // not deviceId, so both ends must use that key.
                        activityIntent.putExtra("mBTAddress", mBTAddress);
                        context.startActivity(activityIntent);
                    } else {
                        Log.i(TAG, "Invalid action.");
                    }
                } else {
                    Log.i(TAG, "Action is null.");
                }

            } else {
                Log.i(TAG, "Received broadcast with invalid intent (null).");
            }
        } else {
            Log.i(TAG, "Received broadcast with invalid intent (null).");
        }

    }
}
