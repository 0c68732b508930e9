package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.android.volley.weather.response.gson.wjpweather.WJPSearchGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * City search by a part of the name.
 */
public interface WjpSearchRetrofitService {
    @GET("api/partialSearch.fcgi?ver=1.0")
    Observable<List<WJPSearchGSon>> searchRx(@Query("q") String query, @Query("language") String language);
}
