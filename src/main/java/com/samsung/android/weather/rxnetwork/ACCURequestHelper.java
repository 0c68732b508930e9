/*
 * Implements IRequestHelper on top of the Accu Retrofit services and uses AccuParser to turn raw
 * Gson responses into the app's info objects. The coordinate-based lookups first resolve a
 * location key through the geoposition search service. They then fetch current conditions and the
 * hourly forecast in parallel with Observable.zip and merge both into one result. Multi-location
 * requests fan out with flatMap and gather the parsed results into a list. Each pipeline that
 * issues requests delivers its results on the Android main thread, and a single lazily created
 * instance serves all callers.
 */
package com.samsung.android.weather.rxnetwork;

import android.content.Context;

import com.samsung.android.weather.common.info.AirQualityInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.rxnetwork.request.accu.retrofit.AccuRetrofitServiceFactory;
import com.samsung.android.weather.rxnetwork.response.AccuParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public final class ACCURequestHelper implements IRequestHelper {
    /**
     * Lazily created shared instance, set only inside the synchronized getInstance.
     */
    private static IRequestHelper sInstance;

    /**
     * Synchronizing on the class makes the null check and the assignment atomic, so concurrent
     * first calls still build exactly one helper. The constructor is private, so this is the only
     * way to obtain one.
     */
    protected synchronized static IRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ACCURequestHelper();
        }
        return sInstance;
    }

    private ACCURequestHelper() { }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String lat, String lon, String language) {
        // The geoposition search takes latitude and longitude joined by a comma, e.g. lat "37.5"
        // and lon "127.0" become "37.5,127.0".
        String latitudeCommaLongidue = lat + "," + lon;
        // The parsed geoposition supplies the getLocation() key that drives two parallel requests.
        // zip waits for both responses and emits once, so if either request fails, the whole
        // stream errors. getHourlyForecast receives the WeatherInfo parsed from current conditions
        // together with the hourly list, and its return value is what gets emitted.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService().getGeoPositionRx(latitudeCommaLongidue, language)
                .map(geoLocation -> AccuParser.getGeoPosition(geoLocation))
                .flatMap(info -> Observable.zip(AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(info.getLocation(), language)
                                , AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(info.getLocation(), language)
                        ,(accuLocalWeatherGSon, accuHourlyForecastGSons) -> {
                    WeatherInfo weatherInfo = new WeatherInfo();
                    return AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSon, language), accuHourlyForecastGSons);
                }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String location, String language) {
        // Wrapping the key in just reuses the same zip pairing without a geoposition step, so the
        // caller's location string is used directly as the service key.
        return Observable.just(location)
                .flatMap(loc -> Observable.zip(AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(loc, language)
                        , AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(loc, language)
                        ,(accuLocalWeatherGSon, accuHourlyForecastGSons) -> {
                    WeatherInfo weatherInfo = new WeatherInfo();
                    return AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSon, language), accuHourlyForecastGSons);
                }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String language) {
        // Each key triggers its own zip, and flatMap merges results as they arrive, so list order
        // follows completion rather than input order. collectInto emits the list only after every
        // location has completed. An empty input yields an empty list, and a single failure errors
        // the whole list.
        return Observable.fromIterable(locations)
                .flatMap(loc -> Observable.zip(AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(loc, language)
                        , AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(loc, language)
                        , (accuLocalWeatherGSon, accuHourlyForecastGSons) -> {
                    WeatherInfo weatherInfo = new WeatherInfo();
                    return AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSon, language), accuHourlyForecastGSons);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<WeatherInfo>>collectInto(new ArrayList<>(), (infoList, info) -> infoList.add(info)).toObservable();
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String key, String language) {
        // map runs before observeOn, so parsing happens on whatever thread emits the response, and
        // only the parsed list is delivered on the main thread.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .searchRx(key, language)
                .map(gson -> AccuParser.getSearch(gson, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String key, String language) {
        // Same shape as getSearch but uses the autocomplete endpoint and parser. The language goes
        // both to the request and to the parser.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .getAutoCompleteRx(key, language)
                .map(gson -> AccuParser.getAutoComplete(gson, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getTopCities(List<String> locations, String language, int zoomLevel) {
        // A single request keyed by zoom level returns the brief data, which the one-argument
        // getBriefData overload turns into the MapInfo list.
        return AccuRetrofitServiceFactory.getAccuWeatherRetrofitService()
                .getBriefDataRx(zoomLevel, language)
                .map(briefs -> AccuParser.getBriefData(briefs))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getBriefWeather(List<String> locations, String language) {
        // Only current conditions are fetched for each location. Each response is parsed inside
        // collectInto, which sits after observeOn, so parsing runs on the main thread, and list
        // order follows response arrival.
        return Observable.fromIterable(locations)
                .flatMap(location -> AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(location, language))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<MapInfo>>collectInto(new ArrayList<>(), (infos, gson) -> infos.add(AccuParser.getBriefData(gson, language)))
                .toObservable();
    }

    @Override
    public Observable<MapInfo> getBriefWeather(Context context, String lat, String lon, String language) {
        String latitudeCommaLongidue = lat + "," + lon;
        // Same geoposition-then-zip flow as the coordinate overload of getLocalWeather, but the
        // emitted value is a MapInfo built from current conditions.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService().getGeoPositionRx(latitudeCommaLongidue, language)
                .map(geoLocation -> AccuParser.getGeoPosition(geoLocation))
                .flatMap(info -> Observable.zip(AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(info.getLocation(), language)
                        , AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(info.getLocation(), language)
                        ,(accuLocalWeatherGSon, accuHourlyForecastGSons) -> {
                    MapInfo briefInfo = new MapInfo();
                    // Only the current-conditions response shapes the MapInfo. zip still waits for
                    // the hourly response, so a failure there still fails the stream.
                    return AccuParser.getBriefData(accuLocalWeatherGSon, language);
                }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getThemeMapData() {
        return null;
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String category, String region, String place, String language) {
        return null;
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        return null;
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        return null;
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        return null;
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String key, String lat, String lon, String asIs, String toBe, String comment) {
        return null;
    }
}
