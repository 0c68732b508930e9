/*
 * Keeps the write-SMS app operation allowed for the fixed plugin package under this app's uid. A
 * single shared instance holds the first context passed in, its AppOpsManager and the uid. On
 * KitKat and later, startOperationModeMonitor grants the mode once. The content observer set by
 * setObserver grants it again whenever the default SMS application setting changes.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation.AppOpsManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

public class SATelephonyPermission {
    public static final String TAG = "GM/SATelephonyPermission";
    private Context mContext;
    private AppOpsManager mAppOps;
    /**
     * Built from the first context given to getInstance; later contexts are ignored.
     */
    private static SATelephonyPermission sInstance;
    private DefaultSmsApplicatProviderObserver mDefaultSmsSettingObserver;
    private int mUid;
    private static final String GEAR_PLUGIN_PACKAGE = "com.samsung.android.gearoplugin";
    private static final String SMS_DEFAULT_APPLICATION = "sms_default_application";

    public static final int KITKAT = 19;

    private SATelephonyPermission(Context context) {
        mContext = context;
        mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        mUid = mContext.getApplicationInfo().uid;
    }

    public synchronized static SATelephonyPermission getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SATelephonyPermission(context);
        }
        return sInstance;
    }

    public void setObserver(Handler handler) {
        if (mDefaultSmsSettingObserver == null) {
            mDefaultSmsSettingObserver = new DefaultSmsApplicatProviderObserver(handler);
        }
        // Watches only the exact sms_default_application secure setting, not descendant URIs; the
        // observer object is created once and reused on later calls.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(SMS_DEFAULT_APPLICATION), false,
                mDefaultSmsSettingObserver);
    }

    public boolean getPermissionWithoutRef() {
        if (mAppOps == null || mContext == null) {
            Log.d(TAG, "cannot get write permission");
            return false;
        }
        final AppOpsInterface appOpsInterface = AppOpsManagerFactory.get();
        // The mode is set only when the current one is not MODE_ALLOWED.
        if (appOpsInterface.checkOpWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE) == AppOpsManager.MODE_ALLOWED) {
            Log.d(TAG, "Already have a write permission");
        } else {
            try {
                appOpsInterface.setModeWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE, AppOpsManager.MODE_ALLOWED);
                Log.d(TAG, "get write permission");
            } catch (Exception e) {
                // A failure is only logged and true is still returned, so true means an attempt
                // was made, not that the mode is allowed.
                Log.d(TAG, "setMode exception");
            }
        }
        return true;
    }

    public void startOperationModeMonitor(Context context) {
        Log.d(TAG, "start operation mode monitor");
        // 19 is the KitKat API level; earlier releases skip the grant.
        if (Build.VERSION.SDK_INT >= KITKAT) {
            SATelephonyPermission.getInstance(context).getPermissionWithoutRef();
        }
    }

    private class DefaultSmsApplicatProviderObserver extends ContentObserver {
        public DefaultSmsApplicatProviderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "Sms Default application changed");
            Log.e(TAG, "########## OP_WRITE_SMS mode changed, get permission forcely #########");
            if (Build.VERSION.SDK_INT >= KITKAT) {
                SATelephonyPermission.getInstance(mContext).getPermissionWithoutRef();
            }
        }
    }
}
