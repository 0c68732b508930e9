package com.samsung.android.weather.network.v1.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.volley.weather.request.RequestManager;
import com.android.volley.weather.response.gson.etc.UpdateCheckData;
import com.samsung.android.weather.IRequestManager;
import com.samsung.android.weather.common.info.UpdateCheckInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.ArrayList;
import java.util.List;

/**
 * The network plug-in of version 1: runs each request through the Volley layer's RequestManager
 * and hands its answer on under the RetrieverData keys that the Rx RequestManager uses, so a
 * listener reads both plug-ins alike. Requests that the Volley layer has no helper for throw
 * UnsupportedOperationException, as the Rx helpers do.
 */
public class RequestManagerV1 implements IRequestManager {
    private static RequestManagerV1 sInstance;

    private final Context mAppContext;

    private RequestManagerV1(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized IRequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManagerV1(context);
        }
        return sInstance;
    }

    private RequestManager volley() {
        return RequestManager.getInstance(mAppContext);
    }

    @Override
    public String getNetworkAPIVersion() {
        return "1";
    }

    @Override
    public void checkAppsUpdate(Context context, final RequestListener resultListener) {
        volley().requestAppsUpdateCheck(context.getPackageName(), new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                UpdateCheckData data = bundle.getParcelable("version");
                UpdateCheckInfo info = new UpdateCheckInfo();
                info.setResultCode(data.getResultCode());
                info.setAppId(data.getAppId());
                info.setVersionCode(data.getVersionCode());
                info.setVersionName(data.getVersionName());
                resultListener.onResponse(RetrieverData.DATA.packData(info));
            }

            @Override
            public void onErrorResponse(int errCode) {
                resultListener.onError(errCode);
            }
        });
    }

    @Override
    public void getGeoMarkerData(Context context, String latitude, String longitude, String language, RequestListener resultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getLocalWeather(String location, String language, RequestListener resultListener) {
        SLog.d("", "getLocalWeather v1");
        volley().requestLocalWeather(location, language, single(resultListener, "info"));
    }

    @Override
    public void getLocalWeather(List<String> locations, String language, RequestListener resultListener) {
        SLog.d("", "getLocalWeather v1");
        volley().requestLocalWeather(locations, language, list(resultListener, "infolist"));
    }

    @Override
    public void getLocalWeather(Context context, String latitude, String longitude, String language, RequestListener resultListener) {
        SLog.d("", "getLocalWeather v1");
        volley().requestLocalWeather(latitude, longitude, language, single(resultListener, "info"));
    }

    @Override
    public void getBriefData(List<String> locations, String language, int zoomLevel, RequestListener resultListener) {
        volley().requestMapData(locations, language, zoomLevel, list(resultListener, "infolist"));
    }

    @Override
    public void getMarkerData(List<String> locations, String language, RequestListener resultListener) {
        volley().requestMarkerData(locations, language, list(resultListener, "infolist"));
    }

    @Override
    public void getThemeCategories(String category, String region, String place, String language, RequestListener resultListener) {
        // The Volley request takes the region and the place; there is no language for themes.
        volley().requestThemeList(category, region, place, list(resultListener, "theme_infolist"));
    }

    @Override
    public void getAutoComplete(String key, String language, RequestListener resultListener) {
        volley().requestAutoComplete(key, language, list(resultListener, "infolist"));
    }

    @Override
    public void search(String key, String language, RequestListener resultListener) {
        volley().requestSearch(key, language, list(resultListener, "infolist"));
    }

    @Override
    public void getRecommendedCities(RequestListener resultListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getWeatherBroadcast(RequestListener resultListener) {
        volley().requestVideo(list(resultListener, "broadcast_infolist"));
    }

    @Override
    public void sendReportWrongCity(String key, String latitude, String longitude, String asIs, String toBe, String comment, RequestListener resultListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Repacks the one info that the Volley layer delivers under volleyKey.
     */
    private static RequestManager.RequestListener single(final RequestListener listener, final String volleyKey) {
        return new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                Parcelable data = bundle.getParcelable(volleyKey);
                listener.onResponse(RetrieverData.DATA.packData(data));
            }

            @Override
            public void onErrorResponse(int errCode) {
                listener.onError(errCode);
            }
        };
    }

    /**
     * Repacks the list that the Volley layer delivers under volleyKey.
     */
    private static RequestManager.RequestListener list(final RequestListener listener, final String volleyKey) {
        return new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                ArrayList<Parcelable> data = bundle.getParcelableArrayList(volleyKey);
                listener.onResponse(RetrieverData.DATA.packDataList(data));
            }

            @Override
            public void onErrorResponse(int errCode) {
                listener.onError(errCode);
            }
        };
    }
}
