/*
 * Fetches weather, search, recommendation and wrong-city report data from remote services created
 * by WjpRetrofitServiceFactory, turns the responses into info objects through WJPParser, and
 * delivers results on the Android main thread. Coordinate lookups take two steps: the first
 * request resolves a position with getGeoPosition, then a second request by that position's
 * location key fetches the weather, and ParserUtil.replaceWeatherInfo combines the two.
 * Multi-location calls join the location keys with commas into a single request. Current and
 * yesterday requests are zipped together so yesterday data is applied to the parsed list. One
 * lazily created instance is shared, and four operations throw UnsupportedOperationException.
 */
package com.samsung.android.weather.rxnetwork;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.info.AirQualityInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.rxnetwork.request.wjp.retrofit.WjpRetrofitServiceFactory;
import com.samsung.android.weather.rxnetwork.response.ParserUtil;
import com.samsung.android.weather.rxnetwork.response.WJPParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public final class WJPRequestHelper implements IRequestHelper {
    /**
     * Holds the single shared instance; it stays null until getInstance is first called.
     */
    private static IRequestHelper sInstance = null;

    private WJPRequestHelper() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot each create
     * an instance.
     */
    protected static synchronized IRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WJPRequestHelper();
        }
        return sInstance;
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String lat, String lon, String language) {
        // The filter drops an empty coordinate response, so in that case the stream completes with
        // no item and the second request is never sent. The language is upper-cased before each
        // request.
        return WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(lat, lon, language.toUpperCase())
                .filter(list -> list.size() > 0)
                .map(list -> list.get(0))
                .map(WJPParser::getGeoPosition)
                .flatMap(info ->
                        Observable.zip(
                                WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(info.getLocation(), language.toUpperCase()),
                                WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(info.getLocation(), "", ""),
                                (wjpLocalWeatherGSons, wjpYesterdayGSons) -> {
                                    // Zip pairs each current-weather response with a yesterday
                                    // response and emits only once both have arrived; an error
                                    // from either request ends the whole stream with that error.
                                    List<WeatherInfo> list = new ArrayList<>();
                                    list = WJPParser.getLocalWeather(wjpLocalWeatherGSons);
                                    // The yesterday response is passed along with the parsed list,
                                    // and afterwards only the first entry of that list is used.
                                    WJPParser.getYesterdayWeather(list, wjpYesterdayGSons);
                                    // If the parser returns an empty list, get(0) throws, and zip
                                    // delivers that exception as onError.
                                    WeatherInfo weatherInfo = list.get(0);
                                    // The info object from the coordinate lookup is passed with
                                    // the parsed result, and that same result object is what gets
                                    // emitted.
                                    ParserUtil.replaceWeatherInfo(info, weatherInfo);
                                    return weatherInfo;
                                })
                )
                .observeOn(AndroidSchedulers.mainThread());


    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String location, String language) {
        // Observable.just defers the zip into flatMap. The lambda uses the captured location,
        // which holds the same value as loc. The yesterday request receives empty strings for its
        // last two arguments.
        return Observable.just(location)
                .flatMap(loc -> Observable.zip(
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(location, language.toUpperCase()),
                        WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(location, "", ""),
                        (wjpLocalWeatherGSons, wjpYesterdayGSons) -> {
                                    List<WeatherInfo> list = new ArrayList<>();
                                    list = WJPParser.getLocalWeather(wjpLocalWeatherGSons);
                                    WJPParser.getYesterdayWeather(list, wjpYesterdayGSons);
                                    return list.get(0);
                        })
                ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String language) {
        // Reduce joins ["A","B","C"] into "A,B,C", and a single key passes through unchanged. An
        // empty list gives an empty Maybe, so no request is sent and the stream completes with no
        // item.
        return Observable.fromIterable(locations)
                .reduce((loc1, loc2) -> loc1 + "," + loc2)
                .flatMapObservable(loc -> Observable.zip(
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(loc, language.toUpperCase()),
                        WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(loc, "", ""),
                        (wjpLocalWeatherGSons, wjpYesterdayGSons) -> {
                            List<WeatherInfo> weatherInfos = new ArrayList<>();
                            weatherInfos = WJPParser.getLocalWeather(wjpLocalWeatherGSons);
                            WJPParser.getYesterdayWeather(weatherInfos, wjpYesterdayGSons);
                            return weatherInfos;
                        })
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String key, String language) {
        return WjpRetrofitServiceFactory.getWjpSearchRetrofitService().searchRx(key, language.toUpperCase())
                .map(WJPParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same search request and uses the same parser as getSearch.
     */
    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String key, String language) {
        return WjpRetrofitServiceFactory.getWjpSearchRetrofitService().searchRx(key, language.toUpperCase())
                .map(WJPParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * With 70 locations, buffer(31) produces batches of 31, 31 and 8, which means three requests.
     * Each emission is one batch's MapInfo list rather than a combined list, and flatMap may emit
     * those lists in whatever order the responses arrive.
     */
    @Override
    public Observable<List<MapInfo>> getTopCities(List<String> locations, String language, int zoomLevel) {
        // Locations are requested in batches of 31, each batch joined into one comma-separated key
        return Observable.fromIterable(locations)
                .buffer(31)
                .flatMapMaybe(subList -> Observable.fromIterable(subList)
                        .reduce((loc1, loc2) -> loc1 + "," + loc2))
                .flatMap(loc ->
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService()
                                .getWeatherRx(loc, language.toUpperCase())
                )
                .map(WJPParser::getBriefData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getBriefWeather(List<String> locations, String language) {
        // All locations go into one request with no batching, and the result is parsed with
        // getMarkerData instead of getBriefData.
        return Observable.fromIterable(locations)
                .reduce((loc1, loc2) -> loc1 + "," + loc2)
                .flatMapObservable(loc ->
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService()
                                .getWeatherRx(loc, language.toUpperCase())
                )
                .map(WJPParser::getMarkerData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<MapInfo> getBriefWeather(Context context, String lat, String lon, String language) {
        // Uses the same two-step coordinate lookup as getLocalWeather with coordinates, but sends
        // no yesterday request.
        return WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(lat, lon, language.toUpperCase())
                .filter(list -> list.size() > 0)
                .map(list -> list.get(0))
                .map(WJPParser::getGeoPosition)
                .flatMap(info ->
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(info.getLocation(), language.toUpperCase())
                        .flatMap(wjpLocalWeatherGSons -> {
                            // No MapInfo is emitted when the marker list is empty, and
                            // replaceWeatherInfo is skipped in that case.
                            MapInfo briefInfo = null;
                            List<MapInfo> briefInfoList = WJPParser.getMarkerData(wjpLocalWeatherGSons);
                            if (briefInfoList.size() > 0) {
                                briefInfo = WJPParser.getMarkerData(wjpLocalWeatherGSons).get(0);
                                ParserUtil.replaceWeatherInfo(info, briefInfo);
                            }
                            // An empty Observable lets the outer flatMap complete normally with no
                            // MapInfo, so subscribers see completion without an item.
                            return briefInfo == null ? Observable.<MapInfo>empty() : Observable.just(briefInfo);
                        })
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * These unsupported operations throw when the method is called, before any Observable is
     * returned, so the caller gets the exception directly and not through onError.
     */
    @Override
    public Observable<List<MapInfo>> getThemeMapData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String category, String region, String place, String language) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        // Takes no parameters and maps the whole response through getRecommendCities.
        return WjpRetrofitServiceFactory.getWjpRecommendRetrofitService().getRecommendedCitiesRx()
                .map(WJPParser::getRecommendCities)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Report Wrong City to Server
     *
     * @param lat  Current latitude
     * @param lon  Current longitude
     * @param asIs Current City description
     * @param toBe Report City description that user want to get instead
     */
    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String key, String lat, String lon, String asIs, String toBe, String comment) {
        // asIs, toBe, key and comment are URI-encoded before the call, but lat and lon are passed
        // unchanged. The service also receives key after toBe, which is a different order from
        // this method's parameters.
        return WjpRetrofitServiceFactory.getWjpReportRetrofitService().reportWrongCityRx(lat, lon, Uri.encode(asIs), Uri.encode(toBe), Uri.encode(key), Uri.encode(comment))
                .map(WJPParser::getReportWrongCity)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
