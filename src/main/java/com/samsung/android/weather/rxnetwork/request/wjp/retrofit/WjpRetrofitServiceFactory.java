package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.samsung.android.weather.rxnetwork.request.RetrofitServiceFactory;

import java.util.AbstractMap;

/**
 * Builds the WJP service proxies (see RetrofitServiceFactory).
 */
public class WjpRetrofitServiceFactory {
    private final static RetrofitServiceFactory FACTORY = new RetrofitServiceFactory("https://weathernews.jp",
            new AbstractMap.SimpleEntry<>("format", "JSON"));

    /**
     * Call this before the first service is obtained: the app ID is read when the shared client
     * is built.
     */
    public static void setAppID(String id) {
        FACTORY.setAppID(id);
    }

    public static WjpWeatherRetrofitService getWjpWeatherRetrofitService() {
        return FACTORY.create(WjpWeatherRetrofitService.class);
    }

    public static WjpYesterdayRetrofitService getWjpYesterdayRetrofitService() {
        return FACTORY.create(WjpYesterdayRetrofitService.class);
    }

    public static WjpSearchRetrofitService getWjpSearchRetrofitService() {
        return FACTORY.create(WjpSearchRetrofitService.class);
    }

    public static WjpRecommendRetrofitService getWjpRecommendRetrofitService() {
        return FACTORY.create(WjpRecommendRetrofitService.class);
    }

    public static WjpReportRetrofitService getWjpReportRetrofitService() {
        return FACTORY.create(WjpReportRetrofitService.class);
    }
}
