/*
 * Wraps two providers for the search screens. ForecastProvider is sent search, autocomplete,
 * local-weather and current-location requests and delivers the replies to registered
 * IWeatherCallback stubs, while ContentProvider answers reads about stored cities and settings.
 * Each request kind has its own stub field, and a stub compares the bundle's request_type with an
 * ordinal of WeatherDataServiceConstant.TYPE, ignoring replies of other kinds. The search,
 * local-weather and current-location stubs unregister themselves on their first matching reply,
 * but the autocomplete stub stays registered until unregisterAutoCompleteCallback. Errors reach
 * the same IResponse.onResponse as results, with the error text added under EXTRA_ERROR.
 */
package com.samsung.accessory.saweather.search;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;

public class WeatherSearchDataController {

    private static final String LOG_TAG = "SEARCH";

    private ForecastProvider mForecastProvider;
    private ContentProvider mContentProvider;

    /**
     * This stub handles SEARCH and THEMELIST replies. It is replaced on each getSearch call and is
     * unregistered either by its own reply or by cancelServiceRequest.
     */
    private IWeatherCallback.Stub mServiceCallback = null;
    private IWeatherCallback.Stub mLocalWeatherCallback = null;
    private IWeatherCallback.Stub mAutoCompleteCallback = null;
    private IWeatherCallback.Stub mCurrentLocationCallback = null;
    /**
     * Every error path stores the error string under this key before passing the bundle on, so a
     * caller tells a failure from a result by checking for this key.
     */
    public static final String EXTRA_ERROR = "error";

    public interface IResponse {
        public void onResponse(Bundle resultData);
    }

    public WeatherSearchDataController(ForecastProvider forecastProvider, ContentProvider contentProvider) {
        mForecastProvider = forecastProvider;
        mContentProvider = contentProvider;
    }

    private void setServiceCallback(final IResponse response) {
        mServiceCallback = new IWeatherCallback.Stub() {
            @Override
            public void onErrorResponse(String error, Bundle resultData) throws RemoteException {
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "setServiceCallback] onErrorResponse > " + error);
                // SEARCH and THEMELIST both count as this stub's replies. For example, a reply
                // whose request_type equals TYPE.LOCAL.ordinal() fails both tests, so the stub
                // does nothing and stays registered.
                if(type == WeatherDataServiceConstant.TYPE.SEARCH.ordinal() || type == WeatherDataServiceConstant.TYPE.THEMELIST.ordinal()) {
                    // Unregistering before passing the bundle on makes the stub one-shot for the
                    // current request.
                    mForecastProvider.unregisterCallback(mServiceCallback);
                    resultData.putString(EXTRA_ERROR, error);
                    response.onResponse(resultData);
                }
            }

            @Override
            public void onResponse(final Bundle _resultData) throws RemoteException {
                Bundle resultData  = _resultData;
                // The class loader is set before any read, so Parcelable SearchInfo entries in the
                // bundle can be unparcelled.
                resultData.setClassLoader(SearchInfo.class.getClassLoader());
                // A bundle without request_type reads as 0, which matches only the TYPE constant
                // whose ordinal is 0.
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "setServiceCallback] onResponse > " + type);

                if(type == WeatherDataServiceConstant.TYPE.SEARCH.ordinal()|| type == WeatherDataServiceConstant.TYPE.THEMELIST.ordinal()) {
                    mForecastProvider.unregisterCallback(mServiceCallback);
                    response.onResponse(resultData);
                }
            }
        };
    }

    /**
     * Unlike the other setters this one is public. It only builds the stub, and getLocalWeather is
     * what registers it.
     */
    public void setLocalWeatherCallback(final IResponse response) {
        mLocalWeatherCallback = new IWeatherCallback.Stub() {
            @Override
            public void onErrorResponse(String error, Bundle resultData) throws RemoteException {
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "setLocalWeatherCallback] onErrorResponse > " + error + ", " + type);
                if(type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
                    mForecastProvider.unregisterCallback(mLocalWeatherCallback);
                    resultData.putString(EXTRA_ERROR, error);
                    response.onResponse(resultData);
                }
            }

            @Override
            public void onResponse(final Bundle _resultData) throws RemoteException {
                Bundle resultData  = _resultData;
                resultData.setClassLoader((SearchInfo.class.getClassLoader()));
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "setLocalWeatherCallback] onResponse > " + type);
                if(type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
                    mForecastProvider.unregisterCallback(mLocalWeatherCallback);
                    response.onResponse(resultData);
                }
            }
        };
    }

    private void setCurrentLocationCallback(final IResponse response) {
        mCurrentLocationCallback = new IWeatherCallback.Stub() {
            @Override
            public void onErrorResponse(String error, Bundle resultData) throws RemoteException {
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "mCurrentLocationCallback] onErrorResponse > " + error);
                if(type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                    mForecastProvider.unregisterCallback(mCurrentLocationCallback);
                    resultData.putString(EXTRA_ERROR, error);
                    response.onResponse(resultData);
                }
            }

            @Override
            public void onResponse(final Bundle _resultData) throws RemoteException {
                Bundle resultData  = _resultData;
                // Current-location replies are read with WeatherInfo's class loader instead of
                // SearchInfo's.
                resultData.setClassLoader(WeatherInfo.class.getClassLoader());
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "mCurrentLocationCallback] onResponse > " + type);
                if(type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                    mForecastProvider.unregisterCallback(mCurrentLocationCallback);
                    response.onResponse(resultData);
                }
            }
        };
    }

    /**
     * The stub is registered at once and, unlike the other stubs, never unregisters itself. One
     * registration therefore serves every later getAutoComplete call until
     * unregisterAutoCompleteCallback runs.
     */
    public void registerAutoCompleteCallback(final IResponse response) {
        mAutoCompleteCallback = new IWeatherCallback.Stub() {
            @Override
            public void onErrorResponse(String error, Bundle resultData) throws RemoteException {
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "registerAutoCompleteCallback] onErrorResponse > " + type + ", " + error);
                if(type == WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal()) {
                    resultData.putString(EXTRA_ERROR, error);
                    response.onResponse(resultData);
                }
            }

            @Override
            public void onResponse(final Bundle _resultData) throws RemoteException {
                Bundle resultData  = _resultData;
                resultData.setClassLoader((SearchInfo.class.getClassLoader()));
                int type = resultData.getInt("request_type");
                SLog.d(LOG_TAG, "registerAutoCompleteCallback] onResponse > " + type);

                if(type == WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal()) {
                    response.onResponse(resultData);
                }
            }
        };
        mForecastProvider.registerCallback(mAutoCompleteCallback);
    }

    /**
     * Unregisters the stub stored by the last registerAutoCompleteCallback and clears the field,
     * so autocomplete replies stop reaching that IResponse.
     */
    public void unregisterAutoCompleteCallback() {
        mForecastProvider.unregisterCallback(mAutoCompleteCallback);
        mAutoCompleteCallback = null;
    }

    /**
     * This only sends the request. Results reach a caller only through a stub installed earlier by
     * registerAutoCompleteCallback.
     */
    public void getAutoComplete(final String keyword, final String langCode) {
        mForecastProvider.getAutoComplete(keyword, langCode);
    }

    public void getSearch(final String keyword, final String langCode, final IResponse response) {
        // The callback is registered before the request is sent, so a fast reply is still
        // delivered. A second call first drops the earlier callback, so only the newest one
        // delivers.
        if (mServiceCallback != null) {
            mForecastProvider.unregisterCallback(mServiceCallback);
        }
        setServiceCallback(response);
        mForecastProvider.registerCallback(mServiceCallback);
        mForecastProvider.getSearch(keyword,langCode);
    }

    /**
     * Reads a stored city by id from ContentProvider, with no service request.
     */
    public WeatherInfo getInfo(String id) {
        return mContentProvider.getCity(id, true);
    }

    public int getCityCount() {
        return mContentProvider.getCityCount();
    }

    public boolean isExistCity(String id) {
        return mContentProvider.isExistCity(id);
    }

    public void setDefaultCity(Context context, String id) {
        Utils.setDefaultCity(context, mContentProvider, id);
    }

    /**
     * Builds a fresh LOCAL stub for this response, registers it, and then sends the request for
     * locId.
     */
    public void getLocalWeather(final String locId, final String langCode, final IResponse response) {
        SLog.d(LOG_TAG, "getLocalWeather] location=" + locId);
        setLocalWeatherCallback(response);
        mForecastProvider.registerCallback(mLocalWeatherCallback);
        mForecastProvider.getLocalWeather(locId, langCode);
    }

    /**
     * Takes no location argument. The reply is recognized only by its CURRENTLOC request type and
     * is passed to response.
     */
    public void fetchCurrentLocation(final IResponse response) {
        SLog.d(LOG_TAG, "fetchCurrentLocation]");
        setCurrentLocationCallback(response);
        mForecastProvider.getCurrentLocation();
        mForecastProvider.registerCallback(mCurrentLocationCallback);
    }

    public SettingInfo getSettingInfo() {
        return mContentProvider.getSettingInfo();
    }

    /**
     * Only the search stub is unregistered, so a pending SEARCH or THEMELIST reply is dropped
     * while the local-weather, current-location and autocomplete stubs stay registered.
     */
    public void cancelServiceRequest() {
        SLog.d(LOG_TAG, "cancelServiceRequest]");
        mForecastProvider.unregisterCallback(mServiceCallback);
    }
}
