package com.welveza.agent;

import android.content.Context;

/**
 * The network the DM session goes through: access point, account and its authentication.
 */
public class XDMAppProtoNetInfo {

	public static class XDMAuthInfo {
		public String szId = "";
		public String szPasswd = "";
	}

	public XDMAppConnectSetting napAddr;
	public XDMAuthInfo authInfo;
	public String szAccountName = "";

	public XDMAppProtoNetInfo(Context context) {
	}

	/**
	 * Apps can't read the phone's access points, so the client never has one of its own; the
	 * network table is then reset to the defaults.
	 */
	public static boolean xdmAgentAppGetExistApn() {
		return false;
	}
}
