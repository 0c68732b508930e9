/*
 * Reports the accessory-keyboard state by reflectively calling semIsAccessoryKeyboard on the given
 * platform InputMethodManager.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class InputMethodManager implements InputMethodManagerInterface {

    @Override
    public boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager inputManager) {
        // Any result other than Boolean.TRUE, including null, yields false.
        return Boolean.TRUE.equals(ReflectUtil.callMethod(inputManager, "semIsAccessoryKeyboard"));
    }
}
