/*
 * Handles the policy action: it sets voicerecorder_stt_policy to true and, when
 * SAVoiceRecorderVRUtils.checkSupportDataNetWork reports false, also stores "1" as
 * voicerecorder_stt_network_type. Any other action is only logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecoderPolicyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG;
    final String POLICY_SUMMIT;

    static {
        TAG = SAVoiceRecoderPolicyBroadcastReceiver.class.getSimpleName();
    }

    public SAVoiceRecoderPolicyBroadcastReceiver() {
        this.POLICY_SUMMIT = "com.samsung.accessory.goproviders.savoicerecorder.policyReceive";
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are dropped before logging, so the equals check below never
        // sees null.
        if (action == null) {
            return;
        }
        Log.i(SAVoiceRecoderPolicyBroadcastReceiver.TAG, action);
        if (action.equals("com.samsung.accessory.goproviders.savoicerecorder.policyReceive")) {
            SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
            if (!SAVoiceRecorderVRUtils.checkSupportDataNetWork(context)) {
                SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
            }
        }
    }
}
