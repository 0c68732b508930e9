/*
 * Converts between the short content-provider codes (ACC, CMA, JPN, KOR) and the longer strings
 * used for the gear, and works out the provider code from the packages installed on the device.
 * getSAPCpType maps the configured code to the long form. setSAPCpType maps either form back to a
 * short code and stores it with WeatherCscFeature.setFakeCP. Unknown values fall back to ACC or
 * ACCU_WEATHER. getCPTypeUsingDaemon first checks the table of provider packages, then the weather
 * package, then uses the default.
 */
package com.samsung.android.weather.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.slog.SLog;

public class GearUtil {

    /**
     * Each row holds a package name and its short code. Row order is priority, because the first
     * installed package wins.
     */
    private static final String[][] DAEMON_CP_LIST = {{"com.sec.android.widgetapp.ap.hero.accuweather", "ACC"},
            {"com.sec.android.widgetapp.ap.hero.cmaweather", "CMA"},
            {"com.sec.android.widgetapp.ap.hero.kweather", "KOR"},
            {"com.sec.android.widgetapp.ap.hero.weathernewsjp", "JPN"}};

    /*
     * Maps the configured cp type ("ACC", "CMA", "JPN", "KOR") to the cp type string
     * used for the gear ("ACCU_WEATHER", "CMA_WEATHER", "JP_WEATHER", "K_WEATHER").
     */
    public static String getSAPCpType() {

        String cpType = WeatherCscFeature.getConfigCpType();
        SLog.d("", "getSAPCpType] cpType=" + cpType);

        String sapCpType;
        // A switch on a String throws NullPointerException for null, so the configured cp type
        // must be non-null.
        switch (cpType) {
            case "ACC":
                sapCpType = "ACCU_WEATHER";
                break;
            case "CMA":
                sapCpType = "CMA_WEATHER";
                break;
            case "JPN":
                sapCpType = "JP_WEATHER";
                break;
            case "KOR":
                sapCpType = "K_WEATHER";
                break;
            // Any unrecognised code maps to the AccuWeather form.
            default:
                sapCpType = "ACCU_WEATHER";
                break;
        }

        return sapCpType;
    }

    public static void setSAPCpType(String cpType) {
        SLog.d("", "setSAPCpType] cpType=" + cpType);

        // Accepts both the long and the short forms, so passing a short code stores it unchanged;
        // for example, "K_WEATHER" and "KOR" both store "KOR".
        switch (cpType) {
            case "ACCU_WEATHER":
                WeatherCscFeature.setFakeCP("ACC");
                break;
            case "CMA_WEATHER":
                WeatherCscFeature.setFakeCP("CMA");
                break;
            case "K_WEATHER":
                WeatherCscFeature.setFakeCP("KOR");
                break;
            case "JP_WEATHER":
                WeatherCscFeature.setFakeCP("JPN");
                break;
            case "ACC":
            case "CMA":
            case "JPN":
            case "KOR":
                WeatherCscFeature.setFakeCP(cpType);
                break;
            // Anything else, including an empty string, stores "ACC".
            default:
                WeatherCscFeature.setFakeCP("ACC");
                break;
        }
    }

    public static String getCPTypeUsingDaemon(Context context) {
        String cpType = "";
        PackageInfo pi;
        PackageManager pm = context.getPackageManager();

        for (int i = 0; i < DAEMON_CP_LIST.length; i++) {

            try {
                // A missing package throws NameNotFoundException, which is logged, and the loop
                // moves to the next row.
                pi = pm.getPackageInfo(DAEMON_CP_LIST[i][0], PackageManager.GET_META_DATA);
                if (pi != null) {
                    cpType = DAEMON_CP_LIST[i][1];
                    SLog.d("", "getCPTypeUsingDaemon] " + cpType);
                    return cpType;
                }

            } catch (PackageManager.NameNotFoundException e) {
                SLog.d("", "getCPTypeUsingDaemon] NameNotFoundException > " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        // Weather package check
        try {
            // Reached only when no package from the table is installed.
            pi = pm.getPackageInfo("com.samsung.android.weather", PackageManager.GET_META_DATA);
            SLog.d("", "getCPTypeUsingDaemon] ONE PACKAGE exist=" + pi);
            if (pi != null) {
                // The configuration decides here, not the package.
                cpType = WeatherCscFeature.getConfigCpType();
                SLog.d("",
                        "getCPTypeUsingDaemon] com.samsung.android.weather, cpType=" + cpType);
                return cpType;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("", "getCPTypeUsingDaemon] NameNotFoundException > " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // Used when neither the table packages nor the weather package is found.
        cpType = "ACC";
        SLog.d("", "getCPTypeUsingDaemon] not found cp type, return default cp type ACCU");

        return cpType;
    }
}
