/*
 * Receives a request to show the unknown-source install dialog and opens
 * UnknownSourceInstallDialog with the broadcast's extras, unless the named package uses the shared
 * user ID checked below. onReceive drops intents that are null, have no action or carry a
 * different action. Otherwise it looks up the package named by the "h_packageName" extra, and if
 * that lookup fails or the package is excluded, it returns without showing anything.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.gearoplugin.commonui.UnknownSourceInstallDialog;
import com.samsung.android.gearoplugin.util.Log;

public class HMUnknownSourceShowAlertReceiver extends BroadcastReceiver{
    private static final String TAG = "PM:" + HMUnknownSourceShowAlertReceiver.class.getSimpleName();
    public HMUnknownSourceShowAlertReceiver() {
        super();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
       Log.d(TAG,"Unknown source show alert dialog request received");
        if((intent == null) || (context == null)) {
            Log.d(TAG,"Received broadcast with invalid intent (null).");
            return;
        }
        String action = intent.getAction();
        if (action == null)
        {
            Log.d(TAG,"Action is null.");
            return;
        }
        if(action.equals("com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT")) {
            Log.d(TAG,"Showing Unknown source show alert dialog...");

            Intent alertIntent = new Intent(context.getApplicationContext(), UnknownSourceInstallDialog.class);
            Bundle extra= intent.getExtras();

            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = null;

            // The lookup runs only when extras exist; with no extras pkgInfo stays null, the
            // shared-user check passes and the dialog opens with no extras.
            try {
                if(extra!=null)
                    pkgInfo = pm.getPackageInfo(extra.getString("h_packageName"), PackageManager.GET_PERMISSIONS);

                if(pkgInfo!=null && "com.samsung.accessory.wmanager".equalsIgnoreCase(pkgInfo.sharedUserId)){
                    Log.d(TAG,"HMUnknownSourceShowAlertReceiver : this packaged is a plugin or another manager app. don't remove!" );
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG,"HMUnknownSourceShowAlertReceiver : app not found!" );
                return;
            }


            if(extra!=null)
                alertIntent.putExtras(extra);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than an activity; EXCLUDE_FROM_RECENTS keeps the dialog
            // out of the recent-apps list.
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            context.getApplicationContext().startActivity(alertIntent);
        }
        else{
            Log.d(TAG,"Invalid action.");
        }

    }
}
