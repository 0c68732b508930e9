/*
 * Runs one weather refresh over a list of saved cities. start() checks the network, arms a
 * five-minute timer, asks the location getter for current-location entries and sends one batched
 * request for the rest. Each result is appended to mResponseList, and when its size reaches the
 * count held in mResponseCount, onComplete() merges stored names and coordinates back in (Korea
 * and Japan only), sets display order, saves the results and notifies the registered
 * IRefreshCallback listeners. Errors, timeout and cancel also notify listeners and end in clean(),
 * which resets the shared state; mRefreshState lets late callbacks be dropped.
 */
package com.samsung.android.weather.common.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.weather.request.RequestManager;
import com.android.volley.weather.request.WeatherRequest;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.location.CurrentLocationGetter;
import com.samsung.android.weather.common.location.ICurrentLocationCallback;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherRefreshService extends Broadcastable<IRefreshCallback> {
    private static final String LOG_TAG = WeatherRefreshService.class.getSimpleName();
    /**
     * Created on the first non-null getInstance() call and kept for the process, so all callers
     * share one refresh state.
     */
    private static WeatherRefreshService mInstance = null;
    private Context mAppContext;
    public static final int REFRESH_IDLE = 0;
    public static final int REFRESH_RUNNING = 1;
    /**
     * RUNNING only from the point start() has its city list until clean() runs; every listener
     * checks for IDLE and drops results that arrive after a refresh has ended.
     */
    protected int mRefreshState = REFRESH_IDLE;
    /**
     * Number of results still expected in this run: set to the base list size, lowered by error
     * paths, and null outside a run.
     */
    protected AtomicInteger mResponseCount = null;
    protected Timer refreshTimer;
    /**
     * Cities in the last batched request, so a failure of that one request can be counted for all
     * of them.
     */
    private int mLocalRequestCount = 0;

    private WeatherRefreshService(Context context) {
        mAppContext = context;
        mCP = ContentProviderFactory.getProvider(context);
    }

    public static WeatherRefreshService getInstance(Context context) {
        if (null == context) {
            return null;
        }
        // Only the application context is kept, so the singleton does not hold an activity; a
        // context passed after the first call is ignored.
        context = context.getApplicationContext();

        if (null == mInstance) {
            mInstance = new WeatherRefreshService(context);
        }

        return mInstance;
    }

    protected List<WeatherInfo> mBaseList = new ArrayList<WeatherInfo>(); // 기준이 되는 cities DB
    protected List<WeatherInfo> mResponseList = new ArrayList<WeatherInfo>(); // ResponseListener로 받은 response result
    protected List<WeatherRequest> mVolleyRequestQueue = new ArrayList<WeatherRequest>();
    protected CurrentLocationGetter mCurrentLocationGetter = null;
    protected ContentProvider mCP = null;

    /**
     * The lists are handed over by reference and clean() clears them right after, so a listener
     * that needs them later must copy them. An exception from any listener ends the loop, but
     * clean() still runs.
     */
    protected void broadcastOnComplete(List<WeatherInfo> cityList, List<WeatherInfo> responseList) {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onComplete(cityList, responseList);
            }
            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clean();
    }

    protected void broadcastOnError(int errorCode) {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onError(errorCode);

            }
            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clean();
    }

    /**
     * Unlike the other broadcasts this one does not call clean(); cancel() does that after it.
     */
    protected void broadcastOnCanceled() {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onCanceled();
            }
            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the Timer thread set up in startTimer(), not from the thread that started the
     * refresh.
     */
    protected void broadcastOnTimeExpired() {
        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onTimerExpired();

            }
            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clean();
    }

    /**
     * Finds the first entry in cityList with the response's location. If that entry has a theme
     * code, its names, region, coordinates and theme code are copied onto the response and the
     * theme code also becomes the key. The entry is removed, so each stored city is used for at
     * most one response.
     */
    protected void getAndUpdateInfo_KR(List<WeatherInfo> cityList, WeatherInfo response) {
        if (cityList == null || cityList.size() == 0) {
            return;
        }

        if (response == null) {
            return;
        }

        for (WeatherInfo org : cityList) {
            if (org.getLocation().equals(response.getLocation())) {
                // An entry without a theme code leaves the server's values as they are but is
                // still removed.
                if (org.getThemeCode() == null || org.getThemeCode().isEmpty()) {
                } else {
                    response.setName(org.getName());
                    response.setNameEng(org.getNameEng());
                    response.setState(org.getState());
                    response.setStateEng(org.getStateEng());
                    response.setCountry(org.getCountry());
                    response.setCountryEng(org.getCountryEng());
                    response.setLatitude(org.getLatitude());
                    response.setLongitude(org.getLongitude());
                    response.setThemeCode(org.getThemeCode());
                    response.setKey(org.getThemeCode());
                }

                cityList.remove(org);
                break;
            }
        }
    }

    /**
     * Key and names are always copied, even if empty; state and coordinates are copied only when
     * present, so the server's values stay otherwise.
     */
    protected void replaceWeatherInfo(WeatherInfo src, WeatherInfo dest) {
        dest.setKey(src.getKey());
        dest.setName(src.getName());
        dest.setNameEng(src.getNameEng());

        if (!TextUtils.isEmpty(src.getState())) {
            dest.setState(src.getState());
        }
        if (!TextUtils.isEmpty(src.getStateEng())) {
            dest.setStateEng(src.getStateEng());
        }
        if (!TextUtils.isEmpty(src.getLatitude())) {
            dest.setLatitude(src.getLatitude());
        }
        if (!TextUtils.isEmpty(src.getLongitude())) {
            dest.setLongitude(src.getLongitude());
        }
    }

    /**
     * For each response, the first stored city with the same location is merged in and removed.
     * When both sides carry the current-location key, the merge happens only for the two values of
     * DeviceUtil.getLocationCheck() tested here.
     */
    protected void getAndUpdateInfo_JP(List<WeatherInfo> cityList, List<WeatherInfo> responseList) {
        for (WeatherInfo dest : responseList) {

            for (int i = 0; i < cityList.size(); i++) {
                WeatherInfo src = cityList.get(i);

                if (dest.getLocation().equals(src.getLocation())) {
                    if ("cityId:current".equals(src.getKey()) && "cityId:current".equals(dest.getKey())) {
                        int check = DeviceUtil.getLocationCheck(mAppContext);
                        if ((3001 == check) || (3003 == check)) {
                            replaceWeatherInfo(src, dest);
                        }
                    }
                    else {
                        replaceWeatherInfo(src, dest);
                    }

                    // Removing by index inside the loop is safe only because the break follows at
                    // once.
                    cityList.remove(i);
                    break;
                }
            }
        }
    }

    protected void overrideWeatherInfo() {
        // Works on a copy, so the removals during matching leave mBaseList intact for
        // getOrderNum() and the listeners.
        List<WeatherInfo> baseList = new ArrayList<WeatherInfo>();
        baseList.addAll(mBaseList);

        if (DeviceUtil.isKOR()) {
            for (WeatherInfo info : mResponseList) {
                getAndUpdateInfo_KR(baseList, info);
            }
        } else if (DeviceUtil.isJPN()) {
            getAndUpdateInfo_JP(baseList, mResponseList);
        }
    }

    /**
     * With no network the whole run fails with code 3001. Otherwise one fewer result is expected,
     * and the run finishes with what arrived. Example: three cities, two responses in, third
     * fails: count goes 3 to 2, and 2 <= 2 calls onComplete().
     */
    protected void processErrorResponse(int errorCode) {
        if (REFRESH_IDLE == mRefreshState) {
            SLog.d("", "onComplete state error : " + mRefreshState);
        } else {
            if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
                broadcastOnError(3001);
            } else {
                int count = mResponseCount.decrementAndGet();
                SLog.d(LOG_TAG, "onErrorResponse req size : " + count);
                if (count <= mResponseList.size()) {
                    SLog.d(LOG_TAG, "onResponse Complete");
                    onComplete();
                }
            }
        }
    }

    protected RequestManager.RequestListener mLocalWeatherListener = new RequestManager.RequestListener() {

        @Override
        public void onResponse(Bundle response) {
            if (REFRESH_IDLE == mRefreshState) {
                SLog.d("", "onComplete state error : " + mRefreshState);
                return;
            }

            // The batch answers with a list under "infolist"; each item counts as one result
            // toward completion.
            List<WeatherInfo> weathers = response.getParcelableArrayList("infolist");

            mResponseList.addAll(weathers);
            SLog.d(LOG_TAG, "onResponse rsp size : " + mResponseList.size() + " req size : " + mResponseCount.get());

            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d(LOG_TAG, "onResponse Complete");
                onComplete();
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            // The batched request stands for every city it carried, so all but one are taken off
            // here and processErrorResponse() takes off the last.
            if (REFRESH_IDLE != mRefreshState && mResponseCount != null && mLocalRequestCount > 1) {
                mResponseCount.addAndGet(1 - mLocalRequestCount);
            }
            // Example: five expected results with four cities in the batch; the count falls from 5
            // to 2 above, then to 1 here, leaving only the current-location result outstanding.
            processErrorResponse(errorCode);
        }
    };

    protected RequestManager.RequestListener mCurrentLocationListener = new RequestManager.RequestListener() {

        @Override
        public void onResponse(Bundle response) {
            if (REFRESH_IDLE == mRefreshState) {
                SLog.d("", "onComplete state error : " + mRefreshState);
                return;
            }

            WeatherInfo weather = (WeatherInfo) response.getParcelable("info");
            weather.setLocation(weather.getLocation());
            weather.setKey("cityId:current");
            mResponseList.add(weather);

            SLog.d(LOG_TAG, "onResponse rsp name : " + weather.getName() + " rsp size : " + mResponseList.size() + " req size : " + mResponseCount.get());

            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d(LOG_TAG, "onResponse Complete");
                onComplete();
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            processErrorResponse(errorCode);
        }
    };

    protected ICurrentLocationCallback mCurrentLocationCallback = new ICurrentLocationCallback() {

        @Override
        public void onResponse(WeatherInfo info) {
            if (REFRESH_IDLE == mRefreshState) {
                SLog.d("", "onComplete state error : " + mRefreshState);
                return;
            }

            info.setLocation(info.getLocation());
            // The fixed key is what getOrderNum() and the Japanese merge compare against to find
            // the stored current-location entry.
            info.setKey("cityId:current");

            mResponseList.add(info);

            SLog.d(LOG_TAG, "onResponse rsp name : " + info.getName() + " rsp size : " + mResponseList.size() + " req size : " + mResponseCount.get());

            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d(LOG_TAG, "onResponse Complete");
                onComplete();
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            processErrorResponse(errorCode);
        }
    };

    protected void getLocalWeather(List<String> cityList) {
        String language = DeviceUtil.checkLanguage(mAppContext);
        // Stored before the request is sent, so the error handler can see the batch size.
        mLocalRequestCount = cityList.size();
        WeatherRequest request = RequestManager.getInstance(mAppContext).requestLocalWeather(cityList, language, mLocalWeatherListener);
        // Kept so clean() can cancel it if it has not yet delivered a response.
        mVolleyRequestQueue.add(request);
    }

    protected void updateLocationService(Context context, int value) {
        // Reads the stored settings, changes only the location services value and writes the whole
        // object back.
        SettingInfo si = mCP.getSettingInfo();
        si.setLocationServices(value);
        mCP.setSettingInfo(si);
    }

    protected void getCurrentLocation() {
        mCurrentLocationGetter.requestLocationUpdate(mAppContext);
    }

    /**
     * One-shot: after the given delay it ends the run with a timeout unless stopTimer() is called
     * first.
     */
    protected void startTimer(long milliseconds) {
        refreshTimer = new Timer();

        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                broadcastOnTimeExpired();
            }
        }, milliseconds);
    }

    protected void stopTimer() {
        if (refreshTimer != null) {
            // Cancelling also ends the Timer's thread; nulling the field makes the next
            // startTimer() create a fresh one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void start() {
        // Loads the stored cities and uses them as the base list for this run.
        mBaseList = mCP.getCities(true);
        start(mBaseList);
    }

    public void start(List<WeatherInfo> cityList) {
        SLog.d("", "start");

        // Checked before the timer or any state is set; on failure the stored location services
        // value is set to 0 and the run ends with code 205.
        if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
            SLog.d(LOG_TAG, "start :: network error");
            updateLocationService(mAppContext, 0);
            broadcastOnError(205);
            return;
        }

        // Stops any earlier timer so only one timeout is pending.
        stopTimer();
        startTimer(300000L);

        mCurrentLocationGetter = CurrentLocationGetter.getInstance(mAppContext);
        // Registered before the empty-list check; if that check fails, broadcastOnError() runs
        // clean(), which unregisters it again.
        mCurrentLocationGetter.registerCallback(mCurrentLocationCallback);

        // The caller's list becomes the base list itself, so clean() empties that same list when
        // the run ends.
        mBaseList = cityList;

        if (mBaseList == null || mBaseList.size() == 0) {
            SLog.d(LOG_TAG, "start :: city db is empty");

            broadcastOnError(206);
            return;
        }

        // One result is expected per base entry, whether it goes to the location getter or into
        // the batch.
        mResponseCount = new AtomicInteger(mBaseList.size());
        SLog.d(LOG_TAG, "start() count : " + mBaseList.size());
        // Set before any request is sent, so responses are not dropped by the IDLE checks.
        mRefreshState = REFRESH_RUNNING;

        List<String> cities = new ArrayList<String>();

        for (WeatherInfo info : mBaseList) {
            if (info.isCurrentLocation()) {
                getCurrentLocation();
            } else {
                if (info.getLocation() != null && !info.getLocation().isEmpty()) {
                    cities.add(info.getLocation());
                }
            }
        }

        if (cities.isEmpty() == false) {
            getLocalWeather(cities);
        }
    }

    /**
     * Returns the order of the first stored city with the same key, or 0 when none matches.
     */
    protected int getOrderNum(WeatherInfo responseInfo) {
        for (WeatherInfo city : mBaseList) {
            if (city.getKey().equals(responseInfo.getKey())) {
                SLog.d("", "getOrderNum name : " + city.getName() + " key : " + city.getKey() + " order : " + city.getOrder());
                return city.getOrder();
            }
        }

        return 0;
    }

    public void onComplete() {
        SLog.d("", "onComplete");
        // Guards against a second completion, since the first one goes through clean() and leaves
        // the state IDLE.
        if (mRefreshState == WeatherRefreshService.REFRESH_IDLE) {
            SLog.d("", "onComplete state error : " + mRefreshState);
            return;
        }

        if (mResponseList != null) {
            // Merging comes before ordering because the Korean path can replace a response's key
            // with the theme code, which changes what getOrderNum() matches.
            overrideWeatherInfo();

            for (WeatherInfo responseInfo : mResponseList) {
                responseInfo.setOrder(getOrderNum(responseInfo));
                SLog.d("", "onComplete name : " + responseInfo.getName() + " key : " + responseInfo.getKey() + " order : " + responseInfo.getOrder());
            }
            // Results are saved before the listeners are told.
            mCP.addCities(mResponseList);
        }

        broadcastOnComplete(mBaseList, mResponseList);
        mRefreshState = WeatherRefreshService.REFRESH_IDLE;
    }

    public int getRefreshState() {
        return mRefreshState;
    }

    /**
     * Returns the service to idle: stops the timer, empties both lists in place, cancels any
     * request not yet answered and unregisters the location callback. Called after every broadcast
     * except cancel, which calls it itself.
     */
    public void clean() {
        SLog.d("", "destroy");
        mRefreshState = REFRESH_IDLE;
        stopTimer();
        mResponseCount = null;
        if (mBaseList != null) {
            mBaseList.clear();
        }

        if (mResponseList != null) {
            mResponseList.clear();
        }

        if (mVolleyRequestQueue != null) {
            for (WeatherRequest request : mVolleyRequestQueue) {
                if (request != null && !request.hasHadResponseDelivered()) {
                    request.cancel();
                }
            }
            mVolleyRequestQueue.clear();
        }

        if (mCurrentLocationGetter != null) {
            mCurrentLocationGetter.unregisterCallback(mCurrentLocationCallback);
            mCurrentLocationGetter = null;
        }
    }

    public void cancel() {
        SLog.d("", "cancel");
        // Listeners are told first, while the run's state is still in place, and then clean()
        // tears it down.
        broadcastOnCanceled();
        clean();
    }
}
