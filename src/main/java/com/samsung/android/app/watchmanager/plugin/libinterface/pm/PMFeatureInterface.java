package com.samsung.android.app.watchmanager.plugin.libinterface.pm;

/**
 * Names of system features that the maker's package manager reports.
 */
public interface PMFeatureInterface {
    String FEATURE_FOLDER_TYPE();
    String FEATURE_DUAL_LCD();
}
