package com.samsung.android.hostmanager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The per-app notification on/off list of the watch: kept for the watch and sent to it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAppListTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:04";
    private static final String CHAT = "com.example.chat";

    private SentToWatch mWatch;

    @Before
    public void phoneAppAndWatch() throws Exception {
        installOnThePhone(CHAT);
        mWatch = WatchStatus.connect(DEVICE, "SM-R760");
    }

    /** A phone app with a launcher entry, whose notifications may go to the watch. */
    public static void installOnThePhone(String pkg) {
        ShadowPackageManager pm = shadowOf(HMApplication.getAppContext().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static INotificationManager managerWithList() throws Exception {
        INotificationManager manager = WearableDeviceFactory.getInstance().getDeviceManager(DEVICE).getNotificationManager();
        waitFor(manager);
        return manager;
    }

    private static void waitFor(INotificationManager manager) throws InterruptedException {
        // the list is built and stored on the manager's own thread
        for (int i = 0; i < 250 && !manager.isListCreated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationApp find(INotificationManager manager, String pkg) {
        for (NotificationApp app : manager.getNotificationList(2, true)) {
            if (pkg.equals(app.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    @Test
    public void appTurnedOnIsKeptForTheWatchAndTheSettingIsSentToIt() throws Exception {
        INotificationManager manager = managerWithList();
        assertTrue(manager.isInitialized());
        assertSame(manager, WearableDeviceFactory.getInstance().getDeviceManager(DEVICE).getNotificationManager());
        NotificationApp chat = find(manager, CHAT);
        assertNotNull(chat);
        assertFalse(chat.getMark());

        manager.setAppMarked(2, chat.getAppId(), true, 0);
        manager.setNotificationOnOff(DEVICE, true);
        Thread.sleep(500);

        JSONObject onOff = mWatch.next(HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId());
        assertNotNull(onOff);
        assertEquals(1, onOff.getInt("value"));
        // a manager made anew, as after a restart, reads the list back from the watch's database
        INotificationManager again = new GearNotificationManager(DEVICE);
        waitFor(again);
        assertTrue(find(again, CHAT).getMark());
        assertTrue(again.getNotificationSettings().isOn());
        again.destroy();
    }

    @Test
    public void appInstalledLaterJoinsTheListAndTheInstallHistory() throws Exception {
        INotificationManager manager = managerWithList();
        // as the host manager service does when it starts
        NotificationPackageReceiver.registerReceivers(HMApplication.getAppContext());
        String news = "com.example.news";
        installOnThePhone(news);

        HMApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + news)));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(manager);

        assertNotNull(find(manager, news));
        boolean inHistory = false;
        for (NotificationHistory installed : manager.getInstalledAppListForLast7Days()) {
            inHistory |= news.equals(installed.getPackageName());
        }
        assertTrue(inHistory);
        NotificationPackageReceiver.unregisterReceivers(HMApplication.getAppContext());
    }

    @Test
    public void watchAppAddedIsListedOnlyWhenThisAppSaysSo() throws Exception {
        INotificationManager manager = managerWithList();
        NotificationPackageReceiver.registerReceivers(HMApplication.getAppContext());
        String game = "com.example.watchgame";
        Intent added = new Intent(NotificationPackageReceiver.ACTION_GEAR_APP_ADDED)
                .putExtra("notiapp", new NotificationApp(game, "Game", Integer.MAX_VALUE, "Game.png"));

        // the same broadcast sent by another app on the phone
        HMApplication.getAppContext().createPackageContext(CHAT, 0).sendBroadcast(added);
        waitFor(manager);
        assertNull(manager.getNotificationApp(game, 0));

        HMApplication.getAppContext().sendBroadcast(added);
        waitFor(manager);
        assertNotNull(manager.getNotificationApp(game, 0));
        NotificationPackageReceiver.unregisterReceivers(HMApplication.getAppContext());
    }
}
