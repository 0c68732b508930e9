package com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod;

public interface InputMethodManagerInterface {
    boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager inputManager);
}
