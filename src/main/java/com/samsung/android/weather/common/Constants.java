/*
 * Holds the shared constants for a weather app and its home-screen widgets: intent action strings,
 * intent extra keys, result and status codes, refresh interval codes, icon type selectors,
 * screen-size values, package names and wind direction codes. Nearly every field is a static final
 * primitive or String set from a literal, so the compiler copies its value into each class that
 * reads it, and changing one means rebuilding those readers too. USE_THREE_HOURS_AUTO_REFRESH is
 * the exception: it is computed once, when the class is loaded. isAutoCaptureToolSupportMode is
 * the single mutable field and is shared by all code in the process.
 */
package com.samsung.android.weather.common;

import android.os.Build;

/**
 * Has only static members and no declared constructor, so the compiler supplies a public
 * no-argument one; an instance carries no data, and callers read every field through the class
 * name.
 */
public class Constants {
    /**
     * The two ACCOUNT_*_NOTIFICATION_ITEM values are full dotted intent action names, while the
     * ACCOUNT_DIALOG_* values are short keys and tags; the FROM_* values are all distinct strings,
     * so code can tell each origin apart with equals.
     */
    public static final String ACCOUNT_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    public static final String ACCOUNT_DIALOG_AUTOREFRESH_SETTING = "AUTOREFRESH_SETTING";
    public static final String ACCOUNT_DIALOG_FROM = "ACCOUNTING_DIALOG_FROM";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL = "FROM_DETAIL";
    public static final String ACCOUNT_DIALOG_FROM_NO = "FROM_NO";
    public static final String ACCOUNT_DIALOG_FROM_REFRESH = "FROM_REFRESH";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET = "FROM_TOUCH_WIDGET";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_EASY = "FROM_TOUCH_WIDGET_EASY";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_TO_DETAIL = "FROM_TOUCH_WIDGET_TO_DETAIL";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_TO_MENU_ADD = "FROM_WIDGET_TO_MENU_ADD";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_TO_MENU_SETTING = "FROM_WIDGET_TO_MENU_SETTING";
    public static final String ACCOUNT_DIALOG_NETCONN = "NETCONN";
    /**
     * The value ends in a space, and that space is part of the key, so a key written without it
     * will not match.
     */
    public static final String ACCOUNT_DIALOG_POPUP = "POPUP ";
    public static final String ACCOUNT_DIALOG_SELECTED_INDEX = "SELECTED_INDEX";
    public static final String ACCOUNT_DIALOG_SELECTED_INDEX_EASY = "SELECTED_INDEX_EASY";
    public static final String ACCOUNT_UPDATE_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    /**
     * All ACTIVITY_FLAG_* codes are distinct, so a switch over them has no overlapping case. Three
     * are negative: MAIN_TO_DETAIL, NOTHING and PREDETAIL_TO_MAP. If one of these is passed as a
     * request code to startActivityForResult, the platform delivers a result only for codes of
     * zero or more, so the negative ones never reach onActivityResult. The largest positive code,
     * 61999, stays below 65536, the bound that support-library activities place on request codes.
     */
    public static final int ACTIVITY_FLAG_ADD_FOR_COUNT_ZERO = 55000;
    public static final int ACTIVITY_FLAG_ADD_LIST = 11999;
    public static final int ACTIVITY_FLAG_ADD_TO_CTYLIST = 26999;
    public static final int ACTIVITY_FLAG_ADD_TO_MAP = 24999;
    public static final int ACTIVITY_FLAG_CHANGE_ORDERS = 13999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_MAP = 52100;
    public static final int ACTIVITY_FLAG_DETAIL_TO_SETTINGS = 21999;
    public static final int ACTIVITY_FLAG_LIST_TO_ADD = 12000;
    public static final int ACTIVITY_FLAG_LIST_TO_SEARCH = 30999;
    public static final int ACTIVITY_FLAG_MAIN_DIRECT_ADD = 1999;
    public static final int ACTIVITY_FLAG_MAIN_TO_DETAIL = -30000;
    public static final int ACTIVITY_FLAG_NOTHING = -999;
    public static final int ACTIVITY_FLAG_PREDETAIL_TO_MAP = -53100;
    /**
     * The three permission codes run 27000 to 27002, directly above ACTIVITY_FLAG_ADD_TO_CTYLIST
     * (26999). A new code placed in this range must not reuse any of these four values.
     */
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_ACTIVITY_RESULT_CODE = 27002;
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_RESULT_CODE = 27000;
    public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE = 27001;
    public static final int ACTIVITY_FLAG_SEARCH_TO_DETAIL = 61999;
    /**
     * These are custom codes, 300 and 301, not the platform's Activity.RESULT_OK (-1) or
     * RESULT_CANCELED (0). A result set to 300 therefore fails a check against Activity.RESULT_OK,
     * and the reverse also fails. Note that 301 is also the value of MAP_LAUNCHER_SEARCH.
     */
    public static final int ACTIVITY_RESULT_FAIL = 301;
    public static final int ACTIVITY_RESULT_OK = 300;
    /**
     * Holds the same string as the platform's Intent.ACTION_BOOT_COMPLETED. Intent actions are
     * matched by exact, case-sensitive string equality, so every action name here must be copied
     * exactly.
     */
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    /**
     * The four CURRENT_LOCATION_WEATHER_DATA actions differ only in the segment before ".action",
     * so an intent filter that should react to all four must list each one.
     */
    public static final String ACTION_CURRENT_LOCATION_WEATHER_DATA = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_CURRENT_LOCATION_WEATHER_DATA_CMAWEATHER = "com.sec.android.widgetapp.cmaweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_CURRENT_LOCATION_WEATHER_DATA_KWEATHER = "com.sec.android.widgetapp.ap.kweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_CURRENT_LOCATION_WEATHER_DATA_WEATHERNEWSJP = "com.sec.android.widgetapp.ap.weathernewsjpdaemon.action.CURRENT_LOCATION_WEATHER_DATA";
    /**
     * Holds exactly the same string as ACTION_SEC_DAEMON_AUTO_REFRESH_START, so an intent sent
     * under either name matches a filter registered with the other.
     */
    public static final String ACTION_DAEMON_AUTOREFRESH_START = "com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_START";
    public static final String ACTION_DISABLE_LOCATION_SERVICES = "com.sec.android.widgetapp.ap.hero.accuweather.action.DISABLE_LOCATION_SERVICES";
    public static final String ACTION_EASY_MODE_CHANGE = "com.samsung.launcher.action.EASY_MODE_CHANGE";
    public static final String ACTION_EASY_WIDGET_CITY_CNT_ZERO = "com.sec.android.widgetapp.ap.hero.accuweather.action.CITY_CNT_ZERO_FOR_EASY";
    public static final String ACTION_EASY_WIDGET_GET_CURRENT_LOCATION_FOR_CMA = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_FOR_CMA_FOR_EASY";
    public static final String ACTION_EASY_WIDGET_START_ACTIVITY = "com.sec.android.widgetapp.ap.hero.accuweather.easy.widget.action.ACTIVITY";
    public static final String ACTION_EDGE_MANUAL_REFRESH = "com.samsung.android.weather.edge.action.MANUALREFRESH";
    public static final String ACTION_EDGE_WIDGET_CITY_CNT_ZERO = "com.samsung.android.weather.edge.action.CITY_CNT_ZERO_FOR_EDGE";
    public static final String ACTION_EDGE_WIDGET_START_ACTIVITY = "com.samsung.android.weather.edge.action.ACTIVITY";
    /**
     * The GET_CURRENT_LOCATION_* action names are separate strings, so a filter that matches one
     * does not match the rest; a receiver handling several outcomes must add each action it
     * expects.
     */
    public static final String ACTION_GET_CURRENT_LOCATION_ERROR = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_ERROR";
    public static final String ACTION_GET_CURRENT_LOCATION_EXCEPTION = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_EXCEPTION";
    public static final String ACTION_GET_CURRENT_LOCATION_FROM_DAEMON = "com.sec.android.widgetapp.ap.hero.accuweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_GET_CURRENT_LOCATION_NETWORK_FAILED = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_NETWORK_FAILED";
    public static final String ACTION_GET_CURRENT_LOCATION_NO_SUPPORTING_AREA = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_NO_SUPPORTING_AREA";
    public static final String ACTION_GET_CURRENT_LOCATION_OK = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_OK";
    public static final String ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_PROVIDER_ERR";
    public static final String ACTION_GET_CURRENT_LOCATION_START = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_CURRENT_LOCATION_START";
    public static final String ACTION_GET_DATA_NETWORK_ERROR = "com.sec.android.widgetapp.ap.hero.accuweather.action.GET_DATA_NETWORK_ERROR";
    public static final String ACTION_NO_LOCATION_PERMISSION = "com.sec.android.widgetapp.ap.hero.accuweather.action.NO_LOCATION_PERMISSION";
    public static final String ACTION_PACKAGE_DATA_CLEARED = "android.intent.action.ACTION_PACKAGE_DATA_CLEARED";
    public static final String ACTION_PACKAGE_REPLACED = "android.intent.action.ACTION_PACKAGE_REPLACED";
    public static final String ACTION_PACKAGE_RESTARTED = "android.intent.action.ACTION_PACKAGE_RESTARTED";
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.accuweather.action.REFRESH_FROM_ACCOUNTING_DIALOG";
    public static final String ACTION_REQUEST_LOCATION_WEATHER_DATA = "com.samsung.android.weather.daemon.REQUEST_LOCATION_WEATHER_DATA";
    public static final String ACTION_REQUEST_WEATHER_DATA_TO_DAEMON = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_REQUEST_WEATHER_DATA_TO_DAEMON";
    /**
     * The ACTION_RESTORE_* names form START, FINISH and CANCEL triples for four targets: the
     * standard widget, the 2x1 widget, the easy widget and the edge panel, for twelve strings in
     * all. A receiver for one target's sequence needs all three of its actions.
     */
    public static final String ACTION_RESTORE_CANCEL_WEATHER2X1_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_CANCEL_WEATHER2X1_WIDGET";
    public static final String ACTION_RESTORE_CANCEL_WEATHER_EASY_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_CANCEL_WEATHER_EASY_WIDGET";
    public static final String ACTION_RESTORE_CANCEL_WEATHER_EDGE_PANEL = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_CANCEL_WEATHER_EDGE_PANEL";
    public static final String ACTION_RESTORE_CANCEL_WEATHER_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_CANCEL_WEATHER_WIDGET";
    public static final String ACTION_RESTORE_FINISH_WEATHER2X1_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_FINISH_WEATHER2X1_WIDGET";
    public static final String ACTION_RESTORE_FINISH_WEATHER_EASY_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_FINISH_WEATHER_EASY_WIDGET";
    public static final String ACTION_RESTORE_FINISH_WEATHER_EDGE_PANEL = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_FINISH_WEATHER_EDGE_PANEL";
    public static final String ACTION_RESTORE_FINISH_WEATHER_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_FINISH_WEATHER_WIDGET";
    public static final String ACTION_RESTORE_START_WEATHER2X1_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_START_WEATHER2X1_WIDGET";
    public static final String ACTION_RESTORE_START_WEATHER_EASY_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_START_WEATHER_EASY_WIDGET";
    public static final String ACTION_RESTORE_START_WEATHER_EDGE_PANEL = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_START_WEATHER_EDGE_PANEL";
    public static final String ACTION_RESTORE_START_WEATHER_WIDGET = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.ACTION_RESTORE_START_WEATHER_WIDGET";
    public static final String ACTION_SEC_APPS_UPDATE_REFRESH = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.APPS_UPDATE_REFRESH";
    public static final String ACTION_SEC_AUTOREFRESH_CHANGE_SETTING = "com.sec.android.widgetapp.weatherdaemon.action.AUTOREFRESH_CHANGE_SETTING";
    public static final String ACTION_SEC_AUTO_REFRESH = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.AUTOREFRESH";
    public static final String ACTION_SEC_B_MANUAL_REFRESH = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.B_MANUALREFRESH";
    public static final String ACTION_SEC_CHANGE_ICON_OF_DAEMON = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CHANGE_ICON_OF_DAEMON";
    public static final String ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.CHANGE_SETTING";
    public static final String ACTION_SEC_COVER_OPEN = "com.samsung.ssrm.COVER_OPEN";
    public static final String ACTION_SEC_DAEMON_AUTO_REFRESH_END = "com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_END";
    public static final String ACTION_SEC_DAEMON_AUTO_REFRESH_START = "com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_START";
    public static final String ACTION_SEC_DAEMON_VERSION_CHECK = "com.sec.android.widgetapp.at.hero.accuweather.action.DAEMON_VERSION_CHECK";
    /**
     * The plain, 2x1 and easy manual-refresh actions are distinct strings, so each widget kind can
     * be refreshed alone without waking receivers registered for the others.
     */
    public static final String ACTION_SEC_MANUAL_REFRESH = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.MANUALREFRESH";
    public static final String ACTION_SEC_MANUAL_REFRESH_FOR_2X1 = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.MANUALREFRESH_FOR_2X1";
    public static final String ACTION_SEC_MANUAL_REFRESH_FOR_EASY = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.MANUAL_REFRESH_FOR_EASY";
    public static final String ACTION_SEC_REMOTE_WIDGET_MANUAL_REFRESH_END = "com.samsung.android.weather.widget.action.REMOTE_WIDGET_MANUAL_REFRESH_END";
    public static final String ACTION_SEC_SCREEN_ON = "com.samsung.ssrm.SCREEN_ON";
    public static final String ACTION_SEC_SHOW_USE_LOCATION_POPUP_CHANGE_SETTING = "com.sec.android.widgetapp.weatherdaemon.action.SHOW_USE_LOCATION_POPUP_CHANGE_SETTING";
    public static final String ACTION_SEC_UNIT_CHANGE_SETTING = "com.sec.android.widgetapp.weatherdaemon.action.UNIT_CHANGE_SETTING";
    public static final String ACTION_SEC_USE_CURRENT_LOCATION_CHANGE_SETTING = "com.sec.android.widgetapp.weatherdaemon.action.USE_CURRENT_LOCATION_CHANGE_SETTING";
    public static final String ACTION_SEC_WEATHER2X1_UPDATE = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET2X1_UPDATE";
    public static final String ACTION_SEC_WEATHER_UPDATE = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE";
    public static final String ACTION_SEND_ERROR_MESSAGE_TO_CLOCK = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK";
    public static final String ACTION_SEND_INFO_TO_CLOCK = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK";
    public static final String ACTION_SETTING_SOFT_RESET = "com.samsung.intent.action.SETTINGS_SOFT_RESET";
    public static final String ACTION_SET_S_PLANNER_WEATHER_VISIBILITY = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SET_S_PLANNER_WEATHER_VISIBILITY";
    public static final String ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.accuweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG";
    public static final String ACTION_START_DETAILS = "com.sec.android.widgetapp.ap.hero.accuweather.action.START_DETAILS";
    public static final String ACTION_STOP_ERROR_MSG = "com.sec.android.widgetapp.ap.hero.accuweather.action.ACTION_STOP_ERROR_MSG";
    public static final String ACTION_WALLPAPPER_CHANGE = "com.sec.android.intent.action.WALLPAPER_CHANGED";
    public static final String ACTION_WEATHER_DATE_SYNC = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC";
    /**
     * The six ACTION_WEATHER_MENU_* actions share one dotted prefix and differ only in the final
     * upper-case segment.
     */
    public static final String ACTION_WEATHER_MENU_BASE = "com.samsung.android.weather.intent.action.BASE";
    public static final String ACTION_WEATHER_MENU_BROADCAST = "com.samsung.android.weather.intent.action.BROADCAST";
    public static final String ACTION_WEATHER_MENU_CITYLIST = "com.samsung.android.weather.intent.action.CITYLIST";
    public static final String ACTION_WEATHER_MENU_DETAIL = "com.samsung.android.weather.intent.action.DETAIL";
    public static final String ACTION_WEATHER_MENU_MARKETUPDATE = "com.samsung.android.weather.intent.action.MARKETUPDATE";
    public static final String ACTION_WEATHER_MENU_SEARCH = "com.samsung.android.weather.intent.action.SEARCH";
    public static final String ACTION_WEATHER_SCREEN_OFF = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.WEATHER_SCREEN_OFF";
    public static final String ACTION_WEATHER_SCREEN_ON = "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.WEATHER_SCREEN_ON";
    public static final String ACTION_WEATHER_THEME_APPLY = "com.samsung.android.theme.themecenter.THEME_APPLY";
    /**
     * Unlike its neighbours, this action has no dotted prefix; its value is identical to the
     * constant's own name.
     */
    public static final String ACTION_WEATHER_UPDATE_THEME_FONT_CHANGE = "ACTION_WEATHER_UPDATE_THEME_FONT_CHANGE";
    public static final String ACTION_WEATHER_YAHOO_FLICKR = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_YAHOO_FLICKR";
    public static final String ACTION_WIDGET2X1_CITY_CNT_ZERO = "com.sec.android.widgetapp.ap.hero.accuweather.action.CITY_CNT_ZERO_FOR_2X1";
    public static final String ACTION_WIDGET2X1_START_ACTIVITY = "com.sec.android.widgetapp.ap.hero.accuweather.action.ACTIVITY2X1";
    public static final String ACTION_WIDGET_CITY_CNT_ZERO = "com.sec.android.widgetapp.ap.hero.accuweather.action.CITY_CNT_ZERO";
    public static final String ACTION_WIDGET_START_ACTIVITY = "com.sec.android.widgetapp.ap.hero.accuweather.action.ACTIVITY";
    public static final String ACTION_WIDGET_START_LOCATION_SETTINGS = "com.sec.android.widgetapp.ap.hero.accuweather.action.START_LOCATION_SETTINGS";
    public static final String ACTION_WIDGET_START_LOCATION_SETTINGS_FOR_2X1 = "com.sec.android.widgetapp.ap.hero.accuweather.action.START_LOCATION_SETTINGS_FOR_2X1";
    public static final String ACTION_WIDGET_START_LOCATION_SETTINGS_FOR_EASY = "com.sec.android.widgetapp.ap.hero.accuweather.action.START_LOCATION_SETTINGS_FOR_EASY";
    /**
     * These are ordinal codes, not hour counts. For example, a six-hour interval is stored as 3
     * and a 24-hour interval as 5, so code that needs real hours must map each code rather than
     * use the value directly. 0 is AUTO_REFRESH_NONE.
     */
    public static final int AUTO_REFRESH_12HOUR = 4;
    public static final int AUTO_REFRESH_1HOUR = 1;
    public static final int AUTO_REFRESH_24HOUR = 5;
    public static final int AUTO_REFRESH_3HOUR = 2;
    public static final int AUTO_REFRESH_6HOUR = 3;
    /**
     * The AUTO_REFRESH_FROM_* values 1 and 2 are the same numbers as AUTO_REFRESH_1HOUR and
     * AUTO_REFRESH_3HOUR, so a stored 1 means a source or an interval depending only on which key
     * it was read from.
     */
    public static final int AUTO_REFRESH_FROM_DAEMON = 1;
    public static final int AUTO_REFRESH_FROM_NOTIFICATION = 2;
    public static final int AUTO_REFRESH_NONE = 0;
    /**
     * A fixed city id string; because it is a constant, it cannot collide with another city id
     * only if no other id holds the same text.
     */
    public static final String CITYID_CURRENT_LOCATION = "cityId:current";
    /**
     * CMA_NO and CMA_YES hold the Chinese characters for "no" and "yes". They are compared as
     * Strings, so the text must match character for character.
     */
    public static final String CMA_NO = "否";
    public static final String CMA_TEMP_NO_DISPLAY = "-";
    /**
     * A temperature equal to 999 is the no-value marker, shown as CMA_TEMP_NO_DISPLAY ("-"). The
     * float form is exact: Float.parseFloat(CMA_TEMP_NO_VALUE_STR) == CMA_TEMP_NO_VALUE is true,
     * because 999 has an exact float representation.
     */
    public static final float CMA_TEMP_NO_VALUE = 999.0f;
    public static final String CMA_TEMP_NO_VALUE_STR = "999";
    public static final String CMA_YES = "是";
    /**
     * Connection states: 0 for none, 1 for mobile and 2 for wireless LAN, so a value greater than
     * zero means some connection exists.
     */
    public static final int CONN_MOBILE = 1;
    public static final int CONN_NONE = 0;
    public static final int CONN_WLAN = 2;
    /**
     * Popup result codes 4000 and 5000 lie outside every ACTIVITY_FLAG_* code, although 4000 sits
     * just below the WIDGET_MODE_* range of 4001 to 4004.
     */
    public static final int CURRENT_LOCATION_CANCEL_POPUP_RESULT = 5000;
    public static final int CURRENT_LOCATION_POPUP_RESULT = 4000;
    /**
     * Holds the same package string as WIDGET_PACKAGE_NAME, so both names address the same
     * package.
     */
    public static final String DAEMON_PACKAGE_NAME = "com.sec.android.daemonapp";
    /**
     * In the DB_ERROR_* codes, 0 means no error and each failure is negative (-90, -91, -99).
     * DB_FULL_EXCEPTION_ERR (-1) is a separate code that does not equal any DB_ERROR_* value.
     */
    public static final int DB_ERROR_LOCKED = -91;
    public static final int DB_ERROR_MEMORY_FULL = -90;
    public static final int DB_ERROR_NONE = 0;
    public static final int DB_ERROR_UNKNOWN = -99;
    public static final int DB_FULL_EXCEPTION_ERR = -1;
    /**
     * DB_PROCESS_NONE and DB_ERROR_NONE are both 0, so a bare 0 cannot show which of the two sets
     * it came from.
     */
    public static final int DB_PROCESS_NONE = 0;
    public static final int DB_PROCESS_SUCCESS = 1;
    /**
     * 257 and 258 are the two origin values defined next to the DETAILS_WHERE_FROM key; they are
     * distinct, so a single int comparison separates widget from notification.
     */
    public static final int DETAILS_FROM_NOTIFICATION = 258;
    public static final int DETAILS_FROM_WIDGET = 257;
    public static final String DETAILS_WHERE_FROM = "where_from_to_details";
    /**
     * The location and setting states span 3000 to 3010, with LOCATION_READY (3000),
     * LOCATION_SERVICE_GPS_ONLY, ENABLE_FACTORY_MODE and LOCATION_PERMISSION_DENIED (3010) further
     * down. All the values are distinct, so they can share one switch.
     */
    public static final int DISABLE_CURRENT_LOCATION = 3002;
    public static final int DISABLE_LOCATION_NETWORK_SERVICES = 3004;
    public static final int DISABLE_LOCATION_SERVICES = 3003;
    public static final int ENABLE_FACTORY_MODE = 3009;
    public static final int ENABLE_LOCATION_SERVICES = 3006;
    public static final String ERROR_CODE = "Error_Code";
    /**
     * The fifteen screen-size values are all distinct. In ascending order they run QVGA (76800),
     * HVGA, WVGA, QHD, QHD2, WSVGA_HOR, WSVGA_VAR, WSVGA_HARDKEY, HD_CAMERA_VAR, HD_CAMERA_HOR,
     * HD, WXGA_1280_768, WXGA, FULL_HD and WQHD (3686400), so range checks between neighbours are
     * unambiguous.
     */
    public static final int FULL_HD = 2073600;
    public static final String GEAR_FIT_PACKAGE_NAME = "com.samsung.android.gearfit2plugin";
    public static final String GEAR_PACKAGE_NAME = "com.samsung.android.gearoplugin";
    public static final String GEAR_WEATHER_PACKAGE_NAME = "com.samsung.accessory.saweather.test";
    /**
     * Location result codes use the 200 range and data fetch codes use the 1010 range, so a code
     * from one group never equals one from the other. GET_DATA_OK (1011) sits between the network
     * error (1010) and the general error (1012).
     */
    public static final int GET_CURRENT_LOCATION_ERROR = 202;
    public static final int GET_CURRENT_LOCATION_OK = 200;
    public static final int GET_CURRENT_LOCATION_PROVIDER_ERR = 201;
    public static final int GET_CURRENT_LOCATION_SETTING_ERROR = 208;
    public static final int GET_DATA_ERROR = 1012;
    public static final int GET_DATA_NETWORK_ERROR = 1010;
    public static final int GET_DATA_NO_EXPIRE_TIME = 1020;
    public static final int GET_DATA_OK = 1011;
    public static final int GET_NETWORK_CONNECT_ERROR = 205;
    public static final int GET_NETWORK_CP_ERROR = 204;
    public static final int GET_NOCITY_PERMISSION_ERROR = 207;
    public static final int GET_NOCITY_TO_UPDATE_ERROR = 206;
    public static final int HD = 921600;
    public static final int HD_CAMERA_HOR = 861120;
    public static final int HD_CAMERA_VAR = 852480;
    public static final int HVGA = 153600;
    /**
     * The icon type codes are all distinct but not contiguous, running from 0 to 45, so an array
     * indexed directly by them would need 46 slots. They are selectors, not sizes.
     */
    public static final int ICON_TYPE_FOR_ANIMATION = 45;
    public static final int ICON_TYPE_FOR_DETAILS = 1;
    public static final int ICON_TYPE_FOR_EASY_MODE_WIDGET = 6;
    public static final int ICON_TYPE_FOR_EASY_MODE_WIDGET_WVGA = 9;
    public static final int ICON_TYPE_FOR_LIST = 3;
    public static final int ICON_TYPE_FOR_LIST_LANDSCAPE = 4;
    public static final int ICON_TYPE_FOR_MORE = 7;
    public static final int ICON_TYPE_FOR_SUB_WIDGET_4x1 = 20;
    public static final int ICON_TYPE_FOR_SUB_WIDGET_4x2 = 10;
    public static final int ICON_TYPE_FOR_WATHERMAP = 5;
    public static final int ICON_TYPE_FOR_WATHERMAP_NEW = 8;
    public static final int ICON_TYPE_FOR_WIDGET = 0;
    public static final int ICON_TYPE_FOR_WIDGET_4x1 = 40;
    public static final int ICON_TYPE_FOR_WIDGET_4x2 = 41;
    public static final int ICON_TYPE_FOR_WIDGET_FOR_OPENTHEME = 21;
    public static final int ICON_TYPE_FOR_WIDGET_FOR_OPENTHEME2 = 22;
    public static final int ICON_TYPE_FOR_WIDGET_TABLET_33 = 43;
    public static final int ICON_TYPE_FOR_WIDGET_TABLET_56 = 44;
    public static final int ICON_TYPE_FOR_WIND_STATE = 42;
    public static final int ICON_TYPE_HOUR_FOR_NOTIFICATION = 32;
    public static final int ICON_TYPE_SMALL = 2;
    public static final int ICON_TYPE_TODAY_FOR_NOTIFICATION = 31;
    /**
     * The key for the extra whose values come from the AUTO_REFRESH_FROM_* codes.
     */
    public static final String IEXTRA_AUTO_REFRESH_FROM = "AUTO_REFRESH_WHERE_FROM";
    /**
     * The only non-final field in the class, set to false at class load. Any code can change it,
     * and every reader in the process then sees the new value.
     */
    public static boolean isAutoCaptureToolSupportMode = false;
    public static final String KEY_INVALID_LOC = "aw_daemon_service_key_invalid_loc";
    public static final String KEY_UNIT = "unit";
    /**
     * This belongs to the 3000-range location states and is the highest of them.
     */
    public static final int LOCATION_PERMISSION_DENIED = 3010;
    public static final int LOCATION_READY = 3000;
    public static final int LOCATION_SERVICE_GPS_ONLY = 3008;
    /**
     * The map launch codes run 301 to 305. Because 301 also equals ACTIVITY_RESULT_FAIL, a handler
     * that receives both kinds of code through one int must know which kind it holds.
     */
    public static final int MAP_LAUNCHER_CITY = 303;
    public static final int MAP_LAUNCHER_DETAIL = 302;
    public static final int MAP_LAUNCHER_SEARCH = 301;
    public static final int MAP_TO_PREDETAIL = 304;
    /**
     * An upper bound of 10 on the number of cities.
     */
    public static final int MAX_CITIES = 10;
    public static final int NETWORK_UNAVAILABLE = 3001;
    /**
     * NOT_ENOUGHT_SPACE_ERR and PERMISSION_POPUP are both 999, so a comparison against one of them
     * also matches the other.
     */
    public static final int NOT_ENOUGHT_SPACE_ERR = 999;
    public static final String PARTNER_UNIT = "partner";
    public static final int PERMISSION_POPUP = 999;
    /**
     * The four provider type strings are distinct, so a String switch or equals chain over them
     * selects exactly one branch.
     */
    public static final String PHONE_CP_TYPE_ACCU = "ACCU_WEATHER";
    public static final String PHONE_CP_TYPE_CMA = "CMA_WEATHER";
    public static final String PHONE_CP_TYPE_JAPAN = "JP_WEATHER";
    public static final String PHONE_CP_TYPE_KOREA = "K_WEATHER";
    /**
     * Popup states: 0 for none, 1 for skipped and 2 for checked.
     */
    public static final int POPUP_CHECKED = 2;
    public static final int POPUP_NONE = 0;
    public static final int POPUP_SKIPPED = 1;
    public static final int QHD = 518400;
    public static final int QHD2 = 518940;
    public static final int QVGA = 76800;
    public static final int SEARCH_TO_MAP = 305;
    /**
     * SET_DISABLE and SET_ENABLE are 0 and 1. SET_NOT_INITIALIZATION (-99999) lies far outside
     * both, so an unset value can never be mistaken for either setting.
     */
    public static final int SET_DISABLE = 0;
    public static final int SET_ENABLE = 1;
    public static final int SET_NOT_INITIALIZATION = -99999;
    /**
     * The tag ends with a space, so text appended to it stays separated from the tag.
     */
    public static final String TAG_B = "[B Project] ";
    /**
     * The int scale codes reverse the order of the string units: Fahrenheit is 0 and centigrade is
     * 1, while the unit strings are "f" and "c". Converting between the two forms needs an
     * explicit mapping.
     */
    public static final int TEMP_SCALE_CENTIGRADE = 1;
    public static final int TEMP_SCALE_FAHRENHEIT = 0;
    public static final String UNIT_VALUE_CENTIGRADE = "c";
    public static final String UNIT_VALUE_FAHRENHEIT = "f";
    /**
     * Computed once, when the class is loaded, rather than inlined at compile time. Calling equals
     * on the literal makes a null Build.BRAND give false instead of throwing. The match is
     * case-sensitive, so a brand of "CS" also gives false.
     */
    public static final boolean USE_THREE_HOURS_AUTO_REFRESH = "cs".equals(Build.BRAND);
    public static final String WEATHER_CALENDAR_PACKAGE_NAME = "com.android.calendar";
    public static final String WEATHER_CALENDAR_WIDGET_PACKAGE_NAME = "com.sec.android.widgetapp.SPlannerAppWidget";
    public static final String WEATHER_EDGE_SETTING_PACKAGE_NAME = "com.samsung.android.app.edge.setting";
    public static final String WEATHER_LOCKSCREEN_PACKAGE_NAME = "com.android.systemui";
    public static final String WEATHER_PACKAGE_NAME = "com.samsung.android.weather";
    public static final String WEATHER_PROVIDER_PERMISSION = "com.sec.android.daemonapp.ap.accuweather.ACCUWEATHER_DAEMON_ACCESS_PROVIDER";
    public static final String WEATHER_SMART_PAGE_PACKAGE_NAME = "com.samsung.android.app.spage";
    public static final String WEATHER_S_VIEW_COVER_PACKAGE_NAME = "com.sec.android.sviewcover";
    public static final String WEATHER_YAHOO_FLICKR_PACKAGE_NAME = "com.yahoo.mobile.client.android.liveweather";
    public static final String WIDGET_PACKAGE_NAME = "com.sec.android.daemonapp";
    /**
     * The widget modes are consecutive codes from 4001 to 4004, one per widget kind.
     */
    public static final int WIDGET_MODE_EASY_REMOTE = 4001;
    public static final int WIDGET_MODE_EDGE_PANEL = 4004;
    public static final int WIDGET_MODE_REMOTE = 4002;
    public static final int WIDGET_MODE_REMOTE_2x1 = 4003;
    /**
     * The eight compass points plus "NO" and "WHIRL" form the full set of wind direction codes.
     * They are compared as exact, case-sensitive strings.
     */
    public static final String WIND_DIRECTION_E = "E";
    public static final String WIND_DIRECTION_N = "N";
    public static final String WIND_DIRECTION_NE = "NE";
    public static final String WIND_DIRECTION_NO_WIND = "NO";
    public static final String WIND_DIRECTION_NW = "NW";
    public static final String WIND_DIRECTION_S = "S";
    public static final String WIND_DIRECTION_SE = "SE";
    public static final String WIND_DIRECTION_SW = "SW";
    public static final String WIND_DIRECTION_W = "W";
    public static final String WIND_DIRECTION_WHIRL_WIND = "WHIRL";
    public static final int WQHD = 3686400;
    public static final int WSVGA_HARDKEY = 614400;
    public static final int WSVGA_HOR = 565248;
    public static final int WSVGA_VAR = 585600;
    public static final int WVGA = 384000;
    public static final int WXGA = 1024000;
    public static final int WXGA_1280_768 = 983040;
    public static final String appID = "YOUR_APP_ID";
    public static final String appName = "Weather Widget";
    public static final String contactUsURI = "voc://view/contactUs";
}
