/*
 * Picks the type-specific IRequestHelper for each kind of weather request, based on which
 * DeviceUtil type check holds. Most methods test TWC, ACC, CMA, KOR, JPN and WCN in that order and
 * return the first match, so a device for which several checks hold gets the earliest. Each method
 * that returns a single helper throws UnsupportedOperationException when no branch matches.
 * getMultiLocalWeatherHelper and getMarkerDataHelper return an empty list in that case instead.
 * Those two list builders either hand the whole city-id list to one helper or, for ACC, create one
 * helper per city.
 */
package com.samsung.android.weather.networkv1.request;

import android.content.Context;
import android.os.Build;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.networkv1.request.accu.AccuAutoComplete;
import com.samsung.android.weather.networkv1.request.accu.AccuBriefData;
import com.samsung.android.weather.networkv1.request.accu.AccuGeoMarkerData;
import com.samsung.android.weather.networkv1.request.accu.AccuGeoPosition;
import com.samsung.android.weather.networkv1.request.accu.AccuLocalWeather;
import com.samsung.android.weather.networkv1.request.accu.AccuMarkerData;
import com.samsung.android.weather.networkv1.request.accu.AccuSearch;
import com.samsung.android.weather.networkv1.request.cma.CMABriefData;
import com.samsung.android.weather.networkv1.request.cma.CMAGeoMarkerData;
import com.samsung.android.weather.networkv1.request.cma.CMAGeoPosition;
import com.samsung.android.weather.networkv1.request.cma.CMALocalWeather;
import com.samsung.android.weather.networkv1.request.cma.CMASearch;
import com.samsung.android.weather.networkv1.request.twc.TWCAutoComplete;
import com.samsung.android.weather.networkv1.request.twc.TWCBriefData;
import com.samsung.android.weather.networkv1.request.twc.TWCGeoLocalWeather;
import com.samsung.android.weather.networkv1.request.twc.TWCGeoMarkerData;
import com.samsung.android.weather.networkv1.request.twc.TWCLocalWeather;
import com.samsung.android.weather.networkv1.request.twc.TWCMarkerData;
import com.samsung.android.weather.networkv1.request.twc.TWCSearch;
import com.samsung.android.weather.networkv1.request.wcn.WCNGeoMarkerData;
import com.samsung.android.weather.networkv1.request.wcn.WCNGeoPosition;
import com.samsung.android.weather.networkv1.request.wcn.WCNLocalWeather;
import com.samsung.android.weather.networkv1.request.wcn.WCNMarkerData;
import com.samsung.android.weather.networkv1.request.wcn.WCNRecommend;
import com.samsung.android.weather.networkv1.request.wcn.WCNReportWrongCity;
import com.samsung.android.weather.networkv1.request.wcn.WCNSearch;
import com.samsung.android.weather.networkv1.request.wjp.WJPBriefData;
import com.samsung.android.weather.networkv1.request.wjp.WJPCurrentVersion;
import com.samsung.android.weather.networkv1.request.wjp.WJPDBUpdate;
import com.samsung.android.weather.networkv1.request.wjp.WJPGeoMarkerData;
import com.samsung.android.weather.networkv1.request.wjp.WJPGeoPosition;
import com.samsung.android.weather.networkv1.request.wjp.WJPLocalWeather;
import com.samsung.android.weather.networkv1.request.wjp.WJPMarkerData;
import com.samsung.android.weather.networkv1.request.wjp.WJPRecommend;
import com.samsung.android.weather.networkv1.request.wjp.WJPReportWrongCity;
import com.samsung.android.weather.networkv1.request.wjp.WJPSearch;
import com.samsung.android.weather.networkv1.request.wni.WNIAirQualityList;
import com.samsung.android.weather.networkv1.request.wni.WNIBriefData;
import com.samsung.android.weather.networkv1.request.wni.WNIGeoMarkerData;
import com.samsung.android.weather.networkv1.request.wni.WNIGeoPosition;
import com.samsung.android.weather.networkv1.request.wni.WNILocalWeather;
import com.samsung.android.weather.networkv1.request.wni.WNIMarkerData;
import com.samsung.android.weather.networkv1.request.wni.WNIRecommend;
import com.samsung.android.weather.networkv1.request.wni.WNIReportWrongCity;
import com.samsung.android.weather.networkv1.request.wni.WNISearch;
import com.samsung.android.weather.networkv1.request.wni.WNISearchCity;
import com.samsung.android.weather.networkv1.request.wni.WNIThemeList;
import com.samsung.android.weather.networkv1.request.wni.WNIThemeMapData;
import com.samsung.android.weather.networkv1.request.wni.WNIVideo;

import java.util.ArrayList;
import java.util.List;

public class RequestHelperFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private RequestHelperFactory() {
    }

    /**
     * Returns the helper that looks up weather for a latitude and longitude pair. The CMA, KOR and
     * WCN helpers are built without the unit, so unit reaches only TWC, ACC and JPN.
     */
    static IRequestHelper getGeoPositionHelper(Context context, String lat, String lon, String unit) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCGeoLocalWeather(context, lat, lon, unit);
        } else if (DeviceUtil.isACC()) {
            return new AccuGeoPosition(context, lat, lon, unit);
        } else if (DeviceUtil.isCMA()) {
            return new CMAGeoPosition(context, lat, lon);
        } else if (DeviceUtil.isKOR()) {
            return new WNIGeoPosition(context, lat, lon);
        } else if (DeviceUtil.isJPN()) {
            return new WJPGeoPosition(context, lat, lon, unit);
        } else if (DeviceUtil.isWCN()) {
            return new WCNGeoPosition(context, lat, lon);
        } else {
            // Reached when none of the six type checks holds. The caller gets an exception rather
            // than a null helper.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds the single-city weather helper. As with the geo lookup, only TWC, ACC and JPN receive
     * the unit.
     */
    static IRequestHelper getLocalWeatherHelper(Context context, String cityid, String unit) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCLocalWeather(context, cityid, unit);
        } else if (DeviceUtil.isACC()) {
            return new AccuLocalWeather(context, cityid, unit);
        } else if (DeviceUtil.isCMA()) {
            return new CMALocalWeather(context, cityid);
        } else if (DeviceUtil.isKOR()) {
            return new WNILocalWeather(context, cityid);
        } else if (DeviceUtil.isJPN()) {
            return new WJPLocalWeather(context, cityid, unit);
        } else if (DeviceUtil.isWCN()) {
            return new WCNLocalWeather(context, cityid);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds helpers for several cities. Every type except ACC gets one helper holding the whole
     * id list. ACC gets one helper per id, so ids [a, b, c] yield three AccuLocalWeather helpers,
     * each to be sent separately.
     */
    static List<IRequestHelper> getMultiLocalWeatherHelper(Context context, List<String> cityIdList, String unit) {
        WeatherCscFeature.getConfigCpType();
        List<IRequestHelper> helpers = new ArrayList<IRequestHelper>();
        if (DeviceUtil.isTWC()) {
            helpers.add(new TWCLocalWeather(context, cityIdList, unit));
        } else if (DeviceUtil.isACC()) {
            for (String id : cityIdList) {
                helpers.add(new AccuLocalWeather(context, id, unit));
            }
        } else if (DeviceUtil.isCMA()) {
            helpers.add(new CMALocalWeather(context, cityIdList));
        } else if (DeviceUtil.isKOR()) {
            helpers.add(new WNILocalWeather(context, cityIdList));
        } else if (DeviceUtil.isJPN()) {
            helpers.add(new WJPLocalWeather(context, cityIdList, unit));
        } else if (DeviceUtil.isWCN()) {
            helpers.add(new WCNLocalWeather(context, cityIdList));
        }
        // When no type matches, this returns an empty list rather than throwing. For ACC an empty
        // cityIdList also yields an empty list.
        return helpers;
    }

    static IRequestHelper getSearchHelper(Context context, String query, String unit) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCSearch(context, query, unit);
        } else if (DeviceUtil.isACC()) {
            return new AccuSearch(context, query, unit);
        } else if (DeviceUtil.isCMA()) {
            return new CMASearch(context, query);
        } else if (DeviceUtil.isKOR()) {
            // KOR chooses its search class by platform level. API 23 (Android 6.0) and newer get
            // WNISearch, older releases get WNISearchCity, and getAutoCompleteHelper repeats the
            // same split.
            if (Build.VERSION.SDK_INT >= 23) {
                return new WNISearch(context, query);
            } else {
                return new WNISearchCity(context, query);
            }
        } else if (DeviceUtil.isJPN()) {
            return new WJPSearch(context, query, unit);
        } else if (DeviceUtil.isWCN()) {
            return new WCNSearch(context, query);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only TWC and ACC have dedicated autocomplete classes. CMA, KOR, JPN and WCN build the same
     * helper types as getSearchHelper, here for the partial query.
     */
    static IRequestHelper getAutoCompleteHelper(Context context, String query, String unit) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCAutoComplete(context, query, unit);
        } else if (DeviceUtil.isACC()) {
            return new AccuAutoComplete(context, query, unit);
        } else if (DeviceUtil.isCMA()) {
            return new CMASearch(context, query);
        } else if (DeviceUtil.isKOR()) {
            if (Build.VERSION.SDK_INT >= 23) {
                return new WNISearch(context, query);
            } else {
                return new WNISearchCity(context, query);
            }
        } else if (DeviceUtil.isJPN()) {
            return new WJPSearch(context, query, unit);
        } else if (DeviceUtil.isWCN()) {
            return new WCNSearch(context, query);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds a brief-data helper. Only CMA uses cityIdList; TWC and ACC take unit and pdcode, and
     * KOR and JPN take only the context. There is no WCN branch, so a WCN device reaches
     * UnsupportedOperationException here.
     */
    static IRequestHelper getBriefDataHelper(Context context, List<String> cityIdList, String unit, int pdcode) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCBriefData(context, unit, pdcode);
        } else if (DeviceUtil.isACC()) {
            return new AccuBriefData(context, unit, pdcode);
        } else if (DeviceUtil.isCMA()) {
            return new CMABriefData(context, cityIdList);
        } else if (DeviceUtil.isKOR()) {
            return new WNIBriefData(context);
        } else if (DeviceUtil.isJPN()) {
            return new WJPBriefData(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    static List<IRequestHelper> getMultiBriefDataHelper(Context context, List<String> cityIdList, String unit, int pdcode, int max_count_onetime) {
        return null;
    }

    /**
     * Returns marker-data helpers with the same shape as getMultiLocalWeatherHelper: one helper
     * per city for ACC, one batched helper otherwise, and an empty list when nothing matches. For
     * CMA this method builds a CMABriefData rather than a marker class.
     */
    static List<IRequestHelper> getMarkerDataHelper(Context context, List<String> cityIdList, String unit) {
        WeatherCscFeature.getConfigCpType();
        List<IRequestHelper> helpers = new ArrayList<IRequestHelper>();
        if (DeviceUtil.isTWC()) {
            helpers.add(new TWCMarkerData(context, cityIdList, unit));
        } else if (DeviceUtil.isACC()) {
            for (String city : cityIdList) {
                helpers.add(new AccuMarkerData(context, city, unit));
            }
        } else if (DeviceUtil.isCMA()) {
            helpers.add(new CMABriefData(context, cityIdList));
        } else if (DeviceUtil.isKOR()) {
            helpers.add(new WNIMarkerData(context, cityIdList));
        } else if (DeviceUtil.isJPN()) {
            helpers.add(new WJPMarkerData(context, cityIdList, unit));
        } else if (DeviceUtil.isWCN()) {
            helpers.add(new WCNMarkerData(context, cityIdList));
        }
        return helpers;
    }

    /**
     * Builds the marker-data helper for a coordinate pair. The unit reaches only the TWC, ACC and
     * JPN helpers.
     */
    static IRequestHelper getGeoMarkerDataHelper(Context context, String Lat, String Lon, String unit) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isTWC()) {
            return new TWCGeoMarkerData(context, Lat, Lon, unit);
        } else if (DeviceUtil.isACC()) {
            return new AccuGeoMarkerData(context, Lat, Lon, unit);
        } else if (DeviceUtil.isCMA()) {
            return new CMAGeoMarkerData(context, Lat, Lon);
        } else if (DeviceUtil.isKOR()) {
            return new WNIGeoMarkerData(context, Lat, Lon);
        } else if (DeviceUtil.isJPN()) {
            return new WJPGeoMarkerData(context, Lat, Lon, unit);
        } else if (DeviceUtil.isWCN()) {
            return new WCNGeoMarkerData(context, Lat, Lon);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only KOR has a theme map helper, so a call on any other device throws.
     */
    static IRequestHelper getThemeMapDataHelper(Context context) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIThemeMapData(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }


    /**
     * KOR-only. The sigcode, year and month are passed through unchanged.
     */
    static IRequestHelper getThemeListHelper(Context context, String sigcode, String year, String month) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIThemeList(context, sigcode, year, month);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * KOR-only; every other type throws.
     */
    static IRequestHelper getVideoHelper(Context context) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIVideo(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * JPN-only; every other type throws.
     */
    static IRequestHelper getCurrentVersionHelper(Context context) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isJPN()) {
            return new WJPCurrentVersion(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * JPN-only. The mode string is forwarded unchanged to WJPDBUpdate.
     */
    static IRequestHelper getDBUpdateHelper(Context context, String mode) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isJPN()) {
            return new WJPDBUpdate(context, mode);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Only KOR builds an air-quality helper.
     */
    static IRequestHelper getAirQualityHelper(Context context) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIAirQualityList(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Forwards the wrong-city report fields unchanged to the matching helper. Only KOR, WCN and
     * JPN support reports, and they are checked in that order.
     */
    static IRequestHelper getReportHelper(Context context, String cityid, String asis_cityname, String asis_cityid, String tobe_cityname, String tobe_cityid, String noti) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIReportWrongCity(context, cityid, asis_cityname, asis_cityid, tobe_cityname, tobe_cityid, noti);
        } else if (DeviceUtil.isWCN()) {
            return new WCNReportWrongCity(context, cityid, asis_cityname, asis_cityid, tobe_cityname, tobe_cityid, noti);
        } else if (DeviceUtil.isJPN()) {
            return new WJPReportWrongCity(context, cityid, asis_cityname, asis_cityid, tobe_cityname, tobe_cityid, noti);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Recommendation helpers exist for KOR, JPN and WCN. TWC, ACC and CMA devices get
     * UnsupportedOperationException.
     */
    static IRequestHelper getRecommendHelper(Context context) {
        WeatherCscFeature.getConfigCpType();
        if (DeviceUtil.isKOR()) {
            return new WNIRecommend(context);
        } else if (DeviceUtil.isJPN()) {
            return new WJPRecommend(context);
        } else if (DeviceUtil.isWCN()) {
            return new WCNRecommend(context);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
