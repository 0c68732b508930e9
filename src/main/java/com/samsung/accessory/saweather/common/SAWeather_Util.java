package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.ProviderUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.List;

/**
 * Process-wide state of the watch connection (SAP) and helpers that shape the values sent to the
 * watch.
 */
public class SAWeather_Util {
    /**
     * Precipitation kinds in the order of the day and night keys of SAWeather_JsonConstants: rain,
     * snow, hail and overall precipitation (the kind KOR and JPN always send).
     */
    private static final int PRECIPITATION_RAIN = 1;
    private static final int PRECIPITATION_SNOW = 2;
    private static final int PRECIPITATION_HAIL = 3;
    private static final int PRECIPITATION_ALL = 4;
    private static final int NOT_SUPPORTED = -999;

    private static volatile boolean sIsRunningSAP = false;
    private static volatile boolean sIsRunningRequestWeatherData = false;
    private static volatile boolean sIsRunningSending = false;

    private SAWeather_Util() {
    }

    /**
     * True while a connection to the watch is being made or used.
     */
    public static boolean getIsRunningSAP() {
        return sIsRunningSAP;
    }

    public static void setIsRunningSAP(boolean isRunning) {
        SLog.d("", "setIsRunningSAP] " + isRunning);
        sIsRunningSAP = isRunning;
    }

    /**
     * True from a watch request until its answer is handled.
     */
    public static void setIsRunningRequestWeatherData(boolean isRunning) {
        sIsRunningRequestWeatherData = isRunning;
    }

    /**
     * True once the connection to the watch has answered.
     */
    public static void setIsRunningSending(boolean isRunning) {
        sIsRunningSending = isRunning;
    }

    /**
     * The pending close of the connection is SAWeather_ConnectionManager's timer, which callers
     * cancel themselves; this only records the point.
     */
    public static void closeConnectionHandlerRemove() {
        SLog.d("", "closeConnectionHandlerRemove] running SAP=" + sIsRunningSAP
                + ", request=" + sIsRunningRequestWeatherData + ", sending=" + sIsRunningSending);
    }

    public static void printResultLog(int result) {
        SLog.d("", "printResultLog] connection result=" + result);
    }

    /**
     * Temperatures are stored in Celsius (scale 1); the watch gets them rounded in its scale.
     */
    public static int convertTempScale(int fromScale, int toScale, float temp) {
        return Util.convertTempScaleRound(fromScale, toScale, temp);
    }

    /**
     * The network plug-in of version 1 serves the providers that the version-2 (Rx) layer has no
     * helper for.
     */
    public static boolean isUsingNetworkV1() {
        return !(DeviceUtil.isACC() || DeviceUtil.isTWC() || DeviceUtil.isWCN() || DeviceUtil.isJPN());
    }

    /**
     * The CP type the watch gets in SETTING_CP_TYPE, in the names SAWeatherCscFeature stores.
     */
    public static String checkPhoneCPType(Context context) {
        String cpType;
        if (DeviceUtil.isCMA()) {
            cpType = SAWeather_Constants.PHONE_CP_TYPE_CMA;
        } else if (DeviceUtil.isJPN()) {
            cpType = SAWeather_Constants.PHONE_CP_TYPE_JAPAN;
        } else if (DeviceUtil.isKOR()) {
            cpType = SAWeather_Constants.PHONE_CP_TYPE_KOREA;
        } else {
            cpType = SAWeather_Constants.PHONE_CP_TYPE_ACCU;
        }
        SLog.d("", "checkPhoneCPType] " + cpType);
        return cpType;
    }

    /**
     * Humidity of CMA comes with this app's own weather library, or with the CMA weather or daemon
     * app from the versions named in SAWeather_Constants.
     */
    public static boolean isSupportHUM_CMA(Context context) {
        return ProviderUtil.getType(context) == ProviderUtil.INTERAL
                || getVersion(context, SAWeather_Constants.CMA_WEATHER_PACKAGE_NAME) >= SAWeather_Constants.CMA_WEATHER_APK_VERSION
                || getVersion(context, SAWeather_Constants.CMA_WEATHER_DAEMON_PACKAGE_NAME) >= SAWeather_Constants.CMA_DAEMON_APK_VERSION;
    }

    /**
     * The precipitation probability of WeatherNews comes with this app's own weather library, or
     * with the Japanese weather or daemon app from the versions named in SAWeather_Constants.
     */
    public static boolean isSupportPOP_WeatherNews(Context context) {
        return ProviderUtil.getType(context) == ProviderUtil.INTERAL
                || getVersion(context, SAWeather_Constants.JP_WEATHER_PACKAGE_NAME) >= SAWeather_Constants.JP_WEATHER_APK_VERSION
                || getVersion(context, SAWeather_Constants.JP_WEATHER_DAEMON_PACKAGE_NAME) >= SAWeather_Constants.JP_DAEMON_APK_VERSION;
    }

    /**
     * The version name read as a number (e.g. "140819.02"), or 0 when the package is missing or
     * its version isn't a number.
     */
    private static float getVersion(Context context, String pkgName) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
            return versionName == null ? 0 : Float.parseFloat(versionName);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The likeliest kind of precipitation of the current half day: rain, snow or hail, or overall
     * precipitation when none of them has a chance.
     */
    public static int setPrecipitaionType(Context context, WeatherInfo info) {
        int[] probabilities = getPrecipitationProbabilities(info);
        int type = PRECIPITATION_ALL;
        int max = 0;
        for (int i = 0; i < 3; i++) {
            if (probabilities[i] > max) {
                max = probabilities[i];
                type = PRECIPITATION_RAIN + i;
            }
        }
        return type;
    }

    /**
     * The probability of the kind that setPrecipitaionType gives.
     */
    public static int setPrecipitaionValue(Context context, WeatherInfo info) {
        int type = setPrecipitaionType(context, info);
        return getPrecipitationProbabilities(info)[type - PRECIPITATION_RAIN];
    }

    /**
     * Rain, snow, hail and overall precipitation, of the day or of the night as the city is now.
     */
    private static int[] getPrecipitationProbabilities(WeatherInfo info) {
        if (info.isDay()) {
            return new int[]{info.getDayRainProbability(), info.getDaySnowProbability(),
                    info.getDayHailProbability(), info.getDayPrecipitationProbability()};
        }
        return new int[]{info.getNightRainProbability(), info.getNightSnowProbability(),
                info.getNightHailProbability(), info.getNightPrecipitationProbability()};
    }

    /**
     * The rain probability of the first hour that hasn't passed yet, or -999 when the list has
     * none.
     */
    public static int getNearFutureTime(Context context, WeatherInfo info, List<HourlyInfo> hourlyInfoList) {
        if (hourlyInfoList != null) {
            long now = System.currentTimeMillis();
            for (HourlyInfo hourly : hourlyInfoList) {
                if (hourly.getTime() >= now) {
                    return hourly.getRainProbability();
                }
            }
        }
        return NOT_SUPPORTED;
    }

    /**
     * The clock widget and the weather provider both listen for the given broadcast.
     */
    public static void sendBroadcastToProviderAndWidget(Context context, Intent intent) {
        SLog.d("", "sendBroadcastToProviderAndWidget] " + intent.getAction());
        context.sendBroadcast(intent);
    }
}
