package com.welveza.db.sql;

import android.content.ContentValues;

import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBUserDBException;
import com.welveza.interfaces.XDBInterface;

/**
 * Queries of the accessory table (columns in XDMAccessoryDbSql); the watch is kept in the row
 * XDM_SQL_DB_ACCESSORY_ROWID.
 */
public class XDMAccessoryDbSqlQuery implements XDMAccessoryDbSql, XDBInterface {

	private static ContentValues accessoryValues(XDBAccessoryInfo info) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_ACCESSORY_DEVICEID, info.m_deviceid);
		values.put(XDM_SQL_ACCESSORY_MODEL, info.m_model);
		values.put(XDM_SQL_ACCESSORY_CC, info.m_cc);
		values.put(XDM_SQL_ACCESSORY_FWVERSION, info.m_fwv);
		values.put(XDM_SQL_ACCESSORY_HWVERSION, info.m_hwv);
		values.put(XDM_SQL_ACCESSORY_UNIQUE, info.m_unique);
		values.put(XDM_SQL_ACCESSORY_SERIAL, info.m_serial);
		values.put(XDM_SQL_ACCESSORY_STATUS, info.m_status);
		values.put(XDM_SQL_ACCESSORY_MCC, info.m_mcc);
		values.put(XDM_SQL_ACCESSORY_PUSHTYPE, info.m_pushtype);
		values.put(XDM_SQL_ACCESSORY_OPERATOR, info.m_country);
		values.put(XDM_SQL_ACCESSORY_NAME, info.m_name);
		return values;
	}

	public static boolean xdmaccessoryDbSqlInfoExistsRow() throws XDBUserDBException {
		return XDMDbSqlQuery.xdmDbExistsRow(XDB_ACCESSORY_TABLE, XDM_SQL_DB_ACCESSORY_ROWID);
	}

	public static void xdmaccessoryDbSqlInfoInsertRow(XDBAccessoryInfo info) throws XDBUserDBException {
		XDMDbSqlQuery.xdmDbInsertRow(XDB_ACCESSORY_TABLE, XDM_SQL_DB_ACCESSORY_ROWID, accessoryValues(info));
	}

	public static void xdmaccessoryDbSqlInfoUpdateRow(long rowId, XDBAccessoryInfo info) throws XDBUserDBException {
		XDMDbSqlQuery.xdmDbUpdateRow(XDB_ACCESSORY_TABLE, rowId, accessoryValues(info));
	}

	public static void xdmaccessoryDbSqlInfoFetchRow(XDBAccessoryInfo info) throws XDBUserDBException {
		xdmaccessoryDbSqlInfoFetchRow(XDM_SQL_DB_ACCESSORY_ROWID, info);
	}

	/**
	 * Fills info from the row; without the row, info keeps its values.
	 */
	public static void xdmaccessoryDbSqlInfoFetchRow(long rowId, XDBAccessoryInfo info) throws XDBUserDBException {
		ContentValues values = XDMDbSqlQuery.xdmDbFetchRow(XDB_ACCESSORY_TABLE, rowId);
		if (values == null) {
			return;
		}
		info.m_deviceid = values.getAsString(XDM_SQL_ACCESSORY_DEVICEID);
		info.m_model = values.getAsString(XDM_SQL_ACCESSORY_MODEL);
		info.m_cc = values.getAsString(XDM_SQL_ACCESSORY_CC);
		info.m_fwv = values.getAsString(XDM_SQL_ACCESSORY_FWVERSION);
		info.m_hwv = values.getAsString(XDM_SQL_ACCESSORY_HWVERSION);
		info.m_unique = values.getAsString(XDM_SQL_ACCESSORY_UNIQUE);
		info.m_serial = values.getAsString(XDM_SQL_ACCESSORY_SERIAL);
		Integer status = values.getAsInteger(XDM_SQL_ACCESSORY_STATUS);
		info.m_status = status == null ? 0 : status;
		info.m_mcc = values.getAsString(XDM_SQL_ACCESSORY_MCC);
		info.m_pushtype = values.getAsString(XDM_SQL_ACCESSORY_PUSHTYPE);
		info.m_country = values.getAsString(XDM_SQL_ACCESSORY_OPERATOR);
		info.m_name = values.getAsString(XDM_SQL_ACCESSORY_NAME);
	}

	public static String xdmaccessoryDbSqlGetName() {
		return XDMDbSqlQuery.xdmDbGetString(XDB_ACCESSORY_TABLE, XDM_SQL_DB_ACCESSORY_ROWID, XDM_SQL_ACCESSORY_NAME);
	}

	public static void xdmaccessoryDbSqlSetName(String name) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_ACCESSORY_TABLE, XDM_SQL_DB_ACCESSORY_ROWID, XDM_SQL_ACCESSORY_NAME, name);
	}
}
