package com.samsung.android.app.watchmanager.plugin.sdllibrary.context;

import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

public class ContextManager implements ContextInterface{
    @Override
    public String MOTION_RECOGNITION_SERVICE() {
        // This implementation always returns this fixed literal.
        return "motion_recognition";
    }
}
