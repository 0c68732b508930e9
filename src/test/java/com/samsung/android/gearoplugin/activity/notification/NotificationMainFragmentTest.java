package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.service.NSHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification forwarding settings screen: its master switch sets the watch's notification manager. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMainFragmentTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0B";

    @Before
    public void setUp() throws Exception {
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        WearableDeviceFactory.getInstance().addDevice(WATCH, "Galaxy Watch");
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void masterSwitchTurnsForwardingOffInTheHostManager() {
        assertNotNull(NSHostManager.getInstance().getNotificationSettings(WATCH));
        boolean before = NSHostManager.getInstance().getNotificationSettings(WATCH).isOn();
        Activity host = WatchSettings.open(NotificationMainFragment.class);
        View item = host.findViewById(R.id.notification_main_switch_item);
        CompoundButton toggle = item.findViewById(R.id.switch_btn);
        assertEquals(before, toggle.isChecked());
        View container = item.findViewById(R.id.switch_container);
        container.setPressed(true);
        container.performClick();
        WatchSettings.idle();
        assertEquals(!before, toggle.isChecked());
        // the host manager's notification settings for this watch keep the new value
        assertEquals(!before, NotificationSettingsUtil.getNotificationOnOff(host, WATCH));
    }
}
