/*
 * Declares the current weather endpoint under api_v2, in Call and Observable forms. A location is
 * given either by latitude and longitude or by a woeid passed as loc, and both forms return a list
 * of local weather records.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WniWeatherRetrofitService {

    @GET("api_v2/weather.cgi")
    Call<List<WNICommonLocalGSon>> getWeather(@Query("lat") String latitude, @Query("lon") String longitude);

    @GET("api_v2/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("lat") String latitude, @Query("lon") String longitude);

    /**
     * Same path as the coordinate overloads; only the loc parameter is sent.
     */
    @GET("api_v2/weather.cgi")
    Call<List<WNICommonLocalGSon>> getWeather(@Query("loc") String woeid);

    @GET("api_v2/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("loc") String woeid);
}
