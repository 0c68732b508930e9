package com.samsung.android.app.watchmanager.plugin.selibrary.pm;

import android.content.Context;

/**
 * Phones with SEM install through the same platform installer sessions as the others.
 */
public class PackageInstaller2 extends com.samsung.android.app.watchmanager.plugin.sdllibrary.pm.PackageInstaller {
    public PackageInstaller2(Context context) {
        super(context);
    }
}
