package com.samsung.android.weather.rxnetwork.request.accu.retrofit;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.rxnetwork.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.rxnetwork.request.OkHttpClientBuilder;

import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ACCU service proxies on one shared OkHttpClient, which adds the common query
 * parameters to every request. The base URL is the provider's host unless the weather.base.url
 * setting names another server.
 */
public class AccuRetrofitServiceFactory {
    private final static String BASE_URL = "https://api.accuweather.com";

    /**
     * The API key that every request carries: a placeholder, as in the Volley layer's requests.
     */
    private final static AbstractMap.SimpleEntry<String, String> ACCU_API_KEY = new AbstractMap.SimpleEntry<>("apikey", "YOUR_ACCUWEATHER_API_KEY");

    private static OkHttpClient smOkHttpClient = null;

    public static AccuSearchRetrofitService getAccuSearchRetrofitService() {
        return getRetrofitService(AccuSearchRetrofitService.class);
    }

    public static AccuWeatherRetrofitService getAccuWeatherRetrofitService() {
        return getRetrofitService(AccuWeatherRetrofitService.class);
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
                    .addQueryParam(ACCU_API_KEY);
            smOkHttpClient = okHttpClientBuilder.build();
        }
        return smOkHttpClient;
    }
}
