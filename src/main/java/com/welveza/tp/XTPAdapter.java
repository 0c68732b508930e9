package com.welveza.tp;

import android.content.Context;
import android.os.PowerManager;

import com.welveza.XDMDmUtils;
import com.welveza.db.file.XDB;
import com.samsung.android.fotaprovider.log.Log;

/**
 * State of the transport to the server: connected, through a proxy, cancelled by the user, and
 * the wake lock that keeps a transfer going.
 */
public class XTPAdapter {
	public static boolean XDM_SSL_CHECK = true;

	private static final long XTP_WAKELOCK_TIMEOUT = 10 * 60 * 1000L;

	private static boolean g_bIsConnected = false;
	private static boolean g_bUserCancel = false;
	private static PowerManager.WakeLock g_WakeLock = null;

	public static boolean xtpAdpGetIsConnected() {
		return g_bIsConnected;
	}

	public static boolean xtpAdpGetIsProxy() {
		return XDB.xdbGetConRef().bProxyUse;
	}

	public static boolean xtpAdpGetUserCancel() {
		return g_bUserCancel;
	}

	public static void xtpAdpClose() {
		Log.I("");
		g_bIsConnected = false;
	}

	/**
	 * Keeps the CPU on while the update goes on, at most ten minutes.
	 */
	public static void xdmWakelockStart() {
		Context context = XDMDmUtils.getContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return;
		}
		if (g_WakeLock == null) {
			g_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FotaProvider:XTP");
		}
		g_WakeLock.acquire(XTP_WAKELOCK_TIMEOUT);
	}
}
