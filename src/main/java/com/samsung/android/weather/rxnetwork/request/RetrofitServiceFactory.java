package com.samsung.android.weather.rxnetwork.request;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.rxnetwork.RxErrorHandlingCallAdapterFactory;

import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One provider's service proxies on one shared OkHttpClient, which adds the provider's common
 * query parameters (and APP_ID once it is set) to every request. The base URL is the provider's
 * host unless the weather.base.url setting names another server.
 */
public class RetrofitServiceFactory {
    private final String mBaseUrl;
    private final AbstractMap.SimpleEntry<String, String>[] mQueryParams;
    private AbstractMap.SimpleEntry<String, String> mAppId = new AbstractMap.SimpleEntry<>("APP_ID", "");
    private OkHttpClient mOkHttpClient = null;

    @SafeVarargs
    public RetrofitServiceFactory(String baseUrl, AbstractMap.SimpleEntry<String, String>... queryParams) {
        mBaseUrl = baseUrl;
        mQueryParams = queryParams;
    }

    /**
     * Call this before the first service is obtained: the app ID is read when the shared client
     * is built.
     */
    public void setAppID(String id) {
        mAppId = new AbstractMap.SimpleEntry<>("APP_ID", id);
    }

    public <T> T create(final Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(UrlC.PROPERTY_BASE_URL, mBaseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .client(buildOkHttpClient())
                .build();
        return retrofit.create(clazz);
    }

    // The client is created once and shared.
    private synchronized OkHttpClient buildOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClientBuilder okHttpClientBuilder = new OkHttpClientBuilder();
            for (AbstractMap.SimpleEntry<String, String> param : mQueryParams) {
                okHttpClientBuilder.addQueryParam(param);
            }
            // An empty app ID leaves the APP_ID parameter off every request.
            if (!mAppId.getValue().isEmpty()) {
                okHttpClientBuilder.addQueryParam(mAppId);
            }
            mOkHttpClient = okHttpClientBuilder.build();
        }
        return mOkHttpClient;
    }
}
