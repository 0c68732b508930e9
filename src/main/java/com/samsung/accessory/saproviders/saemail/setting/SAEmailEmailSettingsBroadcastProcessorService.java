/*
 * Hands a received broadcast to a queued background worker instead of handling it where it was
 * received. processBroadcastIntent wraps the original intent as EXTRA_INTENT inside an intent
 * tagged with ACTION_BROADCAST and starts this service. onHandleIntent then unwraps it, and only
 * for an account login change does it reconcile the stored account info XML.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SAEmailEmailSettingsBroadcastProcessorService extends IntentService {
	private static final String ACTION_BROADCAST = "broadcast_receiver";

	private static String TAG = "SAEmailEmailSettingsBroadcastProcessorService";

	public SAEmailEmailSettingsBroadcastProcessorService() {
		super(SAEmailEmailSettingsBroadcastProcessorService.class.getName());
		// With redelivery on, an intent whose handling was cut short by the process dying is
		// delivered again, so a pending reconcile is not lost.
		setIntentRedelivery(true);  
	}

	public static void processBroadcastIntent(Context context, Intent intent) {
		Intent startIntent = new Intent(context, SAEmailEmailSettingsBroadcastProcessorService.class);
		startIntent.setAction(ACTION_BROADCAST);
		startIntent.putExtra(Intent.EXTRA_INTENT, intent);
		context.startService(startIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent");
		final String action = intent.getAction();
		if (ACTION_BROADCAST.equals(action)) {
			// Only intents built by processBroadcastIntent carry this extra, which is why the
			// action is checked first.
			Intent broadcastIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			String intentAction = broadcastIntent.getAction();

			if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intentAction)) {
				Log.d(TAG,"LOGIN_ACCOUNTS_CHANGED_ACTION");
				SAEmailAccountInfoXml.reconcileAccountInfoXml(getApplicationContext());
			}
		}
	}
}
