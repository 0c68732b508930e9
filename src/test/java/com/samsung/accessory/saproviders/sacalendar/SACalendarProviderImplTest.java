package com.samsung.accessory.saproviders.sacalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SACalendarProviderImplTest {
    private static final int CHANNEL = 101;

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    private static Map<String, JSONObject> drain(SASocket socket) throws Exception {
        Map<String, JSONObject> replies = new HashMap<String, JSONObject>();
        byte[] data;
        while ((data = WatchLink.pollSent(socket, CHANNEL)) != null) {
            JSONObject j = new JSONObject(new String(data));
            replies.put(j.getString("msgId"), j);
        }
        return replies;
    }

    @Test
    public void watchStartsSyncAndReadsTheSequence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SACalendarProviderImpl agent = WatchLink.agent(context, SACalendarProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        WatchLink.deliver(socket, CHANNEL,
                "{\"msgId\":\"calendar-change-req\",\"supportSync\":true}".getBytes());
        WatchLink.deliver(socket, CHANNEL, "{\"msgId\":\"calendar-sequence-req\"}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, JSONObject> replies = drain(socket);
        assertEquals("success", replies.get("calendar-change-rsp").getString("result"));
        assertEquals(0L, replies.get("calendar-sequence-rsp").getLong("sequence"));
    }
}
