/*
 * Handles the system broadcast sent when an app's data is cleared. onReceive takes the package
 * name from the intent data and, for either of two watch-manager packages, calls
 * removeTaskHistory. That method scans the recent-task list and removes the first task whose base
 * activity belongs to the package it is given. The package passed is this receiver's own package,
 * from context.getPackageName(), not the cleared one.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager.ActivityManagerFactory;

import java.util.List;

public class DataClearAppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DataClearAppBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Only ACTION_PACKAGE_DATA_CLEARED is acted on. Any other action is just logged in the
            // else branch.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {

                String packagename = intent.getDataString();
                if(packagename != null) {
                    // Strips the scheme prefix: for "package:com.example" indexOf(":") is 7, so
                    // substring(8) gives "com.example". With no colon, indexOf returns -1 and the
                    // whole string is kept.
                    packagename = packagename.substring(packagename.indexOf(":") + 1);
                }

                Log.d(TAG, "data::====================================");
                Log.d(TAG, "data: data cleared " + packagename);
                Log.d(TAG, "data::====================================");

                if(packagename != null &&
                        (packagename.equals("com.samsung.android.app.watchmanager") || packagename.equals("com.samsung.android.hostmanager"))) {
                    Log.d(TAG, "data cleared : " + packagename);
                    removeTaskHistory(context,context.getPackageName());
                }

            }  else {
                Log.i(TAG, "Action not defined so not supposed to receive it ");
            }
        }
    }

    /**
     * Walks recent tasks from getRecentTasks, skipping unavailable ones, and compares each base
     * intent's component package with whichTask. On the first match it removes that task by
     * persistentId through ActivityManagerFactory, with flags 0. The break means at most one task
     * is removed per call.
     */
    private boolean removeTaskHistory(Context context, String whichTask) {
        Log.d(TAG,"removeTaskHistory(" + context + ", " + whichTask + ")");

        boolean returnValue = false;
        if ( context != null && whichTask != null) {
            ActivityManager aManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (aManager != null) {
                List<ActivityManager.RecentTaskInfo> tasks = aManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                if ( tasks != null && tasks.isEmpty() == false) {
                    int index = 0;
                    int tasksSize = tasks.size();
                    Log.d(TAG, "Number of total tasks = " + tasksSize);
                    for ( index = 0; index < tasksSize; index++) {
                        ActivityManager.RecentTaskInfo info = tasks.get(index);
                        String baseTask = info.baseIntent.getComponent().getPackageName();
                        Log.d(TAG, "getClassName = " + baseTask);
                        if ( whichTask.equals(baseTask)) {
                            ActivityManagerFactory.get().removeTask(aManager, info.persistentId, 0);
                            break;
                        }
                    }
                }
            } else {
                // This branch runs only when the ActivityManager service is null.
                Log.d(TAG, "Task / Context was not provided correctly.");
            }
        }

        return returnValue;
    }
}
