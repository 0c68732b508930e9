/*
 * Implements ContentProvider on top of an IWeatherCache obtained from WeatherCacheFactory, without
 * passing Context per call. Single additions choose between insert and update by first asking the
 * cache whether the key exists, while list additions go straight to updateInfo. Reads can be
 * sieved in place through ParserUtil, and the last-selected location is updated by rewriting the
 * whole settings record.
 */
package com.samsung.android.weather.common.provider.content;

import android.content.Context;

import com.android.volley.weather.response.ParserUtil;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCache;
import com.samsung.android.weather.common.weatherdb.cache.WeatherCacheFactory;

import java.util.List;

public class InternalContentProvider extends ContentProvider {

    /**
     * The cache is fetched once in the constructor and handles every storage call made by this
     * instance.
     */
    private IWeatherCache mCache = null;

    public InternalContentProvider(Context context) {
        super(context);
        mCache = WeatherCacheFactory.getCacheInstance(context);
    }

    @Override
    public int getCityCount() {
        return mCache.getCount();
    }

    @Override
    public boolean isFull() {
        return mCache.isFull();
    }

    @Override
    public int addCity(WeatherInfo info) {
        // For example, a key the cache already holds goes to updateInfo, while a new key goes to
        // insertInfo; info must be non-null because getKey is called on it.
        return isExistCity(info.getKey()) ? mCache.updateInfo(info) : mCache.insertInfo(info);
    }

    @Override
    public int addCities(List<WeatherInfo> list) {
        // The list is handed to updateInfo with no per-item existence check, unlike addCity.
        return mCache.updateInfo(list);
    }

    @Override
    public int removeCity(String key) {
        return mCache.deleteInfo(key);
    }

    @Override
    public int removeCities(List<WeatherInfo> list) {
        return mCache.deleteInfo(list);
    }

    @Override
    public int removeAllCities() {
        return mCache.deleteInfo();
    }

    @Override
    public WeatherInfo getCity(String key, boolean sieve) {
        WeatherInfo info = mCache.getInfo(key);
        // The entry is sieved in place only when sieve is set and the cache returned something.
        if(sieve && info != null)
            ParserUtil.sievedWeatherInfo(info);
        return info;
    }

    @Override
    public List<WeatherInfo> getCities(boolean sieve) {
        List<WeatherInfo> list = mCache.getInfo();
        // A null list from the cache is returned unchanged, and otherwise each entry is sieved in
        // place.
        if(sieve && list != null) {
            for(WeatherInfo info : list) {
                ParserUtil.sievedWeatherInfo(info);
            }
        }
        return list;
    }

    @Override
    public WeatherInfo getLastSelectLocation() {
        return mCache.getLastSelectInfo();
    }

    @Override
    public void setLastSelectLocation(String key) {
        // Fetches the settings record, changes only the last-selected key and stores the whole
        // record again so other settings keep their values; getSettingInfo must not return null.
        SettingInfo si = mCache.getSettingInfo();
        si.setLastSelLocation(key);
        mCache.setSettingInfo(si);
    }

    @Override
    public boolean isExistCity(String key) {
        // Here existence is answered by the cache directly rather than by fetching the entry.
        return mCache.isExistCity(key);
    }

    @Override
    public SettingInfo getSettingInfo() {
        return mCache.getSettingInfo();
    }

    @Override
    public int setSettingInfo(SettingInfo values) {
        return mCache.setSettingInfo(values);
    }

    @Override
    public int updateChangeOrder(List<WeatherInfo> list) {
        return mCache.updateOrder(list);
    }
}
