package com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;

/**
 * Created on the first call and reused afterwards. Only the selibrary backend exists; it calls
 * the SEM members by name, so it also runs where they are missing.
 */
public class InputMethodManagerFactory {
    private static InputMethodManagerInterface mInterface = null;

    public static InputMethodManagerInterface get() {
        if (mInterface == null) {
            mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.inputmethod.InputMethodManager();
        }
        return mInterface;
    }
}
