package com.samsung.accessory.saproviders.saalarmsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.samsung.accessory.saproviders.saalarmsync.Message.Contract;
import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAAlarmSyncProviderImplTest {

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void watchSyncAdvancesSequenceAndGetsAnAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SAAlarmSyncProviderImpl agent = WatchLink.agent(context, SAAlarmSyncProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        JSONObject request = new JSONObject();
        request.put(Contract.MSG_ID, Contract.SYNC_REQ);
        JSONArray alarms = new JSONArray();
        alarms.put(new SAAlarmItem("a1", "Wake", 700, 0L, 1L, 1L, 0, true, false).toJSON());
        request.put(Contract.KEY_ALARMS, alarms);
        WatchLink.deliver(socket, SAAlarmSyncProviderImpl.CHANNEL_ID, request.toString().getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();

        byte[] sent = WatchLink.pollSent(socket, SAAlarmSyncProviderImpl.CHANNEL_ID);
        assertNotNull(sent);
        JSONObject reply = new JSONObject(new String(sent, "UTF-8"));
        assertEquals(Contract.SYNC_RSP, reply.getString(Contract.MSG_ID));
        assertEquals(1L, reply.getLong(Contract.KEY_SEQUENCE));
    }
}
