package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the template editors the soft keyboard (SIP) service to show and hide it.
 */
public class SASipHandler {
    private SASipHandler() {
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
