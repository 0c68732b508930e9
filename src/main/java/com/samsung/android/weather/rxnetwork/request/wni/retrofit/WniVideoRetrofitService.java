/*
 * Declares one parameterless GET endpoint that yields a list of broadcast entries, as a Call or as
 * an Observable for Rx callers.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.android.volley.weather.response.gson.wniweather.sub.WNIBroadcastGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WniVideoRetrofitService {

    @GET("api/video.cgi")
    Call<List<WNIBroadcastGSon>> getVideo();

    @GET("api/video.cgi")
    Observable<List<WNIBroadcastGSon>> getVideoRx();
}
