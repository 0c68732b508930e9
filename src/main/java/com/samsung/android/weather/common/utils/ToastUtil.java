/*
 * Shows toasts one at a time: each call cancels the toast held in a static field, then creates and
 * shows the new one, so quick calls replace each other instead of queuing. The public overloads
 * take a string resource id or text with the default duration and pass through to private
 * four-argument methods.
 */
package com.samsung.android.weather.common.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast utility<br><br>
 *
 */
@SuppressWarnings("unused")
public class ToastUtil {
    /**
     * 0 is the value of Toast.LENGTH_SHORT.
     */
    private static final int DEFAULT_DURATION = 0;
    
    /**
     * The most recently shown toast, kept so the next call can cancel it; null once cancelled.
     */
    private static Toast toast;
    
    private ToastUtil() {
        // Constructor
    }
    
    public static void toast(Context context, int stringId) {
        toast(context, stringId, DEFAULT_DURATION);
    }
    
    public static void toast(Context context, String text) {
        toast(context, text, DEFAULT_DURATION);
    }
    
    private static void toast(Context context, int stringId, int duration) {
        toast(context, stringId, duration, null);
    }
    
    private static void toast(Context context, String text, int duration) {
        toast(context, text, duration, null);
    }
    
    /**
     * When a handler is given, it gets an empty message with what 0 two seconds after showing; the
     * public overloads pass null, so they schedule no message.
     */
    private static void toast(Context context, int stringId, int duration, Handler dismissHandler) {
        cancelToast();
        toast = Toast.makeText(context, stringId, duration);
        toast.show();
        if (dismissHandler != null) {
            dismissHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
    
    private static void toast(Context context, String text, int duration, Handler dismissHandler) {
        cancelToast();
        toast = Toast.makeText(context, text, duration);
        toast.show();
        if (dismissHandler != null) {
            dismissHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }
    
    /**
     * Clearing the field after cancelling drops the old toast, so the next call has nothing left
     * to cancel.
     */
    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
