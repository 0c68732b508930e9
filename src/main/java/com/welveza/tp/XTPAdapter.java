package com.welveza.tp;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.welveza.XDMDmUtils;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBConRefInfo;
import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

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

	/**
	 * Opens the transport to the server of the profile in use (type 2 http, 1 https), sends the
	 * header of httpObj with an empty body and returns the server's HTTP status; 0 when the server
	 * can't be reached.
	 */
	public static int xtpAdpOpen(XTPHttpObj httpObj) {
		String szUrl = XDB.xdbGetServerUrl(1);
		if (TextUtils.isEmpty(szUrl)) {
			Log.E("no server url");
			return 0;
		}
		XDBConRefInfo conRef = XDB.xdbGetConRef();
		Proxy proxy = conRef.bProxyUse ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(conRef.PX.Addr, conRef.PX.nPortNbr)) : null;
		XTPUrlConnection tp = new XTPUrlConnection(szUrl.startsWith("http:") ? 2 : 1, proxy);
		HttpURLConnection connection = null;
		int nStatus = 0;
		try {
			if (tp.getProtocolType() == 2) {
				tp.m_HttpUrlConnection.setMakeHeader(httpObj, 0, 0);
				connection = tp.m_HttpUrlConnection.getConnection();
			} else {
				tp.m_HttpsUrlConnection.setMakeHeader(httpObj, 0, 0);
				connection = tp.m_HttpsUrlConnection.getConnection();
			}
			connection.setConnectTimeout(60000);
			connection.setDoOutput(true);
			connection.getOutputStream().close();
			nStatus = connection.getResponseCode();
			g_bIsConnected = true;
		} catch (Exception e) {
			Log.E(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return nStatus;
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
