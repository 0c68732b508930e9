/*
 * Stores two app settings, whether data sync is allowed and the device type, in the application's
 * default SharedPreferences. The preferences object is loaded once when the class is first used.
 * Each read and write locks on that object, and every write is committed synchronously before the
 * method returns.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class SHealthProvidersPreferenceManager {

    private static final String TAG = "SHealth_Provider - " + SHealthProvidersPreferenceManager.class.getSimpleName();
    private static SharedPreferences prefs = null;

    private static String DATA_SYNC_ALLOWED ="DATA_SYNC_ALLOWED",DEVICE_TYPE="DEVICE_TYPE";

    static {
        WLOG.i(TAG,"SharedPreferencesHelper static");
        initialize(ShealthProvidersApplication.getAppContext());
    }

    private static void initialize(Context context) {
        WLOG.i(TAG,"initialize is started prefs: "+prefs);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            
        }else{
            WLOG.i(TAG," prefs is already initialized");
        }
        WLOG.i(TAG,"initialize ends prefs: "+prefs);
    }

    public static void setDataSyncAllowed(boolean status){
        synchronized (prefs) {
            WLOG.i(TAG," prefs ..." + status);
            // commit() blocks until the value is written to disk, rather than queueing the write.
            prefs.edit().putBoolean(DATA_SYNC_ALLOWED, status).commit();
        }
    }

    public static boolean getDataSyncAllowed(){
        synchronized (prefs) {
            WLOG.i(TAG," prefs ...get "+prefs.getBoolean(DATA_SYNC_ALLOWED, true));
            // The default is true, so sync counts as allowed until false has been stored.
            return prefs.getBoolean(DATA_SYNC_ALLOWED,true);
        }
    }

    public static void setDeviceType(String deviceType){
        // A null device type is stored as an empty string.
        if(deviceType == null)
            deviceType = "";
        synchronized (prefs) {
            WLOG.i(TAG," prefs ...device Type " + deviceType);
            prefs.edit().putString(DEVICE_TYPE, deviceType).commit();
        }
    }
}
