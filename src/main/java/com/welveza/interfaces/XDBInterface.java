/*
 * Constants for a small SQLite settings store. There are bit flags plus seek and status codes for
 * a file layer, the database file name and schema number, and one CREATE TABLE statement per
 * table. The table and column names those statements are built from follow them. Each CREATE
 * string is concatenated from the name constants declared further down, so renaming a constant
 * changes the SQL it produces. Most tables pair with a long ROWID constant of 1, and the profile
 * table has three. Every field is a compile-time constant.
 */
package com.welveza.interfaces;

/**
 * Interface fields are implicitly public static final, and each one here is a constant expression.
 * The compiler copies the value into every class that reads it, so a changed value reaches a using
 * class only when that class is recompiled.
 */
public interface XDBInterface {
	/**
	 * The open-mode flags are distinct single bits: 0x0001 create, 0x0002 read, 0x0004 write,
	 * 0x0008 truncate and 0x0010 append. They can be OR-ed together and tested with &. For
	 * example, READ | WRITE | CREATE gives 0x0007, and 0x0007 & XDB_FILE_APPEND is 0, so append is
	 * not set.
	 */
	int XDB_FILE_READ 					= 0x0002;
	int XDB_FILE_WRITE 					= 0x0004;
	int XDB_FILE_CREATE 				= 0x0001; 
	int XDB_FILE_APPEND 				= 0x0010; 
	int XDB_FILE_TRUNCATE 				= 0x0008;
	
	/**
	 * Seek origins numbered 0, 1 and 2 for start, current position and end, the same numbering C
	 * uses for SEEK_SET, SEEK_CUR and SEEK_END.
	 */
	int XDB_FS_SEEK_SET = 0;
	int XDB_FS_SEEK_CUR = 1;
	int XDB_FS_SEEK_END = 2;
	/**
	 * XDB_FS_OK is 0 and each error code below is a different nonzero value. A single comparison
	 * with XDB_FS_OK therefore separates success from all of them, and equality tests tell the
	 * errors apart.
	 */
	int XDB_FS_OK = 0;
	int XDB_FS_ERR_BAD_PARAM = 2;
	int XDB_FS_ERR_FILE_NOT_FOUND = 3;
	int XDB_FS_ERR_NO_MEM_READY = 4;
	int XDB_FS_FAIL = 5;
	int XDB_FS_ERR_STORAGE_ENCRYPTED = 6;
	
	/**
	 * This second set of seek origins has the same values, 0, 1 and 2, as the XDB_FS_SEEK_ group,
	 * so a value from either group compares equal to its counterpart in the other.
	 */
	int XDB_FILE_SEEK_SET	=0;
	int XDB_FILE_SEEK_CUR 	=1;
	int XDB_FILE_SEEK_END 	=2;
	
	String DATABASE_NAME = "welveza.db";
	/**
	 * Schema number kept beside the file name. The CREATE statements below use "if not exists", so
	 * re-running one against a file where the table already exists changes nothing. A column added
	 * to a statement here therefore reaches an existing file only through a separate step such as
	 * ALTER TABLE.
	 */
	int DATABASE_VERSION = 8;
	
	/**
	 * The concatenation folds at compile time into: create table if not exists DmAgnetInfo (rowid
	 * integer primary key autoincrement, AgentType integer);. The qualified XDBInterface. prefix
	 * is what lets this initializer name constants declared further down; a bare simple name there
	 * would be an illegal forward reference.
	 */
	String DATABASE_DM_AGENT_INFO_CREATE = "create table if not exists "+ XDBInterface.XDB_DM_AGENT_INFO_TABLE 
			+" (" 
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_AGENT_INFO_AGENT_TYPE + " integer);";	
	
	/**
	 * Each column fragment ends with ", " and the last one with ");". A new column must go before
	 * the final fragment and carry its own trailing comma, or the generated SQL will not parse.
	 */
	String DATABASE_POLLING_CREATE = "create table if not exists "+ XDBInterface.XDB_POLLING_TABLE 
	        + " ("
	        + XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
	        + XDBInterface.XDM_SQL_DB_POLLING_ORIGINAL_URL+" text, "
			+ XDBInterface.XDM_SQL_DB_POLLING_URL+" text, "
			+ XDBInterface.XDM_SQL_DB_POLLING_PERIODUNIT+" text, "
			+ XDBInterface.XDM_SQL_DB_POLLING_PERIOD+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_TIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_RANGE+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_CYCLEOFDEVICEHEARTBEAT+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_SERVICEURL+" text, "
			+ XDBInterface.XDM_SQL_DB_POLLING_NEXTPOLLINGTIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_NEXTREPORTTIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POLLING_VERSIONFILENAME+" text);";
	
  	/**
  	 * Each table's first column is rowid declared integer primary key, which SQLite makes an alias
  	 * of its built-in row id. On a freshly created table the first insert receives id 1, the value
  	 * of the matching constant such as XDM_SQL_DB_SIMINFO_ROWID.
  	 */
  	String DATABASE_SIMINFO_CREATE = "create table if not exists "+ XDBInterface.XDB_SIMINFO_TABLE 
  			+ " (" 
  			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_SIMINFO_IMSI + " text, "
			+ XDBInterface.XDM_SQL_DB_SIMINFO_IMSI2 + " text);";
  	 
  	/**
  	 * Every column after rowid is text, appaddrport included. Under SQLite's text affinity a
  	 * number written into one of these columns is stored and read back as a string.
  	 */
  	String DATABASE_ACCXLISTNODE_CREATE = "create table if not exists "+ XDBInterface.XDB_ACCXLISTNODE_TABLE 
  			+ " ("
  			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_ACCOUNT + " text, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_APPADDR + " text, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_APPADDRPORT + " text, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_CLIENTAPPAUTH + " text, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_SERVERAPPAUTH + " text, "
			+ XDBInterface.XDM_SQL_DB_ACCXLISTNODE_TOCONREF + " text);";
  	
	/**
	 * The nap and px groups mirror each other: address type, address, PAP id and PAP secret. The
	 * px group adds an integer port number, and the advanced-setting columns come last.
	 */
	String DATABASE_NETWORK_CREATE = "create table if not exists "+ XDBInterface.XDB_NETWORK_TABLE 
			+ " ("
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_HOMEURL + " text, "           
			+ XDBInterface.XDM_SQL_DB_NETWORK_SERVICE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ACTIVE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PROXYUSE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_NETWORKPROFILENAME + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_BEARER + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_ADDRTYPE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_ADDR + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_AUTH_PAPID + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_NAP_AUTH_PAPSECRET + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PX_PORTNBR + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PX_ADDRTYPE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PX_ADDR + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PX_AUTH_PAPID + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_PX_AUTH_PAPSECRET + " text, "						
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_STATICIPUSE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_STATICIP + " text, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNSUSE + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNS1 + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNS2 + " integer, "
			+ XDBInterface.XDM_SQL_DB_NETWORK_ADVSETTING_TRAFFICCLASS + " integer);";
	
	/**
	 * Several names repeat profile table columns (protocol, serverport, serverurl, serverip,
	 * obextype, authtype), which is allowed because a column name need only be unique within its
	 * own table. SQLite matches column names without regard to case, so downloadResultcode,
	 * checkRooting and bigDeltaDownload answer to any casing.
	 */
	String DATABASE_FUMO_CREATE = "create table if not exists "+ XDBInterface.XDB_FUMO_TABLE 
			+ " ("
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_FUMO_PROTOCOL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBEXTYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_AUTHTYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_SERVERPORT+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_SERVERURL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_SERVERIP+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTDOWNLOADPROTOCOL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTDOWNLOADURL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTDOWNLOADIP+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTDOWNLOADPORT+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUSNOTIFYPROTOCOL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUSNOTIFYURL+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUSNOTIFYIP+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUSNOTIFYPORT+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_REPORTURI+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTSIZE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_FFSWRITESIZE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUS+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_STATUSNODENAME+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_RESULTCODE+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_UPDATEMECHANISM+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_DOWNLOADMODE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_CORRELATOR+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_CONTENTTYPE+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_ACCEPTTYPE+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_UPDATEWAIT+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_INITIATED_TYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_DESCRIPTION+" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OPTIONALUPDATE+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OPTIONALCANCEL+" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_DOWNLOAD_RESULTCODE +" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_WIFIONLYDOWNLOAD + " integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_CHECKROOTING + " integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_CURRENT_DOWNLOADMODE + " integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_BIGDELTA_DOWNLOAD + " integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_COPY_RETRY_COUNT +" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_NETCONNTYPE +" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_LOWBATTERY_RETRY_COUNT +" integer, "
			+ XDBInterface.XDM_SQL_DB_FUMO_OBJECTHASH +" text, "
			+ XDBInterface.XDM_SQL_DB_FUMO_UPDATE_FW +" text);";
	
	/**
	 * wifionly, autoupdate and pushmessage are declared boolean. SQLite gives that declared type
	 * NUMERIC affinity, so these values are stored as numbers, not in a distinct boolean type. The
	 * three profilename columns match the count of the three PROFILE rowid constants.
	 */
	String DATABASE_PROFILELIST_CREATE = "create table if not exists "+ XDBInterface.XDB_PROFILELIST_TABLE 
			+ " ("
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NETWORKCONNNAME +" text, " 
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PROXYINDEX +" integer, " 
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PROFILEINDEX +" integer, "			
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PROFILENAME1				+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PROFILENAME2				+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PROFILENAME3				+" text, "			
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_SESSIONID				+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIEVENT				+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIOPMODE				+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIJOBID				+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_DESTORYNOTITIME			+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIRESYNCMODE			+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_DDFPARSERNODEINDEX		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_SKIPDEVDISCOVERY		  	+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_MAGICNUMBER				+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE	+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_NOTIUIEVENT		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_NOTIRETRYCOUNT	+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_STATUS		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_APPID		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_UICTYPE	+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_RESULT		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_NUMBER		+" integer, "		
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_TEXT		+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_LEN		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_SIZE		+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_WIFIONLY					+" boolean, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_AUTOUPDATE				+" boolean, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_PUSHMESSAGE				+" boolean, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_SAVE_DELTAFILE_INDEX     +" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILELIST_DEVICE_REGISTER			+" integer);";

	/**
	 * The _org columns repeat protocol, serverport, serverurl, serverip and path under a second
	 * name, so one row can hold two copies of its server address side by side.
	 */
	String DATABASE_PROFILE_CREATE = "create table if not exists "+ XDBInterface.XDB_PROFILE_TABLE 
			+ " ("
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PROTOCOL+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERPORT+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERURL+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERIP+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PATH+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PROTOCOL_ORG+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERPORT_ORG+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERURL_ORG+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERIP_ORG+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PATH_ORG+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_CHANGEDPROTOCOL+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_OBEXTYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_AUTHTYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERAUTHTYPE+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_APPID+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_AUTHLEVEL+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERAUTHLEVEL+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PREFCONREF+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_USERNAME+" byte, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PASSWORD+" byte, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERID+" byte, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERPWD+" byte, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_CLIENTNONCE+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERNONCE+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_SERVERNONCEFORMAT+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_CLIENTNONCEFORMAT+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_PROFILENAME+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_NETWORKCONNNAME+" text, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_NETWORKCONNINDEX+" integer, "
			+ XDBInterface.XDM_SQL_DB_PROFILE_MAGICNUMBER+" integer);";

	/**
	 * This is the smallest statement; it expands to: create table if not exists resyncmode (rowid
	 * integer primary key autoincrement, nonceresyncmode integer);.
	 */
	String DATABASE_RESYNCMODE_CREATE = "create table if not exists "+ XDBInterface.XDB_RESYNCMODE_TABLE 
			+ " ("
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_RESYNCMODE_NONCERESYNCMODE+" integer);";

	/**
	 * currentversion is the only text column in this table; the other ten columns after rowid are
	 * integer. The last column is named by XDM_SQL_DB_WIFI_POSTPONE_COUNT, which lacks the
	 * POSTPONE_ prefix but belongs to this statement.
	 */
	String DATABASE_POSTPONE_CREATE =  "create table if not exists "+ XDBInterface.XDB_POSTPONE_TABLE
			+ " (" 
			+ XDBInterface.XDM_SQL_DB_ROWID + " integer primary key autoincrement, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_CURRENTTIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_ENDTIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_AFTERDOWNLOADBATTERYSTATUS+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_POSTPONETIME+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_POSTPONECOUNT+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_POSTPONEMAXCOUNT+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_POSTPONEDOWNLOAD+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_CURRENTVERSION+" text, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_AUTOINSTALL+" integer, "
			+ XDBInterface.XDM_SQL_DB_POSTPONE_FORCE+" integer, "
			+ XDBInterface.XDM_SQL_DB_WIFI_POSTPONE_COUNT+" integer);";

	/**
	 * This is the key column name shared by every CREATE statement above. Because it is spelled
	 * rowid and declared integer primary key, a query on rowid reads the same value as SQLite's
	 * implicit row id.
	 */
	String XDM_SQL_DB_ROWID							= "rowid";
	
	/**
	 * The long ROWID constants hold row ids, not column names. With autoincrement SQLite never
	 * reuses an id, so a row that is deleted and inserted again receives a larger id and is no
	 * longer found at 1.
	 */
	long XDM_SQL_DB_ACCXLISTNODE_ROWID				= 1;
	String XDM_SQL_DB_ACCXLISTNODE_ACCOUNT			= "account";
	String XDM_SQL_DB_ACCXLISTNODE_APPADDR			= "appaddr";
	String XDM_SQL_DB_ACCXLISTNODE_APPADDRPORT		= "appaddrport";
	String XDM_SQL_DB_ACCXLISTNODE_CLIENTAPPAUTH	= "clientappauth";
	String XDM_SQL_DB_ACCXLISTNODE_SERVERAPPAUTH	= "serverappauth";
	String XDM_SQL_DB_ACCXLISTNODE_TOCONREF			= "toconref";
	
	long XDM_SQL_DB_ACCESSORY_ROWID 					= 1;
	
	long XDM_SQL_DB_REGISTER_ROWID					= 1;
		
	long XDM_SQL_DB_NETWORK1_ROWID				= 1;
	String XDM_SQL_DB_NETWORK_HOMEURL				= "homeurl";
	String XDM_SQL_DB_NETWORK_SERVICE				= "service";
	String XDM_SQL_DB_NETWORK_ACTIVE				= "active";
	String XDM_SQL_DB_NETWORK_PROXYUSE				= "proxyuse";
	String XDM_SQL_DB_NETWORK_NAP_NETWORKPROFILENAME= "napnetworkprofilename";
	String XDM_SQL_DB_NETWORK_NAP_BEARER			= "napbearer";
	String XDM_SQL_DB_NETWORK_NAP_ADDRTYPE			= "napaddrtype";
	String XDM_SQL_DB_NETWORK_NAP_ADDR				= "napaddr";
	String XDM_SQL_DB_NETWORK_NAP_AUTH_PAPID		= "nappapid";
	String XDM_SQL_DB_NETWORK_NAP_AUTH_PAPSECRET	= "nappapsecret";
	String XDM_SQL_DB_NETWORK_PX_PORTNBR			= "pxportnbr";
	String XDM_SQL_DB_NETWORK_PX_ADDRTYPE			= "pxaddrtype";
	String XDM_SQL_DB_NETWORK_PX_ADDR				= "pxaddr";
	String XDM_SQL_DB_NETWORK_PX_AUTH_PAPID			= "pxpapid";
	String XDM_SQL_DB_NETWORK_PX_AUTH_PAPSECRET		= "pxpapsecret";
	String XDM_SQL_DB_NETWORK_ADVSETTING_STATICIPUSE			= "staticipuse";
	String XDM_SQL_DB_NETWORK_ADVSETTING_STATICIP				= "staticip";
	String XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNSUSE			= "staticdnsuse";
	String XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNS1				= "staticdns1";
	String XDM_SQL_DB_NETWORK_ADVSETTING_STATICDNS2				= "staticdns2";
	String XDM_SQL_DB_NETWORK_ADVSETTING_TRAFFICCLASS	 		= "trafficclass";
		
	/**
	 * These are three fixed ids for the profile table. A freshly created table hands out 1, 2 and
	 * 3 to its first three inserts in that order.
	 */
	long XDM_SQL_DB_PROFILE1_ROWID	= 1;
	long XDM_SQL_DB_PROFILE2_ROWID	= 2;
	long XDM_SQL_DB_PROFILE3_ROWID	= 3;		
	/**
	 * Several of these strings also name columns in the fumo and profile list tables, such as
	 * protocol, appid, magicnumber and networkconnname. Each stays unambiguous inside its own
	 * table, but a query joining those tables must qualify the column with its table name.
	 */
	String XDM_SQL_DB_PROFILE_PROTOCOL				= "protocol";
	String XDM_SQL_DB_PROFILE_SERVERPORT			= "serverport";
	String XDM_SQL_DB_PROFILE_SERVERURL				= "serverurl";
	String XDM_SQL_DB_PROFILE_SERVERIP				= "serverip";
	String XDM_SQL_DB_PROFILE_PATH					= "path";
	String XDM_SQL_DB_PROFILE_PROTOCOL_ORG			= "protocol_org";
	String XDM_SQL_DB_PROFILE_SERVERPORT_ORG		= "serverport_org";
	String XDM_SQL_DB_PROFILE_SERVERURL_ORG			= "serverurl_org";
	String XDM_SQL_DB_PROFILE_SERVERIP_ORG			= "serverip_org";
	String XDM_SQL_DB_PROFILE_PATH_ORG				= "path_org";
	String XDM_SQL_DB_PROFILE_CHANGEDPROTOCOL		= "changedprotocol";
	String XDM_SQL_DB_PROFILE_OBEXTYPE				= "obextype";
	String XDM_SQL_DB_PROFILE_AUTHTYPE				= "authtype";
	String XDM_SQL_DB_PROFILE_SERVERAUTHTYPE		= "serverauthtype";
	String XDM_SQL_DB_PROFILE_APPID					= "appid";
	String XDM_SQL_DB_PROFILE_AUTHLEVEL				= "authlevel";
	String XDM_SQL_DB_PROFILE_SERVERAUTHLEVEL		= "serverauthlevel";
	String XDM_SQL_DB_PROFILE_PREFCONREF			= "prefconref";
	String XDM_SQL_DB_PROFILE_USERNAME				= "username";
	String XDM_SQL_DB_PROFILE_PASSWORD				= "password";
	String XDM_SQL_DB_PROFILE_SERVERID				= "serverid";
	String XDM_SQL_DB_PROFILE_SERVERPWD				= "serverpwd";
	String XDM_SQL_DB_PROFILE_CLIENTNONCE			= "clientnonce";
	String XDM_SQL_DB_PROFILE_SERVERNONCE			= "servernonce";
	String XDM_SQL_DB_PROFILE_SERVERNONCEFORMAT		= "servernonceformat";
	String XDM_SQL_DB_PROFILE_CLIENTNONCEFORMAT		= "clientnonceformat";
	String XDM_SQL_DB_PROFILE_PROFILENAME			= "profilename";	
	String XDM_SQL_DB_PROFILE_NETWORKCONNNAME		= "networkconnname";
	String XDM_SQL_DB_PROFILE_NETWORKCONNINDEX		= "networkconnindex";
	String XDM_SQL_DB_PROFILE_MAGICNUMBER			= "magicnumber";
	
	long XDM_SQL_DB_PROFILELIST_ROWID					= 1;
	/**
	 * The order of these declarations has no effect on the table; only the order of fragments in
	 * DATABASE_PROFILELIST_CREATE sets column positions.
	 */
	String XDM_SQL_DB_PROFILELIST_NETWORKCONNNAME			= "networkconnname";	
	String XDM_SQL_DB_PROFILELIST_PROXYINDEX				= "proxyindex";
	String XDM_SQL_DB_PROFILELIST_PROFILEINDEX				= "profileindex";
	String XDM_SQL_DB_PROFILELIST_PROFILENAME1				= "profilename1";
	String XDM_SQL_DB_PROFILELIST_PROFILENAME2				= "profilename2";
	String XDM_SQL_DB_PROFILELIST_PROFILENAME3				= "profilename3";
	String XDM_SQL_DB_PROFILELIST_SESSIONID					= "sessionid";
	String XDM_SQL_DB_PROFILELIST_NOTIEVENT					= "notievent";
	String XDM_SQL_DB_PROFILELIST_NOTIOPMODE				= "notiopmode";
	String XDM_SQL_DB_PROFILELIST_NOTIJOBID					= "notijobid";
	String XDM_SQL_DB_PROFILELIST_DESTORYNOTITIME			= "destorynotitime";
	String XDM_SQL_DB_PROFILELIST_NOTIRESYNCMODE			= "notiresyncmode";
	String XDM_SQL_DB_PROFILELIST_MAGICNUMBER				= "magicnumber";
	
	String XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE	= "sessionsavestate";
	String XDM_SQL_DB_PROFILELIST_DDFPARSERNODEINDEX		= "ddfparsernodeindex";
	String XDM_SQL_DB_PROFILELIST_SKIPDEVDISCOVERY			= "skipdevdiscovery";
	
	String XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_NOTIUIEVENT		= "notiuievent";
	String XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_NOTIRETRYCOUNT	= "notiretrycount";
	/**
	 * The UICRESULTKEEP_ columns drop that prefix in SQL, becoming status, appid, uictype, result,
	 * number, text, len and size. status and appid also name columns in other tables.
	 */
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_STATUS			= "status";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_APPID			= "appid";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_UICTYPE			= "uictype";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_RESULT			= "result";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_NUMBER			= "number";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_TEXT			= "text";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_LEN				= "len";
	String XDM_SQL_DB_PROFILELIST_UICRESULTKEEP_SIZE			= "size";
	String XDM_SQL_DB_PROFILELIST_WIFIONLY						= "wifionly";
	String XDM_SQL_DB_PROFILELIST_AUTOUPDATE					= "autoupdate";
	String XDM_SQL_DB_PROFILELIST_PUSHMESSAGE					= "pushmessage";
	String XDM_SQL_DB_PROFILELIST_SAVE_DELTAFILE_INDEX      	= "savedeltafileindex";
	String XDM_SQL_DB_PROFILELIST_DEVICE_REGISTER				= "devicereqister";

	long XDM_SQL_DB_FUMO_ROWID							= 1;
	String XDM_SQL_DB_FUMO_PROTOCOL					= "protocol";
	String XDM_SQL_DB_FUMO_OBEXTYPE					= "obextype";
	String XDM_SQL_DB_FUMO_AUTHTYPE					= "authtype";	
	String XDM_SQL_DB_FUMO_SERVERPORT				= "serverport";
	String XDM_SQL_DB_FUMO_SERVERURL				= "serverurl";
	String XDM_SQL_DB_FUMO_SERVERIP					= "serverip";
	String XDM_SQL_DB_FUMO_OBJECTDOWNLOADPROTOCOL	= "objectdownloadprotocol";	
	String XDM_SQL_DB_FUMO_OBJECTDOWNLOADURL		= "objectdownloadurl";
	String XDM_SQL_DB_FUMO_OBJECTDOWNLOADIP			= "objectdownloadip";
	String XDM_SQL_DB_FUMO_OBJECTDOWNLOADPORT		= "objectdownloadport";
	String XDM_SQL_DB_FUMO_STATUSNOTIFYPROTOCOL		= "statusnotifyprotocol";	
	String XDM_SQL_DB_FUMO_STATUSNOTIFYURL			= "statusnotifyurl";
	String XDM_SQL_DB_FUMO_STATUSNOTIFYIP			= "statusnotifyip";
	String XDM_SQL_DB_FUMO_STATUSNOTIFYPORT			= "statusnotifyport";
	String XDM_SQL_DB_FUMO_REPORTURI				= "reporturi";
	/**
	 * objectsize and ffswritesize are integer columns, and SQLite stores integers in up to 8
	 * bytes, so a size above 2147483647 still fits in the column itself.
	 */
	String XDM_SQL_DB_FUMO_OBJECTSIZE				= "objectsize";
	String XDM_SQL_DB_FUMO_FFSWRITESIZE				= "ffswritesize";
	String XDM_SQL_DB_FUMO_STATUS					= "status";
	String XDM_SQL_DB_FUMO_STATUSNODENAME			= "statusnodename";
	String XDM_SQL_DB_FUMO_RESULTCODE				= "resultcode";
	String XDM_SQL_DB_FUMO_UPDATEMECHANISM			= "updatemechanism";
	String XDM_SQL_DB_FUMO_DOWNLOADMODE				= "downloadmode";
	String XDM_SQL_DB_FUMO_CORRELATOR				= "correlator";	
	String XDM_SQL_DB_FUMO_CONTENTTYPE				= "contenttype";
	String XDM_SQL_DB_FUMO_ACCEPTTYPE				= "accepttype";
	String XDM_SQL_DB_FUMO_UPDATEWAIT				= "updatewait";
	String XDM_SQL_DB_FUMO_INITIATED_TYPE			= "initiatedtype";
	String XDM_SQL_DB_FUMO_DESCRIPTION				= "description";
	String XDM_SQL_DB_FUMO_OPTIONALUPDATE			= "optionalupdate";
	String XDM_SQL_DB_FUMO_OPTIONALCANCEL			= "optionalcancel";	
	/**
	 * This and the following four names are mixed case or camel case, unlike the rest of this
	 * table, but SQLite resolves column names case-insensitively, so lookups need not match the
	 * casing.
	 */
	String XDM_SQL_DB_FUMO_DOWNLOAD_RESULTCODE		= "downloadResultcode";
	String XDM_SQL_DB_FUMO_WIFIONLYDOWNLOAD				= "wifionlydownload";
	String XDM_SQL_DB_FUMO_CHECKROOTING					= "checkRooting";
	String XDM_SQL_DB_FUMO_CURRENT_DOWNLOADMODE			= "currentdownloadmode";
	String XDM_SQL_DB_FUMO_BIGDELTA_DOWNLOAD			= "bigDeltaDownload";
	String XDM_SQL_DB_FUMO_COPY_RETRY_COUNT				= "copyretrycount";
	String XDM_SQL_DB_FUMO_NETCONNTYPE				    = "networkconntype";	
	String XDM_SQL_DB_FUMO_LOWBATTERY_RETRY_COUNT		= "lowbatteryretrycount";		
	String XDM_SQL_DB_FUMO_OBJECTHASH					= "objecthash";
	String XDM_SQL_DB_FUMO_UPDATE_FW					= "updatefwver";	

	/**
	 * This is the single fixed id for the polling table. In its statement, periodunit and the URL
	 * columns are text, while period, time, range and the two next-time columns are integer.
	 */
	long XDM_SQL_DB_POLLINGINFO_ROWID						= 1;
	String XDM_SQL_DB_POLLING_ORIGINAL_URL					= "originalurl";
	String XDM_SQL_DB_POLLING_URL							= "url";
	String XDM_SQL_DB_POLLING_PERIODUNIT					= "periodunit";
	String XDM_SQL_DB_POLLING_PERIOD						= "period";
	String XDM_SQL_DB_POLLING_TIME							= "time";
	String XDM_SQL_DB_POLLING_RANGE							= "range";
	String XDM_SQL_DB_POLLING_CYCLEOFDEVICEHEARTBEAT		= "cycleofdeviceheartbeat";
	String XDM_SQL_DB_POLLING_SERVICEURL					= "serviceurl";
	String XDM_SQL_DB_POLLING_NEXTPOLLINGTIME				= "nextpollingtime";
	String XDM_SQL_DB_POLLING_NEXTREPORTTIME				= "nextreporttime";
	String XDM_SQL_DB_POLLING_VERSIONFILENAME				= "versionfilename";
	
	/**
	 * The resyncmode table holds one integer column beside rowid, addressed by this fixed id of 1.
	 */
	long XDM_SQL_DB_RESYNCMODE_ROWID					= 1;
	
	String XDM_SQL_DB_RESYNCMODE_NONCERESYNCMODE		= "nonceresyncmode";
	
	/**
	 * This is the only column of the agent info table besides rowid. Written in mixed case, it is
	 * matched by SQLite as agenttype too.
	 */
	String XDM_SQL_DB_AGENT_INFO_AGENT_TYPE				= "AgentType";

	/**
	 * The siminfo table stores these two columns as text, so leading zeros in a stored value are
	 * kept rather than lost to numeric conversion.
	 */
	String XDM_SQL_DB_SIMINFO_IMSI						="imsi";
	String XDM_SQL_DB_SIMINFO_IMSI2						="imsi2";
	long   XDM_SQL_DB_SIMINFO_ROWID						= 1;

	/**
	 * These column names belong to DATABASE_POSTPONE_CREATE, which lists them in this same order.
	 */
	String XDM_SQL_DB_POSTPONE_CURRENTTIME						= "currenttime";
	String XDM_SQL_DB_POSTPONE_ENDTIME						= "endtime";
	String XDM_SQL_DB_POSTPONE_AFTERDOWNLOADBATTERYSTATUS	= "afterdownloadbatterystatus";
	String XDM_SQL_DB_POSTPONE_POSTPONETIME					= "postponetime";
	String XDM_SQL_DB_POSTPONE_POSTPONECOUNT				= "postponecount";
	String XDM_SQL_DB_POSTPONE_POSTPONEMAXCOUNT			= "postponemaxcount";
	String XDM_SQL_DB_POSTPONE_POSTPONEDOWNLOAD			= "postponedownload";
	String XDM_SQL_DB_POSTPONE_CURRENTVERSION			= "currentversion";
	String XDM_SQL_DB_POSTPONE_AUTOINSTALL			= "autoinstall";
	String XDM_SQL_DB_POSTPONE_FORCE			= "force";  
	String XDM_SQL_DB_WIFI_POSTPONE_COUNT	= "wifipostponecount"; 
		
	/**
	 * This is the single fixed id for the postpone table, following the same rule as the other
	 * ROWID constants: the row must keep its first id to be found here.
	 */
	long XDM_SQL_DB_POSTPONE_ROWID								= 1;

	/*Table*/
	String XDB_DM_AGENT_INFO_TABLE                      = "DmAgnetInfo";
	/**
	 * Each of these table names appears in exactly one CREATE statement above. Renaming one makes
	 * the statement create a new table under the new name, while an existing database file keeps
	 * its old table.
	 */
	String XDB_PROFILELIST_TABLE						= "profilelist";
	String XDB_PROFILE_TABLE							= "profile";
	String XDB_ACCXLISTNODE_TABLE						= "accxlistnode";
	String XDB_NETWORK_TABLE							= "network";
	String XDB_FUMO_TABLE								= "fumo";
	String XDB_POLLING_TABLE							= "polling";
	String XDB_SIMINFO_TABLE							= "siminfo";

	String XDB_RESYNCMODE_TABLE							= "resyncmode";
	String XDB_POSTPONE_TABLE							= "postpone";
	
}
