package com.samsung.android.gearoplugin.activity;

/**
 * A fragment of HMSecondFragmentActivity that wants to know when the user leaves the screen
 * (home key, recents).
 */
public interface IUserLeaveListener {
    void onUserLeaveHint();
}
