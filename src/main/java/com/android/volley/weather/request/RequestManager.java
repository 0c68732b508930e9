/*
 * Sends weather, search, map, theme, video, version and update-check requests through one Volley
 * queue and reports each outcome to a RequestListener as a Bundle or an error code. Each public
 * request method gets an IRequestHelper, wraps it in a WeatherRequest with an AbsNetworkCallback
 * subclass, turns caching off, tags it with the helper's tag and enqueues it. A response is
 * delivered only after AbsNetworkCallback has checked for a non-null result and status 200. Paged
 * data is fetched by re-enqueuing the helper's next request with the same callback, so state kept
 * in that callback spans every page.
 */
package com.android.volley.weather.request;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.weather.request.etc.UpdateCheck;
import com.android.volley.weather.response.gson.etc.UpdateCheckData;
import com.samsung.android.weather.common.info.AirQualityInfo;
import com.samsung.android.weather.common.info.BroadCastInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.ThemeInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager {

	/**
	 * Shared instance, replaced whenever a caller passes a different application context.
	 */
	private static RequestManager mInstance;
	private Context mAppContext;
 	/**
 	 * Every request built here goes into this queue, so cancelAll can reach all of them by filter.
 	 */
 	private RequestQueue mVolleyQueue;

	private RequestManager(Context context) {
		mAppContext = context;
		mVolleyQueue = WeatherVolley.newRequestQueue(context);
	}

	/**
	 * Returns null for a null context. Otherwise it compares application contexts by identity and
	 * builds a new manager, with its own new queue, when they differ.
	 */
	public static RequestManager getInstance(Context context) {
		if (context == null) return null;

		Context appContext = context.getApplicationContext();
		if (mInstance == null || appContext != mInstance.mAppContext) {
			mInstance = new RequestManager(appContext);
		}
		return mInstance;
	}

	/**
	 * Looks up weather by coordinates. Pages are chained through getNextRequest, and only the last
	 * page's result is delivered, under "info".
	 */
	public WeatherRequest requestLocalWeather(String lat, String lng, String language, final RequestListener listener) {
		IRequestHelper<WeatherInfo> requestHelper = RequestHelperFactory.getGeoPositionHelper(mAppContext, lat, lng, language);
		WeatherRequest<WeatherInfo> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<WeatherInfo>() {
					@Override
					protected void proceedResult(IRequestHelper<WeatherInfo> response) {
						if (response.getNextRequest() != null)	{
							// Passing this keeps the same callback for the follow-up page, so its
							// result comes back into this same proceedResult.
							requestNextForMoreData(response.getNextRequest(), this);
						} else {
							Bundle bundle = new Bundle();
							bundle.putParcelable("info", response.getResult());
							listener.onResponse(bundle);
						} 
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});
		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Same flow as the coordinate lookup, but the helper is chosen by location id.
	 */
	public WeatherRequest requestLocalWeather(String id, String language, final RequestListener listener) {
		IRequestHelper<WeatherInfo> requestHelper = RequestHelperFactory.getLocalWeatherHelper(mAppContext, id, language);
		WeatherRequest<WeatherInfo> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<WeatherInfo>() {
					@Override
					protected void proceedResult(IRequestHelper<WeatherInfo> response) {
						if (response.getNextRequest() != null)	{
							requestNextForMoreData(response.getNextRequest(), this);
						} else {
							Bundle bundle = new Bundle();
							bundle.putParcelable("info", response.getResult());
							listener.onResponse(bundle);
						}
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});
		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Fetches weather for several ids. The first helper's flag picks between one combined request
	 * and one request per helper, so the factory is expected to return at least one helper.
	 */
	public WeatherRequest requestLocalWeather(final List<String> id, String language, final RequestListener listener) {
		WeatherRequest request = null;
		final List<IRequestHelper> helpers =
				RequestHelperFactory.getMultiLocalWeatherHelper(mAppContext, id, language);
		if (helpers.get(0).IsMultiRequestSupport()) {	// 멀티 버전 함수 지원하도록 되어 있는 경우
			// Combined path: a single request returns the whole list, delivered under "infolist".
			WeatherRequest<ArrayList<WeatherInfo>> reqRequest = new WeatherRequest<>(Method.GET, helpers.get(0),
					new AbsNetworkCallback<ArrayList<WeatherInfo>>() {
						@Override
						protected void proceedResult(IRequestHelper<ArrayList<WeatherInfo>> response) {
							if (response.getNextRequest() != null)	{
								requestNextForMoreData(response.getNextRequest(), this);
							} else {
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("infolist", response.getResult());
								listener.onResponse(bundle);
							}
						}

						@Override
						protected void sendErrResponse(int errCode) {
							listener.onErrorResponse(errCode);
						}
					});
			reqRequest.setShouldCache(false);
			reqRequest.setTag(helpers.get(0).getTag());
			mVolleyQueue.add(reqRequest);
			request = reqRequest;
		} else {	// 멀티 버전 함수 지원하지 않는 경우
			// Fan-out path: one callback instance is shared by every helper's request. Its counter
			// starts at the number of helpers.
			WeatherRequest.INetworkCallback<WeatherInfo> callback = new AbsNetworkCallback<WeatherInfo>() {
				AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
				ArrayList<WeatherInfo> responseList = new ArrayList<>();

				@Override
				protected synchronized void proceedResult(IRequestHelper<WeatherInfo> response) {
					if (response.getNextRequest() != null) {
						requestNextForMoreData(response.getNextRequest(), this);
					} else {
						// Only a helper's final page adds a result and decrements the counter. For
						// example, with 3 ids the counter runs 3, 2, 1, 0, and the listener gets a
						// list of 3 on the third final page.
						responseList.add(response.getResult());
						if (reponseCounter.decrementAndGet() == 0) {
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("infolist", responseList);
							listener.onResponse(bundle);
						}
					}
				}

				@Override
				protected void sendErrResponse(int errCode) {
					// A failure also counts one helper as finished. The listener gets an error
					// only if the failure is the last to finish: with successes, successes, then
					// an error, the two results are dropped and the error is sent. With an error
					// first, the last success reaches zero in proceedResult and 2 results are
					// delivered.
					if (reponseCounter.decrementAndGet() == 0) {
						listener.onErrorResponse(errCode);
					}
				}
			};

			// one request per helper; no single request is returned
			for (IRequestHelper helper : helpers) {
				WeatherRequest<WeatherInfo> helperRequest = new WeatherRequest<>(Method.GET, helper, callback);
				helperRequest.setShouldCache(false);
				helperRequest.setTag(helper.getTag());
				mVolleyQueue.add(helperRequest);
			}
		}
		return request;
	}

	/**
	 * Enqueues a follow-up page with the caller's callback, so all pages of a chain report to one
	 * handler. It is uncached and tagged like the first request.
	 */
	public <T> WeatherRequest requestNextForMoreData(IRequestHelper<T> requestHelper,
													 AbsNetworkCallback<T> callback) {
		WeatherRequest<T> request = new WeatherRequest<>(Method.GET, requestHelper, callback);
		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);
		return request;
	}

	/**
	 * A single-page search whose result list is delivered under "infolist".
	 */
	public WeatherRequest requestSearch(String keyword, String language, final RequestListener listener) {
		IRequestHelper<ArrayList<SearchInfo>> requestHelper = RequestHelperFactory.getSearchHelper(mAppContext, keyword, language);
		WeatherRequest<ArrayList<SearchInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<SearchInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<SearchInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});
		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Same shape as requestSearch, using the auto-complete helper.
	 */
	public WeatherRequest requestAutoComplete(String keyword, String language, final RequestListener listener) {
		IRequestHelper<ArrayList<SearchInfo>> requestHelper = RequestHelperFactory.getAutoCompleteHelper(mAppContext, keyword, language);
		WeatherRequest<ArrayList<SearchInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<SearchInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<SearchInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});
		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * A null helper list from getMultiMapDataHelper selects one paged request; otherwise each
	 * helper gets its own request sharing one callback.
	 */
	public WeatherRequest requestMapData(final List<String> id, String language, int zoomLevel, final RequestListener listener) {
		WeatherRequest request = null;
		final List<IRequestHelper> helpers = RequestHelperFactory.getMultiMapDataHelper(mAppContext, id, language, zoomLevel, 30);

		if (helpers == null) {
			IRequestHelper<ArrayList<MapInfo>> requestHelper = RequestHelperFactory.getMapDataHelper(mAppContext, id, language, zoomLevel);
			request = new WeatherRequest(Method.GET, requestHelper,
					new AbsNetworkCallback<ArrayList<MapInfo>>() {
						// Collects items across every page of the single request.
						ArrayList<MapInfo> responseResult = new ArrayList<>();
						@Override
						protected void proceedResult(IRequestHelper<ArrayList<MapInfo>> response) {
							// Items are added before checking for a next page, so each page's
							// items are kept.
							responseResult.addAll(response.getResult());
							if (response.getNextRequest() != null) {
								requestNextForMoreData(response.getNextRequest(), this);
							} else {
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("infolist", responseResult);
								listener.onResponse(bundle);
							}
						}

						@Override
						protected void sendErrResponse(int errCode) {
							// On failure, any pages already received are delivered as a normal
							// response; an error is sent only when nothing arrived.
							if (responseResult.size() > 0) {
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("infolist", responseResult);
								listener.onResponse(bundle);
							} else {
								listener.onErrorResponse(errCode);
							}
						}
					});
			request.setShouldCache(false);
			request.setTag(requestHelper.getTag());
			mVolleyQueue.add(request);
		} else {
			// Shared across all helper requests; the counter starts at the helper count.
			WeatherRequest.INetworkCallback<ArrayList<MapInfo>> callback = new AbsNetworkCallback<ArrayList<MapInfo>>() {
				AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
				ArrayList<MapInfo> responseList = new ArrayList<>();

				@Override
				protected synchronized void proceedResult(IRequestHelper<ArrayList<MapInfo>> response) {
					if (response.getNextRequest() != null) {
						requestNextForMoreData(response.getNextRequest(), this);
					} else {
						// Items come only from a helper's final page. A page that has a follow-up
						// adds nothing here.
						responseList.addAll(response.getResult());
						SLog.d("", "requestMapData] response list size=" + (response.getResult() != null ? response.getResult().size() : "null") +
								", mapData list size=" + responseList.size());
						if (reponseCounter.decrementAndGet() == 0) {
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("infolist", responseList);
							listener.onResponse(bundle);
						}
					}
				}

				@Override
				protected void sendErrResponse(int errCode) {
					// Only the last helper to finish decides the outcome. Any collected items are
					// delivered, even after a failure, and an error is sent only if the list is
					// empty.
					if (reponseCounter.decrementAndGet() == 0) {
						if (responseList != null && responseList.size() > 0) {
							SLog.d("", "requestMapData] error, but exist mapData list size=" + responseList.size());
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("infolist", responseList);
							listener.onResponse(bundle);
						} else {
							listener.onErrorResponse(errCode);
						}
					}
				}
			};
			// one request per helper; no single request is returned
			for (IRequestHelper helper : helpers) {
				WeatherRequest helperRequest = new WeatherRequest(Method.GET, helper, callback);
				helperRequest.setShouldCache(false);
				helperRequest.setTag(helper.getTag());
				mVolleyQueue.add(helperRequest);
			}
		}

		return request;
	}

	/**
	 * Marker lookup for several ids. The first helper's flag picks a combined paged request or one
	 * request per helper.
	 */
	public WeatherRequest requestMarkerData(final List<String> id, String language, final RequestListener listener) {
		WeatherRequest request = null;
		final List<IRequestHelper> helpers =
				RequestHelperFactory.getMarkerDataHelper(mAppContext, id, language);

		if (helpers.get(0).IsMultiRequestSupport()) {	// 멀티 버전 함수 지원하도록 되어 있는 경우
			IRequestHelper<ArrayList<MapInfo>> requestHelper = helpers.get(0);
			request = new WeatherRequest(Method.GET, requestHelper,
					new AbsNetworkCallback<ArrayList<MapInfo>>() {
						@Override
						protected void proceedResult(IRequestHelper<ArrayList<MapInfo>> response) {
							if (response.getNextRequest() != null) {
								requestNextForMoreData(response.getNextRequest(), this);
							} else {
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("infolist", response.getResult());
								listener.onResponse(bundle);
							}
						}

						@Override
						protected void sendErrResponse(int errCode) {
							listener.onErrorResponse(errCode);
						}
					});
			request.setShouldCache(false);
			request.setTag(requestHelper.getTag());
			mVolleyQueue.add(request);
		} else {	// 멀티 버전 함수 지원하지 않는 경우
			WeatherRequest.INetworkCallback<MapInfo> callback = new AbsNetworkCallback<MapInfo>() {
				AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
				ArrayList<MapInfo> responseList = new ArrayList<>();

				@Override
				protected synchronized void proceedResult(IRequestHelper<MapInfo> response) {
					// Unlike the other fan-out callbacks, every page is added here, including
					// pages that have a follow-up.
					responseList.add(response.getResult());
					if (response.getNextRequest() != null) {
						requestNextForMoreData(response.getNextRequest(), this);
					} else if (reponseCounter.decrementAndGet() == 0) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist", responseList);
						listener.onResponse(bundle);
					}
				}

				@Override
				protected void sendErrResponse(int errCode) {
					if (reponseCounter.decrementAndGet() == 0) {
						listener.onErrorResponse(errCode);
					}
				}
			};

			// one request per helper; no single request is returned
			for (IRequestHelper helper : helpers) {
				WeatherRequest helperRequest = new WeatherRequest(Method.GET, helper, callback);
				helperRequest.setShouldCache(false);
				helperRequest.setTag(helper.getTag());
				mVolleyQueue.add(helperRequest);
			}
		}
		return request;
	}

	/**
	 * A single request for theme map data, delivered under "infolist".
	 */
	public WeatherRequest requestThemeMapData(final RequestListener listener) {
		IRequestHelper<ArrayList<MapInfo>> requestHelper =
				RequestHelperFactory.getThemeMapDataHelper(mAppContext);
		WeatherRequest<ArrayList<MapInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<MapInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<MapInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Theme results use their own key, "theme_infolist".
	 */
	public WeatherRequest requestThemeList(String category, String orderBy, String language, final RequestListener listener) {
		IRequestHelper<ArrayList<ThemeInfo>> requestHelper =
				RequestHelperFactory.getThemeListHelper(mAppContext, category, orderBy, language);
		WeatherRequest<ArrayList<ThemeInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<ThemeInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<ThemeInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("theme_infolist",
								response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Broadcast results are delivered under "broadcast_infolist".
	 */
	public WeatherRequest requestVideo(final RequestListener listener) {
		IRequestHelper<ArrayList<BroadCastInfo>> requestHelper =
				RequestHelperFactory.getVideoHelper(mAppContext);
		WeatherRequest<ArrayList<BroadCastInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<BroadCastInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<BroadCastInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("broadcast_infolist",
								response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}


	/**
	 * The result is a plain string, stored under "version".
	 */
	public WeatherRequest requestCurrentVersion(final RequestListener listener) {
		IRequestHelper<String> requestHelper =
				RequestHelperFactory.getCurrentVersionHelper(mAppContext);
		WeatherRequest<String> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<String>() {
					@Override
					protected void proceedResult(IRequestHelper<String> response) {
						Bundle bundle = new Bundle();
						bundle.putString("version", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * The list built for the given version is delivered under "infolist".
	 */
	public WeatherRequest requestDBUpdate(String version, final RequestListener listener) {
		IRequestHelper<ArrayList<WeatherInfo>> requestHelper =
				RequestHelperFactory.getDBUpdateHelper(mAppContext, version);
		WeatherRequest<ArrayList<WeatherInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<WeatherInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<WeatherInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist",
								response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * The helper is built directly instead of through the factory. Its Parcelable result is stored
	 * under "version".
	 */
	public WeatherRequest requestAppsUpdateCheck(String appsID, final RequestListener listener) {
		IRequestHelper<UpdateCheckData> requestHelper = new UpdateCheck(mAppContext, appsID);
		WeatherRequest<UpdateCheckData> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<UpdateCheckData>() {
					@Override
					protected void proceedResult(IRequestHelper<UpdateCheckData> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("version", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Air-quality results are delivered under "infolist".
	 */
	public WeatherRequest requestAirQuality(final RequestListener listener) {
		IRequestHelper<ArrayList<AirQualityInfo>> requestHelper =
				RequestHelperFactory.getAirQualityHelper(mAppContext);
		WeatherRequest<ArrayList<AirQualityInfo>> request = new WeatherRequest<>(Method.GET, requestHelper,
				new AbsNetworkCallback<ArrayList<AirQualityInfo>>() {
					@Override
					protected void proceedResult(IRequestHelper<ArrayList<AirQualityInfo>> response) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("infolist", response.getResult());
						listener.onResponse(bundle);
					}

					@Override
					protected void sendErrResponse(int errCode) {
						listener.onErrorResponse(errCode);
					}
				});

		request.setShouldCache(false);
		request.setTag(requestHelper.getTag());
		mVolleyQueue.add(request);

		return request;
	}

	/**
	 * Matches on the tags that each request method set from its helper.
	 */
	public void cancelAll(RequestQueue.RequestFilter mFilter) {
		mVolleyQueue.cancelAll(mFilter);
	}

	/**
	 * Adapts Volley's two callbacks into proceedResult for valid data and sendErrResponse for
	 * every failure. All failures use the same code, 1010.
	 */
	private static abstract class AbsNetworkCallback<T> implements WeatherRequest.INetworkCallback<T> {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			if (volleyError.networkResponse != null) {
				SLog.d("", "status code : " + volleyError.networkResponse.statusCode);
				if (volleyError.networkResponse.headers != null) {
					Set<String> keys = volleyError.networkResponse.headers.keySet();
					for (String key : keys) {
						String value = volleyError.networkResponse.headers.get(key);
						SLog.d("", "header : Key " + key + " value : " + value);
					}
				}
			}
			SLog.d("", "Volley Error : " + volleyError.toString());
			sendErrResponse(1010);
		}

		@Override
		public void onResponse(IRequestHelper<T> response) {
			if (response.getResult() == null) {
				sendErrResponse(1010);
				return;
			}

			if (response.getStatusCode() == 200) {
				proceedResult(response);
			} else {
				sendErrResponse(1010);
			}
		}

		/**
		 * Called only with a non-null result and status 200.
		 */
		protected abstract void proceedResult(IRequestHelper<T> response);
		/**
		 * Receives 1010 from every failure path in this class.
		 */
		protected abstract void sendErrResponse(int errCode);
	}

	/**
	 * The Bundle key depends on the method: "info", "infolist", "theme_infolist",
	 * "broadcast_infolist" or "version".
	 */
	public interface RequestListener {
		void onResponse(Bundle bundle);
		void onErrorResponse(int errCode);
	}
}
