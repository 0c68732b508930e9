package com.samsung.android.fotaprovider.util;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fota.feature.FotaFeature;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the firmware-update provider.
 */
public final class GeneralUtil {
    private static final long SCREEN_ON_MILLISECONDS = 5000;

    private GeneralUtil() {
    }

    public static String convertMillisToDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static void sleepInMilliseconds(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Log.W(e.toString());
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wakes the screen for a few seconds, so what the update shows is seen.
     */
    @SuppressWarnings("deprecation")
    public static void turnScreenOn() {
        Context context = FotaProviderApplication.getContext();
        if (context == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            Log.W("PowerManager is null");
            return;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FotaProvider:screenOn");
        wakeLock.acquire(SCREEN_ON_MILLISECONDS);
    }

    /**
     * The string of that id; in China, Wi-Fi is called WLAN.
     */
    public static String replaceWifiToWlanForChina(int strId) {
        String text = FotaProviderApplication.getContext().getString(strId);
        if (FotaFeature.isChina) {
            text = text.replace("Wi-Fi", "WLAN");
        }
        return text;
    }
}
