package com.welveza.db.sql;

public interface XDMRegisterDbSql {
	String XDB_REGISTER_TABLE = "register";

	String XDM_SQL_REGISTER_TERMS = "terms";
	String XDM_SQL_REGISTER_REGISTER = "register";
	String XDM_SQL_REGISTER_PUSH = "push";
	String XDM_SQL_REGISTER_CONSUMER = "consumer";

	String DATABASE_REGISTER_INFO_CREATE = "create table if not exists "
			+ XDB_REGISTER_TABLE + " (" + "rowid" + " integer primary key autoincrement, "
			+ XDM_SQL_REGISTER_TERMS + " integer, "
			+ XDM_SQL_REGISTER_REGISTER + " integer, "
			+ XDM_SQL_REGISTER_PUSH + " integer, "
			+ XDM_SQL_REGISTER_CONSUMER + " integer"
			+ ");";
}
