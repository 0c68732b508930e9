/*
 * Declares the combined city and theme search endpoint, with Call and Observable variants. The
 * search text goes out as the query parameter, URL-encoded by Retrofit.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.android.volley.weather.response.gson.wniweather.WNISearchGSon;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WniSearchRetrofitService {

    @GET("api/searchcityntheme.cgi")
    Call<WNISearchGSon> searchCityAndTheme(@Query("query") String query);

    @GET("api/searchcityntheme.cgi")
    Observable<WNISearchGSon> searchCityAndThemeRx(@Query("query") String query);
}
