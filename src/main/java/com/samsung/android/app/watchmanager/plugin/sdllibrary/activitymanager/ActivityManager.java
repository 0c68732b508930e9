/*
 * Implements activity-manager helpers: removing a task by a reflective call on the given
 * ActivityManager, and checking whether an activity is resumed.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.activitymanager;

import android.app.Activity;

import com.samsung.android.app.watchmanager.plugin.libinterface.activitymanager.ActivityManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class ActivityManager implements ActivityManagerInterface {
    @Override
    public boolean removeTask(android.app.ActivityManager am, int taskId, int flags) throws SecurityException {
        boolean result=false;
        try {
            // Boolean.TRUE.equals turns a null or non-Boolean reflective result into false. A
            // NoSuchMethodError is printed and also leaves the result false.
            result = Boolean.TRUE.equals(ReflectUtil.callMethod(am, "removeTask", taskId, flags));
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isActivityResumed(Activity activity) {
        // A null activity counts as not resumed instead of raising an exception.
        if (activity == null) {
            return false;
        }
        return activity.isResumed();
    }
}
