package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wcn.WCNRecommendGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cities that the provider recommends.
 */
public interface WcnRecommendRetrofitService {
    @GET("api/recommand.cgi")
    Observable<WCNRecommendGSon> getRecommendedCitiesRx();
}
