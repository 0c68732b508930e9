package com.samsung.android.hostmanager.log;

/**
 * Singleton logger; every level goes through logInternal with MODULE_TAG as the module name.
 */
public class HMLog extends GMLog {
    /**
     * Evaluates to "HM4O".
     */
    public static final String MODULE_TAG = "HM4" + "GearO".replace("Gear","");

    private HMLog() {
        super();
    }

    public static HMLog getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance even with concurrent callers.
     */
    private static class LazyHolder {
        private static final HMLog INSTANCE = new HMLog();
    }

    // Levels passed to logInternal: 1 verbose, 2 debug, 3 info, 4 warn, 5 error

    @Override
    public void v(String targetTag, String method, String message, String clazz) {
        logInternal(1, true, MODULE_TAG, targetTag, method, message, clazz);
    }

    @Override
    public void d(String targetTag, String method, String message, String clazz) {
        logInternal(2, true, MODULE_TAG, targetTag, method, message, clazz);
    }

    @Override
    public void i(String targetTag, String method, String message, String clazz) {
        logInternal(3, true, MODULE_TAG, targetTag, method, message, clazz);
    }

    @Override
    public void w(String targetTag, String method, String message, String clazz) {
        logInternal(4, true, MODULE_TAG, targetTag, method, message, clazz);
    }

    @Override
    public void e(String targetTag, String method, String message, String clazz) {
        logInternal(5, true, MODULE_TAG, targetTag, method, message, clazz);
    }

    /**
     * Writes a verbose-level log.
     * @param targetTag the log tag
     * @param method the method name
     * @param message the log message
     */
    public void u(String targetTag, String method, String message) {
        u(targetTag, method, message, null);
    }

    /**
     * Writes a verbose-level log.
     * @param targetTag the log tag
     * @param method the method name
     * @param message the log message
     * @param clazz the class name
     */
    public void u(String targetTag, String method, String message, String clazz) {
        // Same level as v; only the second argument differs, false here instead of true.
        logInternal(1, false, MODULE_TAG, targetTag, method, message, clazz);
    }

    /**
     * Writes a warning-level log with no message, only in debug mode.
     * @param targetTag the log tag
     * @param method the method name
     */
    public void s(String targetTag, String method) {
        s(targetTag, method, "");
    }

    /**
     * Writes a warning-level log, only in debug mode.
     * @param targetTag the log tag
     * @param method the method name
     * @param message the log message
     */
    public void s(String targetTag, String method, String message) {
        s(targetTag, method, message, null);
    }

    /**
     * Writes a warning-level log, only in debug mode.
     * @param targetTag the log tag
     * @param method the method name
     * @param message the log message
     * @param clazz the class name
     */
    public void s(String targetTag, String method, String message, String clazz) {
        // Outside debug mode the call is dropped entirely.
        if (isDebug()) {
            logInternal(4, true, MODULE_TAG, targetTag, method, message, clazz);
        }
    }

}
