/*
 * Column names and the create statement for the accessory table. The create statement is built by
 * joining these same constants, so renaming a column here changes both the schema and any code
 * that refers to the column by its constant.
 */
package com.welveza.db.sql;

public interface XDMAccessoryDbSql {
	String XDB_ACCESSORY_TABLE = "accessory";

	String XDM_SQL_ACCESSORY_DEVICEID = "deviceid";
	String XDM_SQL_ACCESSORY_MODEL = "model";
	String XDM_SQL_ACCESSORY_CC = "cc";
	String XDM_SQL_ACCESSORY_FWVERSION = "fwv";
	String XDM_SQL_ACCESSORY_HWVERSION = "hwv";
	String XDM_SQL_ACCESSORY_UNIQUE = "uniq";
	String XDM_SQL_ACCESSORY_SERIAL = "serial";
	String XDM_SQL_ACCESSORY_STATUS = "status";
	String XDM_SQL_ACCESSORY_MCC = "mcc";
	String XDM_SQL_ACCESSORY_PUSHTYPE = "pushtype";
	String XDM_SQL_ACCESSORY_OPERATOR = "operator";
	String XDM_SQL_ACCESSORY_NAME = "name";
	
	/**
	 * The statement is safe to run on every start because "if not exists" leaves an existing table
	 * untouched. Status is the only integer column besides the auto-incrementing row id; every
	 * other column is text.
	 */
	String DATABASE_ACCESSORY_INFO_CREATE = "create table if not exists "
			+ XDB_ACCESSORY_TABLE + " (" + "rowid" + " integer primary key autoincrement, "
			+ XDM_SQL_ACCESSORY_DEVICEID + " text, "
			+ XDM_SQL_ACCESSORY_MODEL + " text, "
			+ XDM_SQL_ACCESSORY_CC + " text, "
			+ XDM_SQL_ACCESSORY_FWVERSION + " text, "
			+ XDM_SQL_ACCESSORY_HWVERSION + " text, "
			+ XDM_SQL_ACCESSORY_UNIQUE + " text, "
			+ XDM_SQL_ACCESSORY_SERIAL + " text, "
			+ XDM_SQL_ACCESSORY_STATUS + " integer, "
			+ XDM_SQL_ACCESSORY_MCC	+ " text, "
			+ XDM_SQL_ACCESSORY_PUSHTYPE + " text, "
			+ XDM_SQL_ACCESSORY_OPERATOR + " text, "
			+ XDM_SQL_ACCESSORY_NAME + " text"
			+ ");";
}
