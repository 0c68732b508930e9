package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.rxnetwork.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.rxnetwork.request.OkHttpClientBuilder;

import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the WJP service proxies on one shared OkHttpClient, which adds the common query
 * parameters to every request. The base URL is the provider's host unless the weather.base.url
 * setting names another server.
 */
public class WjpRetrofitServiceFactory {
    private final static String BASE_URL = "https://weathernews.jp";

    private final static AbstractMap.SimpleEntry<String, String> WJP_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");

    private static OkHttpClient smOkHttpClient = null;
    private static AbstractMap.SimpleEntry<String, String> APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    /**
     * Call this before the first service is obtained: the app ID is read when the shared client
     * is built.
     */
    public static void setAppID(String id) {
        APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", id);
    }

    public static WjpWeatherRetrofitService getWjpWeatherRetrofitService() {
        return getRetrofitService(WjpWeatherRetrofitService.class);
    }

    public static WjpYesterdayRetrofitService getWjpYesterdayRetrofitService() {
        return getRetrofitService(WjpYesterdayRetrofitService.class);
    }

    public static WjpSearchRetrofitService getWjpSearchRetrofitService() {
        return getRetrofitService(WjpSearchRetrofitService.class);
    }

    public static WjpRecommendRetrofitService getWjpRecommendRetrofitService() {
        return getRetrofitService(WjpRecommendRetrofitService.class);
    }

    public static WjpReportRetrofitService getWjpReportRetrofitService() {
        return getRetrofitService(WjpReportRetrofitService.class);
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
                    .addQueryParam(WJP_FORMAT);
            // An empty app ID leaves the APP_ID parameter off every request.
            if (!APP_ID.getValue().isEmpty()) {
                okHttpClientBuilder.addQueryParam(APP_ID);
            }
            smOkHttpClient = okHttpClientBuilder.build();
        }
        return smOkHttpClient;
    }
}
