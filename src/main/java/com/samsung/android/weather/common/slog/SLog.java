package com.samsung.android.weather.common.slog;

import android.content.Context;
import android.util.Log;

import com.samsung.android.weather.common.WeatherSDKCommon;

/**
 * Log of the weather library. Each tag is the debug tag prefix of WeatherSDKCommon's config
 * ("Weather" until INITIALIZE) followed by the caller's tag.
 */
public class SLog {
    private static final String DEFAULT_TAG = "Weather";

    private static String sTag = null;

    private SLog() {
    }

    /**
     * Takes the debug tag prefix again, e.g. after the config changed in another process.
     */
    public static void init(Context context) {
        sTag = null;
        getTag("");
    }

    private static String getTag(String tag) {
        if (sTag == null) {
            WeatherSDKCommon.Config config = WeatherSDKCommon.getConfig();
            String prefix = config != null ? config.getDebugTagPrefix() : null;
            if (prefix == null || prefix.isEmpty()) {
                return DEFAULT_TAG + (tag == null ? "" : tag);
            }
            sTag = prefix;
        }
        return sTag + (tag == null ? "" : tag);
    }

    public static void d(String tag, String msg) {
        Log.d(getTag(tag), "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(getTag(tag), "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(getTag(tag), "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(getTag(tag), "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(getTag(tag), "" + msg, tr);
    }
}
