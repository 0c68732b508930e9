/*
 * Sends broadcasts from this app to its own SAWeather_BroadcastReceiver, either to push weather
 * info or to report an error. Both static senders build an explicit intent with the same
 * daemon-type tag, the manual-refresh flag and, when GearUtil has one, the phone cp type. They
 * differ only in the action and in the isNotify extra, which only the info sender adds. A null
 * context sends nothing.
 */
package com.samsung.accessory.saweather.citylistlib.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.saweather.SAWeather_BroadcastReceiver;
import com.samsung.accessory.saweather.common.SAWeather_Constants;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.GearUtil;

/**
 * broadcast manager, used to communicate between weather provider daemon. <br>
 */
public class BManager {

    private Context mCtx = null;

    public BManager(Context context) {
        mCtx = context;
    }

    /**
     * Shorthand for the three-argument form with isNotify false, so receivers see a plain info
     * push rather than an update notice.
     */
    public static void sendBroadCastToProvider(Context context, String from) {
        sendBroadCastToProvider(context, from, false);
    }

    /**
     * @param context
     * @param from
     *            where the BManager invoked.<br>
     * @param isNotify
     *            notify the weather data is updated. <br>
     */
    public static void sendBroadCastToProvider(Context context, String from, boolean isNotify) {

        // A null context only logs and returns; without a context no intent can be built or sent.
        if (context == null) {
            SLog.d("", "sendBroadCastToProvider] context is null");
            return;
        } else {
            SLog.d("", "sendBroadCastToProvider] from=" + from);
        }
        // Naming the receiver class makes the intent explicit, so only that component in this
        // package gets it, whatever the action string.
        Intent intent = new Intent(context, SAWeather_BroadcastReceiver.class);
        intent.setAction(SAWeather_Constants.ACTION_SEND_INFO_TO_CLOCK);
        // Lets the broadcast reach the receiver even while the app is in the stopped state, where
        // plain broadcasts are skipped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(SAWeather_Constants.INTENT_EXTRA_DAEMON_TYPE, "RI");
        intent.putExtra(SAWeather_Constants.INTENT_EXTRA_IS_NOTIFY, isNotify);

        // The cp type extra is added only when GearUtil holds a value, such as one pushed by
        // SAWeatherCscFeature through setSAPCpType. Otherwise the key is absent, not null.
        if (GearUtil.getSAPCpType() != null) {
            intent.putExtra(SAWeather_Constants.INTENT_EXTRA_PHONE_CP_TYPE,
                    GearUtil.getSAPCpType());
        } else {
            SLog.d("", "sendBroadCastToProvider] this model not third-party");
        }

        intent.putExtra(SAWeather_Constants.INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH,
                true);
        context.sendBroadcast(intent);
    }

    /**
     * Mirrors the info sender with the error action and no isNotify extra, so a receiver reading
     * that flag gets its default.
     */
    public static void sendBroadCastErrorToProvider(Context context) {
        if (context == null) {
            SLog.d("", "sendBroadCastErrorToProvider] context is null");
            return;
        }
        Intent intent = new Intent(context, SAWeather_BroadcastReceiver.class);
        intent.setAction(SAWeather_Constants.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(SAWeather_Constants.INTENT_EXTRA_DAEMON_TYPE, "RI");
        if (GearUtil.getSAPCpType() != null) {

            intent.putExtra(SAWeather_Constants.INTENT_EXTRA_PHONE_CP_TYPE,
                    GearUtil.getSAPCpType());
        } else {
            SLog.d("", "sendBroadCastErrorToProvider] this model not third-party");
        }

        intent.putExtra(SAWeather_Constants.INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH,
                true);
        context.sendBroadcast(intent);
    }

}
