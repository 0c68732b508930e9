/*
 * Relays accessory ATTACHED and DETACHED broadcasts to SAMessageProviderImpl. It starts that
 * service with an explicit intent that carries the same action string, so the service can tell
 * which event happened. Any other action is only logged.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class SASapReceiver extends BroadcastReceiver {
    public static final String TAG = "GM/SapReceiver";
    public static final String ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String DETACHED = "android.accessory.device.action.DETACHED";

    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
        if (!TextUtils.isEmpty(action)) {

            // impl_intent stays null when the action matches neither constant, and in that case no
            // service is started.
            Intent impl_intent = null;

            if(action.equals(ATTACHED))
            {

                impl_intent = new Intent(context, SAMessageProviderImpl.class);
                impl_intent.setAction(ATTACHED);
                context.startService(impl_intent);

            }else if(action.equals(DETACHED))
            {
                impl_intent = new Intent(context, SAMessageProviderImpl.class);
                impl_intent.setAction(DETACHED);
                context.startService(impl_intent);
            }
        }

    }
}
