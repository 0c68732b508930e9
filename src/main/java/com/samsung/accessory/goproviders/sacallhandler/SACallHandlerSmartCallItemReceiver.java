/*
 * Receives a broadcast carrying a smart call name and number and hands both extras straight to the
 * service's static setSmartCallItem; a missing extra arrives there as null.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;

public class SACallHandlerSmartCallItemReceiver extends BroadcastReceiver {

	private static final String TAG = "SACallHandlerSmartCallItemReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		CSLog.i(TAG, "CallBroadcastReceiver ACTION_SMART_CALL_ITEM");

		SACallHandlerService.setSmartCallItem(
				intent.getStringExtra("SMART_CALL_NAME"),
				intent.getStringExtra("SMART_CALL_NUMBER"));
	}
}
