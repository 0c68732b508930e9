package com.samsung.android.app.watchmanager.plugin.selibrary.context;

import com.samsung.android.app.watchmanager.plugin.libinterface.context.ContextInterface;

public class ContextManager implements ContextInterface {
    @Override
    public String MOTION_RECOGNITION_SERVICE() {
        // Returned as a system service name, so it must match the name the service is registered
        // under.
        return "motion_recognition";
    }
}
