package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchAppsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch settings screen: the update-notification switch is stored for the watch; the double-press screen lists its choices. */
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

    @Test
    public void autoMobileNetworkWithoutTheNoticeIsStoredAsAuto() throws Exception {
        WatchLink.reset();
        SetupWizardStepsTest.connectedWatch();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity host = WatchSettings.open(HMSettingActivity.class);
        // the user ticked "don't ask again" on the Auto notice before
        host.getSharedPreferences("PrefSettings", 0).edit().putBoolean("PrefMobileNetworkDoNotAgain", true).commit();
        HMSettingActivity settings = (HMSettingActivity) ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0);
        settings.createMobileNetworkAlertPopup();
        assertEquals("0", HostManagerInterface.getInstance().getPreference(WATCH, "mobile_network_select_pref"));
    }

    @Test
    public void doublePressKeyListsTheChoicesAndStoresTheTouchedApp() throws Exception {
        WatchLink.reset();
        SetupWizardStepsTest.connectedWatch();
        HostManagerUtils.setCurrentDeviceID(WATCH);
        // the watch's app list
        ManagerUtils.getSetupMgr(WATCH).writeFileToDeviceDataFolder("wapplist.xml",
                "<Wapp>" + HMWatchAppsTest.item("Timer", "com.example.timer", false) + "</Wapp>");
        Activity host = WatchSettings.open(HMSettingActivity.class);
        WatchSettings.tap(host.findViewById(R.id.WatchSettingPowerLinear));
        Activity screen = WatchSettings.open(shadowOf(host).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.listview_single_select);
        assertEquals(3, list.getChildCount()); // none, recent, Timer
        View timer = list.getChildAt(2);
        TextView title = timer.findViewById(R.id.single_select_item_title);
        assertEquals("Timer", title.getText().toString());
        WatchSettings.touch(title);
        assertTrue(((RadioButton) timer.findViewById(R.id.single_select_item_radiobutton)).isChecked());
        assertEquals("Timer", HMSettingActivity.mAppName); // the double-press row's subtext
        assertTrue(screen.isFinishing());
    }
}
