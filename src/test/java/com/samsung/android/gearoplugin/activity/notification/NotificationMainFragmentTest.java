package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.NotificationAppListTest;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The notification forwarding settings screen: its master switch sets the watch's notification
 * manager, and with no apps listed yet its row leads to the list of apps to get notifications from,
 * whose switches turn an app on for the watch; the in-app notification channel screen stores its switches.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMainFragmentTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0B";
    private ActivityController<HMSecondFragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        WearableDeviceFactory.getInstance().addDevice(WATCH, "Galaxy Watch");
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        // the screen stops observing the repository's data, so that the next test's screen observes it
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // the app list's view model observes the repository's data for good: the repository, taken to
        // another watch, makes its data anew; the next test's watch is added anew, in its own app
        DataRepository.getInstance().getAllAppsData("", false);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    private Activity open() {
        screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, WatchSettings.screen(NotificationMainFragment.class)).setup();
        WatchSettings.idle();
        return screen.get();
    }

    @Test
    public void masterSwitchTurnsForwardingOffInTheHostManager() {
        assertNotNull(NSHostManager.getInstance().getNotificationSettings(WATCH));
        boolean before = NSHostManager.getInstance().getNotificationSettings(WATCH).isOn();
        Activity host = open();
        View item = host.findViewById(R.id.notification_main_switch_item);
        CompoundButton toggle = item.findViewById(R.id.switch_btn);
        assertEquals(before, toggle.isChecked());
        View container = item.findViewById(R.id.switch_container);
        container.setPressed(true);
        WatchSettings.tap(container);
        assertEquals(!before, toggle.isChecked());
        // the host manager's notification settings for this watch keep the new value
        assertEquals(!before, NotificationSettingsUtil.getNotificationOnOff(host, WATCH));
    }

    @Test
    public void appsRowLeadsToTheAppList() throws Exception {
        // two apps on the phone; the watch connects and its notification app list is made
        NotificationAppListTest.installOnThePhone("com.example.chat");
        NotificationAppListTest.installOnThePhone("com.example.news");
        WatchStatus.connect(WATCH, "SM-R760");
        for (int i = 0; i < 250 && !NSHostManager.getInstance().isListCreated(WATCH); i++) {
            WatchSettings.idle();
            Thread.sleep(20);
        }
        Activity host = open();
        WatchSettings.tap(host.findViewById(R.id.apps_to_get_notifications_from_container));
        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(ManageNotificationsFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        // the list, all apps picked in its filter: the header row, then the phone's two apps with their switches
        Activity list = WatchSettings.open(started);
        ((Spinner) list.findViewById(R.id.filter_spinner)).setSelection(NotificationConstants.AppListFilter.All.ordinal());
        WatchSettings.idle();
        RecyclerView apps = list.findViewById(R.id.notification_app_list_view);
        CompoundButton[] switches = new CompoundButton[2];
        for (int row = 1; row <= 2; row++) {
            TextView name = apps.getChildAt(row).findViewById(R.id.firstLine);
            assertEquals(row == 1 ? "com.example.chat" : "com.example.news", name.getText().toString());
            switches[row - 1] = apps.getChildAt(row).findViewById(R.id.appSwitch);
            assertTrue(name.isShown() && switches[row - 1].isShown() && switches[row - 1].getHeight() > 0);
        }
        // a touch on the chat app's switch turns its notifications on for the watch
        assertFalse(switches[0].isChecked());
        WatchSettings.touch(switches[0]);
        assertTrue(switches[0].isChecked());
        assertTrue(NSHostManager.getInstance().getNotificationApp(WATCH, "com.example.chat", 0).getMark());
        assertFalse(NSHostManager.getInstance().getNotificationApp(WATCH, "com.example.news", 0).getMark());
        // the notifications screen, opened anew after the list, still finishes loading
        screen.pause().stop().destroy();
        assertTrue(open().findViewById(R.id.notification_nestedscrollview).isShown());
    }

    /** All apps picked while the repository, taken to another watch, loads this watch's apps anew. */
    @Test
    public void allAppsFilterShowsItsHeaderBeforeTheAppsLoad() {
        Activity list = WatchSettings.open(ManageNotificationsFragment.class);
        DataRepository.getInstance().getAllAppsData("", false);
        ((Spinner) list.findViewById(R.id.filter_spinner)).setSelection(NotificationConstants.AppListFilter.All.ordinal());
        WatchSettings.idle();
        assertTrue(list.findViewById(R.id.notification_app_list_view).isShown());
    }

    /** The drawer's in-app channel screen (before Android 8.0): channel rows and the master switch take a touch. */
    @Test
    public void channelRowsAndMasterSwitchAreStored() {
        Activity host = WatchSettings.open(NotificationChannelSettingActivity.class);
        for (int row : new int[] {R.id.backup_and_restore, R.id.content_transferred}) {
            SettingSingleTextWithSwitchItem item = host.findViewById(row);
            WatchSettings.touch(item.getText());
            assertFalse(item.isChecked());
        }
        assertEquals("false", channel("key_backup_and_restore"));
        assertEquals("false", channel("key_content_transferred"));
        SettingSingleTextWithSwitchItem master = host.findViewById(R.id.master_switch);
        WatchSettings.touch(master.getText());
        assertEquals("false", channel("key_master"));
        assertFalse(host.findViewById(R.id.backup_and_restore).isEnabled());
    }

    /** A touch on the channel screen's master switch itself, not on its row, is stored as well. */
    @Test
    public void masterSwitchTouchIsStored() {
        Activity host = WatchSettings.open(NotificationChannelSettingActivity.class);
        SettingSingleTextWithSwitchItem master = host.findViewById(R.id.master_switch);
        WatchSettings.touch(master.getSwitch());
        assertFalse(master.isChecked());
        assertEquals("false", channel("key_master"));
    }

    private static String channel(String key) {
        return HostManagerInterface.getInstance().getPreferenceWithFilename(WATCH, "notification_settings_channel", key);
    }
}
