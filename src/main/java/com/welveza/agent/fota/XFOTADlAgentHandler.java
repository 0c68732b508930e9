package com.welveza.agent.fota;

import com.welveza.eng.core.XDMMsg;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Starts the download (OMA DL) step of the DM task; nDlSyncStatus is true while it runs.
 */
public class XFOTADlAgentHandler {
	public static boolean nDlSyncStatus = false;

	public static void xfotaDlAgentHdlrDlSyncStatusInit() {
		nDlSyncStatus = false;
	}

	/**
	 * type is the DM task message of the download step.
	 */
	public static void xfotaDlAgentHdlrStartOMADLAgent(int type) {
		Log.I("type : " + type);
		nDlSyncStatus = true;
		XDMMsg.xdmSendMessage(type, null, null);
	}
}
