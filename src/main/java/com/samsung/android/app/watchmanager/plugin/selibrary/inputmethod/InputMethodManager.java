package com.samsung.android.app.watchmanager.plugin.selibrary.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;

public class InputMethodManager implements InputMethodManagerInterface {

    @Override
    public boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager inputManager) {
        // inputManager is used directly, so a null argument throws NullPointerException.
        return inputManager.semIsAccessoryKeyboard();
    }
}
