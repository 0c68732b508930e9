package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wjp.WJPRecommendGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cities that the provider recommends.
 */
public interface WjpRecommendRetrofitService {
    @GET("api/recommand.cgi")
    Observable<WJPRecommendGSon> getRecommendedCitiesRx();
}
