/*
 * Declares the yesterday endpoint, looked up by a woeid sent as loc, in Call and Observable forms.
 * It returns the same local weather record list type as the current weather service.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WniYesterdayRetrofitService {
	
    @GET("api/yesterday.cgi")
    Call<List<WNICommonLocalGSon>> getYesterday(@Query("loc") String woeid);
    
    @GET("api/yesterday.cgi")
    Observable<List<WNICommonLocalGSon>> getYesterdayRx(@Query("loc") String woeid);


}
