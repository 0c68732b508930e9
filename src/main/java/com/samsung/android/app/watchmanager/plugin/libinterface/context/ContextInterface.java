package com.samsung.android.app.watchmanager.plugin.libinterface.context;

public interface ContextInterface {
    /**
     * This is a method rather than a constant so that each implementation supplies its own name.
     */
    String MOTION_RECOGNITION_SERVICE();
}
