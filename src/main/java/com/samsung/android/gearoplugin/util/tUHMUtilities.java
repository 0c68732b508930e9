/*
 * Opens the device-management activity in the package returned by
 * HostManagerApplication.getTuhmPackageName(). Each of the three launchers builds the same base
 * intent through getstartUHMIntent and adds at most one boolean extra to pick the entry mode. If
 * no matching activity exists, the failure is only logged and callers get no result back.
 */
package com.samsung.android.gearoplugin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;

public abstract class tUHMUtilities {

    private static String TAG = tUHMUtilities.class.getSimpleName();

    public static void startNewDeviceActivity(Context context, boolean connstatus) {
        Log.i(TAG, "startNewDeviceActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }

    public static void startManageDevicesActivity(Context context, boolean connstatus) {
        Log.i(TAG, "startManageDevicesActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        intent.putExtra("isManageDevice", true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }

    public static void startUpdateModuleActivity(Context context, boolean connstatus) {
        Log.i(TAG, "startUpdateModuleActivity(" + connstatus + ")");
        Intent intent = getstartUHMIntent(connstatus);
        intent.putExtra("isFromUpdateNotification", true);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
    }

    /**
     * The base intent is shared by all launchers: it always sets the connection status and
     * isFromPlugin=true, and it names only the package as the target.
     */
    private static Intent getstartUHMIntent(boolean connstatus) {
        Intent intent = new Intent();
        intent.setPackage(HostManagerApplication.getTuhmPackageName());
        intent.putExtra("connstatus", connstatus);
        intent.putExtra("isFromPlugin", true);
        // NEW_TASK is needed because the context may be an Application or Service rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
