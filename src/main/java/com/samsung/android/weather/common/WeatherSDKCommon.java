package com.samsung.android.weather.common;

import android.content.Context;

import com.samsung.android.weather.common.service.WeatherDataServiceConstant;

/**
 * Holds the weather library's common config, set once at the start by INITIALIZE.
 */
public class WeatherSDKCommon {
    private static Config mConfig = null;

    private WeatherSDKCommon() {
    }

    public static void INITIALIZE(Context context, Config config) {
        mConfig = config;
    }

    /**
     * Returns null until INITIALIZE has stored a value.
     */
    public static Config getConfig() {
        return mConfig;
    }

    /**
     * Fluent builder: each setter returns this so calls can be chained.
     */
    public static final class Config {
        String debugTagPrefix = "Weather";
        boolean l2Cache = true;
        /**
         * 0 : internal DB, 1 : content resolver of the service package.
         */
        int dbAccessType = 0;
        String servicePackage = null;
        /**
         * The weather data service bound in the service package.
         */
        String serviceClassName = WeatherDataServiceConstant.WEATHER_DATA_SERVICE_CLASS_NAME;
        int contentResolverReceiverDBVersion = 0;

        public Config setDebugTagPrefix(String prefix) {
            this.debugTagPrefix = prefix;
            return this;
        }

        public String getDebugTagPrefix() {
            return this.debugTagPrefix;
        }

        public Config enableL2Cache(boolean enable) {
            this.l2Cache = enable;
            return this;
        }

        public Config setDBAccessType(int type) {
            this.dbAccessType = type;
            return this;
        }

        public int getDBAccessType() {
            return this.dbAccessType;
        }

        public Config setServicePackage(String servicePackage) {
            this.servicePackage = servicePackage;
            return this;
        }

        public String getServicePackage() {
            return this.servicePackage;
        }

        public String getServiceClassName() {
            return this.serviceClassName;
        }

        public Config setContentResolverReceiverDBVersion(int version) {
            this.contentResolverReceiverDBVersion = version;
            return this;
        }

        public int getContentResolverReceiverDBVersion() {
            return this.contentResolverReceiverDBVersion;
        }
    }
}
