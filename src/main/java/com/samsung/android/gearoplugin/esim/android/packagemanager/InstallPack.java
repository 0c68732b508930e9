/*
 * Describes one package to install: the APK name, package name, extracted file path, whether to
 * keep the APK, the installer package, an optional signature and a reinstall flag. The shorter
 * constructors chain to the full one, defaulting keep to false and the installer to the package
 * name of HostManagerApplication's app context.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import com.samsung.android.gearoplugin.HostManagerApplication;

public class InstallPack {
	private String apkName;
	private String packName;
	private String path = null;
	private boolean keepApk = false;
	private String installerPackage;
	private String signature = null;
	private boolean reinstall = false;

	public InstallPack(String apkName, String packName, String path, boolean keep, String installerPackage) {
		this.apkName = apkName;
		this.packName = packName;
		this.path = path;
		this.keepApk = keep;
		this.installerPackage = installerPackage;
	}

	public InstallPack(String apkName, String packName, String path) {
		this(apkName, packName, path, false);
	}

	public InstallPack(String apkName, String packName, String path, boolean keep) {
		this(apkName, packName, path, keep,HostManagerApplication.getAppContext().getPackageName());
	}

    /**
     * EsimInstallationManager's filter sets this when the installed copy lacks a shared user id
     * that the archive has.
     */
    public void setReinstall(boolean reinstall) {
        this.reinstall = reinstall;
    }

    public String toString(){
	    String st = "{ apkName : " + apkName + " , packName :" + packName + " , path : " + path + " , KeepApk :" + keepApk + " installerPackage:" + installerPackage + " }";
        return st;
    }

    public String getApkName(){
	    return apkName;
    }

    public String getPackName(){
	    return packName;
    }

    public String getPath(){
	    return path;
    }
	public boolean isKeepApk() {
		return keepApk;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isReinstall() {
		return reinstall;
	}

	public String getInstallerPackage() {
		return installerPackage;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof InstallPack)) return false;
		InstallPack c = (InstallPack) o;
		return c.packName.equalsIgnoreCase(packName);
	}

	@Override
	public int hashCode() {
		return packName.hashCode();
	}
}
