package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Background data (from battery usage): the master switch tells the watch which apps get no push data. */
@RunWith(RobolectricTestRunner.class)
public class HMBackgroundDataTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0D";

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    private static String pushApp(String name, String pkg) {
        return HMWatchAppsTest.item(name, pkg, false).replace("</item>", "<PushPrivilege>true</PushPrivilege></item>");
    }

    @Test
    public void masterSwitchTurnsPushDataOffForEveryAppAndBackOn() throws Exception {
        HMWatchAppsTest.watchWithApps(WATCH, pushApp("Timer", "com.example.timer") + pushApp("Radio", "com.example.radio"));
        SentToWatch watch = SentToWatch.connect(WATCH);
        Activity activity = WatchSettings.open(HMBackgroundData.class);
        SettingSingleTextWithSwitchItem master = activity.findViewById(R.id.background_data_master_switch);

        WatchSettings.touch(master.getText());
        assertTrue(master.isChecked());
        String disabled = watch.next("mgr_push_apps_list_disabled_req").getString("pushAppsListDisabled");
        assertTrue(disabled, disabled.contains("com.example.timer") && disabled.contains("com.example.radio"));

        WatchSettings.touch(master.getText());
        assertFalse(master.isChecked());
        assertEquals("[]", watch.next("mgr_push_apps_list_disabled_req").getString("pushAppsListDisabled"));
    }
}
