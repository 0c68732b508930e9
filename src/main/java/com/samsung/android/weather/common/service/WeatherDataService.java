/*
 * Runs a bound Android service whose binder lets client processes manage a stored city list and
 * settings, request weather, search, map, theme, video and location data, and start refresh or
 * migration jobs. Cache reads such as getCity, getCityCount or isFull return a Bundle or value
 * straight to the caller, while network calls hand a listener to RequestManager whose replies
 * arrive later as Bundles. Those replies, along with city additions, removals and reorders, are
 * pushed to every registered IWeatherCallback through broadcastResponse or broadcastError, each
 * Bundle tagged with request_type set to a WeatherDataServiceConstant.TYPE ordinal. Work on the
 * refresh, migration and location helpers, and the add, remove and reorder broadcasts, is posted
 * to the main looper, so it runs in sequence there rather than on binder threads. Binder methods
 * read mCache and the helpers set in onCreate without null checks, except getRefreshState.
 */
package com.samsung.android.weather.common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.weather.request.RequestManager;
import com.android.volley.weather.response.ParserUtil;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.location.CurrentLocationGetter;
import com.samsung.android.weather.common.location.ICurrentLocationCallback;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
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

/**
 * Combines one shared cache, refresh, migration and location helpers with a list of remote client
 * callbacks. mCityCache is left null by onCreate and is built on first use by
 * createWeatherCityCache.
 */
public class WeatherDataService extends Service {
    private static final String LOG_TAG = WeatherDataService.class.getSimpleName();

    /**
     * Clients that receive every broadcast; only registerCallback and unregisterCallback change
     * it. The broadcast methods also lock on this object, so it doubles as the monitor for a begin
     * and finish pair.
     */
    protected final RemoteCallbackList<IWeatherCallback> callbacks = new RemoteCallbackList<IWeatherCallback>();

    protected WeatherRefreshService mRefreshService = null;
    protected WeatherMigrationService mMigrationService = null;
    protected CurrentLocationGetter mCurrentLocationGetter = null;
    /**
     * Holds the user's saved cities and setting info; set once in onCreate and read by most binder
     * methods with no null check.
     */
    private IWeatherCache mCache = null;
    /**
     * City lookup cache used only by getAutoComplete in the CMA branch and by getLocationList; it
     * stays null until createWeatherCityCache succeeds.
     */
    private IWeatherCityCache mCityCache = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mCurrentLocationGetter = CurrentLocationGetter.getInstance(getApplicationContext());
        // The callback is registered here so location results that come later are broadcast to
        // clients as CURRENTLOC responses or errors.
        mCurrentLocationGetter.registerCallback(mCurrentLocationCallback);
        mCache = WeatherCacheFactory.getCacheInstance(getApplicationContext());
        mRefreshService = WeatherRefreshService.getInstance(getApplicationContext());
        mMigrationService = WeatherMigrationService.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Sends one Bundle to each registered client through onResponse; the other broadcast helpers,
     * and the refresh and setting paths, all funnel into this method or into broadcastError.
     */
    protected void broadcastResponse(Bundle response) {
        // RemoteCallbackList allows one broadcast at a time, and calls come from binder threads as
        // well as the main looper, so the lock keeps two begin and finish pairs from overlapping.
        synchronized (callbacks) {
            try {
                // beginBroadcast fixes the number of clients for this round; a client that
                // registers during the loop is not reached until the next broadcast.
                int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    callbacks.getBroadcastItem(i).onResponse(response);
                }
            } catch (RemoteException e) {
                SLog.d("", "broadcastResponse] RemoteException" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                SLog.d("", "broadcastResponse] IllegalStateException" + e.getMessage());
                e.printStackTrace();
            }

            // finishBroadcast sits in its own try so it still runs when the loop above stops on an
            // exception; a begin with no matching finish would make the next beginBroadcast throw
            // IllegalStateException.
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                SLog.d("", "broadcastResponse] IllegalStateException" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps a single Parcelable under the info key; a Bundle passed here also lands under info,
     * nested inside the outer response.
     */
    protected void broadcastResponse(int type, Parcelable info) {
        Bundle response = new Bundle();
        response.putInt("request_type", type);
        response.putParcelable("info", info);
        broadcastResponse(response);
    }

    /**
     * Lists go under infolist, the same key getCities and getLocationList use for their returned
     * Bundles.
     */
    protected void broadcastResponse(int type, ArrayList<? extends Parcelable> list) {
        Bundle response = new Bundle();
        response.putInt("request_type", type);
        response.putParcelableArrayList("infolist", list);
        broadcastResponse(response);
    }

    /**
     * Uses the infolist key as the Parcelable list overload does, so clients must know from
     * request_type whether the list holds strings or Parcelables.
     */
    protected void broadcastStringListResponse(int type, ArrayList<String> list) {
        Bundle response = new Bundle();
        response.putInt("request_type", type);
        response.putStringArrayList("infolist", list);
        broadcastResponse(response);
    }


    /**
     * Reports a failure to each client through onErrorResponse, with the code turned into a
     * string, so 1020 arrives as "1020". The Bundle sent with it carries only request_type, and
     * locking and finishBroadcast follow the same rules as broadcastResponse.
     */
    protected void broadcastError(int type, final int error) {
            //broadcast the error case to all the clients
        synchronized (callbacks) {
            try {
                Bundle response = new Bundle();
                response.putInt("request_type", type);
                int N = callbacks.beginBroadcast();
                SLog.d(LOG_TAG, "broadcastError type : " + type + " error : " + error);
                for (int i = 0; i < N; i++) {
                    callbacks.getBroadcastItem(i).onErrorResponse(String.valueOf(error), response);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                SLog.d("", "broadcastError] IllegalStateException" + e.getMessage());
                e.printStackTrace();
            }

            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                SLog.d("", "broadcastError] IllegalStateException" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the result of a delete as msg.what and handles it on the main looper. A result of 2 is
     * sent as a REMOVE response with info set to 2, zero also counts as success, and -1 becomes
     * onErrorResponse("-1") for REMOVE.
     */
    protected void broadcastRemove(int result) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int result = msg.what;
                Bundle response = new Bundle();
                response.putInt("request_type",
                        WeatherDataServiceConstant.TYPE.REMOVE.ordinal());
                if (result >= 0) {
                    response.putInt("info", result);
                    broadcastResponse(response);
                } else {
                    broadcastError(WeatherDataServiceConstant.TYPE.REMOVE.ordinal(), result);
                }
            }
        }.sendEmptyMessage(result);
    }

    /**
     * Copies the list into a fresh ArrayList, so a null list is sent as an empty one, and carries
     * result as msg.what on a main-looper message.
     */
    protected void broadcastInfos(final WeatherDataServiceConstant.TYPE type, final int result, ArrayList<WeatherInfo> list) {
        ArrayList<WeatherInfo> infoList = new ArrayList<WeatherInfo>();

        if (list != null) {
            infoList.addAll(list);
        }
        Bundle msgBundle = new Bundle();
        msgBundle.putParcelableArrayList("infolist", infoList);

        Message msg = Message.obtain();
        msg.what = result;
        msg.setData(msgBundle);

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int result = msg.what;
                ArrayList<WeatherInfo> list
                        = msg.getData().getParcelableArrayList("infolist");

                // Only a result of exactly 1 counts as success and broadcasts the list; any other
                // value, such as -99 from the refresh error path, is sent through broadcastError
                // as that code.
                if (1 == result) {
                    broadcastResponse(type.ordinal(), list);
                } else {
                    broadcastError(type.ordinal(), result);
                }
            }
        }.sendMessage(msg);
    }

    /**
     * Runs after a migration started by requestMigration. Completion, error and timer expiry each
     * detach the listener and then start a normal refresh, so a refresh always follows a migration
     * that ends one of those ways.
     */
    protected IRefreshCallback mMigrationListener = new IRefreshCallback() {
        @Override
        public void onComplete(List<WeatherInfo> success, List<WeatherInfo> fail) {
            mMigrationService.unregisterCallback(mMigrationListener);
            requestRefresh();
        }

        // A cancelled migration leaves this listener registered and starts no refresh.
        @Override
        public void onCanceled() {
        }

        @Override
        public void onError(final int error) {
            mMigrationService.unregisterCallback(mMigrationListener);
            requestRefresh();
        }

        @Override
        public void onTimerExpired() {
            mMigrationService.unregisterCallback(mMigrationListener);
            requestRefresh();
        }
    };

    /**
     * Turns the end of a refresh job into client broadcasts and detaches itself once the job ends,
     * so a later requestRefresh registers it again.
     */
    protected IRefreshCallback mRefreshListener = new IRefreshCallback() {
        @Override
        public void onComplete(List<WeatherInfo> success, List<WeatherInfo> fail) {
            Bundle bundle = new Bundle();
            // Both counts come from the success list; for three cities refreshed the Bundle holds
            // city_count 3 and refresh_count 3. The fail list is not read.
            bundle.putInt("city_count", success.size());
            bundle.putInt("refresh_count", success.size());
            Message msg = Message.obtain();
            msg.setData(bundle);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    int result = msg.what;
                    Bundle bundle = msg.getData();

                    // The Bundle matches the Parcelable overload, so clients find the counts
                    // nested under info in a REFRESH response.
                    broadcastResponse(WeatherDataServiceConstant.TYPE.REFRESH.ordinal(), bundle);
                }
            }.sendMessage(msg);

            // Unregistering happens on the calling thread right after the post, before the main
            // looper sends the broadcast.
            mRefreshService.unregisterCallback(mRefreshListener);

        }

        @Override
        public void onCanceled() {
        }

        @Override
        public void onError(final int error) {
            // Sends REFRESH with code -99; since that is not 1, broadcastInfos routes it to
            // onErrorResponse("-99") with an empty list. The error passed in is not forwarded.
            broadcastInfos(WeatherDataServiceConstant.TYPE.REFRESH, -99, null);
            mRefreshService.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onTimerExpired() {
            // Same as onError but with code 1020, which clients receive as the string "1020" for
            // REFRESH.
            broadcastInfos(WeatherDataServiceConstant.TYPE.REFRESH, 1020, null);
            mRefreshService.unregisterCallback(mRefreshListener);
        }
    };


    /**
     * Relays location results from CurrentLocationGetter, wrapping a WeatherInfo under info for
     * CURRENTLOC or passing the error code to broadcastError.
     */
    protected ICurrentLocationCallback mCurrentLocationCallback = new ICurrentLocationCallback() {

        @Override
        public void onResponse(WeatherInfo info) {
            broadcastResponse(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal(), info);
        }

        @Override
        public void onErrorResponse(int error) {
            broadcastError(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal(), error);
        }
    };

    /**
     * Binder methods run on binder threads. Those that start network work return at once and
     * deliver results later through broadcasts; those that read the cache return their data
     * directly.
     */
    protected final IWeatherDataService.Stub mBinder = new IWeatherDataService.Stub() {
        @Override
        public void getCurrentLocation() throws RemoteException {
            requestCurrentLocation();
        }

        @Override
        public void getGeoPosition(String sLat, String sLong, String lang) throws RemoteException {
            // Uses the latitude and longitude overload of requestLocalWeather; the reply Bundle
            // from RequestManager is reused, with request_type added, rather than copied.
            RequestManager.getInstance(getApplicationContext()).requestLocalWeather(sLat, sLong, lang, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal(), error);
                }
            });

        }

        // Answers from the local city cache on CMA devices and from the network elsewhere. In both
        // branches the query text is echoed under info next to the results.
        @Override
        public void getAutoComplete(final String info, String lang) throws RemoteException {
            if(DeviceUtil.isCMA()){
                if(mCityCache == null){
                    SLog.d(LOG_TAG,"getAutoComplete] cityCache is null");
                    // Resolves to the binder's own createWeatherCityCache, which may still leave
                    // mCityCache null; in that case nothing is broadcast for this query.
                    createWeatherCityCache();
                }
                if(mCityCache != null){
                    // The raw cast requires getAutoComplete to return an ArrayList; any other List
                    // type throws ClassCastException here on the binder thread.
                    ArrayList<SearchInfo> infoList =
                            (ArrayList)mCityCache.getAutoComplete(info);
                    Bundle response = new Bundle();
                    int type = WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal();
                    response.putInt("request_type", type);
                    response.putString("info", info);
                    response.putParcelableArrayList("infolist", infoList);

                    broadcastResponse(response);
                }
            }else {
                // Passes a filter matching requests tagged AUTOCOMPLETE or SEARCH, so the older
                // pending lookups are dropped before the new one is queued.
                RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return "AUTOCOMPLETE".equals(request.getTag()) ||
                                "SEARCH".equals(request.getTag());
                    }
                });
                RequestManager.getInstance(getApplicationContext()).requestAutoComplete(info, lang, new RequestManager.RequestListener() {
                    @Override
                    public void onResponse(Bundle response) {
                        int type = WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal();
                        response.putInt("request_type", type);
                        response.putString("info", info);
                        broadcastResponse(response);
                    }

                    @Override
                    public void onErrorResponse(final int error) {
                        broadcastError(WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal(), error);
                    }
                });
            }
        }

        @Override
        public void getSearch(String query, String language) throws RemoteException {
            // Uses the same filter as getAutoComplete, so a search also drops pending autocomplete
            // requests and the other way round.
            RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return "AUTOCOMPLETE".equals(request.getTag()) ||
                            "SEARCH".equals(request.getTag());
                }
            });
            RequestManager.getInstance(getApplicationContext()).requestSearch(query, language, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.SEARCH.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.SEARCH.ordinal(), error);
                }
            });
        }

        @Override
        public void getLocalWeather(String id, String lang) throws RemoteException {
            RequestManager.getInstance(getApplicationContext()).requestLocalWeather(id, lang, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.LOCAL.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.LOCAL.ordinal(), error);
                }
            });
        }

        @Override
        public void refresh() {
            // On JPN devices with the refresh preference set, a migration runs first and
            // mMigrationListener starts the refresh when it ends; elsewhere the refresh starts
            // directly.
            if( DeviceUtil.isJPN() && WeatherSharedPreferences.isRefreshPreference(getApplicationContext())){
                requestMigration();
            } else {
                requestRefresh();
            }
        }

        @Override
        public int getRefreshState() {
            // Returns 0 if the refresh helper is not set yet, otherwise whatever state the helper
            // reports.
            return (mRefreshService == null) ?
                    0 : mRefreshService.getRefreshState();
        }

        @Override
        public void getLocalWeatherList(List<String> querys, String lang) throws RemoteException {
            RequestManager.getInstance(getApplicationContext()).requestLocalWeather(querys, lang, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal(), error);
                }
            });
        }

        @Override
        public void getMapData(final int zoom, String lang, List<String> query) throws RemoteException {
            RequestManager.getInstance(getApplicationContext()).requestMapData(query, lang, zoom, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.MAPDATA.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.MAPDATA.ordinal(), error);
                }
            });
        }

        @Override
        public void getMarkerData(List<String> query, String lang) throws RemoteException {
            RequestManager.getInstance(getApplicationContext()).requestMarkerData(query, lang, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.MARKERDATA.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.MARKERDATA.ordinal(), error);
                }
            });
        }

        // Inserts one city, broadcasts the outcome as ADD, and also returns the insert result to
        // the caller, so a result of 1 both reaches clients as a list of one and comes back as 1.
        @Override
        public int addCity(Bundle infoBundle) throws RemoteException {
            // A Bundle coming in over binder needs the class loader that knows WeatherInfo before
            // getParcelable can rebuild the object.
            infoBundle.setClassLoader(WeatherInfo.class.getClassLoader());
            WeatherInfo info = infoBundle.getParcelable("info");

            int result = mCache.insertInfo(info);
            ArrayList<WeatherInfo> infoList = new ArrayList<WeatherInfo>();
            infoList.add(info);
            broadcastInfos(WeatherDataServiceConstant.TYPE.ADD, result, infoList);
            return result;
        }

        @Override
        public int addCities(Bundle infoListBundle) throws RemoteException {
            infoListBundle.setClassLoader(WeatherInfo.class.getClassLoader());
            ArrayList<WeatherInfo> infoList = infoListBundle.getParcelableArrayList("infolist");
            int result = mCache.updateInfo(infoList);
            broadcastInfos(WeatherDataServiceConstant.TYPE.ADD, result, infoList);
            return result;
        }

        @Override
        public int removeCity(String query) throws RemoteException {
            // Deletes one city by its query string; removeCities and removeAllCities use other
            // deleteInfo overloads and report through broadcastRemove the same way.
            int result = mCache.deleteInfo(query);
            broadcastRemove(result);

            return result;
        }

        @Override
        public int removeCities(Bundle infoListBundle) throws RemoteException {
            infoListBundle.setClassLoader(WeatherInfo.class.getClassLoader());
            List<WeatherInfo> infoList = infoListBundle.getParcelableArrayList("infolist");
            int result = mCache.deleteInfo(infoList);

            broadcastRemove(result);
            return result;
        }

        @Override
        public int removeAllCities() throws RemoteException {
            int result = mCache.deleteInfo();
            broadcastRemove(result);
            return result;
        }

        @Override
        public void getBroadcastData() throws RemoteException {
            RequestManager.getInstance(getApplicationContext()).requestVideo(new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.BROADCASTLIST.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.BROADCASTLIST.ordinal(), error);
                }
            });
        }

        @Override
        public boolean registerCallback(IWeatherCallback mCallback) throws RemoteException {
            boolean result = false;

            // A null callback is never passed to the list; the method returns false for it and
            // otherwise returns what RemoteCallbackList reports.
            if (mCallback != null) result = callbacks.register(mCallback);

            return result;
        }

        @Override
        public boolean unregisterCallback(IWeatherCallback mCallback) throws RemoteException {
            boolean result = false;

            if (mCallback != null) result = callbacks.unregister(mCallback);

            return result;
        }

        @Override
        public Bundle getLocationList(String lang) throws RemoteException {
            // Returns null when the city cache cannot be created, so callers must check before
            // reading infolist.
            Bundle bundle = null;
            if (mCityCache == null) {
                SLog.d(LOG_TAG, "getLocationList] cityCache is null");
                createWeatherCityCache();
            }
            if (mCityCache != null) {
                List<MapInfo> list = mCityCache.getLocationList(lang);
                bundle = new Bundle();
                // The raw cast requires getLocationList to return an ArrayList, or a
                // ClassCastException is thrown here.
                bundle.putParcelableArrayList("infolist", (ArrayList) list);
            }
            return bundle;
        }

        @Override
        public void getThemeList(String category, String region, String place) throws RemoteException {
            // The filter matches THEMELIST and SEARCH tags, so a theme request also drops pending
            // searches but leaves autocomplete requests alone.
            RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return "THEMELIST".equals(request.getTag()) ||
                            "SEARCH".equals(request.getTag());
                }
            });
            RequestManager.getInstance(getApplicationContext()).requestThemeList(category, region, place, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.THEMELIST.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.THEMELIST.ordinal(), error);
                }
            });
        }

        @Override
        public void getMarketVersion(String pkg) {
            // Only requests tagged TAG_UPDATECHECK are dropped before the new update check is
            // queued.
            RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return "TAG_UPDATECHECK".equals(request.getTag());
                }
            });
            RequestManager.getInstance(getApplicationContext()).requestAppsUpdateCheck(pkg, new RequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle response) {
                    int type = WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal();
                    response.putInt("request_type", type);
                    broadcastResponse(response);
                }

                @Override
                public void onErrorResponse(final int error) {
                    broadcastError(WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal(), error);
                }
            });
        }

        @Override
        public Bundle getCity(String key, boolean bSieved) throws RemoteException {
            // When bSieved is true the WeatherInfo read from the cache goes through
            // ParserUtil.sievedWeatherInfo before it is packed under info.
            WeatherInfo info = mCache.getInfo(key);
            if (bSieved) {
                ParserUtil.sievedWeatherInfo(info);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            return bundle;
        }

        @Override
        public Bundle getCities(boolean bSieved) throws RemoteException {
            List<WeatherInfo> list = mCache.getInfo();
            if (bSieved) {
                for (WeatherInfo info : list) {
                    ParserUtil.sievedWeatherInfo(info);
                }
            }
            Bundle bundle = new Bundle();
            // The raw cast requires mCache.getInfo to return an ArrayList; the same list is sieved
            // element by element above when bSieved is true.
            bundle.putParcelableArrayList("infolist", (ArrayList) list);
            return bundle;
        }

        @Override
        public Bundle getLastSelectLocation() throws RemoteException {
            WeatherInfo info = mCache.getLastSelectInfo();
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            return bundle;
        }

        @Override
        public boolean isExistCity(String query) throws RemoteException {
            return mCache.isExistCity(query);
        }

        @Override
        public int getCityCount() throws RemoteException {
            return mCache.getCount();
        }

        @Override
        public boolean isFull() throws RemoteException {
            return mCache.isFull();
        }

        @Override
        public String getDefaultCity() throws RemoteException {
            SettingInfo info = mCache.getSettingInfo();
            info.clearChanges();
            return info.getLastSelLocation();
        }

        @Override
        public void setDefaultCity(final String value) throws RemoteException {
            // clearChanges runs before setLastSelLocation, so the new last selected location is
            // set after any clearing and then written back through setSettingInfo.
            SettingInfo info = mCache.getSettingInfo();
            info.clearChanges();
            info.setLastSelLocation(value);
            mCache.setSettingInfo(info);
        }

        @Override
        public Bundle getSettingInfo() throws RemoteException {
            SettingInfo info = mCache.getSettingInfo();
            info.clearChanges();
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            return bundle;
        }

        @Override
        public int setSettingInfo(Bundle infoBundle) throws RemoteException {
            // The class loader must be set to SettingInfo's before getParcelable, as with
            // WeatherInfo in addCity.
            infoBundle.setClassLoader(SettingInfo.class.getClassLoader());
            SettingInfo info = infoBundle.getParcelable("info");
            return mCache.setSettingInfo(info);
        }

        @Override
        public void notifySettingDataChanged(final Uri changedUri) {
            // Reading the setting info and broadcasting happen on the main looper; the changed Uri
            // is attached to the object so clients receive it inside the SETTING response.
            new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    SettingInfo info = mCache.getSettingInfo();
                    info.clearChanges();
                    info.setChangedUri(changedUri);
                    broadcastResponse(WeatherDataServiceConstant.TYPE.SETTING.ordinal(), info);
                }
            }.sendEmptyMessage(0);
        }

        @Override
        public void notify(int type, Bundle bundle) {
            // Lets a client push any Bundle to all clients; the Parcelable overload nests it under
            // info with the given type.
            broadcastResponse(type, bundle);
        }

        @Override
        public int requestPermission(String[] permissions) {
            int ret = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(permissions) != 0) {
                    Intent intent = new Intent("com.samsung.android.weather.intent.action.REQUEST_PERMISSION");
                    // NEW_TASK is needed because the activity starts from a service context rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("permission", permissions);
                    intent.putExtra("mode", 0);
                    int retCode = IntentUtil.startActivitySafe(getApplicationContext(), intent);
                    if (retCode != 0) {
                        SLog.e("", "Failed to start an activity: reason=" + retCode);
                    }
                    // The return is -1 whenever permissions are missing, even if the activity
                    // started, because the grant happens later in that activity.
                    ret = -1;
                }
            }
            return ret;
        }

        @Override
        public boolean requestOEMGrantPermission() {
            return false;
        }

        @Override
        public int checkSelfPermission(String[] permissions) {
            int ret = 0;
            // Below Android M permissions are granted at install time, so the check returns 0
            // without asking PermissionUtil.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtil.hasSelfPermission(getApplicationContext(), permissions)) {
                    ret = -1;
                }
            }
            return ret;
        }

        @Override
        public int updateChangeOrder(Bundle infoList) {
            // Reads the reordered list, stores the new order through updateOrder and broadcasts it
            // as CHANGEORDER, with the same result rule of 1 for success as the ADD paths.
            infoList.setClassLoader(WeatherInfo.class.getClassLoader());
            ArrayList<WeatherInfo> infos = infoList.getParcelableArrayList("infolist");
            int result = mCache.updateOrder(infos);

            broadcastInfos(WeatherDataServiceConstant.TYPE.CHANGEORDER, result, infos);
            return result;
        }

        @Override
        public void createWeatherCityCache() throws RemoteException {
            // Builds the city cache only on first need; getAutoComplete and getLocationList call
            // this before reading mCityCache.
            if(mCityCache == null){
                SLog.d(LOG_TAG,"createWeatherCityCache] cityCache is null");
                mCityCache = WeatherCacheFactory.getCityCacheInstance(getApplicationContext());
            }
        }

        @Override
        public boolean isExistWeatherFile(String filePath) throws RemoteException {
            boolean isExist = false;
            // A null or empty path returns false without touching the file system.
            if(filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                isExist = file.exists();
            }
            return isExist;
        }

        @Override
        public String getShowRestoreFilePath() throws RemoteException {
            String retVal = WeatherSharedPreferences.getRestoreFilePath(getApplicationContext());
            return retVal;
        }

        @Override
        public void setShowRestoreFilePath(String path) throws RemoteException {
            // A null path is ignored, so the stored restore path keeps its previous value.
            if(path != null) {
                WeatherSharedPreferences.setRestoreFilePath(getApplicationContext(), path);
            }
        }

        @Override
        public boolean getShowRestoreScreeen() throws RemoteException {
            boolean retVal = WeatherSharedPreferences.isShowRestoreScreen(getApplicationContext());
            return retVal;
        }

        @Override
        public void setShowRestoreScreeen(boolean bool) throws RemoteException {
            WeatherSharedPreferences.setShowRestoreScreen(getApplicationContext(), bool);
        }

        @Override
        public void cancleRequest(int type) {
            // Maps a TYPE ordinal to the request tag to drop; any type not listed here, such as
            // MAPDATA or THEMELIST, cancels nothing.
            if(type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {

                // Only the CURRENTLOC case is posted to the main looper; it drops requests tagged
                // GEOPOSITION but does not call cancel on CurrentLocationGetter.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return "GEOPOSITION".equals(request.getTag());
                            }
                        });
                    }
                }.sendEmptyMessage(0);

            } else if(type == WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal()) {

                RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return "AUTOCOMPLETE".equals(request.getTag());
                    }
                });
            } else if(type == WeatherDataServiceConstant.TYPE.SEARCH.ordinal()) {

                RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return "SEARCH".equals(request.getTag());
                    }
                });
            } else if(type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {

                 RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return "LOCALWEATHER".equals(request.getTag());
                    }
                });
            } else if(type == WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal()) {

                RequestManager.getInstance(getApplicationContext()).cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return "LOCALWEATHERLIST".equals(request.getTag());
                    }
                });
            } else if(type == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {

                // The refresh job is cancelled only when its state is 1; in any other state the
                // call does nothing.
                if (1 == mRefreshService.getRefreshState()) {
                    mRefreshService.cancel();
                }
            }
        }
    };

    /**
     * Restarts the refresh on the main looper: a job in state 1 is cancelled, the listener is
     * registered, then the job starts.
     */
    protected void requestRefresh() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (1 == mRefreshService.getRefreshState()) {
                    mRefreshService.cancel();
                }
                // The listener is registered before start so that completion, error and timeout
                // callbacks from this run reach mRefreshListener.
                mRefreshService.registerCallback(mRefreshListener);
                mRefreshService.start();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Same sequence as requestRefresh for the migration helper, using its migration state and
     * mMigrationListener.
     */
    protected void requestMigration() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if( 1 == mMigrationService.getMigrationState()) {
                    mMigrationService.cancel();
                }
                mMigrationService.registerCallback(mMigrationListener);
                mMigrationService.start();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Starts a location update on the main looper, first cancelling the getter when it reports
     * state 0. Results return through mCurrentLocationCallback registered in onCreate.
     */
    protected void requestCurrentLocation() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(mCurrentLocationGetter.getState() == 0) {
                    mCurrentLocationGetter.cancel();
                }
                mCurrentLocationGetter.requestLocationUpdate(getApplicationContext());
            }
        }.sendEmptyMessage(0);
    }
}
