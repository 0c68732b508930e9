/*
 * Receives setup, launch, data-clear, FOTA, package-removal, UPS mode and wearable-connection
 * broadcasts for the watch pay feature. It turns each into a service start, a content-provider
 * write or an update check. onReceive returns at once: after logging, the matching work runs on a
 * new thread, so the branches must not assume they finish before the broadcast is done. Every
 * service start goes through GearPayPluginService.startService, with an action string telling the
 * service what to check. The two public helpers cancel the update alarm aimed at this receiver and
 * report UPS mode to the pay app's provider.
 */
package com.samsung.android.gearoplugin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.util.Log;

public class GearPayPluginReceiver extends BroadcastReceiver {

    private static final String TAG = "SASamsungPay-" + GearPayPluginReceiver.class.getSimpleName();
    public static String ACTION_WSETUPWIZARD_COMPLETE = "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";
    public static String ACTION_FROM_CLICK = "com.samsung.android.gearplugin.FROM_CLICK";
    public static String ACTION_FROM_SA_AUTH = "com.samsung.android.gearplugin.FROM_SA_AUTH";
    public static String ACTION_LAUNCHGEARPAY = "com.samsung.android.gearplugin.launchgearpay";
    public static String ACTION_UPDATE_CA = "com.samsung.android.gearplugin.updateCA";
    public static String ACTION_INSTALL_CA_FROM_WATCH = "com.samsung.android.gearplugin.updategearpay";
    public static String ACTION_SHOW_DIALOG = "com.samsung.android.gearplugin.showDialog";
    public static String ACTION_GET_SA_TOKEN = "com.samsung.android.gearplugin.getSAToken";
    private static String ACTION_SAMSUNGPAY_GEAR_DATA_CLEARED = "com.samsung.android.samsungpay.gear.DATA_CLEARED";
    private static String ACTION_CHECK_GEAR_PAY_AFTER_FOTA = "com.samsung.android.gearplugin.checkgearpayAfterFOTA";
    private static final String ACTION_WEARABLE_DEVICE_CONNECTED = "com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED";
    private static final String ACTION_GEAR_O_UPS_MODE_ON = "com.samsung.android.gearoplugin.wearable.upsmode";
    private static final String ACTION_GEAR_G_UPS_MODE_ON = "com.samsung.android.geargplugin.wearable.upsmode";
    private static final String ACTION_GEAR_O_UPS_MODE_OFF = "com.samsung.android.gearoplugin.wearable.upsmode_off";
    private static final String ACTION_GEAR_G_UPS_MODE_OFF = "com.samsung.android.geargplugin.wearable.upsmode_off";


    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        // Read before the thread starts; both are final so the anonymous thread can use them.
        final Uri data = intent.getData();

        Log.i(TAG, "onReceive : action : " + action);
        GearPayPluginService.printIntent(TAG, intent);
        if (action != null) {
            // A fresh thread per broadcast; nothing orders two threads, so broadcasts arriving
            // close together may be handled out of order.
            new Thread() {
                @Override
                public void run() {
                    if (action.equals(ACTION_WSETUPWIZARD_COMPLETE)) {
                        Intent serviceIntent = new Intent(context.getApplicationContext(), GearPayPluginService.class);
                        serviceIntent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
                        serviceIntent.putExtra("from", ACTION_WSETUPWIZARD_COMPLETE);
                        // needDownload is false from Android O (API 26) onward and true on older
                        // releases.
                        serviceIntent.putExtra("needDownload", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? false : true);
                        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        GearPayPluginService.startService(context, serviceIntent);
                    } else if (action.equals(ACTION_LAUNCHGEARPAY)) {
                        Intent serviceIntent = new Intent(context, GearPayPluginService.class);
                        serviceIntent.setAction("ACTION_GEARPAY_CLICK");
                        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        GearPayPluginService.startService(context, serviceIntent);
                    } else if (action.equals(ACTION_SAMSUNGPAY_GEAR_DATA_CLEARED) || action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
                        // For the system data-cleared broadcast, the URI's scheme-specific part is
                        // the package name, so package:x gives x. Any package other than the pay
                        // app ends the thread here, while the pay app's own DATA_CLEARED action
                        // skips this filter.
                        if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED) && data != null) {
                            String pkg = data.getSchemeSpecificPart();
                            Log.i(TAG, "onReceive ACTION_PACKAGE_DATA_CLEARED called pkg :" + pkg);
                            if (!pkg.equals("com.samsung.android.samsungpay.gear")) {
                                return;
                            }
                        }
                        Intent serviceIntent = new Intent(context, GearPayPluginService.class);
                        serviceIntent.setAction("ACTION_SAMSUNGPAY_APP_CHECK");
                        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        GearPayPluginService.startService(context, serviceIntent);
                    } else if (ACTION_CHECK_GEAR_PAY_AFTER_FOTA.equals(action)) {
                        // With no connection, or when the pay app's version code comes back empty,
                        // the pending update alarm is cancelled instead of starting the CA update.
                        if (GearPayUpdateUtils.isInternetConnected(context)) {
                            Log.i(TAG, "isInternetConnected");
                            String versionCode = Utilities.getpackageVersionCode(context, "com.samsung.android.samsungpay.gear");
                            if (!("".equals(versionCode))) {
                                Log.i(TAG, "versionCode is " + versionCode + ". need update CA for OS!");
                                GearPayUpdateUtils.startUpdateCA(context);
                            } else {
                                cancelUpdateAlarmManager(context);
                            }
                        } else {
                            cancelUpdateAlarmManager(context);
                        }
                    } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        String packageName = intent.getDataString();
                        Bundle intentBundle = intent.getExtras();
                        // Only logs the package and whether it is being replaced; no other work
                        // follows for a removal.
                        boolean replacing = intentBundle.getBoolean(Intent.EXTRA_REPLACING, false);
                        Log.i(TAG, "packageName is " + packageName + " replacing : " + replacing);

                    } else if (action.equals(ACTION_GEAR_O_UPS_MODE_ON) || action.equals(ACTION_GEAR_G_UPS_MODE_ON)) {
                        // The O and G variants of each UPS action are treated alike: on writes
                        // status 1, off writes 0.
                        setGearUpsStatus(context, 1);
                    } else if (action.equals(ACTION_GEAR_O_UPS_MODE_OFF) || action.equals(ACTION_GEAR_G_UPS_MODE_OFF)) {
                        setGearUpsStatus(context, 0);
                    } else if (action.equals(ACTION_WEARABLE_DEVICE_CONNECTED)) {
                        // Connecting a wearable triggers
                        // GearPayUpdateUtils.checkForceUpdateForQos; actions matching no branch
                        // end the thread with no work.
                        GearPayUpdateUtils.checkForceUpdateForQos(context, true);
                    }
                }
            }.start();


        }
    }

    /**
     * Cancels only an alarm whose PendingIntent equals this one: request code 0 and an intent
     * aimed at this receiver with no action, data or categories; extras do not affect the match.
     */
    public void cancelUpdateAlarmManager(Context context) {
        Log.i(TAG, "cancelUpdateAlarmManager");
        Intent alarmIntent = new Intent(context, GearPayPluginReceiver.class);
        // FLAG_IMMUTABLE is required when creating a PendingIntent on newer Android releases, and
        // UPDATE_CURRENT reuses an existing match.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    public boolean setGearUpsStatus(Context context, int status) {
        // The status becomes the last path segment, so status 1 gives
        // .../PATH_SET_GEAR_UPS_STATUS/1, and insert sends empty values.
        Uri uri = Uri.parse("content://com.samsung.android.samsungpay.gear.ExternalProvider/PATH_SET_GEAR_UPS_STATUS/" + status);
        ContentResolver cr = context.getContentResolver();
        try {
            // When forceUpdateForQos is set in PrefSamsungPay, the exception skips the insert and
            // the method returns false.
            boolean cirticalQosState = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS).getBoolean("forceUpdateForQos", false);
            if (cirticalQosState) {
                throw new Exception("Critical Qos case");
            }
            cr.insert(uri, new ContentValues());
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, iae.toString());
            return false;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }
}
