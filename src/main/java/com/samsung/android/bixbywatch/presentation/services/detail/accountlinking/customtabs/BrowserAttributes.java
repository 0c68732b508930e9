package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs;

import android.content.pm.PackageInfo;

/**
 * An installed browser: its package and whether it serves custom tabs.
 */
public class BrowserAttributes {
    final String mPackageName;
    final boolean mUseCustomTab;

    public BrowserAttributes(PackageInfo packageInfo, boolean useCustomTab) {
        mPackageName = packageInfo.packageName;
        mUseCustomTab = useCustomTab;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
