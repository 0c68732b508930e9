/*
 * When the instance ID token is refreshed, hands the work to RegistrationIntentService by starting
 * it with an explicit intent that carries no extras.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    private static final String logTag = "[PUSH]" + MyInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
