/*
 * Manages a single SQLite database named "WeatherClock" that holds five tables: one settings table
 * and four weather tables. The weather tables are a per-city table plus hourly, daily and
 * life-index tables, each row tagged with COL_WEATHER_KEY. On first open it builds the tables and
 * writes one default settings row. On downgrade it discards the data and rebuilds the same way. On
 * upgrade it reads the existing rows through WeatherUpgradeHelper, drops and recreates the tables,
 * then writes the rows back: the settings row first, then the weather rows. The same helper is
 * shared across the process through getInstance.
 */
package com.samsung.android.weather.common.weatherdb.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

import java.util.Calendar;
import java.util.List;

public class WeatherOpenHelper extends SQLiteOpenHelper {

    /**
     * Stored versions 1 to 9 take the legacy branch in onUpgrade, and 10 to 18 take the
     * current-table branch. For example, a stored version of 9 reads the old MY_WEATHER tables,
     * while a stored version of 12 re-reads TABLE_SETTING_INFO and TABLE_WEATHER_INFO.
     */
    private final static int M_VERSION = 10; // below this version, data is migrated
    // from the old tables
    private final static int VERSION = 19;

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static SQLiteOpenHelper sInstance = null;
    private final Context mContext;

    /**
     * The method is synchronized so that two threads arriving while sInstance is still null cannot
     * build two helpers on the same file. Only the first caller's context matters; later contexts
     * are ignored. The application context is kept rather than the caller's context, so the
     * long-lived helper does not hold on to a short-lived component.
     */
    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeatherOpenHelper(context.getApplicationContext(),
                    "WeatherClock", VERSION);
        }
        return sInstance;
    }

    /**
     * A null CursorFactory gives default cursors. mContext is later used for the location-service
     * check and for the refresh preference written after an upgrade.
     */
    private WeatherOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        mContext = context;
    }

    /**
     * Each statement uses IF EXISTS, so a database that lacks some of these tables does not make
     * the drop fail. The legacy MY_WEATHER tables are left in place.
     */
    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TABLE_SETTING_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_WEATHER_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_HOURLY_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_DAILY_INFO");
        db.execSQL("DROP TABLE IF EXISTS TABLE_LIFE_INDEX_INFO");
    }

    /**
     * Removes the seven tables of the pre-10 layout. This must run only after WeatherUpgradeHelper
     * has read the old settings and weather, because nothing can be read from them afterwards.
     */
    public void dropOldTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_INFO");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_INFO_HOUR");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_SETTING_INFO");
        db.execSQL("DROP TABLE IF EXISTS MY_PACKAGE_NAME_TABLE");
        db.execSQL("DROP TABLE IF EXISTS MY_WEATHER_LOG");
        db.execSQL("DROP TABLE IF EXISTS WEATHER_PHOTOS_INFO_TABLE");
        db.execSQL("DROP TABLE IF EXISTS SHARED_PREF_INFO");
    }

    /**
     * Each statement is CREATE TABLE IF NOT EXISTS, so on tables that already exist this changes
     * neither their columns nor their rows. The callers drop the tables first whenever the new
     * column set must take effect.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL(createSettingInfoTable());
        db.execSQL(createWeatherInfoTable());
        db.execSQL(createHourlyInfoTable());
        db.execSQL(createDailyInfoTable());
        db.execSQL(createLifeIndexInfoTable());
    }

    /**
     * Called by the framework only when the file has no schema yet. The fresh settings table
     * therefore ends with exactly one default row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SLog.d("", "DBTest :: onCreate");
        createTable(db);
        setDefaultSettingInfo(db);
    }

    /**
     * Any stored version higher than 19 loses every row in the five current tables and restarts
     * with default settings. Without this override, the framework's default downgrade handling
     * throws and the database would not open.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        createTable(db);
        setDefaultSettingInfo(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SLog.d("", "DBTest :: onUpgrade old : " + oldVersion + " new : " + newVersion);
        WeatherUpgradeHelper helper = new WeatherUpgradeHelper();

        // The branch is chosen only by the stored version. The data read from the old or current
        // tables must be held in memory before any drop runs.
        if (oldVersion < M_VERSION) {
            // This block is for the case of upgrading from L or less than VERSION 10
            SLog.d("", "DBTest :: onUpgrade L to M");

            // The settings are read first because getOldWeatherInfo takes them as input.
            SettingInfo oldSettingInfo = helper.getOldSettingInfo(db);
            List<WeatherInfo> oldWeatherInfo = helper.getOldWeatherInfo(
                    db, oldSettingInfo);

            // Both table sets are dropped here, so the database is left with only the current five
            // tables, recreated empty.
            dropOldTable(db);
            dropTable(db);
            createTable(db);

            if (oldSettingInfo != null) {
                // A negative row id is only logged; the upgrade goes on, and no default settings
                // row is written in that case.
                long result2 = helper.insertSettingInfo(db, oldSettingInfo);
                if (result2 < 0) {
                    SLog.d("", "onUpgrade put oldSettingInfo ERROR ! : " + result2);
                }
            } else {
                // #insertWeatherInfo should be called after #insertSettingInfo
                setDefaultSettingInfo(db);
            }

            // Weather rows are written, and a refresh is requested, only when the legacy tables
            // produced at least one city. An empty or null list leaves TABLE_WEATHER_INFO empty
            // and the refresh preference untouched.
            if (oldWeatherInfo != null && oldWeatherInfo.size() > 0) {
                helper.insertWeatherInfo(db, oldWeatherInfo, oldSettingInfo);
                WeatherSharedPreferences.setRefreshPreference(mContext, true);
            }

        } else {
            // This block is for the case of upgrading from version 10 or later:
            // the current data is kept and the tables are re-created
            SLog.d("", "DBTest :: onUpgrade M to M");
            // Both reads happen before dropTable, while the tables still have their pre-upgrade
            // columns.
            SettingInfo settingInfo = helper.getSettingInfo(db);
            List<WeatherInfo> weatherInfo = helper.getWeatherInfo(db);
            // The null check guards only the size log. The list itself is passed on unchanged
            // below.
            if (weatherInfo != null) {
                SLog.d("", "DBTest :: onUpgrade M to M size : "
                        + weatherInfo.size());
            }

            // Dropping before creating is what lets columns added since the stored version appear.
            // With CREATE TABLE IF NOT EXISTS alone, the old table would stay as it was.
            dropTable(db);
            createTable(db);

            // Weather rows are restored only when settings were read, because they are inserted
            // after the settings row. Otherwise the default settings row is written and the weather
            // table stays empty.
            if (settingInfo != null) {
                helper.insertSettingInfo(db, settingInfo);
                // #insertWeatherInfo should be called after #insertSettingInfo
                helper.insertWeatherInfo(db, weatherInfo, settingInfo);
            } else {
                SLog.e("", "DBTest :: setting object is null!");
                setDefaultSettingInfo(db);
            }
            // In this branch a refresh is requested in both sub-cases, even when only default
            // settings could be written.
            WeatherSharedPreferences.setRefreshPreference(mContext, true);
        }

        SLog.d("", "DBTest :: onUpgrade Done");
    }

    //@formatter:off
    private String createSettingInfoTable() {
        // Builds a table without a primary key that is meant to hold one settings row. The column
        // names must match the keys used in setDefaultSettingInfo and WeatherUpgradeHelper. SQLite
        // accepts LONG as a type name and gives it numeric affinity.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_SETTING_INFO").append(" (");

        sb.append("COL_SETTING_TEMP_SCALE").append(" INTEGER").append(",");
        sb.append("COL_SETTING_AUTO_REFRESH_TIME").append(" INTEGER").append(",");
        sb.append("COL_SETTING_AUTO_REF_NEXT_TIME").append(" LONG").append(",");
        sb.append("COL_SETTING_AUTO_SCROLL").append(" INTEGER").append(",");
        sb.append("COL_SETTING_REFRESH_ENTERING").append(" INTEGER").append(",");
        sb.append("COL_SETTING_CHECK_CURRENT_CITY_LOCATION").append(" INTEGER").append(",");
        sb.append("COL_SETTING_NOTIFICATION").append(" INTEGER").append(",");
        sb.append("COL_SETTING_NOTIFICATION_SET_TIME").append(" LONG").append(",");
        sb.append("COL_SETTING_LAST_SEL_LOCATION").append(" TEXT").append(",");
        sb.append("COL_SETTING_REFRESH_ROAMING").append(" INTEGER").append(",");
        sb.append("COL_SETTING_SHOW_USE_LOCATION_POPUP").append(" INTEGER").append(",");
        sb.append("COL_SETTING_WIDGET_COUNT").append(" INTEGER").append(",");
        sb.append("COL_SETTING_LOCATION_SERVICES").append(" INTEGER").append(",");
        sb.append("DAEMON_DIVISION_CHECK").append(" TEXT").append(",");
        sb.append("COL_SETTING_EDGE_SCREEN").append(" INTEGER").append(",");
        sb.append("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER").append(" INTEGER").append(",");
        sb.append("COL_SETTING_S_PLANNER").append(" INTEGER").append(",");
        sb.append("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST").append(" INTEGER").append(",");
        sb.append("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST").append(" TEXT").append(",");
        sb.append("COL_SETTING_CURRENT_LOCATION_ERROR").append(" INTEGER").append(",");
        sb.append("COL_SETTING_DEFAULT_LOCATION").append(" TEXT").append(",");
        sb.append("COL_SETTING_THEME_VERSION").append(" TEXT").append(",");
        // The last column has no trailing comma, so any new column added here needs a comma after
        // the column before it.
        sb.append("COL_SETTING_SMART_PAGE").append(" INTEGER");
        sb.append(" );");

        return sb.toString();
    }
    //@formatter:on

    private void setDefaultSettingInfo(SQLiteDatabase db) {
        // Every row written with these values is inserted as a new row. Callers reach this only
        // right after createTable on empty tables, or when no settings could be restored, so one
        // row results.
        ContentValues values = new ContentValues();

        // Setting Default Temperature Unit
        int defaultTempUnit = WeatherCscFeature.getTemperatureUnit();
        SLog.d("", "setDefaultSettingInfo] tempUnit=" + defaultTempUnit);
        values.put("COL_SETTING_TEMP_SCALE", defaultTempUnit);

        // Get Default Auto Refresh Time
        int autoRefresh = WeatherCscFeature.getDefaultAutoRefreshInterval();
        values.put("COL_SETTING_AUTO_REFRESH_TIME", autoRefresh);

        // Only the seconds are cleared; milliseconds keep their current value. For example, at
        // 14:37:52 with an interval of 3, the result is 17:37:00 plus the leftover milliseconds.
        // An interval of 0 gives the current minute.
        Calendar cal = Calendar.getInstance();
        // Seconds are reset to 0
        cal.set(Calendar.SECOND, 0);
        // The interval is added as hours of the day, so Calendar rolls the date forward. For
        // example, 23:10 plus 3 becomes 02:10 on the next day.
        cal.add(Calendar.HOUR_OF_DAY, autoRefresh);
        long nextTime = cal.getTimeInMillis();
        values.put("COL_SETTING_AUTO_REF_NEXT_TIME", nextTime);

        values.put("COL_SETTING_AUTO_SCROLL", 0);
        values.put("COL_SETTING_REFRESH_ENTERING", 0);
        values.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", 0);
        values.put("COL_SETTING_NOTIFICATION", 1);
        values.put("COL_SETTING_NOTIFICATION_SET_TIME", 0L);
        values.put("COL_SETTING_LAST_SEL_LOCATION", "");
        values.put("COL_SETTING_REFRESH_ROAMING", 0);
        values.put("COL_SETTING_SHOW_USE_LOCATION_POPUP", 0);
        values.put("COL_SETTING_WIDGET_COUNT", 0);

        // Location services start enabled. Every status other than 3003 keeps that default.
        int defaultLocationService = 1;
        int locationServiceState = DeviceUtil.getLocationCheck(mContext);
        // 3003: location service is off
        if (locationServiceState == 3003) {
            defaultLocationService = 0;
        }
        values.put("COL_SETTING_LOCATION_SERVICES", defaultLocationService);

        // Stored as text, matching the TEXT type declared for this column.
        values.put("DAEMON_DIVISION_CHECK", "2016");

        values.put("COL_SETTING_EDGE_SCREEN", 1);
        values.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", 1);
        values.put("COL_SETTING_S_PLANNER", 1);

        values.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST", 1);
        // 86400000 ms is 24 hours, so the name list looks as if it was last updated one day ago.
        // For example, a current time of 1,000,000,000,000 stores 999,913,600,000. The column is
        // declared TEXT, so SQLite's text affinity keeps the number as its decimal string.
        long lastUpdatedTimeOfNameList = System.currentTimeMillis() - 86400000L;
        values.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST", lastUpdatedTimeOfNameList);

        values.put("COL_SETTING_CURRENT_LOCATION_ERROR", 0);
        values.put("COL_SETTING_DEFAULT_LOCATION", "");
        values.put("COL_SETTING_THEME_VERSION", "1.0.0");
        values.put("COL_SETTING_SMART_PAGE", 0);

        // The row id returned by insert, which is -1 on failure, is not read here.
        db.insert("TABLE_SETTING_INFO", null, values);
    }

    //@formatter:off
    private String createWeatherInfoTable() {
        // Holds one row per city. COL_WEATHER_KEY is the value that hourly, daily and life-index
        // rows repeat to point at their city, but no primary key, unique constraint or index is
        // declared, so that link is kept only by the writers. FLOAT and DOUBLE columns get real
        // affinity.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_WEATHER_INFO").append(" (");

        sb.append("COL_WEATHER_KEY").append(" TEXT").append(",");
        sb.append("COL_WEATHER_NAME").append(" TEXT").append(",");
        sb.append("COL_WEATHER_NAME_ENG").append(" TEXT").append(",");
        sb.append("COL_WEATHER_STATE").append(" TEXT").append(",");
        sb.append("COL_WEATHER_STATE_ENG").append(" TEXT").append(",");
        sb.append("COL_WEATHER_COUNTRY").append(" TEXT").append(",");
        sb.append("COL_WEATHER_COUNTRY_ENG").append(" TEXT").append(",");
        sb.append("COL_WEATHER_LOCATION").append(" TEXT").append(",");
        sb.append("COL_WEATHER_LATITUDE").append(" TEXT").append(",");
        sb.append("COL_WEATHER_LONGITUDE").append(" TEXT").append(",");
        sb.append("COL_WEATHER_THEME_CODE").append(" TEXT").append(",");
        sb.append("COL_WEATHER_TIME").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_TIMEZONE").append(" TEXT").append(",");

        // Stored as an INTEGER because SQLite has no boolean type.
        sb.append("COL_WEATHER_IS_DAYLIGHT_SAVING").append(" INTEGER").append(",");

        sb.append("COL_WEATHER_UPDATE_TIME").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_SUNRISE_TIME").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_SUNSET_TIME").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_IS_DAY_OR_NIGHT").append(" INTEGER").append(",");

        sb.append("COL_WEATHER_CURRENT_TEMP").append(" FLOAT").append(",");
        sb.append("COL_WEATHER_HIGH_TEMP").append(" FLOAT").append(",");
        sb.append("COL_WEATHER_LOW_TEMP").append(" FLOAT").append(",");
        sb.append("COL_WEATHER_YESTERDAY_HIGH_TEMP").append(" FLOAT").append(",");
        sb.append("COL_WEATHER_YESTERDAY_LOW_TEMP").append(" FLOAT").append(",");

        sb.append("COL_WEATHER_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_CONVERTED_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_WEATHER_TEXT").append(" TEXT").append(",");
        sb.append("COL_WEATHER_AQI_INDEX").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_FORECAST_TEXT").append(" TEXT").append(",");

        sb.append("COL_WEATHER_DAY_RAIN_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_DAY_SNOW_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_DAY_HAIL_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_DAY_PRECIPITATION_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_DAY_RAIN_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_DAY_SNOW_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_DAY_HAIL_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_DAY_PRECIPITATION_AMOUNT").append(" DOUBLE").append(",");

        sb.append("COL_WEATHER_NIGHT_RAIN_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_NIGHT_SNOW_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_NIGHT_HAIL_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_NIGHT_PRECIPITATION_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_WEATHER_NIGHT_RAIN_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_NIGHT_SNOW_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_NIGHT_HAIL_AMOUNT").append(" DOUBLE").append(",");
        sb.append("COL_WEATHER_NIGHT_PRECIPITATION_AMOUNT").append(" DOUBLE").append(",");

        // COL_WEATHER_ORDER comes last and has no trailing comma. A new column added after it must
        // first give it one.
        sb.append("COL_WEATHER_URL").append(" TEXT").append(",");
        sb.append("COL_WEATHER_ORDER").append(" INTEGER");
        sb.append(" );");

        return sb.toString();
    }
    //@formatter:on

    //@formatter:off
    private String createHourlyInfoTable() {
        // Holds many rows per city, one for each hourly entry, grouped by COL_WEATHER_KEY. The
        // table declares no ordering, so readers sort by COL_HOURLY_TIME if they need a time
        // order.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_HOURLY_INFO").append(" (");
        sb.append("COL_WEATHER_KEY").append(" TEXT").append(",");
        sb.append("COL_HOURLY_TIME").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_IS_DAY_OR_NIGHT").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_CURRENT_TEMP").append(" FLOAT").append(",");
        sb.append("COL_HOURLY_HIGH_TEMP").append(" FLOAT").append(",");
        sb.append("COL_HOURLY_LOW_TEMP").append(" FLOAT").append(",");
        sb.append("COL_HOURLY_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_CONVERTED_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_RAIN_PROBABILITY").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_WIND_DIRECTION").append(" TEXT").append(",");
        sb.append("COL_HOURLY_WIND_SPEED").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_HUMIDITY").append(" INTEGER").append(",");
        sb.append("COL_HOURLY_WEATHER_TEXT").append(" TEXT").append(",");
        sb.append("COL_HOURLY_URL").append(" TEXT");
        sb.append(" );");

        return sb.toString();
    }
    //@formatter:on

    //@formatter:off
    private String createDailyInfoTable() {
        // Holds many rows per city, one for each daily entry, grouped by COL_WEATHER_KEY. The
        // table has no key, so inserting the same day twice keeps both rows.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_DAILY_INFO").append(" (");

        sb.append("COL_WEATHER_KEY").append(" TEXT").append(",");
        sb.append("COL_DAILY_TIME").append(" INTEGER").append(",");
        sb.append("COL_DAILY_CURRENT_TEMP").append(" FLOAT").append(",");
        sb.append("COL_DAILY_HIGH_TEMP").append(" FLOAT").append(",");
        sb.append("COL_DAILY_LOW_TEMP").append(" FLOAT").append(",");
        sb.append("COL_DAILY_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_DAILY_CONVERTED_ICON_NUM").append(" INTEGER").append(",");
        sb.append("COL_DAILY_WEATHER_TEXT").append(" TEXT").append(",");
        sb.append("COL_DAILY_URL").append(" TEXT");
        sb.append(" );");

        return sb.toString();
    }
    //@formatter:on

    //@formatter:off
    private String createLifeIndexInfoTable() {
        // Holds many rows per city, one for each life-index entry, grouped by COL_WEATHER_KEY. The
        // table declares no uniqueness on the type, so the same index type can be stored more than
        // once for a city.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("TABLE_LIFE_INDEX_INFO").append(" (");

        sb.append("COL_WEATHER_KEY").append(" TEXT").append(",");
        sb.append("COL_LIFE_INDEX_TYPE").append(" INTEGER").append(",");
        sb.append("COL_LIFE_INDEX_TEXT").append(" TEXT").append(",");
        sb.append("COL_LIFE_INDEX_VALUE").append(" FLOAT").append(",");
        sb.append("COL_LIFE_INDEX_PRIORITY").append(" INTEGER").append(",");
        sb.append("COL_LIFE_INDEX_LEVEL").append(" INTEGER");
        sb.append(" );");

        return sb.toString();
    }
    //@formatter:on
}
