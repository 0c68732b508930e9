package com.samsung.accessory.saproviders.samessage.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SAMessageProviderImplTest {

    @After
    public void tearDown() {
        WatchLink.reset();
        SASapServiceManager.getInstance().setConnection(null);
    }

    @Test
    public void connectedWatchGetsWhatTheSyncSends() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotifyReSyncDone(true)));

        SAMessageProviderImpl agent = WatchLink.agent(context, SAMessageProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);
        assertEquals(SASapStatusManager.STATE_ATTACHED, SASapStatusManager.getCurrentState());

        assertTrue(SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true, "sms")));
        JSONObject sent = null;
        byte[] data;
        while ((data = WatchLink.pollSent(socket, SASapServiceManager.CHANNEL_ID)) != null) {
            JSONObject j = new JSONObject(new String(data, "UTF-8"));
            if ("message-notification-clear-ind".equals(j.getString("msgId"))) {
                sent = j;
            }
        }
        assertNotNull(sent);
        assertEquals("sms", sent.getString("type"));
    }
}
