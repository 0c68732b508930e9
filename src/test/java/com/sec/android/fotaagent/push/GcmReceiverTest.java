package com.sec.android.fotaagent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sec.android.fotaagent.FotaInitUpdateService;
import com.welveza.XDMSecBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A push of the update server over GCM reaches the DM client as a push request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmReceiverTest {

    private Intent nextService(Application application, Class<?> cls) {
        Intent service;
        do {
            service = shadowOf(application).getNextStartedService();
        } while (service != null && !cls.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    @Test
    public void pushMessageBecomesAPushRequestOfTheDmClient() {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClass(application, GcmReceiver.class).putExtra("msg", "AAEC"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent gcm = nextService(application, GcmIntentService.class);
        assertNotNull(gcm);
        Robolectric.buildIntentService(GcmIntentService.class, gcm).create().handleIntent();
        Intent update = nextService(application, FotaInitUpdateService.class);
        assertNotNull(update);
        assertEquals(2, update.getIntExtra("upateType", 0));
        Robolectric.buildIntentService(FotaInitUpdateService.class, update).create().handleIntent();

        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        Intent push = broadcasts.get(broadcasts.size() - 1);
        assertEquals("sec.fotaprovider.push.intent.RECEIVE", push.getAction());
        assertEquals(XDMSecBroadcastReceiver.class.getName(), push.getComponent().getClassName());
        assertEquals("AAEC", new String(push.getByteArrayExtra("pdus")));
    }
}
