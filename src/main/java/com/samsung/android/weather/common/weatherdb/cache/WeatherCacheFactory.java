/*
 * Hands out one shared instance of each cache interface, built lazily on the first call. A null
 * context yields null. The instances live in static fields and are never replaced, so a context
 * passed on a later call has no effect.
 */
package com.samsung.android.weather.common.weatherdb.cache;

import android.content.Context;

import com.samsung.android.weather.common.weatherdb.city.WeatherCityQueryManager;
import com.samsung.android.weather.common.weatherdb.weather.WeatherQueryManager;

public class WeatherCacheFactory {

    private static IWeatherCache cacheInstance = null;
    private static IWeatherCityCache cityCacheInstance = null;

    private WeatherCacheFactory() {
    }

    public static IWeatherCache getCacheInstance(Context context) {
        if (context == null) {
            return null;
        }

        // The application context is used rather than the caller's so the long-lived instance does
        // not keep an activity or service alive.
        Context appContext = context.getApplicationContext();
        if (cacheInstance == null) {
            cacheInstance = new WeatherQueryManager(appContext);
        }
        return cacheInstance;
    }

    public static IWeatherCityCache getCityCacheInstance(Context context) {
        if (context == null) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        if (cityCacheInstance == null) {
            cityCacheInstance = new WeatherCityQueryManager(appContext);
        }
        return cityCacheInstance;
    }

}
