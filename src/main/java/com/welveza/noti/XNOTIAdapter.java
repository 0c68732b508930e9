package com.welveza.noti;

import com.welveza.agent.XDMAgent;
import com.welveza.db.file.XDB;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XDBInterface;
import com.samsung.android.fotaprovider.log.Log;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Server notifications (push) waiting for a session: each one starts a server-initiated session,
 * one after the other.
 */
public class XNOTIAdapter implements XDBInterface {

	private static class XNOTIPushData {
		final int type;
		final byte[] data;

		XNOTIPushData(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/**
	 * A session started from a notification is initiated type 3.
	 */
	private static final int XNOTI_INITIATED_TYPE = 3;

	private static final Queue<XNOTIPushData> g_PushQueue = new ArrayDeque<>();
	private static boolean g_bNotiProcessing = false;

	public static synchronized void xnotiAddPushDataQueue(int type, byte[] data) {
		Log.I("type : " + type + ", size : " + data.length);
		g_PushQueue.add(new XNOTIPushData(type, data));
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID,
				XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE, 1);
	}

	public static synchronized boolean xnotiGetNotiProcessing() {
		return g_bNotiProcessing;
	}

	/**
	 * Takes the next notification and starts its session.
	 */
	public static synchronized void xnotiPushDataHandling() {
		XNOTIPushData push = g_PushQueue.poll();
		if (push == null) {
			g_bNotiProcessing = false;
			return;
		}
		Log.I("type : " + push.type);
		g_bNotiProcessing = true;
		XDB.xdbSetNotiEvent(push.type);
		XDMMsg.xdmSendMessage(XDMAgent.XDM_MSG_SESSION_START, XNOTI_INITIATED_TYPE, null);
		g_bNotiProcessing = false;
	}

	/**
	 * Handles what is queued, once no session runs.
	 */
	public static void xnotiPushAdpHandleNotiQueue() {
		if (XDMAgent.xdmAgentGetSyncMode() != XDMAgent.XDM_SYNC_NONE) {
			Log.I("sync ing...");
			return;
		}
		xnotiPushDataHandling();
	}

	public static void xnotiPushAdpResetSessionSaveState() {
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID,
				XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE, 0);
	}

	/**
	 * After DM init, a notification that was saved is handled now.
	 */
	public static void xnotiPushAdpResumeNotiAction() {
		if (XDMDbSqlQuery.xdmdbsqlGetNotiSaveState() != 0) {
			xnotiPushAdpResetSessionSaveState();
			xnotiPushAdpHandleNotiQueue();
		}
	}
}
