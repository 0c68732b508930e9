package com.welveza.db.file;

/**
 * A server url taken apart: the whole url, host, port and protocol.
 */
public class XDBUrlInfo {
	public String pURL = "";
	public String pAddress = "";
	public int nPort;
	public String pProtocol = "";
}
