/*
 * Runs weather requests in-process and fans every result out to the registered IWeatherCallback
 * listeners. Network lookups go through the volley-based RequestManager, current location through
 * CurrentLocationGetter, full refreshes through WeatherRefreshService, and city lookups through a
 * lazily created city cache. Each answer becomes a Bundle whose "request_type" holds the ordinal
 * of a TYPE constant, with data under "info" or "infolist"; a failure becomes an error call
 * carrying the code as a string. Refresh, location and setting notices are posted to the main
 * looper before they touch their services. Subclasses can override any public request to route it
 * elsewhere.
 */
package com.samsung.android.weather.common.provider.forecast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.weather.request.RequestManager;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.location.CurrentLocationGetter;
import com.samsung.android.weather.common.location.ICurrentLocationCallback;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.service.Broadcastable;
import com.samsung.android.weather.common.service.IRefreshCallback;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant.TYPE;
import com.samsung.android.weather.common.service.WeatherRefreshService;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.IntentUtil;
import com.samsung.android.weather.common.utils.PermissionUtil;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCache;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCityCache;
import com.samsung.android.weather.common.weatherdb.cache.WeatherCacheFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ForecastProvider extends Broadcastable<IWeatherCallback> {
    /**
     * Application context of whatever was passed in, or null if the constructor got null.
     */
    protected Context mContext = null;
    private WeatherRefreshService mRefreshService = null;
    private CurrentLocationGetter mCurrentLocationGetter = null;
    private IWeatherCache mCache = null;
    private IWeatherCityCache mCityCache = null;
    /**
     * One-shot slot for a message code; -1 means no job is waiting.
     */
    private int mPendingJob = -1;

    public ForecastProvider(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        mContext = appContext;
        mCurrentLocationGetter = CurrentLocationGetter.getInstance(mContext);
        // mCurrentLocationCallback is a field initializer, so it is already assigned when this
        // constructor body registers it.
        mCurrentLocationGetter.registerCallback(mCurrentLocationCallback);
        mCache = WeatherCacheFactory.getCacheInstance(mContext);
        mRefreshService = WeatherRefreshService.getInstance(mContext);
    }

    /**
     * Wraps a single Parcelable under "info" next to the request type and sends it to all
     * listeners.
     */
    protected void broadcastResponse(int request_type, Parcelable info) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", request_type);
        bundle.putParcelable("info", info);
        broadcastResponse(bundle);
    }

    protected void broadcastResponse(int request_type, ArrayList<? extends Parcelable> infoList) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", request_type);
        bundle.putParcelableArrayList("infolist", infoList);
        broadcastResponse(bundle);
    }

    /**
     * A RemoteException from one callback is logged and the loop goes on to the rest.
     * finishBroadcast sits in its own try, so it is still attempted after an IllegalStateException
     * ends the loop early.
     */
    protected void broadcastResponse(Bundle bundle) {
        try {
            beginBroadcast();
            for (IWeatherCallback broadcastItem : getActives()) {
                try {
                    broadcastItem.onResponse(bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            SLog.d("", "broadcastResponse] IllegalStateException"+e.getMessage());
            e.printStackTrace();
        }

        try {
            finishBroadcast();
        } catch (IllegalStateException e) {
            SLog.d("", "broadcastResponse] IllegalStateException"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Listeners get the error code as a decimal string plus a bundle that holds only the request
     * type; for example code 3002 arrives as "3002".
     */
    protected void broadcastError(int request_type, int errorcode) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", request_type);

            beginBroadcast();
            SLog.d("","broadcastError type : "+request_type + " error : "+errorcode);
            for (IWeatherCallback broadcastItem : getActives()) {
                try {
                    broadcastItem.onErrorResponse(String.valueOf(errorcode), bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            SLog.d("", "broadcastError] IllegalStateException"+e.getMessage());
            e.printStackTrace();

        }

        try {
            finishBroadcast();
        } catch (IllegalStateException e) {
            SLog.d("", "broadcastError] IllegalStateException"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A result of zero or more counts as success and is sent as the int "info"; a negative result
     * such as -1 goes out as a REMOVE error with code "-1".
     */
    protected void broadcastRemove(int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", WeatherDataServiceConstant.TYPE.REMOVE.ordinal());
        if (result >= 0) {
            bundle.putInt("info", result);
            broadcastResponse(bundle);
        } else {
            broadcastError(WeatherDataServiceConstant.TYPE.REMOVE.ordinal(), result);
        }
    }

    protected void broadcastInfos(TYPE type, int result, ArrayList<WeatherInfo> infos) {
        // Only a result of exactly 1 is a success; any other value, such as the 1020 sent on timer
        // expiry, goes out as an error with that code.
        if (1 == result) {
            broadcastResponse(type.ordinal(), infos);
        } else {
            broadcastError(type.ordinal(), result);
        }
    }

    private void requestRefresh() {
        // A new main-looper handler is made per call, so the refresh service is always started
        // from the main thread whatever thread calls refresh.
        Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // cancel a running refresh before starting a new one
                if (1 == mRefreshService.getRefreshState()) {
                    mRefreshService.cancel();
                }
                // The listener is registered before start so it is in place for the completion,
                // error or timer callbacks; each of those unregisters it again.
                mRefreshService.registerCallback(mRefreshListener);
                mRefreshService.start();
            }
        };

        handler.sendEmptyMessage(0);
    }

    private void requestCurrentLocation() {
        // State 1 is treated as a lookup in progress and is cancelled first, so only one location
        // request runs at a time.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (1 == mCurrentLocationGetter.getState()) {
                    mCurrentLocationGetter.cancel();
                }
                // If the update cannot even be requested, listeners get a CURRENTLOC error with
                // code 3002 instead of waiting for a callback.
                if (!mCurrentLocationGetter.requestLocationUpdate(mContext)) {
                    broadcastError(TYPE.CURRENTLOC.ordinal(), 3002);
                }
            }
        };

        handler.sendEmptyMessage(0);
    }

    public void getCurrentLocation() {
        requestCurrentLocation();
    }

    public void getAutoComplete(final String query, String localeId) {
        // On this device branch, suggestions come from the local city cache and are broadcast
        // right away, before this method returns. If the cache still cannot be created, nothing is
        // broadcast at all.
        if(DeviceUtil.isCMA()) {
            if (null == mCityCache) {
                SLog.d("", "getAutoComplete] cityCache is null");
                createWeatherCityCache();
            }
            if (null != mCityCache) {
                ArrayList<SearchInfo> infos = (ArrayList<SearchInfo>) mCityCache.getAutoComplete(query);
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", TYPE.AUTOCOMPLETE.ordinal());
                // The original query is echoed under "info" on both branches so listeners can
                // match the suggestions to what was typed.
                bundle.putString("info", query);
                bundle.putParcelableArrayList("infolist", infos);
                broadcastResponse(bundle);
            }
        } else {
            RequestManager.getInstance(mContext).requestAutoComplete(query, localeId, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle bundle) {
                    bundle.putInt("request_type", TYPE.AUTOCOMPLETE.ordinal());
                    bundle.putString("info", query);
                    broadcastResponse(bundle);
                }

                @Override
                public void onErrorResponse(int error) {
                    broadcastError(TYPE.AUTOCOMPLETE.ordinal(), error);
                }
            });
        }
    }

    public void getSearch(String query, String localeId) {
        RequestManager.getInstance(mContext).requestSearch(query, localeId, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.SEARCH.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.SEARCH.ordinal(), error);
            }
        });
    }

    public void getGeoPosition(String lat, String lon, String localeId) {
        // Uses the latitude/longitude overload of requestLocalWeather; the answer is tagged
        // GEOPOSITION rather than LOCAL.
        RequestManager.getInstance(mContext).requestLocalWeather(lat, lon, localeId, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.GEOPOSITION.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.GEOPOSITION.ordinal(), error);
            }
        });
    }

    /**
     * Always returns true; the weather itself arrives later through a LOCAL response or error
     * broadcast.
     */
    public boolean getLocalWeather(final String ID, String localid) {
        RequestManager.getInstance(mContext).requestLocalWeather(ID, localid, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.LOCAL.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.LOCAL.ordinal(), error);
            }
        });

        return true;
    }

    public void getLocalWeatherList(List<String> IDs, String localId) {
        RequestManager.getInstance(mContext).requestLocalWeather(IDs, localId, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.LOCALLIST.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.LOCALLIST.ordinal(), error);
            }
        });
    }

    /**
     * Always returns true; the map data arrives later as a MAPDATA broadcast.
     */
    public boolean getMapData(int zoom, String locale, List<String> currentPos) {
        RequestManager.getInstance(mContext).requestMapData(currentPos, locale, zoom, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.MAPDATA.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.MAPDATA.ordinal(), error);
            }
        });

        return true;
    }

    public void getMarkerData(List<String> cities, String localId) {
        RequestManager.getInstance(mContext).requestMarkerData(cities, localId, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.MARKERDATA.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.MARKERDATA.ordinal(), error);
            }
        });
    }

    /**
     * Creates the city cache on first use and returns null only when it still cannot be created.
     */
    public List<MapInfo> getLocationList(String locale) {
        if(null == mCityCache) {
            SLog.d("", "getLocationList] cityCache is null");
            createWeatherCityCache();
        }

        if(null != mCityCache) {
            return mCityCache.getLocationList(locale);
        }
        return null;
    }

    public void getThemeList(String countryCode, String localeId, String apk_ver_code) {
        // Drops queued requests tagged THEMELIST or SEARCH before the new theme request, so an
        // older theme list cannot be broadcast after the new one.
        RequestManager.getInstance(mContext).cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                boolean flag = false;
                if("THEMELIST".equals(request.getTag()) ||
                        "SEARCH".equals(request.getTag())) {
                    flag = true;
                }

                return flag;
            }
        });

        RequestManager.getInstance(mContext).requestThemeList(countryCode, localeId, apk_ver_code,   new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.THEMELIST.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.THEMELIST.ordinal(), error);
            }
        });
    }

    /**
     * Always returns true; the result arrives later as a BROADCASTLIST broadcast.
     */
    public boolean getBroadcastData() {
        RequestManager.getInstance(mContext).requestVideo(new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.BROADCASTLIST.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.BROADCASTLIST.ordinal(), error);
            }
        });
        return true;
    }

    public void getMarketVersion(String pkgName) {
        // Drops any earlier update-check request tagged TAG_UPDATECHECK, so at most one is queued
        // from here.
        RequestManager.getInstance(mContext).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                boolean flag = false;
                if("TAG_UPDATECHECK".equals(request.getTag())) {
                    flag = true;
                }

                return flag;
            }
        });

        RequestManager.getInstance(mContext).requestAppsUpdateCheck(pkgName, new RequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle bundle) {
                bundle.putInt("request_type", TYPE.MARKETVERSION.ordinal());
                broadcastResponse(bundle);
            }

            @Override
            public void onErrorResponse(int error) {
                broadcastError(TYPE.MARKETVERSION.ordinal(), error);
            }
        });
    }

    /**
     * Returns true as soon as the start is posted; the outcome arrives through mRefreshListener.
     */
    public boolean refresh() {
        requestRefresh();
        return true;
    }

    public int getRefreshState() {
        // Reports 0 when there is no refresh service.
        return (mRefreshService == null) ? 0 : mRefreshService.getRefreshState();
    }

    public void cancleRequest(int requestType) {

    }

    public void notifySettingDataChanged(final Uri changedUri) {
        // Posted to the main looper; it clears earlier change marks on the cached SettingInfo and
        // records only this URI before broadcasting it as SETTING.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SettingInfo info = mCache.getSettingInfo();
                info.clearChanges();
                info.setChangedUri(changedUri);
                broadcastResponse(TYPE.SETTING.ordinal(), info);
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * Bundle is a Parcelable, so this uses the single-item overload and nests the given bundle
     * under "info".
     */
    public void notify(int type, Bundle info) {
        broadcastResponse(type, info);
    }

    /**
     * Turns location results into CURRENTLOC broadcasts, with the WeatherInfo under "info" or the
     * error code as a string.
     */
    private ICurrentLocationCallback mCurrentLocationCallback = new ICurrentLocationCallback() {
        @Override
        public void onResponse(WeatherInfo info) {
            Bundle bundle = new Bundle();
            int request_type = TYPE.CURRENTLOC.ordinal();
            bundle.putParcelable("info", info);
            bundle.putInt("request_type", request_type);
            broadcastResponse(bundle);
        }

        @Override
        public void onErrorResponse(int error) {
            broadcastError(TYPE.CURRENTLOC.ordinal(), error);
        }
    };

    /**
     * Reports one refresh run, then unregisters itself so the next refresh can register it again.
     */
    IRefreshCallback mRefreshListener = new IRefreshCallback() {

        @Override
        public void onComplete(List<WeatherInfo> infolist, List<WeatherInfo> errorlist) {
            Bundle bundle = new Bundle();
            // Both counts are set from the number of successful cities; for three refreshed cities
            // each is 3.
            bundle.putInt("city_count", infolist.size());
            bundle.putInt("refresh_count", infolist.size());
            // The count bundle is nested under "info" of a REFRESH response.
            broadcastResponse(TYPE.REFRESH.ordinal(), bundle);
            mRefreshService.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onError(int error) {
            // Any refresh failure is reported as REFRESH error -99, whatever code the service
            // gave.
            broadcastInfos(TYPE.REFRESH, -99, null);
            mRefreshService.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onCanceled() {
        }

        @Override
        public void onTimerExpired() {
            // Timer expiry becomes REFRESH error 1020 through broadcastInfos.
            broadcastInfos(TYPE.REFRESH, 1020, null);
            mRefreshService.unregisterCallback(mRefreshListener);
        }
    };

    /**
     * Returns 0 when the permissions are already granted or the SDK is below 23. Otherwise it
     * launches the permission screen and returns -1, even if that launch failed and was only
     * logged.
     */
    public int requestPermission(String[] permission) {
        int ret = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionStatus = checkSelfPermission(permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                String pkg = mContext.getPackageName();
                Intent intent = new Intent();
                // The two accessory packages use their own request action; every other package
                // uses the weather action with NEW_TASK and CLEAR_TASK, which starting an activity
                // from the application context requires.
                if("com.samsung.android.gearoplugin".equals(pkg) ||
                        "com.samsung.accessory.saweather.test".equals(pkg)) {
                    intent.setAction("com.samsung.accessory.saweather.action.REQUEST_PERMISSION");
                }else{
                    intent.setAction("com.samsung.android.weather.intent.action.REQUEST_PERMISSION");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                intent.putExtra("permission", permission);
                intent.putExtra("mode", 0);
                int result = IntentUtil.startActivitySafe(mContext, intent);
                if (result != 0) {
                    SLog.e("", "Failed to start an activity: reason=" + result);
                }
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Returns 0 when granted or on SDK below 23 and -1 otherwise, so requestPermission's
     * comparison with PERMISSION_GRANTED (0) matches this result.
     */
    public int checkSelfPermission(String[] permission) {
        int ret = 0;
        if(Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.hasSelfPermission(mContext, permission)) {
                ret = -1;
            }
        }

        return ret;
    }

    public void setPendingJob(int msgWhat) {
        mPendingJob = msgWhat;
    }

    /**
     * Read-and-clear: after setPendingJob(5), the first call returns 5 and the next returns -1.
     */
    public int getPendingJob() {
        int job = mPendingJob;
        mPendingJob = -1;
        return job;
    }

    /**
     * Creates the cache at most once; later calls keep the existing instance.
     */
    public void createWeatherCityCache() {
        if (mCityCache == null) {
            mCityCache = WeatherCacheFactory.getCityCacheInstance(mContext);
        }
    }

    public boolean isExistWeatherFile(String path) {
        boolean result = false;

        // Null or empty paths give false without touching the file system.
        if(path == null || path.isEmpty()){
            return result;
        }

        File file = new File(path);
        result = file.exists();
        return result;
    }

    public String getShowRestoreFilePath() {
        return WeatherSharedPreferences.getRestoreFilePath(mContext);
    }

    public void setShowRestoreFilePath(String path) {
        // A null path is ignored, leaving any stored path in place.
        if (path != null) {
            WeatherSharedPreferences.setRestoreFilePath(mContext, path);
        }
    }

    public boolean getShowRestoreScreeen() {
        return WeatherSharedPreferences.isShowRestoreScreen(mContext);
    }

    public void setShowRestoreScreeen(boolean show) {
        WeatherSharedPreferences.setShowRestoreScreen(mContext, show);
    }

    public void bind(IWeatherServiceConnection connection) {
        // No real service is bound here; the connection is told at once, with null name and
        // binder, that it is connected.
        connection.onServiceConnected(null, null);
    }

    public void unbind(IWeatherServiceConnection connection) {
    }

    public void clean() {
    }
}
