package com.samsung.android.weather.rxnetwork.request.wcn.retrofit;

import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Weather of the WCN provider, by coordinates or by location; the answer has the WNI form.
 */
public interface WcnWeatherRetrofitService {
    @GET("api_v2/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("lat") String latitude, @Query("lon") String longitude);

    /**
     * loc holds one location or several joined by commas.
     */
    @GET("api_v2/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("loc") String location);
}
