package com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager;

import com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager.IWindowManagerInterface;

/**
 * Created on the first call and reused afterwards. Only the selibrary backend exists; it calls
 * the SEM members by name, so it also runs where they are missing.
 */
public class WindowManagerFactory {
    private static IWindowManagerInterface mInterface = null;

    public static IWindowManagerInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.windowmanager.WindowManager();
        }
        return mInterface;
    }
}
