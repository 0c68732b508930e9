/*
 * Moves city weather rows and settings out of the legacy tables MY_WEATHER_SETTING_INFO and
 * MY_WEATHER_INFO into objects, and reads and writes the same objects in TABLE_SETTING_INFO and
 * TABLE_WEATHER_INFO. The legacy path needs getOldSettingInfo to run first, because
 * getOldWeatherInfo takes the resulting SettingInfo and uses its temperature scale to convert each
 * stored temperature. Reads go through a Cursor that the querying method opens and closes, while
 * the row parsers only read the cursor's current position. Writes build ContentValues through
 * WeatherQueryHelper and insert one row per object.
 */
package com.samsung.android.weather.common.weatherdb.weather;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.Util;
import com.samsung.android.weather.common.weatherdb.WeatherQueryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so every method works only on the database or cursor passed in and one instance
 * can serve any number of calls.
 */
public class WeatherUpgradeHelper {

    /**
     * Copies the cursor's current row into a new SettingInfo by column name, so the caller must
     * already have moved the cursor onto a row. If a column is absent, getColumnIndex returns -1
     * and the typed read fails; getOldSettingInfo catches that and returns null.
     */
    private SettingInfo getOldSettingInfoParser(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        SettingInfo settingInfo = new SettingInfo();
        settingInfo.setTempScale(cursor.getInt(cursor.getColumnIndex("TEMP_SCALE")));
        settingInfo.setAutoRefreshTime(cursor.getInt(cursor.getColumnIndex("AUTO_REFRESH_TIME")));

        settingInfo.setAutoRefNextTime(cursor.getLong(cursor.getColumnIndex("AUTO_REF_NEXT_TIME")));
        settingInfo.setAutoScroll(cursor.getInt(cursor.getColumnIndex("AUTO_SCROLL")));
        settingInfo.setRefreshEntering(cursor.getInt(cursor.getColumnIndex("REFRESH_ENTERING")));
        settingInfo.setCheckCurrentCityLocation(cursor.getInt(cursor.getColumnIndex("CHECK_CURRENT_CITY_LOCATION")));
        settingInfo.setNotification(cursor.getInt(cursor.getColumnIndex("NOTIFICATION")));
        settingInfo.setNotificationSetTime(cursor.getLong(cursor.getColumnIndex("NOTIFICATION_SET_TIME")));
        settingInfo.setLastSelLocation(cursor.getString(cursor.getColumnIndex("LAST_SEL_LOCATION")));
        settingInfo.setRefreshRoaming(cursor.getInt(cursor.getColumnIndex("REFRESH_ROAMING")));
        settingInfo.setShowUseLocationPopup(cursor.getInt(cursor.getColumnIndex("SHOW_USE_LOCATION_POPUP")));
        settingInfo.setWidgetCount(cursor.getInt(cursor.getColumnIndex("WIDGET_COUNT")));
        settingInfo.setLocationServices(cursor.getInt(cursor.getColumnIndex("LOCATION_SERVICES")));
        settingInfo.setDaemonDivisionCheck(cursor.getString(cursor.getColumnIndex("DAEMON_DIVISION_CHECK")));

        settingInfo.setEdgeScreen(cursor.getInt(cursor.getColumnIndex("EDGE_SCREEN")));
        settingInfo.setLockScreenSViewCover(cursor.getInt(cursor.getColumnIndex("LOCKSCREEN_AND_S_VIEW_COVER")));
        settingInfo.setSPlanner(cursor.getInt(cursor.getColumnIndex("S_PLANNER")));
        settingInfo.setLastUpdatedVersion(cursor.getInt(cursor.getColumnIndex("LAST_UPDATED_VERSION")));
        settingInfo.setLastUpdatedTime(cursor.getString(cursor.getColumnIndex("LAST_UPDATED_TIME")));

        settingInfo.setCurrentLocationError(cursor.getInt(cursor.getColumnIndex("CURRENT_LOCATION_ERROR")));

        settingInfo.setDefaultLocation(cursor.getString(cursor.getColumnIndex("DEFAULT_LOCATION")));

        return settingInfo;
    }

    /**
     * Maps one legacy weather row, reading "WEATER_ORDER" by that exact column name. The key
     * always comes from LOCATION. For example, with REAL_LOCATION equal to "" or null, location
     * and key both hold the LOCATION value.
     */
    private WeatherInfo getOldWeatherInfoParser(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        WeatherInfo weatherInfo = new WeatherInfo();
        weatherInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        weatherInfo.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
        weatherInfo.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
        weatherInfo.setOrder(cursor.getInt(cursor.getColumnIndex("WEATER_ORDER")));
        weatherInfo.setConvertedIconNum(cursor.getInt(cursor.getColumnIndex("WEATHER_ICON_NUM")));
        weatherInfo.setWeatherText(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_TEXT")));
        weatherInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
        weatherInfo.setCurrentTemp(cursor.getInt(cursor.getColumnIndex("TODAY_TEMP")));
        weatherInfo.setHighTemp(cursor.getInt(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
        weatherInfo.setLowTemp(cursor.getInt(cursor.getColumnIndex("TODAY_LOW_TEMP")));
        weatherInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex("UPDATE_DATE")));
        weatherInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
        weatherInfo.setKey(cursor.getString(cursor.getColumnIndex("LOCATION")));

        // prefer the real location, fall back to the stored location key
        String realLocation = cursor.getString(cursor.getColumnIndex("REAL_LOCATION"));
        if (realLocation != null && !realLocation.isEmpty()) {
            weatherInfo.setLocation(realLocation);
        } else {
            weatherInfo.setLocation(cursor.getString(cursor
                    .getColumnIndex("LOCATION")));
        }

        return weatherInfo;
    }

    /**
     * Rewinds to the first row and builds one WeatherInfo per row, keeping the cursor's order. An
     * empty cursor makes isAfterLast true at once, so the result is an empty list rather than
     * null. The cursor is left after the last row and the caller closes it.
     */
    private List<WeatherInfo> parseOldWeatherInfo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        cursor.moveToFirst();

        List<WeatherInfo> weatherInfoList = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            WeatherInfo weatherInfo = new WeatherInfo();

            weatherInfo = getOldWeatherInfoParser(cursor);

            weatherInfoList.add(weatherInfo);
            cursor.moveToNext();
        }
        return weatherInfoList;
    }

    // 날씨 정보 가지고 올때.
    private HashMap<String, String> getOldProjectionInfo() {
        HashMap<String, String> projectionMap = new HashMap<>();

        projectionMap.put("NAME", "NAME");
        projectionMap.put("LOCATION", "LOCATION");
        projectionMap.put("TIMEZONE", "TIMEZONE");
        projectionMap.put("LATITUDE", "LATITUDE");
        projectionMap.put("LONGITUDE", "LONGITUDE");
        projectionMap.put("REAL_LOCATION", "REAL_LOCATION");
        projectionMap.put("TODAY_TEMP", "TODAY_TEMP");
        projectionMap.put("TODAY_HIGH_TEMP", "TODAY_HIGH_TEMP");
        projectionMap.put("TODAY_LOW_TEMP", "TODAY_LOW_TEMP");
        projectionMap.put("TODAY_ICON_NUM", "TODAY_ICON_NUM");
        projectionMap.put("WEATER_ORDER", "WEATER_ORDER");
        projectionMap.put("TIMEZONE", "TIMEZONE");
        projectionMap.put("UPDATE_DATE", "UPDATE_DATE");
        projectionMap.put("WEATHER_ICON_NUM", "WEATHER_ICON_NUM");
        projectionMap.put("TODAY_WEATHER_TEXT", "TODAY_WEATHER_TEXT");

        return projectionMap;
    }

    /**
     * Reads only the first row of the legacy settings table. The result is null when the table is
     * empty or when the query or parsing throws, for example on a missing table or column. The
     * stack trace is printed and the cursor is always closed in finally.
     */
    public SettingInfo getOldSettingInfo(SQLiteDatabase db) {
        Cursor cursor = null;
        SettingInfo settingInfo = null;

        try {
            cursor = db.query("MY_WEATHER_SETTING_INFO", null, null, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                settingInfo = getOldSettingInfoParser(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return settingInfo;
    }

    /**
     * Returns legacy cities ordered by WEATER_ORDER ascending, with temperatures converted, or
     * null when there are no rows or a step throws. An empty table gives null here even though
     * parseOldWeatherInfo alone would give an empty list, because of the moveToFirst check below.
     */
    public List<WeatherInfo> getOldWeatherInfo(SQLiteDatabase db, SettingInfo settingInfo) {
        SQLiteQueryBuilder queryBuilder;

        Cursor cursor = null;
        List<WeatherInfo> weatherInfoList = null;

        try {
            queryBuilder = new SQLiteQueryBuilder();

            queryBuilder.setTables("MY_WEATHER_INFO");

            queryBuilder.setProjectionMap(getOldProjectionInfo());

            cursor = queryBuilder.query(db, null, null, null,
                    null, null, "WEATER_ORDER" + " ASC");

            if (cursor != null && cursor.moveToFirst()) {
                weatherInfoList = parseOldWeatherInfo(cursor);
                if (weatherInfoList != null) {
                    SLog.d("", "DBTest :: getOldWeatherInfo size : " + weatherInfoList.size());

                    // convert the stored temperatures using the setting's temperature scale
                    for (WeatherInfo weatherInfo : weatherInfoList) {
                        // settingInfo is read for every temperature, so it must come from a
                        // successful getOldSettingInfo call. Each of the current, high and low
                        // values is passed with the setting's scale and the fixed second argument
                        // 1, and the rounded int replaces the stored value.
                        int currentTemp = Util.convertTempScaleRound(settingInfo.getTempScale(), 1, weatherInfo.getCurrentTemp());
                        weatherInfo.setCurrentTemp(currentTemp);

                        int highTemp = Util.convertTempScaleRound(settingInfo.getTempScale(), 1, weatherInfo.getHighTemp());
                        weatherInfo.setHighTemp(highTemp);

                        int lowTemp = Util.convertTempScaleRound(settingInfo.getTempScale(), 1, weatherInfo.getLowTemp());
                        weatherInfo.setLowTemp(lowTemp);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return weatherInfoList;
    }

    /**
     * Fills and returns the same instance it is given from a current-table row. Daylight saving is
     * stored as an int and only 1 becomes true, so 0 or any other value reads as false. The three
     * temperatures are read as floats here, while the legacy columns were read as ints.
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
        weatherInfo.setTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_TIME")));
        weatherInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("COL_WEATHER_TIMEZONE")));
        weatherInfo.setIsDaylightSaving(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_IS_DAYLIGHT_SAVING")) == 1);
        weatherInfo.setUpdateTime(cursor.getLong(cursor.getColumnIndex("COL_WEATHER_UPDATE_TIME")));
        weatherInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_CURRENT_TEMP")));
        weatherInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_HIGH_TEMP")));
        weatherInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("COL_WEATHER_LOW_TEMP")));
        weatherInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ICON_NUM")));
        weatherInfo.setWeatherText(cursor.getString(cursor.getColumnIndex("COL_WEATHER_WEATHER_TEXT")));
        weatherInfo.setConvertedIconNum(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_CONVERTED_ICON_NUM")));
        weatherInfo.setAQIIndex(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_AQI_INDEX")));
        weatherInfo.setOrder(cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ORDER")));
        weatherInfo.setThemeCode(cursor.getString(cursor.getColumnIndex("COL_WEATHER_THEME_CODE")));
        return weatherInfo;
    }

    /**
     * Returns null for a null cursor or one with no rows, which differs from parseOldWeatherInfo's
     * empty list. Otherwise it yields one object per row in cursor order and leaves the cursor
     * after the last row; closing the cursor is the caller's job.
     */
    public List<WeatherInfo> parseWeatherInfo(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        List<WeatherInfo> weatherInfoList = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            WeatherInfo weatherInfo = new WeatherInfo();

            weatherInfo = parseWeatherInfoData(cursor, weatherInfo);

            SLog.d("", "parseWeatherInfo] key : " + weatherInfo.getKey() + " name : " + weatherInfo.getName());

            weatherInfoList.add(weatherInfo);
            cursor.moveToNext();
        }
        return weatherInfoList;
    }

    /**
     * Has no try/catch, so a failing query propagates to the caller instead of returning null. An
     * empty table returns null through parseWeatherInfo.
     */
    public List<WeatherInfo> getWeatherInfo(SQLiteDatabase db) {
        SLog.d("", "getWeatherInfo] return all weather info");
        SQLiteQueryBuilder queryBuilder;
        queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("TABLE_WEATHER_INFO");

        String orderStr = "COL_WEATHER_ORDER" + " ASC";
        // With no projection map and a null projection, every column of TABLE_WEATHER_INFO is
        // selected, which parseWeatherInfoData needs.
        Cursor cursor = queryBuilder.query(db, null, null, null, null, null, orderStr);

        List<WeatherInfo> weatherInfoList = parseWeatherInfo(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return weatherInfoList;
    }

    /**
     * Inserts one row per entry in list order, and a null or empty list writes nothing. The result
     * of db.insert is not checked, so a row that fails to insert is silently dropped.
     */
    public void insertWeatherInfo(SQLiteDatabase db, List<WeatherInfo> infoList, SettingInfo setting) {
        if (infoList != null && infoList.size() > 0) {

            for (WeatherInfo info : infoList) {
                // skip the current-location entry when the location popup setting is off
                if ("cityId:current".equals(info.getKey()) && setting.getShowUseLocationPopup() == 0) {
                    continue;
                }
                ContentValues values = WeatherQueryHelper.getWeatherInfoContentValues(info);
                SLog.d("", "insertWeatherInfo] ");
                db.insert("TABLE_WEATHER_INFO", null, values);
            }
        }
    }

    /**
     * Parsing is left to WeatherQueryHelper.parseSettingInfo on the full-row cursor. Any exception
     * is printed and leads to a null result, and the cursor is closed in finally either way.
     */
    public SettingInfo getSettingInfo(SQLiteDatabase db) {
        Cursor cursor = null;
        SettingInfo setting = null;

        try {
            cursor = db.query("TABLE_SETTING_INFO", null, null, null,
                    null, null, null);
            setting = WeatherQueryHelper.parseSettingInfo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return setting;
    }

    /**
     * Returns the new row id from db.insert, which is -1 when the insert fails.
     */
    public long insertSettingInfo(SQLiteDatabase db, SettingInfo info) {
        SLog.d("", "DBTest :: insertSettingInfo] ");

        ContentValues values = WeatherQueryHelper.getSettingInfoContentValues(info);
        // Replaces whatever DAEMON_DIVISION_CHECK value getSettingInfoContentValues produced from
        // info, so every inserted settings row carries "2016" regardless of the object passed in.
        values.put("DAEMON_DIVISION_CHECK", "2016");
        return db.insert("TABLE_SETTING_INFO", null, values);
    }
}
