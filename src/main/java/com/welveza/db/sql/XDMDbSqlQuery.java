package com.welveza.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welveza.db.file.XDBAccXNodeInfo;
import com.welveza.db.file.XDBPollingInfo;
import com.welveza.db.file.XDBPostPoneInfo;
import com.welveza.db.file.XDBUserDBException;
import com.welveza.interfaces.XDBInterface;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Row and column access to the device-management database. Every table keeps its values in fixed
 * rows (XDM_SQL_DB_*_ROWID); values always go in as parameters.
 */
public class XDMDbSqlQuery implements XDBInterface {

	private static final String WHERE_ROWID = XDM_SQL_DB_ROWID + "=?";

	private static String[] rowArgs(long rowId) {
		return new String[] {String.valueOf(rowId)};
	}

	public static boolean xdmDbExistsRow(String table, long rowId) throws XDBUserDBException {
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetReadableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		Cursor cursor = null;
		try {
			cursor = db.query(table, new String[] {XDM_SQL_DB_ROWID}, WHERE_ROWID, rowArgs(rowId), null, null, null);
			return cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Inserts the values as the row rowId.
	 */
	public static void xdmDbInsertRow(String table, long rowId, ContentValues values) throws XDBUserDBException {
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		try {
			ContentValues row = new ContentValues(values);
			row.put(XDM_SQL_DB_ROWID, rowId);
			db.insertOrThrow(table, null, row);
		} finally {
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	public static void xdmDbUpdateRow(String table, long rowId, ContentValues values) throws XDBUserDBException {
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		try {
			db.update(table, values, WHERE_ROWID, rowArgs(rowId));
		} finally {
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Returns the row as values, or null when there is no such row.
	 */
	public static ContentValues xdmDbFetchRow(String table, long rowId) throws XDBUserDBException {
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetReadableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, WHERE_ROWID, rowArgs(rowId), null, null, null);
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				switch (cursor.getType(i)) {
				case Cursor.FIELD_TYPE_INTEGER:
					values.put(cursor.getColumnName(i), cursor.getLong(i));
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					values.put(cursor.getColumnName(i), cursor.getDouble(i));
					break;
				case Cursor.FIELD_TYPE_BLOB:
					values.put(cursor.getColumnName(i), cursor.getBlob(i));
					break;
				case Cursor.FIELD_TYPE_NULL:
					values.putNull(cursor.getColumnName(i));
					break;
				default:
					values.put(cursor.getColumnName(i), cursor.getString(i));
					break;
				}
			}
			return values;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	public static void xdmDbDeleteTable(String table) throws XDBUserDBException {
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		try {
			db.delete(table, null, null);
		} finally {
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Reads one column of a row; a missing row or value gives 0.
	 */
	public static long xdmDbGetLong(String table, long rowId, String column) {
		try {
			ContentValues values = xdmDbFetchRow(table, rowId);
			if (values != null && values.getAsLong(column) != null) {
				return values.getAsLong(column);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return 0;
	}

	public static int xdmDbGetInt(String table, long rowId, String column) {
		return (int) xdmDbGetLong(table, rowId, column);
	}

	/**
	 * Reads one text column of a row; a missing row or value gives "".
	 */
	public static String xdmDbGetString(String table, long rowId, String column) {
		try {
			ContentValues values = xdmDbFetchRow(table, rowId);
			if (values != null && values.getAsString(column) != null) {
				return values.getAsString(column);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return "";
	}

	/**
	 * Writes one column of a row, creating the row when it isn't there yet.
	 */
	public static void xdmDbSetValue(String table, long rowId, String column, Object value) {
		ContentValues values = new ContentValues();
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof byte[]) {
			values.put(column, (byte[]) value);
		} else {
			values.put(column, value.toString());
		}
		try {
			if (xdmDbExistsRow(table, rowId)) {
				xdmDbUpdateRow(table, rowId, values);
			} else {
				xdmDbInsertRow(table, rowId, values);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public static int xdmDbsqlGetFUMOStatus() {
		return xdmDbGetInt(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, XDM_SQL_DB_FUMO_STATUS);
	}

	public static int xdmdbsqlGetFumoInitType() {
		return xdmDbGetInt(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, XDM_SQL_DB_FUMO_INITIATED_TYPE);
	}

	/**
	 * The session save state of the notification kept for resume; non-zero while a saved
	 * notification waits.
	 */
	public static int xdmdbsqlGetNotiSaveState() {
		return xdmDbGetInt(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE);
	}

	private static ContentValues pollingValues(XDBPollingInfo info) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_DB_POLLING_ORIGINAL_URL, info.m_szOrginalUrl);
		values.put(XDM_SQL_DB_POLLING_URL, info.m_szUrl);
		values.put(XDM_SQL_DB_POLLING_PERIODUNIT, info.m_szPeriodUnit);
		values.put(XDM_SQL_DB_POLLING_PERIOD, info.m_nPeriod);
		values.put(XDM_SQL_DB_POLLING_TIME, info.m_nTime);
		values.put(XDM_SQL_DB_POLLING_RANGE, info.m_nRange);
		values.put(XDM_SQL_DB_POLLING_CYCLEOFDEVICEHEARTBEAT, info.m_nCycleOfDeviceHeartbeat);
		values.put(XDM_SQL_DB_POLLING_SERVICEURL, info.m_szServiceURL);
		values.put(XDM_SQL_DB_POLLING_NEXTPOLLINGTIME, info.m_nNextPollingTime);
		values.put(XDM_SQL_DB_POLLING_NEXTREPORTTIME, info.m_nNextReportTime);
		values.put(XDM_SQL_DB_POLLING_VERSIONFILENAME, info.m_szVersionFileName);
		return values;
	}

	private static String text(ContentValues values, String column) {
		String value = values.getAsString(column);
		return value == null ? "" : value;
	}

	private static long number(ContentValues values, String column) {
		Long value = values.getAsLong(column);
		return value == null ? 0 : value;
	}

	/**
	 * Fills info from the polling row; without the row, info keeps its values.
	 */
	public static void xdmDbFetchPollingRow(long rowId, XDBPollingInfo info) throws XDBUserDBException {
		ContentValues values = xdmDbFetchRow(XDB_POLLING_TABLE, rowId);
		if (values == null) {
			return;
		}
		info.m_szOrginalUrl = text(values, XDM_SQL_DB_POLLING_ORIGINAL_URL);
		info.m_szUrl = text(values, XDM_SQL_DB_POLLING_URL);
		info.m_szPeriodUnit = text(values, XDM_SQL_DB_POLLING_PERIODUNIT);
		info.m_nPeriod = (int) number(values, XDM_SQL_DB_POLLING_PERIOD);
		info.m_nTime = (int) number(values, XDM_SQL_DB_POLLING_TIME);
		info.m_nRange = (int) number(values, XDM_SQL_DB_POLLING_RANGE);
		info.m_nCycleOfDeviceHeartbeat = (int) number(values, XDM_SQL_DB_POLLING_CYCLEOFDEVICEHEARTBEAT);
		info.m_szServiceURL = text(values, XDM_SQL_DB_POLLING_SERVICEURL);
		info.m_nNextPollingTime = number(values, XDM_SQL_DB_POLLING_NEXTPOLLINGTIME);
		info.m_nNextReportTime = number(values, XDM_SQL_DB_POLLING_NEXTREPORTTIME);
		info.m_szVersionFileName = text(values, XDM_SQL_DB_POLLING_VERSIONFILENAME);
	}

	public static void xdmDbUpdatePollingRow(long rowId, XDBPollingInfo info) throws XDBUserDBException {
		if (xdmDbExistsRow(XDB_POLLING_TABLE, rowId)) {
			xdmDbUpdateRow(XDB_POLLING_TABLE, rowId, pollingValues(info));
		} else {
			xdmDbInsertRow(XDB_POLLING_TABLE, rowId, pollingValues(info));
		}
	}

	private static ContentValues postPoneValues(XDBPostPoneInfo info) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_DB_POSTPONE_CURRENTTIME, info.tCurrentTime);
		values.put(XDM_SQL_DB_POSTPONE_ENDTIME, info.tEndTime);
		values.put(XDM_SQL_DB_POSTPONE_AFTERDOWNLOADBATTERYSTATUS, info.nAfterDownLoadBatteryStatus ? 1 : 0);
		values.put(XDM_SQL_DB_POSTPONE_POSTPONETIME, info.nPostPoneTime);
		values.put(XDM_SQL_DB_POSTPONE_POSTPONECOUNT, info.nPostPoneCount);
		values.put(XDM_SQL_DB_POSTPONE_POSTPONEMAXCOUNT, info.nPostPoneMaxCount);
		values.put(XDM_SQL_DB_POSTPONE_POSTPONEDOWNLOAD, info.nPostPoneDownload);
		values.put(XDM_SQL_DB_POSTPONE_CURRENTVERSION, info.CurrentVersion);
		values.put(XDM_SQL_DB_POSTPONE_AUTOINSTALL, info.bAutoInstall ? 1 : 0);
		values.put(XDM_SQL_DB_POSTPONE_FORCE, info.nForce);
		values.put(XDM_SQL_DB_WIFI_POSTPONE_COUNT, info.nWifiPostPoneCount);
		return values;
	}

	/**
	 * Returns the postpone row; without the row, a new XDBPostPoneInfo with its starting values.
	 */
	public static XDBPostPoneInfo xdmDbFetchPostPoneRow(long rowId) throws XDBUserDBException {
		XDBPostPoneInfo info = new XDBPostPoneInfo();
		ContentValues values = xdmDbFetchRow(XDB_POSTPONE_TABLE, rowId);
		if (values == null) {
			return info;
		}
		info.tCurrentTime = number(values, XDM_SQL_DB_POSTPONE_CURRENTTIME);
		info.tEndTime = number(values, XDM_SQL_DB_POSTPONE_ENDTIME);
		info.nAfterDownLoadBatteryStatus = number(values, XDM_SQL_DB_POSTPONE_AFTERDOWNLOADBATTERYSTATUS) != 0;
		info.nPostPoneTime = number(values, XDM_SQL_DB_POSTPONE_POSTPONETIME);
		info.nPostPoneCount = (int) number(values, XDM_SQL_DB_POSTPONE_POSTPONECOUNT);
		info.nPostPoneMaxCount = (int) number(values, XDM_SQL_DB_POSTPONE_POSTPONEMAXCOUNT);
		info.nPostPoneDownload = (int) number(values, XDM_SQL_DB_POSTPONE_POSTPONEDOWNLOAD);
		info.CurrentVersion = text(values, XDM_SQL_DB_POSTPONE_CURRENTVERSION);
		info.bAutoInstall = number(values, XDM_SQL_DB_POSTPONE_AUTOINSTALL) != 0;
		info.nForce = (int) number(values, XDM_SQL_DB_POSTPONE_FORCE);
		info.nWifiPostPoneCount = (int) number(values, XDM_SQL_DB_WIFI_POSTPONE_COUNT);
		return info;
	}

	public static void xdmDbUpdatePostPoneRow(long rowId, XDBPostPoneInfo info) throws XDBUserDBException {
		if (xdmDbExistsRow(XDB_POSTPONE_TABLE, rowId)) {
			xdmDbUpdateRow(XDB_POSTPONE_TABLE, rowId, postPoneValues(info));
		} else {
			xdmDbInsertRow(XDB_POSTPONE_TABLE, rowId, postPoneValues(info));
		}
	}

	public static void xdmDbInsertAccXListNodeRow(XDBAccXNodeInfo info) throws XDBUserDBException {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_DB_ACCXLISTNODE_ACCOUNT, info.m_szAccount);
		values.put(XDM_SQL_DB_ACCXLISTNODE_APPADDR, info.m_szAppAddr);
		values.put(XDM_SQL_DB_ACCXLISTNODE_APPADDRPORT, info.m_szAppAddrPort);
		values.put(XDM_SQL_DB_ACCXLISTNODE_CLIENTAPPAUTH, info.m_szClientAppAuth);
		values.put(XDM_SQL_DB_ACCXLISTNODE_SERVERAPPAUTH, info.m_szServerAppAuth);
		values.put(XDM_SQL_DB_ACCXLISTNODE_TOCONREF, info.m_szToConRef);
		SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
		if (db == null) {
			throw new XDBUserDBException("database not available");
		}
		try {
			db.insertOrThrow(XDB_ACCXLISTNODE_TABLE, null, values);
		} finally {
			FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
		}
	}

	public static boolean xdmDbExistsAccXListNodeRow(long rowId) throws XDBUserDBException {
		return xdmDbExistsRow(XDB_ACCXLISTNODE_TABLE, rowId);
	}

	public static boolean xdmDbExistsNetworkRow(long rowId) {
		try {
			return xdmDbExistsRow(XDB_NETWORK_TABLE, rowId);
		} catch (XDBUserDBException e) {
			Log.E(e.toString());
			return false;
		}
	}

	/**
	 * Drops the stored network profiles; the next read starts from the defaults.
	 */
	public static void xdmDbResetNetworkTable() {
		try {
			xdmDbDeleteTable(XDB_NETWORK_TABLE);
		} catch (XDBUserDBException e) {
			Log.E(e.toString());
		}
	}
}
