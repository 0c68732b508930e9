package com.welveza.agent;

import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBProfileInfo;
import com.welveza.eng.core.XDMEvent;
import com.welveza.ui.XUINotificationManager;
import com.samsung.android.fotaprovider.log.Log;

import android.text.TextUtils;

/*
 * The client's agent: the sync mode of the DM session and the bootstrap profile. The session with
 * the device-management server belongs to the OMA-DM engine, which is not rebuilt here: the session
 * part below is a plain stand-in that opens and closes the session state, so the client's own
 * screens and notifications follow it, and reports to the user that the server can't be reached.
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
		}
		if (g_nSyncMode == XDM_SYNC_NONE && type != XDM_MSG_SESSION_START) {
			Log.I("no session for type : " + type);
		}
		xdmAgentEndSession();
	}

	/**
	 * Only a session the user started (initiated type 1) tells the user.
	 */
	private static void xdmAgentEndSession() {
		String serverUrl = XDB.xdbGetServerUrl(1);
		Log.I("server : " + (TextUtils.isEmpty(serverUrl) ? "none" : serverUrl));
		xdmAgentSetSyncMode(XDM_SYNC_NONE);
		XUINotificationManager.xuiSetIndicator(15);
		if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 1) {
			XDMEvent.XDMSetEvent(null, XUI_EVENT_CONNECT_FAIL);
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
