package com.welveza.db.file;

import android.content.ContentValues;
import android.content.Context;

import com.welveza.db.sql.XDMAccessoryDbSql;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.db.sql.XDMRegisterDbSql;
import com.welveza.interfaces.XDBInterface;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;

/**
 * <code>XDB</code>
 * <p>
 * The device-management database as the client sees it: its default rows, its reset, the delta
 * package on disk, and the profile list (row 1 of profilelist), profiles and network profile.
 */
public class XDB implements XDBInterface, XDMAccessoryDbSql, XDMRegisterDbSql {

	/**
	 * The downloaded update package (delta) is kept in this folder of the app's files.
	 */
	public static final String XDB_DELTA_FOLDER = "delta";

	private static final long[] PROFILE_ROWIDS = {XDM_SQL_DB_PROFILE1_ROWID, XDM_SQL_DB_PROFILE2_ROWID, XDM_SQL_DB_PROFILE3_ROWID};

	/**
	 * Writes the default row of every table that has none yet; rows already there are kept.
	 */
	public static void xdbInit() {
		Log.I("");
		try {
			if (!XDMDbSqlQuery.xdmDbExistsRow(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID)) {
				ContentValues fumo = new ContentValues();
				fumo.put(XDM_SQL_DB_FUMO_STATUS, 0);
				fumo.put(XDM_SQL_DB_FUMO_INITIATED_TYPE, 0);
				fumo.put(XDM_SQL_DB_FUMO_OBJECTSIZE, 0);
				XDMDbSqlQuery.xdmDbInsertRow(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, fumo);
			}
			if (!XDMDbSqlQuery.xdmDbExistsRow(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID)) {
				ContentValues profileList = new ContentValues();
				profileList.put(XDM_SQL_DB_PROFILELIST_PROFILEINDEX, 0);
				profileList.put(XDM_SQL_DB_PROFILELIST_NOTIEVENT, 0);
				profileList.put(XDM_SQL_DB_PROFILELIST_NOTIRESUMESTATE_SESSIONSAVESTATE, 0);
				profileList.put(XDM_SQL_DB_PROFILELIST_WIFIONLY, 0);
				XDMDbSqlQuery.xdmDbInsertRow(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, profileList);
			}
			if (!XDMDbSqlQuery.xdmDbExistsRow(XDB_POLLING_TABLE, XDM_SQL_DB_POLLINGINFO_ROWID)) {
				XDMDbSqlQuery.xdmDbUpdatePollingRow(XDM_SQL_DB_POLLINGINFO_ROWID, new XDBPollingInfo());
			}
			if (!XDMDbSqlQuery.xdmDbExistsRow(XDB_POSTPONE_TABLE, XDM_SQL_DB_POSTPONE_ROWID)) {
				XDMDbSqlQuery.xdmDbUpdatePostPoneRow(XDM_SQL_DB_POSTPONE_ROWID, new XDBPostPoneInfo());
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		if (!XDBRegister.xdbRegisterExistInfo()) {
			XDBRegister.xdbRegisterInsertInfo(XDBRegister.xdbRegisterInitNVM());
		}
		if (!XDBAccessory.xdbAccessoryExistInfo()) {
			XDBAccessory.xdbAccessoryInsertInfo(XDBAccessory.xdbAccessoryInitNVM());
		}
	}

	/**
	 * Clears every table and the delta package, then writes the default rows again.
	 */
	public static void xdbFullRestAll() {
		Log.I("");
		String[] tables = {XDB_DM_AGENT_INFO_TABLE, XDB_POLLING_TABLE, XDB_SIMINFO_TABLE, XDB_ACCXLISTNODE_TABLE,
				XDB_NETWORK_TABLE, XDB_FUMO_TABLE, XDB_PROFILELIST_TABLE, XDB_PROFILE_TABLE, XDB_RESYNCMODE_TABLE,
				XDB_POSTPONE_TABLE, XDB_ACCESSORY_TABLE, XDB_REGISTER_TABLE};
		for (String table : tables) {
			try {
				XDMDbSqlQuery.xdmDbDeleteTable(table);
			} catch (Exception e) {
				Log.E(e.toString());
			}
		}
		xdbDeleteDeltaFiles();
		xdbInit();
	}

	/**
	 * A database that can't be read is deleted and made again with its default rows.
	 */
	public static void xdbReadFailAbort() {
		Log.E("DB read fail");
		Context context = FotaProviderApplication.getContext();
		if (context == null) {
			return;
		}
		context.deleteDatabase(DATABASE_NAME);
		xdbInit();
	}

	public static File xdbGetDeltaFolder() {
		return new File(FotaProviderApplication.getContext().getFilesDir(), XDB_DELTA_FOLDER);
	}

	private static void xdbDeleteDeltaFiles() {
		Context context = FotaProviderApplication.getContext();
		if (context == null) {
			return;
		}
		File[] files = xdbGetDeltaFolder().listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.delete()) {
					Log.W("delete failed: " + file.getName());
				}
			}
		}
	}

	/**
	 * Drops the downloaded package and what is known of it, so the next session downloads again.
	 */
	public static void xdbAdpDeltaAllClear() {
		Log.I("");
		xdbDeleteDeltaFiles();
		XDMDbSqlQuery.xdmDbSetValue(XDB_FUMO_TABLE, XDM_SQL_DB_FUMO_ROWID, XDM_SQL_DB_FUMO_FFSWRITESIZE, 0);
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_SAVE_DELTAFILE_INDEX, 0);
	}

	public static void xdbSetNotiEvent(int event) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_NOTIEVENT, event);
	}

	public static boolean xdbGetWifiOnlyFlag() {
		return XDMDbSqlQuery.xdmDbGetInt(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_WIFIONLY) != 0;
	}

	public static int xdbGetProfileIndex() {
		return XDMDbSqlQuery.xdmDbGetInt(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_PROFILEINDEX);
	}

	public static void xdbSetProfileIndex(int index) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, XDM_SQL_DB_PROFILELIST_PROFILEINDEX, index);
	}

	private static String[] profileNameColumns() {
		return new String[] {XDM_SQL_DB_PROFILELIST_PROFILENAME1, XDM_SQL_DB_PROFILELIST_PROFILENAME2, XDM_SQL_DB_PROFILELIST_PROFILENAME3};
	}

	public static void xdbSetProfileName(int index, String name) {
		XDMDbSqlQuery.xdmDbSetValue(XDB_PROFILELIST_TABLE, XDM_SQL_DB_PROFILELIST_ROWID, profileNameColumns()[index], name);
	}

	/**
	 * Profile index 0 to 2 is kept in the profile rows 1 to 3.
	 */
	public static XDBProfileInfo xdbGetProfileInfo(int index) {
		XDBProfileInfo info = new XDBProfileInfo();
		try {
			ContentValues values = XDMDbSqlQuery.xdmDbFetchRow(XDB_PROFILE_TABLE, PROFILE_ROWIDS[index]);
			if (values != null) {
				info.Protocol = text(values, XDM_SQL_DB_PROFILE_PROTOCOL);
				info.ServerPort = number(values, XDM_SQL_DB_PROFILE_SERVERPORT);
				info.ServerUrl = text(values, XDM_SQL_DB_PROFILE_SERVERURL);
				info.ServerIP = text(values, XDM_SQL_DB_PROFILE_SERVERIP);
				info.Protocol_Org = text(values, XDM_SQL_DB_PROFILE_PROTOCOL_ORG);
				info.ServerPort_Org = number(values, XDM_SQL_DB_PROFILE_SERVERPORT_ORG);
				info.ServerUrl_Org = text(values, XDM_SQL_DB_PROFILE_SERVERURL_ORG);
				info.ServerIP_Org = text(values, XDM_SQL_DB_PROFILE_SERVERIP_ORG);
				info.ProfileName = text(values, XDM_SQL_DB_PROFILE_PROFILENAME);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return info;
	}

	public static void xdbSetProfileInfo(int index, XDBProfileInfo info) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_DB_PROFILE_PROTOCOL, info.Protocol);
		values.put(XDM_SQL_DB_PROFILE_SERVERPORT, info.ServerPort);
		values.put(XDM_SQL_DB_PROFILE_SERVERURL, info.ServerUrl);
		values.put(XDM_SQL_DB_PROFILE_SERVERIP, info.ServerIP);
		values.put(XDM_SQL_DB_PROFILE_PROTOCOL_ORG, info.Protocol_Org);
		values.put(XDM_SQL_DB_PROFILE_SERVERPORT_ORG, info.ServerPort_Org);
		values.put(XDM_SQL_DB_PROFILE_SERVERURL_ORG, info.ServerUrl_Org);
		values.put(XDM_SQL_DB_PROFILE_SERVERIP_ORG, info.ServerIP_Org);
		values.put(XDM_SQL_DB_PROFILE_PROFILENAME, info.ProfileName);
		try {
			if (XDMDbSqlQuery.xdmDbExistsRow(XDB_PROFILE_TABLE, PROFILE_ROWIDS[index])) {
				XDMDbSqlQuery.xdmDbUpdateRow(XDB_PROFILE_TABLE, PROFILE_ROWIDS[index], values);
			} else {
				XDMDbSqlQuery.xdmDbInsertRow(XDB_PROFILE_TABLE, PROFILE_ROWIDS[index], values);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public static XDBProfileInfo[] xdbGetReadProfileListInfo() {
		XDBProfileInfo[] profiles = new XDBProfileInfo[PROFILE_ROWIDS.length];
		for (int i = 0; i < profiles.length; i++) {
			profiles[i] = xdbGetProfileInfo(i);
		}
		return profiles;
	}

	/**
	 * The server url of the profile in use. The argument names the server kind; the client has
	 * only the device-management server.
	 */
	public static String xdbGetServerUrl(int serverType) {
		return xdbGetProfileInfo(xdbGetProfileIndex()).ServerUrl;
	}

	public static XDBConRefInfo xdbGetConRef() {
		XDBConRefInfo conRef = new XDBConRefInfo();
		try {
			ContentValues values = XDMDbSqlQuery.xdmDbFetchRow(XDB_NETWORK_TABLE, XDM_SQL_DB_NETWORK1_ROWID);
			if (values != null) {
				conRef.NAP.NetworkProfileName = text(values, XDM_SQL_DB_NETWORK_NAP_NETWORKPROFILENAME);
				conRef.NAP.Addr = text(values, XDM_SQL_DB_NETWORK_NAP_ADDR);
				conRef.NAP.Auth.PAP_ID = text(values, XDM_SQL_DB_NETWORK_NAP_AUTH_PAPID);
				conRef.NAP.Auth.PAP_Secret = text(values, XDM_SQL_DB_NETWORK_NAP_AUTH_PAPSECRET);
				conRef.PX.Addr = text(values, XDM_SQL_DB_NETWORK_PX_ADDR);
				conRef.PX.nPortNbr = number(values, XDM_SQL_DB_NETWORK_PX_PORTNBR);
				conRef.bProxyUse = number(values, XDM_SQL_DB_NETWORK_PROXYUSE) != 0;
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return conRef;
	}

	public static void xdbSetConRef(XDBConRefInfo conRef) {
		ContentValues values = new ContentValues();
		values.put(XDM_SQL_DB_NETWORK_NAP_NETWORKPROFILENAME, conRef.NAP.NetworkProfileName);
		values.put(XDM_SQL_DB_NETWORK_NAP_ADDR, conRef.NAP.Addr);
		values.put(XDM_SQL_DB_NETWORK_NAP_AUTH_PAPID, conRef.NAP.Auth.PAP_ID);
		values.put(XDM_SQL_DB_NETWORK_NAP_AUTH_PAPSECRET, conRef.NAP.Auth.PAP_Secret);
		values.put(XDM_SQL_DB_NETWORK_PX_ADDR, conRef.PX.Addr);
		values.put(XDM_SQL_DB_NETWORK_PX_PORTNBR, conRef.PX.nPortNbr);
		values.put(XDM_SQL_DB_NETWORK_PROXYUSE, conRef.bProxyUse ? 1 : 0);
		try {
			if (XDMDbSqlQuery.xdmDbExistsNetworkRow(XDM_SQL_DB_NETWORK1_ROWID)) {
				XDMDbSqlQuery.xdmDbUpdateRow(XDB_NETWORK_TABLE, XDM_SQL_DB_NETWORK1_ROWID, values);
			} else {
				XDMDbSqlQuery.xdmDbInsertRow(XDB_NETWORK_TABLE, XDM_SQL_DB_NETWORK1_ROWID, values);
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public static XDBNetworkProfileList xdbGetNetProfileListInfo() {
		XDBNetworkProfileList list = new XDBNetworkProfileList();
		list.ConRef = xdbGetConRef();
		list.ActivateID = XDMDbSqlQuery.xdmDbGetInt(XDB_NETWORK_TABLE, XDM_SQL_DB_NETWORK1_ROWID, XDM_SQL_DB_NETWORK_ACTIVE);
		return list;
	}

	private static String text(ContentValues values, String column) {
		String value = values.getAsString(column);
		return value == null ? "" : value;
	}

	private static int number(ContentValues values, String column) {
		Integer value = values.getAsInteger(column);
		return value == null ? 0 : value;
	}
}
