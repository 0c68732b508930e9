package com.samsung.android.weather.rxnetwork;

import android.content.Context;

import com.samsung.android.weather.common.info.AirQualityInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * The requests of one weather provider over its Retrofit services. Each answer arrives as an
 * Observable of the parsed infos; RequestManager subscribes and hands them on in a Bundle.
 */
public interface IRequestHelper {
    Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude, String language);

    Observable<WeatherInfo> getLocalWeather(String location, String language);

    Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String language);

    Observable<List<SearchInfo>> getSearch(String key, String language);

    Observable<List<SearchInfo>> getAutoComplete(String key, String language);

    Observable<List<MapInfo>> getTopCities(List<String> locations, String language, int zoomLevel);

    Observable<List<MapInfo>> getBriefWeather(List<String> locations, String language);

    Observable<MapInfo> getBriefWeather(Context context, String latitude, String longitude, String language);

    Observable<List<MapInfo>> getThemeMapData();

    Observable<List<ThemeInfo>> getThemeList(String category, String region, String place, String language);

    Observable<List<BroadCastInfo>> getVideo();

    Observable<List<AirQualityInfo>> getAirQuality();

    Observable<List<RecommendInfo>> getRecommendedCities();

    Observable<ReportWrongCityInfo> reportWrongCity(String key, String lat, String lon, String asIs, String toBe, String comment);
}
