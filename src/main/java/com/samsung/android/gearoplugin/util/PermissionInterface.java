package com.samsung.android.gearoplugin.util;

/**
 * Told by PermissionHelper how a runtime permission request ended.
 */
public interface PermissionInterface {
    void permissionGranted();

    void permissionDenied();
}
