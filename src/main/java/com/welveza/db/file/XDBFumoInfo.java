package com.welveza.db.file;

import java.io.Serializable;

/**
 * The update object of the fumo table, as far as the screens show it.
 */
public class XDBFumoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ServerUrl = "";
	public String ServerIP = "";
	public int AuthType;
	public long nObjectSize;
	public String Correlator = "";
	public String ResultCode = "";
	public String szDescription = "";
	public String szUpdateFWVer = "";
}
