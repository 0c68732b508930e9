/*
 * Turns a show-dialog broadcast into a launch of the ForceWifiDirectInstallDialog activity and
 * forwards the broadcast's extras to it. Null inputs and any other action are only logged.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.pm.activity.ForceWifiDirectInstallDialog;
import com.samsung.android.gearoplugin.util.Log;

public class WifiDirectNotiReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + WifiDirectNotiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Force WIFI direct install show alert dialog request received");
        // Both intent and context are checked before use, because context supplies the application
        // context for the launch.
        if ((intent != null) && (context != null)) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.samsung.android.gearoplugin.SHOW_FORCE_WIFI_DIRECT_INSTALL_DIALOG")) {
                    Log.d(TAG, "Show WIFI direct app install alert dialog...");
                    Intent dialogIntent = new Intent(context.getApplicationContext(), ForceWifiDirectInstallDialog.class);
                    Bundle intentExtras = intent.getExtras();
                    // Extras are copied only when present, so the dialog gets exactly the extras
                    // the broadcast carried.
                    if (intentExtras != null) {
                        dialogIntent.putExtras(intentExtras);
                    }
                    // NEW_TASK is required to start an activity from a receiver.
                    // EXCLUDE_FROM_RECENTS keeps the dialog's task out of the recent-apps list.
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.getApplicationContext().startActivity(dialogIntent);
                } else {
                    Log.d(TAG, "Invalid action.");
                }
            } else {
                Log.d(TAG, "Action is null.");
            }
        } else {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
        }
    }
}
