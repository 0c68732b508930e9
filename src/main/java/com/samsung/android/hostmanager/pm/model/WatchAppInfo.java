/*
 * Describes one app on the watch by name, package, version, class name, image file, preload flag
 * and app type, all fixed in the constructor except the type. A missing version name is replaced
 * by "0.0.1" and flagged, so callers can use isFakeVersionName to tell a real version from the
 * default. Every instance reports itself as removable.
 */
package com.samsung.android.hostmanager.pm.model;

import com.samsung.android.hostmanager.log.Log;

public class WatchAppInfo {
	
    private static final String TAG = "PM::" + WatchAppInfo.class.getSimpleName();
	private String mAppName;
	private String mClassName;
	private String mPackageName;
	private String mVersionName;
	//true if VersionName is null or empty
	private boolean mFakeVersionName;
	//variable to store preload information of the packageName.
	private boolean mPreloadStatus;
	//variable to store the App Type Information with the package name. 
	private int mAppType;

	/**
	 * Set to true in the constructor and never changed, so isRemovable always returns true.
	 */
	private boolean mIsRemovable;
	private String mImageFileName;

    public WatchAppInfo(String appName, String versionName, String packageName, boolean preloadStatus
            , String className, String imageFileName, int appType) {
		mIsRemovable = true;
		this.mAppName = appName;
		this.mPackageName = packageName;
		// Null or empty input falls back to "0.0.1" with the fake flag set; for example "" gives
		// version "0.0.1" and isFakeVersionName true.
		if (versionName != null && !versionName.isEmpty()) {
			this.mVersionName = versionName;
		} else {
            Log.i(TAG, "No version name is available for "+this.mAppName);
			mVersionName = "0.0.1";
			mFakeVersionName = true;
		}
		this.mPreloadStatus = preloadStatus;
		this.mClassName = className;
		this.mImageFileName = imageFileName;
		this.mAppType = appType; 
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public String getVersionName() {
		return mVersionName;
	}
	
	public boolean getPreloadStatus() {
		return mPreloadStatus;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public String getImageFileName() {
		return mImageFileName;
	}
	
	public boolean isFakeVersionName() {
		return mFakeVersionName;
	}
	
	public boolean isRemovable() {
		return mIsRemovable;
	}

	public void setAppType(int type) {
		this.mAppType = type;
	}

	public int getAppType() {
		return mAppType;
	}
	
	@Override
	public String toString() {
		// Appends name, package and version to Object's default class-and-hash text.
		return super.toString() + " = {" + mAppName + ", " + mPackageName + ", " + mVersionName + "}";
	}

}
