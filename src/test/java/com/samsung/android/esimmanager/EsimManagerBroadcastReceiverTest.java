package com.samsung.android.esimmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host manager's START broadcast makes the eSIM manager bind the host manager service.
 */
@RunWith(RobolectricTestRunner.class)
public class EsimManagerBroadcastReceiverTest {

    @Test
    public void startBindsTheHostManager() {
        Application app = RuntimeEnvironment.getApplication();
        int boundAtStart = shadowOf(app).getBoundServiceConnections().size(); // the app's own start binds too
        new EsimManagerBroadcastReceiver().onReceive(app, new Intent("com.samsung.android.gearoplugin.esim.START"));

        assertEquals(boundAtStart + 1, shadowOf(app).getBoundServiceConnections().size());
    }
}
