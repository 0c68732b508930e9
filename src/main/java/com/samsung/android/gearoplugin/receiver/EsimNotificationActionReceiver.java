/*
 * Handles the taps on eSIM notifications. Each known action is turned into the matching screen
 * launch for the watch named by the "deviceid" extra. Broadcasts without an action or extras are
 * ignored. Most actions set eSIMUtil.isFromEsimNotificationReceiver before launching through
 * ActivityLauncher. Popup-style actions go through launchPopupActivity, which re-sends the action
 * and selected extras to a transparent dialog activity.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.ESIMNotificationActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.TransparentBackgroundDialogActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.Set;

public class EsimNotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = EsimNotificationActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Runnables below capture this in place of the receiver's context, which Android only
        // guarantees during onReceive.
        final Context appContext = context.getApplicationContext();
        String action = intent.getAction();

        final Bundle bundle = intent.getExtras();

        EsimLog.i(TAG,"onReceive() - action : " + action + " / bundle : " + bundle);

        if (action != null && bundle != null){
            Set<String> bundleKeys = bundle.keySet();
            for (String key : bundleKeys){
                EsimLog.d(TAG, "bundle - key : " + key + " = " + bundle.get(key));
            }

            // Stays null if the extra is absent, and is passed on as is.
            final String deviceId = bundle.getString("deviceid", null);

            ArrayList<SimInfo> simInfoList;

            switch (action){
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.GO_MOBILE_NETWORK":
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.REGISTER_ESIM_CHINA_APP":
                    simInfoList = eSIMUtil.getPhoneSimList(context, deviceId);
                    // On API 22 and later the phone's SIM count picks the path. No SIM only logs.
                    // Exactly one SIM opens the network selection screen directly. Two or more
                    // SIMs show the popup so the user can choose. On older APIs the popup is
                    // always shown.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if(simInfoList == null || simInfoList.isEmpty()) {
                            Log.d(TAG, "launchSelectMobileNetworkActivity: no sim case");
                        } else if(simInfoList.size() == 1){
                            eSIMUtil.runWithHostManagerConnected(appContext, new Runnable() {
                                @Override
                                public void run() {
                                    eSIMUtil.isFromEsimNotificationReceiver = true;
                                    ActivityLauncher.launchSelectMobileNetworkActivity(appContext, deviceId, "setting");
                                }
                            });
                        }else {
                            // Sends a fresh intent with only the action and device id, so other
                            // extras of the broadcast are not passed on.
                            launchPopupActivity(context, new Intent().setAction(action).putExtra("deviceid", deviceId));
                        }
                    } else {
                        launchPopupActivity(context, new Intent().setAction(action).putExtra("deviceid", deviceId));
                    }
                    break;

                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE":
                    launchPopupActivity(context, new Intent().setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ACTIVATING_MESSAGE").putExtra("deviceid", deviceId));
                    break;

                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_PROFILES":
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    ActivityLauncher.checkLaunchProfileExistsActivity(context, deviceId);
                    break;

                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK":
                    // Carries the profile id through to the popup, or null if the broadcast lacked
                    // it.
                    String profile_iccid = bundle.getString("profile_id", null);
                    launchPopupActivity(context, new Intent().setAction("com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.TURN_ON_NETWORK")
                            .putExtra("deviceid", deviceId)
                            .putExtra("profile_id", profile_iccid));
                    break;
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SIM_CHANGED":
                    // The flag and launch run inside the Runnable, so they happen whenever
                    // runWithHostManagerConnected runs it, not necessarily before onReceive
                    // returns.
                    eSIMUtil.runWithHostManagerConnected(appContext, new Runnable() {
                        @Override
                        public void run() {
                            eSIMUtil.isFromEsimNotificationReceiver = true;
                            ActivityLauncher.launchMultiProfileSimChangeActivity(appContext, deviceId, true);
                        }
                    });
                    break;
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.RETRY_ACTIVATION":
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    ActivityLauncher.launchMobileNetworkActivity(context, deviceId, "setting", true);
                    break;
                case "com.samsung.android.hostmanager.eSimManager.notification.EsimNotification.SHOW_ERROR_PAGE":
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    // Web view info (4, 0) is set first, then eSIMUtil.setWebviewData fills in the
                    // rest from the broadcast's extras, before the subscription screen gets the
                    // object.
                    MobileNetworksInfo mobileNetworksInfo = new MobileNetworksInfo();
                    mobileNetworksInfo.setWebviewInfo(4, 0);
                    eSIMUtil.setWebviewData(bundle,mobileNetworksInfo);
                    ActivityLauncher.launchNetworkSubscriptionActivity(context, deviceId, "setting", mobileNetworksInfo);
                    break;
                case "com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP":
                    eSIMUtil.isFromEsimNotificationReceiver = true;
                    // Forwards the received intent itself, with all its extras, rather than a new
                    // one. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
                    // an activity.
                    intent.setComponent(new ComponentName(context, ESIMNotificationActivity.class));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                break;

                default:
                    EsimLog.d(TAG, "onReceive() - no matched action : " + action);
                    break;
            }
        }

    }

    /**
     * Fills in the target class and starts the activity without a transition. setFlags replaces
     * any flags the caller had set, and NEW_TASK is needed because it is called from a receiver.
     */
    private void launchPopupActivity(Context context, Intent intent) {
        intent.setClass(context, TransparentBackgroundDialogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
