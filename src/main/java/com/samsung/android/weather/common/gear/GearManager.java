/*
 * Sends two broadcasts aimed at a clock app: one with weather info and one signalling an error.
 * Both carry the same DaemonType and SUPPORT_BMANUAL_REFRESH extras. A separate check reports
 * support by whether the package com.sec.android.daemonapp is installed. Both senders only log and
 * return when given a null context.
 */
package com.samsung.android.weather.common.gear;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

public class GearManager {
    private GearManager() {
    }

    public static void sendBroadCastToProvider(Context context, String sender) {
        if (context == null) {
            SLog.e("", "sendBroadCastToProvider, context is null ");
            return;
        }

        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state, such
        // as never-launched or force-stopped ones, which Android skips by default.
        Intent intent = new Intent(
                "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK")
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("DaemonType", "RI");
        intent.putExtra("SUPPORT_BMANUAL_REFRESH", true);
        context.sendBroadcast(intent);
        SLog.d("", "from >> " + sender + " send broad cast to clock");
    }

    public static void sendBroadCastErrorToProvider(Context context) {
        if (context == null) {
            SLog.e("", "sendBroadCastErrorToProvider, context is null ");
            return;
        }

        // Uses the same extras and flag as the info broadcast; only the action differs, and no
        // sender is logged.
        Intent intent = new Intent(
                "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK")
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("DaemonType", "RI");
        intent.putExtra("SUPPORT_BMANUAL_REFRESH", true);
        context.sendBroadcast(intent);
    }

    public static boolean isSupportClock(Context context) {
        // Support depends only on the package being installed; no version or receiver is checked.
        if (DeviceUtil.isInstalledApplication("com.sec.android.daemonapp", context)) {
            SLog.d("", "support clock");
            return true;
        } else {
            SLog.d("", "not support clock");
            return false;
        }
    }
}
