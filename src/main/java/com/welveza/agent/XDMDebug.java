package com.welveza.agent;

import com.samsung.android.fotaprovider.log.Log;

/**
 * Switches of the engineering screen, and whether a session is marked running.
 */
public class XDMDebug {
	private static boolean g_bWbxmlFileLog = false;
	private static boolean g_bWbxmlDumpLog = false;
	private static boolean g_bPrivateLog = false;
	private static boolean g_bSessionRunning = false;

	public static void xdmSetWbxmlFileLogOnOff() {
		g_bWbxmlFileLog = !g_bWbxmlFileLog;
		Log.I("WbxmlFileLog : " + g_bWbxmlFileLog);
	}

	public static void xdmSetWbxmlDumpLogOnOff() {
		g_bWbxmlDumpLog = !g_bWbxmlDumpLog;
		Log.I("WbxmlDumpLog : " + g_bWbxmlDumpLog);
	}

	public static void xdmSetPrivateLogOnOff() {
		g_bPrivateLog = !g_bPrivateLog;
		Log.I("PrivateLog : " + g_bPrivateLog);
	}

	public static void xdmSetSessionRuning(boolean running) {
		g_bSessionRunning = running;
		Log.I("SessionRunning : " + g_bSessionRunning);
	}
}
