package com.welveza.tp;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.welveza.XDMDmUtils;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBConRefInfo;
import com.samsung.android.fotaprovider.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * The transport to the server: its one open connection, whether it is connected, through a
 * proxy, cancelled by the user, and the wake lock that keeps a transfer going.
 */
public class XTPAdapter {
	public static boolean XDM_SSL_CHECK = true;

	private static final long XTP_WAKELOCK_TIMEOUT = 10 * 60 * 1000L;

	private static boolean g_bIsConnected = false;
	private static boolean g_bUserCancel = false;
	private static PowerManager.WakeLock g_WakeLock = null;
	private static HttpURLConnection g_Connection = null;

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
	 * Opens the transport to szUrl (the server of the profile in use, or a download location on
	 * it; type 2 http, 1 https), sends the header of httpObj and body, if any, and returns the
	 * server's HTTP status; 0 when the server can't be reached. The answer is read from
	 * xtpAdpGetInputStream until xtpAdpClose.
	 */
	public static int xtpAdpOpen(XTPHttpObj httpObj, String szUrl, byte[] body) {
		if (TextUtils.isEmpty(szUrl)) {
			Log.E("no server url");
			return 0;
		}
		XDBConRefInfo conRef = XDB.xdbGetConRef();
		Proxy proxy = conRef.bProxyUse ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(conRef.PX.Addr, conRef.PX.nPortNbr)) : Proxy.NO_PROXY;
		XTPUrlConnection tp = new XTPUrlConnection(szUrl.startsWith("http:") ? 2 : 1, proxy);
		int nStatus = 0;
		try {
			g_Connection = (HttpURLConnection) new URL(szUrl).openConnection(proxy);
			if (tp.getProtocolType() == 2) {
				tp.m_HttpUrlConnection.setConnnection(g_Connection);
				tp.m_HttpUrlConnection.setMakeHeader(httpObj, body == null ? 0 : body.length, 0);
			} else {
				tp.m_HttpsUrlConnection.setConnnection((HttpsURLConnection) g_Connection);
				tp.m_HttpsUrlConnection.setMakeHeader(httpObj, body == null ? 0 : body.length, 0);
			}
			g_Connection.setConnectTimeout(60000);
			if (body != null) {
				g_Connection.setDoOutput(true);
				try (OutputStream out = g_Connection.getOutputStream()) {
					out.write(body);
				}
			}
			nStatus = g_Connection.getResponseCode();
			g_bIsConnected = true;
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return nStatus;
	}

	public static InputStream xtpAdpGetInputStream() throws IOException {
		return g_Connection.getInputStream();
	}

	public static void xtpAdpClose() {
		Log.I("");
		g_bIsConnected = false;
		if (g_Connection != null) {
			g_Connection.disconnect();
			g_Connection = null;
		}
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
