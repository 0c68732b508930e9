package com.welveza.db.file;

/**
 * The server profile the device starts with. The server is set by the setting
 * fota.dm.server.url (a system property), so a run points it at its own machine; no account or
 * password comes with it.
 */
public class XDBFactoryBootstrap {
	public static final String XDB_FB_SERVER_URL_SETTING = "fota.dm.server.url";

	public static XDBProfileInfo xdbFBGetFactoryBootstrapData(int nProfileIndex) {
		XDBProfileInfo profileInfo = new XDBProfileInfo();
		profileInfo.ServerUrl = System.getProperty(XDB_FB_SERVER_URL_SETTING, "");
		profileInfo.ServerUrl_Org = profileInfo.ServerUrl;
		profileInfo.ProfileName = "DM Profile " + nProfileIndex;
		return profileInfo;
	}
}
