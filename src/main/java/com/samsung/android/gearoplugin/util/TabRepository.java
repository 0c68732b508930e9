/*
 * Saves and restores the selected tab index in the private preference file "Plugin_Tab_Setting".
 * setTab and getTabPosition share one key, so a value written by one is what the other returns,
 * even after a restart.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class TabRepository {
    private static final String PREFERENCE_FILE = "Plugin_Tab_Setting";
    private static final String PREFERENCE_TAB_POSITION = "TabPosition";

    public static final int DEFAULT_TAB_POSITION = 0;
    private static final String TAG = TabRepository.class.getSimpleName();

    private Context mContext = null;

    public TabRepository(Context context) {
        mContext = context;
    }

    private SharedPreferences getPreference(){
        return mContext.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public void setTab(int tabPosition){
        Log.d(TAG, "setTab [" + tabPosition + "]");
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putInt(PREFERENCE_TAB_POSITION, tabPosition);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getTabPosition already sees the new value.
        editor.apply();
    }

    public int getTabPosition(){
        int tabPosition = getPreference().getInt(PREFERENCE_TAB_POSITION, DEFAULT_TAB_POSITION);
        Log.d(TAG, "getTabPosition [" + tabPosition + "]");
        return tabPosition;
    }
}
