/*
 * Callback through which an activity hands an installer's result code back.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

public interface InstallationCallback {
    public void onInstallationResult(int result);
}
