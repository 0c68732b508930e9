package com.samsung.android.hostmanager.sharedlib.permission;

import android.app.AppOpsManager;
import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

/**
 * Watches the display-over-other-apps app-op of one package and keeps the request notification
 * in step with it.
 */
public class SystemAlertListener implements AppOpsManager.OnOpChangedListener {
    private static final String TAG = SystemAlertListener.class.getSimpleName();

    private final Context mContext;
    private final String mPackageName;

    public SystemAlertListener(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        if (!AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op) || !mPackageName.equals(packageName)) {
            return;
        }
        Log.d(TAG, "onOpChanged() " + op + " of " + packageName);
        SystemAlertPermission.checkAndRequestPermissionViaNoti(mContext);
    }
}
