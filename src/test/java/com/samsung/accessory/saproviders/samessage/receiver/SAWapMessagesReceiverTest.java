package com.samsung.accessory.saproviders.samessage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.io.ByteArrayOutputStream;

/** An MMS delivery report pushed to the phone becomes a report on the connected watch. */
@RunWith(RobolectricTestRunner.class)
public class SAWapMessagesReceiverTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void deliveryReportReachesTheWatch() throws Exception {
        SAMessageProviderImpl agent = WatchLink.agent(mContext, SAMessageProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x8C); pdu.write(0x86);                  // delivery report
        pdu.write(0x97); pdu.write("+1001".getBytes(), 0, 5); pdu.write(0);
        pdu.write(0x95); pdu.write(0x81);                  // status retrieved

        mContext.sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.mms-message")
                // the telephony stack's push, addressed to the receiver (the stand-in Android matches no permission-guarded filter)
                .setClass(mContext, SAWapMessagesReceiver.class).putExtra("data", pdu.toByteArray()));
        shadowOf(Looper.getMainLooper()).idle();

        String report = null;
        for (int i = 0; i < 300 && report == null; i++) {
            byte[] data = WatchLink.pollSent(socket, SASapServiceManager.CHANNEL_ID);
            if (data == null) {
                Thread.sleep(10);
            } else if (!new String(data, "UTF-8").contains("resync-done")) {
                report = new String(data, "UTF-8");
            }
        }
        assertNotNull(report);
        JSONObject item = new JSONObject(report).getJSONArray("list").getJSONObject(0);
        assertEquals("ddm", item.getString("package"));
        assertEquals(134, item.getInt("mmsType"));
        assertEquals(129, item.getInt("delivery"));
        assertEquals("+1001", item.getJSONArray("numberList").getJSONObject(0).getString("number"));
    }
}
