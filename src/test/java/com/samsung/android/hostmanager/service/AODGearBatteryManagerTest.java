package com.samsung.android.hostmanager.service;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's battery state reaches the always-on display; the phone's state goes to the watch. */
@RunWith(RobolectricTestRunner.class)
public class AODGearBatteryManagerTest {

    private HMSAPSASocket socket;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        socket = HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
    }

    @Test
    public void watchBatteryStateIsBroadcastToTheDisplay() throws Exception {
        HMSAPProviderServiceTest.deliver(socket, new JSONObject()
                .put("msgId", HMMessage.MGR_WEARABLE_BATTERY_STATE_IND.getMsgId())
                .put("battery_status", 2).put("battery_level", 55).put("remaining_time", 600));

        Intent sent = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AODGearBatteryManager.ACTION_GEAR_BATTERY_CHANGED.equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        assertEquals(2, sent.getIntExtra("battery_status", -1));
        assertEquals(55, sent.getIntExtra("battery_level", -1));
        assertEquals(600L, sent.getLongExtra("remaining_time", -1));
    }

    @Test
    public void phoneChargingStateIsSentToTheWatch() throws Exception {
        AODGearBatteryManager.getInstance().checkAndSendBatteryState(HMApplication.getAppContext(), 2);

        String ind = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_PHONE_BATTERY_STATE_IND.getMsgId());
        assertNotNull(ind);
        assertEquals(2, new JSONObject(ind).getInt("state"));
    }
}
