/*
 * Declares Retrofit location-lookup endpoints: text search, city autocomplete and geoposition
 * lookup. Each endpoint comes in two forms: a Call variant that the caller runs with execute or
 * enqueue, and an Observable variant that needs an RxJava call adapter on the Retrofit instance.
 * All six send the same q and language query parameters, and Retrofit omits a parameter whose
 * value is null. Relative paths resolve against the Retrofit base URL.
 */
package com.samsung.android.weather.rxnetwork.request.accu.retrofit;

import com.android.volley.weather.response.gson.accuweather.sub.AccuLocationGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * request location search in Accu Server with Retrofit
 */
public interface AccuSearchRetrofitService {
    /**
     * Returns a list, which is empty when the search matches nothing.
     */
    @GET("locations/v1/search")
    Call<List<AccuLocationGSon>> search(@Query("q") String query,
                                        @Query("language") String language);

    @GET("locations/v1/search")
    Observable<List<AccuLocationGSon>> searchRx(@Query("q") String query,
                                                @Query("language") String language);

    /**
     * This path ends in ".json", unlike the search path.
     */
    @GET("locations/v1/cities/autocomplete.json")
    Call<List<AccuLocationGSon>> getAutoComplete(@Query("q") String query,
                                                 @Query("language") String language);

    @GET("locations/v1/cities/autocomplete.json")
    Observable<List<AccuLocationGSon>> getAutoCompleteRx(@Query("q") String query,
                                                         @Query("language") String language);

    /**
     * Returns a single location rather than a list, with the position passed unchanged as q.
     */
    @GET("locations/v1/cities/geoposition/search.json")
    Call<AccuLocationGSon> getGeoPosition(@Query("q") String query,
                                          @Query("language") String language);

    /**
     * Reactive form of getGeoPosition, using the same path and parameters.
     */
    @GET("locations/v1/cities/geoposition/search.json")
    Observable<AccuLocationGSon> getGeoPositionRx(@Query("q") String query,
                                                  @Query("language") String language);
}
