package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wcn.WCNSearchGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * City search by name.
 */
public interface WcnSearchRetrofitService {
    @GET("api/searchcity.cgi")
    Observable<WCNSearchGSon> searchCityRx(@Query("query") String cityName);
}
