package com.samsung.android.gearoplugin.activity.watchapps;

/** Told by the app lists that the user hid or showed an app. */
public interface OnAppChangeListener {
    void onSetHidenApp();
}
