/*
 * Exposes read-only queries on the city database to other apps through two paths, mapinfo and
 * search, under one authority. The configured CP type decides what each path reads. Under CMA,
 * mapinfo joins the map list with the city list, and search reads the city list capped at 30 rows.
 * Under JPN only mapinfo is served, from the WJP list. Any other type returns null, and writes
 * change nothing.
 */
package com.samsung.android.weather.common.weatherdb.city;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.slog.SLog;

public class WeatherCityProvider extends ContentProvider {


    private static final int MAPINFO = 1;
    private static final int SEARCH = 2;

    private SQLiteOpenHelper mOpenHelper = null;
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both paths share this authority; a URI under another authority or path matches neither
        // code.
        sUriMatcher.addURI("com.sec.android.daemonapp.cities.provider",
                "mapinfo", MAPINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.cities.provider",
                "search", SEARCH);
    }

    @Override
    public boolean onCreate() {
        SLog.d("", "onCreate]");
        Context context = getContext();
        // Uses the same helper singleton as WeatherCityQueryManager, so the asset copy is shared.
        mOpenHelper = WeatherCityOpenHelper.getInstance(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String cp = WeatherCscFeature.getConfigCpType();
        long start = System.currentTimeMillis();

        int uriMatch = sUriMatcher.match(uri);
        SLog.d("", "query] uri=" + uri);
        SQLiteDatabase sqlDB = null;
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String limit = null;
        String table = "";

        switch (uriMatch) {
            case MAPINFO:
                if ("CMA".equals(cp)) {
                    table = "CMA_MAP_LIST";
                    String joinTable = "CMA_CITY_LIST";
                    // Builds "CMA_MAP_LIST LEFT JOIN CMA_CITY_LIST ON
                    // (CMA_MAP_LIST.AREAID=CMA_CITY_LIST.AREAID)", keeping map rows even without a
                    // matching city.
                    table += " LEFT JOIN " + joinTable + " ON (" +
                            table + "." + "AREAID" + "=" + joinTable + "."
                            + "AREAID" + ")";
                    builder.setTables(table);
                } else if ("JPN".equals(cp)) {
                    table = "WJP_CITY_LIST";
                    builder.setTables(table);
                } else {
                    return null;
                }
                break;
            case SEARCH:
                if ("CMA".equals(cp)) {
                    table = "CMA_CITY_LIST";
                    // Caps search results at 30 rows, the same cap getAutoComplete uses.
                    limit = "30";
                    builder.setTables(table);
                } else {
                    return null;
                }
                break;
            default:
                break;
        }

        sqlDB = mOpenHelper.getReadableDatabase();
        if (sqlDB != null) {
            // The caller's projection, selection, arguments and sort order pass through unchanged;
            // no grouping is applied.
            cursor = builder.query(sqlDB, projection, selection, selectionArgs, null, null,
                    sortOrder, limit);
        } else {
            SLog.d("", "query] SQLDB is NULL");
        }
        // Elapsed milliseconds of the lookup and query, logged only.
        long end = System.currentTimeMillis() - start;
        SLog.d("", "query] time=" + end);

        if (cursor != null) {
            // Lets the returned cursor be notified when a change is announced on this URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored and report no new row.
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Reports 0 rows inserted without touching the database.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports 0 rows deleted without touching the database.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports 0 rows updated without touching the database.
        return 0;
    }

}
