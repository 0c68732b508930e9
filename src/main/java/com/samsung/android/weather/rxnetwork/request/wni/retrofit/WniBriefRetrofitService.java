/*
 * Declares Retrofit GET endpoints for the world and theme briefs. Each endpoint comes as a Call
 * for direct execution and as an Observable that needs an Rx call adapter.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.samsung.android.weather.networkv1.response.gson.wniweather.sub.WNIBriefGSon;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WniBriefRetrofitService {

    @GET("api/world_brief.cgi")
    Call<WNIBriefGSon> getWorldBrief();

    @GET("api/world_brief.cgi")
    Observable<WNIBriefGSon> getWorldBriefRx();

    @GET("api/theme_brief.cgi")
    Call<WNIBriefGSon> getThemeBrief();

    @GET("api/theme_brief.cgi")
    Observable<WNIBriefGSon> getThemeBriefRx();
}
