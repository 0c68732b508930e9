/*
 * Migrates the stored city list to a new key format: cities without an English name are looked up
 * by name, the matches gain a key, English name and state, and cities still unmatched get one
 * batched local-weather request. Search replies pass through mSearchListener into
 * onSearchComplete, then mLocalWeatherListener into onComplete, which rewrites the database and
 * notifies registered callbacks. mMigrationState, mResponseCount and the three lists are shared
 * run state, reset by clean() after every complete, error or timeout broadcast. A five-minute
 * timer ends a run that never finishes, and every callback returns early once the state is idle.
 */
package com.samsung.android.weather.common.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.weather.request.RequestManager;
import com.android.volley.weather.request.WeatherRequest;
import com.android.volley.weather.response.WJPParser;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.weatherdb.WeatherContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherMigrationService extends Broadcastable<IRefreshCallback> {
    /**
     * One instance per process, created on the first getInstance call; the context given then is
     * kept for the life of the instance.
     */
    private static WeatherMigrationService mInstance;
    private Context mAppContext;

    private WeatherMigrationService(Context context) {
        mAppContext = context;
        mCR = new WeatherContentResolver();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static WeatherMigrationService getInstance(Context context) {
        Context appContext = null;
        if (context != null) {
            appContext = context;
        }
        if (mInstance == null) {
            mInstance = new WeatherMigrationService(appContext);
        }
        return mInstance;
    }

    public static final int MIGRATION_IDLE = 0;
    public static final int MIGRATION_RUNNING = 1;

    protected int mMigrationState = MIGRATION_IDLE;
    /**
     * Number of replies still expected; completion is declared once mResponseList holds at least
     * this many entries.
     */
    protected AtomicInteger mResponseCount = null;

    /**
     * mBaseList is the city list the run started from, mMigrationList the entries not yet matched
     * (matched ones are removed), and mResponseList the entries to write back.
     */
    protected List<WeatherInfo> mBaseList = new ArrayList<WeatherInfo>();
    protected List<WeatherInfo> mMigrationList = new ArrayList<WeatherInfo>();
    protected List<WeatherInfo> mResponseList = new ArrayList<WeatherInfo>();

    /**
     * Every issued request is kept here so clean() can cancel those with no delivered response.
     */
    protected List<WeatherRequest> mVolleyRequestQueue = new ArrayList<WeatherRequest>();
    private WeatherContentResolver mCR = null;
    protected Timer refreshTimer;
    protected RequestManager.RequestListener mSearchListener = new RequestManager.RequestListener() {

        @Override
        public void onResponse(Bundle bundle) {
            // A reply arriving after the run ended (cancel, timeout or error) is dropped here.
            if (mMigrationState == MIGRATION_IDLE) {
                SLog.d("", "onComplete state error : " + mMigrationState);
                return;
            }

            List<SearchInfo> searchList = bundle.getParcelableArrayList("infolist");
            // At most one migration entry is updated per search reply, even if several share a
            // location.
            WeatherInfo info = migrationWeatherInfo(mMigrationList, searchList);
            if (info == null) {
                // An unmatched search reply leaves nothing to add, so one fewer reply is expected.
                // Example: two searches issued, count 2; first reply unmatched drops it to 1,
                // second matched makes the list size 1, and 1 <= 1 completes.
                mResponseCount.decrementAndGet();
            } else {
                mResponseList.add(info);
            }

            SLog.d("","onResponse rsp size : " + mResponseList.size() +" req size : " + mResponseCount.get());
            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d("", "onResponse Complete");
                onSearchComplete();
            }
        }

        @Override
        public void onErrorResponse(int error) {
            if (!processErrorResponse(error)) {
                return;
            }
            // A failed search is treated like an unmatched one: it lowers the expected count.
            mResponseCount.decrementAndGet();
            SLog.d("","onErrorResponse req size : " + mResponseCount.get());
            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d("", "onResponse Complete");
                onSearchComplete();
            }
        }
    };

    protected RequestManager.RequestListener mLocalWeatherListener = new RequestManager.RequestListener() {

        @Override
        public void onResponse(Bundle bundle) {
            if (mMigrationState == MIGRATION_IDLE) {
                SLog.d("", "onResponse state error : " + mMigrationState);
                return;
            }
            List<WeatherInfo> localList = bundle.getParcelableArrayList("infolist");
            // Copies stored key, names and state onto the returned entries and removes matched
            // entries from mMigrationList.
            getAndUpdateInfo_JP(mMigrationList, localList);

            mResponseList.addAll(localList);

            SLog.d("","onResponse rsp size : " + mResponseList.size() +" req size : " + mResponseCount.get());
            // mResponseList already holds the English-named entries added in onSearchComplete, so
            // with a full reply the size meets the id count at once.
            if (mResponseCount.get() <= mResponseList.size()) {
                SLog.d("", "onResponse Complete");
                onComplete();
            }
        }

        @Override
        public void onErrorResponse(int error) {
            if (!processErrorResponse(error)) {
                return;
            }
            // The single request carried every remaining id, so nothing more is expected. Its
            // cities are written back as stored rather than lost.
            for (WeatherInfo info : mMigrationList) {
                if (TextUtils.isEmpty(info.getNameEng())) {
                    mResponseList.add(info);
                }
            }
            mResponseCount.set(mResponseList.size());
            onComplete();
        }

    };

    /**
     * Listener exceptions are caught so clean() still runs; clean() then empties both lists passed
     * here, so callbacks must use them before returning.
     */
    protected void broadcastOnComplete(List<WeatherInfo> baseList,
            List<WeatherInfo> responseList) {

        try {
            beginBroadcast();
            for (IRefreshCallback l : getActives()) {
                l.onComplete(baseList, responseList);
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
     * Does not clean up itself; cancel() calls clean() afterwards.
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
     * Runs on the Timer thread, not the thread that delivers request replies.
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
     * True when the run goes on and the caller accounts for the failed request. Offline ends the
     * whole run with 3001.
     */
    protected boolean processErrorResponse(int error) {
        // Idle means the run has already ended, so no further accounting is done.
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onErrorResponse state error : " + mMigrationState);
            return false;
        }

        if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
            broadcastOnError(3001);
            return false;
        }
        return true;
    }

    /**
     * Finds the first migration entry whose location equals a search result's location, gives it
     * the key built from that location and English name, removes it from the list and returns it;
     * returns null when no location matches.
     */
    protected WeatherInfo migrationWeatherInfo(List<WeatherInfo> migrationList,
            List<SearchInfo> searchList) {

        SettingInfo setting = mCR.getSettingInfo(mAppContext);

        for (int i=0; i< migrationList.size(); i++) {
            WeatherInfo info = migrationList.get(i);
            for (SearchInfo search : searchList) {
                if (info.getLocation().equals(search.getLocation())) {
                    String key = WJPParser.getKey(search.getLocation(),
                            search.getNameEng());
                    // If the last selected city was this entry, the stored setting is moved to the
                    // new key so the selection survives the rewrite.
                    if (setting.getLastSelLocation().equals(info.getKey())) {
                        setting.setLastSelLocation(key);
                        mCR.setSettingInfo(mAppContext, setting);
                    }

                    info.setKey(key);
                    info.setNameEng(search.getNameEng());
                    if (!TextUtils.isEmpty(search.getState())) {
                        info.setState(search.getState());
                    }
                    // When both state values are non-empty, the English state overwrites the one
                    // set just above.
                    if (!TextUtils.isEmpty(search.getStateEng())) {
                        info.setState(search.getStateEng());
                    }

                    // Removing while indexing is safe only because the method returns immediately
                    // after.
                    migrationList.remove(i);
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * For each returned entry, the first stored entry with the same location supplies its key and
     * name; English name and state are copied only when non-empty, so empty stored values never
     * blank the reply's values.
     */
    protected void getAndUpdateInfo_JP(List<WeatherInfo> db, List<WeatherInfo> response) {
        for (WeatherInfo info : response) {
            for (int i = 0; i < db.size(); i++) {
                WeatherInfo dbInfo = db.get(i);
                if (info.getLocation().equals(dbInfo.getLocation())) {
                    info.setKey(dbInfo.getKey());
                    info.setName(dbInfo.getName());
                    if (!TextUtils.isEmpty(dbInfo.getNameEng())) {
                        info.setNameEng(dbInfo.getNameEng());
                    }
                    if (!TextUtils.isEmpty(dbInfo.getState())) {
                        info.setState(dbInfo.getState());
                    }
                    if (!TextUtils.isEmpty(dbInfo.getState())) {
                        info.setStateEng(dbInfo.getState());
                    }
                    // Removing the match means two replies with the same location pair with two
                    // different stored entries.
                    db.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * All ids go out in a single request, so mLocalWeatherListener expects just one reply.
     */
    protected void getLocalWeather(List<String> localList) {
        WeatherRequest request = null;

        String language = DeviceUtil.checkLanguage(mAppContext);

        request = RequestManager.getInstance(mAppContext)
                .requestLocalWeather(localList, language, mLocalWeatherListener);
        mVolleyRequestQueue.add(request);
    }

    protected void getSearch(String name) {
        WeatherRequest request = null;
        String language = DeviceUtil.checkLanguage(mAppContext);

        request = RequestManager.getInstance(mAppContext)
                .requestSearch(name, language, mSearchListener);
        mVolleyRequestQueue.add(request);

    }

    /**
     * Runs broadcastOnTimeExpired once after time milliseconds; its clean() stops this timer and
     * resets the run.
     */
    protected void startTimer(long time) {
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                broadcastOnTimeExpired();
            }

        }, time);
    }

    protected void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Reads the stored cities and migrates them.
     */
    public void start() {
        mBaseList = mCR.getWeatherInfo(mAppContext);
        start(mBaseList);
    }

    public void start(List<WeatherInfo> baseList) {
        SLog.d("", "start");

        // The network check comes before the timer starts, so an offline start reports 205 without
        // scheduling a timeout.
        if (!DeviceUtil.checkNetworkConnected(mAppContext)) {
            SLog.d("", "start :: network error");
            broadcastOnError(205);
            return;
        }

        // Restarting the timer drops any timeout left from an earlier run.
        stopTimer();
        startTimer(300000L);

        mBaseList = baseList;

        if (mBaseList == null || mBaseList.size() == 0) {
            SLog.d("", "start :: city db is empty");
            // The timer just started is stopped by the clean() inside broadcastOnError.
            broadcastOnError(206);
            return;
        }
        // mMigrationList must be empty here; clean() clears it at the end of every run.
        mMigrationList.addAll(mBaseList);
        // Starts at the city count and is lowered for each city that needs no search, leaving the
        // number of searches issued.
        mResponseCount = new AtomicInteger(mBaseList.size());
        SLog.d("", "start() count : " + mBaseList.size());
        mMigrationState = MIGRATION_RUNNING;
        for (WeatherInfo info : mBaseList) {
            // Only cities without an English name need a search request
            if ("cityId:current".equals(info.getKey())) {
                // The count reaches zero only when no search was issued, meaning no city needs
                // migrating, which is reported as 206. Example: two cities, the current one and
                // one with an English name: 2 becomes 1, then 0, giving 206.
                if (mResponseCount.decrementAndGet() == 0) {
                    broadcastOnError(206);
                    return;
                }
            } else if (!TextUtils.isEmpty(info.getNameEng())) {
                if (mResponseCount.decrementAndGet() == 0) {
                    broadcastOnError(206);
                    return;
                }
            } else {
                getSearch(info.getName());
            }
        }
    }

    /**
     * Called when every search reply is accounted for; mMigrationList then holds the cities
     * searches did not migrate.
     */
    public void onSearchComplete() {
        SLog.d("", "onSearchComplete");
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onComplete state error : " + mMigrationState);
            return;
        }

        List<String> ids = new ArrayList<String>();

        for (WeatherInfo info : mMigrationList) {
            // Entries that already had an English name are written back unchanged apart from the
            // key rebuilt in onComplete.
            if (!TextUtils.isEmpty(info.getNameEng())) {
                mResponseList.add(info);
            } else {
                ids.add(info.getLocation());
            }
        }

        if (!ids.isEmpty()) {
            // The expected count switches from searches to these ids before the local-weather
            // request is sent.
            mResponseCount.set(ids.size());
            getLocalWeather(ids);
        } else {
            onComplete();
        }
    }

    /**
     * Final step of every successful run: rebuild keys, replace stored cities and notify.
     */
    public void onComplete() {
        SLog.d("", "onComplete");
        if (mMigrationState == MIGRATION_IDLE) {
            SLog.d("", "onComplete state error : " + mMigrationState);
            return;
        }

        for (WeatherInfo info : mResponseList) {
            if (!"cityId:current".equals(info.getKey())) {
                // The current-location entry keeps its fixed key; every other entry's key is
                // rebuilt from location and English name.
                info.setKey(WJPParser.getKey(info.getLocation(), info.getNameEng()));
            }
        }

        // Deleting before updating leaves only the migrated entries stored.
        mCR.delete(mAppContext);
        mCR.update(mAppContext, mResponseList);

        // This call ends in clean(), which clears the lists and sets the state idle.
        broadcastOnComplete(mBaseList, mResponseList);

        mMigrationState = MIGRATION_IDLE;
    }

    public int getMigrationState() {
        return mMigrationState;
    }

    public void clean() {
        SLog.d("", "destroy");

        stopTimer();
        mMigrationState = MIGRATION_IDLE;
        mResponseCount = null;

        // mBaseList may be the list passed to start(List), so the caller's list is emptied as
        // well.
        if (mMigrationList != null) {
            mMigrationList.clear();
        }

        if (mBaseList != null) {
            mBaseList.clear();
        }
        if (mResponseList != null) {
            mResponseList.clear();
        }

        if (mVolleyRequestQueue != null) {
            for (WeatherRequest request : mVolleyRequestQueue) {
                if (request != null) {
                    // Requests that already delivered need no cancel; undelivered ones are
                    // cancelled so their listeners do not fire after the run ends.
                    if (!request.hasHadResponseDelivered()) {
                        request.cancel();
                    }
                }
            }
            mVolleyRequestQueue.clear();
        }
    }

    /**
     * Listeners hear of the cancel before the run state is cleared.
     */
    public void cancel() {
        SLog.d("", "cancel");
        broadcastOnCanceled();
        clean();
    }

}
