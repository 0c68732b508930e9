/*
 * Implements the window and keyguard hooks with minimal behaviour. isCoverOpen always returns
 * false and the status-bar hook does nothing. Keyguard dismissal happens only in the overload
 * taking a KeyguardManager, which calls semDismissKeyguard on it by reflection.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.windowmanager;

import android.app.KeyguardManager;
import android.util.Log;
import android.view.Window;

import com.samsung.android.app.watchmanager.plugin.libinterface.windowmanager.IWindowManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.app.watchmanager.plugin.selibrary.util.ExceptionUtil;

public class WindowManager implements IWindowManagerInterface {

    @Override
    public boolean isCoverOpen() {
        return false;
    }

    @Override
    public void enableStatusBarOpenByNotification(Window window) {
    }

    @Override
    public void dismissKeyguard() {
        // Dismisses nothing; it hands its own name to ExceptionUtil.throwException. The overload
        // below is the one that reaches the keyguard.
        ExceptionUtil.throwException("dismissKeyguard");
    }

    @Override
    public void dismissKeyguard(KeyguardManager keyguardManager) {
        Log.d("WindowManager", "libse dismissKeyguard");
        ReflectUtil.callMethod(keyguardManager, "semDismissKeyguard");
    }

}
