package com.welveza.db.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welveza.interfaces.XDBInterface;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The device-management database: one table per create statement of XDBInterface, plus the
 * accessory and register tables.
 */
public class XDMDbHelper extends SQLiteOpenHelper implements XDBInterface, XDMAccessoryDbSql, XDMRegisterDbSql {

	private static final String[] TABLES = {XDB_DM_AGENT_INFO_TABLE, XDB_POLLING_TABLE, XDB_SIMINFO_TABLE,
			XDB_ACCXLISTNODE_TABLE, XDB_NETWORK_TABLE, XDB_FUMO_TABLE, XDB_PROFILELIST_TABLE, XDB_PROFILE_TABLE,
			XDB_RESYNCMODE_TABLE, XDB_POSTPONE_TABLE, XDB_ACCESSORY_TABLE, XDB_REGISTER_TABLE};

	public XDMDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.I("");
		db.execSQL(DATABASE_DM_AGENT_INFO_CREATE);
		db.execSQL(DATABASE_POLLING_CREATE);
		db.execSQL(DATABASE_SIMINFO_CREATE);
		db.execSQL(DATABASE_ACCXLISTNODE_CREATE);
		db.execSQL(DATABASE_NETWORK_CREATE);
		db.execSQL(DATABASE_FUMO_CREATE);
		db.execSQL(DATABASE_PROFILELIST_CREATE);
		db.execSQL(DATABASE_PROFILE_CREATE);
		db.execSQL(DATABASE_RESYNCMODE_CREATE);
		db.execSQL(DATABASE_POSTPONE_CREATE);
		db.execSQL(DATABASE_ACCESSORY_INFO_CREATE);
		db.execSQL(DATABASE_REGISTER_INFO_CREATE);
	}

	/**
	 * The tables of an older version are dropped and made again; XDB.xdbInit writes their default
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.I("oldVersion: " + oldVersion + ", newVersion: " + newVersion);
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}
}
