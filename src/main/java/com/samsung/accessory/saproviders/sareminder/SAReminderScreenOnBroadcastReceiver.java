package com.samsung.accessory.saproviders.sareminder;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;

/**
 *	Wakes the screen up if needed and then dismisses the keyguard.
 * */

public class SAReminderScreenOnBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "ScreenOnBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent == null )
			return;

		String action = intent.getAction();
		if ( Intent.ACTION_SCREEN_ON.equals(action) ) {
			SALog.d(TAG, "ACTION_SCREEN_ON");
			dismissKeyguard(context);
			try {
				context.unregisterReceiver(this);
			} catch ( Exception e ) {
				SALog.e(TAG, e.getMessage());
			}
		}
	}

	public static void turnOnScreenIfNeeded(Context context) {
		SALog.d(TAG, "turnOnScreenIfNeeded");


		if ( context == null )
			return;

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		if ( pm == null )
			return;

		if ( pm.isScreenOn() ) {
			dismissKeyguard(context);
		} else {
			wakeUpScreen(context, pm);
		}
	}

	/* Briefly takes a full wake lock that turns the screen on; the keyguard is
	 * dismissed once the SCREEN_ON broadcast arrives.
	 * */
	private static void wakeUpScreen(Context context, PowerManager pm) {
		SALog.d(TAG, "wakeUpScreen");

		// screen is off, so listen for it turning on before waking it up
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(Intent.ACTION_SCREEN_ON);
		context.registerReceiver(new SAReminderScreenOnBroadcastReceiver(), ifilter);

		final int flag = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

		PowerManager.WakeLock wakeLock = pm.newWakeLock(flag, TAG);
		if ( wakeLock == null )
			return;

		if ( ! wakeLock.isHeld() )
			wakeLock.acquire();

		if ( wakeLock.isHeld() )
			wakeLock.release();
	}

	static void dismissKeyguard(Context context) {
		SALog.d(TAG, "dismissKeyguard");

		if ( context == null )
			return;

		KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		WindowManagerFactory.get().dismissKeyguard(km);
	}
}
