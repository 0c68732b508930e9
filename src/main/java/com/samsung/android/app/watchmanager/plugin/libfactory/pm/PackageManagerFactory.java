package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageManagerInterface;

/**
 * Created on the first call and reused afterwards. Only the selibrary backend exists; it calls
 * the SEM members by name, so it also runs where they are missing.
 */
public class PackageManagerFactory {
    private static PackageManagerInterface mInterface = null;

    public static PackageManagerInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.pm.PackageManager();
        }
        return mInterface;
    }
}
