package com.samsung.android.weather.rxnetwork.response;

import android.text.TextUtils;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.WeatherInfo;

/**
 * Helpers that the Rx request helpers share.
 */
public class ParserUtil {

    /**
     * The place that a coordinate lookup found stays the one shown: its key, names, location and
     * coordinates replace those of the weather fetched for it. Empty values leave the target's.
     */
    public static void replaceWeatherInfo(WeatherInfo geoInfo, WeatherInfo target) {
        if (geoInfo == null || target == null) {
            return;
        }
        if (!TextUtils.isEmpty(geoInfo.getKey())) target.setKey(geoInfo.getKey());
        if (!TextUtils.isEmpty(geoInfo.getName())) target.setName(geoInfo.getName());
        if (!TextUtils.isEmpty(geoInfo.getNameEng())) target.setNameEng(geoInfo.getNameEng());
        if (!TextUtils.isEmpty(geoInfo.getState())) target.setState(geoInfo.getState());
        if (!TextUtils.isEmpty(geoInfo.getLocation())) target.setLocation(geoInfo.getLocation());
        if (!TextUtils.isEmpty(geoInfo.getLatitude())) target.setLatitude(geoInfo.getLatitude());
        if (!TextUtils.isEmpty(geoInfo.getLongitude())) target.setLongitude(geoInfo.getLongitude());
    }

    public static void replaceWeatherInfo(WeatherInfo geoInfo, MapInfo target) {
        if (geoInfo == null || target == null) {
            return;
        }
        if (!TextUtils.isEmpty(geoInfo.getKey())) target.setKey(geoInfo.getKey());
        if (!TextUtils.isEmpty(geoInfo.getName())) target.setName(geoInfo.getName());
        if (!TextUtils.isEmpty(geoInfo.getNameEng())) target.setNameEng(geoInfo.getNameEng());
        if (!TextUtils.isEmpty(geoInfo.getState())) target.setState(geoInfo.getState());
        if (!TextUtils.isEmpty(geoInfo.getLocation())) target.setLocation(geoInfo.getLocation());
        if (!TextUtils.isEmpty(geoInfo.getLatitude())) target.setLatitude(geoInfo.getLatitude());
        if (!TextUtils.isEmpty(geoInfo.getLongitude())) target.setLongitude(geoInfo.getLongitude());
    }
}
