/*
 * Handles three broadcast actions. A click-data action or an SAP channel connection ends with a
 * data request sent internally. A channel connection may first store an auto-transfer period and
 * set a pedometer alarm, depending on the wearable type and stored preferences. When the package
 * "com.sec.android.app.shealth" is replaced, it sends a sync or start request chosen by wearable
 * type, then broadcasts SHEALTH_REPLACED internally.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.SHealthProvidersPreferenceManager;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class SettingClickBroadCast extends BroadcastReceiver
{
    public static final String TAG = "SHealth_Provider - " + SettingClickBroadCast.class.getSimpleName();

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        WLOG.i( TAG, "SettingClickBroadCast action : " + action );
        // Both actions share the trailing data request; only the channel-connected action runs the
        // auto-transfer step first.
        if( action != null
                && ( action.equals( "sec.intent.action.RECEIVER_ACTION_CLICK_DATA" ) ||
                action.equals( "com.samsung.wmanager.SAP_CHANNEL_CONNECTED" ) ) )
        {
            if( action.equals( "com.samsung.wmanager.SAP_CHANNEL_CONNECTED" ) )
            {
                int period = SharedPreferencesHelper.getSharedHelper().getAutoPeriod();
                WLOG.i( TAG, "SettingClickBroadCast period : " + period );
                // 1000: Gear 1
                if( (period == -1 && GearTypeFinder.getInstance().getWearableType() == 1000) ||
                        (GearTypeFinder.getInstance().getWearableType() != 1000 &&
                                SharedPreferencesHelper.getSharedHelper().getG3AutoTransferCheck()) )
                {
                    SharedPreferencesHelper.getSharedHelper().SetAutoPeriod( 3 );
                    // The alarm is set every time the condition holds, even when SetAutoPeriod
                    // wrote nothing because 3 was already stored.
                    PedometerUtil.getInstance().setAlarm( context, 3 );
                }
            }
            FunctionUtil.sendDataToInternal(("sec.intent.action.RECEIVER_ACTION_REQUEST_DATA"));
        }

        // A separate if rather than an else, so it is evaluated even after the first block has
        // run.
        if(action!= null && action.equals("android.intent.action.PACKAGE_REPLACED"))
        {
            // For this action the data URI's scheme-specific part is the package name being
            // replaced.
            if(intent.getData().getSchemeSpecificPart().equals("com.sec.android.app.shealth"))
            {
                WLOG.i(TAG, "SettingClickBroadCast : replaced shealth");
                int type = GearTypeFinder.getInstance().getWearableType();
                // Types other than 1000, 1001 and 1004 send no request, but every type still
                // reaches the SHEALTH_REPLACED broadcast below.
                if(type == 1000)
                {
                    WLOG.d(TAG, "Sent Gear 1 request");
                    IntentDataConnection.sendDataToSHealth("android.intent.action.PEDOMETER_SETTING_SYNC");
                } else if(type == 1001 || type == 1004){
                    if(SHealthProvidersPreferenceManager.getDataSyncAllowed()){
                        WLOG.d(TAG, "Sent Gear 2 request : com.samsung.android.shealth.GEAR2.START_SERVICE");
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
                    } else {
                        WLOG.d(TAG, "None selected Gear2 request cant be sent");
                    }
                }
                final Intent myIntent = new Intent("com.sec.android.SHEALTH_REPLACED");
                FunctionUtil.sendDataToInternal(myIntent);
            }

        }
    }
}
