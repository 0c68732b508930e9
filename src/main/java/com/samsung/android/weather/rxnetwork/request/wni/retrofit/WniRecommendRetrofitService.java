/*
 * Declares one GET endpoint that returns recommended cities, as a Call and as an Observable. Both
 * variants hit the same path and take no parameters.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wni.WNIRecommendGSon;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WniRecommendRetrofitService {

    @GET("api/recommand.cgi")
    Call<WNIRecommendGSon> getRecommendedCities();

    @GET("api/recommand.cgi")
    Observable<WNIRecommendGSon> getRecommendedCitiesRx();
}
