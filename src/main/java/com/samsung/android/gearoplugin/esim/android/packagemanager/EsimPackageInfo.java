package com.samsung.android.gearoplugin.esim.android.packagemanager;

/**
 * A carrier app the eSIM setup needs on the phone: its package, whether an installed copy is
 * checked for a newer version (otherwise an installed copy is kept as it is), and whether the
 * setup may go on without it.
 */
public class EsimPackageInfo {
    private final String mPackageName;
    private final boolean mCheckForUpdate;
    private final boolean mOptional;

    public EsimPackageInfo(String packageName, boolean checkForUpdate) {
        this(packageName, checkForUpdate, false);
    }

    public EsimPackageInfo(String packageName, boolean checkForUpdate, boolean optional) {
        mPackageName = packageName;
        mCheckForUpdate = checkForUpdate;
        mOptional = optional;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isCheckForUpdate() {
        return mCheckForUpdate;
    }

    public boolean isOptional() {
        return mOptional;
    }

    @Override
    public String toString() {
        return "EsimPackageInfo{" + mPackageName + ", checkForUpdate=" + mCheckForUpdate + ", optional=" + mOptional + "}";
    }
}
