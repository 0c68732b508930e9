package com.welveza.agent;

import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBProfileInfo;
import com.welveza.db.file.XDBUrlInfo;
import com.welveza.eng.core.XDMEvent;
import com.welveza.XDMService;
import com.welveza.tp.XTPAdapter;
import com.welveza.tp.XTPHttpObj;
import com.welveza.tp.XTPHttpUtil;
import com.welveza.ui.XUINotificationManager;
import com.samsung.android.fotaprovider.log.Log;

import android.text.TextUtils;

/*
 * The client's agent: the sync mode of the DM session and the bootstrap profile. The session with
 * the device-management server belongs to the OMA-DM engine, which is not rebuilt here: the session
 * part below is a plain stand-in that opens the transport to the server of the profile in use and
 * closes the session after its answer, which only the engine could read, so the client's own
 * screens and notifications follow it; a server that can't be reached is reported to the user.
 */
public class XDMAgent {
	/**
	 * Sync modes: 0 no session, 1 a DM session runs.
	 */
	public static final int XDM_SYNC_NONE = 0;
	public static final int XDM_SYNC_DM = 1;

	/**
	 * DM task message that starts a user or polling initiated session.
	 */
	public static final int XDM_MSG_SESSION_START = 2;

	/**
	 * UI event (dialog) that tells the user the server can't be reached.
	 */
	private static final int XUI_EVENT_CONNECT_FAIL = 111;
	private static final int XUI_EVENT_HTTP_INTERNAL_ERROR = 115;

	private static int g_nSyncMode = XDM_SYNC_NONE;

	public static int xdmAgentGetSyncMode() {
		return g_nSyncMode;
	}

	public static void xdmAgentSetSyncMode(int mode) {
		Log.I("mode : " + mode);
		g_nSyncMode = mode;
	}

	/**
	 * Messages of the DM task after init (sessions, reports, UIC results).
	 */
	public static void xdmAgentHandleMessage(int type, Object obj) {
		Log.I("type : " + type);
		if (type == XDM_MSG_SESSION_START) {
			xdmAgentSetSyncMode(XDM_SYNC_DM);
			XUINotificationManager.xuiSetIndicator(2);
			if (TextUtils.isEmpty(XDB.xdbGetServerUrl(1))) {
				XDMService.xdmRegisterFactoryBootstrap();
			}
			xdmAgentEndSession(XTPAdapter.xtpAdpOpen(xdmAgentMakeHttpObj()));
			return;
		}
		if (g_nSyncMode == XDM_SYNC_NONE) {
			Log.I("no session for type : " + type);
		}
		xdmAgentEndSession(0);
	}

	/**
	 * The header of a DM package to the server of the profile in use.
	 */
	private static XTPHttpObj xdmAgentMakeHttpObj() {
		XDBUrlInfo urlInfo = XTPHttpUtil.xtpURLParser(XDB.xdbGetServerUrl(1));
		XTPHttpObj httpObj = new XTPHttpObj();
		httpObj.m_szHttpOpenMode = "POST";
		httpObj.m_szHttpVersion = "HTTP/1.1";
		httpObj.m_szHttpMimeType = "application/vnd.syncml.dm+xml";
		httpObj.m_szHttpAccept = "application/vnd.syncml.dm+xml";
		httpObj.m_szServerAddr = urlInfo.pAddress;
		httpObj.nServerPort = urlInfo.nPort;
		return httpObj;
	}

	/**
	 * Ends the session after the server's HTTP status (0: not reached). Only a session the user
	 * started (initiated type 1) tells the user of a server that can't be reached.
	 */
	private static void xdmAgentEndSession(int nHttpStatus) {
		Log.I("server answer : " + nHttpStatus);
		xdmAgentSetSyncMode(XDM_SYNC_NONE);
		XTPAdapter.xtpAdpClose();
		XUINotificationManager.xuiSetIndicator(15);
		if (nHttpStatus == 0 && XDBFumoAdp.xdbGetFUMOInitiatedType() == 1) {
			XDMEvent.XDMSetEvent(null, XUI_EVENT_CONNECT_FAIL);
		} else if (nHttpStatus >= 300) {
			XDMEvent.XDMSetEvent(null, XUI_EVENT_HTTP_INTERNAL_ERROR);
		}
	}

	/**
	 * The bootstrap profile becomes the first server profile.
	 */
	public static void xdmAgentSaveBootstrapDateToFFS(XDBProfileInfo profileInfo) {
		if (profileInfo == null) {
			return;
		}
		XDB.xdbSetProfileInfo(0, profileInfo);
		XDB.xdbSetProfileName(0, profileInfo.ProfileName);
	}
}
