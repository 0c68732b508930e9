/*
 * Process-wide observer that forwards changes on a fixed set of weather setting URIs to the
 * forecast provider. Building the single instance binds the provider to its service. Both
 * connection callbacks do nothing, so the binding is only started. Other URIs are only logged and
 * passed to the base class.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProviderFactory;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.slog.SLog;

public class WeatherContentObserver extends ContentObserver {
    private static final String LOG_TAG = WeatherContentObserver.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WeatherContentObserver mObserver = null;

    private ForecastProvider mFP = null;

    public WeatherContentObserver(Context context) {
        super(new Handler());
        mFP = ForecastProviderFactory.getProvider(context);
        mFP.bind(new IWeatherServiceConnection() {

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // do nothing.
            }

            @Override
            public void onServiceConnected(final ComponentName name, final IWeatherDataService service) {
                // do nothing.
            }
        });
    }

    /**
     * Only the first caller's context is used to build the instance. Contexts passed on later
     * calls are ignored.
     */
    public static WeatherContentObserver getInstance(Context context) {
        if (mObserver == null) {
            synchronized (WeatherContentObserver.class) {
                if (mObserver == null) {
                    mObserver = new WeatherContentObserver(context);
                    SLog.d(LOG_TAG, "New instance is created.");
                }
            }
        }
        return mObserver;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        SLog.d("", "onChange(" + selfChange + ", " + uri);

        // Uri.equals matches only these exact ten URIs, so child paths and a null uri are not
        // forwarded.
        if (WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_SMART_PAGE_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_EDGE_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI.equals(uri)
            || WeatherDBUriInfo.WEATHER_WIDGET_COUNT.equals(uri)
            || WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI.equals(uri)) {
            mFP.notifySettingDataChanged(uri);
        }

        super.onChange(selfChange, uri);
    }

    /**
     * Returning true means the observer also receives change notifications that it originated
     * itself.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

}
