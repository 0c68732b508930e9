package com.welveza.agent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welveza.XDMService;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XDBInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.resume.XDMResumeStarter;
import com.welveza.tp.XTPAdapter;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The DM task: one worker thread that takes the client's messages (XDMMsg.xdmSendMessage) in
 * order. Message 0 marks the task ready, message 1 initialises the DM client and then resumes
 * what came in before; the others go to the agent.
 */
public class XDMTask implements XDBInterface {
	public static final int XDM_TASK_INIT = 0;
	public static final int XDM_TASK_DM_INIT = 1;

	public static boolean g_IsDMInitialized = false;
	public static boolean g_IsSyncTaskInit = false;

	/**
	 * The request that came in before DM init: 1 push, 2 registration, 3 polling, 4 pull.
	 */
	private static int g_nNotiResumeCase = 0;

	private final Handler mHandler;

	public XDMTask() {
		HandlerThread thread = new HandlerThread("XDMTask");
		thread.start();
		mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				xdmTaskHandleMessage(msg.what, msg.obj);
				return true;
			}
		});
		g_IsSyncTaskInit = true;
	}

	public void xdmTaskSendMessage(int type, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(type, obj));
	}

	private void xdmTaskHandleMessage(int type, Object obj) {
		Log.I("type : " + type);
		switch (type) {
		case XDM_TASK_INIT:
			g_IsSyncTaskInit = true;
			break;
		case XDM_TASK_DM_INIT:
			g_IsDMInitialized = xdmAgentTaskDBInit();
			XDMService.g_bIsInitializing = false;
			Log.I("DM Initialized : " + g_IsDMInitialized);
			if (g_IsDMInitialized) {
				XDMResumeStarter.forResumeType(XUIEventInterface.RESUME_EVENT.DMINIT_RESUME).resumeExecute();
			}
			break;
		default:
			XDMAgent.xdmAgentHandleMessage(type, obj);
			break;
		}
	}

	/**
	 * The client can work only when the database holds its update object row.
	 */
	public static boolean xdmAgentTaskDBInit() {
		try {
			boolean exists = XDMDbSqlQuery.xdmDbExistsRow(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID);
			Log.I("FUMO status : " + XDBFumoAdp.xdbGetFUMOStatus());
			return exists;
		} catch (Exception e) {
			Log.E(e.toString());
			return false;
		}
	}

	public static int xdmAgentGetNotiResumeCase() {
		return g_nNotiResumeCase;
	}

	public static void xdmAgentSetNotiResumeCase(int resumeCase) {
		Log.I("resumeCase : " + resumeCase);
		g_nNotiResumeCase = resumeCase;
	}

	/**
	 * A timed-out DM connection: the transport is closed and the session ends.
	 */
	public void xdmAgentDmTpClose() {
		Log.I("");
		XTPAdapter.xtpAdpClose();
		XDMAgent.xdmAgentSetSyncMode(XDMAgent.XDM_SYNC_NONE);
	}

	/**
	 * A timed-out download connection: the transport is closed.
	 */
	public void xdmAgentDlTpClose() {
		Log.I("");
		XTPAdapter.xtpAdpClose();
	}
}
