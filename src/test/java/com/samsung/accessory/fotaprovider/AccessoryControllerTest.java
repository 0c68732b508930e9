package com.samsung.accessory.fotaprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgent;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The firmware update's start path: the app's start requests the FotaSAAgent; with a watch
 * connected through the accessory link, the phone's requests go to the watch and its answers and
 * its own requests are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryControllerTest {
    private static final int FOTA_CHANNEL = 125;

    private Application mApp;
    private ConsumerInfo mInfo;
    private RequestError mError;

    private final RequestController.RequestCallback.Result mCallback = new RequestController.RequestCallback.Result() {
        @Override
        public void onSuccess(ConsumerInfo consumerInfo) {
            mInfo = consumerInfo;
        }

        @Override
        public void onFailure(RequestError error) {
            mError = error;
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        WatchLink.reset();
        idle(); // the start's request for the agent
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "fota");
        XDB.xdbInit();
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        info.m_deviceid = "TWID:1234";
        info.m_model = "SM-R800";
        info.m_cc = "XAR";
        info.m_fwv = "R800XXU1AAA";
        if (XDBAccessory.xdbAccessoryExistInfo()) {
            XDBAccessory.xdbAccessorySetInfo(info);
        } else {
            XDBAccessory.xdbAccessoryInsertInfo(info);
        }
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FotaSAAgent agent() {
        FotaSAAgent agent = FotaSAAgentController.getInstance().getBackendAgent();
        assertNotNull(agent);
        return agent;
    }

    private SASocket socket() {
        SASocket socket = WatchLink.socketOf(agent());
        assertNotNull(socket);
        return socket;
    }

    private JSONObject watchReceives() throws Exception {
        byte[] sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            idle();
            sent = WatchLink.pollSent(socket(), FOTA_CHANNEL);
            if (sent == null) {
                Thread.sleep(20); // answers to the watch's requests go out on their own thread
            }
        }
        assertNotNull(sent);
        return new JSONObject(new String(sent, StandardCharsets.UTF_8));
    }

    private void watchSends(String json) {
        WatchLink.deliver(socket(), FOTA_CHANNEL, json.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    private static String deviceInfo(String from, int resultCode) {
        return "{\"msgId\":\"fota-deviceinfo-rsp\",\"from\":\"" + from + "\",\"modelName\":\"SM-R800\","
                + "\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1AAA\",\"status\":0,\"resultCode\":" + resultCode
                + ",\"remainedInternalMemory\":1048576,\"batterylevel\":80}";
    }

    private Intent lastBroadcast(String action) {
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i);
            }
        }
        return null;
    }

    @Test
    public void deviceInfoRequestGoesToTheWatchAndItsAnswerComesBack() throws Exception {
        assertSame(WatchLink.agent(mApp, FotaSAAgent.class), agent());

        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();

        JSONObject request = watchReceives();
        assertEquals("fota-deviceinfo-req", request.getString("msgId"));
        assertEquals("Unknown", request.getString("versionInfoUrl"));
        assertEquals(true, AccessoryController.getInstance().getRequestController().isInProgress());

        watchSends(deviceInfo("TWID:1234", 200));

        assertNull(mError);
        assertNotNull(mInfo);
        assertEquals(80, mInfo.getBatteryLevel());
        assertEquals(1048576L, mInfo.getRemainedInternalMemory());
        assertEquals(false, AccessoryController.getInstance().getRequestController().isInProgress());
    }

    @Test
    public void initDeviceAnswerFillsTheWatchIdentity() throws Exception {
        AccessoryController.getInstance().getRequestController().initializeDeviceInfo(mCallback);
        idle();
        assertEquals("fota-initdevice-req", watchReceives().getString("msgId"));

        watchSends("{\"msgId\":\"fota-initdevice-rsp\",\"from\":\"TWID:5678\",\"modelName\":\"SM-R810\",\"customerCode\":\"KOO\","
                + "\"firmwareVersion\":\"R810XXU1AAA\",\"HWRevision\":\"REV1.0\",\"sn\":\"S1\",\"un\":\"U1\",\"status\":0,"
                + "\"mcc\":\"450\",\"pushType\":\"SPP\",\"resultCode\":200}");

        assertNull(mError);
        assertEquals("TWID:5678", mInfo.getDeviceId());
        assertEquals("SM-R810", mInfo.getModelNumber());
        assertEquals("KOO", mInfo.getSalesCode());
    }

    @Test
    public void answerOfAnotherWatchIsRefused() throws Exception {
        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();
        watchReceives();
        watchSends(deviceInfo("TWID:9999", 200));

        assertNull(mInfo);
        assertEquals(RequestError.ERROR_DIFFERENT_DEVICE, mError);
    }

    @Test
    public void blockedWatchAndBusySocketAreErrors() throws Exception {
        RequestController controller = AccessoryController.getInstance().getRequestController();
        controller.checkDeviceInfo(mCallback);
        idle();
        watchReceives();

        RequestError[] busy = new RequestError[1];
        controller.resetStatus(new RequestController.RequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
            }

            @Override
            public void onFailure(RequestError error) {
                busy[0] = error;
            }
        });
        assertEquals(RequestError.ERROR_BUSY, busy[0]);

        watchSends(deviceInfo("TWID:1234", 900));
        assertEquals(RequestError.ERROR_CONSUMER_MDM_BLOCKED, mError);
    }

    @Test
    public void lostConnectionEndsTheRequest() throws Exception {
        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();
        watchReceives();

        WatchLink.disconnect(socket(), 521);
        idle();

        assertEquals(RequestError.ERROR_CONNECTION, mError);
        assertEquals(false, AccessoryController.getInstance().getRequestController().isInProgress());
    }

    @Test
    public void watchUpdateReportIsAnsweredAndHandedOn() throws Exception {
        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();
        watchReceives();
        watchSends(deviceInfo("TWID:1234", 200));

        watchSends("{\"msgId\":\"fota-updateresult-req\",\"from\":\"TWID:1234\",\"modelName\":\"SM-R800\","
                + "\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1BBB\",\"status\":65,\"resultCode\":200}");

        assertEquals("fota-updateresult-rsp", watchReceives().getString("msgId"));
        Intent results = lastBroadcast("sec.fotaprovider.intent.action.UPDATE_RESULTS");
        assertNotNull(results);
        assertEquals(200, results.getIntExtra("results", 0));
        assertEquals(65, results.getIntExtra("status", 0));
        assertEquals("R800XXU1BBB", XDBAccessory.xdbAccessoryGetInfo().m_fwv);
    }

    @Test
    public void sysScopeStatusOfTheStoredWatchIsHandedOnAndOtherWatchesAreNot() throws Exception {
        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();
        watchReceives();
        watchSends(deviceInfo("TWID:1234", 200));

        watchSends("{\"msgId\":\"fota-sysscopestatus-req\",\"from\":\"TWID:9999\",\"sysscopeStatus\":2}");
        assertEquals("fota-sysscopestatus-rsp", watchReceives().getString("msgId"));
        assertNull(lastBroadcast("sec.fotaprovider.intent.action.SYSSCOPE_STATUS"));

        watchSends("{\"msgId\":\"fota-sysscopestatus-req\",\"from\":\"TWID:1234\",\"sysscopeStatus\":2}");
        assertEquals(200, watchReceives().getInt("resultCode"));
        assertEquals(2, lastBroadcast("sec.fotaprovider.intent.action.SYSSCOPE_STATUS").getIntExtra("results", 0));
    }

    @Test
    public void showOnPhoneIsAnsweredButPullsNothingWithoutAnUpdateUnderWay() throws Exception {
        AccessoryController.getInstance().getRequestController().checkDeviceInfo(mCallback);
        idle();
        watchReceives();
        watchSends(deviceInfo("TWID:1234", 200));

        watchSends("{\"msgId\":\"fota-showonphone-req\",\"from\":\"TWID:1234\"}");

        assertEquals("fota-showonphone-rsp", watchReceives().getString("msgId"));
        assertNull(lastBroadcast("sec.fotaprovider.pull.intent.RECEIVE"));
    }
}
