package com.samsung.android.gearoplugin.pm.appupdatecheck;

/** Told by AppUpdateCheckSettings that the result of the app update check changed. */
public interface UpdateCheckListener {
    void onDataChanged(boolean dataChanged);
}
