/*
 * Stores the cp type and sales code in the private "weather_config" preferences and copies each
 * value into the in-memory holders (GearUtil and WeatherCscFeature) as it is written.
 * checkWeatherFeature runs at start-up. It either restores both holders from the stored values or
 * asks SAWeather_DeviceCheck to look them up again.
 */
package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.weather.common.features.SalesUtil;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.GearUtil;

public class SAWeatherCscFeature {
	
    private static String PREF_NAME_CONFIG = "weather_config";
    private static String PREF_KEY_CP_TYPE = "cp_type";
    private static String PREF_KEY_SALES_CODE = "sales_code";
	
    /**
     * commit() writes synchronously and returns whether it succeeded. GearUtil is updated even
     * when the commit fails, so memory and disk can then differ until the next write.
     */
    public static boolean setCpTypePref(Context context, String cp) {
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putString(PREF_KEY_CP_TYPE, cp);
    	boolean result = edit.commit();
    	GearUtil.setSAPCpType(cp);
    	SLog.d("", "setCpTypePref] " + cp + ", " + result);
    	return result;
    }
    
    public static String getCpTypePref(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
    	// Falls back to "ACC" when nothing has been stored, so this returns a non-empty value
    	// unless an empty string was saved.
    	String prefCptype = prefs.getString(PREF_KEY_CP_TYPE, "ACC");
    	SLog.d("", "getCpTypePref] " + prefCptype);
    	return prefCptype;
    }
    
    public static boolean setSalesCodePref(Context context, String code) {
    	// The raw code is normalized by SalesUtil before it is stored and pushed, but the log line
    	// shows the raw input.
    	String salesCode = SalesUtil.getSalesCode(code);
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
    	edit.putString(PREF_KEY_SALES_CODE, salesCode);
    	boolean result = edit.commit();
    	WeatherCscFeature.setWearableSalesCode(salesCode);
    	SLog.d("", "setSalesCodePref] " + code + ", " + result);
    	return result;
    }
    
    public static String getSalesCodePref(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
    	// No fallback here: null means no sales code has been saved yet.
    	String prefSales = prefs.getString(PREF_KEY_SALES_CODE, null);
    	SLog.d("", "getSalesCodePref] " + prefSales);
    	return prefSales;
    }
    
    public static void checkWeatherFeature(Context context) {

    	String cpTypePref = getCpTypePref(context);
    	String salesCodePref = getSalesCodePref(context);
    	SLog.d("", "checkWeatherFeature] " + cpTypePref + " / " + salesCodePref);
    	// Re-queries the wearable when the cp type is empty, or when there is no sales code and
    	// the device check fails. For example, with cp "ACC" and sales code null, a device passing
    	// the check restores both holders (sales code null), while one failing it triggers the
    	// lookup.
    	if(TextUtils.isEmpty(cpTypePref) || (TextUtils.isEmpty(salesCodePref) && !DeviceUtil.isSamsungDevice(context))) {
        	SAWeather_DeviceCheck.getInstance(context).getAppFeatureWearable(null);
    	} else {
    		GearUtil.setSAPCpType(cpTypePref);
    		WeatherCscFeature.setWearableSalesCode(salesCodePref);
    	}
    }
}
