package com.welveza.db.file;

import android.content.ContentValues;

import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XDBInterface;
import com.samsung.android.fotaprovider.log.Log;

/**
 * <code>XDBFumoAdp</code>
 * <p>
 * Access to the firmware update object (the single row of the fumo table)
 */
public class XDBFumoAdp implements XDBInterface {

	private static int getInt(String column) {
		return XDMDbSqlQuery.xdmDbGetInt(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, column);
	}

	private static String getString(String column) {
		return XDMDbSqlQuery.xdmDbGetString(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, column);
	}

	private static void set(String column, Object value) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, column, value);
	}

	private static String text(ContentValues values, String column) {
		String value = values.getAsString(column);
		return value == null ? "" : value;
	}

	public static XDBFumoInfo xdbGetObjectFUMO() {
		XDBFumoInfo fumoInfo = new XDBFumoInfo();
		try {
			ContentValues values = XDMDbSqlQuery.xdmDbFetchRow(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID);
			if (values != null) {
				fumoInfo.ServerUrl = text(values, XDM_SQL_DB_FUMO_SERVERURL);
				fumoInfo.ServerIP = text(values, XDM_SQL_DB_FUMO_SERVERIP);
				Long objectSize = values.getAsLong(XDM_SQL_DB_FUMO_OBJECTSIZE);
				fumoInfo.nObjectSize = objectSize == null ? 0 : objectSize;
				fumoInfo.Correlator = text(values, XDM_SQL_DB_FUMO_CORRELATOR);
				fumoInfo.ResultCode = text(values, XDM_SQL_DB_FUMO_RESULTCODE);
				Integer authType = values.getAsInteger(XDM_SQL_DB_FUMO_AUTHTYPE);
				fumoInfo.AuthType = authType == null ? 0 : authType;
				fumoInfo.szDescription = text(values, XDM_SQL_DB_FUMO_DESCRIPTION);
				fumoInfo.szUpdateFWVer = text(values, XDM_SQL_DB_FUMO_UPDATE_FW);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return fumoInfo;
	}

	/**
	 * Stores what a session learnt of the update object: where it is, its size and version.
	 */
	public static void xdbSetObjectFUMO(XDBFumoInfo fumoInfo) {
		set(XDM_SQL_DB_FUMO_SERVERURL, fumoInfo.ServerUrl);
		set(XDM_SQL_DB_FUMO_SERVERIP, fumoInfo.ServerIP);
		set(XDM_SQL_DB_FUMO_OBJECTSIZE, fumoInfo.nObjectSize);
		set(XDM_SQL_DB_FUMO_UPDATE_FW, fumoInfo.szUpdateFWVer);
	}

	public static int xdbGetFUMOStatus() {
		return getInt(XDM_SQL_DB_FUMO_STATUS);
	}

	public static void xdbSetFUMOStatus(int status) {
		Log.I("status : " + status);
		set(XDM_SQL_DB_FUMO_STATUS, status);
	}

	public static int xdbGetFUMOInitiatedType() {
		return getInt(XDM_SQL_DB_FUMO_INITIATED_TYPE);
	}

	public static void xdbSetFUMOInitiatedType(int type) {
		set(XDM_SQL_DB_FUMO_INITIATED_TYPE, type);
	}

	public static long xdbGetObjectSizeFUMO() {
		return XDMDbSqlQuery.xdmDbGetLong(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, XDM_SQL_DB_FUMO_OBJECTSIZE);
	}

	public static String xdbGetFUMODeltaHash() {
		return getString(XDM_SQL_DB_FUMO_OBJECTHASH);
	}

	public static String xdbGetFUMOResultCode() {
		return getString(XDM_SQL_DB_FUMO_RESULTCODE);
	}

	public static void xdbSetFUMOResultCode(String resultCode) {
		set(XDM_SQL_DB_FUMO_RESULTCODE, resultCode);
	}

	public static int xdbGetFUMOCurrentDownloadMode() {
		return getInt(XDM_SQL_DB_FUMO_CURRENT_DOWNLOADMODE);
	}

	public static boolean xdbGetFUMOOptionalUpdate() {
		return getInt(XDM_SQL_DB_FUMO_OPTIONALUPDATE) != 0;
	}

	public static boolean xdbGetFUMOWifiOnlyDownload() {
		return getInt(XDM_SQL_DB_FUMO_WIFIONLYDOWNLOAD) != 0;
	}

	public static void xdbSetFUMOCheckRooting(boolean rooting) {
		set(XDM_SQL_DB_FUMO_CHECKROOTING, rooting);
	}

	public static void xdbSetFUMODownloadConnType(String connType) {
		set(XDM_SQL_DB_FUMO_NETCONNTYPE, connType);
	}

	public static int xdbGetFUMOCopyRetryCount() {
		return getInt(XDM_SQL_DB_FUMO_COPY_RETRY_COUNT);
	}

	public static void xdbSetFUMOCopyRetryCount(int count) {
		set(XDM_SQL_DB_FUMO_COPY_RETRY_COUNT, count);
	}

	public static int xdbGetFUMOLowBatteryRetryCount() {
		return getInt(XDM_SQL_DB_FUMO_LOWBATTERY_RETRY_COUNT);
	}

	public static void xdbSetFUMOLowBatteryRetryCount(int count) {
		set(XDM_SQL_DB_FUMO_LOWBATTERY_RETRY_COUNT, count);
	}
}
