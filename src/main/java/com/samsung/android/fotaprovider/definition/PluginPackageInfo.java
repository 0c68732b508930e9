package com.samsung.android.fotaprovider.definition;

import android.content.Context;

/**
 * The packages the firmware-update provider runs in, each with the tag its log uses.
 * initializePluginPackageInfo picks the one of the running package; get returns it.
 */
public enum PluginPackageInfo {
    FOTAPROVIDER("com.sec.android.fotaprovider", "FOTA_PROVIDER"),
    GEAROPLUGIN("com.samsung.android.gearoplugin", "FOTA_PROVIDER_GEARO"),
    GEARFIT2PLUGIN("com.samsung.android.gearfit2plugin", "FOTA_PROVIDER_GEARFIT2");

    private static PluginPackageInfo sCurrent = FOTAPROVIDER;

    private final String mPackageName;
    private final String mLogTag;

    PluginPackageInfo(String packageName, String logTag) {
        mPackageName = packageName;
        mLogTag = logTag;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getLogTag() {
        return mLogTag;
    }

    /**
     * An unknown package keeps FOTAPROVIDER.
     */
    public static void initializePluginPackageInfo(Context context) {
        String packageName = context.getPackageName();
        for (PluginPackageInfo info : values()) {
            if (info.mPackageName.equals(packageName)) {
                sCurrent = info;
                return;
            }
        }
    }

    public static PluginPackageInfo get() {
        return sCurrent;
    }
}
