/*
 * Plain IWearableApplication that holds one widget package's identity (name, package, version name
 * and code) from the constructor, plus download, size, image and source details set afterwards
 * through setters. No method checks or converts a value; each getter returns what its setter last
 * stored, or null, 0 or false if nothing was set. The download location lives in two separate
 * fields, a path string and a Uri, each written by its own setDownloadedPath overload.
 */
package com.samsung.android.hostmanager.pm.model;

import android.net.Uri;

public class WGTApplication implements IWearableApplication {
	private String packageName;
	private String applicationName;
	private String versionName;
	private String versionCode;
	private String imagePath;
	/**
	 * Stays 0 until setSize is called.
	 */
	private long size = 0;
	private String downloadURL;
	private String downloadedPath;
	/**
	 * Stored and returned as given; nothing in this class checks the value.
	 */
	private int fromWhere;
	private boolean isWgtInApk;
	private Uri mUri;
	private String mappID;
	
	public WGTApplication(String appName, String packageName, String versionName, String versionCode) {
		this.applicationName = appName;		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}
	
	@Override
	public String getName() {
		return this.applicationName;
	}

	@Override
	public String getPackageName() {
        return packageName;
    }
	
	@Override
	public String getVersionName() {
        return this.versionName;
    }

	@Override
	public String getVersionCode() {
        return this.versionCode;
    }
	
	@Override
    public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
    }
	
	@Override
    public String getDownloadURL() {
		return downloadURL;
    }
	
	@Override
    public void setSize(long appSize) {
		this.size = appSize;	
    }
	
	@Override
    public long getSize() {
		return this.size;	
    }
	
	@Override
    public void setDownloadedPath(String path) {
		this.downloadedPath = path;
    }

	@Override
    public void setDownloadedPath(Uri downloadUri) {
		this.mUri = downloadUri;
    }

	@Override
    public String getDownloadedPath() {
		return this.downloadedPath;
    }

	@Override
	public Uri getDownloadedUri(){
		return this.mUri;
	}
	
   /**
    * Lists only name, package and the two versions; download, size and flag fields are left out,
    * and the text starts with a newline.
    */
   @Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("\n[-- WGTApplication --]");
		strBuilder.append("\napplicationName [").append(applicationName).append("]");
		strBuilder.append(", packageName [").append(packageName).append("]");
		strBuilder.append(", versionName [").append(versionName).append("]");
		strBuilder.append(", versionCode [").append(versionCode).append("]");
		strBuilder.append("\n-------------------------");
		return strBuilder.toString();
	}

	@Override
	public void setFromWhere(int from) {
		this.fromWhere = from;
	}


	@Override
	public void setWgtInApk(boolean b_wgtInAPK) {
		this.isWgtInApk = b_wgtInAPK;
	}
   	
	@Override
	public void setPackageName(String name) {
		this.packageName = name;
	}
	

	@Override
	public boolean getWgtInAPk() {
		return isWgtInApk;
	}
	@Override
	public int getFromWhere() {
		return this.fromWhere;
	}


	@Override
	public void setAppName(String name) {
		this.applicationName = name;
	}

	@Override
	public String getImagePath() {
		return this.imagePath;
	}

	@Override
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;		
	}

	@Override
	public void setappID(String Id) {
		this.mappID = Id;
	}

	@Override
	public String getappID() {
		return this.mappID;
	}
}
