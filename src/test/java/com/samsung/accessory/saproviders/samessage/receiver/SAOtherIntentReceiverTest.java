package com.samsung.accessory.saproviders.samessage.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clearing the messages notification on the phone clears it on the connected watch too. */
@RunWith(RobolectricTestRunner.class)
public class SAOtherIntentReceiverTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void quickPanelClearReachesTheWatch() throws Exception {
        SAMessageProviderImpl agent = WatchLink.agent(mContext, SAMessageProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        mContext.sendBroadcast(new Intent("com.android.mms.NOTIFICATION_DELETED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject clear = null;
        for (int i = 0; i < 300 && clear == null; i++) {
            byte[] data = WatchLink.pollSent(socket, SASapServiceManager.CHANNEL_ID);
            if (data == null) {
                Thread.sleep(10);
            } else if (new String(data, "UTF-8").contains("message-notification-clear-ind")) {
                clear = new JSONObject(new String(data, "UTF-8"));
            }
        }
        assertNotNull(clear);
        assertTrue(clear.getBoolean("clear"));
    }
}
