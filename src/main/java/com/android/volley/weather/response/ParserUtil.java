/*
 * Static helpers that turn provider response strings into numbers, temperatures, epoch
 * milliseconds and time-zone offsets, and that trim the daily, hourly and life-index lists of a
 * WeatherInfo. When a number string is malformed, the parsers log it and return a fallback (0, or
 * DEFAULT_TEMP for temperatures) instead of throwing. The sieve entry points check DeviceUtil
 * region flags in a fixed order and hand the WeatherInfo to the first matching provider parser.
 * They then write the trimmed lists back onto that same object. The Calendar overloads change the
 * calendar they are given and return its resulting time.
 */
package com.android.volley.weather.response;

import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

public class ParserUtil {
    /**
     * Used as the fallback temperature when parsing fails and as the upper cap in getTemp.
     */
    public final static int DEFAULT_TEMP = 999;
    /**
     * Milliseconds in one day; checkDayOrNight uses remainders by this value to compare times of
     * day in UTC.
     */
    private final static long ONE_DAY = 86400 * 1000L;

    /**
     * A malformed string gives 0, so callers cannot tell "0" apart from bad input.
     */
    public static int getIntValue(String target) {
        int value = 0;
        try {
            value = Integer.parseInt(target);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            SLog.d("", "String is not number. target :" + target);
        }
        return value;
    }

    static long getLongValue(String target) {
        long value = 0;
        try {
            value = Long.parseLong(target);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            SLog.d("", "String is not number. target :" + target);
        }
        return value;
    }

    public static float getFloatValue(String target) {
        float value = 0;
        try {
            value = Float.parseFloat(target);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            SLog.d("", "String is not number. target :" + target);
        }
        return value;
    }

    static double getDoubleValue(String target) {
        double value = 0;
        try {
            value = Double.parseDouble(target);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            SLog.d("", "String is not number. target :" + target);
        }
        return value;
    }

    /**
     * Malformed input gives 999, and any value above 999 is clamped to 999 with no lower bound:
     * "1200" gives 999 and "-40.5" stays -40.5.
     */
    static float getTemp(String target) {
        float temp = DEFAULT_TEMP;

        try {
            temp = Float.parseFloat(target);
            if (temp > DEFAULT_TEMP) {
                temp = DEFAULT_TEMP;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            SLog.d("", "Temperature is not number. target :" + target);
        }
        return temp;
    }

    /**
     * Returns the display name, in the default locale, of a zone with this raw offset and the ID
     * "GMT".
     */
    static String getTimeZone(int millis) {
        SimpleTimeZone timeZone = new SimpleTimeZone(millis, "GMT");
        return timeZone.getDisplayName();
    }

    /**
     * Starts from the current time, which is also the result if parsing fails. A parsed value
     * below one day means the format held only a time of day, so it lands on 1970-01-01. For
     * example, "HH:mm" with "06:30" in "GMT" parses to 23,400,000 and gives today's UTC midnight
     * plus 6.5 hours.
     */
    public static long getEpochTime(String format, String target, String timeZone) {
        // A new formatter is built on each call, so callers share no formatter state.
        DateFormat dataFormat = new SimpleDateFormat(format);
        dataFormat.setTimeZone(SimpleTimeZone.getTimeZone(timeZone));
        Date date = new Date();
        long result = date.getTime();

        try {
            date = dataFormat.parse(target);

            // Negative values also take this branch, as when a time-only string in a zone east of
            // UTC falls on the previous UTC day.
            if (date.getTime() < TimeUnit.HOURS.toMillis(TimeUnit.DAYS.toHours(1))) {
                // Drops the current time down to midnight UTC before the parsed time of day is
                // added.
                result -= result % TimeUnit.HOURS.toMillis(TimeUnit.DAYS.toHours(1));
                result += date.getTime();
            } else {
                result = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            SLog.d("", "time parseException, target :" + target + ", format :" + format);
        }
        return result;
    }

    /**
     * Converts fractional hours to milliseconds: 5.5 gives 19,800,000.
     */
    public static int getEpochTimeOffset(float timeZoneOffset) {
        return (int) (timeZoneOffset * 60 * 60 * 1000);
    }

    /**
     * For "+05:30", hours give 18,000,000 and minutes give 1,800,000, for 19,800,000 in total. The
     * minutes take the sign of the hour text, so "-03:30" gives -12,600,000 and "-00:30" gives
     * -1,800,000. A value without a colon is read as whole hours.
     */
    public static int getEpochTimeOffset(String timeZoneOffset) {
        int time = 0;
        if (timeZoneOffset.contains(":")) {
            String[] temp = timeZoneOffset.split(":");
            time = getIntValue(temp[0]) * 60 * 60 * 1000;
            time += (temp[0].startsWith("-") ? -1 : 1) * getIntValue(temp[1]) * 60 * 1000;
        } else {
            time = getIntValue(timeZoneOffset) * 60 * 60 * 1000;
        }
        return time;
    }

    /**
     * Changes the caller's calendar. The year and the seconds are not set here, so they keep their
     * current values.
     */
    public static long getEpochTime(Calendar calendar, int mon, int day) {
        // The month argument is 1-based while Calendar months are 0-based, so 3 selects March.
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getEpochTime(Calendar calendar, int mon, int day, int hour) {
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the calendar date of timeMillis, read in the calendar's own zone, and moves the time
     * to the given hour.
     */
    public static long getEpochTime(Calendar calendar, long timeMillis, int hour) {
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds whole hours to the hour part. "GMT+09:00" with "1" splits into "+09" and "00" and
     * becomes "GMT+10:00". Leading zeros are lost, so "-03:30" becomes "-3:30". A null additional
     * offset counts as 0.
     */
    public static String adjustTimezone(String timeZoneOffset, String additionalOffset) {
        int offset = 0;
        StringBuilder sb = new StringBuilder();

        if (additionalOffset != null) {
            offset = getIntValue(additionalOffset);
        }

        if (timeZoneOffset.contains(":")) {
            String[] sep1 = timeZoneOffset.split(":");
            int time;
            if (sep1[0].contains("GMT")) {
                String[] sep2 = sep1[0].split("GMT");
                time = getIntValue(sep2[1]) + offset;

                sb.append("GMT");
            } else {
                time = getIntValue(sep1[0]) + offset;
            }
            // The explicit plus sign is added only in the colon form. "9" with "-1" comes back as
            // "8" with no sign.
            if (time >= 0) {
                sb.append("+");
            }
            sb.append(time);
            sb.append(":");
            sb.append(sep1[1]);
        } else {
            int time = getIntValue(timeZoneOffset) + offset;
            sb.append(time);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Only the first character changes, and only when it is a letter. Null or empty input is
     * returned unchanged.
     */
    public static String makeFirstCharToUpper(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }

        char[] charArray = s.toCharArray();
        if (Character.isLetter(charArray[0])) {
            charArray[0] = Character.toUpperCase(charArray[0]);
        }

        s = new String(charArray);
        return s;
    }

    // Returns 1 for day, 2 for night
    public static int checkDayOrNight(long current, long sunrise, long sunset) {
        // Compares times of day in UTC. When sunrise comes before sunset, day is the range after
        // sunrise up to and including sunset. Otherwise the times wrap past UTC midnight, and
        // night is the range after sunset up to and including sunrise. For sunrise at 21:00,
        // sunset at 09:00 and now at 12:00, the result is 2. Equal sunrise and sunset give 1.
        long currentUnderHour = current % ONE_DAY;
        long sunriseUnderHour =  sunrise % ONE_DAY;
        long sunsetUnderHour = sunset % ONE_DAY;

        if(sunriseUnderHour < sunsetUnderHour) {
            if(sunriseUnderHour < currentUnderHour && currentUnderHour <= sunsetUnderHour) {
                return 1;
            }
            return 2;

        } else {
            if(sunsetUnderHour < currentUnderHour && currentUnderHour <= sunriseUnderHour) {
                return 2;
            }
        }

        return 1;
    }

    /**
     * If the list is no longer than limit, it is copied whole with no sampling. Otherwise every
     * interval-th entry from index 0 is kept until limit entries are reached, or consecutive
     * entries if interval is 0 or less. For example, 48 entries with interval 3 and limit 8 keep
     * indices 0 to 21. Because index 0 is added before the size check, a limit of 0 or less still
     * returns one entry.
     */
    public static List<HourlyInfo> getSievedHourlyInfo(WeatherInfo info, int interval, int limit) {
        List<HourlyInfo> response = new ArrayList<>();
        List<HourlyInfo> src = info.getHourlyInfoList();

        if(src.size() > limit) {
            for (int i = 0; i < src.size(); i++) {
                if(interval <= 0) {
                    response.add(src.get(i));
                } else if(i % interval == 0) {
                    response.add(src.get(i));
                }

                if (response.size() < limit) {
                    continue;
                }
                break;
            }
        } else {
            response.addAll(src);
        }

        return response;
    }

    /**
     * Keeps the first limit entries; a negative limit yields an empty list.
     */
    public static List<DailyInfo> getSievedDailyInfo(WeatherInfo info, int limit) {
        List<DailyInfo> response = new ArrayList<>();
        List<DailyInfo> src = info.getDailyInfoList();

        if(src.size() <= limit) {
            response.addAll(src);
        } else {
            for(int i = 0 ; i < limit ; i++) {
                response.add(src.get(i));
            }
        }

        return response;
    }

    /**
     * ACC and CMA devices keep their life-index list as it is, and so does any device with no
     * matching flag. The first matching flag decides which parser runs.
     */
    public static void sievedLifeIndexInfo(WeatherInfo info) {
        if (DeviceUtil.isACC() || DeviceUtil.isCMA()) {
            return;
        }else if (DeviceUtil.isKOR()) {
            List<LifeIndexInfo> lifeIndexInfoList = WNIParser.getSieveLifeIndexInfo(info);
            info.setLifeIndexInfoList(lifeIndexInfoList);
        } else if (DeviceUtil.isJPN()) {
            List<LifeIndexInfo> lifeIndexInfoList = WJPParser.getSieveLifeIndexInfo(info);
            info.setLifeIndexInfoList(lifeIndexInfoList);
        }
    }

    /**
     * The daily list is replaced before the hourly sieve runs, so the hourly sieve sees an info
     * whose daily list is already trimmed. Devices that match no flag are left unchanged.
     */
    public static void sievedWeatherInfo(WeatherInfo info) {
        if (DeviceUtil.isACC()) {
            List<DailyInfo>  dailyInfoList = AccuParser.getSieveDailyInfo(info);
            info.setDailyInfoList(dailyInfoList);
            List<HourlyInfo>  hourlyInfoList = AccuParser.getSieveHourlyInfo(info);
            info.setHourlyInfoList(hourlyInfoList);
        } else if (DeviceUtil.isCMA()) {
            List<DailyInfo>  dailyInfoList = CMAParser.getSieveDailyInfo(info);
            info.setDailyInfoList(dailyInfoList);
            List<HourlyInfo>  hourlyInfoList = CMAParser.getSieveHourlyInfo(info);
            info.setHourlyInfoList(hourlyInfoList);
        } else if(DeviceUtil.isKOR()) {
            List<DailyInfo>  dailyInfoList = WNIParser.getSieveDailyInfo(info);
            info.setDailyInfoList(dailyInfoList);
            List<HourlyInfo>  hourlyInfoList = WNIParser.getSieveHourlyInfo(info);
            info.setHourlyInfoList(hourlyInfoList);
        } else if(DeviceUtil.isJPN()) {
            List<DailyInfo>  dailyInfoList = WJPParser.getSieveDailyInfo(info);
            info.setDailyInfoList(dailyInfoList);
            List<HourlyInfo> hourlyInfoList = WJPParser.getSieveHourlyInfo(info);
            info.setHourlyInfoList(hourlyInfoList);
        }
    }
}
