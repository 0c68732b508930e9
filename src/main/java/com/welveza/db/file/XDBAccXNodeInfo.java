package com.welveza.db.file;

/**
 * One row of the accxlistnode table: where the account, application address and auth nodes of the
 * device-management tree sit.
 */
public class XDBAccXNodeInfo {
	public String m_szAccount = "";
	public String m_szAppAddr = "";
	public String m_szAppAddrPort = "";
	public String m_szClientAppAuth = "";
	public String m_szServerAppAuth = "";
	public String m_szToConRef = "";
}
