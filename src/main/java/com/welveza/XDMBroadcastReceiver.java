/*
 * Listens for broadcasts and returns early unless the context, intent and action are present and
 * FotaProviderState reports the device as registered. A locale change then calls
 * xuiCallBackupIndicator, and every other action is only logged.
 */
package com.welveza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welveza.ui.XUINotificationManager;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

public class XDMBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Same string as the platform's Intent.ACTION_LOCALE_CHANGED, compared against the received
	 * action.
	 */
	public static final String XCOMMON_INTENT_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED";

	@Override
	public void onReceive(Context context, Intent intent) {

        if (context == null) {
            Log.W("Content is null!!");
            return;
        }

        if ( intent == null) {
            Log.W("Intent is null!!");
            return;
        }

        String action;
        action = intent.getAction();
        if(TextUtils.isEmpty(action)) {
            Log.W("Action is null!!");
            return;
        }

        Log.D("Receive broadcast meassage:" + action);

		// Check if this device is registerd.
        if (!FotaProviderState.isRegisteredPrefs(context)) {
            Log.I("Device not registered");
            return;
        }

        if (intent.getAction().equals(XCOMMON_INTENT_LOCALE_CHANGED)) {
            Log.I(XCOMMON_INTENT_LOCALE_CHANGED);
            XUINotificationManager.xuiCallBackupIndicator();
        } else {
            Log.I(intent.getAction());
        }
    }
}
