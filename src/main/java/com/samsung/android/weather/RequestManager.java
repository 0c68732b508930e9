/*
 * Turns listener-style weather requests into RxJava pipelines that call a network request helper
 * and hand results back as Bundles. Each public request method follows one shape: wrap the inputs
 * in an Observable, sometimes check they are non-empty, flatMap into a private fetch method that
 * calls the helper, pack each emitted item into a Bundle with RetrieverData for onResponse, and
 * log any error that reaches the end of the chain. Helper failures go through doError, which turns
 * some exception types into numeric codes for the listener's onError, and are then swallowed so
 * the stream completes without a response. getInstance returns a configured network plugin in
 * place of this class when one is set.
 */
package com.samsung.android.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.RecommendInfo;
import com.samsung.android.weather.common.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.UpdateCheckInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.rxnetwork.IRequestHelper;
import com.samsung.android.weather.rxnetwork.RequestHelperFactory;
import com.samsung.android.weather.rxnetwork.RetrofitException;
import com.samsung.android.weather.rxnetwork.SamsungAppsRequestHelper;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class RequestManager implements IRequestManager {
	private RequestHelperFactory mRequestHelperFactory;
	/**
	 * Built once per instance by the factory; every request method except checkAppsUpdate calls
	 * through this helper.
	 */
	private IRequestHelper mRequestHelper;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private RequestManager() {
		mRequestHelperFactory = new RequestHelperFactory();
		mRequestHelper = mRequestHelperFactory.createRequestHelper();
	}

	/**
	 * Not a singleton: when no plugin is configured, each call builds a fresh RequestManager with
	 * its own factory and helper. The class lock only makes reading the config and choosing the
	 * manager happen as one step.
	 */
	public static IRequestManager getInstance() {
		IRequestManager manager;
		synchronized (RequestManager.class) {
			WeatherSDKNetwork.Config config = WeatherSDKNetwork.getConfig();
			// A plugin in the config takes precedence and is returned as is, so it replaces every
			// method here; a null config or a null plugin falls back to this class.
			if (config != null && config.getNetworkPlugin() != null) {
				manager = config.getNetworkPlugin();
			} else {
				manager = new RequestManager();
			}
		}

		return manager;
	}

	@Override
	public String getNetworkAPIVersion() {
		String version;
		// Region checks run in order and the first match wins, so a device where both the TWC and
		// KOR checks are true gets "1". KOR and WCN share version "2".
		if (DeviceUtil.isTWC() || DeviceUtil.isACC()) {
			version = "1";
		} else if (DeviceUtil.isKOR()) {
			version = "2";
		} else if (DeviceUtil.isWCN()) {
			version = "2";
		} else if (DeviceUtil.isJPN()) {
			version = "3";
		} else {
			// A region matching none of the checks gets this message text instead of a version
			// number.
			version = "Not Supported.";
		}

		return version;
	}

	@Override
	public void getLocalWeather(Context context, String latitude,
			String longitude, final String language, final RequestListener requestListener) {
        SLog.d("", "getLocalWeather");

        // Null coordinates become empty strings because RxJava 2 rejects null items in just();
        // all() then folds both values into one Boolean. Example: latitude "37.5" with longitude
        // null gives "" as the second item, all() yields false, and the fetch returns an
        // IllegalArgumentException that only reaches the doOnError log, so the listener hears
        // nothing. The empty error consumer in subscribe keeps that error out of RxJava's global
        // error handler.
        Observable.just(latitude == null ? "" : latitude, longitude == null ? "" : longitude)
                .all(s -> !TextUtils.isEmpty(s))
                .flatMapObservable(result -> fetchLocalWeatherByCoords(context, latitude, longitude, language, requestListener, result))
                .doOnNext(data -> deliverWeatherByCoords(requestListener, (WeatherInfo) data))
                .doOnError(err -> logLocalWeatherCoordsError(err)).subscribe(data -> { }, err -> { });
	}
	
	private ObservableSource<?> fetchLocalWeatherByCoords(Context context, String latitude,
			String longitude, final String language, final RequestListener requestListener,
			Boolean result) throws Exception {
		// The validation result picks the branch. On true, a helper failure first reaches the
		// listener's onError through doError, then onErrorResumeNext swaps it for an empty stream,
		// so the chain completes with neither a response nor a downstream error. On false, the
		// IllegalArgumentException flows downstream, and the listener is never told.
		return result ? 
				mRequestHelper.getLocalWeather(context, latitude, longitude, language)
				.doOnError(error -> onLocalWeatherCoordsError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onLocalWeatherCoordsError(final RequestListener requestListener, Throwable error) throws Exception {
		doError(error, requestListener, WeatherInfo.class.toString());
	}

	/**
	 * Runs in doOnNext once per item the helper emits; the calling lambda casts the item to
	 * WeatherInfo, so an item of another type fails there and ends up in the log rather than at
	 * the listener.
	 */
	static private void deliverWeatherByCoords(RequestListener requestListener, WeatherInfo data) throws Exception {
		Bundle bundle = RetrieverData.DATA.packData(data);
		requestListener.onResponse(bundle);
	}

	static private void logLocalWeatherCoordsError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getLocalWeather(final String location, final String language,
			final RequestListener requestListener) {
        SLog.d("", "getLocalWeather");

        // Same check as the coordinate variant, with a single item: a null or empty location name
        // yields false and the request is never sent.
        Observable.just(location == null ? "" : location)
                .all(s -> !TextUtils.isEmpty(s))
                .flatMapObservable(result -> fetchLocalWeatherByName(location, language, requestListener, result))
                .doOnNext(data -> deliverWeatherByName(requestListener, (WeatherInfo) data))
                .doOnError(err -> logLocalWeatherNameError(err)).subscribe(data -> { }, err -> { });
	}

    private ObservableSource<?> fetchLocalWeatherByName(String location, String language, RequestListener requestListener, Boolean result)
			throws Exception {
		// Asks the helper by location name; no Context is involved on this path.
		return result ?
				mRequestHelper.getLocalWeather(location, language)
						.doOnError(error -> onLocalWeatherNameError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

    private void onLocalWeatherNameError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getKey(WeatherInfo.class));
	}

	static private void deliverWeatherByName(RequestListener requestListener, WeatherInfo data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packData(data);
		requestListener.onResponse(bundle);
	}

	static private void logLocalWeatherNameError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getLocalWeather(List<String> locations, final String language,
			final RequestListener requestListener) {
        SLog.d("", "getLocalWeather");

        // A null list is replaced by an empty one so just() has an item; all() tests that one
        // list, so an empty list yields false and nothing is requested. The entries are not
        // checked, so a list of empty strings still goes to the helper. The cast step narrows each
        // emitted item to ArrayList for packDataList.
        Observable.just(locations == null ? new ArrayList<String>() : locations)
                .all(result -> result != null && !result.isEmpty())
                .flatMapObservable(result -> fetchLocalWeatherByList(locations, language, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverWeatherList(requestListener, data))
                .doOnError(err -> logLocalWeatherListError(err)).subscribe(data -> { }, err -> { });
	}

	private ObservableSource<?> fetchLocalWeatherByList(List<String> locations, final String language,
            RequestListener requestListener, Boolean result)
			throws Exception {
		// The original locations argument is passed on; it can only be null here when validation
		// already failed and this branch is not taken.
		return result ?
				mRequestHelper.getLocalWeather(locations, language)
						.doOnError(error -> onLocalWeatherListError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onLocalWeatherListError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(WeatherInfo.class));
	}

	/**
	 * Packs the whole emitted list with packDataList, so one helper emission produces exactly one
	 * onResponse call.
	 */
	static private void deliverWeatherList(RequestListener requestListener,
            ArrayList data) throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

	static private void logLocalWeatherListError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void search(final String key, final String language,
			final RequestListener requestListener) {
        SLog.d("", "search");

        // A null or empty search key skips the request; otherwise each list the helper emits is
        // delivered as one Bundle.
        Observable.just(key == null ? "" : key)
                .all(s -> !TextUtils.isEmpty(s))
                .flatMapObservable(result -> fetchSearch(key, language, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverSearchResults(requestListener, data))
                .doOnError(err -> logSearchError(err)).subscribe(data -> { }, err -> { });
	}

	private ObservableSource<?> fetchSearch(String key, String language, RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getSearch(key, language)
						.doOnError(error -> onSearchError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onSearchError(RequestListener requestListener, Throwable error) throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(SearchInfo.class));
	}

	static private void deliverSearchResults(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

	static private void logSearchError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getAutoComplete(final String key, final String language,
			final RequestListener requestListener) {
        SLog.d("", "getAutoComplete");

        // Same flow as search, with getAutoComplete on the helper in place of getSearch.
        Observable.just(key == null ? "" : key)
                .all(s -> !TextUtils.isEmpty(s))
                .flatMapObservable(result -> fetchAutoComplete(key, language, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverAutoComplete(requestListener, data))
                .doOnError(err -> logAutoCompleteError(err)).subscribe(data -> { }, err -> { });
	}
	
	private ObservableSource<?> fetchAutoComplete(String key, String language, RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getAutoComplete(key, language)
						.doOnError(error -> onAutoCompleteError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}
	
	/**
	 * Reports under the SearchInfo list key, the same key search uses.
	 */
	private void onAutoCompleteError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(SearchInfo.class));
	}
	
	static private void deliverAutoComplete(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

	static private void logAutoCompleteError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getBriefData(final List<String> locations, final String language, final int zoomLevel,
			final RequestListener requestListener) {
        SLog.d("", "getBriefData");

        // Starts from just(true) with flatMap instead of all(), so no input is checked: null
        // locations or language reach the helper unchanged, and zoomLevel is passed through as
        // given.
        Observable.just(true)
                .flatMap(result -> fetchBriefData(locations, language, zoomLevel, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverBriefData(requestListener, data))
                .doOnError(err -> logBriefDataError(err)).subscribe();
	}
	
	private ObservableSource<?> fetchBriefData(List<String> locations, String language, int zoomLevel, RequestListener requestListener, Boolean result)
			throws Exception {
		// Brief data is fetched with the helper's getTopCities call, not getBriefWeather.
		return result ?
				mRequestHelper.getTopCities(locations, language, zoomLevel)
						.doOnError(error -> onBriefDataError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}
	
	private void onBriefDataError(RequestListener requestListener, Throwable error)
			throws Exception {
		// Brief data and marker data report errors under the same MapInfo list key.
		doError(error, requestListener, RetrieverData.getListKey(MapInfo.class));
	}
	
	static private void deliverBriefData(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}
	
	static private void logBriefDataError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getMarkerData(final List<String> locations, final String lang,
			final RequestListener requestListener) {
        SLog.d("", "getMarkerData");

        // Validated like the list form of getLocalWeather, then fetched with getBriefWeather; each
        // emitted list is delivered as one Bundle.
        Observable.just(locations == null ? new ArrayList<String>() : locations)
                .all(result -> result != null && !result.isEmpty())
                .flatMapObservable(result -> fetchMarkerData(locations, lang, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverMarkerData(requestListener, data))
                .doOnError(err -> logMarkerDataError(err)).subscribe(data -> { }, err -> { });
	}
	
	private ObservableSource<?> fetchMarkerData(List<String> locations, String lang, RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getBriefWeather(locations, lang)
						.doOnError(error -> onMarkerDataError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onMarkerDataError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(MapInfo.class));
	}

	static private void deliverMarkerData(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

	static private void logMarkerDataError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getGeoMarkerData(Context context, String latitude,
			String longitude, final String lang, final RequestListener requestListener) {
        SLog.d("", "getGeoMarkerData");

        // Uses a plain null-and-empty test instead of TextUtils; since null coordinates are
        // already mapped to "", the outcome matches the TextUtils check used in getLocalWeather.
        Observable.just(latitude == null ? "" : latitude, longitude == null ? "" : longitude)
                .all(result -> result != null && !result.isEmpty())
                .flatMapObservable(result -> fetchGeoMarkerData(context, latitude, longitude, lang, requestListener, result))
                .doOnNext(data -> deliverGeoMarker(requestListener, (MapInfo) data))
                .doOnError(err -> logGeoMarkerError(err)).subscribe(data -> { }, err -> { });
	}
	
	private ObservableSource<?> fetchGeoMarkerData(Context context, String latitude,
			String longitude, String lang, RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getBriefWeather(context, latitude, longitude, lang)
						.doOnError(error -> onGeoMarkerError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onGeoMarkerError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getKey(MapInfo.class));
	}

	/**
	 * Delivers a single MapInfo per emission with packData, where getMarkerData packs a whole
	 * list.
	 */
	static private void deliverGeoMarker(RequestListener requestListener, MapInfo data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packData(data);
		requestListener.onResponse(bundle);
	}

	static private void logGeoMarkerError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getThemeCategories(final String category, final String region,
			final String place, final String language, final RequestListener requestListener) {
        SLog.d("", "getThemeCategories");

        // No validation: category, region, place and language may be null and are forwarded to
        // getThemeList as given.
        Observable.just(true)
                .flatMap(result -> fetchThemeCategories(category, region, place, language, requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverThemeCategories(requestListener, data))
                .doOnError(err -> logThemeCategoriesError(err)).subscribe();
	}

    private ObservableSource<?> fetchThemeCategories(String category, String region, String place, String language, RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getThemeList(category, region, place, language)
						.doOnError(error -> onThemeCategoriesError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

    private void onThemeCategoriesError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(ThemeInfo.class));
	}

    static private void deliverThemeCategories(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

    static private void logThemeCategoriesError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}
	
	@Override
	public void getWeatherBroadcast(final RequestListener requestListener) {
        SLog.d("", "getWeatherBroadcast");

        // The request takes no input, so just(true) only starts the chain; whatever getVideo emits
        // is delivered as a list Bundle.
        Observable.just(true)
                .flatMap(result -> fetchWeatherBroadcast(requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverWeatherBroadcast(requestListener, data))
                .doOnError(err -> logWeatherBroadcastError(err)).subscribe();
	}

    private ObservableSource<?> fetchWeatherBroadcast(RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getVideo()
						.doOnError(error -> onWeatherBroadcastError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}
	
	private void onWeatherBroadcastError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(BroadCastInfo.class));
	}

	static private void deliverWeatherBroadcast(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}
	
	static private void logWeatherBroadcastError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void getRecommendedCities(final RequestListener requestListener) {
        SLog.d("", "getRecommendedCities");

        // Same shape as getWeatherBroadcast, with getRecommendedCities on the helper and
        // RecommendInfo as the error key type.
        Observable.just(true)
                .flatMap(result -> fetchRecommendedCities(requestListener, result))
                .cast(ArrayList.class)
                .doOnNext(data -> deliverRecommendedCities(requestListener, data))
                .doOnError(err -> logRecommendedCitiesError(err)).subscribe();
	}

	private ObservableSource<?> fetchRecommendedCities(RequestListener requestListener, Boolean result)
			throws Exception {
		return result ?
				mRequestHelper.getRecommendedCities()
						.doOnError(error -> onRecommendedCitiesError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onRecommendedCitiesError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getListKey(RecommendInfo.class));
	}

	static private void deliverRecommendedCities(RequestListener requestListener, ArrayList data)
			throws Exception {
		Bundle bundle = RetrieverData.DATA.packDataList(data);
		requestListener.onResponse(bundle);
	}

	static private void logRecommendedCitiesError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	@Override
	public void sendReportWrongCity(final String key, final String latitude,
			final String longitude, final String asIs, final String toBe,
			final String comment, final RequestListener requestListener) {
        SLog.d("", "reportWrongCity");

        // None of the six report fields is checked; the helper receives them as given. There is no
        // cast step, so the doOnNext lambda casts the item to ReportWrongCityInfo and it is
        // delivered with packData.
        Observable.just(true)
                .flatMap(result -> fetchReportWrongCity(key, latitude, longitude, asIs, toBe, comment, requestListener, result))
                .doOnNext(data -> deliverReportWrongCity(requestListener, (ReportWrongCityInfo) data))
                .doOnError(err -> logReportWrongCityError(err)).subscribe();
	}

	private ObservableSource<?> fetchReportWrongCity(String key, String latitude, String longitude, String
			asIs, String toBe, String comment, RequestListener requestListener,
			Boolean result) throws Exception {
		return result ?
				mRequestHelper.reportWrongCity(key, latitude, longitude, asIs, toBe, comment)
						.doOnError(error -> onReportWrongCityError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onReportWrongCityError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getKey(ReportWrongCityInfo.class));
	}

    static private void deliverReportWrongCity(RequestListener requestListener,
            ReportWrongCityInfo data) throws Exception {
		Bundle bundle = RetrieverData.DATA.packData(data);
		requestListener.onResponse(bundle);
	}

	static private void logReportWrongCityError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}
	
	@Override
	public void checkAppsUpdate(Context ctx, final RequestListener requestListener) {
		// Unlike the other requests, this logs no entry message and uses the shared
		// SamsungAppsRequestHelper instance instead of mRequestHelper.
		Observable.just(true)
				.flatMap(result -> fetchAppsUpdate(ctx, requestListener, result))
				.doOnNext(data -> deliverAppsUpdate(requestListener, (UpdateCheckInfo) data))
				.doOnError(err -> logAppsUpdateError(err)).subscribe();
	}

	private ObservableSource<?> fetchAppsUpdate(Context ctx, RequestListener requestListener,
			Boolean result) throws Exception {
		// The helper instance is looked up on each call, and the Context is passed through for the
		// update check.
		return result ?
				SamsungAppsRequestHelper.getInstance().checkAppsUpdate(ctx)
						.doOnError(error -> onAppsUpdateError(requestListener, error))
	            .onErrorResumeNext(Observable.empty()) : Observable.error(new IllegalArgumentException());
	}

	private void onAppsUpdateError(RequestListener requestListener, Throwable error)
			throws Exception {
		doError(error, requestListener, RetrieverData.getKey(UpdateCheckInfo.class));
	}

	static private void deliverAppsUpdate(RequestListener requestListener,
            UpdateCheckInfo data) throws Exception {
		Bundle bundle = RetrieverData.DATA.packData(data);
		requestListener.onResponse(bundle);
	}

	static private void logAppsUpdateError(Throwable err) throws Exception {
		SLog.d("", err.getLocalizedMessage());
	}

	// Maps a request failure to an error code for the listener; other failure types are only logged.
	public void doError(Throwable throwable, RequestListener listener, String key) {
		// Logs the throwable's toString first, whatever its type, so even failures with no mapped
		// code leave a log line.
		SLog.e("", "" + throwable.toString());
		// Checks run in this order and only one branch applies. NullPointerException and
		// IndexOutOfBoundsException both map to 1012, each after logging the class name and line
		// of every stack frame.
		if (throwable instanceof NullPointerException) {
			SLog.e("", "NullPointerException : " + throwable.getLocalizedMessage());
			StackTraceElement[] ele = throwable.getStackTrace();
			for (StackTraceElement e : ele) {
				SLog.e("", e.getClassName() + " " + e.getLineNumber());
			}
			listener.onError(1012);
		} else if (throwable instanceof RetrofitException) {
			SLog.e("", "RetrofitException : " + throwable.getLocalizedMessage());
			StackTraceElement[] ele = throwable.getStackTrace();
			for (StackTraceElement e : ele) {
				SLog.e("", e.getClassName() + " " + e.getLineNumber());
			}
			RetrofitException error = (RetrofitException) throwable;
			String errorMsg = error.getMessage();

			// Stays 0 unless the failure kind is HTTP, so network or conversion failures never
			// reach the 404 branch. Example: an HTTP 404 on a TWC device gives 1404; the same 404
			// on any other region, or an HTTP 500 anywhere, gives 1010.
			int statusCode = 0;
			if (error.getKind() == RetrofitException.Kind.HTTP) {
				// The response is read only for the HTTP kind.
				statusCode = error.getResponse().code();
				SLog.e("", "status code : " + statusCode);
			}
			SLog.e("", "error message : " + errorMsg);
			if (404 == statusCode && DeviceUtil.isTWC()) {
				listener.onError(1404);
			} else {
				listener.onError(1010);
			}
		} else if (throwable instanceof IndexOutOfBoundsException) {
			SLog.e("", "IndexOutOfBoundsException : " + throwable.getLocalizedMessage());
			StackTraceElement[] ele = throwable.getStackTrace();
			for (StackTraceElement e : ele) {
				SLog.e("", e.getClassName() + " " + e.getLineNumber());
			}
			listener.onError(1012);
		}
	}
}
