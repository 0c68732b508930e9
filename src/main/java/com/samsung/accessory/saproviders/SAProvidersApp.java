package com.samsung.accessory.saproviders;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

/**
 * Process-wide state of the sa providers. HostManagerApplication calls init in the main process
 * and terminate when the application ends. It keeps the application context and the state of the
 * phone's cover: the cover SDK reports the new cover, the "com.samsung.cover.OPEN" broadcast the
 * old one.
 */
public class SAProvidersApp {
    private static final String TAG = "SAProvidersApp";

    private static Context sContext;
    private static boolean sIsCoverOpened = true;
    private static boolean sIsOldCoverOpened = true;
    private static ScoverManager sScoverManager;

    private static final ScoverManager.StateListener sCoverListener = new ScoverManager.StateListener() {
        @Override
        public void onCoverStateChanged(ScoverState state) {
            sIsCoverOpened = state.getSwitchState();
            Log.d(TAG, "onCoverStateChanged open : " + sIsCoverOpened);
        }
    };

    private static final BroadcastReceiver sOldCoverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sIsOldCoverOpened = intent.getBooleanExtra("coverOpen", true);
            Log.d(TAG, "old cover open : " + sIsOldCoverOpened);
        }
    };

    public static void init(Context context) {
        Log.i(TAG, "init");
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean isEnableSCoverView = registerCoverListener(sContext);
        sContext.registerReceiver(sOldCoverReceiver, new IntentFilter("com.samsung.cover.OPEN"));
        SAAccessoryConfig.init(sContext, isEnableSCoverView);
    }

    public static void terminate(Context context) {
        Log.i(TAG, "terminate");
        if (sScoverManager != null) {
            sScoverManager.unregisterListener(sCoverListener);
            sScoverManager = null;
        }
        if (sContext != null) {
            try {
                sContext.unregisterReceiver(sOldCoverReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "terminate : " + e.getMessage());
            }
        }
    }

    /**
     * Returns false when the cover SDK cannot be used on this phone; the cover then counts as
     * open.
     */
    private static boolean registerCoverListener(Context context) {
        try {
            new Scover().initialize(context);
            sScoverManager = new ScoverManager(context);
            ScoverState state = sScoverManager.getCoverState();
            if (state != null) {
                sIsCoverOpened = state.getSwitchState();
            }
            sScoverManager.registerListener(sCoverListener);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "cover SDK is not supported : " + e);
            sIsCoverOpened = true;
            return false;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Application getApplication() {
        return sContext instanceof Application ? (Application) sContext : null;
    }

    public static boolean isCoverOpened() {
        return sIsCoverOpened;
    }

    public static boolean isOldCoverOpened() {
        return sIsOldCoverOpened;
    }
}
