/*
 * Builds Retrofit proxies for the WNI service interfaces in this package, and all of them share
 * one lazily created OkHttpClient. Each public getter pair funnels into getRetrofitService: the
 * no-arg form passes no proxy and RxErrorHandlingCallAdapterFactory, and the two-arg form lets
 * callers choose both. The shared client carries the format, version and, when set, APP_ID query
 * parameters, so setAppID must run before the first service is requested to take effect. A new
 * Retrofit instance is built on every getter call; only the HTTP client is reused.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.samsung.android.weather.rxnetwork.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.rxnetwork.request.OkHttpClientBuilder;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WniRetrofitServiceFactory {
    /**
     * Default host, used unless the system property named by UrlC.PROPERTY_BASE_URL is set when a
     * service is built.
     */
    private final static String WNI_BASE_URL = "https://galaxy.wni.com";

    /**
     * These query parameter pairs are handed to OkHttpClientBuilder.addQueryParam when the shared
     * client is built. Later changes to them do not reach a client that already exists.
     */
    private final static AbstractMap.SimpleEntry<String, String> WNI_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    private static AbstractMap.SimpleEntry<String, String> WNI_VERSION = new AbstractMap.SimpleEntry<>("ver", "2");
    /**
     * Starts with an empty id, which buildOkHttpClient treats as no id and leaves out of requests.
     */
    private static AbstractMap.SimpleEntry<String, String> WNI_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    private static OkHttpClient smOkHttpClient = null;

    /**
     * Replaces the entry rather than changing it in place. It only affects requests if called
     * before the shared client exists.
     */
    public static void setAppID(String id) {
        WNI_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", id);
    }

    public static WniWeatherRetrofitService getWniWeatherRetrofitService() {
        // Default path: no proxy and the error-handling adapter. The other no-arg getters below
        // follow the same pattern.
        return getWniWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniWeatherRetrofitService getWniWeatherRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniWeatherRetrofitService.class, proxy, callAdapterFactory);
    }
    
    public static WniYesterdayRetrofitService getWniYesterdayRetrofitService() {
        return getWniYesterdayRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniYesterdayRetrofitService getWniYesterdayRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniYesterdayRetrofitService.class, proxy, callAdapterFactory);
    }
    
    public static WniSearchRetrofitService getWniSearchRetrofitService() {
        return getWniSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniSearchRetrofitService getWniSearchRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniSearchRetrofitService.class, proxy, callAdapterFactory);
    }

    public static WniThemeRetrofitService getWniThemeRetrofitService() {
        return getWniThemeRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniThemeRetrofitService getWniThemeRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniThemeRetrofitService.class, proxy, callAdapterFactory);
    }

    public static WniBriefRetrofitService getWniBriefRetrofitService() {
        return getWniBriefRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniBriefRetrofitService getWniBriefRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniBriefRetrofitService.class, proxy, callAdapterFactory);
    }

    public static WniVideoRetrofitService getWniVideoRetrofitService() {
        return getWniVideoRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniVideoRetrofitService getWniVideoRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniVideoRetrofitService.class, proxy, callAdapterFactory);
    }
    
    public static WniRecommendRetrofitService getWniRecommendRetrofitService() {
        return getWniRecommendRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniRecommendRetrofitService getWniRecommendRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniRecommendRetrofitService.class, proxy, callAdapterFactory);
    }
    
    public static WniReportRetrofitService getWniReportRetrofitService() {
        return getWniReportRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniReportRetrofitService getWniReportRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(WniReportRetrofitService.class, proxy, callAdapterFactory);
    }

    /**
     * Pairs the shared client with a per-call adapter factory. A null factory falls back to a
     * plain RxJava2 adapter on the computation scheduler, so Observable endpoints still work.
     */
    private static <T> T getRetrofitService(final Class<T> clazz, Proxy proxy, CallAdapter.Factory factory) {
        OkHttpClient client = buildOkHttpClient(proxy);

        if (factory == null) {
            factory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }
        // The base URL is read fresh on each call. A property set between calls therefore
        // redirects services created afterwards, while services already created keep their host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(UrlC.PROPERTY_BASE_URL, WNI_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(factory)
                .client(client)
                .build();
        return retrofit.create(clazz);
    }

    // The client is created once and shared; the proxy of the first call is kept.
    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        // The unlocked check skips the lock once the client exists. The second check inside the
        // lock stops two threads that both saw null from building two clients.
        if (smOkHttpClient == null) {
            synchronized (WniRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder()
                            .addQueryParam(WNI_FORMAT)
                            .proxy(proxy)
                            .addQueryParam(WNI_VERSION);
                    // Example: with no setAppID call, requests carry only format and ver. If
                    // setAppID("x") runs before the first build, APP_ID=x is added as well.
                    if (!WNI_APP_ID.getValue().isEmpty()) {
                        okHttpClientBuilder.addQueryParam(WNI_APP_ID);
                    }
                    smOkHttpClient = okHttpClientBuilder.build();
                }
            }
        }
        return smOkHttpClient;
    }
}
