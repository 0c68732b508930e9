/*
 * Static access layer for the accessory-info table. It builds a record with default values, checks
 * whether a row exists, and inserts, updates or fetches that row through XDMAccessoryDbSqlQuery.
 * Every method catches exceptions and only logs them. Callers therefore see failure only as a
 * false existence flag or as a returned record that the query did not fill.
 */
package com.welveza.db.file;

import com.welveza.db.sql.XDMAccessoryDbSql;
import com.welveza.db.sql.XDMAccessoryDbSqlQuery;
import com.welveza.interfaces.XDBInterface;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMInterface;
import com.samsung.android.fotaprovider.log.Log;

public class XDBAccessory implements XDMInterface, XDBInterface, XDMAccessoryDbSql, XDMAccessoryInterface {
	
	/**
	 * <code>xdbAccessoryInitNVM</code><br>
	 * <p>
     * DM DB's Accessory Table Init
	 * <p>
	 */
	public static XDBAccessoryInfo xdbAccessoryInitNVM() {
		XDBAccessoryInfo accessoryInfo = new XDBAccessoryInfo();

        // Text fields start as empty strings rather than null, and status starts as 0, so these
        // fields hold values before any real data is known. mcc, push type and country get fixed
        // defaults instead.
        accessoryInfo.m_deviceid = "";
        accessoryInfo.m_model = "";
        accessoryInfo.m_cc = "";
        accessoryInfo.m_fwv = "";
        accessoryInfo.m_hwv = "";
        accessoryInfo.m_unique = "";
        accessoryInfo.m_serial = "";
        accessoryInfo.m_status = 0;
        accessoryInfo.m_mcc = "234"; //Default
        accessoryInfo.m_pushtype = "GCM"; //Default
        accessoryInfo.m_country = "gb"; //Default  
		
		return accessoryInfo;
	}
	
	/**
	 * <code>xdbAccessoryExistInfo</code><br>
	 * <p>
	 * Check exist of Accessory 
	 * <p>
	 */	
	public static boolean xdbAccessoryExistInfo()
	{
		boolean isExit = false;
		try {
			isExit = XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlInfoExistsRow();
		} catch (Exception e) {
			Log.E(e.toString());
		}
		// This logs false both when no row exists and when the query threw, so the two cases look
		// the same here.
		Log.I(Boolean.toString(isExit));
		return isExit;
	}
	
	public static void xdbAccessoryInsertInfo(XDBAccessoryInfo accessoryInfo) {		
		try {
			XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlInfoInsertRow(accessoryInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
	
	
	public static void xdbAccessorySetInfo(XDBAccessoryInfo accessoryInfo) {
		try {
			// The update always targets row id 1, whatever record is passed. That row must already
			// exist, for example from xdbAccessoryInsertInfo, for the values to be kept.
			XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlInfoUpdateRow(1, accessoryInfo);	
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
	
	public static XDBAccessoryInfo xdbAccessoryGetInfo() {
		XDBAccessoryInfo accessoryInfo = new XDBAccessoryInfo();
		try
		{
			// The query fills the freshly created object in place. If it throws, the object comes
			// back as constructed, or partly filled, and is still returned.
			XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlInfoFetchRow(accessoryInfo);
		}
		catch (Exception e) 
		{
			Log.E(e.toString());
		}
		return accessoryInfo;
	}
	
	public static XDBAccessoryInfo xdbAccessoryGetInfo(int m_id) {
		XDBAccessoryInfo accessoryInfo = new XDBAccessoryInfo();
		try
		{
			// The int id is widened to long for the query. Failure handling matches the
			// no-argument fetch.
			XDMAccessoryDbSqlQuery.xdmaccessoryDbSqlInfoFetchRow((long)m_id, accessoryInfo);
		}
		catch (Exception e) 
		{
			Log.E(e.toString());
		}
		return accessoryInfo;
	}
}
