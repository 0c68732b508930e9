package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.rxnetwork.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.rxnetwork.request.OkHttpClientBuilder;

import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the WCN service proxies on one shared OkHttpClient, which adds the common query
 * parameters to every request. The base URL is the provider's host unless the weather.base.url
 * setting names another server.
 */
public class WcnRetrofitServiceFactory {
    private final static String BASE_URL = "https://galaxy.wni.com";

    private final static AbstractMap.SimpleEntry<String, String> WCN_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    private final static AbstractMap.SimpleEntry<String, String> WCN_VERSION = new AbstractMap.SimpleEntry<>("ver", "2");

    private static OkHttpClient smOkHttpClient = null;
    private static AbstractMap.SimpleEntry<String, String> APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    /**
     * Call this before the first service is obtained: the app ID is read when the shared client
     * is built.
     */
    public static void setAppID(String id) {
        APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", id);
    }

    public static WcnWeatherRetrofitService getWcnWeatherRetrofitService() {
        return getRetrofitService(WcnWeatherRetrofitService.class);
    }

    public static WcnYesterdayRetrofitService getWcnYesterdayRetrofitService() {
        return getRetrofitService(WcnYesterdayRetrofitService.class);
    }

    public static WcnSearchRetrofitService getWcnSearchRetrofitService() {
        return getRetrofitService(WcnSearchRetrofitService.class);
    }

    public static WcnRecommendRetrofitService getWcnRecommendRetrofitService() {
        return getRetrofitService(WcnRecommendRetrofitService.class);
    }

    public static WcnReportRetrofitService getWcnReportRetrofitService() {
        return getRetrofitService(WcnReportRetrofitService.class);
    }

    private static <T> T getRetrofitService(final Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(UrlC.PROPERTY_BASE_URL, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .client(buildOkHttpClient())
                .build();
        return retrofit.create(clazz);
    }

    // The client is created once and shared.
    private static synchronized OkHttpClient buildOkHttpClient() {
        if (smOkHttpClient == null) {
            OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder()
                    .addQueryParam(WCN_FORMAT)
                    .addQueryParam(WCN_VERSION);
            // An empty app ID leaves the APP_ID parameter off every request.
            if (!APP_ID.getValue().isEmpty()) {
                okHttpClientBuilder.addQueryParam(APP_ID);
            }
            smOkHttpClient = okHttpClientBuilder.build();
        }
        return smOkHttpClient;
    }
}
