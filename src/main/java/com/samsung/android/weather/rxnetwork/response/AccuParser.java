package com.samsung.android.weather.rxnetwork.response;

import com.android.volley.weather.response.gson.accuweather.AccuCommonLocalGSon;
import com.android.volley.weather.response.gson.accuweather.AccuHourlyForecastGSon;
import com.android.volley.weather.response.gson.accuweather.AccuLocalWeatherGSon;
import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the AccuWeather answers of the Rx services into infos, by the rules of the Volley layer's
 * AccuParser. A parse that fails returns null, which the Rx chain reports as a
 * NullPointerException (error 1012 in RequestManager).
 */
public class AccuParser {

    /**
     * Only the location key is read; the weather request then uses it.
     */
    public static WeatherInfo getGeoPosition(AccuLocationGSon gson) {
        WeatherInfo info = new WeatherInfo();
        return com.android.volley.weather.response.AccuParser.getGeoPosition(info, gson) ? info : null;
    }

    /**
     * The language is already applied by the server; the names come as it sent them, and the state
     * is joined as the default locale writes it.
     */
    public static WeatherInfo getLocalWeather(AccuLocalWeatherGSon gson, String language) {
        WeatherInfo info = new WeatherInfo();
        return com.android.volley.weather.response.AccuParser.getLocalWeather(null, info, gson) ? info : null;
    }

    /**
     * Adds the hourly forecasts to the info and returns it.
     */
    public static WeatherInfo getHourlyForecast(WeatherInfo info, List<AccuHourlyForecastGSon> gsons) {
        if (info == null) {
            return null;
        }
        return com.android.volley.weather.response.AccuParser.getHourlyForecast(info, gsons) ? info : null;
    }

    public static List<SearchInfo> getSearch(List<AccuLocationGSon> gsons, String language) {
        List<SearchInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.AccuParser.getSearch(null, list, gsons) ? list : null;
    }

    public static List<SearchInfo> getAutoComplete(List<AccuLocationGSon> gsons, String language) {
        List<SearchInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.AccuParser.getAutoComplete(null, list, gsons) ? list : null;
    }

    /**
     * The top cities of a zoom level.
     */
    public static List<MapInfo> getBriefData(List<AccuCommonLocalGSon> gsons) {
        List<MapInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.AccuParser.getMapData(list, gsons) ? list : null;
    }

    /**
     * The brief weather of one city, from its current conditions.
     */
    public static MapInfo getBriefData(AccuLocalWeatherGSon gson, String language) {
        MapInfo info = new MapInfo();
        return com.android.volley.weather.response.AccuParser.getMapData(info, gson) ? info : null;
    }
}
