package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostManagerInterfaceTest {
    private Application app;
    private HostManagerInterface hmi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        hmi = HostManagerInterface.getInstance();
        // the interface and the service's listener table are singletons an earlier test may have
        // bound and filled: start unbound, with no listener registered, as a fresh process does
        hmi.disconnect(app);
        IUHostManager.getInstance().getListenerByBTAddress(null).clear();
    }

    private void bindHostManager() {
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
        hmi.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenListenerGetsTheServiceEventAndCallsReachTheService() {
        bindHostManager();
        assertTrue(hmi.IsAvailable());
        List<Message> got = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        hmi.syncGearAppsForYouInfo(screen);
        shadowOf(Looper.getMainLooper()).idle();
        got.clear();

        // the service side raises the event to every registered listener
        IUHostManager.getInstance().onGearAppsForYouInfo(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(100, got.get(0).what);
        assertEquals(Boolean.TRUE, got.get(0).obj);

        // a call goes through to the service and its answer comes back
        assertTrue(hmi.setPreferenceWithFilename(null, "PrefSettings", "hmi_bound", "yes"));
        assertEquals("yes", hmi.getPreferenceWithFilename(null, "PrefSettings", "hmi_bound"));
    }

    @Test
    public void fontUninstallResultReachesBothHandlersOfTheUninstallScreen() {
        bindHostManager();
        List<Message> got = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // the watch apps' uninstall screen registers its handler and its fonts' handler
        hmi.setUninstallHandler(screen);
        hmi.setUninstallFontHandler(screen);

        // the watch removed a font (group 4, reason 1)
        IUHostManager.getInstance().onWearableAppUninstallResultReceived("AA:BB:CC:DD:EE:01", "com.example.font", 4, 1);
        shadowOf(Looper.getMainLooper()).idle();
        hmi.setUninstallHandler(null);
        hmi.setUninstallFontHandler(null);

        assertEquals(2, got.size());
        for (Message msg : got) {
            assertEquals(1994, msg.what);
            assertEquals("com.example.font", msg.obj);
        }
    }

    @Test
    public void unboundInterfaceKeepsNoListenerAndAnswersItsFallbacks() {
        hmi.disconnect(app);
        assertFalse(hmi.IsAvailable());
        List<Message> got = new ArrayList<>();
        hmi.syncGearAppsForYouInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg);
            }
        });
        assertFalse(hmi.setPreferenceWithFilename(null, "PrefSettings", "hmi_bound", "yes"));
        assertEquals("", hmi.getPreferenceWithFilename(null, "PrefSettings", "hmi_bound"));
        assertTrue(got.isEmpty());
    }
}
