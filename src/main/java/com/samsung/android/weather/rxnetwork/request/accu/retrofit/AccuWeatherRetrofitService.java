/*
 * Declares Retrofit weather endpoints for local weather, top-city brief conditions and 24-hour
 * hourly forecasts. Each comes as a blocking-or-async Call and as an RxJava Observable with
 * identical paths and parameters. The location key and zoom level go into the path and the
 * language into the query string. Relative paths resolve against the Retrofit base URL, and the
 * Observable forms need an RxJava call adapter registered on the Retrofit instance.
 */
package com.samsung.android.weather.rxnetwork.request.accu.retrofit;

import com.android.volley.weather.response.gson.accuweather.AccuCommonLocalGSon;
import com.android.volley.weather.response.gson.accuweather.AccuHourlyForecastGSon;
import com.android.volley.weather.response.gson.accuweather.AccuLocalWeatherGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * receive weather data from  Accu Server with Retrofit
 */
public interface AccuWeatherRetrofitService {
    /**
     * Retrofit URL-encodes the key before putting it into the path by default.
     */
    @GET("localweather/v1/{key}")
    Call<AccuLocalWeatherGSon> getLocalWeather(@Path("key") String key,
                                               @Query("language") String language);

    @GET("localweather/v1/{key}")
    Observable<AccuLocalWeatherGSon> getLocalWeatherRx(@Path("key") String key,
                                                       @Query("language") String language);

    /**
     * The int zoom level becomes a path segment; for example, 3 gives
     * "currentconditions/v1/topcities/3".
     */
    @GET("currentconditions/v1/topcities/{zoomLevel}")
    Call<List<AccuCommonLocalGSon>> getBriefData(@Path("zoomLevel") int zoomLevel,
                                                 @Query("language") String language);

    @GET("currentconditions/v1/topcities/{zoomLevel}")
    Observable<List<AccuCommonLocalGSon>> getBriefDataRx(@Path("zoomLevel") int zoomLevel,
                                                         @Query("language") String language);

    /**
     * The 24-hour window is fixed in the path, so no parameter changes the forecast length.
     */
    @GET("forecasts/v1/hourly/24hour/{key}")
    Call<List<AccuHourlyForecastGSon>> getHourly(@Path("key") String key,
                                                 @Query("language") String language);

    /**
     * Reactive form of getHourly, using the same path and parameters.
     */
    @GET("forecasts/v1/hourly/24hour/{key}")
    Observable<List<AccuHourlyForecastGSon>> getHourlyRx(@Path("key") String key,
                                                         @Query("language") String language);
}
