/*
 * Serves the weather SQLite tables through a content provider whose single-segment paths map to
 * integer codes. query, insert, delete and update turn the code into a table name and run the SQL
 * on the shared open helper. The refresh path also stores the row and starts the refresh service
 * with the given locations. A provider callback then broadcasts the refresh result and unregisters
 * itself. Weather-info writes and settings updates send change notifications through
 * WeatherQueryHelper.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.gear.GearManager;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.service.IRefreshCallback;
import com.samsung.android.weather.common.service.WeatherRefreshService;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.weather.WeatherOpenHelper;
import com.samsung.android.weather.common.weatherdb.weather.WeatherQueryManager;

import java.util.ArrayList;
import java.util.List;

public class WeatherContentProvider extends ContentProvider {

    /**
     * Match codes. CHECKCPTYPE reads the settings table and adds an extra, while
     * REFRESHWEATHERINFO triggers a network refresh and has no table of its own.
     */
    private static final int SETTINGS = 1;
    private static final int WEATHERINFO = 2;
    private static final int HOURLYINFO = 3;
    private static final int DAILYINFO = 4;
    private static final int LIFEINDEXINFO = 5;
    private static final int REFRESHWEATHERINFO = 6;
    private static final int CHECKCPTYPE = 7;

    /**
     * Unmatched URIs give UriMatcher.NO_MATCH (-1), which no switch case handles.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SQLiteOpenHelper mOpenHelper;

    static {
        // Each path has a single segment with no "#" wildcard, so a URI with an appended row id
        // does not match.
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "settings", SETTINGS);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo", WEATHERINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_hour", HOURLYINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_daily", DAILYINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "weatherinfo_life", LIFEINDEXINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "refresh_weatherinfo", REFRESHWEATHERINFO);
        sUriMatcher.addURI("com.sec.android.daemonapp.ap.accuweather.provider", "checkcptype", CHECKCPTYPE);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mOpenHelper = WeatherOpenHelper.getInstance(context);

        // send broadcast to daemon for change of icon.
        context.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.CHANGE_ICON_OF_DAEMON"));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the selection clause before it runs the query.
        queryBuilder.setStrict(true);

        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case SETTINGS:
                queryBuilder.setTables("TABLE_SETTING_INFO");
                break;
            case CHECKCPTYPE:
                queryBuilder.setTables("TABLE_SETTING_INFO");
                break;
            case WEATHERINFO:
                queryBuilder.setTables("TABLE_WEATHER_INFO");
                break;
            case HOURLYINFO:
                queryBuilder.setTables("TABLE_HOURLY_INFO");
                break;
            case DAILYINFO:
                queryBuilder.setTables("TABLE_DAILY_INFO");
                break;
            case LIFEINDEXINFO:
                queryBuilder.setTables("TABLE_LIFE_INDEX_INFO");
                break;
        }

        SQLiteDatabase sqlDB = mOpenHelper.getReadableDatabase();

        Cursor cursor = null;
        if (sqlDB != null) {
            cursor = queryBuilder.query(
                    sqlDB,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );
        } else {
            SLog.d("", "query] SQLDB is NULL");
        }

        if (cursor != null) {
            // Lets whoever holds this cursor be told when this URI later receives a change
            // notification.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

            // Cursor.setExtras exists only from API 23, so older devices get the settings rows
            // without the content-provider type extra.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (uriType == CHECKCPTYPE)) {
                Bundle mBundle = new Bundle();
                mBundle.putString("CPTYPE", WeatherCscFeature.getConfigCpType());
                cursor.setExtras(mBundle);
            }
        }

        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        // No MIME types are declared for any path.
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri = null;

        int uriType = sUriMatcher.match(uri);

        if (uriType == REFRESHWEATHERINFO) {
            insertUri = refreshWeatherInfo(uri, values);
        } else {
            long _id = 0;
            String tableName = null;

            ContentValues _values;
            // A null values map would give an empty copy, but the check below still needs the
            // original to be non-null. So null values insert nothing, _id stays 0, and the method
            // returns null.
            if (values != null) {
                _values = new ContentValues(values);
            } else {
                _values = new ContentValues();
            }

            switch (uriType) {
                case SETTINGS:
                    tableName = "TABLE_SETTING_INFO";
                    break;
                case WEATHERINFO:
                    tableName = "TABLE_WEATHER_INFO";
                    break;
                case HOURLYINFO:
                    tableName = "TABLE_HOURLY_INFO";
                    break;
                case DAILYINFO:
                    tableName = "TABLE_DAILY_INFO";
                    break;
                case LIFEINDEXINFO:
                    tableName = "TABLE_LIFE_INDEX_INFO";
                    break;
                default:
                    SLog.d("", "insert] "+uri+" is Not Support");
                    return insertUri;
            }

            SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
            if (tableName != null && values != null) {
                // SQLite insert returns -1 on failure, so only a positive id yields a result URI.
                // For example, id 5 gives the request URI with "/5" appended.
                _id = sqlDB.insert(tableName, null, _values);

                // Of all the tables, only weather-info inserts notify listeners.
                if (uriType == WEATHERINFO) {
                    WeatherQueryHelper.notifyWeatherInfoChanged(getContext());
                }
            }

            if (_id > 0) {
                insertUri = ContentUris.withAppendedId(uri, _id);
            } else {
                SLog.d("", "insert] failt to insert " + _id);
            }
        }

        return insertUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int updateCount = 0;
        int uriType = sUriMatcher.match(uri);
        // Despite the name, this path only updates existing rows matched by COL_WEATHER_KEY and
        // never adds new ones. For example, three values of which two keys exist return 2. All
        // updates share one transaction: an exception before setTransactionSuccessful rolls every
        // row back when endTransaction runs in finally.
        if (uriType == WEATHERINFO) {
            SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();

            String tableName = "TABLE_WEATHER_INFO";

            sqlDB.beginTransaction();
            try {
                for (int i = 0; i < values.length; i++) {
                    String selection = "COL_WEATHER_KEY=?";
                    String[] selectionArgs = {String.valueOf(values[i].getAsString("COL_WEATHER_KEY"))};

                    long result = sqlDB.update(tableName, values[i], selection, selectionArgs);
                    if (result > 0) {
                        updateCount++;
                    }
                }

                sqlDB.setTransactionSuccessful();
            } finally {
                sqlDB.endTransaction();
            }
        } else if (uriType == REFRESHWEATHERINFO) {
            // The refresh path returns 0 because updateCount is never changed on this branch.
            startRefreshWeatherInfo(values);
        }

        return updateCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sUriMatcher.match(uri);

        int delCount = 0;
        String tableName = null;
        switch (uriType) {
            case SETTINGS:
                tableName = "TABLE_SETTING_INFO";
                break;
            case WEATHERINFO:
                tableName = "TABLE_WEATHER_INFO";
                break;
            case HOURLYINFO:
                tableName = "TABLE_HOURLY_INFO";
                break;
            case DAILYINFO:
                tableName = "TABLE_DAILY_INFO";
                break;
            case LIFEINDEXINFO:
                tableName = "TABLE_LIFE_INDEX_INFO";
                break;
        }

        SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
        delCount = sqlDB.delete(tableName, selection, selectionArgs);
        // The notification is sent whatever the delete count, including 0.
        if (uriType == WEATHERINFO) {
            WeatherQueryHelper.notifyWeatherInfoChanged(getContext());
        }

        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = sUriMatcher.match(uri);

        int updateCount = 0;

        if (uriType == REFRESHWEATHERINFO) {
            updateCount = refreshWeatherInfo(values, selection, selectionArgs);
        } else {
            String tableName = null;
            switch (uriType) {
                case SETTINGS:
                    tableName = "TABLE_SETTING_INFO";
                    break;
                case WEATHERINFO:
                    tableName = "TABLE_WEATHER_INFO";
                    break;
                case HOURLYINFO:
                    tableName = "TABLE_HOURLY_INFO";
                    break;
                case DAILYINFO:
                    tableName = "TABLE_DAILY_INFO";
                    break;
                case LIFEINDEXINFO:
                    tableName = "TABLE_LIFE_INDEX_INFO";
                    break;
                default:
                    SLog.d("", "update] "+uri+" is Not Support");
                    return updateCount;
            }

            SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();

            try {
                // The settings are read for the notify URI before the update, so they still hold
                // the old values that the helper compares with the new ones. The notification goes
                // out even if the update then fails or changes no row.
                if (uriType == SETTINGS) {
                    Uri weatherSettingChangeUri = getSettingChangeNotifyUri(values);
                    WeatherQueryHelper.notifySettingInfoChanged(getContext(), weatherSettingChangeUri);
                }
                updateCount = sqlDB.update(tableName, values, selection, selectionArgs);
            } catch (SQLiteReadOnlyDatabaseException e) {
                SLog.w("", "weather db maybe removed by user! skip this request!");
                e.printStackTrace();
            }
        }

        return updateCount;
    }

    /**
     * Builds a query manager on each call to read the stored settings. WeatherQueryHelper then
     * decides from those settings and the changed values which setting URI to notify.
     */
    private Uri getSettingChangeNotifyUri(ContentValues changedValues) {
        WeatherQueryManager cache = new WeatherQueryManager(getContext());

        SettingInfo settingInfo = cache.getSettingInfo();

        return WeatherQueryHelper.getSettingChangeNotifyUri(settingInfo, changedValues);
    }

    /**
     * Needs a non-empty COL_WEATHER_KEY. The refresh starts even when the insert fails, and a URI
     * is returned only when the row id is positive.
     */
    private Uri refreshWeatherInfo(Uri uri, ContentValues values) {
        Uri insertUri = null;

        String key = values.getAsString("COL_WEATHER_KEY");
        if (!TextUtils.isEmpty(key)) {
            SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
            long result = sqlDB.insert("TABLE_WEATHER_INFO", null, values);
            startRefreshWeatherInfo(values);

            if (result > 0) {
                insertUri = ContentUris.withAppendedId(uri, result);
            }
        } else {
            SLog.d("", "refreshWeatherInfo_insert] key is null");
        }

        return insertUri;
    }

    /**
     * Uses the caller's selection for the update, and starts the refresh even if no row matched.
     */
    private int refreshWeatherInfo(ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;

        String key = values.getAsString("COL_WEATHER_KEY");
        if (!TextUtils.isEmpty(key)) {
            SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
            updateCount = sqlDB.update("TABLE_WEATHER_INFO", values, selection, selectionArgs);
            startRefreshWeatherInfo(values);
        } else {
            SLog.d("", "refreshWeatherInfo_update] key is null");
        }

        return updateCount;
    }

    private void startRefreshWeatherInfo(ContentValues values) {
        ContentValues[] valueList = new ContentValues[]{values};
        startRefreshWeatherInfo(valueList);
    }

    private void startRefreshWeatherInfo(ContentValues[] values) {
        List<WeatherInfo> weatherInfoList = new ArrayList<>();

        // Each row becomes a location to refresh. A missing order defaults to 0, while a missing
        // name, location or coordinate stays null.
        for (int i = 0; i < values.length; i++) {
            WeatherInfo weatherInfo;
            ContentValues value = values[i];

            weatherInfo = new WeatherInfo();
            weatherInfo.setKey(value.getAsString("COL_WEATHER_KEY"));
            weatherInfo.setName(value.getAsString("COL_WEATHER_NAME"));
            Integer temp = value.getAsInteger("COL_WEATHER_ORDER");
            weatherInfo.setOrder(temp != null ? temp : 0);
            weatherInfo.setLocation(value.getAsString("COL_WEATHER_LOCATION"));
            weatherInfo.setLatitude(value.getAsString("COL_WEATHER_LATITUDE"));
            weatherInfo.setLongitude(value.getAsString("COL_WEATHER_LONGITUDE"));

            weatherInfoList.add(weatherInfo);
        }

        startRefresService(weatherInfoList);
    }

    /**
     * A running refresh (state 1) is cancelled first, so only the newest list is fetched. The
     * listener is registered before start so no result is missed.
     */
    private void startRefresService(final List<WeatherInfo> weatherInfoList) {
        WeatherRefreshService refreshService = WeatherRefreshService.getInstance(getContext().getApplicationContext());
        // state 1: a refresh is already running
        if (1 == refreshService.getRefreshState()) {
            refreshService.cancel();
        }

        refreshService.registerCallback(mRefreshListener);
        refreshService.start(weatherInfoList);
    }

    /**
     * Completion, error and timer expiry each broadcast an outcome through GearManager and then
     * unregister this listener. Cancellation leaves it registered.
     */
    private IRefreshCallback mRefreshListener = new IRefreshCallback() {
        @Override
        public void onComplete(final List<WeatherInfo> successedWeatherInfoList, final List<WeatherInfo> updatedWeatherInfoList) {
            SLog.d("", "startRefreshWeatherInfo] refresh onComplete > " + updatedWeatherInfoList);
            GearManager.sendBroadCastToProvider(getContext(), "WeatherContentProvider's RefreshWeatherInfo");
            WeatherRefreshService.getInstance(getContext()).unregisterCallback(mRefreshListener);
        }

        @Override
        public void onError(final int errCode) {
            SLog.d("", "startRefreshWeatherInfo] refresh onError > " + errCode);
            GearManager.sendBroadCastErrorToProvider(getContext());
            WeatherRefreshService.getInstance(getContext()).unregisterCallback(mRefreshListener);
        }

        @Override
        public void onCanceled() {
            // do nothing
        }

        @Override
        public void onTimerExpired() {
            SLog.d("", "startRefreshWeatherInfo] refresh onTimerExpired > ");
            GearManager.sendBroadCastErrorToProvider(getContext());
            WeatherRefreshService.getInstance(getContext()).unregisterCallback(mRefreshListener);
        }
    };

}
