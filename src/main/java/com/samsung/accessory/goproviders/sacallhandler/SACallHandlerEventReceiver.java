/*
 * On devices whose manufacturer string is "samsung", a boot-completed or locked-boot-completed
 * broadcast triggers a sticky broadcast with the missed-call action; any other case only logs.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;

public class SACallHandlerEventReceiver extends BroadcastReceiver {

    private static final String TAG = "SACallHandlerEventReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // The manufacturer match is exact and case-sensitive; the else branch also runs on a
        // "samsung" device for any other action.
        if ("samsung".equals(Build.MANUFACTURER) && (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                    Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action))) {
            CSLog.i(TAG, "onReceive: " + action);
            context.sendStickyBroadcast(new Intent("com.samsung.appcessory.callhandlerprovider.ACTION_SEND_MISSEDCALL_ACTION"));
        } else {
            CSLog.i(TAG, "Do not need this action on non samsung device " + action);
        }
    }
}
