/*
 * Checks the store version of each package in a list, one request at a time, through a forecast
 * provider, and reports the packages that have an update. The constructor binds the provider, and
 * checkUpdateVersion stores the package list and listener and binds again. On connection, the
 * callback is registered and the head package is requested. Each version response, or a
 * version-request error, removes the head, and checkNextOrEnd posts CHECK_NEXT or CHECK_END to the
 * handler. CHECK_END gives the collected list to the listener and then clear() releases
 * everything, so an instance serves a single check. isNeedToCheckUpdate separately decides whether
 * a check is due.
 */
package com.samsung.android.weather.common.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.android.volley.weather.response.gson.etc.UpdateCheckData;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProviderFactory;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the market versions of the given packages and collects available updates.
 */
public class WeatherUpdateChecker {

    private ForecastProvider mFP = null;
    private WeatherSilentUpdate mSilentUpdater = null;
    private List<UpdateCheckData> mUpdateDataList = null;
    private List<String> mReqPkgNameList = null;
    private OnUpdateCheckListener mListener = null;

    private static final int CHECK_NEXT = 0;
    private static final int CHECK_END = 1;

    private static final int APPS_RESULTCODE_NO_EXIST = 0;
    private static final int APPS_RESULTCODE_NO_UPDATE = 1;
    private static final int APPS_RESULTCODE_UPDATE_AVAILABLE = 2;
    /**
     * Of these result codes, only APPS_RESULTCODE_UPDATE_AVAILABLE is compared in the shown code.
     */
    private static final int APPS_RESULTCODE_PROCESS_ERROR = 1000;
    private static final int APPS_RESULTCODE_SERVICE_ERROR = 2000;

    public interface OnUpdateCheckListener {
        public void onCheckDone(List<UpdateCheckData> updateDataList);
    }

    /**
     * Handler for version check request.
     */
    private Handler mVersionCheckHandler = new Handler() {
        // Runs on the thread that created this object, so the next request and the listener call
        // happen there rather than on the binder thread that delivers responses.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Requests only; the response arrives later through mCallback.
            case CHECK_NEXT:
                // Request the market version of the next package
                if (mReqPkgNameList.size() > 0)
                    mFP.getMarketVersion(mReqPkgNameList.get(0));
                break;

            case CHECK_END:

                // clear() on the next line empties this same list as soon as onCheckDone returns,
                // so a listener must copy any entries it wants to keep.
                mListener.onCheckDone(mUpdateDataList);
                // Nulls mFP and both lists, so this instance cannot run another check afterwards.
                clear();

                break;
            }
        }
    };

    /**
     * Call back for Market version information request. Calls the next request or
     * reports the collected updates when all packages are checked.
     */
    private IWeatherCallback.Stub mCallback = new IWeatherCallback.Stub() {

        @Override
        public void onResponse(Bundle response) throws RemoteException {
            // Without the app's class loader, getParcelable below cannot unmarshal UpdateCheckData
            // from the bundle.
            response.setClassLoader(UpdateCheckData.class.getClassLoader());

            /* Determine the type of the request. */
            int serviceType = response.getInt("request_type");

            // Responses of any other request type leave the queue untouched.
            if (serviceType == WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal()) {
                UpdateCheckData data = response.getParcelable("version");
                SLog.d("",
                        "onResponse::MARKETVERSION result code : " + data.getResultCode()
                                + "result msg : " + data.getResultMsg() + "apps id : "
                                + data.getAppId() + "version name : " + data.getVersionName()
                                + "version code : " + data.getVersionCode());

                // Every response consumes the head request. Only a response that carries an
                // app id can report an update.
                // Remove request package from list
                mReqPkgNameList.remove(0);

                // Example: result code "2" with a non-empty app id is kept. Code "1" (no update),
                // or any code with an empty app id, is dropped.
                if (data.getAppId() != null && !data.getAppId().isEmpty()
                        && APPS_RESULTCODE_UPDATE_AVAILABLE == Integer.parseInt(data.getResultCode())) {
                    mUpdateDataList.add(data);
                }

                checkNextOrEnd();
            }
        }

        @Override
        public void onErrorResponse(String ErrorMsg, Bundle errorResponse)
                throws RemoteException {
            // A failed market version request is skipped so the check still advances.
            if (errorResponse != null && mReqPkgNameList != null && !mReqPkgNameList.isEmpty()
                    && errorResponse.getInt("request_type") == WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal()) {
                // Errors for other request types, and errors after the queue is empty, are ignored
                // here.
                mReqPkgNameList.remove(0);
                checkNextOrEnd();
            }
        }
    };

    /**
     * The callback is unregistered before CHECK_END is posted, so no further responses arrive.
     * Example: with [a], the response for a empties the list and the check ends.
     */
    private void checkNextOrEnd() {
        if (mReqPkgNameList.size() == 0) {
            mFP.unregisterCallback(mCallback);
            mVersionCheckHandler.sendEmptyMessage(CHECK_END);
        } else {
            // Still remain check request. Call next request
            mVersionCheckHandler.sendEmptyMessage(CHECK_NEXT);
        }
    }

    /**
     * Binds immediately, and onServiceConnected reads the head of mReqPkgNameList, so
     * checkUpdateVersion must store a non-empty list before the connection is delivered.
     */
    public WeatherUpdateChecker(Context context) {
        mFP = ForecastProviderFactory.getProvider(context);
        mFP.bind(mConn);

        mUpdateDataList = new ArrayList<UpdateCheckData>();
        mSilentUpdater = new WeatherSilentUpdate();
    }

    /**
     * Returns false without binding for a null or empty list. Otherwise the list is consumed in
     * place and cleared when the check ends.
     */
    public boolean checkUpdateVersion(List<String> pkgList, OnUpdateCheckListener listener) {
        if (pkgList != null && pkgList.size() > 0) {
            mReqPkgNameList = pkgList;
            mListener = listener;

            mFP.bind(mConn);

        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the store app is installed and either force is set or the stored
     * last-check time shows that no check is recent.
     */
    public boolean isNeedToCheckUpdate(Context ctx, boolean force) {

        // Determine whether installed Samsung Apps
        boolean appInstalled;
        try {

            PackageManager pm = ctx.getPackageManager();

            // Flag 0 requests no extra info; the call is used only because it throws
            // NameNotFoundException when the package is absent.
            pm.getApplicationInfo("com.sec.android.app.samsungapps", 0);
            appInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {

            appInstalled = false;
            SLog.d("", "isNeedToCheckUpdate : " + e);
        }

        SLog.d("", "isNeedToCheckUpdate forced : " + force + ", app installed : " + appInstalled);
        if (appInstalled) {
            // Needs update check when called externally
            if (force) {
                return true;
            }

            // We assume that needs update check when more than 6 weeks have
            // elapsed since the previous check
            long lastchecktime = WeatherSharedPreferences.getUpdateDatePreference(ctx);
            long curtime = System.currentTimeMillis();

            // The limit is 42 days, which is 3,628,800,000 ms. That is more than an int can hold,
            // hence the 1000L. A stored time of 0 counts as never checked.
            long diff = curtime - lastchecktime;

            SLog.d("", "isNeedToCheckUpdate : last time = " + lastchecktime + ", currnt time = "
                    + curtime);

            // General check case(never checked or 6 weeks passed)
            if (lastchecktime == 0 || diff > (1000L * 60 * 60 * 24 * 42)) {
                return true;
            }
        }

        // Also reached when the store app is missing, even with force set.
        return false;
    }

    private void clear() {
        if (mFP != null) {
            mFP.clean();
            mFP = null;
        }

        if (mUpdateDataList != null) {
            mUpdateDataList.clear();
            mUpdateDataList = null;
        }

        if (mReqPkgNameList != null) {
            mReqPkgNameList.clear();
            mReqPkgNameList = null;
        }

        mListener = null;
    }

    private IWeatherServiceConnection mConn = new IWeatherServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IWeatherDataService mServiceBinder) {
            // The callback is registered before the first request so its response is not missed;
            // the later requests are chained from the callback.
            mFP.registerCallback(mCallback);

            mFP.getMarketVersion(mReqPkgNameList.get(0));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
