package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Weather of weathernews.jp. The coordinate form asks for the places near a point; its answer names
 * the location that the location form then fetches.
 */
public interface WjpWeatherRetrofitService {
    @GET("api/searchll.cgi")
    Observable<List<WJPCommonLocalGSon>> getWeatherRx(@Query("lat") String latitude, @Query("lon") String longitude,
                                                      @Query("lang") String language);

    /**
     * loc holds one location or several joined by commas.
     */
    @GET("api/wxfcst.cgi")
    Observable<List<WJPCommonLocalGSon>> getWeatherRx(@Query("loc") String location, @Query("lang") String language);
}
