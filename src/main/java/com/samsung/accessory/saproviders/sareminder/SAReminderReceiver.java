/*
 * Relays each broadcast it receives to SAReminderJobService. It re-targets the broadcast at
 * SAReminderProviderImpl, copying the broadcast's data URI and action, and schedules it as a job.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;

public class SAReminderReceiver extends BroadcastReceiver {
	public static final String TAG = "SAReminderActionReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		SALog.d(TAG, "onReceive() action : " + action);

		Intent is = new Intent(context, SAReminderProviderImpl.class);
		// FILL_IN_DATA lets the broadcast's data URI be copied into the new intent, which has none
		// of its own.
		is.fillIn(intent, Intent.FILL_IN_DATA);
		is.setAction(action);

		SAReminderJobService.scheduleJob(context, is);
	}
}
