package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.service.HostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start hands its activities to the marketing-push tracker and its crashes to diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class MarketingPushStartTest {

    @Test
    public void startTracksActivitiesAndLogsCrashesToDiagnostics() {
        boolean before = SmpActivityLifecycleCallbacks.isAppInForeground();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SmpActivityLifecycleCallbacks.isAppInForeground());
        screen.pause();
        assertEquals(before, SmpActivityLifecycleCallbacks.isAppInForeground());

        String handler = Thread.getDefaultUncaughtExceptionHandler().getClass().getName();
        assertTrue(handler, handler.startsWith("com.sec.android.diagmonagent.log.provider.DiagMonSDK"));
    }

    @Test
    public void initSmpThroughTheHostManagerSetsPushModeOptInAndFilters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);

        IUHostManagerInterface.Stub.asInterface(iu).initSmp(true);
        long end = SystemClock.uptimeMillis() + 5000;
        while (!Smp.isOptIn() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
        }

        assertTrue(Smp.isOptIn());
        assertEquals(SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE, Smp.getPushMode());
        // no watch is connected
        assertEquals("False", SmpAppFilter.get("p_WearableConnected"));
    }
}
