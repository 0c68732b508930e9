/*
 * Builds fixed content URIs from two provider authority strings, so callers can query or observe
 * weather data without assembling paths themselves. Table-level URIs for weather, hourly, daily,
 * life-index and settings data use the main authority, while the map and search URIs use the
 * cities authority. Per-setting URIs add one more path segment after /settings, naming a single
 * setting.
 */
package com.samsung.android.weather.common.weatherdb;

import android.net.Uri;

/**
 * <p>Weather Provider의 URI 정보를 모아놓는 객체</>
 */
public class WeatherDBUriInfo {
	// Weather Provider Name
	public static final String WEATHER_PROVIDER_NAME = "com.sec.android.daemonapp.ap.accuweather.provider";
	
	/**
	 * Second authority; only the map-info and search URIs below are built on it.
	 */
	public static final String WEATHER_CITIES_PROVIDER_NAME = "com.sec.android.daemonapp.cities.provider";
	
	// Weather Provider Data Table URI
	public static final Uri WEATHER_INFO_URI			 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/weatherinfo");
	
	public static final Uri WEATHER_HOUR_URI			 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/weatherinfo_hour");

	public static final Uri WEATHER_DAILY_URI			 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/weatherinfo_daily");

	public static final Uri WEATHER_LIFEINDEX_URI		 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/weatherinfo_life");

	/**
	 * Table-wide settings URI; the per-setting URIs below extend this same path.
	 */
	public static final Uri WEATHER_SETTING_URI			 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings");

	public static final Uri WEATHER_MAPINFO_URI			 = Uri.parse("content://" + WEATHER_CITIES_PROVIDER_NAME + "/mapinfo");

	public static final Uri WEATHER_SEARCH_URI			 = Uri.parse("content://" + WEATHER_CITIES_PROVIDER_NAME + "/search");
	
	/**
	 * Uses the main authority, not the cities one, unlike the map and search URIs.
	 */
	public static final Uri WEATHER_CITY_URI			 = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/citydb");
	
	public static final Uri WEATHER_LOCKSCREEN_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/LOCKSCREEN_AND_S_VIEW_COVER");
	
	public static final Uri WEATHER_S_PLANNER_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/S_PLANNER");
	
	public static final Uri WEATHER_SMART_PAGE_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/SMART_PAGE");
	
	public static final Uri WEATHER_EDGE_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/EDGE_SCREEN");
	
	/**
	 * The last segment matches a settings column name without its COL_SETTING_ prefix, for example
	 * TEMP_SCALE and COL_SETTING_TEMP_SCALE.
	 */
	public static final Uri WEATHER_TEMP_SCALE_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/TEMP_SCALE");
	
	public static final Uri WEATHER_AUTO_REFRESH_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/AUTO_REFRESH_TIME");
	
	public static final Uri WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/CHECK_CURRENT_CITY_LOCATION");
	
	public static final Uri WEATHER_SHOW_USE_LOCATION_POPUP_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/SHOW_USE_LOCATION_POPUP");
	
	/**
	 * Still a Uri like its neighbours, though its name lacks the _URI suffix.
	 */
	public static final Uri WEATHER_WIDGET_COUNT = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/WIDGET_COUNT");
	
	public static final Uri WEATHER_PINNED_LOCATION_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/PINNED_LOCATION");

	public static final Uri WEATHER_WIDGET_BACKGROUND_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/WIDGET_BACKGROUND");

	public static final Uri WEATHER_NOTIFICATION_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/NOTIFICATION");

	/**
	 * Sent once the weather DB was upgraded; the observer then refreshes.
	 */
	public static final Uri WEATHER_UPGRADE_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/upgrade");

	/**
	 * Same /settings/NAME pattern; LAST_SEL_LOCATION pairs with COL_SETTING_LAST_SEL_LOCATION.
	 */
	public static final Uri WEATHER_LAST_SEL_LOCATION_SETTING_URI = Uri.parse("content://" + WEATHER_PROVIDER_NAME + "/settings/LAST_SEL_LOCATION");
}
