/*
 * Relays a fixed list of six actions to the voice recorder provider agent: transfer, STT option,
 * converting-completed, version-check and process-kill actions. A matching broadcast gets the
 * provider as its component and is passed to onStartCommand once SAAgentV2.requestAgent delivers
 * the agent. Any other action is only logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

// Broadcast Receiver that forwards voice recorder data actions to the provider agent.
public class SAVoiceRecorderSAPServiceDataBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAVoiceRecorderReceiver";

    public SAVoiceRecorderSAPServiceDataBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive : " + action);

        if("intent.action.voice.memo.transfer.now".equals(action) ||
                "intent.action.voice.memo.auto.transfer".equals(action) ||
                "android.intent.action.STT_OPTION_CHANGED".equals(action) ||
                "android.intent.action.VOICE_CONVERTING_COMPLETED".equals(action) ||
                "android.intent.action.VERSION_CHECK_ACTION".equals(action) ||
                "android.intent.action.KILL_PROCCESS_ACTION".equals(action)) {
                // The received intent itself is forwarded, so its extras reach the agent;
                // setComponent alters that same object rather than a copy.
                final Intent startIntent = intent;
	        startIntent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
	        SAAgentV2.requestAgent(context.getApplicationContext(), SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
	            @Override
	            public void onAgentAvailable(SAAgentV2 agent) {
	                SAVoiceRecorderProviderImpl localAgent = (SAVoiceRecorderProviderImpl) agent;
	                // The cast assumes the agent returned for this class name is a
	                // SAVoiceRecorderProviderImpl.
	                localAgent.onStartCommand(startIntent);
	            }

	            @Override
	            public void onError(int errorCode, String message) {
	                // A failed agent request is only logged, so the action is dropped with no
	                // retry.
	                Log.d(TAG,"ERROR _____");
	            }
	        });
        }
    }
}
