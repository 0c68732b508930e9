/*
 * Declares the GET endpoint that reports a wrong city match, in Call and Observable forms. It
 * sends the coordinates, the as-is and to-be city ids, an address and free text as query
 * parameters.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.samsung.android.weather.rxnetwork.response.gson.wni.WNIReportWrongCityGSon;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WniReportRetrofitService {

    /**
     * Retrofit drops any query parameter whose argument is null, so callers can leave out any of
     * the six fields. The address argument goes out under the cityid key.
     */
    @GET("api/wrongcity.cgi")
    Call<WNIReportWrongCityGSon> reportWrongCity(@Query("lat") String latitude,
                                                 @Query("lon") String longitude,
                                                 @Query("asis") String cityIdAsIs,
                                                 @Query("tobe") String cityIdToBe,
                                                 @Query("cityid") String address,
                                                 @Query("etc") String etc);

    @GET("api/wrongcity.cgi")
    Observable<WNIReportWrongCityGSon> reportWrongCityRx(@Query("lat") String latitude,
                                                         @Query("lon") String longitude,
                                                         @Query("asis") String cityIdAsIs,
                                                         @Query("tobe") String cityIdToBe,
                                                         @Query("cityid") String address,
                                                         @Query("etc") String etc);
}
