/*
 * Forwards every received broadcast to MobileConnectionIntentService without looking at its
 * action. onReceive posts the intent to a per-receiver Handler, and handleMessage calls
 * startService. startService copies the intent, points it at the service class, and starts it
 * through ServiceHelper.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class MobileConnectionReceiverInternal extends BroadcastReceiver {
	private static final String TAG =
		"SHealth_Provider - " + MobileConnectionReceiverInternal.class.getSimpleName();

	private ThreadHandler mThreadHandler = new ThreadHandler();

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null) {
			WLOG.e(TAG, "onReceive() : Intent is Null");
			return;
		}

		WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

		Message msg = mThreadHandler.obtainMessage();
		msg.obj = intent;
		mThreadHandler.sendMessage(msg);
	}

	/**
	 * A non-static inner class, so it can call the receiver's startService and holds a reference
	 * to the receiver instance.
	 */
	private class ThreadHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			// There is no null check here because onReceive returns early on a null intent, so
			// only non-null intents are posted.
			startService((Intent)msg.obj);
		}
	}

	private void startService(Intent intent) {
		WLOG.i(TAG, "startService()");
		Context context = ShealthProvidersApplication.getAppContext();

		// Without an application context the intent is dropped after logging.
		if (context == null) {
			WLOG.e(TAG, "onReceive() : ApplicationContext is Null");
			return;
		}

		Intent newIntent = new Intent(intent);
		newIntent.setClass(context, MobileConnectionIntentService.class);

		// Start IntentService
		ServiceHelper.startService(context, newIntent);
	}
}
