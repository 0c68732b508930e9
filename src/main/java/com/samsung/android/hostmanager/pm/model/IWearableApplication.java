package com.samsung.android.hostmanager.pm.model;

import android.net.Uri;

/**
 * This is an interface that defines generic app property save in IWearableAppsCollection.  
 */
public interface IWearableApplication {
	
	/**
	 * This method gives access to application name property. 
	 */
	public String getName();
	
	/**
	 * This method gives access to application package name property. 
	 */
	public String getPackageName();
	
	/**
	 * This method gives access to application versionName property. 
	 */
	public String getVersionName();
	
	/**
	 * This method gives access to application versionCode property. 
	 */
	public String getVersionCode();
	
	/**
	 * This method sets path to the downloaded application package. 
	 */
	public void setDownloadedPath(String absolutePath);
	
	/**
	 * This method gives access to application path of downloaded application package. 
	 */
	public String getDownloadedPath();
	
	/**
	 * Stores a Uri separately from the string path. Read it back with getDownloadedUri, not
	 * getDownloadedPath.
	 */
	public void setDownloadedPath(Uri downloadUri);
	
	public Uri getDownloadedUri();
	
	/**
	 * This method sets the download url of the application package. 
	 */
	public void setDownloadURL(String downloadURL);
	
	/**
	 * This method gives access to url of application package. 
	 */
	public String getDownloadURL();
	
	/**
	 * This method sets size of application package. 
	 */
	public void setSize(long appSize);
	
	/**
	 * This method gives access to size of application package. 
	 */
	public long getSize();
	
	/**
	 * This method gives to string short description of the object. 
	 */
	public String toString();

	public void setFromWhere(int fromWhere);
	
	public void setWgtInApk(boolean b_wgtInAPK);

	public void setPackageName(String packageName);
	
	/**
	 * The mixed case "APk" is part of the name, so implementations must match it exactly.
	 */
	public boolean getWgtInAPk();
	
	public int getFromWhere();

	public void setAppName(String appName);

	public String getImagePath();
	public void setImagePath(String imagePath);
	
	/**
	 * The lower-case "app" in setappID and getappID is part of the method names.
	 */
	public void setappID(String appId);
	public String getappID();
}
