package com.samsung.android.weather.rxnetwork.request.accu.retrofit;

import com.samsung.android.weather.rxnetwork.request.RetrofitServiceFactory;

import java.util.AbstractMap;

/**
 * Builds the ACCU service proxies (see RetrofitServiceFactory). Every request carries the API key:
 * a placeholder, as in the Volley layer's requests.
 */
public class AccuRetrofitServiceFactory {
    private final static RetrofitServiceFactory FACTORY = new RetrofitServiceFactory("https://api.accuweather.com",
            new AbstractMap.SimpleEntry<>("apikey", "YOUR_ACCUWEATHER_API_KEY"));

    public static AccuSearchRetrofitService getAccuSearchRetrofitService() {
        return FACTORY.create(AccuSearchRetrofitService.class);
    }

    public static AccuWeatherRetrofitService getAccuWeatherRetrofitService() {
        return FACTORY.create(AccuWeatherRetrofitService.class);
    }
}
