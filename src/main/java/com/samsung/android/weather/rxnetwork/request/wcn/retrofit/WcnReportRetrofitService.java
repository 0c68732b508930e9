package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wni.WNIReportWrongCityGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reports a city that the coordinates were wrongly matched to. The argument named address is sent
 * under the cityid key.
 */
public interface WcnReportRetrofitService {
    @GET("api/wrongcity.cgi")
    Observable<WNIReportWrongCityGSon> reportWrongCityRx(@Query("lat") String latitude,
                                                         @Query("lon") String longitude,
                                                         @Query("asis") String cityIdAsIs,
                                                         @Query("tobe") String cityIdToBe,
                                                         @Query("cityid") String address,
                                                         @Query("etc") String etc);
}
