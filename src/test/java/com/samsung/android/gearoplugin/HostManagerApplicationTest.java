package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.android.hostmanager.HMApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's Application runs each module's init for the main process. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerApplicationTest {
    @Test
    public void onCreateMakesChannelsAndRunsEachModuleInit() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HostManagerApplication);
        assertSame(app, HostManagerApplication.getAppContext());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("a.GENERAL_NOTIFICATION_CHANNEL_ID"));
        assertNotNull(nm.getNotificationChannel("ppmt_marketing_cid"));
        // init deletes the old prefixed ids on every start
        assertNull(nm.getNotificationChannel("com.samsung.android.hostmanager.channelid.a.GENERAL_NOTIFICATION_CHANNEL_ID"));

        assertNotNull(HMApplication.getAppContext());
        assertNotNull(HMApplication.getWearableConnectionMgr());
        assertNotNull(GoProviderApplication.getAppContext());
        assertNotNull(SAProvidersApp.getContext());
    }
}
