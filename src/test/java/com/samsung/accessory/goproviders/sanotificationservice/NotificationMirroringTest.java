package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.Html;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.EventHandler;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.notification.NotificationAppListTest;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/**
 * Notification mirroring: the listener the manifest registers takes the phone's notifications and
 * hands them to the agent the watch's notification service connects to.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMirroringTest {
    private static final int NS_CHANNEL = 104;
    private static final String WATCH = WatchConnectionTest.WATCH;
    private static final String WATCH_NAME = "Gear S3 (1A2B)";

    private Application mApp;
    private NotificationListener mListener;
    private NotiSAPService mAgent;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        WatchLink.reset();
        // the host manager's notification binder, bound as Android binds it
        Intent bind = new Intent("com.samsung.android.hostmanager.service.NSHostManager").setPackage(mApp.getPackageName());
        HostManager hm = Robolectric.buildService(HostManager.class, bind).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, HostManager.class), hm.onBind(bind));
        // a chat app on the phone, which the notification app list takes in
        NotificationAppListTest.installOnThePhone("com.example.chat");
        // the watch is linked; its host-manager agent connects and tells what watch it is
        HMSAPSASocket hmSocket = HMSAPProviderServiceTest.connectWatch(mApp, WATCH_NAME);
        WatchConnectionTest.startConnectionManager(WATCH_NAME);
        HMSAPProviderServiceTest.deliver(hmSocket, new JSONObject().put("msgId", "mgr_wearable_status_res")
                .put("deviceid", WATCH).put("type", "wearable").put("data", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<status><device><deviceID>" + WATCH + "</deviceID><deviceName>Gear S3</deviceName>"
                        + "<deviceType>Gear S3</deviceType><modelNumber>SM-R760</modelNumber></device>"
                        + "<notification><DeviceBTNotificationSize>2048</DeviceBTNotificationSize>"
                        + "<DeviceBTNotificationAttributePriority>0/2/3/1/6/7</DeviceBTNotificationAttributePriority>"
                        + "</notification></status>"));
        // the host manager builds the watch's notification app list
        for (int i = 0; i < 200 && !NSHostManager.getInstance().isListCreated(WATCH); i++) {
            idle();
            Thread.sleep(25);
        }

        // the listener's event handler registers its receivers in this test's application
        ReflectionHelpers.setStaticField(EventHandler.class, "mEventHandler", null);
        mListener = Robolectric.buildService(NotificationListener.class).create().get();
        mListener.onListenerConnected();
        idle();
        mAgent = WatchLink.agent(mApp, NotiSAPService.class);
        WatchLink.connect(mAgent);
        idle();
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SASocket socket() {
        SASocket socket = WatchLink.socketOf(mAgent);
        assertNotNull(socket);
        return socket;
    }

    /** The watch's first packet: protocol 15, nothing unread, nothing cleared, no blocked app. */
    private void watchSendsInit() throws Exception {
        byte[] init = new byte[1 + 3 + 4 + 4 + 2 + 4];
        init[0] = (byte) 0xF0;
        WatchLink.deliver(socket(), NS_CHANNEL, init);
        idle();
        for (int i = 0; i < 100 && !CommonUtil.gIsInitDone; i++) {
            Thread.sleep(20);
        }
    }

    /** The first packet the phone sends on the channel that holds the text, or null. */
    private byte[] watchReceives(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            byte[] sent;
            while ((sent = WatchLink.pollSent(socket(), NS_CHANNEL)) != null) {
                if (new String(sent, "ISO-8859-1").contains(text)) {
                    return sent;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * The chat app is turned on for the watch, the phone lies locked, and the app posts the
     * notification: returns the packet the watch got for it.
     */
    private byte[] mirror(int id, Notification n) throws Exception {
        return mirror(id, n, n.extras.getString(Notification.EXTRA_TITLE));
    }

    /** As above: the packet the watch got that holds the text. */
    private byte[] mirror(int id, Notification n, String text) throws Exception {
        assertTrue(NotificationData.getInstance().isSocketAvailable());
        watchSendsInit();

        // the user turns the chat app's notifications on for the watch, as the app list screen does
        NotificationApp chat = NSHostManager.getInstance().getNotificationApp(WATCH, "com.example.chat", 0);
        assertNotNull(chat);
        NSHostManager.getInstance().setAppMarked(WATCH, chat.getAppType(), chat.getAppId(), true, 1);

        // the phone lies locked with its screen off, so the watch shows what comes in
        shadowOf(mApp.getSystemService(PowerManager.class)).setIsInteractive(false);
        shadowOf(mApp.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", id, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
        mListener.onNotificationPosted(sbn);
        return watchReceives(text);
    }

    private Notification.Builder chatMessage(String title) {
        return new Notification.Builder(mApp, "a.GENERAL_NOTIFICATION_CHANNEL_ID")
                .setContentTitle(title).setContentText("At noon").setSmallIcon(android.R.drawable.ic_dialog_info);
    }

    @Test
    public void postedNotificationGoesToTheConnectedWatch() throws Exception {
        assertNotNull(mirror(7, chatMessage("Lunch").build()));
    }

    @Test
    public void appWithAStyledNameStillReachesTheWatch() throws Exception {
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo("com.example.chat")
                .applicationInfo.nonLocalizedLabel = Html.fromHtml("<b>Chat</b>", Html.FROM_HTML_MODE_LEGACY);
        assertNotNull(mirror(10, chatMessage("Tea").build()));
    }

    /** The text as its UTF-8 bytes read one char a byte, the way watchReceives looks for it. */
    private static String asSent(String text) throws Exception {
        return new String(text.getBytes("UTF-8"), "ISO-8859-1");
    }

    /** The text of the packet's attribute that holds the text's start: its 3-byte length, then UTF-8. */
    private static String attributeText(byte[] packet, String start) throws Exception {
        int at = new String(packet, "ISO-8859-1").indexOf(asSent(start));
        int length = (packet[at - 3] & 0xFF) << 16 | (packet[at - 2] & 0xFF) << 8 | (packet[at - 1] & 0xFF);
        return new String(packet, at, length, "UTF-8");
    }

    @Test
    public void titleThatExactlyFillsTheWatchsBudgetGoesWhole() throws Exception {
        // 1024 letters, as many as a title keeps: 2044 bytes, with the attribute's 4-byte head the
        // 2048 bytes of optional text the watch takes
        String title = new String(new char[1020]).replace('\0', '\u00e9') + "abcd";
        assertNotNull(mirror(11, chatMessage(title).build(), asSent(title)));
    }

    @Test
    public void longAccentedTitleIsCutBetweenLetters() throws Exception {
        // the title keeps 1024 letters, 2048 bytes: more than the watch takes, so it is cut
        String title = new String(new char[1100]).replace('\0', '\u00e9');
        String start = title.substring(0, 10);
        byte[] sent = mirror(12, chatMessage(title).build(), asSent(start));
        assertNotNull(sent);
        String got = attributeText(sent, start);
        assertTrue(got.length() > 1000 && title.startsWith(got));
    }

    @Test
    public void clearRequestCancelsTheNotificationWithTheTagItNames() throws Exception {
        Notification n = chatMessage("Call").build();
        for (String tag : new String[] {"a", "b"}) {
            shadowOf(mListener).addActiveNotification(new StatusBarNotification("com.example.chat", "com.example.chat", 5, tag,
                    Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        }
        // a clear request names the app, the id and the tag "b", sent as the call handler sends it
        mApp.sendBroadcast(new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR")
                .putExtra("packageName", "com.example.chat").putExtra("tag", "b").putExtra("notificationId", 5),
                "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM");
        for (int i = 0; i < 100 && mListener.getActiveNotifications().length > 1; i++) {
            idle();
            Thread.sleep(20);
        }
        StatusBarNotification[] left = mListener.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("a", left[0].getTag());
    }

    /**
     * The watch taps an action of the notification it got: an action request (protocol 2, type 10)
     * for the notification's sequence number, category 0, with one attribute (17) holding its JSON.
     */
    private void watchRequestsAction(byte[] sent, String json) throws Exception {
        byte[] body = json.getBytes("UTF-8");
        byte[] req = new byte[1 + 3 + 4 + 4 + body.length];
        req[0] = (byte) 0x2A;
        System.arraycopy(sent, 1, req, 1, 3);
        req[1] &= 0x03;
        req[7] = 1;
        req[8] = 17;
        req[11] = (byte) body.length;
        System.arraycopy(body, 0, req, 12, body.length);
        WatchLink.deliver(socket(), NS_CHANNEL, req);
    }

    /** The broadcast the chat app's pending intent sent on the phone, or null. */
    private Intent phoneBroadcast(String action) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            for (Intent broadcast : shadowOf(mApp).getBroadcastIntents()) {
                if (action.equals(broadcast.getAction())) {
                    return broadcast;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void watchActionOnAMirroredNotificationRunsOnThePhone() throws Exception {
        PendingIntent markRead = PendingIntent.getBroadcast(mApp, 0,
                new Intent("com.example.chat.MARK_READ").setPackage("com.example.chat"), PendingIntent.FLAG_IMMUTABLE);
        byte[] sent = mirror(8, chatMessage("Coffee").addAction(new Notification.Action.Builder(null, "Mark read", markRead).build()).build());
        assertNotNull(sent);

        watchRequestsAction(sent, "{\"action_id\":0}");

        assertNotNull(phoneBroadcast("com.example.chat.MARK_READ"));
    }

    @Test
    public void watchReplyOnAMirroredNotificationReachesTheApp() throws Exception {
        PendingIntent reply = PendingIntent.getBroadcast(mApp, 1,
                new Intent("com.example.chat.REPLY").setPackage("com.example.chat"), PendingIntent.FLAG_MUTABLE);
        Notification.Action action = new Notification.Action.Builder(null, "Reply", reply)
                .addRemoteInput(new RemoteInput.Builder("reply_text").setLabel("Reply").build()).build();
        byte[] sent = mirror(9, chatMessage("Dinner").addAction(action).build());
        assertNotNull(sent);

        watchRequestsAction(sent, "{\"action_id\":0,\"results\":[{\"key\":\"reply_text\",\"value\":\"On my way\"}]}");

        Intent replied = phoneBroadcast("com.example.chat.REPLY");
        assertNotNull(replied);
        assertEquals("On my way", RemoteInput.getResultsFromIntent(replied).getCharSequence("reply_text").toString());
    }

    @Test
    public void watchConnectionOpensTheSocketAndItsLossClosesIt() throws Exception {
        NotificationData data = NotificationData.getInstance();
        assertTrue(data.isSocketAvailable());
        assertEquals(WATCH, data.getLastConnectedDevice());
        assertTrue(mAgent.bIsSocketAvailable());

        WatchLink.disconnect(socket(), 521);
        idle();

        assertFalse(data.isSocketAvailable());
        assertFalse(mAgent.bIsSocketAvailable());
    }

    @Test
    public void initPacketEndsTheWatchInit() throws Exception {
        CommonUtil.gIsInitDone = false;
        byte[] init = new byte[1 + 3 + 4 + 4 + 2 + 4 + 2];
        init[0] = (byte) 0xF0;
        init[init.length - 3] = 1; // one blocked app
        init[init.length - 1] = 42; // its id
        WatchLink.deliver(socket(), NS_CHANNEL, init);
        idle();
        for (int i = 0; i < 100 && !CommonUtil.gIsInitDone; i++) {
            Thread.sleep(20);
        }
        assertTrue(CommonUtil.gIsInitDone);
    }

    @Test
    public void historyKeepsOneRowPerPostAndNoneForThisApp() {
        long time = System.currentTimeMillis();
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.mail", time);
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.mail", time); // the same post again
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.mail", time + 1000);
        NotiUtil.insertNotificationHistoryData(mApp, 0, mApp.getPackageName(), time);

        NotificationHistoryDbManager history = NotificationHistoryDbManager.getInstance(mApp);
        assertEquals(2, history.getNotificationHistoryByPackage(0, "com.example.mail").size());
        assertEquals(0, history.getNotificationHistoryByPackage(0, mApp.getPackageName()).size());
    }

    @Test
    public void thePostAgainAfterAnotherAppsPostKeepsOneRow() {
        long time = System.currentTimeMillis();
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.calendar", time);
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.chat", time + 1000);
        NotiUtil.insertNotificationHistoryData(mApp, 0, "com.example.calendar", time); // the same post again

        NotificationHistoryDbManager history = NotificationHistoryDbManager.getInstance(mApp);
        assertEquals(1, history.getNotificationHistoryByPackage(0, "com.example.calendar").size());
    }
}
