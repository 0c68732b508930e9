package com.samsung.accessory.goproviders;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.shealthproviders.HealthProviderApplication;
import com.samsung.android.gearoplugin.HostManagerApplication;

import java.util.ArrayList;

/**
 * Process-wide state of the go providers. HostManagerApplication calls init in the main process;
 * the providers then take the application context and the manager's package name from here.
 */
public class GoProviderApplication {
    private static final String TAG = "GoProviderApplication";

    private static Context sAppContext;
    private static final ArrayList<Activity> sActivityList = new ArrayList<>();

    public static void init(Context context) {
        Log.i(TAG, "init");
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The health provider listens for package changes from the start of the process.
        HealthProviderApplication.init();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getTuhmPackageName() {
        return HostManagerApplication.getTuhmPackageName();
    }

    public static void addActivity(Activity activity) {
        synchronized (sActivityList) {
            if (!sActivityList.contains(activity)) {
                sActivityList.add(activity);
            }
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (sActivityList) {
            sActivityList.remove(activity);
        }
    }

    public static ArrayList<Activity> getActivityList() {
        return sActivityList;
    }
}
