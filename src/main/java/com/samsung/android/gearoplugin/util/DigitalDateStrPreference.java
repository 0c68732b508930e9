/*
 * Stores and reads string values by key in one private preferences file,
 * "com.samsung.android.gearoplugin.digitaldatestring", through the context given to the
 * constructor.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DigitalDateStrPreference {
    private String TAG = "DigitalDateStrPreference";

    private static String PREF_NAME = "com.samsung.android.gearoplugin.digitaldatestring";
    Context mContext;
    public DigitalDateStrPreference(Context ctx) {
        mContext = ctx;
    }

    public void put(String key, String value) {
        Log.i(TAG, "put value - " + value);
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public String getValue(String key, String dftValue) {
        Log.i(TAG, "getValue");

        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String str;
        try {
        	// getString throws ClassCastException when the key holds a non-string value, and the
        	// catch then returns the default.
        	str = pref.getString(key, dftValue);
        } catch (Exception e) {
        	return dftValue;
        }
        return str;
    }
}
