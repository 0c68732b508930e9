package com.samsung.android.gearoplugin;

/**
 * The build's constants, which an Android build tool would generate: this Maven build makes a
 * release build of the app's package.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.samsung.android.gearoplugin";
    public static final String BUILD_TYPE = "release";

    private BuildConfig() {
    }
}
