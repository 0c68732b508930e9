package com.welveza.adapter;

import com.welveza.XDMService;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMMsg;
import com.welveza.tp.XTPAdapter;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Setup and report steps of the client.
 */
public class XDMInitAdapter {
	/**
	 * The DM task message that reports the update result to the server.
	 */
	public static final int XDM_MSG_REPORT = 10;

	/**
	 * -1 while a connection to the server is open, 0 otherwise.
	 */
	public static int xdmInitAdpGetNetStatus() {
		return XTPAdapter.xtpAdpGetIsConnected() ? -1 : 0;
	}

	/**
	 * Keeps the watch's update result and reports it; before DM init, the report waits for the
	 * init's resume.
	 */
	public static void xdmAccessoryUpdateResultSetAndReport(String resultCode) {
		Log.I("resultCode : " + resultCode);
		XDBFumoAdp.xdbSetFUMOResultCode(resultCode);
		if (XDMTask.g_IsDMInitialized) {
			XDMMsg.xdmSendMessage(XDM_MSG_REPORT, null, null);
		} else {
			XDMService.g_nResumeStatus = 1;
		}
	}
}
