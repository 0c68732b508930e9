/*
 * Converts weather values into the forms used by the column layout in ConvertDBConstatns.
 * Temperatures go to and from centigrade through Util. 12-hour clock strings are rewritten as
 * 24-hour strings and parsed to epoch milliseconds through ParserUtil, and epoch times are
 * formatted in a named time zone. Text, icon numbers and the observe flag are chosen by the CP
 * type, which WeatherCscFeature is asked for again on each call. The icon lookup reads a fixed
 * static table that no method modifies.
 */
package com.samsung.android.weather.common.convert;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.weather.response.ParserUtil;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.ResourceUtil;
import com.samsung.android.weather.common.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConvertInfoUtil {
    private ConvertInfoUtil() {
    }

    // scale 1 is centigrade
    static float convertTempToCentigrade(int currentTempUnit, double temp) {
        // Converts from the given unit to unit 1. The double is narrowed to float first, so any
        // precision beyond float is lost before the conversion.
        return Util.convertTempScale(currentTempUnit, 1, (float) temp);
    }

    static double convertTempScale(int tempUnit, float temp) {
        // Inverse of convertTempToCentigrade: it converts from unit 1 to tempUnit and widens the
        // float result to double.
        return Util.convertTempScale(1, tempUnit, temp);
    }

    /**
     * Empty or null time gives 0. Otherwise the string is uppercased and AM/PM is turned into a
     * 24-hour hour before parsing. For example, "12:30 am" becomes "00:30" and "3:45 PM" becomes
     * "15:45". The PM rule uses only the first two ':' parts, so seconds are dropped. If the PM
     * hour is not a number, the string is passed on with the marker removed and the hour
     * unchanged.
     */
    static long convertToEpochTime(String dateFormat, String time, String timeZoneName) {
        long epochTime;
        if (TextUtils.isEmpty(time)) {
            epochTime = 0;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(time.toUpperCase());
            String tmpTime = sb.toString();
            if (tmpTime.contains("AM")) {
                time = tmpTime.replace("AM", "");
                if (time.trim().startsWith("12:")) {
                    time = "00" + time.trim().substring(2);
                }
            } else if (tmpTime.contains("PM")) {
                time = tmpTime.replace("PM", "");
                String[] targetArr = time.split(":");
                if (targetArr.length > 1) {
                    try {
                        int targetInt = Integer.parseInt(targetArr[0]);
                        // Examples of hour % 12 + 12: hour 12 gives 12 (noon) and hour 3 gives 15.
                        targetInt = targetInt % 12 + 12;
                        time = targetInt + ":" + targetArr[1];
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SLog.d("", "convertToEpochTime] time NumberFormatException, target :" + time);
                    }
                }
            }
            time.trim();
            epochTime = ParserUtil.getEpochTime(dateFormat, time, timeZoneName);
        }
        return epochTime;
    }


    public static String getFormatTime(final String pattern, final long epochTime, String timezoneId) {
        SimpleDateFormat format;
        // A pattern with the "a" marker is formatted with Locale.US, so the marker comes out as
        // the English "AM"/"PM" that convertToEpochTime recognizes; other patterns use the default
        // locale. An unknown zone id makes TimeZone.getTimeZone fall back to GMT.
        if (pattern != null && pattern.contains("a")) {
            format = new SimpleDateFormat(pattern, Locale.US);
        } else {
            format = new SimpleDateFormat(pattern);
        }
        format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        return format.format(new Date(epochTime));
    }


    // Icon numbers grouped by main weather; the group index is the old icon number
    private static final int[][] ICONGROUPS_MAIN_WEATHER = {
            {100, 123, 124, 130, 131, 500, 600},
            {101, 132, 110, 111, 201, 223, 210, 211, 552, 562, 572, 582},
            {200, 209, 231},
            {300, 304, 306, 308, 328, 329, 350, 850, 873, 883, 853, 863},
            {102, 103, 106, 107, 108, 120, 121, 140, 112, 113, 114, 118, 119, 122, 125, 126, 127, 128, 129, 202, 203,
                    206, 207, 208, 220, 221, 240, 212, 213, 214, 218, 219, 222, 224, 225, 226, 227, 301, 311, 316, 320,
                    323, 324, 325, 302, 313, 317, 321, 553, 558, 563, 568, 573, 583, 851, 855, 861, 862, 865, 871, 881},
            {340, 400, 405, 406, 407, 425, 426, 427, 450, 204, 205, 250, 260, 270, 215, 281, 216, 217, 228, 229, 230,
                    402, 371, 413, 421},
            {104, 105, 160, 170, 115, 116, 117, 181, 401, 361, 411, 420, 104, 105, 160, 170, 115, 116, 117, 181, 404,
                    361, 411, 420},
            {303, 309, 322, 314, 315, 326, 327, 403, 409, 414, 422, 423, 424, 874, 884, 854, 864},
            {430},
            {550}
    };

    /**
     * The JPN and CMA profiles take their text from resources through ResourceUtil; any other
     * profile keeps the text already in the info.
     */
    static String convertWeatherTextOld(Context context, WeatherInfo weatherInfo) {
        String countryCode = WeatherCscFeature.getConfigCpType();
        if ("JPN".equals(countryCode) || "CMA".equals(countryCode)) {
            return ResourceUtil.getWeatherInfoText(context, weatherInfo);
        }
        return weatherInfo.getWeatherText();
    }

    /**
     * Returns 1 only under CMA when a real temperature is present. For example, CMA with 21.5
     * gives 1, CMA with 999 gives 0, and any other profile gives 0.
     */
    static int getIsSupportObserveValue(float curTemp) {
        String countryCode = WeatherCscFeature.getConfigCpType();
        // 999 marks a missing temperature
        if ("CMA".equals(countryCode) && 999.0F != curTemp) {
            return 1;
        }
        return 0;
    }

    /**
     * Under JPN this is a linear scan that returns the index of the first group containing
     * iconNum, so 209 gives 2. A number that is not found, or any profile other than JPN, also
     * gives 0, the same as group 0.
     */
    static int convertIconNumberOld(int iconNum) {
        String countryCode = WeatherCscFeature.getConfigCpType();
        if ("JPN".equals(countryCode)) {
            for (int i = 0; i < ICONGROUPS_MAIN_WEATHER.length; i++) {
                for (int j = 0; j < ICONGROUPS_MAIN_WEATHER[i].length; j++) {
                    if (ICONGROUPS_MAIN_WEATHER[i][j] == iconNum) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Maps compass codes to the digit strings "0" to "9", for example "SW" to "5". "NO", null and
     * any unknown code give "0", while "N" gives "8".
     */
    static String convertWindDirectionOld(String strWindDirection) {
        return ("NO".equals(strWindDirection)) ? "0" :
                ("NE".equals(strWindDirection)) ? "1" :
                        ("E".equals(strWindDirection)) ? "2" :
                                ("SE".equals(strWindDirection)) ? "3" :
                                        ("S".equals(strWindDirection)) ? "4" :
                                                ("SW".equals(strWindDirection)) ? "5" :
                                                        ("W".equals(strWindDirection)) ? "6" :
                                                                ("NW".equals(strWindDirection)) ? "7" :
                                                                        ("N".equals(strWindDirection)) ? "8" :
                                                                                ("WHIRL".equals(strWindDirection)) ? "9" :
                                                                                        "0";
    }
}
