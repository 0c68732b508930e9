package com.samsung.android.weather.rxnetwork.request.wjp.retrofit;

import com.android.volley.weather.response.gson.wjpweather.WJPCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Yesterday's highs and lows, by location or by coordinates.
 */
public interface WjpYesterdayRetrofitService {
    @GET("api/yesterday.cgi")
    Observable<List<WJPCommonLocalGSon>> getYesterdayRx(@Query("loc") String location, @Query("lat") String latitude,
                                                        @Query("lon") String longitude);
}
