/*
 * Static helpers that convert display sizes between dp and pixels and temperatures between two
 * scales, order value and unit text for the current locale, classify a timestamp as day or night
 * from sunrise and sunset, format a millisecond offset as GMT text, check whether the app's
 * process is in the foreground, probe a content provider and dismiss the keyguard. The methods
 * keep no state of their own and only share the ONE_DAY constant. A few build on each other:
 * convertTempScaleRound rounds convertTempScale, getTimezoneString formats through
 * createGmtOffsetString and appendNumber, and isAppOnForeground runs the nested task and waits for
 * its answer.
 */
package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.utils.DeviceUtil;

import com.samsung.android.weather.common.slog.SLog;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class Util {

    /**
     * Milliseconds in one day, 86,400,000; the product still fits in an int before it is widened
     * to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    private Util() {

    }

    public static int convertPixelFromDP(Context context, float value) {

        if (context == null) {
            SLog.e("", " context is null!!");
            // -99999 marks a missing context, so callers can tell it apart from a real pixel size.
            return -99999;    //default value: for invalid value matter
        }

        Resources r = context.getResources();
        // Adding 0.5 before the int cast rounds positive results to nearest, e.g. 15dp at density
        // 1.5 gives 22.5 + 0.5 = 23px.
        float px = value * r.getDisplayMetrics().density + 0.5f;

        return (int) px;
    }

    public static int convertDpFromPixel(Context context, float pixels) {
        float dp;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // densityDpi / 160 is the scale against the baseline density, e.g. 90px at 480dpi is
            // 90 / 3.0 = 30dp. Any exception, such as a null context, yields 0 instead.
            dp = pixels / (metrics.densityDpi / 160f);
        } catch (Exception e) {
            dp = 0;
        }

        return (int) dp;
    }

    public static boolean checkAcquireContentProviderClient(ContentResolver resolver, Uri uri) {
        // The client is only a probe: it is released at once, and the result just says whether a
        // provider answers for this uri.
        ContentProviderClient client = resolver.acquireContentProviderClient(uri);
        if (client != null) {
            client.release();
            return true;
        } else {
            return false;
        }
    }

    public static String getPartnerCode() {
        // ACC is checked before CMA, so a device matching both gets the first code; a device
        // matching neither gets an empty string.
        if(DeviceUtil.isACC()) {
            return "sam2018";
        } else if(DeviceUtil.isCMA()) {
            return "1000001000";
        } else {
            return "";
        }
    }

    /**
     * Check app process is in foreground
     *
     * @param context context
     * @return true when this app is on foreground
     */
    public static boolean isAppOnForeground(Context context) {
        boolean result = false;
        try {
            // get() blocks the calling thread until the task's background check finishes;
            // interruption or a failure inside the task is logged, and false is returned.
            result = new AppForegroundCheckTask().execute(context).get();
        } catch (InterruptedException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        SLog.d("", "isAppOnForeground : " + result);

        return result;
    }

    static class AppForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final Context... params) {
            // A null argument array or a null first element gives a null context, which
            // onForeground reports as not in the foreground.
            final Context context = params == null || params[0] == null ? null : params[0].getApplicationContext();
            return onForeground(context);
        }

        private boolean onForeground(Context context) {
            if (context == null) {
                return false;
            }

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

            if (appProcessInfos == null) {
                return false;
            }

            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // A process counts only if it is at foreground importance and its name equals the
                // package name exactly.
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcessInfo.processName.equals(packageName)) {
                    return true;
                }
            }

            return false;
        }
    }


    public static int convertTempScaleRound(int preUnit, int postUnit, float value) {
        // Math.round rounds half up, so 24.5 becomes 25; the 999 marker passes through as 999.
        return Math.round(convertTempScale(preUnit, postUnit, value));
    }

    public static String getIndexText(Context context, String value, String unit) {
        if (context == null) {
            // Returns null without a context. unit must not be null, because the "%" test calls
            // equals on it.
            return null;
        } else if (TextUtils.getLayoutDirectionFromLocale(DeviceUtil.getLocale(context)) == View.LAYOUT_DIRECTION_RTL
                && DeviceUtil.checkLanguage(context, "iw", "fa", "ur")) {
            // For RTL locales in the three listed languages, the unit comes first, e.g. "%" and
            // "45" give "% 45".
            return unit + " " + value;

        } else if (unit.equals("%") && DeviceUtil.checkLanguage(context, "tr")) {
            // The "%" unit is also put first for Turkish, but only when the RTL branch above did
            // not match.
            return unit + " " + value;

        } else {
            return value + " " + unit;
        }
    }

    public static int getTempTextLayoutDirection(Context context) {
        if (TextUtils.getLayoutDirectionFromLocale(DeviceUtil.getLocale(context)) == View.LAYOUT_DIRECTION_RTL
                && DeviceUtil.checkLanguage(context, "iw", "fa", "ur")) {
            // Uses the same locale and language test as getIndexText, forcing LTR only there and
            // leaving every other case to inherit.
            return View.LAYOUT_DIRECTION_LTR;
        } else {
            return View.LAYOUT_DIRECTION_INHERIT;
        }
    }

    public static boolean checkEngLocationName(Context context) {
        // True when KOR holds and the language is not ko, or when JPN holds and the language is
        // neither ja nor ko.
        if((DeviceUtil.isKOR() && !DeviceUtil.checkLanguage(context, "ko")) ||
                (DeviceUtil.isJPN() && !DeviceUtil.checkLanguage(context, "ja", "ko"))) {
            return true;
        } else {
            return false;
        }
    }

    public static float convertTempScale(int preUnit, int postUnit, float value) {
        float temp = 0;
        final float NOT_AVAILABLE = 999.f;

        // 999 marks an unavailable reading and is returned unchanged, whatever the units.
        if (value == NOT_AVAILABLE) {
            temp = NOT_AVAILABLE;
        } else if (preUnit == postUnit) {
            temp = value;
        } else {
            // For example, 77 with postUnit 1 gives (77 - 32) / 1.8 = 25. Different units with a
            // postUnit other than 0 or 1 leave the result at 0.
            if (postUnit == 1) {      // Fahrenheit to Celsius
                temp = (float) ((value - 32) / 1.8);
            } else if (postUnit == 0) {   //Celsius to Fahrenheit
                temp = (float) (value * 1.8 + 32);
            }
        }

        return temp;
    }

    public static String mergeTextWithColon(String base, String append) {
        // A null or empty append returns base alone, so "A" and "B" give "A:B" but "A" and "" give
        // "A".
        if (!TextUtils.isEmpty(append)) {
            return base + ":" + append;
        } else {
            return base;
        }
    }

    public static int checkDayOrNight(long day_timestamp, long sunrise, long sunset) {
        // make base standard for daytime & nighttime
        long timeOfCity = day_timestamp % ONE_DAY;
        // All three values are reduced to milliseconds since the start of their day, so only the
        // time of day is compared.
        long sunriseTime = sunrise % ONE_DAY;
        long sunsetTime = sunset % ONE_DAY;

        // 1: daytime, 2: nighttime
        int dayOrNight = 1;

        // Sunrise before sunset means daytime is the range [sunrise, sunset). Otherwise the day
        // wraps midnight, and only [sunset, sunrise) is night. With sunrise 22:00, sunset 10:00
        // and time 05:00, the result is 1. When sunrise equals sunset, the night range is empty
        // and the result is always 1.
        if (sunriseTime < sunsetTime) {
            if (sunriseTime <= timeOfCity && timeOfCity < sunsetTime) {            // daytime condition
                dayOrNight = 1;
            } else {                                                                // only nighttime condition
                dayOrNight = 2;
            }
        } else {  // sunriseTime >= sunsetTime
            if (sunsetTime <= timeOfCity && timeOfCity < sunriseTime) {            // nighttime condition
                dayOrNight = 2;
            } else {                                                                // only daytime condition
                dayOrNight = 1;
            }
        }

        return dayOrNight;
    }

    public static String getTimezoneString(int timezoneOffset) {
        return createGmtOffsetString(true, true, timezoneOffset);
    }

    private static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator,
                                         int offsetMillis) {
        // The offset is truncated to whole minutes, and the sign is split off so the hour and
        // minute parts are formatted from a positive value. For example, -16,200,000 ms gives -270
        // minutes, then "GMT-04:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // 9 is the length of the longest output, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);

        String result = builder.toString();
        SLog.d("", "createGmtOffsetString : " + result);

        return result;
    }

    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Left-pads with zeros up to count digits, so 4 becomes "04"; a value already longer than
        // count is appended unpadded.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    public static void dismissKeyguard(Activity activity) {
        SLog.d("", "dismissKeyguard sdk : " + Build.VERSION.SDK_INT);

        // Before API level O, a window flag dismisses the keyguard. From O on, the KeyguardManager
        // request is used, and its callback only logs the outcome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    super.onDismissError();
                    SLog.d("", "onDismissError");
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    SLog.d("", "onDismissSucceeded");
                }

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    SLog.d("", "onDismissCancelled");
                }
            });
        }
    }
}
