package com.welveza.db.file;

import java.io.Serializable;

/**
 * One row of the polling table. The pre url is the url prefix the polling request starts with;
 * the original url is the one the device was first given.
 */
public class XDBPollingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String m_szOrginalUrl = "";
	public String m_szUrl = "";
	public String m_szPeriodUnit = "";
	public int m_nPeriod;
	public int m_nTime;
	public int m_nRange;
	public int m_nCycleOfDeviceHeartbeat;
	public String m_szServiceURL = "";
	public long m_nNextPollingTime;
	public long m_nNextReportTime;
	public String m_szVersionFileName = "";

	public String getPreUrl() {
		return m_szUrl;
	}

	public void setPreUrl(String url) {
		m_szUrl = url;
	}

	public String getVersionFileName() {
		return m_szVersionFileName;
	}

	public void setVersionFileName(String versionFileName) {
		m_szVersionFileName = versionFileName;
	}

	public String getOrgPreUrl() {
		return m_szOrginalUrl;
	}

	public void setPeriodUnit(String periodUnit) {
		m_szPeriodUnit = periodUnit;
	}

	public void setPeriod(int period) {
		m_nPeriod = period;
	}

	public void setTime(int time) {
		m_nTime = time;
	}

	public void setRange(int range) {
		m_nRange = range;
	}

	public void setHeartBeat(int cycleOfDeviceHeartbeat) {
		m_nCycleOfDeviceHeartbeat = cycleOfDeviceHeartbeat;
	}

	public void setHeartBeatUrl(String serviceURL) {
		m_szServiceURL = serviceURL;
	}
}
