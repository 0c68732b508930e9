/*
 * On any received intent, asks the factory-chosen controller to check for app updates; the
 * intent's action and extras are not read, and the boolean result is ignored.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.pm.log.Log;

public class AutoUpdateEventReceiver extends BroadcastReceiver {
    private static final String TAG = "PM:" + AutoUpdateEventReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive starts");
        IAutoUpdateController controller = AutoUpdateControllerFactory.getInstance();
        controller.checkUpdateApps();
    }
}
