package com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager;

import android.app.KeyguardManager;
import android.view.Window;

/**
 * Cover and keyguard calls that only the maker's window manager has.
 */
public interface IWindowManagerInterface {
    boolean isCoverOpen();
    void enableStatusBarOpenByNotification(Window window);
    void dismissKeyguard();
    void dismissKeyguard(KeyguardManager keyguardManager);
}
