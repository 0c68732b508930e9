package com.welveza.db.file;

import java.io.Serializable;

/**
 * One server profile of the profile table: where the device-management server is, as set and as
 * first given (_Org).
 */
public class XDBProfileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Protocol = "";
	public int ServerPort;
	public String ServerUrl = "";
	public String ServerIP = "";
	public String Protocol_Org = "";
	public int ServerPort_Org;
	public String ServerUrl_Org = "";
	public String ServerIP_Org = "";
	public String ProfileName = "";
}
