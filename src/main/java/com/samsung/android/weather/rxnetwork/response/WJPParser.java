package com.samsung.android.weather.rxnetwork.response;

import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;
import com.android.volley.weather.response.gson.wjpweather.WJPSearchGSon;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.rxnetwork.response.gson.wjp.WJPRecommendGSon;
import com.samsung.android.weather.rxnetwork.response.gson.wjp.sub.WJPRecommendCityGSon;
import com.samsung.android.weather.rxnetwork.response.gson.wni.WNIReportWrongCityGSon;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the weathernews.jp answers of the Rx services into infos, by the rules of the Volley
 * layer's WJPParser. A parse that fails returns null, which the Rx chain reports as a
 * NullPointerException (error 1012 in RequestManager).
 */
public class WJPParser {

    public static WeatherInfo getGeoPosition(WJPCommonLocalGSon gson) {
        WeatherInfo info = new WeatherInfo();
        return com.android.volley.weather.response.WJPParser.getGeoPosition(info, gson) ? info : null;
    }

    public static List<WeatherInfo> getLocalWeather(List<WJPCommonLocalGSon> gsons) {
        List<WeatherInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.WJPParser.getLocalWeather(list, gsons) ? list : null;
    }

    /**
     * Sets yesterday's high and low on each info whose location the yesterday answer holds.
     */
    public static void getYesterdayWeather(List<WeatherInfo> infos, List<WJPCommonLocalGSon> yesterdays) {
        if (infos == null || yesterdays == null) {
            return;
        }
        for (WJPCommonLocalGSon yesterday : yesterdays) {
            for (WeatherInfo info : infos) {
                if (info.getLocation() != null && info.getLocation().equals(yesterday.getCode())) {
                    info.setYesterdayHighTemp(com.android.volley.weather.response.ParserUtil.getFloatValue(yesterday.getMaxt()));
                    info.setYesterdayLowTemp(com.android.volley.weather.response.ParserUtil.getFloatValue(yesterday.getMint()));
                }
            }
        }
    }

    public static List<SearchInfo> getSearch(List<WJPSearchGSon> gsons) {
        List<SearchInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.WJPParser.getSearch(list, gsons) ? list : null;
    }

    /**
     * The brief weather of the top cities of the map.
     */
    public static List<MapInfo> getBriefData(List<WJPCommonLocalGSon> gsons) {
        List<MapInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.WJPParser.getMapData(list, gsons) ? list : null;
    }

    /**
     * The brief weather of the user's cities.
     */
    public static List<MapInfo> getMarkerData(List<WJPCommonLocalGSon> gsons) {
        List<MapInfo> list = new ArrayList<>();
        return com.android.volley.weather.response.WJPParser.getMapData(list, gsons) ? list : null;
    }

    /**
     * A missing city list gives an empty list.
     */
    public static List<RecommendInfo> getRecommendCities(WJPRecommendGSon gson) {
        List<RecommendInfo> list = new ArrayList<>();
        if (gson.getCities() == null) {
            return list;
        }
        for (WJPRecommendCityGSon city : gson.getCities()) {
            RecommendInfo info = new RecommendInfo();
            info.setKey(com.android.volley.weather.response.WJPParser.getKey(city.getLoc(), city.getCity_en()));
            info.setName(city.getCity_ja());
            info.setNameEng(city.getCity_en());
            info.setState(city.getState_ja());
            info.setStateEng(city.getState_en());
            info.setCountry(city.getCountry_ja());
            info.setCountryEng(city.getCountry_en());
            info.setLocation(city.getLoc());
            list.add(info);
        }
        return list;
    }

    public static ReportWrongCityInfo getReportWrongCity(WNIReportWrongCityGSon gson) {
        ReportWrongCityInfo info = new ReportWrongCityInfo();
        info.setResult(gson.getResult());
        return info;
    }
}
