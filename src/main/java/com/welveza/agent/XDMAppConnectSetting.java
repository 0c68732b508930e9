package com.welveza.agent;

/**
 * The access point the phone's data connection uses, and its proxy.
 */
public class XDMAppConnectSetting {
	public String m_szApn = "";
	public String m_szPrimaryProxyAddr = "";
	public int nPrimary_proxy_port;
}
