/*
 * Rewrites the inherited provider service intent according to the action of an incoming broadcast,
 * after the base strategy's `execute` has run. A replaced-app broadcast becomes its internal
 * action. A sync request becomes the internal "param" action and carries the incoming "param"
 * string. A null intent, an empty action or any other action leaves the service intent as it was.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGear1Action extends HealthServiceMessageActionStrategy {

    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGear1Action.class.getSimpleName();

    @Override
    public void execute(final Intent intent, final Context context) {
        // The base strategy runs first, so every branch below works on whatever state it leaves in
        // the inherited service intent.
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

        if ("com.sec.android.SHEALTH_REPLACED".equals(action)) {
            mProviderServiceIntent.setAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        } else if ("com.sec.android.app.pedometer.REQ_SYNC".equals(action)) {
            WLOG.i(TAG, "[WEARABLE_FLOW] [3] Gear1Action receive msg from SHealth = " + action);
            mProviderServiceIntent.setAction("param_INTERNAL");
            // The extra is copied as is, so a request without "param" forwards a null value.
            mProviderServiceIntent.putExtra("param", intent.getStringExtra("param"));
        }

    }

}
