/*
 * Maps each kind of weather request to a provider-specific IRequestHelper, chosen by the
 * configured cp type code ("ACC", "CMA", "KOR" or "JPN"), which is read again on every call. The
 * single-helper methods throw UnsupportedOperationException for any other code. The list-returning
 * methods instead return an empty list, or null in the map-chunking case. Request kinds that exist
 * for only one region check DeviceUtil.isKOR or isJPN instead of the cp code. The concrete helpers
 * supply the URL, headers and parsing that callers use through the interface.
 */
package com.android.volley.weather.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.weather.request.accu.AccuAutoComplete;
import com.android.volley.weather.request.accu.AccuGeoPosition;
import com.android.volley.weather.request.accu.AccuLocalWeather;
import com.android.volley.weather.request.accu.AccuMapData;
import com.android.volley.weather.request.accu.AccuMarkerData;
import com.android.volley.weather.request.accu.AccuSearch;
import com.android.volley.weather.request.cma.CMAGeoPosition;
import com.android.volley.weather.request.cma.CMALocalWeather;
import com.android.volley.weather.request.cma.CMAMapData;
import com.android.volley.weather.request.cma.CMASearch;
import com.android.volley.weather.request.wjp.WJPCurrentVersion;
import com.android.volley.weather.request.wjp.WJPDBUpdate;
import com.android.volley.weather.request.wjp.WJPGeoPosition;
import com.android.volley.weather.request.wjp.WJPLocalWeather;
import com.android.volley.weather.request.wjp.WJPMapData;
import com.android.volley.weather.request.wjp.WJPMarkerData;
import com.android.volley.weather.request.wjp.WJPSearch;
import com.android.volley.weather.request.wni.WNIAirQualityList;
import com.android.volley.weather.request.wni.WNIGeoPosition;
import com.android.volley.weather.request.wni.WNILocalWeather;
import com.android.volley.weather.request.wni.WNIMapData;
import com.android.volley.weather.request.wni.WNIMarkerData;
import com.android.volley.weather.request.wni.WNISearch;
import com.android.volley.weather.request.wni.WNISearchCity;
import com.android.volley.weather.request.wni.WNIThemeList;
import com.android.volley.weather.request.wni.WNIThemeMapData;
import com.android.volley.weather.request.wni.WNIVideo;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestHelperFactory {

    /**
     * No instances are made; every method is static and package-private, so only classes in this
     * package can call them.
     */
    private RequestHelperFactory() {}

    /**
     * Only the "ACC" and "JPN" helpers receive detailLanguage; the other two ignore it.
     */
    static IRequestHelper getGeoPositionHelper(Context context, String lat, String lng, String detailLanguage) {
        IRequestHelper helper;
        String CpType = WeatherCscFeature.getConfigCpType();
        if("ACC".equals(CpType)) {
            helper = new AccuGeoPosition(context, lat, lng, detailLanguage);
        } else if ("CMA".equals(CpType)) {
            helper = new CMAGeoPosition(context, lat, lng);
        } else if("KOR".equals(CpType)){
            helper = new WNIGeoPosition(context, lat, lng);
        } else if("JPN".equals(CpType)){
            helper = new WJPGeoPosition(context, lat, lng, detailLanguage);
        } else {
            throw new UnsupportedOperationException();
        }

        return helper;
    }

    static IRequestHelper getLocalWeatherHelper(Context context, String location, String detailLanguage) {
        IRequestHelper helper;
        String CpType = WeatherCscFeature.getConfigCpType();
        if("ACC".equals(CpType)) {
            helper = new AccuLocalWeather(context, location, detailLanguage);
        } else if ("CMA".equals(CpType)) {
            helper = new CMALocalWeather(context, location);
        } else if("KOR".equals(CpType)) {
            helper = new WNILocalWeather(context, location);
        } else if("JPN".equals(CpType)) {
            helper = new WJPLocalWeather(context, location, detailLanguage);
        } else {
            throw new UnsupportedOperationException();
        }

        return helper;
    }

    /**
     * "ACC" gets one helper per location, in list order. The other three codes get a single helper
     * that carries the whole list. An unknown code yields an empty list, not an exception.
     */
    static List<IRequestHelper> getMultiLocalWeatherHelper(Context context, List<String> location, String detailLanguage) {
        String CpType = WeatherCscFeature.getConfigCpType();
        List<IRequestHelper> list = new ArrayList<>();

        if ("ACC".equals(CpType)) {
            for (String l : location)
                list.add(new AccuLocalWeather(context, l, detailLanguage));
        } else if ("CMA".equals(CpType)) {
            list.add(new CMALocalWeather(context, location));
        } else if ("KOR".equals(CpType)) {
            list.add(new WNILocalWeather(context, location));
        } else if ("JPN".equals(CpType)) {
            list.add(new WJPLocalWeather(context, location, detailLanguage));
        }

        return list;
    }

    /**
     * For "KOR", devices on API level 23 or newer use WNISearch and older ones use WNISearchCity.
     */
    static IRequestHelper getSearchHelper(Context context, String location, String detailLanguage) {
        IRequestHelper helper;
        String CpType = WeatherCscFeature.getConfigCpType();
        if("ACC".equals(CpType)) {
            helper = new AccuSearch(context, location, detailLanguage);
        } else if ("CMA".equals(CpType)) {
            helper = new CMASearch(context, location);
        } else if("KOR".equals(CpType)){
            if (Build.VERSION.SDK_INT >= 23)
                helper = new WNISearch(context, location);
            else
                helper = new WNISearchCity(context, location);
        } else if("JPN".equals(CpType)) {
            helper = new WJPSearch(context, location, detailLanguage);
        } else {
            throw new UnsupportedOperationException();
        }

        return helper;
    }

    /**
     * The same choices as getSearchHelper, except that "ACC" gets its own autocomplete helper.
     * "CMA", "KOR" and "JPN" reuse their search helpers for autocomplete.
     */
    static IRequestHelper getAutoCompleteHelper(Context context, String location, String detailLanguage) {
        IRequestHelper helper;
        String CpType = WeatherCscFeature.getConfigCpType();
        if("ACC".equals(CpType)) {
            helper = new AccuAutoComplete(context, location, detailLanguage);
        } else if ("CMA".equals(CpType)) {
            helper = new CMASearch(context, location);
        } else if("KOR".equals(CpType)) {
            if (Build.VERSION.SDK_INT >= 23)
                helper = new WNISearch(context, location);
            else
                helper = new WNISearchCity(context, location);
        } else if("JPN".equals(CpType)) {
            helper = new WJPSearch(context, location, detailLanguage);
        } else {
            throw new UnsupportedOperationException();
        }

        return helper;
    }

    /**
     * zoomLevel is used only by the "ACC" helper, which in turn ignores the location list. The
     * "KOR" helper takes only the context.
     */
    static IRequestHelper getMapDataHelper(Context context, List<String> location, String detailLanguage, int zoomLevel) {
        IRequestHelper helper;
        String CpType = WeatherCscFeature.getConfigCpType();
        if ("ACC".equals(CpType)) {
            helper = new AccuMapData(context, detailLanguage, zoomLevel);
        } else if ("CMA".equals(CpType)) {
            helper = new CMAMapData(context, location);
        } else if("KOR".equals(CpType)) {
            helper = new WNIMapData(context);
        } else if("JPN".equals(CpType)) {
            helper = new WJPMapData(context, location, detailLanguage);
        } else {
            throw new UnsupportedOperationException();
        }

        return helper;
    }

    /**
     * Splits the locations into chunks of at most maxCountAtOnce, one WJPMapData per chunk. For 7
     * locations and a max of 3, the chunks are [0,3), [3,6) and [6,7), so 3 helpers are made.
     * maxCountAtOnce must be positive, or i never advances. On a non-JPN device the result is
     * null, not an empty list.
     */
    static List<IRequestHelper> getMultiMapDataHelper(Context context, List<String> location, String detailLanguage, int zoomLevel, int maxCountAtOnce) {
        List<IRequestHelper> list = null;

        if (DeviceUtil.isJPN()) {
            list = new ArrayList<IRequestHelper>();

            for (int i=0;i< location.size();i+=maxCountAtOnce) {
                int endIndex = Math.min(location.size(), i + maxCountAtOnce);
                // subList returns a view backed by the caller's list, so changes to that list show
                // through in each helper's sublist.
                list.add(new WJPMapData(context, location.subList(i,endIndex), detailLanguage));
            }
        }

        return list;
    }

    /**
     * As with the multi local-weather helper, "ACC" gets one helper per location and the others
     * one helper for the whole list. "CMA" reuses its map-data helper for markers.
     */
    static List<IRequestHelper> getMarkerDataHelper(Context context, List<String> location, String detailLanguage) {
        String CpType = WeatherCscFeature.getConfigCpType();
        List<IRequestHelper> list = new ArrayList<>();
        if ("ACC".equals(CpType)) {
            for (String l : location)
                list.add(new AccuMarkerData(context, l, detailLanguage));
        } else if ("CMA".equals(CpType)) {
            list.add(new CMAMapData(context, location));
        } else if ("KOR".equals(CpType)) {
            list.add(new WNIMarkerData(context, location));
        } else if ("JPN".equals(CpType)) {
            list.add(new WJPMarkerData(context, location, detailLanguage));
        }

        return list;
    }

    /**
     * Theme map, theme list, video and air-quality requests exist only for KOR devices. Version
     * and DB-update requests exist only for JPN devices. Each throws UnsupportedOperationException
     * elsewhere.
     */
    static IRequestHelper getThemeMapDataHelper(Context context) {
        if (!DeviceUtil.isKOR())
            throw new UnsupportedOperationException();

        return new WNIThemeMapData(context);
    }

    static IRequestHelper getThemeListHelper(Context context, String category, String region, String place) {
        if (!DeviceUtil.isKOR())
            throw new UnsupportedOperationException();

        return new WNIThemeList(context, category, region, place);
    }

    static IRequestHelper getVideoHelper(Context context) {
        if (!DeviceUtil.isKOR())
            throw new UnsupportedOperationException();

        return new WNIVideo(context);
    }

    static IRequestHelper getCurrentVersionHelper(Context context) {
        if (!DeviceUtil.isJPN())
            throw new UnsupportedOperationException();

        return new WJPCurrentVersion(context);
    }

    static IRequestHelper getDBUpdateHelper(Context context, String version) {
        if (!DeviceUtil.isJPN())
            throw new UnsupportedOperationException();

        return new WJPDBUpdate(context, version);
    }

    static IRequestHelper getAirQualityHelper(Context context) {
        if (!DeviceUtil.isKOR())
            throw new UnsupportedOperationException();

        return new WNIAirQualityList(context);
    }
}
