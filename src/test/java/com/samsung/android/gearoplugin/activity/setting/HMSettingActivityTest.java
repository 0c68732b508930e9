package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch settings screen: the update-notification switch is stored for the watch. */
@RunWith(RobolectricTestRunner.class)
public class HMSettingActivityTest {
    private static final String WATCH = WatchConnectionTest.WATCH;

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WatchLink.reset();
    }

    @Test
    public void autoUpdateNotificationSwitchIsStored() throws Exception {
        // a connected watch: the row shows only then
        WatchLink.reset();
        SetupWizardStepsTest.connectedWatch();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity host = WatchSettings.open(HMSettingActivity.class);
        SettingDoubleTextWithSwitchItem row = host.findViewById(R.id.AutoUpdateNotificationSetting);
        assertTrue(row.isChecked());
        WatchSettings.tap(row);
        assertFalse(row.isChecked());
        assertEquals("1", HostManagerInterface.getInstance().getPreference(WATCH, "AutoUpdateNotificationSetting"));
    }
}
