/*
 * Declares read lookups on the city database: suggestions for a typed key and map locations for a
 * language.
 */
package com.samsung.android.weather.common.weatherdb.cache;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;

import java.util.List;

public interface IWeatherCityCache {
    public List<SearchInfo> getAutoComplete(String key);
    public List<MapInfo> getLocationList(String language);
}
