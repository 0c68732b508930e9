/*
 * Picks the access point collector for the running SDK level and returns its singleton: the
 * FileProvider variant above 30, this package's WifiAPCollector without switching Wi-Fi at exactly
 * 30, the Hidden variant from 23 to 29, and below 23 a WifiAPCollector allowed to turn Wi-Fi on.
 */
package com.samsung.android.hostmanager.service.wifiapcollector;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class WifiAPCollectorFactory {

    private static final String TAG = "" + WifiAPCollectorFactory.class.getSimpleName();

    public static WifiAPCollectorBase getWiFiCollectorInstance(Context context) {
        Log.d(TAG, "getWiFiCollectorInstance" + Build.VERSION.SDK_INT);

        if(Build.VERSION.SDK_INT > 30)
            return WifiAPCollector_FileProvider.getInstance(context, false);
        else if (Build.VERSION.SDK_INT == 30)      // R
            return WifiAPCollector.getInstance(context, false);
        else if (Build.VERSION.SDK_INT >= 23)
            return WifiAPCollector_Hidden.getInstance(context);
        else
            return WifiAPCollector.getInstance(context, true);
    }
}
