package com.samsung.android.app.watchmanager.plugin.sdllibrary.appsoperation;

import android.app.AppOpsManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * The WRITE_SMS app-op of a package. Setting a mode needs the framework's hidden call (and a
 * system app); where it is refused the mode stays.
 */
public class AppOpsManagerImpl implements AppOpsInterface {
    private static final String OPSTR_WRITE_SMS = "android:write_sms";

    @Override
    public int checkOpWriteSms(AppOpsManager appOpsManager, int uid, String packageName) {
        return appOpsManager.unsafeCheckOpNoThrow(OPSTR_WRITE_SMS, uid, packageName);
    }

    @Override
    public void setModeWriteSms(AppOpsManager appOpsManager, int uid, String packageName, int mode) {
        ReflectUtil.callMethod(appOpsManager, "setMode", OPSTR_WRITE_SMS, uid, packageName, mode);
    }
}
