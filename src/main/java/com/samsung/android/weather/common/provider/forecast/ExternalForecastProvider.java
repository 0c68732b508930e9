/*
 * Keeps one lazily created provider that hands almost every request to a WeatherDataServiceIF
 * instead of running the base-class request logic. Binding, unbinding and the pending-job slot go
 * to the WeatherDataServiceManager singleton, so the base class's own pending-job field is not
 * used here. Both helpers are built from the application context. The base constructor still runs
 * first and wires up the location getter, cache and refresh service.
 */
package com.samsung.android.weather.common.provider.forecast;

import android.content.Context;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.service.WeatherDataServiceIF;
import com.samsung.android.weather.common.service.WeatherDataServiceManager;

import java.util.List;

public class ExternalForecastProvider extends ForecastProvider {
    /**
     * Shared instance, set by the first getInstance call and kept from then on.
     */
    private static ExternalForecastProvider mProvider = null;

    private WeatherDataServiceIF mServiceIf = null;
    private WeatherDataServiceManager mServiceManager = null;

    /**
     * Reduces the given context to its application context before handing it to both helpers, so
     * they never get the caller's own context; a null context passes null through.
     */
    public ExternalForecastProvider(Context context) {
        super(context);

        Context appContext = null;
        if (context != null) {
           appContext = context.getApplicationContext();
        }

        mServiceIf = new WeatherDataServiceIF(appContext);
        mServiceManager = WeatherDataServiceManager.getInstance(appContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing provider whatever
     * context they pass.
     */
    public static ForecastProvider getInstance(Context context) {
        if (mProvider == null) {
            mProvider = new ExternalForecastProvider(context);
        }

        return mProvider;
    }

    @Override
    public void getCurrentLocation() {
        mServiceIf.getCurrentLocation();
    }

    @Override
    public void getAutoComplete(String query, String localeId) {
        mServiceIf.getAutoComplete(query, localeId);
    }

    @Override
    public void getSearch(String query, String localeId) {
        mServiceIf.getSearch(query, localeId);
    }

    @Override
    public void getGeoPosition(String lat, String lon, String localeId) {
        mServiceIf.getGeoPosition(lat, lon, localeId);
    }

    @Override
    public boolean getLocalWeather(String cityId, String localId) {
        // The boolean comes from the service interface, unlike the base version, which always
        // returns true.
        return mServiceIf.getLocalWeather(cityId, localId);
    }

    @Override
    public void getLocalWeatherList(List<String> list, String localId) {
        mServiceIf.getLocalWeatherList(list, localId);
    }

    @Override
    public boolean getMapData(int zoom, String locale, List<String> currentPos) {
        return mServiceIf.getMapData(zoom, locale, currentPos);
    }

    @Override
    public void getMarkerData(List<String> list, String localId) {
        mServiceIf.getMarkerData(list, localId);
    }

    @Override
    public List<MapInfo> getLocationList(String localeId) {
        return mServiceIf.getLocationList(localeId);
    }

    @Override
    public void getThemeList(String date, String localeId, String time) {
        mServiceIf.getThemeList(date, localeId, time);
    }

    @Override
    public void getMarketVersion(String pkgName) {
        mServiceIf.getMarketVersion(pkgName);
    }

    @Override
    public boolean getBroadcastData() {
        return mServiceIf.getBroadcastData();
    }

    @Override
    public boolean refresh() {
        return mServiceIf.refresh();
    }

    @Override
    public int getRefreshState() {
        return mServiceIf.getRefreshState();
    }

    @Override
    public void cancleRequest(int requestType) {
        mServiceIf.cancleRequest(requestType);
    }

    @Override
    public int requestPermission(String[] permission) {
        return mServiceIf.requestPermission(permission);
    }

    @Override
    public int checkSelfPermission(String[] permission) {
        return mServiceIf.checkSelfPermission(permission);
    }

    @Override
    public void createWeatherCityCache() {
        mServiceIf.createWeatherCityCache();
    }

    @Override
    public boolean isExistWeatherFile(String filePath) {
        return mServiceIf.isExistWeatherFile(filePath);
    }

    @Override
    public String getShowRestoreFilePath() {
        return mServiceIf.getShowRestoreFilePath();
    }

    @Override
    public void setShowRestoreFilePath(String filePath) {
        mServiceIf.setShowRestoreFilePath(filePath);
    }

    @Override
    public boolean getShowRestoreScreeen() {
        return mServiceIf.getShowRestoreScreeen();
    }

    @Override
    public void setShowRestoreScreeen(boolean show) {
        mServiceIf.setShowRestoreScreeen(show);
    }

    @Override
    public void bind(IWeatherServiceConnection connection) {
        // Binds through the service manager with the base class's application context, unlike the
        // base bind, which reports a connection at once without any service.
        mServiceManager.bindService(mContext, connection);
    }

    @Override
    public void unbind(IWeatherServiceConnection connection) {
        mServiceManager.unbindService(connection);
    }

    @Override
    public void registerCallback(IWeatherCallback callback) {
        // Registers on the service interface rather than on the Broadcastable list this class
        // inherits, which is the list the base-class broadcast methods walk.
        mServiceIf.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(IWeatherCallback callback) {
        mServiceIf.unregisterCallback(callback);
    }

    @Override
    public void clean() {

    }

    @Override
    public void setPendingJob(int msgWhat) {
        // Stored in the service manager, so getPendingJob below reads back from there and not from
        // the base-class field.
        mServiceManager.setPendingJob(msgWhat);
    }

    @Override
    public int getPendingJob() {
        return mServiceManager.getPendingJob();
    }
}
