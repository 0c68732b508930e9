/*
 * Reacts to accessory connection broadcasts for the voice recorder provider: a detach stops the
 * provider service, and a restore or an explicit start action is handed to the provider agent. The
 * agent is requested asynchronously through SAAgentV2.requestAgent. The action reaches the agent
 * only when that callback calls its onStartCommand directly, and an attach broadcast is ignored.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;

// Broadcast Receiver to detect state of SAP connection. On detach the service is stopped, on restore the provider agent is started.
public class SAVoiceRecorderSAPServiceConnectionBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SAVoiceRecorderReceiver";

    public static final String SAP_ACTION_ATTACHED = "android.accessory.device.action.ATTACHED";
    public static final String SAP_ACTION_DETACHED = "android.accessory.device.action.DETACHED";
    public static final String SAP_ACTION_RESTORE = "android.intent.watchmanager.action.RESTORE";

    public SAVoiceRecorderSAPServiceConnectionBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive : " + action);

        // Any action other than the three constants and the start action skips every branch and is
        // only logged.
        if(SAP_ACTION_ATTACHED.equals(action)) {
        	// SAP attached, nothing to do
        } else if(SAP_ACTION_DETACHED.equals(action)) {
            // SAP detached
        	// Stop service explicitly.
        	context.stopService(new Intent(context, SAVoiceRecorderProviderImpl.class));
        } else if(SAP_ACTION_RESTORE.equals(action) ||
        		"com.sec.android.app.voicerecorderprovider4h.start.voicerecorder".equals(action)){
        	// A fresh intent holding only the action is built, so no extras of the received
        	// broadcast reach the agent. Its component is set to the provider class.
        	final Intent startIntent = new Intent(action);
	        startIntent.setComponent(new ComponentName(context, SAVoiceRecorderProviderImpl.class));
	        SAAgentV2.requestAgent(context.getApplicationContext(), SAVoiceRecorderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
	            @Override
	            public void onAgentAvailable(SAAgentV2 agent) {
	                SAVoiceRecorderProviderImpl localAgent = (SAVoiceRecorderProviderImpl) agent;
	                localAgent.onStartCommand(startIntent);
	            }

	            @Override
	            public void onError(int errorCode, String message) {
	                // A failed agent request is only logged, so the restore or start action is
	                // lost with no retry.
	                Log.d(TAG,"ERROR _____");
	            }
	        });
        }
    }
}
