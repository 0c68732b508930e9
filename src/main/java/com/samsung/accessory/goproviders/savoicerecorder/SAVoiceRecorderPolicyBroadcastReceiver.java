/*
 * Receives the broadcast with the policy action and records consent as the agree button does: the
 * policy setting is set to true, and network type "1" is stored when no data network is supported.
 * Any other action is only logged, and a null action is ignored.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAVoiceRecorderPolicyBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = SAVoiceRecorderPolicyBroadcastReceiver.class.getSimpleName();

	final String POLICY_SUMMIT = "com.samsung.accessory.goproviders.savoicerecorder.policyReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast without an action is dropped before logging.
		if (action == null) {
			return;
		}
		Log.i(TAG, action);
		if (action.equals(POLICY_SUMMIT)) {
			SAVoiceRecorderSettings.setSettings("voicerecorder_stt_policy", true);
			if(!SAVoiceRecorderVRUtils.checkSupportDataNetWork(context)) {
				SAVoiceRecorderSettings.setSettings("voicerecorder_stt_network_type", "1");
			}
		}
	}
}
