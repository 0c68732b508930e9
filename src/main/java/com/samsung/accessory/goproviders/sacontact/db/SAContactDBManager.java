package com.samsung.accessory.goproviders.sacontact.db;

import android.content.Context;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.android.hostmanager.HMApplication;

/**
 * Owner of the contact provider's cache database, the copy of what was last sent to the watch.
 * reset() drops it, so the next sync starts from an empty cache and sends everything again.
 */
public class SAContactDBManager {
    private static final String TAG = "SAContactDBManager";
    public static final String DATABASE_NAME = "sacontact_cache.db";

    private static SAContactDBManager sInstance;

    private SAContactDBManager() {
    }

    public static synchronized SAContactDBManager getInstance() {
        if (sInstance == null) {
            sInstance = new SAContactDBManager();
        }
        return sInstance;
    }

    public void reset() {
        Context context = HMApplication.getAppContext();
        if (context == null) {
            SAContactB2LogUtil.E(TAG, "reset : no context");
            return;
        }
        boolean deleted = context.getApplicationContext().deleteDatabase(DATABASE_NAME);
        SAContactB2LogUtil.secF(TAG, "reset : cache deleted " + deleted);
    }
}
