package com.samsung.android.hostmanager.pm.model;

/**
 * Holds one companion app's name, package name, version, minimum version, status and preload flag,
 * all set in the constructor; only the minimum version and package name can be replaced
 * afterwards.
 */
public class CompanionApplication {

	/**
	 * The false default never survives construction, because the only constructor assigns it.
	 */
	private boolean mIsPreloaded = false;
	private String mAppName;
	private String mHPackageName;
	private String mAppVersion;
	private String mMinVersion;
	private String mStatus;
	public CompanionApplication (String appName, String hPackageName, String appVersion, String minVersion, String status, boolean isPreloaded) {
		this.mAppName = appName;
		this.mHPackageName = hPackageName;
		this.mAppVersion = appVersion;
		this.mMinVersion = minVersion;
		this.mStatus = status;
		this.mIsPreloaded = isPreloaded;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public String getHPackageName() {
		return mHPackageName;
	}
	
	public String getAppVersion() {
		return mAppVersion;
	}
	
	public String getMinVersion() {
		return mMinVersion;
	}
	
	public void setMinVersion(String minVersion) {
		this.mMinVersion = minVersion;
	}
	
	public void setHPackageName(String hpackageName) {
		this.mHPackageName = hpackageName;
	}
	
	public String getStatus() {
		return mStatus;
	}
	
	public boolean getIsPreloaded() {
		return mIsPreloaded;
	}
	
}
