package com.samsung.android.bixbywatch.rest.appupdate;

/**
 * The app update server's REST interface, made by AppUpdateServiceGenerator.createService.
 */
public interface AppUpdateService {
}
