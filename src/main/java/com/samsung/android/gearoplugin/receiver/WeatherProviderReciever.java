/*
 * Answers the weather update popup broadcast by sending a weather-settings launch broadcast back
 * to this app's own package.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.util.Log;

public class WeatherProviderReciever extends BroadcastReceiver {
    private static final String TAG = WeatherProviderReciever.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored.
        if (intent != null && intent.getAction().equals("com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP")) {
            Log.d(TAG, "action: " + intent.getAction());
            Log.d(TAG, "Return Intent to WeatherProvider module to launch Add City Page  : " + context.getPackageName());
            Intent intentAddCityPage = new Intent();
            intentAddCityPage.setAction("com.samsung.accessory.saweather.launch.weathersetting");
            // setPackage restricts delivery to receivers in this app's package.
            intentAddCityPage.setPackage(context.getPackageName());
            context.sendBroadcast(intentAddCityPage);
        }
    }
}
