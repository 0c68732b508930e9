package com.samsung.android.uhm.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.service.HostManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UI side binds the host-manager service by its action and drains its queued callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BaseHostManagerInterfaceTest {
    private static final String ACTION = "com.samsung.android.hostmanager.service.IUHostManager";

    private final Application app = RuntimeEnvironment.getApplication();
    private final BaseHostManagerInterface client = new BaseHostManagerInterface() { };

    private Intent bindHostManager() {
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("manifest registers the action", ri);
        assertEquals(HostManager.class.getName(), ri.serviceInfo.name);
        HostManager service = Robolectric.buildService(HostManager.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, HostManager.class), binder);
        return intent;
    }

    @Test
    public void initBindsTheServiceByActionAndRunsQueuedCallbacks() throws Exception {
        bindHostManager();
        List<String> calls = new ArrayList<>();
        client.addConnCallbackToQ(() -> calls.add("first"), 0);
        client.addConnCallbackToQ(() -> calls.add("second"), 0);

        client.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        // the service answered the bind of exactly that intent
        assertTrue(client.IsAvailable());
        // the last queued callback runs first
        assertEquals("second", calls.get(0));
        assertEquals(2, calls.size());
        // calls go through to the service's IUHostManager
        client.mIUHostManager.setPreferenceWithFilename(null, "PrefSettings", "bound", "yes");
        assertEquals("yes", client.mIUHostManager.getPreferenceWithFilename(null, "PrefSettings", "bound"));
    }

    @Test
    public void unboundClientAnswersWithItsFallbacks() {
        assertFalse(client.IsAvailable());
        assertEquals(-1, client.getConnectedType("AA:BB"));
        assertEquals(-2, client.manageConnectionInfo("", 1));
        assertEquals(-3, client.manageConnectionInfo("AA:BB", 1));
        assertEquals(null, client.getWearableStatus("AA:BB"));
    }

    @Test
    public void disconnectUnbindsAndDropsTheBinder() {
        bindHostManager();
        client.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.IsAvailable());

        client.disconnect(app);

        assertFalse(client.IsAvailable());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
