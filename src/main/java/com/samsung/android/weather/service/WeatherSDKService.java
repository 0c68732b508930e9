package com.samsung.android.weather.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;

/**
 * Sets up the weather service part of the library: WeatherContentObserver hears the weather DB's
 * change broadcasts (the action is the changed URI) and hands them to the weather data service
 * (type 0) or to this process's forecast provider (type 1).
 */
public class WeatherSDKService {
    private static Config mConfig = null;

    private WeatherSDKService() {
    }

    /**
     * Stores the config and registers the observer once per process; later calls only replace the
     * config.
     */
    public static void INITIALIZE(Context context, Config config) {
        boolean first = mConfig == null;
        mConfig = config;
        if (!first) {
            return;
        }
        Uri[] uris = {
                WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI,
                WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI,
                WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI,
                WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI,
                WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI,
                WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI,
                WeatherDBUriInfo.WEATHER_WIDGET_COUNT,
                WeatherDBUriInfo.WEATHER_PINNED_LOCATION_SETTING_URI,
                WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI,
                WeatherDBUriInfo.WEATHER_WIDGET_BACKGROUND_SETTING_URI,
                WeatherDBUriInfo.WEATHER_NOTIFICATION_URI,
                WeatherDBUriInfo.WEATHER_INFO_URI,
                WeatherDBUriInfo.WEATHER_UPGRADE_URI};
        IntentFilter filter = new IntentFilter();
        for (Uri uri : uris) {
            filter.addAction(uri.toString());
        }
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(
                WeatherContentObserver.getInstance(appContext, config.getSettingObserverBroadcastType()), filter);
        SLog.d("", "WeatherSDKService] observer type : " + config.getSettingObserverBroadcastType());
    }

    /**
     * Returns null until INITIALIZE has stored a value.
     */
    public static Config getConfig() {
        return mConfig;
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained.
     */
    public static final class Config {
        /**
         * WeatherContentObserver.BROADCAST_TYPE_SERVICE (0) or BROADCAST_TYPE_INTERNAL (1).
         */
        int settingObserverBroadcastType = WeatherContentObserver.BROADCAST_TYPE_SERVICE;

        public Config setSettingObserverBroadcastType(int type) {
            this.settingObserverBroadcastType = type;
            return this;
        }

        public int getSettingObserverBroadcastType() {
            return this.settingObserverBroadcastType;
        }
    }
}
