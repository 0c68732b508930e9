package com.samsung.android.app.watchmanager.plugin.libinterface.SECCalendarFeature;

public interface SECCalendarFeatureInterface {
    boolean isLunarCalendarSupported();
}
