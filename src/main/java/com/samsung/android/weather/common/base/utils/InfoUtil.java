/*
 * Merges location fields from one BaseInfo into another, reading from dst and writing into src,
 * with rules chosen by the current CP.
 */
package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.utils.DeviceUtil;

import android.text.TextUtils;

import com.samsung.android.weather.common.info.BaseInfo;

public class InfoUtil {
    public static void replaceWeatherInfo(BaseInfo dst, BaseInfo src) {
        // Under JPN each field is copied only when dst's value is non-empty, so a null or empty
        // dst value leaves src's value in place. Key, country, state, name and coordinates are
        // handled, English variants included.
        if (DeviceUtil.isJPN()) {
            // Only CityName is treated in JPN.

            if (!TextUtils.isEmpty(dst.getKey())){
                src.setKey(dst.getKey());
            }

            if (!TextUtils.isEmpty(dst.getCountry())) {
                src.setCountry(dst.getCountry());
            }

            if (!TextUtils.isEmpty(dst.getCountryEng())) {
                src.setCountryEng(dst.getCountryEng());
            }

            if (!TextUtils.isEmpty(dst.getState())) {
                src.setState(dst.getState());
            }

            if (!TextUtils.isEmpty(dst.getStateEng())) {
                src.setStateEng(dst.getStateEng());
            }

            if (!TextUtils.isEmpty(dst.getName())) {
                src.setName(dst.getName());
            }

            if (!TextUtils.isEmpty(dst.getNameEng())) {
                src.setNameEng(dst.getNameEng());
            }

            if (!TextUtils.isEmpty(dst.getLatitude())) {
                src.setLatitude(dst.getLatitude());
            }

            if (!TextUtils.isEmpty(dst.getLongitude())) {
                src.setLongitude(dst.getLongitude());
            }
        }

        // Runs independently of the JPN block. A non-empty theme code in dst becomes both src's
        // key and its theme code. The name, state and country fields, English ones too, are then
        // copied without any check, even when they are empty or null in dst.
        if (DeviceUtil.isKOR()) {
            if (!TextUtils.isEmpty(dst.getThemeCode())){
                src.setKey(dst.getThemeCode());
                src.setThemeCode(dst.getThemeCode());
                src.setName(dst.getName());
                src.setNameEng(dst.getNameEng());
                src.setState(dst.getState());
                src.setStateEng(dst.getStateEng());
                src.setCountry(dst.getCountry());
                src.setCountryEng(dst.getCountryEng());
            }
        }
    }
}
