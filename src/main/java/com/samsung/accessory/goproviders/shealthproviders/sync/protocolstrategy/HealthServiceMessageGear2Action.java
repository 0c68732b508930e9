/*
 * Turns broadcasts from a Gear2-type wearable into internal actions. execute first runs the base
 * class's execute, then handles one of three incoming actions: service status, sync request and
 * coaching response. For each, it fills the inherited mProviderServiceIntent with an internal
 * action name and the needed extras. The service-status branch also builds a separate internal
 * intent and sends it at once through FunctionUtil.sendDataToInternal. The sync branch writes the
 * static useSocket flag and nonce in ShealthProvidersSettingVariables, which changes that shared
 * state for any other code that reads it. Other actions leave mProviderServiceIntent untouched
 * here.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGear2Action extends HealthServiceMessageActionStrategy   {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGear2Action.class.getSimpleName();

    @Override
    public void execute(Intent intent, Context context){
        // Runs before the null check below, so the base class receives the intent even when it is
        // null.
        super.execute(intent, context);
        WLOG.i(TAG, "execute()");
        boolean isSocketConnection = false;
        if (intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
        } else {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "execute() : Action is Invalid");
            } else if ("com.samsung.android.shealth.GEAR2.SERVICE_STATUS".equals(action)) {
                WLOG.d(TAG, "[WEARABLE_FLOW] [3] MobileConnectionReceiver received GEAR2.SERVICE_STATUS");
                if (intent.getExtras() == null) {
                    WLOG.e(TAG, "execute() : [ACTION_SHEALTH_SERVICE_STATUS] Extra is Null");
                } else {
                    // A missing EXTRA_RESULT reads as false and a missing EXTRA_ERROR as 0.
                    boolean result = intent.getExtras().getBoolean("EXTRA_RESULT");
                    int errorCode = intent.getIntExtra("EXTRA_ERROR", 0);

                    WLOG.d(TAG, "execute() : [ACTION_SHEALTH_SERVICE_STATUS] result = " + result);

                    // Send Internal Intent
                    mProviderServiceIntent.setAction("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL");
                    // Only the result travels on mProviderServiceIntent. The error code goes only
                    // on the internal intent built next.
                    mProviderServiceIntent.putExtra("param", result);

                    // A separate intent with the same action, which also carries the error code,
                    // is sent immediately instead of waiting for the provider intent to be
                    // dispatched.
                    Intent internalIntent = new Intent("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL");
                    internalIntent.putExtra("param", result);
                    internalIntent.putExtra("EXTRA_ERROR", errorCode);

                    FunctionUtil.sendDataToInternal(internalIntent);
                }
            } else if ("com.samsung.android.shealth.ACTION_GEAR2_REQUEST_SYNC".equals(action)) {
                // 0 when the extra is absent; the value is forwarded unchanged as "param".
                long startTime = intent.getLongExtra("EXTRA_START_TIME", 0);

                WLOG.d(TAG, "[WEARABLE_FLOW] [5] MobileConnectionReceiver Received ACTION_GEAR2_REQUEST_SYNC");
                WLOG.d(TAG, "[WEARABLE_FLOW] execute() : [ACTION_REQUEST_SYNC] Last Sync Time = " + startTime);

                mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");
                mProviderServiceIntent.putExtra("param", startTime);

                try {
                    // Socket mode depends on whether the nonce extra is present, not on its value.
                    // A present extra that is not a long reads as 0, so the stored nonce becomes 0
                    // while socket mode is still on.
                    isSocketConnection = intent.hasExtra("EXTRA_CRYPTOGRAPHIC_NONCE");
                    WLOG.d(TAG, "execute() : [ACTION_REQUEST_SYNC] isSocketConnection = " + isSocketConnection);
                    if(isSocketConnection) {
                        ShealthProvidersSettingVariables.useSocket = true;
                        ShealthProvidersSettingVariables.setNonce_Num(intent.getLongExtra("EXTRA_CRYPTOGRAPHIC_NONCE", 0));

                        WLOG.d(TAG, "[WEARABLE_FLOW] execute() : [ACTION_REQUEST_SYNC] CRYPTOGRAPHIC_NONCE = " +
                                ShealthProvidersSettingVariables.getNonce_Num());
                    } else {
                        ShealthProvidersSettingVariables.useSocket = false;
                    }
                }catch (Exception e) {
                    // Clearing the flag on any failure keeps an earlier true value from staying in
                    // the shared setting.
                    WLOG.e(TAG, "[WEARABLE_FLOW] execute() : [ACTION_REQUEST_SYNC] No NONCE");
                    ShealthProvidersSettingVariables.useSocket = false;
                    e.printStackTrace();
                }

            } else if ("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE".equals(action)) {
                WLOG.d(TAG, "[WEARABLE_FLOW] [9] MobileConnectionReceiver ACTION_GEAR2_COACHING_RESPONSE");

                mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");
                try {
                    // Copied even when the intent has no extras bundle; in that case the stored
                    // value is null.
                    mProviderServiceIntent.putExtra("EXTRA_COACHING_VAR",
                            (Parcelable) intent.getParcelableExtra("EXTRA_COACHING_VAR"));

                    // The four arrays and two parcelables below are copied only when a bundle
                    // exists. A missing key stores null under that name.
                    if (intent.getExtras() != null) {
                        mProviderServiceIntent.putExtra("EXTRA_COACHING_RESULT",
                                intent.getExtras().getParcelableArray("EXTRA_COACHING_RESULT"));
                        mProviderServiceIntent.putExtra("EXTRA_COACHING_RUN",
                                intent.getExtras().getParcelableArray("EXTRA_COACHING_RUN"));
                        mProviderServiceIntent.putExtra("EXTRA_COACHING_ENERGY",
                                intent.getExtras().getParcelableArray("EXTRA_COACHING_ENERGY"));
                        mProviderServiceIntent.putExtra("EXTRA_COACHING_PROFILE",
                                intent.getExtras().getParcelableArray("EXTRA_COACHING_PROFILE"));
                        mProviderServiceIntent.putExtra("EXTRA_USER_PROFILE",
                                (Parcelable) intent.getExtras().getParcelable("EXTRA_USER_PROFILE"));
                        mProviderServiceIntent.putExtra("EXTRA_PEDOMETER_GOAL",
                                (Parcelable) intent.getExtras().getParcelable("EXTRA_PEDOMETER_GOAL"));
                    }

                } catch (Exception e) {
                    // The action was already set before the try, so after an exception
                    // mProviderServiceIntent keeps the internal action with only the extras copied
                    // so far.
                    WLOG.e(TAG, "execute() : [ACTION_COACHING_RESPONSE_SHEALTH] Exception = " + e.getMessage());
                }
            }
        }
    }

}
