/*
 * Dispatches three broadcast actions to three screens: a notice when no market app exists, a
 * companion-app install notice for a specific package, and an app-rating pop-up. Each branch
 * builds an explicit intent for its activity and starts it in a new task, because a receiver's
 * context is not an activity. Actions are compared with the constant on the left, so a null action
 * matches no branch and the broadcast is ignored.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.pm.activity.AppRatingPopUpActivity;
import com.samsung.android.gearoplugin.pm.activity.CompanionAppsInstallNotiActivity;
import com.samsung.android.gearoplugin.pm.activity.InstallMarketAppNoticeActivity;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.Log;

public class PMGlobalReceiver extends BroadcastReceiver {
    private final static String TAG = PMGlobalReceiver.class.getSimpleName();

    public PMGlobalReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null){
            if("com.samsung.android.gearOplugin.nomarketapp_exists".equals(intent.getAction())){
                Log.d(TAG, "InstallMarketAppNoticeActivity start");
                Intent activityIntent = new Intent(context, InstallMarketAppNoticeActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }else if("com.samsung.android.gearOplugin.nomarketapp_exists_device".equals(intent.getAction())){
                Log.d(TAG, "CompanionAppsInstallNotiActivity start");
                Intent activityIntent = new Intent(context, CompanionAppsInstallNotiActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file path, package name and app name extras are copied one by one; any that
                // the broadcast lacks are forwarded as null.
                activityIntent.putExtra("filePath", intent.getStringExtra("filePath"));
                activityIntent.putExtra("packageName", intent.getStringExtra("packageName"));
                activityIntent.putExtra("appName", intent.getStringExtra("appName"));
                context.startActivity(activityIntent);
            } else if ("com.samsung.android.gearOplugin.APP_RATING_POP_UP".equals(intent.getAction())) {
                //Check -> impact value
                Log.d(TAG, "SHOWN_APP_RATING_POP_UP ImpactValue - " + intent.getBooleanExtra("impact_action_value", false));
                // The pop-up needs both checks: AppRatingSettings.canShow must allow it and the
                // impact_action_value extra must be true. A broadcast without that extra reads as
                // false, so it shows nothing.
                if (AppRatingSettings.canShow(context)) {
                    if (intent.getBooleanExtra("impact_action_value", false)) {
                        Intent activityIntent = new Intent(context, AppRatingPopUpActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                    }
                }
            }

        }
    }
}
