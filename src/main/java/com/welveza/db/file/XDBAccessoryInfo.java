package com.welveza.db.file;

/**
 * One row of the accessory table: the watch that the update is for.
 */
public class XDBAccessoryInfo {
	public String m_deviceid;
	public String m_model;
	public String m_cc;
	public String m_fwv;
	public String m_hwv;
	public String m_unique;
	public String m_serial;
	public int m_status;
	public String m_mcc;
	public String m_pushtype;
	public String m_country;
	public String m_name;
}
