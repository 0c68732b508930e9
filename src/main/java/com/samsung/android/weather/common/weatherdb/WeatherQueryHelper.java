/*
 * Converts weather, hourly, daily, life-index and setting records between Android Cursor rows and
 * info objects, and from info objects back into ContentValues for storage. The string column names
 * are the only contract between the two directions: each parse method reads the same literals that
 * the matching ContentValues builder writes, so renaming a column means changing both sides. Child
 * records (hourly, daily, life index) are linked to their parent weather row by a COL_WEATHER_KEY
 * value that the caller passes in. The class also builds SQL text for batch inserts and order
 * updates, decides which setting-change URI to notify for an update, and sends change
 * notifications through the ContentResolver.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class holds no fields, so its methods can be called in any order
 * from any caller without setup.
 */
public class WeatherQueryHelper {
    /**
     * Builds one WeatherInfo per row, from the first row to the last. It returns null rather than
     * an empty list when the cursor is null or has no rows, so callers must check for null. The
     * cursor is left positioned after the last row and is not closed here. For example, a
     * three-row cursor yields a list of three objects in row order.
     */
    public static List<WeatherInfo> parseWeatherInfo(Cursor cursor) {
        List<WeatherInfo> weatherInfoList = null;
        if (cursor != null && cursor.moveToFirst()) {
            weatherInfoList = new ArrayList<WeatherInfo>();
            while (!cursor.isAfterLast()) {
                WeatherInfo weatherInfo = new WeatherInfo();
                // parseWeatherInfoData reads the row at the cursor's current position, so it must
                // run before moveToNext.
                weatherInfo = parseWeatherInfoData(cursor, weatherInfo);
                weatherInfoList.add(weatherInfo);
                cursor.moveToNext();
            }
        }
        return weatherInfoList;
    }

    /**
     * Reads only the first row into the caller's object, overwriting each field that
     * parseWeatherInfoData sets, and returns that same object. It returns null if either argument
     * is null or the cursor has no rows. Any rows after the first are ignored.
     */
    public static WeatherInfo parseWeatherInfo(Cursor cursor, WeatherInfo weatherInfo) {
        if (weatherInfo == null || cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        return parseWeatherInfoData(cursor, weatherInfo);
    }

    /**
     * Fills weatherInfo from the cursor's current row without moving the cursor; the callers
     * handle positioning. Each column is looked up by name on every call. A name that is missing
     * from the query's projection gives index -1 from getColumnIndex.
     */
    private static WeatherInfo parseWeatherInfoData(Cursor cursor, WeatherInfo weatherInfo) {
        weatherInfo.setKey(cursor.getString(cursor.getColumnIndex("COL_WEATHER_KEY")));
        weatherInfo.setName(cursor.getString(cursor.getColumnIndex("COL_WEATHER_NAME")));
        weatherInfo.setNameEng(cursor.getString(cursor.getColumnIndex("COL_WEATHER_NAME_ENG")));
        weatherInfo.setState(cursor.getString(cursor.getColumnIndex("COL_WEATHER_STATE")));
        weatherInfo.setStateEng(cursor.getString(cursor.getColumnIndex("COL_WEATHER_STATE_ENG")));
        weatherInfo.setCountry(cursor.getString(cursor.getColumnIndex("COL_WEATHER_COUNTRY")));
        weatherInfo.setCountryEng(cursor.getString(cursor.getColumnIndex("COL_WEATHER_COUNTRY_ENG")));
        weatherInfo.setLocation(cursor.getString(cursor.getColumnIndex("COL_WEATHER_LOCATION")));
        weatherInfo.setLatitude(cursor.getString(cursor.getColumnIndex("COL_WEATHER_LATITUDE")));
        weatherInfo.setLongitude(cursor.getString(cursor.getColumnIndex("COL_WEATHER_LONGITUDE")));
        weatherInfo.setThemeCode(cursor.getString(cursor.getColumnIndex("COL_WEATHER_THEME_CODE")));
        weatherInfo.setTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_TIME")));
        weatherInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("COL_WEATHER_TIMEZONE")));
        // Only a stored 1 becomes true; any other value, such as 0 or 2, gives false. This mirrors
        // the 1/0 encoding written by getWeatherInfoContentValues.
        weatherInfo.setIsDaylightSaving(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_IS_DAYLIGHT_SAVING"))
                        == 1 ? true : false);
        weatherInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_UPDATE_TIME")));
        weatherInfo.setSunRiseTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_SUNRISE_TIME")));
        weatherInfo.setSunSetTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_SUNSET_TIME")));
        weatherInfo.setIsDayOrNight(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_IS_DAY_OR_NIGHT")));
        weatherInfo.setCurrentTemp(
                cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_CURRENT_TEMP")));
        weatherInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_HIGH_TEMP")));
        weatherInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_LOW_TEMP")));
        // If a yesterday column is absent from the cursor, getColumnIndex returns -1 and the read
        // can throw IllegalStateException. Catching it lets the remaining fields still be parsed.
        // When only the second read fails, the high temperature is already set and the low keeps
        // whatever value weatherInfo held before.
        try {
            weatherInfo.setYesterdayHighTemp(
                    cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_YESTERDAY_HIGH_TEMP")));
            weatherInfo.setYesterdayLowTemp(
                    cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_YESTERDAY_LOW_TEMP")));
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        // Both the raw icon number and the converted one are stored and read separately; nothing
        // here derives one from the other.
        weatherInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ICON_NUM")));
        weatherInfo.setConvertedIconNum(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_CONVERTED_ICON_NUM")));
        weatherInfo.setWeatherText(cursor.getString(cursor.getColumnIndex("COL_WEATHER_WEATHER_TEXT")));
        weatherInfo.setAQIIndex(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_AQI_INDEX")));
        weatherInfo.setForecastText(cursor.getString(cursor.getColumnIndex("COL_WEATHER_FORECAST_TEXT")));
        weatherInfo.setDayRainProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_DAY_RAIN_PROBABILITY")));
        weatherInfo.setDaySnowProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_DAY_SNOW_PROBABILITY")));
        weatherInfo.setDayHailProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_DAY_HAIL_PROBABILITY")));
        weatherInfo.setDayPrecipitationProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY")));
        weatherInfo.setDayRainAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_DAY_RAIN_AMOUNT")));
        weatherInfo.setDaySnowAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_DAY_SNOW_AMOUNT")));
        weatherInfo.setDayHailAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_DAY_HAIL_AMOUNT")));
        weatherInfo.setDayPrecipitationAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_DAY_PRECIPITATION_AMOUNT")));
        weatherInfo.setNightRainProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_NIGHT_RAIN_PROBABILITY")));
        weatherInfo.setNightSnowProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_NIGHT_SNOW_PROBABILITY")));
        weatherInfo.setNightHailProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_NIGHT_HAIL_PROBABILITY")));
        weatherInfo.setNightPrecipitationProbability(
                cursor.getInt(cursor.getColumnIndex("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY")));
        weatherInfo.setNightRainAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_NIGHT_RAIN_AMOUNT")));
        weatherInfo.setNightSnowAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_NIGHT_SNOW_AMOUNT")));
        weatherInfo.setNightHailAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_NIGHT_HAIL_AMOUNT")));
        weatherInfo.setNightPrecipitationAmount(
                cursor.getDouble(cursor.getColumnIndex("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT")));
        weatherInfo.setUrl(cursor.getString(cursor.getColumnIndex("COL_WEATHER_URL")));
        // The order column is the one that getUpdateOrderContentValues and getQueryUpdateOrder
        // rewrite on their own.
        weatherInfo.setOrder(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ORDER")));

        return weatherInfo;
    }

    /**
     * Appends one HourlyInfo per row to the given weatherInfo through addHourlyInfoList and
     * returns that same object. It uses the same null and empty-cursor guard as parseWeatherInfo.
     * Nothing here removes hourly entries the object already holds.
     */
    public static WeatherInfo parseHourlyInfo(Cursor cursor, WeatherInfo weatherInfo) {
        if (weatherInfo == null || cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        HourlyInfo hourlyInfo;
        while (!cursor.isAfterLast()) {
            hourlyInfo = getHourlyInfo(cursor);
            weatherInfo.addHourlyInfoList(hourlyInfo);
            cursor.moveToNext();
        }

        return weatherInfo;
    }

    /**
     * Works like parseHourlyInfo but keeps only a subset of rows. It still walks the whole cursor,
     * so the cursor ends after the last row either way.
     */
    private static WeatherInfo parseHourlyInfoAccu(Cursor cursor, WeatherInfo weatherInfo) {
        if (weatherInfo == null || cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        HourlyInfo hourlyInfo;
        // count is tested before it is incremented, so rows 0, 4, 8 and so on are kept. For
        // example, ten rows give three entries (rows 0, 4 and 8), and three rows give one entry
        // (row 0).
        int count = 0;
        while (!cursor.isAfterLast()) {
            // keep only every fourth row
            if ((count++) % 4 == 0) {
                hourlyInfo = getHourlyInfo(cursor);
                weatherInfo.addHourlyInfoList(hourlyInfo);
            }
            cursor.moveToNext();
        }

        return weatherInfo;
    }

    /**
     * Creates a new HourlyInfo from the current row and does not advance the cursor; both hourly
     * parsers call moveToNext themselves. Its column set matches getHoulyInfoContentValues, except
     * for COL_WEATHER_KEY, which is not read back here.
     */
    private static HourlyInfo getHourlyInfo(Cursor cursor) {
        HourlyInfo hourlyInfo = new HourlyInfo();

        hourlyInfo.setTime(cursor.getLong(cursor.getColumnIndex("COL_HOURLY_TIME")));
        hourlyInfo.setIsDayOrNight(
                cursor.getInt(cursor.getColumnIndex("COL_HOURLY_IS_DAY_OR_NIGHT")));
        hourlyInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("COL_HOURLY_CURRENT_TEMP")));
        hourlyInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("COL_HOURLY_HIGH_TEMP")));
        hourlyInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("COL_HOURLY_LOW_TEMP")));
        hourlyInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("COL_HOURLY_ICON_NUM")));
        hourlyInfo.setConvertedIconNum(
                cursor.getInt(cursor.getColumnIndex("COL_HOURLY_CONVERTED_ICON_NUM")));
        hourlyInfo.setRainProbability(
                cursor.getInt(cursor.getColumnIndex("COL_HOURLY_RAIN_PROBABILITY")));
        hourlyInfo.setWindDirection(
                cursor.getString(cursor.getColumnIndex("COL_HOURLY_WIND_DIRECTION")));
        hourlyInfo.setWindSpeed(
                cursor.getInt(cursor.getColumnIndex("COL_HOURLY_WIND_SPEED")));
        hourlyInfo.setHumidity(
                cursor.getInt(cursor.getColumnIndex("COL_HOURLY_HUMIDITY")));
        hourlyInfo.setWeatherText(
                cursor.getString(cursor.getColumnIndex("COL_HOURLY_WEATHER_TEXT")));
        hourlyInfo.setUrl(
                cursor.getString(cursor.getColumnIndex("COL_HOURLY_URL")));

        return hourlyInfo;
    }

    /**
     * Appends one DailyInfo per row to weatherInfo and returns it, or returns null under the same
     * guard as the other parsers. Each row's fields are read inline rather than through a helper,
     * in the same order that getDailyInfoContentValues writes them.
     */
    public static WeatherInfo parseDailyInfo(Cursor cursor, WeatherInfo weatherInfo) {
        if (weatherInfo == null || cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        DailyInfo dailyInfo;
        while (!cursor.isAfterLast()) {
            dailyInfo = new DailyInfo();
            dailyInfo.setTime(cursor.getLong(cursor.getColumnIndex("COL_DAILY_TIME")));
            dailyInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("COL_DAILY_CURRENT_TEMP")));
            dailyInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("COL_DAILY_HIGH_TEMP")));
            dailyInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("COL_DAILY_LOW_TEMP")));
            dailyInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("COL_DAILY_ICON_NUM")));
            dailyInfo.setConvertedIconNum(
                    cursor.getInt(cursor.getColumnIndex("COL_DAILY_CONVERTED_ICON_NUM")));
            dailyInfo.setWeatherText(cursor.getString(cursor.getColumnIndex("COL_DAILY_WEATHER_TEXT")));
            dailyInfo.setUrl(cursor.getString(cursor.getColumnIndex("COL_DAILY_URL")));
            weatherInfo.addDailyInfoList(dailyInfo);
            cursor.moveToNext();
        }

        return weatherInfo;
    }

    /**
     * This guard checks getCount instead of the result of moveToFirst, and it does not test
     * weatherInfo. When rows are present, weatherInfo must be non-null, or the addLifeIndexList
     * call fails with NullPointerException. A count of zero returns null before anything is read.
     */
    public static WeatherInfo parseLifeIndexInfo(Cursor cursor, WeatherInfo weatherInfo) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        LifeIndexInfo lifeIndexInfo;
        // The guard above does not move the cursor, so this call rewinds it to the first row
        // before the loop.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            lifeIndexInfo = new LifeIndexInfo();
            lifeIndexInfo.setType(cursor.getInt(cursor.getColumnIndex("COL_LIFE_INDEX_TYPE")));
            lifeIndexInfo.setText(cursor.getString(cursor.getColumnIndex("COL_LIFE_INDEX_TEXT")));
            lifeIndexInfo.setValue(cursor.getFloat(cursor.getColumnIndex("COL_LIFE_INDEX_VALUE")));
            lifeIndexInfo.setPriority(cursor.getInt(cursor.getColumnIndex("COL_LIFE_INDEX_PRIORITY")));
            lifeIndexInfo.setLevel(cursor.getInt(cursor.getColumnIndex("COL_LIFE_INDEX_LEVEL")));
            weatherInfo.addLifeIndexList(lifeIndexInfo);
            cursor.moveToNext();
        }

        return weatherInfo;
    }

    /**
     * Builds a SettingInfo from the first row only. It returns null when the cursor is null, when
     * it has no rows, or when any exception other than IllegalStateException is thrown while
     * reading. The cursor is not closed here.
     */
    public static SettingInfo parseSettingInfo(Cursor cursor) {
        SettingInfo settingInfo = new SettingInfo();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    settingInfo.setTempScale(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_TEMP_SCALE")));
                    settingInfo.setAutoRefreshTime(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_AUTO_REFRESH_TIME")));
                    settingInfo.setAutoRefNextTime(
                            cursor.getLong(cursor.getColumnIndex("COL_SETTING_AUTO_REF_NEXT_TIME")));
                    settingInfo.setAutoScroll(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_AUTO_SCROLL")));
                    settingInfo.setRefreshEntering(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_REFRESH_ENTERING")));
                    settingInfo.setCheckCurrentCityLocation(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_CHECK_CURRENT_CITY_LOCATION")));
                    settingInfo.setNotification(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_NOTIFICATION")));
                    settingInfo.setNotificationSetTime(
                            cursor.getLong(cursor.getColumnIndex("COL_SETTING_NOTIFICATION_SET_TIME")));
                    settingInfo.setLastSelLocation(
                            cursor.getString(cursor.getColumnIndex("COL_SETTING_LAST_SEL_LOCATION")));
                    settingInfo.setRefreshRoaming(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_REFRESH_ROAMING")));
                    settingInfo.setShowUseLocationPopup(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_SHOW_USE_LOCATION_POPUP")));
                    settingInfo.setWidgetCount(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_WIDGET_COUNT")));
                    settingInfo.setLocationServices(
                            cursor.getInt(cursor.getColumnIndex("COL_SETTING_LOCATION_SERVICES")));
                    // This column name has no COL_SETTING_ prefix. The same literal is written by
                    // getSettingInfoContentValues, so both must change together.
                    settingInfo.setDaemonDivisionCheck(
                            cursor.getString(cursor.getColumnIndex("DAEMON_DIVISION_CHECK")));
                    settingInfo.setEdgeScreen(cursor.getInt(cursor.getColumnIndex("COL_SETTING_EDGE_SCREEN")));
                    settingInfo.setLockScreenSViewCover(cursor.getInt(
                            cursor.getColumnIndex("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER")));
                    settingInfo.setSPlanner(cursor.getInt(
                            cursor.getColumnIndex("COL_SETTING_S_PLANNER")));
                    settingInfo.setLastUpdatedVersion(cursor.getInt(cursor.getColumnIndex("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST")));
                    settingInfo.setLastUpdatedTime(cursor.getString(cursor.getColumnIndex("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST")));
                    settingInfo.setCurrentLocationError(cursor.getInt(cursor.getColumnIndex("COL_SETTING_CURRENT_LOCATION_ERROR")));
                    settingInfo.setDefaultLocation(cursor.getString(cursor.getColumnIndex("COL_SETTING_DEFAULT_LOCATION")));
                    settingInfo.setThemeVersion(cursor.getString(cursor.getColumnIndex("COL_SETTING_THEME_VERSION")));
                    settingInfo.setSmartPage(cursor.getInt(cursor.getColumnIndex("COL_SETTING_SMART_PAGE")));
                } else {
                    return null;
                }
            } catch (IllegalStateException e) {
                SLog.w("", "" + e.getLocalizedMessage());
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return settingInfo;
    }

    /**
     * Writes the same keys that parseWeatherInfoData reads, so a stored row parses back into an
     * equivalent object. weatherInfo must be non-null, since every getter is called on it.
     */
    public static ContentValues getWeatherInfoContentValues(WeatherInfo weatherInfo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_WEATHER_KEY", weatherInfo.getKey());
        contentValues.put("COL_WEATHER_NAME", weatherInfo.getName());
        contentValues.put("COL_WEATHER_NAME_ENG", weatherInfo.getNameEng());
        contentValues.put("COL_WEATHER_STATE", weatherInfo.getState());
        contentValues.put("COL_WEATHER_STATE_ENG", weatherInfo.getStateEng());
        contentValues.put("COL_WEATHER_COUNTRY", weatherInfo.getCountry());
        contentValues.put("COL_WEATHER_COUNTRY_ENG", weatherInfo.getCountryEng());
        contentValues.put("COL_WEATHER_LOCATION", weatherInfo.getLocation());
        // Latitude and longitude are added only when DeviceUtil.isJPN() returns true. Otherwise
        // the keys are left out of these values entirely, so an update built from them does not
        // touch those two columns.
        if(DeviceUtil.isJPN()) {
            contentValues.put("COL_WEATHER_LATITUDE", weatherInfo.getLatitude());
            contentValues.put("COL_WEATHER_LONGITUDE", weatherInfo.getLongitude());
        }
        contentValues.put("COL_WEATHER_THEME_CODE", weatherInfo.getThemeCode());
        contentValues.put("COL_WEATHER_TIME", weatherInfo.getTime());
        contentValues.put("COL_WEATHER_TIMEZONE", weatherInfo.getTimeZone());
        // The boolean is stored as 1 or 0, which the parser maps back with an equality test
        // against 1.
        contentValues.put("COL_WEATHER_IS_DAYLIGHT_SAVING", weatherInfo.isDaylightSaving() ? 1 : 0);
        contentValues.put("COL_WEATHER_UPDATE_TIME", weatherInfo.getUpdateTime());
        contentValues.put("COL_WEATHER_SUNRISE_TIME", weatherInfo.getSunRiseTime());
        contentValues.put("COL_WEATHER_SUNSET_TIME", weatherInfo.getSunSetTime());
        contentValues.put("COL_WEATHER_IS_DAY_OR_NIGHT", weatherInfo.getIsDayOrNight());
        contentValues.put("COL_WEATHER_CURRENT_TEMP", weatherInfo.getCurrentTemp());
        contentValues.put("COL_WEATHER_HIGH_TEMP", weatherInfo.getHighTemp());
        contentValues.put("COL_WEATHER_LOW_TEMP", weatherInfo.getLowTemp());
        contentValues.put("COL_WEATHER_YESTERDAY_HIGH_TEMP", weatherInfo.getYesterdayHighTemp());
        contentValues.put("COL_WEATHER_YESTERDAY_LOW_TEMP", weatherInfo.getYesterdayLowTemp());
        contentValues.put("COL_WEATHER_ICON_NUM", weatherInfo.getIconNum());
        contentValues.put("COL_WEATHER_CONVERTED_ICON_NUM", weatherInfo.getConvertedIconNum());
        contentValues.put("COL_WEATHER_WEATHER_TEXT", weatherInfo.getWeatherText());
        contentValues.put("COL_WEATHER_AQI_INDEX", weatherInfo.getAQIIndex());
        contentValues.put("COL_WEATHER_FORECAST_TEXT", weatherInfo.getForecastText());
        contentValues.put("COL_WEATHER_DAY_RAIN_PROBABILITY", weatherInfo.getDayRainProbability());
        contentValues.put("COL_WEATHER_DAY_SNOW_PROBABILITY", weatherInfo.getDaySnowProbability());
        contentValues.put("COL_WEATHER_DAY_HAIL_PROBABILITY", weatherInfo.getDayHailProbability());
        contentValues.put("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY", weatherInfo.getDayPrecipitationProbability());
        contentValues.put("COL_WEATHER_DAY_RAIN_AMOUNT", weatherInfo.getDayRainAmount());
        contentValues.put("COL_WEATHER_DAY_SNOW_AMOUNT", weatherInfo.getDaySnowAmount());
        contentValues.put("COL_WEATHER_DAY_HAIL_AMOUNT", weatherInfo.getDayHailAmount());
        contentValues.put("COL_WEATHER_DAY_PRECIPITATION_AMOUNT", weatherInfo.getDayPrecipitationAmount());
        contentValues.put("COL_WEATHER_NIGHT_RAIN_PROBABILITY", weatherInfo.getNightRainProbability());
        contentValues.put("COL_WEATHER_NIGHT_SNOW_PROBABILITY", weatherInfo.getNightSnowProbability());
        contentValues.put("COL_WEATHER_NIGHT_HAIL_PROBABILITY", weatherInfo.getNightHailProbability());
        contentValues.put("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY", weatherInfo.getNightPrecipitationProbability());
        contentValues.put("COL_WEATHER_NIGHT_RAIN_AMOUNT", weatherInfo.getNightRainAmount());
        contentValues.put("COL_WEATHER_NIGHT_SNOW_AMOUNT", weatherInfo.getNightSnowAmount());
        contentValues.put("COL_WEATHER_NIGHT_HAIL_AMOUNT", weatherInfo.getNightHailAmount());
        contentValues.put("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT", weatherInfo.getNightPrecipitationAmount());
        contentValues.put("COL_WEATHER_URL", weatherInfo.getUrl());
        contentValues.put("COL_WEATHER_ORDER", weatherInfo.getOrder());
        return contentValues;
    }

    /**
     * Builds the values for one hourly child row. The parent link COL_WEATHER_KEY is taken from
     * the key argument, not from hourlyInfo. It holds the same fourteen columns, in the same
     * order, as getQueryInsertHourlyInfo.
     */
    public static ContentValues getHoulyInfoContentValues(HourlyInfo hourlyInfo, String key) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_WEATHER_KEY", key);
        contentValues.put("COL_HOURLY_TIME", hourlyInfo.getTime());
        contentValues.put("COL_HOURLY_IS_DAY_OR_NIGHT", hourlyInfo.getIsDayOrNight());
        contentValues.put("COL_HOURLY_CURRENT_TEMP", hourlyInfo.getCurrentTemp());
        contentValues.put("COL_HOURLY_HIGH_TEMP", hourlyInfo.getHighTemp());
        contentValues.put("COL_HOURLY_LOW_TEMP", hourlyInfo.getLowTemp());
        contentValues.put("COL_HOURLY_ICON_NUM", hourlyInfo.getIconNum());
        contentValues.put("COL_HOURLY_CONVERTED_ICON_NUM", hourlyInfo.getConvertedIconNum());
        contentValues.put("COL_HOURLY_RAIN_PROBABILITY", hourlyInfo.getRainProbability());
        contentValues.put("COL_HOURLY_WIND_DIRECTION", hourlyInfo.getWindDirection());
        contentValues.put("COL_HOURLY_WIND_SPEED", hourlyInfo.getWindSpeed());
        contentValues.put("COL_HOURLY_HUMIDITY", hourlyInfo.getHumidity());
        contentValues.put("COL_HOURLY_WEATHER_TEXT", hourlyInfo.getWeatherText());
        contentValues.put("COL_HOURLY_URL", hourlyInfo.getUrl());

        return contentValues;
    }

    /**
     * Builds the values for one daily child row, tied to its parent through the key argument. It
     * holds the nine columns listed in getQueryInsertDailyInfo.
     */
    public static ContentValues getDailyInfoContentValues(DailyInfo dailyInfo, String key) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_WEATHER_KEY", key);
        contentValues.put("COL_DAILY_TIME", dailyInfo.getTime());
        contentValues.put("COL_DAILY_CURRENT_TEMP", dailyInfo.getCurrentTemp());
        contentValues.put("COL_DAILY_HIGH_TEMP", dailyInfo.getHighTemp());
        contentValues.put("COL_DAILY_LOW_TEMP", dailyInfo.getLowTemp());
        contentValues.put("COL_DAILY_ICON_NUM", dailyInfo.getIconNum());
        contentValues.put("COL_DAILY_CONVERTED_ICON_NUM", dailyInfo.getConvertedIconNum());
        contentValues.put("COL_DAILY_WEATHER_TEXT", dailyInfo.getWeatherText());
        contentValues.put("COL_DAILY_URL", dailyInfo.getUrl());

        return contentValues;
    }

    /**
     * Builds the values for one life-index child row, tied to its parent through the key argument.
     * It holds the six columns listed in getQueryInsertLifeIndexInfo.
     */
    public static ContentValues getLifeIndexInfoContentValues(LifeIndexInfo lifeIndexInfo, String key) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_WEATHER_KEY", key);
        contentValues.put("COL_LIFE_INDEX_TYPE", lifeIndexInfo.getType());
        contentValues.put("COL_LIFE_INDEX_TEXT", lifeIndexInfo.getText());
        contentValues.put("COL_LIFE_INDEX_VALUE", lifeIndexInfo.getValue());
        contentValues.put("COL_LIFE_INDEX_PRIORITY", lifeIndexInfo.getPriority());
        contentValues.put("COL_LIFE_INDEX_LEVEL", lifeIndexInfo.getLevel());

        return contentValues;
    }

    /**
     * Holds only the order column, so an update built from these values changes nothing else in
     * the row. The caller picks the row through a where clause, such as the one from
     * getDefaultWhereClause.
     */
    public static ContentValues getUpdateOrderContentValues(WeatherInfo weatherInfo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_WEATHER_ORDER", weatherInfo.getOrder());

        return contentValues;
    }

    /**
     * Writes the same 23 setting columns that parseSettingInfo reads, under identical names, so a
     * saved setting row parses back field for field. The key order here differs from the read
     * order, but that does not matter for ContentValues.
     */
    public static ContentValues getSettingInfoContentValues(SettingInfo settingInfo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("COL_SETTING_TEMP_SCALE", settingInfo.getTempScale());
        contentValues.put("COL_SETTING_AUTO_REFRESH_TIME", settingInfo.getAutoRefreshTime());
        contentValues.put("COL_SETTING_AUTO_REF_NEXT_TIME", settingInfo.getAutoRefNextTime());
        contentValues.put("COL_SETTING_AUTO_SCROLL", settingInfo.getAutoScroll());
        contentValues.put("COL_SETTING_REFRESH_ENTERING", settingInfo.getRefreshEntering());
        contentValues.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", settingInfo.getCheckCurrentCityLocation());
        contentValues.put("COL_SETTING_NOTIFICATION", settingInfo.getNotification());
        contentValues.put("COL_SETTING_NOTIFICATION_SET_TIME", settingInfo.getNotificationSetTime());
        contentValues.put("COL_SETTING_LAST_SEL_LOCATION", settingInfo.getLastSelLocation());
        contentValues.put("COL_SETTING_REFRESH_ROAMING", settingInfo.getRefreshRoaming());
        contentValues.put("COL_SETTING_SHOW_USE_LOCATION_POPUP", settingInfo.getShowUseLocationPopup());
        contentValues.put("COL_SETTING_WIDGET_COUNT", settingInfo.getWidgetCount());
        contentValues.put("COL_SETTING_LOCATION_SERVICES", settingInfo.getLocationServices());
        contentValues.put("DAEMON_DIVISION_CHECK", settingInfo.getDaemonDivisionCheck());
        contentValues.put("COL_SETTING_EDGE_SCREEN", settingInfo.getEdgeScreen());
        contentValues.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", settingInfo.getLockScreenSViewCover());
        contentValues.put("COL_SETTING_S_PLANNER", settingInfo.getSPlanner());
        contentValues.put("COL_SETTING_SMART_PAGE", settingInfo.getSmartPage());
        contentValues.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST", settingInfo.getLastUpdatedVersion());
        contentValues.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST", settingInfo.getLastUpdatedTime());
        contentValues.put("COL_SETTING_CURRENT_LOCATION_ERROR", settingInfo.getCurrentLocationError());
        contentValues.put("COL_SETTING_DEFAULT_LOCATION", settingInfo.getDefaultLocation());
        contentValues.put("COL_SETTING_THEME_VERSION", settingInfo.getThemeVersion());

        return contentValues;
    }

    /**
     * Builds an equality clause on the weather key with the value inside double quotes. For
     * example, a key ab"c becomes COL_WEATHER_KEY="ab""c". A null key is passed to String.format
     * as null, which prints the text null, giving COL_WEATHER_KEY="null".
     */
    public static String getDefaultWhereClause(String key) {
        // double any quote so the key cannot end the quoted value
        return String.format("COL_WEATHER_KEY=\"%s\"", key == null ? null : key.replace("\"", "\"\""));
    }

    /**
     * The column list and the placeholder list each have fourteen entries. Values must be bound in
     * this column order, starting with the weather key at index 1 and ending with the URL at index
     * 14.
     */
    public static String getQueryInsertHourlyInfo() {
        // Under SQLite's INSERT OR REPLACE, a row that violates a uniqueness constraint on the
        // table is deleted and the new row is inserted in its place. Reinserting the same child
        // row therefore replaces it instead of failing.
        StringBuilder query = new StringBuilder("INSERT OR REPLACE INTO ");
        query.append("TABLE_HOURLY_INFO").append(" (");
        query.append("COL_WEATHER_KEY").append(",");
        query.append("COL_HOURLY_TIME").append(",");
        query.append("COL_HOURLY_IS_DAY_OR_NIGHT").append(",");
        query.append("COL_HOURLY_CURRENT_TEMP").append(",");
        query.append("COL_HOURLY_HIGH_TEMP").append(",");
        query.append("COL_HOURLY_LOW_TEMP").append(",");
        query.append("COL_HOURLY_ICON_NUM").append(",");
        query.append("COL_HOURLY_CONVERTED_ICON_NUM").append(",");
        query.append("COL_HOURLY_RAIN_PROBABILITY").append(",");
        query.append("COL_HOURLY_WIND_DIRECTION").append(",");
        query.append("COL_HOURLY_WIND_SPEED").append(",");
        query.append("COL_HOURLY_HUMIDITY").append(",");
        query.append("COL_HOURLY_WEATHER_TEXT").append(",");
        query.append("COL_HOURLY_URL")
                .append(" )");
        query.append(" VALUES ").append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        return query.toString();
    }

    /**
     * Nine columns match nine placeholders. Binding follows the listed order: weather key first,
     * URL last.
     */
    public static String getQueryInsertDailyInfo() {
        StringBuilder query = new StringBuilder("INSERT OR REPLACE INTO ");
        query.append("TABLE_DAILY_INFO").append(" (");
        query.append("COL_WEATHER_KEY").append(",");
        query.append("COL_DAILY_TIME").append(",");
        query.append("COL_DAILY_CURRENT_TEMP").append(",");
        query.append("COL_DAILY_HIGH_TEMP").append(",");
        query.append("COL_DAILY_LOW_TEMP").append(",");
        query.append("COL_DAILY_ICON_NUM").append(",");
        query.append("COL_DAILY_CONVERTED_ICON_NUM").append(",");
        query.append("COL_DAILY_WEATHER_TEXT").append(",");
        query.append("COL_DAILY_URL")
                .append(" )");
        query.append(" VALUES ").append("(?, ?, ?, ?, ?, ?, ?, ?, ?)");
        return query.toString();
    }

    /**
     * Six columns match six placeholders. Binding follows the listed order: weather key first,
     * level last.
     */
    public static String getQueryInsertLifeIndexInfo() {
        StringBuilder query = new StringBuilder("INSERT OR REPLACE INTO ");
        query.append("TABLE_LIFE_INDEX_INFO").append(" (");
        query.append("COL_WEATHER_KEY").append(",");
        query.append("COL_LIFE_INDEX_TYPE").append(",");
        query.append("COL_LIFE_INDEX_TEXT").append(",");
        query.append("COL_LIFE_INDEX_VALUE").append(",");
        query.append("COL_LIFE_INDEX_PRIORITY").append(",");
        query.append("COL_LIFE_INDEX_LEVEL")
                .append(" )");
        query.append(" VALUES ").append("(?, ?, ?, ?, ?, ?)");

        return query.toString();
    }

    /**
     * Produces UPDATE TABLE_WEATHER_INFO SET COL_WEATHER_ORDER=? WHERE COL_WEATHER_KEY=? as its
     * result. Index 1 binds the new order and index 2 binds the weather key.
     */
    public static String getQueryUpdateOrder() {
        StringBuilder query = new StringBuilder("UPDATE ");
        query.append("TABLE_WEATHER_INFO");
        query.append(" SET ")
                .append("COL_WEATHER_ORDER")
                .append("=")
                .append("?");
        query.append(" WHERE ")
                .append("COL_WEATHER_KEY")
                .append("=")
                .append("?");
        return query.toString();
    }

    /**
     * Maps null and the empty string to the empty string and returns any other value unchanged.
     * This matters for statement binding, because SQLiteProgram.bindString throws
     * IllegalArgumentException on a null value.
     */
    public static String bindString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        return str;
    }

    /**
     * Decides which setting URI, if any, should be notified for an update described by values.
     * Only the first key found in the checked order is compared against the current settingInfo,
     * so values holding both S_PLANNER and EDGE_SCREEN are judged on S_PLANNER alone. It returns
     * that key's URI when the value changed; otherwise it returns null. settingInfo must be
     * non-null whenever a listed key is present.
     */
    public static Uri getSettingChangeNotifyUri(SettingInfo settingInfo, ContentValues values) {
        String key = null;
        Uri uri = null;
        int newValue = -1;
        int oldValue = -1;

        // With null values, or with no listed key present, key stays null and both sides stay at
        // -1. The final comparison then returns null.
        if (values != null) {
            if (values.containsKey("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER")) {
                key = "COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER";
                Integer value = values.getAsInteger("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER");
                // getAsInteger yields null when the stored value cannot be converted to an
                // Integer, and that case is treated as -1 here. A current setting that is also -1
                // then looks unchanged.
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getLockScreenSViewCover();
                uri = WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI;
            } else if (values.containsKey("COL_SETTING_S_PLANNER")) {
                key = "COL_SETTING_S_PLANNER";
                Integer value = values.getAsInteger("COL_SETTING_S_PLANNER");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getSPlanner();
                uri = WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI;
            }else if (values.containsKey("COL_SETTING_SMART_PAGE")) {
                key = "COL_SETTING_SMART_PAGE";
                Integer value = values.getAsInteger("COL_SETTING_SMART_PAGE");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getSmartPage();
                uri = WeatherDBUriInfo.WEATHER_SMART_PAGE_SETTING_URI;
            }else if (values.containsKey("COL_SETTING_EDGE_SCREEN")) {
                key = "COL_SETTING_EDGE_SCREEN";
                Integer value = values.getAsInteger("COL_SETTING_EDGE_SCREEN");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getEdgeScreen();
                uri = WeatherDBUriInfo.WEATHER_EDGE_SETTING_URI;
            } else if (values.containsKey("COL_SETTING_TEMP_SCALE")) {
                key = "COL_SETTING_TEMP_SCALE";
                Integer value = values.getAsInteger("COL_SETTING_TEMP_SCALE");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getTempScale();
                uri = WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI;
            } else if (values.containsKey("COL_SETTING_AUTO_REFRESH_TIME")) {
                key = "COL_SETTING_AUTO_REFRESH_TIME";
                Integer value = values.getAsInteger("COL_SETTING_AUTO_REFRESH_TIME");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getAutoRefreshTime();
                uri = WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI;
            } else if (values.containsKey("COL_SETTING_CHECK_CURRENT_CITY_LOCATION")) {
                key = "COL_SETTING_CHECK_CURRENT_CITY_LOCATION";
                Integer value = values.getAsInteger("COL_SETTING_CHECK_CURRENT_CITY_LOCATION");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getCheckCurrentCityLocation();
                uri = WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI;
            } else if (values.containsKey("COL_SETTING_SHOW_USE_LOCATION_POPUP")) {
                key = "COL_SETTING_SHOW_USE_LOCATION_POPUP";
                Integer value = values.getAsInteger("COL_SETTING_SHOW_USE_LOCATION_POPUP");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getShowUseLocationPopup();
                uri = WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI;
            } else if (values.containsKey("COL_SETTING_WIDGET_COUNT")) {
                key = "COL_SETTING_WIDGET_COUNT";
                Integer value = values.getAsInteger("COL_SETTING_WIDGET_COUNT");
                newValue = value != null ? value : -1;
                oldValue = settingInfo.getWidgetCount();
                uri = WeatherDBUriInfo.WEATHER_WIDGET_COUNT;
            } else if (values.containsKey("COL_SETTING_LAST_SEL_LOCATION")) {
                // The last selected location is compared as text rather than as an int, so it gets
                // its own return path.
                String newLocation = values.getAsString("COL_SETTING_LAST_SEL_LOCATION");
                String oldLocation = settingInfo.getLastSelLocation();
                key = "COL_SETTING_LAST_SEL_LOCATION";
                uri = WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI;
                // This returns the URI when either side is null, including when both are null, or
                // when the strings differ. Equal strings fall through to the final return, where
                // oldValue and newValue are both still -1, so the method returns null.
                if (newLocation == null || oldLocation == null || newLocation.compareTo(oldLocation) != 0) {
                    SLog.d("", "key=" + key + ",old=" + oldLocation + ", new=" + newLocation);
                    return uri;
                }
            }
        }
        // Logs the chosen key with the old and new values for every path that reaches here,
        // including the case where no key matched and key is null.
        SLog.d("", "key=" + key + ", old=" + oldValue + ", new=" + newValue);

        // For example, with values {COL_SETTING_TEMP_SCALE: 1} and a current tempScale of 0, the
        // comparison 0 != 1 returns WEATHER_TEMP_SCALE_SETTING_URI. If both values are 1, it
        // returns null.
        return (oldValue != newValue) ? uri : null;
    }

    /**
     * Notifies WEATHER_INFO_URI and does nothing when context is null. The observer from
     * WeatherContentObserver.getInstance is passed as the originator of the change, and Android
     * delivers the change to that observer only if it opts into self-change notifications.
     */
    public static void notifyWeatherInfoChanged(Context context) {
        if (context != null) {
            context.getContentResolver().notifyChange(
                    WeatherDBUriInfo.WEATHER_INFO_URI,
                    WeatherContentObserver.getInstance(context));
        }
    }

    /**
     * Sends the URI chosen by getSettingChangeNotifyUri, using the same originating observer as
     * notifyWeatherInfoChanged. A null URI, meaning nothing changed, sends nothing.
     */
    public static void notifySettingInfoChanged(Context context, Uri uri) {
        if (context != null && uri != null) {
            context.getContentResolver().notifyChange(uri, WeatherContentObserver.getInstance(context));
        }
    }
}
