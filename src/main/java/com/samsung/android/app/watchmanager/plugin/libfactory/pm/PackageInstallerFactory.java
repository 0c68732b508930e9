/*
 * Builds a new package installer on every call. It chooses PackageInstaller2 when
 * FeatureUtil.supportSem() is true and PackageInstaller otherwise, and nothing is cached between
 * calls.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.pm.PackageInstaller;
import com.samsung.android.app.watchmanager.plugin.selibrary.pm.PackageInstaller2;

public class PackageInstallerFactory {
    /**
     * Nothing here catches exceptions, so anything the chosen constructor throws, including the
     * declared SecurityException or NoSuchMethodException, reaches the caller.
     */
    public static PackageInstallerInterface get(Context context) throws SecurityException, NoSuchMethodException {
        PackageInstallerInterface mInterface;
        if (FeatureUtil.supportSem()) {
            mInterface = new PackageInstaller2(context);
        } else {
            mInterface = new PackageInstaller(context);
        }

        return mInterface;
    }
}
