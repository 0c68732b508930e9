package com.samsung.android.weather;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Except for getNetworkAPIVersion, every request returns void and reports its outcome only through
 * the supplied RequestListener. Success arrives in onResponse as a Bundle, and failure arrives in
 * onError as an int code. Coordinates are passed as strings. The getLocalWeather overloads differ
 * in taking a Context and condition code, or a list of latitudes. Callers must keep any state they
 * need for handling the reply, since nothing is returned directly.
 */
public interface IRequestManager {
	// Callback
	interface RequestListener {

		/**
		 * Callback
		 *
		 * @param data
		 */
		public void onResponse(Bundle data);

		/**
		 * Callback
		 *
		 * @param errorCode
		 */
		public void onError(int errorCode);

	}
	/**
	 * Get network API version
	 */
	public String getNetworkAPIVersion();

	/**
	 * update Version Check
	 */
	public void checkAppsUpdate(Context context, RequestListener resultListener);

	/**
	 * get GeoMakerData
	 *
	 * @param latitude
	 * @param longitude
	 * @param resultListener
	 */
	public void getGeoMarkerData(Context context, String apikey, String latitude, String longitude, RequestListener resultListener);
	/**
	 * Get local Weather data for single city
	 *
	 * @param latitude
	 * @param longitude
	 * @param resultListener
	 */
	public void getLocalWeather(String latitude, String longitude, RequestListener resultListener);

	/**
	 * Get local Weather data for multiple cities
	 *
	 * @param latitude
	 * @param longitude
	 * @param resultListener
	 */
	public void getLocalWeather(List<String> latitude, String longitude, RequestListener resultListener);
    /**
     * Get local Weather data for single city
     *
     * @param latitude
     * @param longitude
     * @param resultListener
     */
    public void getLocalWeather(Context context, String latitude, String longitude, String conditionCode, RequestListener resultListener);

	/**
	 * Get brief Weather data for multiple cities
	 *
	 * @param cityIds
	 * @param resultListener
	 */
	public void getBriefData(List<String> cityIds, String condition, int count, RequestListener resultListener);

	/**
	 * Get marker data
	 *
	 * @param cityIds
	 * @param resultListener
	 */
	public void getMarkerData(List<String> cityIds, String serialNumber, RequestListener resultListener);

	/**
	 * Get theme categories
	 *
	 */
	public void getThemeCategories(String apikey, String theme, String country, String version, RequestListener resultListener);
	/**
	 * Get auto complete cites when starting to enter text with given key
	 *
	 * @param apiKey
	 */
	public void getAutoComplete(String apiKey, String querytext, RequestListener resultListener);

	/**
	 * search auto complete list
	 *
	 * @param apiKey
	 */
	public void search(String apiKey, String selecttype, RequestListener resultListener);

	/**
	 * Get recommended cities
	 *
	 */
	public void getRecommendedCities(RequestListener resultListener);

	/**
	 * WeatherBroadcast(Map broadcast)
	 *
	 * @param resultListener
	 */
	public void getWeatherBroadcast(RequestListener resultListener);

	/**
	 * Report wrong city
	 *
	 * @param resultListener
	 */
	public void sendReportWrongCity(String type, String locale, String query, String regionIso, String latitude, String longitude, RequestListener resultListener);

}
