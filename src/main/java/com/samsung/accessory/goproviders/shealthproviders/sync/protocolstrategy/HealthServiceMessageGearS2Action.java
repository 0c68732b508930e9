/*
 * Extends the Gear S strategy for three more broadcast actions, after the parent's `execute` has
 * handled the same intent. A service-status broadcast copies the device type into both the
 * provider service intent and the internal broadcast intent. A sync request copies the device type
 * and three timing extras, drops stale timeslot extras and may reset the shared nonce. An internal
 * socket response forwards the coaching payload in the form named by its COMPRESSED flag. All of
 * this writes into intents held by the parent class.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGearS2Action extends HealthServiceMessageGearSAction {

    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGearS2Action.class.getSimpleName();

    @Override
    public void execute(final Intent intent, final Context context) {
        super.execute(intent, context);
        WLOG.i(TAG, "execute()");

        if (intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "execute() : Action is Invalid");
            return;
        }

        // -1 stands for "no device type". It is also what `getIntExtra` returns when the extra is
        // absent.
        int type = -1;
        if ("com.samsung.android.shealth.GEAR_SERVICE_STATUS".equals(action)) {
            WLOG.i(TAG, "execute() : [GEAR_SERVICE_STATUS]");
            // A status broadcast without extras returns here, so neither intent gets a DEVICETYPE
            // value.
            if (intent.getExtras() == null) {
                WLOG.e(TAG, "execute() : [GEAR_SERVICE_STATUS] Extras is Null");
                return;
            }

            type = intent.getIntExtra("DEVICETYPE", -1);
            WLOG.i(TAG, "execute() : [GEAR_SERVICE_STATUS] Type = " + type);
            mProviderServiceIntent.putExtra("DEVICETYPE", type);
            mInternalBR.putExtra("DEVICETYPE", type);
        } else if ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC".equals(action)) {
            WLOG.i(TAG, "execute() : [ACTION_GEAR_REQUEST_SYNC]");

            type = intent.getIntExtra("DEVICETYPE", -1);
            // Absent timing extras default to 0 rather than failing.
            long lastReceiveTime = intent.getLongExtra("EXTRA_LASTRECEIVE_TIME", 0);
            int resetTime = intent.getIntExtra("EXTRA_RESET_TIME", 0);
            long startTime = intent.getLongExtra("EXTRA_START_TIME", 0);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : DeviceType = " + type);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Last Receive Time = " + lastReceiveTime);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Reset Time = " + resetTime);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Start Time = " + startTime);

            // Records the moment the sync request arrived, only while performance testing is
            // switched on.
            if(ShealthProvidersSettingVariables.Performtest) {
                ShealthProvidersSettingVariables.previousTime = System.currentTimeMillis();
            }
            mProviderServiceIntent.putExtra("DEVICETYPE", type);
            mProviderServiceIntent.putExtra("EXTRA_LASTRECEIVE_TIME", lastReceiveTime);
            mProviderServiceIntent.putExtra("EXTRA_RESET_TIME", resetTime);
            mProviderServiceIntent.putExtra("EXTRA_START_TIME", startTime);
            // Removes any timeslot extras already on the service intent, so this request carries
            // only the values set just above.
            mProviderServiceIntent.removeExtra("EXTRA_PEDO_TIMESLOT");
            mProviderServiceIntent.removeExtra("EXTRA_SLEEP_TIMESLOT");

            // Without a socket connection the nonce restarts at 0. If the check throws, the nonce
            // is reset to 0 anyway, so a failure still leaves a known value.
            try {
                // Reset the nonce when there is no socket connection.
                if (isSocketConnection == false)
                {
                    ShealthProvidersSettingVariables.setNonce_Num(0);
                }
            } catch (Exception e) {
                ShealthProvidersSettingVariables.setNonce_Num(0);
            }

        } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(action)) {
            boolean isCompressed = intent.getBooleanExtra("COMPRESSED", false);
            WLOG.i(TAG, "execute() : [ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET] isCompressed = " + isCompressed);
            mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET");
            // A compressed payload is read as a byte array and a plain one as a string. The flag
            // is forwarded too, so the service intent says which form the payload has.
            if(isCompressed){
                mProviderServiceIntent.putExtra("EXTRA_COACHING_RESPONSE", intent.getByteArrayExtra("EXTRA_COACHING_RESPONSE"));
                mProviderServiceIntent.putExtra("COMPRESSED", isCompressed);
            } else {
                mProviderServiceIntent.putExtra("EXTRA_COACHING_RESPONSE", intent.getStringExtra("EXTRA_COACHING_RESPONSE"));
                mProviderServiceIntent.putExtra("COMPRESSED", isCompressed);
            }
        }
    }
}
