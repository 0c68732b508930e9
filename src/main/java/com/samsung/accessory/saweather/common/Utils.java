package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.os.Build;

import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.AutoRefreshUtil;
import com.samsung.android.weather.common.utils.ToastUtil;
import com.samsung.android.weather.common.utils.Util;
import com.samsung.android.weather.common.utils.WeatherDateUtil;

/**
 * Helpers of the weather screens: cities, refresh times, temperatures and messages.
 */
public class Utils {
    /**
     * A city whose data is older than this is refreshed when its list is shown.
     */
    private static final long REFRESH_CONDITION_TIME = AutoRefreshUtil.getInterval(1);

    private Utils() {
    }

    /**
     * From Android O on, the weather goes to the watch through the daemon app.
     */
    public static boolean isOOS() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static void debug(String msg) {
        SLog.d("", msg);
    }

    public static void toast(Context context, int stringId) {
        ToastUtil.toast(context, stringId);
    }

    public static void toast(Context context, String text) {
        ToastUtil.toast(context, text);
    }

    public static int convertTemp(int fromScale, int toScale, float temp) {
        return Util.convertTempScaleRound(fromScale, toScale, temp);
    }

    public static String makeUpdateTimeDescription(Context context, long updateTime, boolean prefixDisplay, boolean includeYear) {
        return WeatherDateUtil.makeUpdateTimeDescription(context, updateTime, prefixDisplay, includeYear);
    }

    /**
     * Adds the city; once it is added it becomes the selected city. Returns addCity's result: 1
     * added, -90 list full.
     */
    public static int insertInfo(Context context, ContentProvider cp, WeatherInfo info) {
        int result = cp.addCity(info);
        SLog.d("", "insertInfo] result=" + result);
        if (result == 1) {
            setDefaultCity(context, cp, info.getKey());
        }
        return result;
    }

    /**
     * The selected city is the last selected location of the settings.
     */
    public static void setDefaultCity(Context context, ContentProvider cp, String key) {
        cp.setLastSelectLocation(key);
    }

    /**
     * True when the update time (ms, as text) is older than REFRESH_CONDITION_TIME, in the future,
     * or not a number.
     */
    public static boolean checkRefreshCondition(String updateTime) {
        try {
            long elapsed = System.currentTimeMillis() - Long.parseLong(updateTime);
            return elapsed < 0 || elapsed >= REFRESH_CONDITION_TIME;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The next auto refresh time of the stored interval: counted from now, or from now plus the
     * retry threshold when retry is set. Without fromNow the stored next time stays. 0 means
     * manual refresh.
     */
    public static long getNextTime(Context context, boolean fromNow, boolean retry) {
        SettingInfo settingInfo = ContentProviderFactory.getProvider(context).getSettingInfo();
        if (settingInfo.getAutoRefreshTime() == 0) {
            return 0;
        }
        if (retry) {
            return AutoRefreshUtil.getRetryAlarmTimeFromNow();
        }
        if (fromNow) {
            return AutoRefreshUtil.getAlarmTimeFromNow(settingInfo.getAutoRefreshTime());
        }
        return settingInfo.getAutoRefNextTime();
    }
}
