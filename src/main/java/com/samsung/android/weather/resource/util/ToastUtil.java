package com.samsung.android.weather.resource.util;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

/**
 * Keeps one shared Toast slot: each makeText cancels the toast it showed last before showing a new
 * one, so at most one toast from this class is on screen.
 */
public class ToastUtil {

    private static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    private static Toast toast;

    private ToastUtil() {
    }

    /**
     * Show the toast for general Toast.LENGTH_SHORT duration.
     * @param context context
     * @param resId resource id
     */
    public static Toast makeText(Context context, int resId) {
        return makeText(context, resId, DEFAULT_DURATION);
    }

    /**
     * Show the toast for general Toast.LENGTH_SHORT duration.
     * @param context context
     * @param text string to show in toast
     */
    public static Toast makeText(Context context, String text) {
        return makeText(context, text, DEFAULT_DURATION);
    }

    /**
     * Show the toast for given duration
     * @param context context
     * @param resId resource id
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, resId, duration, null);
    }

    /**
     * Show the toast for given duration
     * @param context context
     * @param text string to show in toast
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static Toast makeText(Context context, String text, int duration) {
        return makeText(context, text, duration, null);
    }

    /**
     * Cancel the currently displayed toast and show a new one for given duration
     * @param context context
     * @param resId resource id
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     * @param handler if not null, receives an empty message after 2 seconds.
     */
    public static Toast makeText(Context context, int resId, int duration, Handler handler) {
        cancelToast();
        // Wrapping the caller's context gives the toast the device-default light theme whatever
        // the caller's own theme is.
        context = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        toast = Toast.makeText(context, resId, duration);
        toast.show();
        if (handler != null) {
            // The 2000 ms delay is fixed and does not follow duration, so a LENGTH_LONG toast is
            // still showing when the message (what = 0) arrives.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        return toast;
    }

    /**
     * Cancel the currently displayed toast and show a new one for given duration
     * @param context context
     * @param text string text to show in toast
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     * @param handler if not null, receives an empty message after 2 seconds.
     */
    public static Toast makeText(Context context, String text, int duration, Handler handler) {
        cancelToast();
        context = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        toast = Toast.makeText(context, text, duration);
        toast.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        return toast;
    }

    /**
     * Clearing the slot after cancel means a second call with nothing showing does no work.
     */
    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
