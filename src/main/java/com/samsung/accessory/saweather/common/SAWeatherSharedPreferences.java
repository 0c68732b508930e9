package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the watch weather kept beside SAWeatherCscFeature's, in "weather_config".
 */
public class SAWeatherSharedPreferences {
    private static final String PREF_NAME_CONFIG = "weather_config";
    private static final String PREF_KEY_INIT_CP_TYPE = "init_cp_type";

    private SAWeatherSharedPreferences() {
    }

    /**
     * The CP type to start with (ACC, CMA, KOR or JPN), or null when none is stored.
     */
    public static String getInitCpType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        return prefs.getString(PREF_KEY_INIT_CP_TYPE, null);
    }
}
