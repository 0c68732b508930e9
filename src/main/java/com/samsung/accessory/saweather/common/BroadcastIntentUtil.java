package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saweather.search.WeatherSearchActivity;
import com.samsung.android.weather.common.slog.SLog;

/**
 * Starts the phone's weather screens for a broadcast.
 */
public class BroadcastIntentUtil {

    private BroadcastIntentUtil() {
    }

    /**
     * Opens the city search as the watch asked for it (flags ACTIVITY_FLAG_FROM_CONSUMER), in a
     * task of its own since a receiver has no activity.
     */
    public static void launchSearch(Context context) {
        SLog.d("", "launchSearch]");
        Intent intent = new Intent(context, WeatherSearchActivity.class);
        intent.putExtra("flags", SAWeather_Constants.ACTIVITY_FLAG_FROM_CONSUMER);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
