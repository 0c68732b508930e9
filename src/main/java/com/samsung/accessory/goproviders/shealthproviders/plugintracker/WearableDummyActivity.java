/*
 * Activity that reads a "dummy_request" string extra: when it equals "dummy_request", the package
 * named by GoProviderApplication is launched in a new task if it is installed and enabled; any
 * other value, or none, finishes the activity at once. A touch-down event also finishes it.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class WearableDummyActivity extends Activity {
    private static final String TAG =
            "SHealth_Provider - " + WearableDummyActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra("dummy_request");
        WLOG.i(TAG, "onCreate() : " + request);
        // A missing extra gives null, which fails the match and finishes; after a launch the
        // activity is not finished here and stays until a touch-down.
        if ("dummy_request".equals(request)) {/* if request for launching TUHM, then launch it.*/
            WLOG.i(TAG, "onCreate() : launchWearableManager()");
            launchWearableManager(this);
        } else {/*Else finish the activity itself*/
            WLOG.i(TAG, "onCreate() : finish()");
            this.finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WLOG.i(TAG, "onTouchEvent()");
        /*Finish the activity on separate OnTouch Event*/
        switch (event.getAction()) {
            // Only ACTION_DOWN finishes; every event is still passed to the superclass.
            case MotionEvent.ACTION_DOWN:
                this.finish();
                break;
        }
        return super.onTouchEvent(event);
    }

    /*
     * Method to launch TUHM app
     */
    private void launchWearableManager(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String pkgName = GoProviderApplication.getTuhmPackageName();
            // An uninstalled package throws NameNotFoundException, which is printed, and nothing
            // is launched.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            // A disabled app is skipped without any log.
            if (appInfo.enabled) {
                Intent LaunchIntent = pm.getLaunchIntentForPackage(pkgName);
                // setFlags replaces any flags the launch Intent carried with
                // FLAG_ACTIVITY_NEW_TASK alone.
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(LaunchIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
