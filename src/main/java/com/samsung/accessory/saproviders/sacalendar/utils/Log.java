/*
 * Wraps android.util.Log and prefixes each tag with a fixed app prefix.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

public class Log {
	private static final String TAG = "SAPCalendar:";

	private Log() {
	}

	/**
	 * The parameter shadows the field, hence the qualified Log.TAG; android's return value is
	 * passed back unchanged.
	 */
	public static int v(final String TAG, final String message) {
		return android.util.Log.v(Log.TAG + TAG, message);
	}

	public static int d(final String TAG, final String message) {
		return android.util.Log.d(Log.TAG + TAG, message);
	}

	public static int i(final String TAG, final String message) {
		return android.util.Log.i(Log.TAG + TAG, message);
	}

	public static int e(final String TAG, final String message) {
		return android.util.Log.e(Log.TAG + TAG, message);
	}
}
