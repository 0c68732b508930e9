/*
 * Holds the string keys and an error sentinel that name fields in JSON weather and settings data.
 * The keys fall into groups for settings, city identity, current conditions, a six-day forecast,
 * hourly entries and index values. The class has only public static final fields and no methods or
 * instance state, so other code reads the values by class name. Every field is a compile-time
 * constant, so Java copies its value into each class that uses it, and a changed value takes
 * effect only after those classes are recompiled too.
 */
package com.samsung.accessory.saweather.common;

/**
 * Fields are matched by their exact text, so a new key needs text that differs from every key
 * here, because two fields with the same text would address the same JSON entry.
 */
public class SAWeather_JsonConstants {

    /**
     * Json Data Constants
     */

    public static final String WEATHER_ACK_SEQ = "WEATHER_ACK_SEQ";

    /**
     * Key for an error state; the two constants below give the sentinel in int and in string form.
     */
    public static final String JSON_KEY_ERROR_STATE = "ERROR_STATE";

    /*
     * Error state constants
     */
    public static final int JSON_ERROR_STATE_INTEGER = -999;
    /**
     * Joining the empty string with the int constant yields the text "-999". Both parts are
     * constants, so the result is a compile-time constant as well. A value read back as text can
     * be compared with this string, and one read as a number with the int above.
     */
    public static final String JSON_ERROR_STATE_STRING = ""
            + SAWeather_JsonConstants.JSON_ERROR_STATE_INTEGER;

    /**
     * Key for the group of weather fields, kept apart from the settings group on the next key.
     */
    public static final String JSON_KEY_WEATHER_INFO = "WEATHER_INFO";

    public static final String JSON_KEY_SETTING_INFO = "SETTING_INFO";

    /**
     * The key text begins with a space and ends in ENTERIN, so readers and writers should refer to
     * this constant rather than retype the name, or the lookups will not match.
     */
    public static final String SETTING_REFRESH_ENTERING = " SETTING_REFRESH_ENTERIN";

    public static final String SETTING_SHOW_USE_LOCATION_POPUP = "SETTING_SHOW_USE_LOCATION_POPUP";

    /**
     * Every setting key from here to SETTING_LAST_SEL_LOCATION starts with SETTING_ in its text as
     * well as its name, which keeps this family apart from the CITY_, HOUR_INFO_ and GEO_ keys.
     */
    public static final String SETTING_CP_TYPE = "SETTING_CP_TYPE";
    public static final String SETTING_NOTIFICATION = "SETTING_NOTIFICATION";
    public static final String SETTING_NOTIFICATION_SET_TIME = "SETTING_NOTIFICATION_SET_TIME";
    public static final String SETTING_NOTIFICATION_POPUP = "SETTING_NOTIFICATION_POPUP";
    public static final String SETTING_AUTO_SCROLL = "SETTING_AUTO_SCROLL";
    public static final String SETTING_AUTO_REF_NEXT_TIME = "SETTING_AUTO_REF_NEXT_TIME";
    public static final String SETTING_DAEMON_TYPE = "SETTING_DAEMON_TYPE";

    public static final String SETTING_WIDGET_TYPE = "SETTING_WIDGET_TYPE";

    public static final String SETTING_CHECK_CURRENT_CITY_LOCATION = "SETTING_CHECK_CURRENT_CITY_LOCATION";
    public static final String SETTING_CURRENT_LOCATION_ERROR = "SETTING_CURRENT_LOCATION_ERROR";
    public static final String SETTING_LAST_SEL_LOCATION = "SETTING_LAST_SEL_LOCATION";

    /*
     * Setting Temp scale constants
     */
    public static final String SETTING_TEMP_SCALE = "SETTING_TEMP_SCALE";

    /*
     * WEATHER INFO CONSTANTS
     */
    public static final String IS_SUPPORT_BMANUAL_REFRESH = "IS_SUPPORT_BMANUAL_REFRESH";
    /*
     * ShortCity Info Constants
     */
    public static final String SETTING_AUTO_REFRESH_TIME = "SETTING_AUTO_REFRESH_TIME";

    /*
     * City Info Constants
     */

    public static final String CITY_UPDATE_DATE = "CITY_UPDATE_DATE";
    /**
     * The city and state keys each have an _ENG twin with its own text, so a local form and an
     * English form can be stored side by side.
     */
    public static final String CITY_NAME = "CITY_NAME";
    public static final String CITY_NAME_ENG = "CITY_NAME_ENG";
    public static final String CITY_STATE = "CITY_STATE";
    public static final String CITY_STATE_ENG = "CITY_STATE_ENG";
    public static final String CITY_LOCALE = "CITY_LOCALE";

    public static final String CITY_LOC = "CITY_LOC";
    public static final String CITY_REAL_LOCATION = "CITY_REAL_LOCATION";
    public static final String CITY_TIMEZONE = "CITY_TIMEZONE";
    /**
     * The key text has an underscore between THEME and CODE that the field name lacks, and the
     * text is what appears in the JSON.
     */
    public static final String CITY_THEMECODE = "CITY_THEME_CODE";

    public static final String CITY_ORDER_NUMBER = "CITY_ORDER_NUMBER";
    public static final String CITY_TEMP_SCALE = "CITY_TEMP_SCALE";
    public static final String CITY_SUMMER_TIME = "CITY_SUMMER_TIME";

    /**
     * Current Weather Info Constants
     */
    public static final String CITY_TODAY_WEATHER_TEXT = "CITY_TODAY_WEATHER_TEXT";

    /**
     * This text differs from GEO_PM10_INDEX further down, so the two keys address separate fields.
     */
    public static final String CITY_TODAY_PM10 = "CITY_TODAY_PM10";

    public static final String CITY_TODAY_TEMP = "CITY_TODAY_TEMP";
    /**
     * The key keeps the spelling REALFELL in both its name and its text, so it must be matched
     * exactly as written.
     */
    public static final String CITY_TODAY_REALFELL = "CITY_TODAY_REALFELL";

    public static final String CITY_TODAY_SUNRISE_TIME = "CITY_TODAY_SUNRISE_TIME";
    public static final String CITY_TODAY_SUNSET_TIME = "CITY_TODAY_SUNSET_TIME";
    public static final String CITY_TODAY_ICON_NUM = "CITY_TODAY_ICON_NUM";
    public static final String CITY_TODAY_DATE = "CITY_TODAY_DATE";

    public static final String CITY_TODAY_HIGH_TEMP = "CITY_TODAY_HIGH_TEMP";
    public static final String CITY_TODAY_LOW_TEMP = "CITY_TODAY_LOW_TEMP";
    public static final String CITY_TODAY_HUMIDITY = "CITY_TODAY_HUMIDITY";

    public static final String CITY_PRECIPITATION_TYPE = "CITY_PRECIPITATION_TYPE";
    public static final String CITY_PROBABILITY_OF_PRECIPITATION = "CITY_PROBABILITY_OF_PRECIPITATION";

    /**
     * The day block and the night block list the same eight keys in the same order: rain, snow,
     * hail and precipitation, each with a probability and an amount. They differ only by DAY
     * versus NIGHT in name and text.
     */
    public static final String CITY_TODAY_DAY_RAIN_PROBABILITY = "CITY_TODAY_DAY_RAIN_PROBABILITY";
    public static final String CITY_TODAY_DAY_RAIN_AMOUNT = "CITY_TODAY_DAY_RAIN_AMOUNT";
    public static final String CITY_TODAY_DAY_SNOW_PROBABILITY = "CITY_TODAY_DAY_SNOW_PROBABILITY";
    public static final String CITY_TODAY_DAY_SNOW_AMOUNT = "CITY_TODAY_DAY_SNOW_AMOUNT";
    public static final String CITY_TODAY_DAY_HAIL_PROBABILITY = "CITY_TODAY_DAY_HAIL_PROBABILITY";
    public static final String CITY_TODAY_DAY_HAIL_AMOUNT = "CITY_TODAY_DAY_HAIL_AMOUNT";
    public static final String CITY_TODAY_DAY_PRECIPITATION_PROBABILITY = "CITY_TODAY_DAY_PRECIPITATION_PROBABILITY";
    public static final String CITY_TODAY_DAY_PRECIPITATION_AMOUNT = "CITY_TODAY_DAY_PRECIPITATION_AMOUNT";

    /**
     * These mirror the day keys above. For example, CITY_TODAY_DAY_RAIN_AMOUNT becomes
     * CITY_TODAY_NIGHT_RAIN_AMOUNT.
     */
    public static final String CITY_TODAY_NIGHT_RAIN_PROBABILITY = "CITY_TODAY_NIGHT_RAIN_PROBABILITY";
    public static final String CITY_TODAY_NIGHT_RAIN_AMOUNT = "CITY_TODAY_NIGHT_RAIN_AMOUNT";
    public static final String CITY_TODAY_NIGHT_SNOW_PROBABILITY = "CITY_TODAY_NIGHT_SNOW_PROBABILITY";
    public static final String CITY_TODAY_NIGHT_SNOW_AMOUNT = "CITY_TODAY_NIGHT_SNOW_AMOUNT";
    public static final String CITY_TODAY_NIGHT_HAIL_PROBABILITY = "CITY_TODAY_NIGHT_HAIL_PROBABILITY";
    public static final String CITY_TODAY_NIGHT_HAIL_AMOUNT = "CITY_TODAY_NIGHT_HAIL_AMOUNT";
    public static final String CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY = "CITY_TODAY_NIGHT_PRECIPITATION_PROBABILITY";
    public static final String CITY_TODAY_NIGHT_PRECIPITATION_AMOUNT = "CITY_TODAY_NIGHT_PRECIPITATION_AMOUNT";

    /**
     * Forecast Weather Info Constants
     */

    public static final String CITY_ONEDAY_HIGH_TEMP = "CITY_ONEDAY_HIGH_TEMP";
    /**
     * All six forecast days follow one pattern of high, low and icon keys, with the day number
     * spelled out from ONEDAY to SIXDAY in both name and text. The first day's high key is on the
     * line above.
     */
    public static final String CITY_ONEDAY_LOW_TEMP = "CITY_ONEDAY_LOW_TEMP";
    public static final String CITY_ONEDAY_ICON_NUM = "CITY_ONEDAY_ICON_NUM";

    public static final String CITY_TWODAY_HIGH_TEMP = "CITY_TWODAY_HIGH_TEMP";
    public static final String CITY_TWODAY_LOW_TEMP = "CITY_TWODAY_LOW_TEMP";
    public static final String CITY_TWODAY_ICON_NUM = "CITY_TWODAY_ICON_NUM";

    public static final String CITY_THREEDAY_HIGH_TEMP = "CITY_THREEDAY_HIGH_TEMP";
    public static final String CITY_THREEDAY_LOW_TEMP = "CITY_THREEDAY_LOW_TEMP";
    public static final String CITY_THREEDAY_ICON_NUM = "CITY_THREEDAY_ICON_NUM";

    public static final String CITY_FOURDAY_HIGH_TEMP = "CITY_FOURDAY_HIGH_TEMP";
    public static final String CITY_FOURDAY_LOW_TEMP = "CITY_FOURDAY_LOW_TEMP";
    public static final String CITY_FOURDAY_ICON_NUM = "CITY_FOURDAY_ICON_NUM";

    public static final String CITY_FIVEDAY_HIGH_TEMP = "CITY_FIVEDAY_HIGH_TEMP";
    public static final String CITY_FIVEDAY_LOW_TEMP = "CITY_FIVEDAY_LOW_TEMP";
    public static final String CITY_FIVEDAY_ICON_NUM = "CITY_FIVEDAY_ICON_NUM";

    public static final String CITY_SIXDAY_HIGH_TEMP = "CITY_SIXDAY_HIGH_TEMP";
    public static final String CITY_SIXDAY_LOW_TEMP = "CITY_SIXDAY_LOW_TEMP";
    public static final String CITY_SIXDAY_ICON_NUM = "CITY_SIXDAY_ICON_NUM";

    /**
     * Hour Info Constants
     */

    public static final String HOUR_INFO = "HOUR";
    /**
     * The key text is just HOUR, while the per-hour keys that follow use the HOUR_INFO_ prefix in
     * their text.
     */
    public static final String HOUR_INFO_HOUR = "HOUR_INFO_HOUR";
    public static final String HOUR_INFO_TEMP = "HOUR_INFO_TEMP";
    public static final String HOUR_INFO_TEMP_SCALE = "HOUR_INFO_TEMP_SCALE";
    public static final String HOUR_INFO_LOW_TEMP = "HOUR_INFO_LOW_TEMP";
    public static final String HOUR_INFO_HIGH_TEMP = "HOUR_INFO_HIGH_TEMP";
    public static final String HOUR_INFO_RAIN_FORECAST = "HOUR_INFO_RAIN_FORECAST";
    public static final String HOUR_INFO_DATE = "HOUR_INFO_DATE";

    public static final String HOUR_INFO_ICON_NUM = "HOUR_INFO_ICON_NUM";
    public static final String HOUR_INFO_WIND_SPEED = "HOUR_INFO_WIND_SPEED";
    public static final String HOUR_INFO_SIZE = "HOUR_INFO_SIZE";

    /*
     * Geographic Data constants
     */
    public static final String GEO_APPARENT_TEMPERATURE = "GEO_APPARENT_TEMPERATURE";
    /**
     * Two temperature keys in the GEO_ family, each with its own text, so both values can be kept
     * at once.
     */
    public static final String GEO_SENSIBLE_TEMPERATURE = "GEO_SENSIBLE_TEMPERATURE";

    public static final String GEO_PM10_INDEX = "GEO_PM10_INDEX";
    public static final String GEO_UV_INDEX = "GEO_UV_INDEX";
    public static final String GEO_COLD_INDEX = "GEO_COLD_INDEX";
    public static final String GEO_FROSTBITE_INDEX = "GEO_FROSTBITE_INDEX";
    public static final String GEO_FOOD_POISONING_INDEX = "GEO_FOOD_POISONING_INDEX";
    public static final String GEO_FREEZING_BURST_INDEX = "GEO_FREEZING_BURST_INDEX";

    public static final String GEO_DETERIORATION_INDEX = "GEO_DETERIORATION_INDEX";
    public static final String GEO_DISCOMFORT_INDEX = "GEO_DISCOMFORT_INDEX";

    public static final String GEO_POLLEN_INDEX = "GEO_POLLEN_INDEX";

    /**
     * These keys lack the GEO_ prefix, so they name fields separate from GEO_UV_INDEX, although
     * all three mention a UV index.
     */
    public static final String TODAY_UV_INDEX = "TODAY_UV_INDEX";
    public static final String TODAY_UV_INDEX_TEXT = "TODAY_UV_INDEX_TEXT";

}
