/*
 * Forwards every broadcast it receives, whatever its action, to the SAGearPolicyManageProviderImpl
 * service by retargeting the same intent and starting that service; the action is only logged.
 */
package com.samsung.accessory.saproviders.sagearpolicymanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAGearPolicyManagerReceiver extends BroadcastReceiver {

    public static final String TAG = "SAGearPolicyManagerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() action : " + action);

        intent.setClass(context, SAGearPolicyManageProviderImpl.class);
        context.startService(intent);
    }
}
