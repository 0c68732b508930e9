/*
 * Plain serializable record for the postpone row, with public fields read and written directly;
 * CurrentVersion starts as "" instead of null.
 */
package com.welveza.db.file;

import java.io.Serializable;

public class XDBPostPoneInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public long tCurrentTime;
	public long tEndTime;
	public boolean nAfterDownLoadBatteryStatus;
	public long nPostPoneTime;
	public int nPostPoneMaxCount;
	public int nPostPoneCount;
	public int nPostPoneDownload;
	public String CurrentVersion = "";
	public boolean bAutoInstall;
	public int nForce;
	public int nWifiPostPoneCount;
}
