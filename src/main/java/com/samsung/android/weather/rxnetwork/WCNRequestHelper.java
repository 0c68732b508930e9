/*
 * Serves weather, city search, recommendation and wrong-city report requests from WCN Retrofit
 * services obtained through WcnRetrofitServiceFactory. Each response is turned into app info
 * objects by WCNParser and delivered on the Android main thread. Weather lookups zip the
 * current-weather request with a yesterday request, so a result is emitted only once both
 * responses arrive, and the parsed current list is passed to the yesterday parser. Multi-location
 * methods join their keys into one comma-separated string, so a single request covers every
 * location. Some interface methods throw UnsupportedOperationException as soon as they are called.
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
import com.samsung.android.weather.rxnetwork.request.wcn.retrofit.WcnRetrofitServiceFactory;
import com.samsung.android.weather.rxnetwork.response.WCNParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public final class WCNRequestHelper implements IRequestHelper {
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static IRequestHelper sInstance;

    /**
     * Synchronized so the null check and the creation happen together, and concurrent first
     * callers all receive the same object.
     */
    protected synchronized static IRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WCNRequestHelper();
        }

        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private WCNRequestHelper() {

    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude, String languageCode) {
        // zip emits only when both requests have produced a response, and an error from either one
        // fails the whole stream. The yesterday request gets an empty location key and the
        // coordinates.
        return Observable.zip(WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(latitude, longitude),
                WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx("", latitude, longitude),
                (weatherGSon, yesterdayGSon) -> {
                    List<WeatherInfo> infoList = new ArrayList<>();
                    infoList = WCNParser.getLocalWeather(weatherGSon);
                    // The current-weather list is handed to the yesterday parser and its return
                    // value is not used, so any yesterday data has to be placed into infoList
                    // itself.
                    WCNParser.getYesterdayWeather(infoList, yesterdayGSon);

                    // Only the first parsed entry is emitted. An empty list throws
                    // IndexOutOfBoundsException inside the zip function, and RxJava delivers that
                    // as onError.
                    return infoList.get(0);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String locationKey, String languageCode) {
        // Same pairing as the coordinate variant, but keyed by location: the yesterday request
        // gets the key and empty coordinate strings.
        return Observable.zip(WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(locationKey),
                WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx(locationKey, "", ""),
                (weatherGSon, yesterdayGSon) -> {
                    List<WeatherInfo> infoList = new ArrayList<>();
                    infoList = WCNParser.getLocalWeather(weatherGSon);
                    WCNParser.getYesterdayWeather(infoList, yesterdayGSon);

                    return infoList.get(0);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String languageCode) {
        // reduce joins the keys, for example ["A","B","C"] becomes "A,B,C", and a single key
        // passes through unchanged. An empty list gives an empty Maybe, so flatMapObservable
        // completes without sending any request.
        return Observable.fromIterable(locations)
                .reduce((x, y) -> x + "," + y)
                .flatMapObservable(s -> Observable.zip(WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(s),
                            WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx(s, "", ""),
                            (weatherGSon, yesterdayGSon) -> {
                            List<WeatherInfo> infoList = new ArrayList<>();
                            infoList = WCNParser.getLocalWeather(weatherGSon);
                            WCNParser.getYesterdayWeather(infoList, yesterdayGSon);

                            // Unlike the single-location variants, the whole parsed list is
                            // emitted.
                            return infoList;
                            }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String cityName, String languageCode) {
        // languageCode is not sent. This makes the same request as getAutoComplete.
        return WcnRetrofitServiceFactory.getWcnSearchRetrofitService().searchCityRx(cityName)
                .map(WCNParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String cityname, String languageCode) {
        return WcnRetrofitServiceFactory.getWcnSearchRetrofitService().searchCityRx(cityname)
                .map(WCNParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getTopCities(List<String> locationCodes, String languageCode, int zoomLevel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<MapInfo>> getBriefWeather(List<String> locations, String languageCode) {
        // Keys are joined the same way as in the multi-location weather call, but only the
        // current-weather request is made, with no yesterday data.
        return Observable.fromIterable(locations)
                .reduce((x, y) -> x + "," + y)
                .flatMapObservable(s -> WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(s))
                .map(briefs -> WCNParser.getBriefWeather(briefs))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<MapInfo> getBriefWeather(Context context, String latitude, String longitude, String languageCode) {
        return WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(latitude, longitude)
                .map(WCNParser::getBriefWeather)
                .filter(briefInfos -> briefInfos.size() > 0)
                .map(briefInfos -> {
                    return briefInfos.get(0);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<MapInfo>> getThemeMapData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String category, String region, String place, String languageCode) {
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
        return WcnRetrofitServiceFactory.getWcnRecommendRetrofitService().getRecommendedCitiesRx()
                .map(WCNParser::getRecommendCities)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String key, String lat, String lon, String asIs, String toBe, String comment) {
        // asIs, toBe, key and comment are percent-encoded with Uri.encode, while lat and lon are
        // passed unchanged. The service receives key after toBe, not first as in this method's
        // parameters.
        return WcnRetrofitServiceFactory.getWcnReportRetrofitService().reportWrongCityRx(lat, lon, Uri.encode(asIs), Uri.encode(toBe), Uri.encode(key), Uri.encode(comment))
                .map(WCNParser::getReportWrongCity)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
