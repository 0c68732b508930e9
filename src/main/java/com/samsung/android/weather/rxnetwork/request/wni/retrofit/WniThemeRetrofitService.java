/*
 * Declares theme list and theme category endpoints, each in Call and Observable forms. The list
 * can be filtered by category alone or by category plus region.
 */
package com.samsung.android.weather.rxnetwork.request.wni.retrofit;

import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeCategoriesGSon;
import com.android.volley.weather.response.gson.wniweather.sub.WNIThemeGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WniThemeRetrofitService {

    @GET("api/themelist.cgi")
    Call<List<WNIThemeGSon>> getThemeList(@Query("category") String category);

    @GET("api/themelist.cgi")
    Observable<List<WNIThemeGSon>> getThemeListRx(@Query("category") String category);

    /**
     * Same path as the single-argument overloads, with a region parameter added. Retrofit omits
     * region when it is null.
     */
    @GET("api/themelist.cgi")
    Call<List<WNIThemeGSon>> getThemeList(@Query("category") String category, @Query("region") String region);

    @GET("api/themelist.cgi")
    Observable<List<WNIThemeGSon>> getThemeListRx(@Query("category") String category, @Query("region") String region);

    /**
     * The categoryonly=1 flag is fixed in the relative URL, so this call returns the category set
     * instead of themes and takes no arguments.
     */
    @GET("api/themelist.cgi?categoryonly=1")
    Call<WNIThemeCategoriesGSon> getThemeCategories();

    @GET("api/themelist.cgi?categoryonly=1")
    Observable<WNIThemeCategoriesGSon> getThemeCategoriesRx();
}
