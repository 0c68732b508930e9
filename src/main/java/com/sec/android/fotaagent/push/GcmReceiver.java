package com.sec.android.fotaagent.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.samsung.android.fotaprovider.log.Log;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock
 * for your app. It passes off the work of processing the GCM message to an {@code IntentService},
 * while ensuring that the device does not go back to sleep in the transition. The
 * {@code IntentService} calls {@code GcmReceiver.completeWakefulIntent()} when it is ready to
 * release the wake lock.
 *
 */
public class GcmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both guards return before startWakefulService, so no wake lock is taken for a rejected
        // broadcast.
        if(context == null){
            Log.W("Context is null!!");
            return;
        }
        if(intent == null){
            Log.W("Intent is null!!");
            return;
        }

        // Points the received intent at GcmIntentService in this package, so the service gets the
        // same extras and message type.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
