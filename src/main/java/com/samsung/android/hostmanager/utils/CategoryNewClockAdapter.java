/*
 * Keeps, per watch, a list of clock package names flagged as new. Each list is stored as a JSON
 * array string in the "preference_category" shared preferences, under NEW_CLOCK_LIST plus the
 * device id. addNewClock and removeNewClock each read the whole list, change it, and write it back
 * with setNewClockList. Reads go through the given context, while writes go through
 * FileEncryptionUtils.getEncryptionContext.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryNewClockAdapter {

    /**
     * Lazily created shared instance; getInstance is synchronized so two first callers still get
     * the same object.
     */
    public static CategoryNewClockAdapter mCategoryNewBadgeAdapter = null;
    public static final String TAG = CategoryNewClockAdapter.class.getSimpleName();
    public static final String PREFERENCE_CATEGOTY = "preference_category";
    /**
     * The device id is appended with no separator, so device "dev1" uses the key
     * "preference_category.new_clock_list" + "dev1".
     */
    public static final String NEW_CLOCK_LIST = "preference_category.new_clock_list";

    public static synchronized CategoryNewClockAdapter getInstance() {
        if(mCategoryNewBadgeAdapter == null) {
            mCategoryNewBadgeAdapter = new CategoryNewClockAdapter();
        }
        return mCategoryNewBadgeAdapter;
    }

    public void addNewClock(Context context, String clockPackageName, String deviceId) {
        android.util.Log.d(TAG, "addNewClock() packageName:: " + clockPackageName + " deviceId::" + deviceId);

        ArrayList<String> list = getNewClockList(context, deviceId);
        if (list == null) {
            android.util.Log.e(TAG,"Fail to addNewClock:: getNewClockList is null");
            return;
        }
        // A name already present is not added again, so the list holds each package once, in
        // insertion order.
        if(!list.contains(clockPackageName)) {
            list.add(clockPackageName);
        }
        android.util.Log.d(TAG,"addNewClock() result:: " + list.toString());
        setNewClockList(context, list, deviceId);
    }

    public void removeNewClock(Context context, String clockPackageName, String deviceId) {
        android.util.Log.d(TAG, "removeNewClock() packageName:: " + clockPackageName + " deviceId::" + deviceId);
        ArrayList<String> list = getNewClockList(context, deviceId);
        if (list == null) {
            android.util.Log.e(TAG,"Fail to removeNewClock:: getNewClockList is null");
            return;
        }
        // Removes the first matching entry. An absent name leaves the list unchanged, but the list
        // is still written back.
        list.remove(clockPackageName);
        android.util.Log.d(TAG,"removeNewClock() result:: " + list.toString());
        setNewClockList(context, list, deviceId);
    }

    /**
     * Always returns a list, never null: a missing key or unparsable JSON both give an empty list.
     */
    public ArrayList<String> getNewClockList(Context context, String deviceId) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFERENCE_CATEGOTY, Context.MODE_PRIVATE);
        String json = prefs.getString(NEW_CLOCK_LIST + deviceId, null);
        ArrayList<String> values = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String value = a.optString(i);
                    // A JSON null entry comes back from optString as the text "null", so such
                    // entries are skipped.
                    if(value.equals("null")) {
                        continue;
                    }
                    values.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            android.util.Log.d(TAG, "getNewClockList json is null");
        }
        return values;
    }

    public void setNewClockList(Context context, ArrayList<String> newClockList, String deviceId) {
        android.util.Log.d(TAG, "setNewClockList() newClockList : " + newClockList + " deviceId : " + deviceId);
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences prefs = encryptionContext.getSharedPreferences(PREFERENCE_CATEGOTY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray jsonArray = new JSONArray();
        for(int i = 0 ; i < newClockList.size() ; i++) {
            jsonArray.put(newClockList.get(i));
        }
        // An empty list is stored as null, which SharedPreferences treats as removing the key, so
        // a later getNewClockList sees no JSON and returns an empty list.
        if (newClockList.isEmpty()) {
            editor.putString(NEW_CLOCK_LIST + deviceId, null);
        } else {
            editor.putString(NEW_CLOCK_LIST + deviceId, jsonArray.toString());
        }
        // apply queues the disk write in the background and reports no failure to the caller.
        editor.apply();
    }

}
