/*
 * Defines the constants that name one database file, its schema version, three tables and the
 * columns used with them; it holds no behavior. Single-value columns have fixed names. Repeating
 * series are built from the PREFIX_ strings plus an index, giving one column per slot. Each string
 * is the exact name stored in the database, so editing a value changes which column is read or
 * written.
 */
package com.samsung.android.weather.common.convert;

/**
 * Holds only static final fields, so the String and int values are compile-time constants copied
 * into the classes that use them; a changed value takes effect in those classes only once they are
 * recompiled.
 */
public class ConvertDBConstatns {
    /**
     * Private so the class cannot be instantiated; it exists only to hold constants.
     */
    private ConvertDBConstatns() {
    }

    public static final int SAWEATHER_DB_VERSION = 1;
    public static final String SAWEATHER_DB_NAME = "SAWeatherProvider.db";

    /**
     * MY_WEATHER_INFO is also the start of MY_WEATHER_INFO_HOUR, so any code matching table names
     * by prefix would match both tables.
     */
    public static final String SAWEATHER_SETTING_INFO_TABLE = "MY_WEATHER_SETTING_INFO";
    public static final String SAWEATHER_INFO_TABLE = "MY_WEATHER_INFO";
    public static final String SAWEATHER_INFO_TABLE_HOUR = "MY_WEATHER_INFO_HOUR";

    public static final String COL_ORDER = "WEATER_ORDER";


    public static final String COL_TEMP_SCALE = "TEMP_SCALE";
    public static final String COL_LOCATION = "LOCATION";
    public static final String COL_NOTIFICATION = "NOTIFICATION";
    public static final String COL_AUTO_SCROLL = "AUTO_SCROLL";
    public static final String COL_LOCATION_SERVICES = "LOCATION_SERVICES";
    public static final String COL_LAST_SEL_LOCATION = "LAST_SEL_LOCATION";

    public static final String COL_NOTIFICATION_SET_TIME = "NOTIFICATION_SET_TIME";
    public static final String COL_DEFAULT_LOCATION = "DEFAULT_LOCATION";
    public static final String COL_EDGE_SCREEN = "EDGE_SCREEN";
    public static final String COL_LOCKSCREEN_AND_S_VIEW_COVER = "LOCKSCREEN_AND_S_VIEW_COVER";
    public static final String COL_S_PLANNER = "S_PLANNER";
    public static final String COL_AUTO_REFRESH_TIME = "AUTO_REFRESH_TIME";
    public static final String COL_REFRESH_ROAMING = "REFRESH_ROAMING";
    public static final String COL_REFRESH_ENTERING = "REFRESH_ENTERING";
    public static final String COL_DAEMON_DIVISION_CHECK = "DAEMON_DIVISION_CHECK";
    /**
     * The stored values leave out the NAME_LIST part of the constant names, so the database
     * columns are just LAST_UPDATED_TIME and LAST_UPDATED_VERSION.
     */
    public static final String COL_LAST_UPDATED_TIME_OF_NAME_LIST = "LAST_UPDATED_TIME";
    public static final String COL_LAST_UPDATED_VERSION_OF_NAME_LIST = "LAST_UPDATED_VERSION";
    public static final String COL_AUTO_REF_NEXT_TIME = "AUTO_REF_NEXT_TIME";
    public static final String COL_SHOW_USE_LOCATION_POPUP = "SHOW_USE_LOCATION_POPUP";
    public static final String COL_CURRENT_LOCATION_ERROR = "CURRENT_LOCATION_ERROR";
    public static final String COL_REAL_LOCATION = "REAL_LOCATION";

    public static final String COL_WIDGET_COUNT = "WIDGET_COUNT";

    public static final String COL_CHECK_CURRENT_CITY_LOCATION = "CHECK_CURRENT_CITY_LOCATION";

    public static final String COL_CITY_CITYNAME = "CITYNAME";
    public static final String COL_NAME = "NAME";
    public static final String COL_NAME_ENG = "NAME_ENG";
    public static final String COL_STATE = "STATE";
    public static final String COL_STATE_ENG = "STATE_ENG";
    public static final String COL_CITY_CITYNAME_JA = "CITYNAME_JA";
    public static final String COL_CITY_LOCATION_CODE = "LOCCODE";
    public static final String COL_LATITUDE = "LATITUDE";
    public static final String COL_LONGITUDE = "LONGITUDE";
    public static final String COL_UPDATE_DATE = "UPDATE_DATE";
    public static final String COL_TIMEZONE = "TIMEZONE";
    public static final String COL_SUMMER_TIME ="SUMMER_TIME";

    /**
     * Eleven LIFE_ columns, one for each life index named in its value.
     */
    public static final String COL_LIFE_UV = "LIFE_UV";
    public static final String COL_LIFE_F_POISION = "LIFE_F_POISION";
    public static final String COL_LIFE_HUM = "LIFE_HUM";
    public static final String COL_LIFE_FREEZ = "LIFE_FREEZ";
    public static final String COL_LIFE_POLLEN = "LIFE_POLLEN";
    public static final String COL_LIFE_DUST = "LIFE_DUST";
    public static final String COL_LIFE_COLD = "LIFE_COLD";
    public static final String COL_LIFE_PUTRE = "LIFE_PUTRE";
    public static final String COL_LIFE_TEMP = "LIFE_TEMP";
    public static final String COL_LIFE_S_TEMP = "LIFE_S_TEMP";
    public static final String COL_LIFE_FROS = "LIFE_FROS";

    public static final String COL_TODAY_TEMP = "TODAY_TEMP";
    public static final String COL_TODAY_REALFELL = "TODAY_REALFELL";
    public static final String COL_TODAY_LOW_TEMP = "TODAY_LOW_TEMP";
    public static final String COL_TODAY_HIGH_TEMP = "TODAY_HIGH_TEMP";
    public static final String COL_TODAY_WEATHER_CONDITION = "TODAY_WEATHER_CONDITION";
    public static final String COL_TODAY_WEATHER_TEXT = "TODAY_WEATHER_TEXT";
    public static final String COL_TODAY_SUNRISE_TIME = "TODAY_SUNRISE_TIME";
    public static final String COL_TODAY_SUNSET_TIME = "TODAY_SUNSET_TIME";
    public static final String COL_TODAY_DATE = "TODAY_DATE";
    public static final String COL_TODAY_WIND_DIRECTION = "TODAY_WIND_DIRECTION";
    public static final String COL_TODAY_WIND_SPEED = "TODAY_WIND_SPEED";
    public static final String COL_TODAY_UV_INDEX = "TODAY_UV_INDEX";
    public static final String COL_TODAY_UV_INDEX_TEXT = "TODAY_UV_INDEX_TEXT";
    /**
     * WEATHER_ICON_NUM and TODAY_ICON_NUM are separate columns, so the icon has to be read from
     * the one that is meant.
     */
    public static final String COL_WEATHER_ICON_NUM = "WEATHER_ICON_NUM";
    public static final String COL_TODAY_ICON_NUM = "TODAY_ICON_NUM";
    public static final String COL_TODAY_HUM = "TODAY_HUM";
    public static final String COL_TODAY_WEATHER_URL = "TODAY_WEATHER_URL";

    public static final String COL_IS_SUPPORT_OBSERVE = "IS_SUPPORT_OBSERVE";

    /**
     * The daytime block has four kinds of precipitation, each with a probability column and an
     * amount column. The NIGHT block below repeats the same eight names with NIGHT in place of
     * DAY.
     */
    public static final String COL_TODAY_DAY_PRECIPITATION_PROBABILITY = "TODAY_DAY_PRECIPITATION_PROBABILITY";
    public static final String COL_TODAY_DAY_PRECIPITATION_AMOUNT = "TODAY_DAY_PRECIPITATION_AMOUNT";
    public static final String COL_TODAY_DAY_HAIL_PROBABILITY = "TODAY_DAY_HAIL_PROBABILITY";
    public static final String COL_TODAY_DAY_HAIL_AMOUNT = "TODAY_DAY_HAIL_AMOUNT";
    public static final String COL_TODAY_DAY_RAIN_PROBABILITY = "TODAY_DAY_RAIN_PROBABILITY";
    public static final String COL_TODAY_DAY_RAIN_AMOUNT = "TODAY_DAY_RAIN_AMOUNT";
    public static final String COL_TODAY_DAY_SNOW_PROBABILITY = "TODAY_DAY_SNOW_PROBABILITY";
    public static final String COL_TODAY_DAY_SNOW_AMOUNT = "TODAY_DAY_SNOW_AMOUNT";

    public static final String COL_TODAY_NIGHT_PRECIPITATION_PROBABILITY = "TODAY_NIGHT_PRECIPITATION_PROBABILITY";
    public static final String COL_TODAY_NIGHT_PRECIPITATION_AMOUNT = "TODAY_NIGHT_PRECIPITATION_AMOUNT";
    public static final String COL_TODAY_NIGHT_HAIL_PROBABILITY = "TODAY_NIGHT_HAIL_PROBABILITY";
    public static final String COL_TODAY_NIGHT_HAIL_AMOUNT = "TODAY_NIGHT_HAIL_AMOUNT";
    public static final String COL_TODAY_NIGHT_RAIN_PROBABILITY = "TODAY_NIGHT_RAIN_PROBABILITY";
    public static final String COL_TODAY_NIGHT_RAIN_AMOUNT = "TODAY_NIGHT_RAIN_AMOUNT";
    public static final String COL_TODAY_NIGHT_SNOW_PROBABILITY = "TODAY_NIGHT_SNOW_PROBABILITY";
    public static final String COL_TODAY_NIGHT_SNOW_AMOUNT = "TODAY_NIGHT_SNOW_AMOUNT";

    // Column name prefixes, followed by an index
    public static final String PREFIX_COL_DATE = "DATE_";
    /**
     * HOUR_ is also the start of every HOUR_URL_ name, and TEMP_ is also the start of
     * COL_TEMP_SCALE. Code that picks columns with startsWith on these prefixes must test the
     * longer names first or check the index part. For example, PREFIX_COL_HIGH_TEMP with index 2
     * gives HIGH_TEMP_2.
     */
    public static final String PREFIX_COL_HOUR = "HOUR_";
    public static final String PREFIX_COL_HOUR_URL = "HOUR_URL_";
    public static final String PREFIX_COL_TEMP = "TEMP_";
    public static final String PREFIX_COL_HIGH_TEMP = "HIGH_TEMP_";
    public static final String PREFIX_COL_LOW_TEMP = "LOW_TEMP_";
    public static final String PREFIX_COL_RAIN_FORECAST = "RAIN_FORECAST_";
    public static final String PREFIX_COL_WEATHER_TEXT = "WEATHER_TEXT_";
    public static final String PREFIX_COL_WIND_SPEED = "WIND_SPEED_";
    /**
     * ICON_NUM_ occurs inside WEATHER_ICON_NUM and TODAY_ICON_NUM only at the end, so a startsWith
     * test on this prefix does not match those two columns.
     */
    public static final String PREFIX_COL_ICON_NUM = "ICON_NUM_";

}
