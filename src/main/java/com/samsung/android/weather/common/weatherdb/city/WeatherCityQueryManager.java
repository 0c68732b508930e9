/*
 * Implements IWeatherCityCache by querying the shared city database directly, not through the
 * provider. getAutoComplete serves only CMA devices and returns at most 30 cities whose names
 * contain the key. getLocationList picks a CMA or WJP reader by the configured CP type and returns
 * null for any other type. Each query takes a readable database from the helper singleton, copies
 * every row into info objects and closes its own cursor. A query that finds no rows returns null
 * rather than an empty list.
 */
package com.samsung.android.weather.common.weatherdb.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.MapInfo;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCityCache;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityQueryManager implements IWeatherCityCache {

    /**
     * Shared singleton helper; the database file is owned by WeatherCityOpenHelper.
     */
    private SQLiteOpenHelper mOpenHelper = null;
    /**
     * Reassigned at the start of each query and only used within it.
     */
    private SQLiteDatabase mSqlDB = null;

    public WeatherCityQueryManager(Context context) {
        SLog.d("", "WeatherCityQueryManager] create");
        mOpenHelper = WeatherCityOpenHelper.getInstance(context);
    }

    @Override
    public List<SearchInfo> getAutoComplete(String key) {

        SLog.d("", "getAutoComplete] key=" + key);
        List<SearchInfo> list = null;
        if (DeviceUtil.isCMA()) {
            // Non-CMA devices skip the query entirely and get null.
            mSqlDB = mOpenHelper.getReadableDatabase();

            // keys made only of latin letters, digits and punctuation are matched against English names
            boolean bChinese = !key.matches("^[a-zA-Z0-9'., -]+$");

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("CMA_CITY_LIST");

            String[] projectionIn;
            String where;
            String sort;
            // Example: "Bei" matches the pattern, so English names are searched. A key with any
            // other character uses the Chinese branch, and so does an empty key, since the pattern
            // needs at least one character.
            if (bChinese) {
                projectionIn = new String[] {
                        "AREAID",
                        "NAMECN",
                        "PROVCN",
                        "COUNTRYCN"
                };

                where = "NAMECN" + " LIKE ?";

                sort = "NAMECN";
            } else {

                // The English branch also fetches the Chinese columns, because the loop below
                // always fills the Chinese fields.
                projectionIn = new String[] {
                        "AREAID",
                        "NAMECN",
                        "NAMEEN",
                        "PROVCN",
                        "PROVEN",
                        "COUNTRYCN",
                        "COUNTRYEN"
                };

                where = "NAMEEN" + " LIKE ?";

                sort = "NAMEEN";
            }
            // The key is bound as an argument, so quotes in it cannot alter the SQL. Still, % and
            // _ in the key act as LIKE wildcards. An empty key gives "%%", which matches every
            // non-null name, up to the limit.
            String[] whereArgs = new String[] {
                    "%" + key + "%"
            };

            String limit = "30";

            SLog.d("", "getAutoComplete] where=" + where);
            list = new ArrayList<SearchInfo>();
            // Results come back sorted by the matched name column, at most 30 rows.
            Cursor cursor = builder.query(mSqlDB, projectionIn, where, whereArgs, null, null, sort,
                    limit,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SearchInfo info = new SearchInfo();
                    String location = cursor.getString(cursor.getColumnIndex(
                            "AREAID"));

                    String name = cursor.getString(cursor.getColumnIndex(
                            "NAMECN"));

                    String state = cursor.getString(cursor.getColumnIndex(
                            "PROVCN"));

                    String country = cursor.getString(cursor.getColumnIndex(
                            "COUNTRYCN"));

                    // The area id serves as both the key and the location of each suggestion.
                    info.setKey(location);
                    info.setLocation(location);
                    info.setName(name);
                    info.setState(state);
                    info.setCountry(country);

                    if (!bChinese) {
                        name = cursor.getString(cursor.getColumnIndex(
                                "NAMEEN"));
                        state = cursor.getString(cursor.getColumnIndex(
                                "PROVEN"));
                        country = cursor.getString(cursor.getColumnIndex(
                                "COUNTRYEN"));
                        info.setNameEng(name);
                        info.setStateEng(state);
                        info.setCountryEng(country);
                    }
                    list.add(info);
                    cursor.moveToNext();
                }
                cursor.close();

                SLog.d("", "getAutoComplete] result size=" + list.size());
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                SLog.d("", "getAutoComplete] result is null");
                // An empty result becomes null, the same as the non-CMA case.
                list = null;
            }
        }
        return list;
    }

    @Override
    public List<MapInfo> getLocationList(String language) {
        String cp = WeatherCscFeature.getConfigCpType();
        SLog.d("", "getLocationList] language=" + language + ", cp=" + cp);

        List<MapInfo> list = null;

        // language is only used by the WJP reader; the CMA list is language-independent.
        if ("CMA".equals(cp)) {
            list = getLocationListCMA();
        } else if ("JPN".equals(cp)) {
            list = getLocationListWJP(language);
        }

        return list;
    }

    private List<MapInfo> getLocationListCMA() {
        mSqlDB = mOpenHelper.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String table = "CMA_MAP_LIST";
        String table2 = "CMA_CITY_LIST";

        table += " LEFT JOIN " + table2 + " ON (" +
                table + "." + "AREAID" + "=" + table2 + "."
                + "AREAID" + ")";

        builder.setTables(table);

        // Qualified with the table name because both joined tables have an AREAID column.
        String col = "CMA_MAP_LIST" + "." + "AREAID";
        String[] projectionIn = new String[] {
                col
        };
        // Keeps only map rows whose joined city row has OBSERVE equal to a fixed literal. Map rows
        // with no matching city have a null OBSERVE and are dropped, so the left join acts here
        // like an inner join.
        String selection = String.format(table2 + "." + "OBSERVE" + "=\"%s\"",
                "\u662f");
        Cursor cursor = builder.query(mSqlDB, projectionIn, selection, null, null, null, null);

        List<MapInfo> list = new ArrayList<MapInfo>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MapInfo info = new MapInfo();
                String location = cursor.getString(cursor.getColumnIndex(
                        "AREAID"));
                info.setLocation(location);

                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            SLog.d("", "getLocationListCMA] result is null");
            // No rows give null, matching the other readers.
            list = null;
        }
        return list;
    }

    private List<MapInfo> getLocationListWJP(String language) {
        mSqlDB = mOpenHelper.getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String table = "WJP_CITY_LIST";
        builder.setTables(table);

        String[] projectionIn;

        boolean bJapnese = true;
        // Compared case-insensitively, so "JA" also selects Japanese columns; a null or any other
        // language selects the plain ones.
        if (!"ja".equalsIgnoreCase(language)) {
            bJapnese = false;
        }

        if (bJapnese) {
            projectionIn = new String[] {
                    "LOCCODE",
                    "CITYNAME_JA",
                    "STATE_JA",
                    "COUNTRYNAME_JA"
            };
        } else {
            projectionIn = new String[] {
                    "LOCCODE",
                    "CITYNAME",
                    "STATE",
                    "COUNTRYNAME"
            };
        }

        // The bounds are inclusive: zoom levels 5 through 9 are kept, while 4 and 10 are excluded.
        String selection = "ZOOMLV" + " between 5 and 9";
        Cursor cursor = builder.query(mSqlDB, projectionIn, selection, null, null, null, null);

        List<MapInfo> list = new ArrayList<MapInfo>();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MapInfo info = new MapInfo();
                String location = "";
                String name = "";
                String state = "";
                String country = "";

                location = cursor.getString(cursor.getColumnIndex(
                        "LOCCODE"));

                if (bJapnese) {
                    name = cursor.getString(cursor.getColumnIndex(
                            "CITYNAME_JA"));
                    state = cursor.getString(cursor.getColumnIndex(
                            "STATE_JA"));

                    country = cursor.getString(cursor.getColumnIndex(
                            "COUNTRYNAME_JA"));
                } else {
                    name = cursor.getString(cursor.getColumnIndex(
                            "CITYNAME"));
                    state = cursor.getString(cursor.getColumnIndex(
                            "STATE"));

                    country = cursor.getString(cursor.getColumnIndex(
                            "COUNTRYNAME"));
                }

                // Same merge as parseLocationList: state "Osaka" with country "Japan" gives
                // "Osaka, Japan", while an empty state gives "Japan".
                if (TextUtils.isEmpty(state)) {
                    state = country;
                } else {
                    state = state + ", " + country;
                }

                info.setLocation(location);
                info.setName(name);
                info.setState(state);

                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            SLog.d("", "getLocationListWJP] result is null");
            // No rows give null rather than an empty list.
            list = null;
        }
        return list;
    }
}
