/*
 * Listener for the return codes of package install and uninstall requests.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

public interface OnstatusReturned
{
    public void packageInstalled(String packageName, int returnCode);
    
    public void packageUninstalled(String packageName, int returnCode);
}
