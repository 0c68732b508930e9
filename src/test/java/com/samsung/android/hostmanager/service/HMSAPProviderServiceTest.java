package com.samsung.android.hostmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.samsungaccount.RemoteConnSettingManager;
import com.samsung.android.hostmanager.service.samsungaccount.SATokenValidationChecker;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.hostmanager.notification.NotificationAppListTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The watch connects to the host-manager agent through the accessory link; JSON goes both ways on
 * channel 103.
 */
@RunWith(RobolectricTestRunner.class)
public class HMSAPProviderServiceTest {

    public static final String DEVICE = "AA:BB:CC:DD:EE:FF";

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        resetJsonSender();
    }

    /** JSONSender keeps the last watch that connected in static state: start each test without one. */
    public static void resetJsonSender() throws Exception {
        Field map = JSONSender.class.getDeclaredField("JSONSENDERS_MAP");
        map.setAccessible(true);
        ((java.util.Map<?, ?>) map.get(null)).clear();
        Field instance = JSONSender.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The first-sync commands run on one thread that outlives a test: let an earlier test's
     * commands finish first, or the new ones queue behind them.
     */
    public static void drainCommands() throws Exception {
        Field queueField = ConnectionExchangeJSONReceiver.class.getDeclaredField("mCommandQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(ConnectionExchangeJSONReceiver.getInstance());
        if (queue == null) {
            return;
        }
        Field listField = queue.getClass().getDeclaredField("mCommandQueue");
        listField.setAccessible(true);
        List<?> list = (List<?>) listField.get(queue);
        for (int i = 0; i < 250 && !list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static HMSAPSASocket connectWatch(Context context, String btName) throws Exception {
        drainCommands();
        // the phone knows the watch by its Bluetooth name
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DEVICE)).setName(btName);
        WatchLink.attachPeer(DEVICE, "SM-R800", "watch");
        HMSAPProviderService agent = WatchLink.agent(context, HMSAPProviderService.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        return (HMSAPSASocket) WatchLink.socketOf(agent);
    }

    public static String pollSent(HMSAPSASocket socket, String msgId) throws InterruptedException {
        // the phone sends from its socket thread
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] sent;
            while ((sent = WatchLink.pollSent(socket, 103)) != null) {
                // a whole message: two zero header bytes, then the JSON
                String json = new String(sent, 2, sent.length - 2, Charset.defaultCharset());
                if (msgId.equals(JSONUtil.getMsgId(json))) {
                    return json;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The watch's side of the framing: an unfragmented chunk starts with two zero bytes. */
    public static void deliver(HMSAPSASocket socket, JSONObject json) {
        byte[] body = json.toString().getBytes(Charset.defaultCharset());
        byte[] chunk = new byte[body.length + 2];
        System.arraycopy(body, 0, chunk, 2, body.length);
        WatchLink.deliver(socket, 103, chunk);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchIsAcceptedAndJsonGoesBothWays() throws Exception {
        Context context = HMApplication.getAppContext();
        HMSAPSASocket socket = connectWatch(context, "Gear S3 (1A2B)");
        assertNotNull(socket);
        assertTrue(socket.isConnected());
        assertSame(socket, JSONSender.getInstance().getSocketByDeviceId(DEVICE));

        // the watch answers: its battery level reaches the phone's receiver
        deliver(socket, JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_RES, DEVICE, 42));
        assertEquals("42", PrefUtils.getPreferenceWithFilename(context, DEVICE, "bnr_deviceinfo", "gear_battery_level"));

        // the phone asks: the JSON arrives on the watch's side
        JSONObject req = JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_REQ, DEVICE);
        JSONSender.getInstance().sendNotSecureMessage(req.toString());
        String sent = pollSent(socket, HMMessage.MGR_WATCH_BATTERY_REQ.getMsgId());
        assertNotNull(sent);
        assertEquals(DEVICE, new JSONObject(sent).getString("deviceid"));
    }

    @Test
    public void wholeMessageBetweenTheFragmentsOfAnotherLeavesItIntact() throws Exception {
        Context context = HMApplication.getAppContext();
        HMSAPSASocket socket = connectWatch(context, "Gear S3 (1A2B)");
        byte[] body = JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_RES, DEVICE, 42).toString().getBytes(Charset.defaultCharset());
        int half = body.length / 2;

        WatchLink.deliver(socket, 103, fragment(1, false, body, 0, half));
        deliver(socket, JSONUtil.toJSON(HMMessage.MGR_WATCH_BATTERY_RES, DEVICE, 30));
        WatchLink.deliver(socket, 103, fragment(2, true, body, half, body.length));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("42", PrefUtils.getPreferenceWithFilename(context, DEVICE, "bnr_deviceinfo", "gear_battery_level"));
    }

    /** One chunk of a fragmented message: its fragment header, then bytes from to to of the body. */
    private static byte[] fragment(int index, boolean last, byte[] body, int from, int to) {
        byte[] header = new HMSAPSASocket.FragmentHeader(true, last, index).generateFragmentHeader();
        byte[] chunk = new byte[header.length + to - from];
        System.arraycopy(header, 0, chunk, 0, header.length);
        System.arraycopy(body, from, chunk, header.length, to - from);
        return chunk;
    }

    @Test
    public void watchOfAnUnsupportedModelIsNotTakenOn() throws Exception {
        HMSAPSASocket socket = connectWatch(HMApplication.getAppContext(), "Other Watch");
        assertNotNull(socket);
        assertNull(JSONSender.getInstance().getSAPByDeviceId(DEVICE));
    }

    @Test
    public void remoteConnectionSettingIsTurnedOffByThisAppOnly() throws Exception {
        Context app = HMApplication.getAppContext();
        NotificationAppListTest.installOnThePhone("other.app");
        RemoteConnSettingManager.change3GConnectionSettingPrefValue(true);
        SamsungAccountController.getInstance().init(null);

        app.createPackageContext("other.app", 0).sendBroadcast(new Intent("scs_setting_value_false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemoteConnSettingManager.getThreeGSettingValue());
        app.sendBroadcast(new Intent("scs_setting_value_false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteConnSettingManager.getThreeGSettingValue());
    }

    @Test
    public void tokenCheckThatCannotReachTheServerStillAnswers() throws Exception {
        FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM",
                Context.MODE_PRIVATE).edit().putString("access_token", "token").putString("api_server_url", "127.0.0.1:1").commit();
        CountDownLatch answered = new CountDownLatch(1);

        SATokenValidationChecker.getInstance().runAllTokenValidation((isValidHM, isValidWMS) -> answered.countDown());

        assertTrue(answered.await(5, TimeUnit.SECONDS));
    }
}
