/*
 * Formats weather update times, today's date and forecast clock times for display and speech,
 * following the device's date and time settings and locale. makeUpdateTimeString uses a boolean
 * resource to choose between an elapsed-time form (getZeroDateTimeString) and a date-plus-time
 * form (getDateTimeString). The date-plus-time form strips the year from the system date pattern
 * through getMonthAndDayFormat, and the method then places a localized "last updated" prefix.
 * getConvertTime parses "h:mm am/pm" text through getHourAndMin and re-renders it in the device's
 * 12- or 24-hour style, placing the AM/PM text by language. A static time zone is stored through
 * setTimeZone and getTimeZone, but no other method here reads it; isDayChanged takes its own zone
 * id.
 */
package com.samsung.android.weather.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextClock;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.slog.SLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class WeatherDateUtil {
    private WeatherDateUtil() {
    }

    /**
     * Shared by every caller; it starts as the default zone when the class loads and changes only
     * through setTimeZone.
     */
    private static TimeZone mTimeZone = TimeZone.getDefault();
    /**
     * Milliseconds per minute, hour and day; getZeroDateTimeString compares the elapsed time
     * against these to pick a pattern.
     */
    private static final long MILLISECOND_MIN = 1000 * 60;
    private static final long MILLISECOND_HOUR = 1000 * 60 * 60;
    private static final long MILLISECOND_DAY = 1000 * 60 * 60 * 24;

    /**
     * Patterns for the elapsed-time form; the quoted letters are literal unit labels, so
     * DATE_FORMAT_H_M renders a 2h05m gap as "02 H 05 M".
     */
    private static final String DATE_FORMAT_D_H = "dd 'D' HH 'H'";
    private static final String DATE_FORMAT_M_D = "MM 'M' dd 'D'";
    private static final String DATE_FORMAT_Y_M = "yyyy 'Y' MM 'M'";
    private static final String DATE_FORMAT_H = "H 'H'";
    private static final String DATE_FORMAT_H_M = "HH 'H' mm 'M'";
    private static final String DATE_FORMAT_M = "mm 'Min'";
    private static final String DATE_FORMAT_S = "ss 'Sec'";

    /**
     * Pattern letters that getConvertTime joins into "hh:mm " for 12-hour display or "kk:mm" for
     * 24-hour display.
     */
    private class WeatherDateFormat {
        public static final char DATE = 'd';
        public static final char MONTH = 'M';
        public static final char YEAR = 'y';
        public static final char HOUR = 'h';
        public static final char HOUR_OF_DAY  = 'k';
        public static final char MINUTE = 'm';
    }

    public static void setTimeZone(String timezone) {
        // A null or empty id resets the zone to the default instead of keeping the previous one.
        if(timezone==null || timezone.isEmpty()){
            SLog.d("","setTimeZone: null (set by default)!");
            mTimeZone = TimeZone.getDefault();
        } else {
            SLog.d("","setTimeZone:before = " +mTimeZone.getID()+" / after = "+timezone);
            // TimeZone.getTimeZone maps an id it doesn't recognize to GMT.
            mTimeZone = TimeZone.getTimeZone(timezone);
            if(mTimeZone==null){
                SLog.d("","setTimeZone: failed to get timezone (set by default)!");
                mTimeZone = TimeZone.getDefault();
            }
        }
    }

    public static TimeZone getTimeZone() {
        return mTimeZone;
    }

    private static String getMonthAndDayFormat(Context context) {
        String resultDateFormat;

        // The cast relies on the user's short date format being a SimpleDateFormat, because only
        // that class exposes toPattern; otherwise a ClassCastException reaches getDateTimeString,
        // which catches it.
        SimpleDateFormat systemDF = (SimpleDateFormat)DateFormat.getDateFormat(context);
        String systemFormatText = systemDF.toPattern();
        resultDateFormat = getMonthAndDayFormat(systemFormatText);
        return resultDateFormat;
    }

    private static String getMonthAndDayFormat(String systemFormatText) {
        String dateFormatText = null;
        int yearPos = -1;
        int monthPos = -1;
        int dayPos = -1;

        SLog.d("", "systemFormatText : " + systemFormatText);

        // Each position is the first index of that letter, or -1 when it is absent. All three are
        // taken before the Korean swap and are still used after it.
        yearPos = systemFormatText.indexOf(WeatherDateFormat.YEAR);
        monthPos = systemFormatText.indexOf(WeatherDateFormat.MONTH);
        dayPos = systemFormatText.indexOf(WeatherDateFormat.DATE);

        // Korean: when the day comes before the month, swap the day and month symbols
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
            // The replacements go through single-letter placeholders so that the two fields don't
            // overwrite each other: "dd.MM.yyyy" passes through "M.MM.yyyy" and "M.d.yyyy" to
            // "MM.dd.yyyy". The swap leaves the length unchanged, so the year position stays
            // valid.
            if (monthPos > dayPos) {
                systemFormatText = systemFormatText.replace("dd", "M");
                systemFormatText = systemFormatText.replace("MM", "d");
                systemFormatText = systemFormatText.replace("M", "MM");
                systemFormatText = systemFormatText.replace("d", "dd");
            }
        }

        // Without a 'y' the pattern is returned unchanged apart from the Finnish/Japanese step.
        dateFormatText = systemFormatText;

        // strip the year part from the pattern
        if (yearPos >= 0) {
            // When the year leads, keep everything from whichever of month or day comes first. For
            // example, "yyyy-MM-dd" has monthPos 5 and dayPos 8, so the result is substring(5),
            // "MM-dd".
            if (yearPos == 0) {
                if (monthPos > dayPos) {
                    dateFormatText = systemFormatText.substring(dayPos);
                } else {
                    dateFormatText = systemFormatText.substring(monthPos);
                }
            } else {
                // When the year is last, cut one character before it to drop a single separator:
                // "MM/dd/yyyy" becomes "MM/dd".
                if (yearPos > monthPos && yearPos > dayPos) {
                    dateFormatText = systemFormatText.substring(0, yearPos - 1);
                } else {
                    // When the year sits in the middle, join the text before it to the later
                    // field. For example, "MM-yyyy-dd" (yearPos 3, dayPos 8) becomes "MM-" + "dd".
                    if (monthPos > dayPos) {
                        dateFormatText = systemFormatText.substring(0, yearPos) + systemFormatText.substring(monthPos);
                    } else {
                        dateFormatText = systemFormatText.substring(0, yearPos) + systemFormatText.substring(dayPos);
                    }
                }
            }
        }

        /**
         * Finnish and Japanese: use single-digit day and month
         */
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("fi") ||  Locale.getDefault().getLanguage().equalsIgnoreCase("ja")){
            // getBestDateTimePattern exists from API 18. For day-first patterns the locale's best
            // "ddMM" pattern replaces the stripped one, and then both fields are cut to single
            // letters, for example "MM/dd" becomes "M/d".
            if ( Build.VERSION.SDK_INT >= 18) {
                if(monthPos > dayPos) {
                    dateFormatText = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMM");
                }
            }
            dateFormatText = dateFormatText.replace("dd", "d");
            dateFormatText = dateFormatText.replace("MM", "M");

        }

        SLog.d("DateTimeUtil", "systemFormatText : " + systemFormatText + ", yearPos : " + yearPos + ", monthPos : " + monthPos
                + ", dayPos : " + dayPos + ", dateFormatText : " + dateFormatText);

        return dateFormatText;

    }
    /**
     * Get the time and date string.
     * @param context
     * @param updateTime
     * @param includeYear
     * @return String
     */
    private static String getDateTimeString(Context context, long updateTime, boolean includeYear) {
        String dateTimeString = "";
        SimpleDateFormat sdfTime;
        String timeTempStr;
        String dateTempStr = "";

        try {
            // The time part follows the user's 12/24-hour time format. The TextClock is created
            // only to read its 12-hour pattern; when that pattern contains an uppercase 'A', the
            // whole time text is upper-cased.
            java.text.DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
            Date date = new Date(updateTime);
            timeTempStr = timeformat.format(date);
            TextClock clock = new TextClock(context);
            CharSequence cs = clock.getFormat12Hour();
            String s = cs.toString();
            if (s.contains("A")) {
                timeTempStr = timeTempStr.toUpperCase();
            }

            // With the year, the user's full short date is used; without it, the year-stripped
            // pattern is used. Either way two spaces separate date and time.
            if (includeYear) {
                java.text.DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
                dateTempStr = dateformat.format(date);
                dateTimeString = dateTempStr + "  " + timeTempStr;
            }
            else {
                String dateFormatText = getMonthAndDayFormat(context);
                // This SimpleDateFormat uses the default locale and default time zone, not the
                // zone stored by setTimeZone.
                sdfTime = new SimpleDateFormat(dateFormatText);
                dateTempStr = sdfTime.format(date);
                dateTimeString = dateTempStr + "  " + timeTempStr;
            }
        }
        catch (Exception e) {
            SLog.d("", "getDateTimeString_exception] " + e.getMessage());
            dateTimeString = "";
        }

        return dateTimeString;
    }

    /**
     * Format date.
     * @param updateTime
     * @return String
     */
    private static String getZeroDateTimeString(long updateTime) {
        String prifixString = "ago";
        String updateTimeString = "0";
        long elasedTime = 0;
        Calendar cal = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        // The clone keeps the real current time, because cal is changed below; the year, month and
        // day comparisons use this copy.
        Calendar now = (Calendar) cal.clone();

        try {
            date.setTime(new Date(updateTime));
        }
        catch (NumberFormatException ex) {
            SLog.e("", "makeUpdateTime : " + ex.toString());
            return null;
        }

        // The elapsed time is now minus the update time in milliseconds. When it is zero or
        // negative (an update in the future) no pattern is applied and the result is "0 ago".
        elasedTime = cal.getTimeInMillis() - date.getTimeInMillis();

        // subtract seconds
        cal.add(Calendar.SECOND, -date.get(Calendar.SECOND));
        // subtract minutes
        cal.add(Calendar.MINUTE, -date.get(Calendar.MINUTE));
        // subtract hours
        cal.add(Calendar.HOUR_OF_DAY, -date.get(Calendar.HOUR_OF_DAY));

        // subtract dates
        cal.add(Calendar.DATE, -date.get(Calendar.DATE));

        // subtract months
        cal.add(Calendar.MONTH, -date.get(Calendar.MONTH));

        // subtract years
        cal.add(Calendar.YEAR, -date.get(Calendar.YEAR));

        if (elasedTime > 0) {
            SimpleDateFormat sdf = null;
            if (elasedTime < MILLISECOND_MIN) {
                sdf = new SimpleDateFormat(DATE_FORMAT_S);
            } else if (elasedTime < MILLISECOND_HOUR) {
                sdf = new SimpleDateFormat(DATE_FORMAT_M);
            } else if (elasedTime < MILLISECOND_DAY && cal.get(Calendar.MINUTE) == 0) {
                sdf = new SimpleDateFormat(DATE_FORMAT_H);
            } else if (elasedTime < MILLISECOND_DAY) {
                sdf = new SimpleDateFormat(DATE_FORMAT_H_M);
            } else if (now.get(Calendar.YEAR) - date.get(Calendar.YEAR) > 0) {
                sdf = new SimpleDateFormat(DATE_FORMAT_Y_M);
            } else if (now.get(Calendar.MONTH) - date.get(Calendar.MONTH) > 0) {
                sdf = new SimpleDateFormat(DATE_FORMAT_M_D);
            } else if (now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR) > 0) {
                sdf = new SimpleDateFormat(DATE_FORMAT_D_H);
            } else {
                sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            }

            // Worked case: an update at 12:25:00 seen at 14:30:00 gives 7,500,000 ms, which is
            // under a day with 5 leftover minutes, so "HH 'H' mm 'M'" formats the difference
            // calendar as "02 H 05 M".
            updateTimeString = sdf.format(cal.getTime());
        }

        SLog.d("", "updateTimeString : " + date.getTime() + ", elasedTimeString : " + updateTimeString);

        // The fixed English "ago" follows a space in every non-null result.
        return updateTimeString + " " + prifixString;
    }

    /**
     * Set date text.
     * @param context
     * @param cal
     * @return String
     */
    public static String makeTodayDate(Context context, Calendar cal) {
        // The system date-order setting picks the word order below. When it is unset, "mm-dd-yyyy"
        // is used, which matches the "MM-dd-yyyy" branches because every comparison ignores case.
        String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        if (format == null || format.length() == 0) {
            format = "mm-dd-yyyy";
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();

        // The month and weekday names are full names in the resource configuration's locale.
        // date_text follows the day number and year_text follows the year.
        String monthText = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale);
        String dayofweekText = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, context.getResources().getConfiguration().locale);
        String dateText = context.getResources().getString(R.string.date_text);
        String yearText = context.getResources().getString(R.string.year_text);

        String todayDate = "";

        if (language != null) {
            // Only language prefixes are compared, so "ja", "ko" and "zh" cover all their regional
            // variants. In each format, %te is the day of month without a leading zero and %tY is
            // the four-digit year, both taken from cal.
            if (language.toLowerCase().startsWith("ja")) {
                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    // Japanese puts the day first only for "dd-MM-yyyy"; every other order gives
                    // month, day, then the weekday in parentheses.
                    todayDate = String.format("%te%s %s %s%s%s", cal, dateText, monthText, "(", dayofweekText.toUpperCase(), ")");
                }
                else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %te%s %s%s%s", monthText, cal, dateText, "(", dayofweekText.toUpperCase(), ")");
                }
                else {
                    todayDate = String.format("%s %te%s %s%s%s", monthText, cal, dateText, "(", dayofweekText.toUpperCase(), ")");
                }
            }
            else if (language.toLowerCase().startsWith("ko")) {
                // Korean ignores the date-order setting and always uses month, day, then the
                // weekday in parentheses.
                todayDate = String.format("%s %te%s %s%s%s", monthText, cal, dateText, "(", dayofweekText.toUpperCase(), ")");
            }
            else if (language.toLowerCase().startsWith("zh")) {

                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    todayDate = String.format("%s %te%s %s", dayofweekText.toUpperCase(), cal, dateText, monthText);
                }
                else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %s %te%s", dayofweekText.toUpperCase(), monthText, cal, dateText);
                }
                else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
                    // For Chinese "yyyy-MM-dd", the weekday moves to the end; formats matched by
                    // no branch add the year after the weekday.
                    todayDate = String.format("%s %te%s %s", monthText, cal, dateText, dayofweekText.toUpperCase());
                }
                else {
                    todayDate = String.format("%s %tY%s %s %te%s", dayofweekText.toUpperCase(), cal, yearText, monthText, cal, dateText);
                }
            }
            else {

                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    todayDate = String.format("%s %te%s %s", dayofweekText.toUpperCase(), cal, dateText, monthText);
                }
                else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %s %te%s", dayofweekText.toUpperCase(), monthText, cal, dateText);
                }
                else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
                    // Outside Japanese, Korean and Chinese, "yyyy-MM-dd" gives the same output as
                    // "MM-dd-yyyy". Only an unmatched format shows the year.
                    todayDate = String.format("%s %s %te%s", dayofweekText.toUpperCase(), monthText, cal, dateText);
                }
                else {
                    todayDate = String.format("%s %tY%s %s %te%s", dayofweekText.toUpperCase(), cal, yearText, monthText, cal, dateText);
                }
            }
        }

        // Returns an empty string when the language is null.
        return todayDate;
    }


    /**
     * Get time and date string of last updates.
     * @return String
     */
    public static String makeUpdateTimeString(Context context, long updateTime, boolean prefixDisplay, boolean includeYear) {
        // This resource picks the elapsed form ("... ago") or the date-and-time form. includeYear
        // affects only the date-and-time form.
        boolean updateTimeStringFromat = context.getResources().getBoolean(R.bool.use_zero_updateTime);
        String prefixStrig = context.getString(R.string.last_updated_text);
        String resultUpdateTime;

        if (updateTimeStringFromat) {
            resultUpdateTime = getZeroDateTimeString(updateTime);
        } else {
            resultUpdateTime = getDateTimeString(context, updateTime, includeYear);
        }
        if (prefixDisplay) {
            String language = context.getResources().getConfiguration().locale.getLanguage();

            // The prefix goes before the time in every locale except right-to-left Urdu, where it
            // is appended after.
            if (android.text.TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL) {
                if (language.toLowerCase().startsWith("ur")) {
                    resultUpdateTime = resultUpdateTime + " " + prefixStrig;
                } else {
                    resultUpdateTime = prefixStrig + " " + resultUpdateTime;
                }
            } else {
                resultUpdateTime = prefixStrig + " " + resultUpdateTime;

            }
        }

        return resultUpdateTime;
    }

    /**
     * Builds the spoken version of makeUpdateTimeString with the TTS prefix resource. The time
     * part matches getDateTimeString, but without the year the date comes from
     * DateUtils.formatDateRange for a single instant with FORMAT_NO_YEAR. The date and time are
     * joined by one space. Nothing here catches exceptions, and the prefix always goes first.
     */
    public static String makeUpdateTimeDescription(Context context, long updateTime, boolean prefixDisplay, boolean includeYear) {
        String prefixStrig = context.getString(R.string.last_updated_tts);
        String result = null;

        java.text.DateFormat timeformat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(updateTime);
        String timeTempStr = timeformat.format(date);
        TextClock clock = new TextClock(context);
        CharSequence cs = clock.getFormat12Hour();
        String s = cs.toString();
        if (s.contains("A")) {
            timeTempStr = timeTempStr.toUpperCase();
        }

        if (includeYear) {
            java.text.DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
            String dateTempStr = dateformat.format(date);
            result = dateTempStr + "  " + timeTempStr;
        }
        else {
            String dateTempStr = DateUtils.formatDateRange(context, new Formatter(Locale.getDefault()), updateTime, updateTime, DateUtils.FORMAT_NO_YEAR).toString();
            SLog.d("", "description string : " + dateTempStr);
            result = dateTempStr + " " + timeTempStr;
        }

        if (prefixDisplay) {
            result = prefixStrig + " " + result;
        }

        return result;
    }

    /**
     * Set GMT for location.
     * @param offset
     * @return String
     */
    public static String getTimezoneString(int offset) {
        // The offset is in milliseconds, as SimpleTimeZone expects, so nine hours is 32,400,000.
        // The name comes from getDisplayName in the default locale.
        SimpleTimeZone stz = new SimpleTimeZone(offset, "GMT");
        return stz.getDisplayName();
    }

    /**
     * Parses "H:mm" with an optional am/pm marker into {hour 0-23, minute}. It returns null for
     * null or empty text, text without a colon, or parts that aren't numbers.
     */
    private static int[] getHourAndMin(String time) {
        int[] hourMin = null;
        int hour = 0;
        int min = 0;

        if (time == null || time.length() == 0) {
            SLog.d("", "getHourAndMin : time is null");
            return hourMin;
        }
        
        int colonIdx = time.indexOf(":");
        int spaceIdx = time.indexOf(" ");
        if (colonIdx > -1) {
            try {
                hour = Integer.valueOf(time.substring(0, colonIdx));
                // 12 pm is already noon; 12 am is midnight
                if ((time.contains("pm") || time.contains("PM")) && hour < 12) {
                    hour += 12;
                } else if ((time.contains("am") || time.contains("AM")) && hour == 12) {
                    hour = 0;
                }
                // Minutes stop at the first space after the colon. Without a space the rest is
                // parsed, so "7:05pm" fails on "05pm" and the method returns null.
                if (spaceIdx > colonIdx) {
                    min = Integer.valueOf(time.substring(colonIdx + 1, spaceIdx));
                } else {
                    min = Integer.valueOf(time.substring(colonIdx + 1));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return hourMin;
            }
            hourMin = new int[]{ hour, min };
        } else {
            SLog.d("", "getHourAndMin : time doesn't have a colon");
        }
        return hourMin;
    }

    public static String getConvertTime(Context ctx, String time, String language) {
        String timeString;
        Calendar cal;
        StringBuffer temp;
        int[] hourMin = getHourAndMin(time);
        String AmPm;

        if(hourMin != null) {
            // Only the hour and minute are set; the date and seconds stay those of the current
            // moment.
            cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourMin[0]);
            cal.set(Calendar.MINUTE, hourMin[1]);

            StringBuffer format = new StringBuffer();
            if (!android.text.format.DateFormat.is24HourFormat(ctx)) {
                format.append(WeatherDateFormat.HOUR);
                format.append(WeatherDateFormat.HOUR);
                format.append(":");
                format.append(WeatherDateFormat.MINUTE);
                format.append(WeatherDateFormat.MINUTE);
                format.append(" ");
            } else {
                format.append(WeatherDateFormat.HOUR_OF_DAY);
                format.append(WeatherDateFormat.HOUR_OF_DAY);
                format.append(":");
                format.append(WeatherDateFormat.MINUTE);
                format.append(WeatherDateFormat.MINUTE);
            }

            // For {19, 5}, this gives "07:05 " on a 12-hour device, with the trailing space coming
            // from the pattern, and "19:05" on a 24-hour device.
            timeString = android.text.format.DateFormat.format(format.toString(), cal).toString();

            if (!android.text.format.DateFormat.is24HourFormat(ctx)) {
                // AM_PM 0 is AM. In 12-hour mode the leading zero is then dropped, so "07:05 "
                // becomes "7:05 ".
                if (cal.get(Calendar.AM_PM) == 0) {
                    AmPm = ctx.getString(R.string.time_am);
                } else {
                    AmPm = ctx.getString(R.string.time_pm);
                }
                if (Integer.parseInt(String.valueOf(timeString.charAt(0))) == 0) {
                    timeString = timeString.substring(1);
                }
            } else {
                AmPm = "";
            }

            temp = new StringBuffer();
            // Korean puts the marker before the time, for example "<pm> 7:05 ". Other languages
            // except Japanese append it after the pattern's trailing space.
            if (language != null && language.toLowerCase().startsWith("ko")) {
                if (!android.text.format.DateFormat.is24HourFormat(ctx)) {
                    temp.append(AmPm);
                    temp.append(" ");
                }
                temp.append(timeString);
            }
            else if (language != null && language.toLowerCase().startsWith("ja")) {
                StringBuffer timeTemp = new StringBuffer();
                timeTemp.append(timeString);
                // A leading "00" or "12" hour becomes "0": 12-hour "12:30 " becomes "0:30 ", and
                // 24-hour "00:15" becomes "0:15".
                if (!android.text.format.DateFormat.is24HourFormat(ctx)) {
                    // "00" or "12" hour becomes "0"
                    if (timeTemp.substring(0, 2).equals("00") || timeTemp.substring(0, 2).equals("12")) {
                        timeTemp.replace(0, 2, "0");
                    }
                }
                else {
                    if (timeTemp.substring(0, 2).equals("00")) {
                        timeTemp.replace(0, 2, "0");
                    }
                }
                // In 24-hour mode an hour like "09:40" still has its zero. Because its second
                // character isn't ':', the zero is dropped to give "9:40", while "0:15" is kept as
                // is.
                if (Integer.parseInt(String.valueOf(timeString.charAt(0))) == 0 && timeTemp.charAt(1) != ':') {
                    timeString = timeTemp.substring(1);
                }
                else {
                    timeString = timeTemp.toString();
                }
                temp.append(timeString);
                temp.append(AmPm);
            }
            else {
                temp.append(timeString);
                temp.append(AmPm);
            }

            return temp.toString();
        } else {
            // Returns null when getHourAndMin couldn't parse the text.
            return null;
        }
    }
    /**
     * @param timezone
     * @param prevtime
     * @param currenttime
     * @return boolean
     */
    public static boolean isDayChanged(String timezone, long prevtime, long currenttime) {
        // Both instants are read in the given zone, so the same pair can count as a change in one
        // zone and not in another. An unrecognized id maps to GMT.
        Calendar c = Calendar.getInstance();
        int day1_year, day1_mon, day1_day, day1_hour, day1_min;
        int day2_year, day2_mon, day2_day, day2_hour, day2_min;

        c.setTimeZone(TimeZone.getTimeZone(timezone));
        c.setTimeInMillis(prevtime);

        day1_year = c.get(Calendar.YEAR);
        day1_mon = c.get(Calendar.MONTH);
        day1_day = c.get(Calendar.DAY_OF_MONTH);
        day1_hour = c.get(Calendar.HOUR_OF_DAY);
        day1_min = c.get(Calendar.MINUTE);

        c.setTimeInMillis(currenttime);

        day2_year = c.get(Calendar.YEAR);
        day2_mon = c.get(Calendar.MONTH);
        day2_day = c.get(Calendar.DAY_OF_MONTH);
        day2_hour = c.get(Calendar.HOUR_OF_DAY);
        day2_min = c.get(Calendar.MINUTE);

        SLog.d("", "Day change : timezone = " + timezone + ", "
                + "prev_time = " + day1_year + "/" + (day1_mon + 1) + "/" + day1_day + " " + day1_hour + ":" + day1_min
                + ", cur_time = " + day2_year + "/" + (day2_mon + 1) + "/" + day2_day + " " + day2_hour + ":" + day2_min);

        // Only the date decides the result; hours and minutes are only logged. 23:50 followed by
        // 00:10 the next day returns true, 08:00 and 20:00 on one date return false, and a later
        // instant on an earlier date also returns true.
        if ((day1_day == day2_day) && (day1_mon == day2_mon) && (day1_year == day2_year))
            return false;

        return true;
    }
}
