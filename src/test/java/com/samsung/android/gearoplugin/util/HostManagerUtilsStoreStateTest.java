package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone's app store is told apart as missing (2), disabled (0) or usable (1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostManagerUtilsStoreStateTest {
    private static final String STORE = "com.sec.android.app.samsungapps";

    private Context installStore() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STORE;
        shadowOf(context.getPackageManager()).installPackage(info);
        return context;
    }

    @Test
    public void missingStore() {
        assertEquals(2, HostManagerUtils.isDisabledSamsungApps(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void enabledStore() {
        assertEquals(1, HostManagerUtils.isDisabledSamsungApps(installStore()));
    }

    @Test
    public void storeDisabledByTheUser() {
        Context context = installStore();
        context.getPackageManager().setApplicationEnabledSetting(STORE,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        assertEquals(0, HostManagerUtils.isDisabledSamsungApps(context));
    }
}
