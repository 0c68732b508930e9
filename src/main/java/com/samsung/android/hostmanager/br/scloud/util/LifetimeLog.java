/*
 * Forwards an info-level message and its tag to the shared Log.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import com.samsung.android.hostmanager.log.Log;

public class LifetimeLog {
	public static void i(String tag, String logLife) {
		Log.i(tag, logLife);
	}
}
