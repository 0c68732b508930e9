/*
 * Reads and writes the polling settings held in row 1 of the polling table through XDMDbSqlQuery.
 * Each single-field getter fetches the whole row into a fresh XDBPollingInfo and returns one
 * field. Each single-field setter fetches the row with xdbGetPollingInfoForUpdate, changes one
 * field and writes the full object back with xdbSetPollingInfo. Errors are logged, not passed to
 * callers. Exceptions other than NullPointerException during a fetch or update are also handed to
 * XDB.xdbReadFailAbort. Some getters add fallbacks of 0, an empty string or a fixed default.
 */
package com.welveza.db.file;

import android.text.TextUtils;

import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XDBInterface;
import com.welveza.interfaces.XPollingInterface;
import com.samsung.android.fotaprovider.log.Log;

/**
 * <code>XDBPollingAdp</code>
 * <p>
 * Access to the polling information in the DB
 * 
 */
public class XDBPollingAdp implements XDBInterface, XPollingInterface {
	public static XDBPollingInfo xdbGetPollingInfo() { 
		XDBPollingInfo pollingInfo = new XDBPollingInfo();
		try {
			// A NullPointerException is only logged. Any other exception is logged and handed to
			// XDB.xdbReadFailAbort. In both cases the possibly unfilled object is still returned.
			XDMDbSqlQuery.xdmDbFetchPollingRow(1, pollingInfo);
		} catch (NullPointerException ne){
			Log.E(ne.toString());
		}catch (Exception e) {
			Log.printStackTrace(e);
    	    XDB.xdbReadFailAbort();
		} 
		return pollingInfo;
	}
	
	public static boolean xdbSetPollingInfo(XDBPollingInfo pollingInfo) { 
		boolean ret = false;
		try {
			// This overwrites row 1 with every field of pollingInfo. The object must therefore
			// carry the full current row, not just the field being changed.
			XDMDbSqlQuery.xdmDbUpdatePollingRow(1, pollingInfo);
		} catch (NullPointerException ne){
			Log.E(ne.toString());
		}catch (Exception e) {
			Log.printStackTrace(e);
    	    XDB.xdbReadFailAbort();
		} 
		
		return ret;
	}

	/**
	 * This is the same fetch as xdbGetPollingInfo, except that a NullPointerException propagates
	 * to the caller.
	 */
	private static XDBPollingInfo xdbGetPollingInfoForUpdate() {
		XDBPollingInfo pollingInfo = new XDBPollingInfo();
		try {
			XDMDbSqlQuery.xdmDbFetchPollingRow(1, pollingInfo);
		} catch (NullPointerException ne){
			Log.E(ne.toString());
			// Rethrowing stops a setter before it writes a blank or half-filled object over the
			// stored row.
			throw ne;
		}catch (Exception e) {
			Log.printStackTrace(e);
    	    XDB.xdbReadFailAbort();
		} 
		return pollingInfo;
	}

	//***************************************************************
	// Polling Original Url Info
	//***************************************************************
	public static String xdbGetPollingOrginalUrl() {
		// This returns the stored value as it is, with no empty-string substitution. The service
		// URL and version file name getters behave differently.
		final String szORGUrl;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			szORGUrl = pollingInfo.m_szOrginalUrl;
		} catch (Exception e) {
			Log.E(e.toString());
			return "";
		}
		return szORGUrl;
	}
	
	public static void xdbSetPollingOrginalUrl(String url) { 
		try {
			// Read-modify-write: the full row is fetched first so that writing it back changes
			// only m_szOrginalUrl.
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_szOrginalUrl = url;
			// If the fetch throws a NullPointerException, nothing is written back.
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			// A rethrown NullPointerException from the fetch ends here, so the caller gets no sign
			// that the value was not stored.
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling Url Info
	//***************************************************************
	public static String xdbGetPollingUrl() {
		final String szUrl;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			szUrl = pollingInfo.m_szUrl;
		} catch (Exception e) {
			Log.E(e.toString());
			return "";
		}
		return szUrl;
	}
	
	public static void xdbSetPollingUrl(String url) { 
		try {
			// This uses the same fetch, change and write-back sequence as the other setters. Only
			// m_szUrl differs from the stored row.
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_szUrl = url;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
		
	//***************************************************************
	// Polling Period Unit Info
	//***************************************************************
	public static String xdbGetPollingPeriodUnit() {
		final String szPeriodUnit;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			szPeriodUnit = pollingInfo.m_szPeriodUnit;
		} catch (Exception e) {
			Log.E(e.toString());
			return "";
		}
		return szPeriodUnit;
	}
	
	public static void xdbSetPollingPeriodUnit(String periodUnit) { 
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_szPeriodUnit = periodUnit;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling Period Info
	//***************************************************************
	public static int xdbGetPollingPeriod() {
		// This returns 0 if the read path throws, which a caller cannot tell apart from a stored
		// period of 0.
		final int nPeriod;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			nPeriod = pollingInfo.m_nPeriod;
		} catch (Exception e) {
			Log.E(e.toString());
			return 0;
		}
		return nPeriod;
	}
	
	public static void xdbSetPollingPeriod(int period) { 
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_nPeriod = period;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling Time Info
	//***************************************************************
	public static int xdbGetPollingTime() {
		// A stored value of 0 and a failed read both come back as 0.
		final int nTime;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			nTime = pollingInfo.m_nTime;
		} catch (Exception e) {
			Log.E(e.toString());
			return 0;
		}
		return nTime;
	}
	
	public static void xdbSetPollingTime(int time) { 
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_nTime = time;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling Range Info
	//***************************************************************
	public static int xdbGetPollingRange() {
		final int nRange;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			nRange = pollingInfo.m_nRange;
		} catch (Exception e) {
			Log.E(e.toString());
			return 0;
		}
		return nRange;
	}
	
	public static void xdbSetPollingRange(int range) { 
		try {
			// The range is stored as given, with no bounds check here.
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_nRange = range;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
	
	
	//***************************************************************
	// Count of deviceheartbeat Info
	//***************************************************************
	public static void xdbSetPollingCycleOfDeviceHeartbeat(int cycleOfDeviceHeartbeat) {
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_nCycleOfDeviceHeartbeat = cycleOfDeviceHeartbeat;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public static int xdbGetPollingCycleOfDeviceHeartbeat() {
		// Starts at 0, which is returned if the read throws.
		int cycleOfDeviceHeartbeat = 0;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			cycleOfDeviceHeartbeat = pollingInfo.m_nCycleOfDeviceHeartbeat;
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return cycleOfDeviceHeartbeat;
	}
	
	//***************************************************************
	// Polling ServiceURL Info
	//***************************************************************
	public static String xdbGetPollingServiceURL() {
		String szURL = "";
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			szURL = pollingInfo.m_szServiceURL;
		} catch (Exception e) {
			Log.E(e.toString());
			
		}

		// TextUtils.isEmpty is true for both null and "". A missing, empty or unreadable value
		// therefore becomes "/device/fumo/deviceheartbeat", so this getter never returns an empty
		// path.
		if (TextUtils.isEmpty(szURL)) szURL = "/device/fumo/deviceheartbeat";
		return szURL;
	}

	public static void xdbSetPollingServiceURL(String serviceURL) {
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			// Storing null or "" is allowed, but xdbGetPollingServiceURL will then report the
			// default path, not the stored value.
			pollingInfo.m_szServiceURL = serviceURL;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}


	//***************************************************************
	// Polling NextPollingTime Info
	//***************************************************************
	public static long xdbGetPollingNextPollingTime() {
		final long nexttime;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			nexttime = pollingInfo.m_nNextPollingTime;
		} catch (Exception e) {
			Log.E(e.toString());
			// Returns 0 on a thrown read, the same as a stored time of 0.
			return 0;
		}
		return nexttime;
	}

	public static void xdbSetPollingNextPollingTime(long pollingtime) {
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			pollingInfo.m_nNextPollingTime = pollingtime;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling NextReportTime Info
	//***************************************************************
	public static long xdbGetPollingNextReportTime() {
		final long reporttime;
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			// Returns m_nNextReportTime as stored, or 0 if the read throws.
			reporttime = pollingInfo.m_nNextReportTime;
		} catch (Exception e) {
			Log.E(e.toString());
			return 0;
		}
		return reporttime;
	}

	public static void xdbSetPollingNextReportTime(long reporttime) {
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			// Only m_nNextReportTime changes. The rest of row 1 is written back with the values
			// just fetched.
			pollingInfo.m_nNextReportTime = reporttime;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	//***************************************************************
	// Polling VersionFileName Info
	//***************************************************************
	public static String xdbGetPollingVersionFileName() {
		String szVersionFileName = "";
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
			szVersionFileName = pollingInfo.m_szVersionFileName;
		} catch (Exception e) {
			Log.E(e.toString());
			
		}

		// For example, a stored null or "" returns "version.xml". A stored "fw.xml" is returned
		// unchanged.
		if (TextUtils.isEmpty(szVersionFileName)) szVersionFileName = "version.xml";
		return szVersionFileName;
	}

	public static void xdbSetPollingVersionFileName(String versionFileName) {
		try {
			XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfoForUpdate();
			// Clearing this field to null or "" makes xdbGetPollingVersionFileName fall back to
			// "version.xml".
			pollingInfo.m_szVersionFileName = versionFileName;
			XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}



}
