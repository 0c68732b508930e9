/*
 * Typed readers for org.json messages shared by the connection-exchange models: every getter goes
 * through getFromJson and casts its result, and getStringArray copies a JSONArray into a String[].
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractConnectionExchangeJSONModel implements ConnectionExchangeJSONModel {

	/**
	 * A missing key makes get throw JSONException, which is printed and becomes a null return; a
	 * null message or a mismatched cast still throws.
	 */
	private static Object getFromJson(JSONObject message, String key) {
		Object obj = null;
		try {
			obj = message.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	protected static String getStringFromJson(JSONObject message, String key) {
		return (String) getFromJson(message, key);
	}
	
	protected static Boolean getBooleanFromJson(JSONObject message, String key) {
		return (Boolean) getFromJson(message, key);
	}
	
	protected static Integer getIntFromJson(JSONObject message, String key) {
		return (Integer) getFromJson(message, key);
	}
	
	protected static Double getDoubleFromJson(JSONObject message, String key) {
		return (Double) getFromJson(message, key);
	}
	
	protected static JSONArray getJSONArrayFromJson(JSONObject message, String key) {
		return (JSONArray) getFromJson(message, key);
	}
	
	protected static JSONObject getJSONObjectFromJson(JSONObject message, String key) {
		return (JSONObject) getFromJson(message,  key);
	}
	
	/**
	 * Null input gives null, an empty array gives a zero-length array, and a failing get leaves
	 * the later slots null.
	 */
	protected static String[] getStringArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		
		String[] stringArray = new String[jsonArray.length()];
		
		try {
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				stringArray[i] = (String) jsonArray.get(i);
			}
		} catch	(JSONException e) {
			e.printStackTrace();
		}
		return	stringArray;
	}
}
