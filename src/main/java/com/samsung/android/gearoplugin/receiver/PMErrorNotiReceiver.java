/*
 * Turns any broadcast that has a non-null action into a launch of PMErrorNotiActivity, copying all
 * of the broadcast's extras onto the launch intent. The action string is only logged, so every
 * action this receiver is registered for leads to the same screen. Null intents, null contexts and
 * missing actions are ignored.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.pm.activity.PMErrorNotiActivity;
import com.samsung.android.gearoplugin.util.Log;

public class PMErrorNotiReceiver extends BroadcastReceiver{
    private static final String TAG = "PM:" + PMErrorNotiReceiver.class.getSimpleName();

    public PMErrorNotiReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "PM Error show alert dialog request received.");

        if (intent == null || context == null)
        {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
            return;
        }

        String action = intent.getAction();
        if (action == null)
        {
            Log.d(TAG, "Action is null.");
            return;
        }


        Log.d(TAG, action);

        Intent alertIntent = new Intent(context.getApplicationContext(), PMErrorNotiActivity.class);
        Bundle extra = intent.getExtras();

        if (extra != null)
            alertIntent.putExtras(extra);
        // NEW_TASK is required to start an activity from the application context.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(alertIntent);
    }
}
