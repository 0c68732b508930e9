package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

import com.samsung.android.gearoplugin.esim.android.packagemanager.OnstatusReturned;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Installs and removes phone apps without asking the user; the outcome comes later to the
 * listener set by SetOnStatusReturned (return code 1 is success).
 */
public interface PackageInstallerInterface {
    void SetOnStatusReturned(OnstatusReturned listener);

    void installPackage(File apkFile, String installerPackageName, String packageName)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

    void installPackage(String apkPath, String installerPackageName, String packageName)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

    void uninstallPackage(String packageName)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;
}
