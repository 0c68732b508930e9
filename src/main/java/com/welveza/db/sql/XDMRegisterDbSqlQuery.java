package com.welveza.db.sql;

import android.content.ContentValues;

import com.welveza.db.file.XDBRegisterInfo;
import com.welveza.db.file.XDBUserDBException;
import com.welveza.interfaces.XDBInterface;

/**
 * Queries of the register table (columns in XDMRegisterDbSql), kept in the row
 * XDM_SQL_DB_REGISTER_ROWID.
 */
public class XDMRegisterDbSqlQuery implements XDMRegisterDbSql, XDBInterface {

	private static ContentValues registerValues(XDBRegisterInfo info) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_REGISTER_TERMS, info.m_terms);
		values.put(XDM_SQL_REGISTER_REGISTER, info.m_register);
		values.put(XDM_SQL_REGISTER_PUSH, info.m_push);
		values.put(XDM_SQL_REGISTER_CONSUMER, info.m_consumer);
		return values;
	}

	public static boolean xdmregisterDbSqlInfoExistsRow() throws XDBUserDBException {
		return XDMDbSqlQuery.xdmDbExistsRow(XDB_REGISTER_TABLE, XDM_SQL_DB_REGISTER_ROWID);
	}

	public static void xdmregisterDbSqlInfoInsertRow(XDBRegisterInfo info) throws XDBUserDBException {
		XDMDbSqlQuery.xdmDbInsertRow(XDB_REGISTER_TABLE, XDM_SQL_DB_REGISTER_ROWID, registerValues(info));
	}

	public static void xdmregisterDbSqlInfoUpdateRow(long rowId, XDBRegisterInfo info) throws XDBUserDBException {
		XDMDbSqlQuery.xdmDbUpdateRow(XDB_REGISTER_TABLE, rowId, registerValues(info));
	}

	public static void xdmregisterDbSqlInfoFetchRow(XDBRegisterInfo info) throws XDBUserDBException {
		xdmregisterDbSqlInfoFetchRow(XDM_SQL_DB_REGISTER_ROWID, info);
	}

	/**
	 * Fills info from the row; without the row, info keeps its values.
	 */
	public static void xdmregisterDbSqlInfoFetchRow(long rowId, XDBRegisterInfo info) throws XDBUserDBException {
		ContentValues values = XDMDbSqlQuery.xdmDbFetchRow(XDB_REGISTER_TABLE, rowId);
		if (values == null) {
			return;
		}
		info.m_terms = intValue(values, XDM_SQL_REGISTER_TERMS);
		info.m_register = intValue(values, XDM_SQL_REGISTER_REGISTER);
		info.m_push = intValue(values, XDM_SQL_REGISTER_PUSH);
		info.m_consumer = intValue(values, XDM_SQL_REGISTER_CONSUMER);
	}

	private static int intValue(ContentValues values, String column) {
		Integer value = values.getAsInteger(column);
		return value == null ? 0 : value;
	}

	public static int xdmregisterDbSqlGetRegisterStatus() {
		return XDMDbSqlQuery.xdmDbGetInt(XDB_REGISTER_TABLE, XDM_SQL_DB_REGISTER_ROWID, XDM_SQL_REGISTER_REGISTER);
	}

	public static int xdmregisterDbSqlGetPushStatus() {
		return XDMDbSqlQuery.xdmDbGetInt(XDB_REGISTER_TABLE, XDM_SQL_DB_REGISTER_ROWID, XDM_SQL_REGISTER_PUSH);
	}

	public static void xdmregisterDbSqlSetPushStatus(int status) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_REGISTER_TABLE, XDM_SQL_DB_REGISTER_ROWID, XDM_SQL_REGISTER_PUSH, status);
	}
}
