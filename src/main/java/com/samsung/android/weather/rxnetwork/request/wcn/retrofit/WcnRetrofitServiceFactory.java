package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.samsung.android.weather.rxnetwork.request.RetrofitServiceFactory;

import java.util.AbstractMap;

/**
 * Builds the WCN service proxies (see RetrofitServiceFactory).
 */
public class WcnRetrofitServiceFactory {
    private final static RetrofitServiceFactory FACTORY = new RetrofitServiceFactory("https://galaxy.wni.com",
            new AbstractMap.SimpleEntry<>("format", "JSON"),
            new AbstractMap.SimpleEntry<>("ver", "2"));

    /**
     * Call this before the first service is obtained: the app ID is read when the shared client
     * is built.
     */
    public static void setAppID(String id) {
        FACTORY.setAppID(id);
    }

    public static WcnWeatherRetrofitService getWcnWeatherRetrofitService() {
        return FACTORY.create(WcnWeatherRetrofitService.class);
    }

    public static WcnYesterdayRetrofitService getWcnYesterdayRetrofitService() {
        return FACTORY.create(WcnYesterdayRetrofitService.class);
    }

    public static WcnSearchRetrofitService getWcnSearchRetrofitService() {
        return FACTORY.create(WcnSearchRetrofitService.class);
    }

    public static WcnRecommendRetrofitService getWcnRecommendRetrofitService() {
        return FACTORY.create(WcnRecommendRetrofitService.class);
    }

    public static WcnReportRetrofitService getWcnReportRetrofitService() {
        return FACTORY.create(WcnReportRetrofitService.class);
    }
}
