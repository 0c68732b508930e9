package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Syncing the connection switch shows the link's state and hands a change to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HMConnectSwitchManagerTest {
    private int mChanges;

    private Switch newSwitch(boolean checked) {
        Switch connectSwitch = new Switch(RuntimeEnvironment.getApplication());
        connectSwitch.setChecked(checked);
        connectSwitch.setEnabled(false);
        connectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mChanges++;
            }
        });
        return connectSwitch;
    }

    @Test
    public void changedStatusReachesTheListener() {
        Switch connectSwitch = newSwitch(false);
        new HMConnectSwitchManager(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55", null, connectSwitch)
                .syncConnectSwitchwithConnectStatus(true, connectSwitch);
        assertTrue(connectSwitch.isChecked());
        assertTrue(connectSwitch.isEnabled());
        assertEquals(1, mChanges);
    }

    @Test
    public void sameStatusOnlyEnables() {
        Switch connectSwitch = newSwitch(true);
        new HMConnectSwitchManager(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55", null, connectSwitch)
                .syncConnectSwitchwithConnectStatus(true, connectSwitch);
        assertTrue(connectSwitch.isEnabled());
        assertEquals(0, mChanges);
    }
}
