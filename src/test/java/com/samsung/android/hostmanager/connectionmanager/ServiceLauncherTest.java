package com.samsung.android.hostmanager.connectionmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** The ServiceLauncher receiver starts the connection manager on boot and when Bluetooth comes on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLauncherTest {

    static boolean connectionManagerStarted(Application app) throws InterruptedException {
        // the launcher starts the service from its background task
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && ConnectionManager.class.getName().equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static void resetLauncher() throws Exception {
        java.lang.reflect.Field f = ServiceLauncher.class.getDeclaredField("isRunningthread");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    @Test
    public void bootCompletedStartsConnectionManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetLauncher();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(connectionManagerStarted(app));
    }

    @Test
    public void bluetoothOnStartsConnectionManagerOtherStatesDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetLauncher();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("android.bluetooth.adapter.action.STATE_CHANGED")
                .putExtra("android.bluetooth.adapter.extra.STATE", 10));
        assertFalse(connectionManagerStarted(app));

        app.sendBroadcast(new Intent("android.bluetooth.adapter.action.STATE_CHANGED")
                .putExtra("android.bluetooth.adapter.extra.STATE", 12));
        assertTrue(connectionManagerStarted(app));
    }

    @Test
    public void managerStartedOnAPhoneWithoutBluetoothStopsCleanly() {
        Application app = RuntimeEnvironment.getApplication();
        // no Bluetooth on this phone (only this test's application is told so)
        Shadow.<ShadowContextImpl>extract(app.getBaseContext()).removeSystemService(Context.BLUETOOTH_SERVICE);

        Robolectric.buildService(ConnectionManager.class).create().destroy();
    }
}
