package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.commands.CommandQueue;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The first sync on connect: the phone asks the watch for its information, the answer is stored
 * for that watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionExchangeJSONReceiverTest {

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
    }

    @After
    public void tearDown() throws Exception {
        HMSAPProviderServiceTest.drainCommands();
    }

    private static String waitForPref(SharedPreferences pref, String key) throws InterruptedException {
        // the receiver's commands run on their own thread
        for (int i = 0; i < 100 && pref.getString(key, null) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return pref.getString(key, null);
    }

    @Test
    public void firstSyncAsksForWatchInformationAndStoresIt() throws Exception {
        Context context = HMApplication.getAppContext();
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(context, "Gear S3 (1A2B)");

        String req = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_WATCH_INFO_REQ.getMsgId());
        assertNotNull(req);
        assertEquals(DEVICE, new JSONObject(req).getString("deviceid"));

        JSONObject res = new JSONObject().put("msgId", HMMessage.MGR_WATCH_INFO_RES.getMsgId())
                .put("deviceid", DEVICE).put("model_number", "SM-R760").put("software_version", "R760XXU1")
                .put("sales_code", "XAR").put("model_name", "Gear S3 frontier").put("battery_level", 77);
        HMSAPProviderServiceTest.deliver(socket, res);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences("bnr_deviceinfo", 0);
        assertEquals("SM-R760", waitForPref(pref, "MODEL"));
        assertEquals(DEVICE, pref.getString("DEVICE_ADDRESS", null));
        assertEquals("R760XXU1", pref.getString("SOFTWARE_VERSION", null));
        assertEquals("77", pref.getString("gear_battery_level", null));
    }

    @Test
    public void messageWithoutMsgIdOrNotJsonIsDropped() {
        assertFalse(JSONController.getInstance().onDataAvailable(DEVICE, "{\"deviceid\":\"x\"}"));
        assertFalse(JSONController.getInstance().onDataAvailable(DEVICE, "not json"));
        assertFalse(JSONController.getInstance().onDataAvailable(DEVICE, ""));
    }

    @Test
    public void commandAfterOneThatFailsStillRuns() throws Exception {
        CommandQueue queue = new CommandQueue();
        final CountDownLatch ran = new CountDownLatch(1);
        queue.queueCommand(new JSONCommand() {
            @Override
            public boolean execute() {
                throw new IllegalStateException("bad data from the watch");
            }
        });
        queue.queueCommand(new JSONCommand() {
            @Override
            public boolean execute() {
                ran.countDown();
                return true;
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void wearStatusOfAWatchWithoutSetupIsStillStored() throws Exception {
        Context context = HMApplication.getAppContext();
        HMSAPProviderServiceTest.connectWatch(context, "Gear S3 (1A2B)");

        JSONController.getInstance().onDataAvailable("11:22:33:44:55:66",
                JSONUtil.toJSON(HMMessage.MGR_NOTIFICATION_SHOW_WHILE_WEARING_GEAR_RES, 1).toString());

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences("pref_gear_wear_status", 0);
        assertEquals(1, pref.getInt("value", -1));
    }
}
