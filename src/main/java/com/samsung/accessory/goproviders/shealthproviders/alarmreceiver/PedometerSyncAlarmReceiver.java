/*
 * Receives the pedometer sync alarm and the boot broadcast and turns them into sync requests for S
 * Health. Nothing happens unless the wmanager_connected system setting reads "1", as checked by
 * isWatchManagerConnected. A boot broadcast only re-arms the alarm through PedometerUtil. Any
 * other action starts SAPService and then sends a start or sync action, chosen by the wearable
 * type GearTypeFinder reports, through IntentDataConnection.
 */
package com.samsung.accessory.goproviders.shealthproviders.alarmreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.SAPService;

/**
 * Whenever set alarm, system call this alarm receiver for pedometer sync
 */

public class PedometerSyncAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "SHealth_Provider - " + PedometerSyncAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The connection check runs before the null-intent check, so with the manager disconnected
        // even a null intent is ignored without a log.
        boolean isManagerConnected = isWatchManagerConnected(context);
        if (isManagerConnected) {
            if (intent == null) {
                WLOG.e(TAG, "onReceive() : Intent is Null");
                return;
            }

            String action = intent.getAction();
            WLOG.d(TAG, "onReceive() : Action = " + action);
            // Compared case-insensitively, and a null action falls to the else branch because
            // equalsIgnoreCase returns false for null.
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
                PedometerUtil.getInstance().resetAlarmOnSync(context);
            } else {
                // Pedometer sync timer expired - check for data
                WLOG.d(TAG, "[WEARABLE_FLOW] onReceive() : [2] Sync trigger by Timer");
                // SAPService is started before the type switch, so it starts even when no case
                // matches.
                startSAPService();
                int type = GearTypeFinder.getInstance().getWearableType();
                switch (type) {
                    // Codes map to requests as the logs label them: 1000 Gear1, 1001 and 1004
                    // Gear2, 1002 Gear S, 1003 Gear S2, 1005 Gear Fit2.
                    case 1000:
                        WLOG.d(TAG, "onReceive() : Send Gear1 Request");
                        IntentDataConnection.sendDataToSHealth("android.intent.action.PEDOMETER_SETTING_SYNC");
                        break;
                    case 1001:
                    case 1004:
                        WLOG.d(TAG, "onReceive(): Send Gear2 Request");
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
                        break;
                    case 1002:
                        WLOG.d(TAG, "onReceive(): Send GearS Request");
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S", 3.01);
                        break;
                    case 1003:
                        WLOG.d(TAG, "onReceive(): Send GearS2 Request");
                        // A protocol version of 0 from FunctionUtil skips the send, so this case
                        // and 1005 only send when a nonzero version is returned.
                        double version10032 = FunctionUtil.getProtocolVersion(1003);
                        if (version10032 != 0) {
                            IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE"
                                    , "Gear S2", version10032, 10032);
                        }
                        break;
                    case 1005:
                        WLOG.d(TAG, "onReceive() : Send Gear Fit2 Request");
                        double version10035 = FunctionUtil.getProtocolVersion(1005);
                        if (version10035 != 0) {
                            IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE"
                                    , "Gear Fit2", version10035, 10035);
                        }
                        break;
                    default:
                        WLOG.e(TAG, "onReceive() : No matched device");
                        break;
                }
            }
        }
    }
    /** Start SAPService */
    private void startSAPService() {
        Intent sapServiceintent = new Intent(ShealthProvidersApplication.getAppContext(), SAPService.class);
        // setPackage pins the intent to this app's own package, and the application context is
        // used rather than the receiver's context.
        sapServiceintent.setPackage(ShealthProvidersApplication.getAppContext().getPackageName());
        ShealthProvidersApplication.getAppContext().startService(sapServiceintent);
    }
    /** Check WatchManger Connection State */
    private boolean isWatchManagerConnected(Context context) {
        String wManagerConnectedState = Settings.System.getString(context.getContentResolver(), "wmanager_connected");
        // Null-safe: a missing setting or any value other than "1" yields false.
        boolean isManagerConnected = wManagerConnectedState != null && wManagerConnectedState.equals("1") ? true : false;
        WLOG.d(TAG, "isWatchManagerConnected() : result = " + isManagerConnected);
        return isManagerConnected;
    }
}
