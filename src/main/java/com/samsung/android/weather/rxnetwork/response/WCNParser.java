package com.samsung.android.weather.rxnetwork.response;

import com.android.volley.weather.response.WNIParser;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.WCNRecommendGSon;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.WCNSearchGSon;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.sub.WCNRecommendCityGSon;
import com.samsung.android.weather.rxnetwork.response.gson.wni.WNIReportWrongCityGSon;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the WCN answers of the Rx services into infos. They come in the WNI form, so the rules are
 * those of the Volley layer's WNIParser. A parse that fails returns null, which the Rx chain
 * reports as a NullPointerException (error 1012 in RequestManager).
 */
public class WCNParser {

    public static List<WeatherInfo> getLocalWeather(List<WNICommonLocalGSon> gsons) {
        List<WeatherInfo> list = new ArrayList<>();
        return WNIParser.getLocalWeather(list, gsons) ? list : null;
    }

    /**
     * Sets yesterday's high and low on each info whose location the yesterday answer holds.
     */
    public static void getYesterdayWeather(List<WeatherInfo> infos, List<WNICommonLocalGSon> yesterdays) {
        if (infos == null || yesterdays == null) {
            return;
        }
        for (WNICommonLocalGSon yesterday : yesterdays) {
            for (WeatherInfo info : infos) {
                if (info.getLocation() != null && info.getLocation().equals(yesterday.getCode())) {
                    info.setYesterdayHighTemp(com.android.volley.weather.response.ParserUtil.getFloatValue(yesterday.getMaxt()));
                    info.setYesterdayLowTemp(com.android.volley.weather.response.ParserUtil.getFloatValue(yesterday.getMint()));
                }
            }
        }
    }

    /**
     * A missing city list gives an empty list.
     */
    public static List<SearchInfo> getSearch(WCNSearchGSon gson) {
        List<SearchInfo> list = new ArrayList<>();
        if (gson.getCities() == null) {
            return list;
        }
        return WNIParser.getSearchCity(list, new ArrayList<WNICityGSon>(gson.getCities())) ? list : null;
    }

    public static List<MapInfo> getBriefWeather(List<WNICommonLocalGSon> gsons) {
        List<MapInfo> list = new ArrayList<>();
        return WNIParser.getMarkerData(list, gsons) ? list : null;
    }

    /**
     * A missing city list gives an empty list.
     */
    public static List<RecommendInfo> getRecommendCities(WCNRecommendGSon gson) {
        List<RecommendInfo> list = new ArrayList<>();
        if (gson.getCities() == null) {
            return list;
        }
        for (WCNRecommendCityGSon city : gson.getCities()) {
            RecommendInfo info = new RecommendInfo();
            info.setKey(city.getRegion_key());
            info.setName(city.getKcity());
            info.setNameEng(city.getEcity());
            info.setState(city.getKstate());
            info.setStateEng(city.getEstate());
            info.setCountry(city.getKcountry());
            info.setCountryEng(city.getEcountry());
            info.setLocation(city.getRegion_key());
            info.setLatitude(city.getLat());
            info.setLongitude(city.getLon());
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
