package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.service.NSHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The notification forwarding settings screen: its master switch sets the watch's notification
 * manager, and with no apps listed yet its row leads to the list of apps to get notifications from;
 * the in-app notification channel screen stores its switches.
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
    public void appsRowLeadsToTheAppList() {
        Activity host = open();
        WatchSettings.tap(host.findViewById(R.id.apps_to_get_notifications_from_container));
        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(ManageNotificationsFragment.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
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

    private static String channel(String key) {
        return HostManagerInterface.getInstance().getPreferenceWithFilename(WATCH, "notification_settings_channel", key);
    }
}
