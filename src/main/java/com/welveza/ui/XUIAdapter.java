package com.welveza.ui;

import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMMsg;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

/**
 * What the screens ask of the client: start a session, and the UI state they share (UI mode,
 * whether a report waits, whether the user tapped).
 */
public class XUIAdapter {
	/**
	 * UI modes: 0 none, 1 user initiated, 2 background, 3 download waits for Wi-Fi.
	 */
	private static int g_nUiMode = 0;
	private static boolean g_bUpdateReport = false;

	public static int xuiAdpGetUiMode() {
		return g_nUiMode;
	}

	public static void xuiAdpSetUiMode(int mode) {
		Log.I("mode : " + mode);
		g_nUiMode = mode;
	}

	public static boolean xuiAdpGetUpdateReport() {
		return g_bUpdateReport;
	}

	public static void xuiAdpSetUpdateReport(boolean report) {
		Log.I("report : " + report);
		g_bUpdateReport = report;
	}

	public static void xuiAdpSetUserClick(boolean click) {
		Log.I("click : " + click);
	}

	public static int xuiAdpGetStrNetworkDisable() {
		return R.string.WSS_RSR_STR_DM_UnableNetwork;
	}

	/**
	 * A user session can start once the client is initialised and no session runs; it is then
	 * marked user initiated.
	 */
	public static boolean xuiAdpStartSession() {
		if (!XDMTask.g_IsDMInitialized || XDMAgent.xdmAgentGetSyncMode() != XDMAgent.XDM_SYNC_NONE) {
			Log.I("session can't start");
			return false;
		}
		XDBFumoAdp.xdbSetFUMOInitiatedType(1);
		return true;
	}

	/**
	 * Starts a session: initiated 1 by the user, 2 by polling.
	 */
	public static void xuiAdpUserInitiate(int initiatedType) {
		Log.I("initiatedType : " + initiatedType);
		if (XDMAgent.xdmAgentGetSyncMode() != XDMAgent.XDM_SYNC_NONE) {
			Log.I("sync ing...");
			return;
		}
		XDBFumoAdp.xdbSetFUMOInitiatedType(initiatedType);
		xuiAdpSetUiMode(initiatedType == 1 ? 1 : 2);
		XDMMsg.xdmSendMessage(XDMAgent.XDM_MSG_SESSION_START, initiatedType, null);
	}

	/**
	 * The same, with the server profile of that index.
	 */
	public static void xuiAdpUserInitiate(int initiatedType, int profileIndex) {
		XDB.xdbSetProfileIndex(profileIndex);
		xuiAdpUserInitiate(initiatedType);
	}
}
