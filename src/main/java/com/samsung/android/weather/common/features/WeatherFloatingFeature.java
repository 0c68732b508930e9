/*
 * Read-only accessors for floating feature values, each fetching one key from
 * FloatingFeatureFactory on every call, with nothing cached.
 */
package com.samsung.android.weather.common.features;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

public class WeatherFloatingFeature {
    private WeatherFloatingFeature() {
    }

    public static String getEdgeScreenFeature() {
        // The default is null, so callers get null when the key is absent.
        return FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE", null);
    }

    /**
     * The result is inverted: true only when the detail-city-view flag is false. An absent key
     * defaults to true and so yields false.
     */
    public static boolean getMassFeature() {
        return !FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_WEATHER_SUPPORT_DETAIL_CITY_VIEW", true);
    }

    public static boolean getSurveyFeature() {
        return FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
    }

    public static boolean getKeyboardCoverFeature() {
        return FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_NFC_HW_KEYBOARD");
    }

    public static String getSamsungCalendarPackageName() {
        // Returns "com.android.calendar" when the key is not set.
        return FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", "com.android.calendar");
    }
}
