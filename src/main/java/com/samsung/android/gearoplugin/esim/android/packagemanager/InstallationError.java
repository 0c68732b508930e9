/*
 * Holds a package name, its APK size and an error code, set once at construction.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

public class InstallationError {

    private String packageName;
    private int apkSize;
    private int errorCode;

    public InstallationError(String packageName, int errorCode, int apkSize) {
        this.packageName = packageName;
        this.errorCode = errorCode;
        this.apkSize = apkSize;
    }
}
