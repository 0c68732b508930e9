/*
 * Holds the process-wide network configuration and pushes its app ID into the WCN, WNI and WJP
 * Retrofit service factories. INITIALIZE must run before those factories build requests. It stores
 * the config, copies the ID into each factory, obtains the RequestManager singleton, and logs the
 * CP type, WCN flag, app ID and network API version. The config lives in one static field that
 * getConfig reads back.
 */
package com.samsung.android.weather;

import android.content.Context;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.rxnetwork.request.wcn.retrofit.WcnRetrofitServiceFactory;
import com.samsung.android.weather.rxnetwork.request.wjp.retrofit.WjpRetrofitServiceFactory;
import com.samsung.android.weather.rxnetwork.request.wni.retrofit.WniRetrofitServiceFactory;

public class WeatherSDKNetwork {
    private static final String DEFAULT_APP_ID = "";
    /**
     * Stays null until INITIALIZE or setConfig runs, so getConfig returns null before that.
     */
    private static Config mConfig = null;

    private WeatherSDKNetwork() {
    }

    public static void INITIALIZE(Context context, Config config) {
        // config must be non-null, since its getAppID is called right after it is stored.
        setConfig(config);
        WcnRetrofitServiceFactory.setAppID(config.getAppID());
        WniRetrofitServiceFactory.setAppID(config.getAppID());
        WjpRetrofitServiceFactory.setAppID(config.getAppID());
        IRequestManager requestManager = RequestManager.getInstance();
        SLog.d("", "------------------------------------");
        SLog.d("", "  CP type : " + WeatherCscFeature.getConfigCpType() + ", isWCN : " + DeviceUtil.isWCN() + ", AppID : " + config.getAppID() + " , network API version: " + requestManager.getNetworkAPIVersion());
        SLog.d("", "------------------------------------");
    }

    public static void FINALIZE(Context context) {
    }

    public static Config getConfig() {
        return mConfig;
    }

    public static void setConfig(Config config) {
        mConfig = config;
    }

    public static final class Config {
        String appID = DEFAULT_APP_ID;
        IRequestManager networkPlugin = null;

        /**
         * Each setter returns this so that calls can be chained when building a Config.
         */
        public Config setAppID(String appID) {
            this.appID = appID;
            return this;
        }

        public String getAppID() {
            return this.appID;
        }

        public IRequestManager getNetworkPlugin() {
            return this.networkPlugin;
        }

        public Config setNetworkPlugin(IRequestManager requestManager) {
            this.networkPlugin = requestManager;
            return this;
        }
    }
}
