package com.samsung.android.bixbywatch.data.domain.appupdate;

/**
 * Asks the app update server for the latest version of a package.
 */
public interface AppUpdateRemoteContract {
    void getAppVersion(String packageName);
}
