package com.samsung.android.hostmanager.br;

/**
 * A package from a backed-up list of the watch (watch app, font), as the restore reads it.
 */
public interface BPackageInfo {

    public String getName();

    public String getPackageName();

    public String getClassName();

    public String getImageName();

    public String getSettingFileName();

    public void setPreloadState(boolean preloadState);

    public boolean getPreloadState();

    public boolean getAppType();

    public boolean getShownState();

    public void setShownState(boolean shownState);

    public String getGroup();

    public String getAppCategory();
}
