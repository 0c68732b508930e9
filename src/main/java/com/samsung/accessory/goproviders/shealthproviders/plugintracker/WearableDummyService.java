/*
 * IntentService that, for each Intent carrying a "dummy_request" string extra, starts an activity
 * for the action "com.samsung.uhm.action.STEALTH_MODE" in a new task; the extra's value is only
 * logged. Intents are handled one at a time on the worker thread that IntentService provides.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class WearableDummyService extends IntentService {

    private static final String LOG_TAG =
            "SHealth_Provider - " + WearableDummyService.class.getSimpleName();

    public WearableDummyService() {
        // The name given to super names the IntentService worker thread.
        super("WearableDummyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent can receive a null Intent when the service is restarted by the system.
        if (intent == null) {
            return;
        }

        String dummyRequest = intent.getStringExtra("dummy_request");
        // Any non-null value, even an empty string, goes on to start the activity.
        if (dummyRequest == null) {
            return;
        }
        WLOG.i(LOG_TAG, "dummyRequest : " + dummyRequest);

        Intent i = new Intent("com.samsung.uhm.action.STEALTH_MODE");
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK; without it
        // startActivity throws.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /*
     * Method to launch TUHM app
     */
    private void launchWearableManager(Context context) {
        // Looks up the package named by GoProviderApplication and launches it only if it is
        // installed and enabled.
        PackageManager pm = context.getPackageManager();
        try {
            String pkgName = GoProviderApplication.getTuhmPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            if (appInfo.enabled) {
                /* launching the application*/
                Intent LaunchIntent = pm.getLaunchIntentForPackage(pkgName);
                // setFlags replaces the launch Intent's existing flags with FLAG_ACTIVITY_NEW_TASK
                // alone.
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(LaunchIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
