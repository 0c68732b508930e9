package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch settings screen: the update-notification switch is stored for the watch. */
@RunWith(RobolectricTestRunner.class)
public class HMSettingActivityTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0C";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void autoUpdateNotificationSwitchIsStored() {
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity host = WatchSettings.open(HMSettingActivity.class);
        SettingDoubleTextWithSwitchItem row = host.findViewById(R.id.AutoUpdateNotificationSetting);
        assertTrue(row.isChecked());
        row.performClick();
        assertFalse(row.isChecked());
        assertEquals("1", HostManagerInterface.getInstance().getPreference(WATCH, "AutoUpdateNotificationSetting"));
    }
}
