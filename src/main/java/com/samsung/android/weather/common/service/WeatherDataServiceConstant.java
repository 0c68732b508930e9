/*
 * Holds shared names for talking to the weather data service. The request kinds and theme list
 * groupings are enums; the package and class build the bind Intent; the string keys name Bundle
 * entries for the request type, result lists and version.
 */
package com.samsung.android.weather.common.service;

public class WeatherDataServiceConstant {

    public enum TYPE {
        CURRENTLOC,
        AUTOCOMPLETE,
        SEARCH,
        GEOPOSITION,
        LOCAL,
        LOCALLIST,
        REFRESH,
        MAPDATA,
        COUNT,
        DEFAULTCITY,
        REMOVE,
        ADD,
        SETTING,
        GETCITIES,
        MARKETVERSION,
        BROADCASTLIST,
        THEMELIST,
        THEMEVERSION,
        THEMEUPDATE,
        LOCATIONLIST,
        PERMISSION,
        CHANGEORDER,
        OEMGRANT,
        CITYCACHE,
        MARKERDATA,
        FILECHECK,
        GETRSTPATH,
        SETRSTPATH,
        GETRSTSCRN,
        SETRSTSCRN
    }

    public enum THEME_LIST_TYPE {
        CATEGORY,
        REGION,
        PLACE
    }

    /**
     * WeatherDataServiceManager.bindService sets these two as the Intent's explicit component, so
     * they must match the service's declared package and class.
     */
    public static final String WEATHER_DATA_SERVICE_CLASS_NAME = "com.samsung.android.weather.common.service.WeatherDataService";
    public static final String WEATHER_DATA_SERVICE_PACKAGE_NAME = "com.sec.android.daemonapp";

    public static final String BUNDLEKEY_REQUESTTYPE = "request_type";
    public static final String BUNDLEKEY_INFOLIST = "infolist";
    public static final String BUNDLEKEY_INFO = "info";
    public static final String BUNDLEKEY_BR_INFOlIST = "broadcast_infolist";
    public static final String BUNDLEKEY_THEME_lIST = "theme_infolist";
    public static final String BUNDLEKEY_VERSION = "version";
}
