/*
 * Forwards the single voice-converting-finished broadcast to the voice recorder provider agent.
 * The received intent keeps its extras, gets the provider as its component, and is passed to
 * onStartCommand once SAAgentV2.requestAgent delivers the agent. Every other action is only
 * logged.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

// Broadcast Receiver that forwards the voice converting finished action to the provider agent.
public class SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAVoiceRecorderReceiver";

    public SAVoiceRecorderSAPServiceFileSchemeBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive : " + action);

        if("android.intent.action.VOICE_CONVERTING_FINISHED".equals(action)) {
                final Intent startIntent = intent;
	        startIntent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
	        SAAgentV2.requestAgent(context.getApplicationContext(), SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
	            @Override
	            public void onAgentAvailable(SAAgentV2 agent) {
	                // The cast assumes the agent returned for this class name is a
	                // SAVoiceRecorderProviderImpl.
	                SAVoiceRecorderProviderImpl localAgent = (SAVoiceRecorderProviderImpl) agent;
	                localAgent.onStartCommand(startIntent);
	            }

	            @Override
	            public void onError(int errorCode, String message) {
	                // If the request fails, this only logs, so the broadcast never reaches the
	                // agent.
	                Log.d(TAG,"ERROR _____");
	            }
	        });
        }
    }
}
