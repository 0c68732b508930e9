/*
 * Starts the email provider agent when a broadcast arrives: onReceive asks SAAgentV2 for an
 * SAEmailProviderImpl agent through the application context, but only when SAEmailNotiLogs.DEBUG
 * is true, and otherwise just logs that the service is not started.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAEmailConnectionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SAEmailNotiLogs.DEBUG) {
            SAAgentV2.requestAgent(context.getApplicationContext(), SAEmailProviderImpl.class.getName(),
                    mAgentCallback);
        } else {
            SAEmailNotiLogs.LogD("SAEmailConnection", "Gear Email Service is not started as this is not samsung device");
        }

    }

    /**
     * One static callback is shared by every request from this receiver, and neither method acts
     * on the agent or error code it receives.
     */
    private static SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        public void onAgentAvailable(SAAgentV2 agent) {
        }

        public void onError(int errorCode, String message) {
        }
    };
}
