/*
 * Stores and reads weather records for saved locations through Android's ContentResolver, each
 * keyed by a location key. Each record spans four tables: a main info table and hourly, daily and
 * life-index child tables. Reads load the main row and then merge the three child tables into the
 * same WeatherInfo. Writes either update the main row and replace its child rows, or insert all
 * four parts. The settings row's current-location flag is shared state: inserting the
 * "cityId:current" key sets it to 1, deleting that key sets it to 0, and list reads skip
 * current-location entries while it is 0. Deletes renumber display order afterwards, and separate
 * methods query the map tables for location lists and name search, and reset the database.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.DailyInfo;
import com.samsung.android.weather.common.info.HourlyInfo;
import com.samsung.android.weather.common.info.LifeIndexInfo;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.city.WeatherCityQueryHelper;
import com.samsung.android.weather.common.weatherdb.weather.WeatherOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WeatherContentResolver {
    private static final String LOG_TAG = WeatherContentResolver.class.getSimpleName();

    /**
     * Selection used by every per-key query, delete and child-table replacement; it is always
     * paired with keyArgs so the key is bound as a parameter instead of being spliced into the SQL
     * text.
     */
    private static final String KEY_WHERE_CLAUSE = "COL_WEATHER_KEY=?";

    /**
     * A null key becomes the text "null" through String.valueOf(Object), so it only matches a row
     * whose key is literally that string.
     */
    private static String[] keyArgs(String key) {
        return new String[]{String.valueOf(key)};
    }

    public WeatherContentResolver() {
    }

    /**
     * Full means ten or more counted entries. When the flag is 1, one current-location entry is
     * left out of the count: eleven entries including the current location count as 10, which is
     * full. Returns false when the list cannot be read, for example with no settings row.
     */
    public boolean isFull(Context context) {
        List<WeatherInfo> infoList = getWeatherInfo(context);
        boolean result = false;
        if (infoList != null) {
            int count = infoList.size();
            SettingInfo settingInfo = getSettingInfo(context);
            if (settingInfo != null) {
                if (1 == settingInfo.getCheckCurrentCityLocation()) {
                    for (WeatherInfo info : infoList) {
                        if (info.isCurrentLocation()) {
                            --count;
                            break;
                        }
                    }
                }
            } else {
                SLog.e(LOG_TAG, "Setting information is null!");
            }
            result = count >= 10;
        }
        return result;
    }

    /**
     * Loads the hourly rows for info's key, sorted by COL_HOURLY_TIME, and returns whatever
     * parseHourlyInfo makes of them. When there are no rows or the cursor is null, the same info
     * is returned unchanged; info and its key must be non-null.
     */
    public WeatherInfo getHourlyInfo(Context context, WeatherInfo info) {
        ContentResolver resolver = context.getContentResolver();
        String orderColumn = "COL_HOURLY_TIME";
        String whereClause = KEY_WHERE_CLAUSE;

        Cursor cursor = resolver.query(
                WeatherDBUriInfo.WEATHER_HOUR_URI,
                null,
                whereClause,
                keyArgs(info.getKey()),
                orderColumn);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = WeatherQueryHelper.parseHourlyInfo(cursor, info);
            }

            cursor.close();
        }

        return info;
    }


    /**
     * Same pattern as getHourlyInfo, with daily rows sorted by time ascending and merged through
     * parseDailyInfo.
     */
    public WeatherInfo getDailyInfo(Context context, WeatherInfo info) {
        ContentResolver resolver = context.getContentResolver();
        String orderColumn = "COL_DAILY_TIME ASC";
        String whereClause = KEY_WHERE_CLAUSE;
        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_DAILY_URI,
                null,
                whereClause,
                keyArgs(info.getKey()),
                orderColumn);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = WeatherQueryHelper.parseDailyInfo(cursor, info);
            }

            cursor.close();
        }

        return info;
    }


    /**
     * Life-index rows are read in provider order, because no sort is given.
     */
    public WeatherInfo getLifeIndexInfo(Context context, WeatherInfo info) {
        ContentResolver resolver = context.getContentResolver();
        String whereClause = KEY_WHERE_CLAUSE;
        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI,
                null,
                whereClause,
                keyArgs(info.getKey()),
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = WeatherQueryHelper.parseLifeIndexInfo(cursor, info);
            }

            cursor.close();
        }

        return info;
    }

    /**
     * Parses only the first main-table row for the key into a new WeatherInfo. It returns null
     * when no row exists or the query fails, and callers treat that null as "key not stored".
     */
    private WeatherInfo getInfo(Context context, String key) {
        ContentResolver resolver = context.getContentResolver();
        WeatherInfo result = null;
        String whereClause = KEY_WHERE_CLAUSE;
        String orderColumn = "COL_WEATHER_ORDER ASC";

        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_INFO_URI,
                null,
                whereClause,
                keyArgs(key),
                orderColumn);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = WeatherQueryHelper.parseWeatherInfo(cursor, new WeatherInfo());
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Every main row in display order; the list is empty rather than null when the cursor is null.
     */
    private List<WeatherInfo> getInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<WeatherInfo> result = new ArrayList<WeatherInfo>();
        String orderColumn = "COL_WEATHER_ORDER ASC";
        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_INFO_URI,
                null,
                null,
                null,
                orderColumn);

        if (cursor != null) {
            result = WeatherQueryHelper.parseWeatherInfo(cursor);
            cursor.close();
        }

        return result;
    }

    /**
     * Builds the complete record for one key: the main row, then the hourly, daily and life-index
     * data in that order. Returns null for a null context or an unknown key, which is how update()
     * decides between updating and inserting.
     */
    public WeatherInfo getWeatherInfo(Context context, String key) {
        WeatherInfo result = null;
        if (context == null) {
            SLog.e(LOG_TAG, "getInfo: context is null");
            return result;
        }

        result = getInfo(context, key);
        if (result != null) {
            result = getHourlyInfo(context, result);
            result = getDailyInfo(context, result);
            result = getLifeIndexInfo(context, result);
        }

        return result;
    }

    /**
     * Returns null when context is null or no settings row exists; otherwise returns a list in
     * display order with child data filled in. Example: with the flag at 0 and rows [current, A,
     * B], the result is [A, B].
     */
    public List<WeatherInfo> getWeatherInfo(Context context) {
        List<WeatherInfo> ret = null;
        if (context == null) {
            SLog.e(LOG_TAG, "getAllInfo: context is null");
            return ret;
        }

        SettingInfo settingInfo = getSettingInfo(context);
        if (settingInfo == null) {
            SLog.e(LOG_TAG, "Setting information is null!");
            return ret;
        }

        ret = new ArrayList<WeatherInfo>();
        List<WeatherInfo> weatherInfos = getInfo(context);
        if (weatherInfos != null) {
            for (WeatherInfo info : weatherInfos) {
                if (settingInfo.getCheckCurrentCityLocation() == 0 && info.isCurrentLocation()) {
                    continue; // If current location is unchecked, skip it
                }

                info = getHourlyInfo(context, info);
                info = getDailyInfo(context, info);
                info = getLifeIndexInfo(context, info);
                ret.add(info);
            }
        }

        return ret;
    }

    /**
     * Removes one key's rows from all four tables, then renumbers the remaining entries. The
     * returned value is the row count from the life-index delete, the last one run, or 0 when
     * context or key is null.
     */
    public int delete(Context context, String key) {
        int ret = 0;
        if (context == null || key == null) {
            SLog.e(LOG_TAG, "remove: context or key is null");
            return ret;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return ret;
        }

        String whereClause = KEY_WHERE_CLAUSE;
        String[] whereArgs = keyArgs(key);
        try {
            // The flag is cleared before any rows are deleted, so the current location is hidden
            // from lists even if a delete below throws.
            if (key != null && key.equals("cityId:current")) {
                SettingInfo setting = getSettingInfo(context);
                if (setting == null) {
                    SLog.e(LOG_TAG, "Setting information is null!");
                    return ret;
                }

                setting.setCheckCurrentCityLocation(0);
                setSettingInfo(context, setting);
            }

            // An exception from any delete is logged and skips the deletes after it, but the
            // renumbering below still runs.
            ret = resolver.delete(WeatherDBUriInfo.WEATHER_INFO_URI, whereClause, whereArgs);
            ret = resolver.delete(WeatherDBUriInfo.WEATHER_HOUR_URI, whereClause, whereArgs);
            ret = resolver.delete(WeatherDBUriInfo.WEATHER_DAILY_URI, whereClause, whereArgs);
            ret = resolver.delete(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, whereClause, whereArgs);
        } catch (Exception e) {
            SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
        }

        // Renumbering works from getWeatherInfo, so a current-location entry hidden by a 0 flag is
        // not given a new order.
        List<WeatherInfo> weatherInfos = getWeatherInfo(context);
        updateOrder(context, weatherInfos);

        return ret;
    }

    /**
     * Deletes each entry by key, skipping any whose location equals "cityId:current". The skip
     * tests getLocation while delete(key) tests the key. Each delete reloads the list and
     * renumbers it, so n entries cause n renumbering passes. Returns the result of the last delete
     * run, or 0 when none ran.
     */
    public int delete(Context context, List<WeatherInfo> weatherInfos) {
        int ret = 0;
        if (weatherInfos == null || context == null) {
            return ret;
        }

        for (WeatherInfo info : weatherInfos) {
            if (!info.getLocation().equals("cityId:current")) { // not includes current location
                ret = delete(context, info.getKey());
            }
        }

        return ret;
    }

    /**
     * Removes every entry visible through getWeatherInfo except one whose location is
     * "cityId:current"; returns the last delete's result, or 0.
     */
    public int delete(Context context) {
        int ret = 0;
        if (context == null) {
            SLog.e(LOG_TAG, "remove: context is null");
            return ret;
        }

        List<WeatherInfo> weatherInfos = getWeatherInfo(context);
        if (weatherInfos != null) {
            for (WeatherInfo info : weatherInfos) {
                if (!info.getLocation().equals("cityId:current")) { // not includes current location
                    ret = delete(context, info.getKey());
                }
            }
        } else {
            SLog.e(LOG_TAG, "Weather information is null!");
        }

        return ret;
    }

    /**
     * Resolves the key stored as the last selected location in settings to its full record.
     * Returns null when the settings row is missing or that key has no main row.
     */
    public WeatherInfo getLastSelectInfo(Context context) {
        WeatherInfo lastSelectInfo = null;
        SettingInfo settingInfo = getSettingInfo(context);
        if (settingInfo == null) {
            SLog.e(LOG_TAG, "Setting information is null!");
            return lastSelectInfo;
        }

        String lastselLocation = settingInfo.getLastSelLocation();
        lastSelectInfo = getWeatherInfo(context, lastselLocation);
        return lastSelectInfo;
    }

    /**
     * Starts from the size of the visible list. When the flag is 0, it subtracts at most one entry
     * marked as the current location. Returns 0 when the list cannot be read.
     */
    public int getCount(Context context) {
        int count = 0;
        List<WeatherInfo> infoList = getWeatherInfo(context);
        if (infoList == null) {
            SLog.w(LOG_TAG, "Weather information is null!");
            return count;
        }

        count = infoList.size();
        SettingInfo settingInfo = getSettingInfo(context);
        if (settingInfo != null) {
            if (settingInfo.getCheckCurrentCityLocation() == 0) {
                for (WeatherInfo info : infoList) {
                    if (info.isCurrentLocation()) {
                        --count;
                        break;
                    }
                }
            }
        } else {
            SLog.e(LOG_TAG, "Setting information is null!");
        }

        return count;
    }

    /**
     * Finds the highest COL_WEATHER_ORDER by moving to the last row of an ascending sort. An empty
     * table yields 0, so the first non-current insert gets order 1. On an empty cursor moveToLast
     * fails, and the getCount check keeps the read from running.
     */
    private int getLastOrder(Context ctx) {
        int ret = 0;
        if (ctx == null) {
            SLog.e(LOG_TAG, "getLastOrder: context is null");
            return ret;
        }

        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            return ret;
        }

        String sortOrder = "COL_WEATHER_ORDER ASC";
        String[] projection = {
                "COL_WEATHER_ORDER"
        };

        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_INFO_URI,
                projection,
                null,
                null,
                sortOrder);

        if (cursor != null) {
            cursor.moveToLast();
            if (cursor.getCount() > 0) {
                ret = cursor.getInt(cursor.getColumnIndex("COL_WEATHER_ORDER"));
            }

            cursor.close();
        }

        return ret;
    }

    /**
     * Overwrites the main row, then replaces the child data by deleting every hourly, daily and
     * life-index row for the key and inserting the lists carried by info. Returns 1 when the main
     * update matched a row and -1 otherwise; the child insert results do not affect the return. If
     * a list on info is null, that child table is left empty for the key.
     */
    private int updateInfo(Context ctx, WeatherInfo info) {
        int ret = 0;
        if (ctx == null) {
            SLog.e(LOG_TAG, "updateInfo: context is null");
            return ret;
        }

        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            return ret;
        }

        // This selection is built from the key itself, which is why no bind arguments are passed.
        String whereClause = WeatherQueryHelper.getDefaultWhereClause(info.getKey());
        ContentValues values = WeatherQueryHelper.getWeatherInfoContentValues(info);

        ret = resolver.update(
                WeatherDBUriInfo.WEATHER_INFO_URI,
                values,
                whereClause,
                null);

        if (ret > 0) {
            ret = 1;
        } else {
            ret = -1;
        }

        String whereClause2 = KEY_WHERE_CLAUSE;
        String[] whereArgs2 = keyArgs(info.getKey());
        // Deleting before reinserting keeps old and new child rows from both existing for the same
        // key.
        resolver.delete(WeatherDBUriInfo.WEATHER_HOUR_URI, whereClause2, whereArgs2);
        resolver.delete(WeatherDBUriInfo.WEATHER_DAILY_URI, whereClause2, whereArgs2);
        resolver.delete(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, whereClause2, whereArgs2);

        insertDailyInfo(ctx, info);
        insertHoulyInfo(ctx, info);
        insertLifeIndexInfo(ctx, info);

        return ret;
    }

    /**
     * Inserts one hourly row per list entry, tagged with info's key. The result reflects only the
     * last insert: 1 if it returned a Uri, -1 if it returned null or threw. For example, results
     * ok, fail, ok give 1. A null or empty list gives 0.
     */
    private int insertHoulyInfo(Context context, WeatherInfo info) {
        int ret = 0;
        ContentResolver resolver = context.getContentResolver();

        List<HourlyInfo> tempList = info.getHourlyInfoList();
        if (tempList != null) {
            for (HourlyInfo hourlyInfo : tempList) {
                ContentValues values = WeatherQueryHelper.getHoulyInfoContentValues(hourlyInfo, info.getKey());
                try {
                    Uri uri = resolver.insert(WeatherDBUriInfo.WEATHER_HOUR_URI, values);
                    if (uri != null) {
                        ret = 1;
                    } else {
                        ret = -1;
                    }
                } catch (Exception e) {
                    SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
                    ret = -1;
                }
            }
        }

        return ret;
    }

    /**
     * Same contract as insertHoulyInfo, for daily rows.
     */
    private int insertDailyInfo(Context context, WeatherInfo info) {
        int ret = 0;
        ContentResolver resolver = context.getContentResolver();

        List<DailyInfo> tempList = info.getDailyInfoList();
        if (tempList != null) {
            for (DailyInfo dailyInfo : tempList) {
                ContentValues values = WeatherQueryHelper.getDailyInfoContentValues(dailyInfo, info.getKey());
                try {
                    Uri uri = resolver.insert(WeatherDBUriInfo.WEATHER_DAILY_URI, values);
                    if (uri != null) {
                        ret = 1;
                    } else {
                        ret = -1;
                    }
                } catch (Exception e) {
                    SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
                    ret = -1;
                }
            }
        }

        return ret;
    }

    /**
     * Same per-row contract, except that an empty list counts as success (1); a null list still
     * gives 0.
     */
    private int insertLifeIndexInfo(Context context, WeatherInfo info) {
        int ret = 0;
        ContentResolver resolver = context.getContentResolver();

        List<LifeIndexInfo> tempList = info.getLifeIndexInfoList();
        if (tempList != null) {
            if (tempList.size() > 0) {
                for (LifeIndexInfo lifeIndexInfo : tempList) {
                    ContentValues values = WeatherQueryHelper.getLifeIndexInfoContentValues(lifeIndexInfo, info.getKey());
                    try {
                        Uri uri = resolver.insert(WeatherDBUriInfo.WEATHER_LIFEINDEX_URI, values);
                        if (uri != null) {
                            ret = 1;
                        } else {
                            ret = -1;
                        }
                    } catch (Exception e) {
                        SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
                        ret = -1;
                    }
                }
            } else {
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * A current-location entry always gets order 0 so it sorts first. Others get the last order
     * plus one: existing orders 0, 1, 2 give 3. The chosen order is also written back into info.
     * Inserting the "cityId:current" key sets the settings flag to 1 so list reads include it.
     * Returns 1 on a returned Uri, and -1 on null or an exception.
     */
    private int insertWeatherInfo(Context context, WeatherInfo info) {
        ContentResolver resolver = context.getContentResolver();
        int ret = 0;
        int order = 0;
        if (info.isCurrentLocation()) {
            order = 0;
        } else {
            order = getLastOrder(context) + 1;
        }

        info.setOrder(order);

        ContentValues values = WeatherQueryHelper.getWeatherInfoContentValues(info);

        try {
            Uri uri = resolver.insert(WeatherDBUriInfo.WEATHER_INFO_URI, values);
            if (uri != null) {
                ret = 1;
            } else {
                ret = -1;
            }

            if (info.getKey() != null && info.getKey().equals("cityId:current")) {
                SettingInfo setting = getSettingInfo(context);
                setting.setCheckCurrentCityLocation(1);
                setSettingInfo(context, setting);
            }
        } catch (Exception e) {
            SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
            ret = -1;
        }

        return ret;
    }

    /**
     * Inserts the main row, then the hourly, daily and life-index rows. The result starts at 1 and
     * is replaced by any part result that is not 1, so the last such part wins. Example: main 1,
     * hourly -1, daily 1, life index 0 (null list) gives 0. Returns 0 for a null context.
     */
    private int insertInfo(Context ctx, WeatherInfo info) {
        int ret = 0;
        if (ctx == null) {
            SLog.e(LOG_TAG, "insertInfo: context is null");
            return ret;
        }

        ret = 1;

        int temp = insertWeatherInfo(ctx, info);
        if (temp != 1) {
            ret = temp;
        }

        temp = insertHoulyInfo(ctx, info);
        if (temp != 1) {
            ret = temp;
        }

        temp = insertDailyInfo(ctx, info);
        if (temp != 1) {
            ret = temp;
        }

        temp = insertLifeIndexInfo(ctx, info);
        if (temp != 1) {
            ret = temp;
        }

        return ret;
    }

    /**
     * Update-or-insert by key; the existence check loads the whole record, child tables included.
     * Returns 0 for a null context or info.
     */
    public int update(Context context, WeatherInfo info) {
        int ret = 0;
        if (context == null || info == null) {
            return ret;
        }

        if (getWeatherInfo(context, info.getKey()) != null) {
            ret = updateInfo(context, info);
        } else {
            ret = insertInfo(context, info);
        }
        return ret;
    }

    /**
     * Applies update to each entry of a copy of the list and returns the last entry's result, or 0
     * for an empty list or null inputs.
     */
    public int update(Context context, List<WeatherInfo> allInfos) {
        int ret = 0;
        if (context == null || allInfos == null) {
            SLog.e(LOG_TAG, "update: context is null");
            return ret;
        }

        ArrayList<WeatherInfo> addedList = new ArrayList<WeatherInfo>();
        addedList.addAll(allInfos);
        for (WeatherInfo info : addedList) {
            ret = update(context, info);
        }
        return ret;
    }

    /**
     * Returns the first settings row, or null for a null context, missing resolver, failed query
     * or empty table. clearChanges runs on the parsed object before it is returned.
     */
    public SettingInfo getSettingInfo(Context ctx) {
        SettingInfo setting = null;
        if (ctx == null) {
            SLog.e(LOG_TAG, "getSettingInfo: context is null");
            return setting;
        }

        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            return setting;
        }

        Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_SETTING_URI,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                setting = WeatherQueryHelper.parseSettingInfo(cursor);
                if (setting != null) {
                    setting.clearChanges();
                }
            }

            cursor.close();
        }

        return setting;
    }

    /**
     * Passes no selection, so the values are written to every row at the settings URI. Returns the
     * update count, or 0 on null input, a missing resolver or an exception.
     */
    public int setSettingInfo(Context ctx, SettingInfo setting) {
        int ret = 0;
        if (ctx == null || setting == null) {
            SLog.e(LOG_TAG, "setSettingInfo: context or info is null");
            return ret;
        }

        ContentValues values = setting.getContentValues();
        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            return ret;
        }

        try {
            ret = resolver.update(WeatherDBUriInfo.WEATHER_SETTING_URI, values, null, null);
        } catch (Exception e) {
            SLog.d(LOG_TAG, "Exception " + e.getLocalizedMessage());
        }

        return ret;
    }

    /**
     * Renumbers entries 1..n in list order and writes each order by key: [B, D] becomes B=1, D=2.
     * Returns 1 if the last update matched a row, -1 if it did not, and 0 for an empty or null
     * list.
     */
    public int updateOrder(Context context, List<WeatherInfo> weatherInfoList) {
        int ret = 0;
        if (context == null || weatherInfoList == null) {
            SLog.e(LOG_TAG, "context or list is null");
            return ret;
        }
        // Orders are set on the objects before any write, so the caller's WeatherInfo objects keep
        // the new numbers even if the writes fail.
        int order = 1;
        for (WeatherInfo info : weatherInfoList) {
            info.setOrder(order);
            order++;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return ret;
        }

        for (WeatherInfo info : weatherInfoList) {
            ContentValues values = WeatherQueryHelper.getUpdateOrderContentValues(info);
            String whereClause = WeatherQueryHelper.getDefaultWhereClause(info.getKey());
            ret = resolver.update(WeatherDBUriInfo.WEATHER_INFO_URI,
                values,
                whereClause,
                null);

            if (ret > 0) {
                ret = 1;
            } else {
                ret = -1;
            }
        }

        return ret;
    }

    /**
     * Chooses the projection and filter from the configured provider type. The "CMA" type reads
     * area ids filtered on the city list's OBSERVE column. Any other type reads a location code
     * plus city, state and country names, restricted to zoom levels 5 to 9. Language "ja", in any
     * case, picks the _JA name columns. Returns null when the resolver is null.
     */
    public List<MapInfo> getLocationList(Context ctx, String language) {
        String cpType = WeatherCscFeature.getConfigCpType();
        ContentResolver resolver = ctx.getContentResolver();
        List<MapInfo> list = null;
        if (resolver != null) {
            String[] projection = null;
            String selection = null;

            boolean isJP = "ja".equalsIgnoreCase(language);

            if ("CMA".equals(cpType)) {
                projection = new String[]{
                        "CMA_MAP_LIST.AREAID"
                };

                // The filter value is a fixed literal, not caller input.
                selection = String.format("CMA_CITY_LIST.OBSERVE=\"%s\"", "\u662f");
            } else {
                if (isJP) {
                    projection = new String[]{
                            "LOCCODE",
                            "CITYNAME_JA",
                            "STATE_JA",
                            "COUNTRYNAME_JA",
                    };
                } else {
                    projection = new String[]{
                            "LOCCODE",
                            "CITYNAME",
                            "STATE",
                            "COUNTRYNAME",
                    };
                }

                selection = "ZOOMLV between 5 and 9";
            }
            Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_MAPINFO_URI, projection, selection, null, null);
            list = WeatherCityQueryHelper.parseLocationList(cursor, isJP);

            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Picks the search columns from the key's characters. A key made only of ASCII letters,
     * digits, apostrophe, period, comma, space or hyphen searches NAMEEN, and anything else
     * searches NAMECN. An empty key also fails the pattern, since + needs at least one character,
     * so it searches NAMECN.
     */
    public List<SearchInfo> getSearch(Context ctx, String key) {
        ContentResolver resolver = ctx.getContentResolver();
        List<SearchInfo> list = null;
        if (resolver != null) {
            String[] projection;
            String selection;

            boolean isChn = !key.matches("^[a-zA-Z0-9'., -]+$");

            // Double any quote so the search text stays inside the string literal
            String escapedKey = key.replace("\"", "\"\"");

            if (isChn) {
                projection = new String[]{
                        "AREAID",
                        "NAMECN",
                        "PROVCN",
                        "COUNTRYCN"
                };

                // %% in the format yields a literal %, making this a substring match: key "Bei"
                // becomes NAMECN LIKE "%Bei%".
                selection = String.format("NAMECN LIKE \"%%%s%%\"", escapedKey);
            } else {
                projection = new String[]{
                        "AREAID",
                        "NAMECN",
                        "NAMEEN",
                        "PROVCN",
                        "PROVEN",
                        "COUNTRYCN",
                        "COUNTRYEN"
                };

                // Example: "New York" becomes NAMEEN LIKE "%New York%", with the extra English and
                // Chinese name columns projected for the parser.
                selection = String.format("NAMEEN LIKE \"%%%s%%\"", escapedKey);
            }

            Cursor cursor = resolver.query(WeatherDBUriInfo.WEATHER_MAPINFO_URI, projection, selection, null, null);
            list = WeatherCityQueryHelper.parseAutoComplete(cursor, isChn);

            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Takes the shared open helper and calls its onDowngrade on the writable database with 0 for
     * both versions. Any exception is printed and swallowed, so callers get no sign of failure.
     */
    public void clearDB(Context context) {
        try {
            SLog.d(LOG_TAG, "Clearing database...");
            WeatherOpenHelper dbHelper = (WeatherOpenHelper) WeatherOpenHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.onDowngrade(db, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
