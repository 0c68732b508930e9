/*
 * Declares the abstract interface for a stored list of weather locations plus one settings record.
 * The three subclasses in this package implement it against different stores, and
 * ContentProviderFactory chooses among them per Context.
 */
package com.samsung.android.weather.common.provider.content;

import android.content.Context;

import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

public abstract class ContentProvider {

    /**
     * This is set only by the constructor and is passed unchanged to every resolver call in the
     * External subclasses; nothing here rejects null.
     */
    protected Context mContext = null;

    public ContentProvider(Context context) {
        mContext = context;
    }

    public abstract int getCityCount();
    public abstract boolean isFull();
    public abstract int addCity(WeatherInfo info);
    public abstract int addCities(List<WeatherInfo> list);

    public abstract int removeCity(String key);
    public abstract int removeCities(List<WeatherInfo> list);
    public abstract int removeAllCities();

    /**
     * When sieve is true, the implementations run ParserUtil.sievedWeatherInfo on the returned
     * object in place before handing it back.
     */
    public abstract WeatherInfo getCity(String key, boolean sieve);
    public abstract List<WeatherInfo> getCities(boolean sieve);

    public abstract WeatherInfo getLastSelectLocation();
    public abstract void setLastSelectLocation(String key);

    public abstract boolean isExistCity(String key);

    public abstract SettingInfo getSettingInfo();
    public abstract int setSettingInfo(SettingInfo values);

    public abstract int updateChangeOrder(List<WeatherInfo> list);
}
