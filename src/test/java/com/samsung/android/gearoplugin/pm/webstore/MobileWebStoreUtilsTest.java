package com.samsung.android.gearoplugin.pm.webstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The web store is asked for the app that was set, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileWebStoreUtilsTest {
    @Test
    public void openSendsTheSetIdsOnceToTheWebStoreReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        MobileWebStoreUtils.setappIDforWebStore("app.1");
        MobileWebStoreUtils.setCategoryIDforWebStore("0000004252");
        MobileWebStoreUtils.openWebStoreForNonSamsung(app, "AA:BB");
        MobileWebStoreUtils.openWebStoreForNonSamsung(app, (String) null);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(MobileWebStoreUtils.ACTION_LAUNCH_WEB_STORE, sent.get(0).getAction());
        assertEquals("app.1", sent.get(0).getStringExtra("appID"));
        assertEquals("0000004252", sent.get(0).getStringExtra("categoryID"));
        assertEquals("AA:BB", sent.get(0).getStringExtra("deviceId"));
        assertNull(sent.get(1).getStringExtra("appID"));
    }
}
