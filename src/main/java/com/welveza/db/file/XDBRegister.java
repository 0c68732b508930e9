/*
 * Static helpers that read and write the register-info record through XDMRegisterDbSqlQuery. Every
 * query call catches any exception and only logs it, so callers get a default value or silent
 * no-op instead of a failure.
 */
package com.welveza.db.file;

import com.welveza.db.sql.XDMRegisterDbSql;
import com.welveza.db.sql.XDMRegisterDbSqlQuery;
import com.welveza.interfaces.XDBInterface;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMInterface;
import com.samsung.android.fotaprovider.log.Log;

public class XDBRegister implements XDMInterface, XDBInterface, XDMRegisterDbSql, XDMAccessoryInterface {
	/**
	 * Builds the record in memory with its four flags set to zero; nothing is written to the
	 * database here.
	 */
	public static XDBRegisterInfo xdbRegisterInitNVM() {
		XDBRegisterInfo xdbRegisterInfo = new XDBRegisterInfo();
		xdbRegisterInfo.m_terms = 0;
		xdbRegisterInfo.m_register = 0;
		xdbRegisterInfo.m_push = 0;
		xdbRegisterInfo.m_consumer = 0;
		return xdbRegisterInfo;
	}

	/**
	 * Returns false when the query throws, so a database error looks the same as a missing row.
	 */
	public static boolean xdbRegisterExistInfo() {
		boolean isrow = false;

		try {
			isrow = XDMRegisterDbSqlQuery.xdmregisterDbSqlInfoExistsRow();
		} catch (Exception e) {
			Log.E(e.toString());
		}
		Log.I(Boolean.toString(isrow));

		return isrow;
	}

	public static void xdbRegisterInsertInfo(XDBRegisterInfo info) {
		try {
			XDMRegisterDbSqlQuery.xdmregisterDbSqlInfoInsertRow(info);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public static void xdbRegisterSetInfo(XDBRegisterInfo info) {
		// Updates always target row 1, so the record must have been inserted as that row for this
		// to change anything.
		long rowid = 1;
		try {
			XDMRegisterDbSqlQuery.xdmregisterDbSqlInfoUpdateRow(rowid, info);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	/**
	 * Never returns null: if the fetch throws, the caller still gets the new object with whatever
	 * the fetch had filled.
	 */
	public static XDBRegisterInfo xdbRegisterGetInfo() {
		XDBRegisterInfo info = new XDBRegisterInfo();

		try {
			XDMRegisterDbSqlQuery.xdmregisterDbSqlInfoFetchRow(info);
		} catch (Exception e) {
			Log.E(e.toString());
		}

		return info;
	}

	public static XDBRegisterInfo xdbRegisterGetInfo(int rowid) {
		XDBRegisterInfo info = new XDBRegisterInfo();
		
		// Widening to long keeps every int value, e.g. 7 becomes 7L for the query's row id.
		long longRowid = (long)rowid;

		try {
			XDMRegisterDbSqlQuery.xdmregisterDbSqlInfoFetchRow(longRowid, info);
		} catch (Exception e) {
			Log.E(e.toString());
		}

		return info;
	}

}
