package com.welveza.tp;

/**
 * The request of one HTTP exchange with the server: what the header is made of.
 */
public class XTPHttpObj {
	public String m_szHttpOpenMode = "";
	public String m_szRequestUri = "";
	public String m_szHttpVersion = "";
	public String m_szHttpConnection = "";
	public String m_szHttpUserAgent = "";
	public String m_szHttpAccept = "";
	public String m_szHttpMimeType = "";
	public String m_szHttpcookie = "";
	public String m_szContentRange = "";
	public String m_szServerAddr = "";
	public int nServerPort;
	public byte[] pHmacData;
}
