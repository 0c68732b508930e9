package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Yesterday's highs and lows, by location or by coordinates.
 */
public interface WcnYesterdayRetrofitService {
    @GET("api/yesterday.cgi")
    Observable<List<WNICommonLocalGSon>> getYesterdayRx(@Query("loc") String location, @Query("lat") String latitude,
                                                        @Query("lon") String longitude);
}
