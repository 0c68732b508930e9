package com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation;

import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.appsoperation.AppOpsManagerImpl;

/**
 * Created on the first call and reused afterwards. One backend serves every platform.
 */
public class AppOpsManagerFactory {
    private static AppOpsInterface mInterface = null;

    public static AppOpsInterface get() {
        if (mInterface == null) {
            mInterface = new AppOpsManagerImpl();
        }
        return mInterface;
    }
}
