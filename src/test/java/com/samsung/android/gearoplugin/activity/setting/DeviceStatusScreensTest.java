package com.samsung.android.gearoplugin.activity.setting;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The device status screens: the watch's battery information as the host manager keeps it, and
 * the software update screen, which hands its requests to the FOTA provider by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusScreensTest {

    private Application app;

    @Before
    public void setUp() {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        bindHostManager();
    }

    @Test
    public void batteryInformationShowsTheStoredCapacityAndHidesWhatIsMissing() {
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("bnr_deviceinfo", 0).edit()
                .putString("BATTERY_CAPACITY", "361 mAh").commit();
        Activity activity = open(HMWatchBatteryInformation.class);
        SettingDoubleTextItem capacity = activity.findViewById(R.id.battery_capacity);
        assertEquals("361 mAh", capacity.getSubText());
        assertEquals(View.GONE, activity.findViewById(R.id.rated).getVisibility());
    }

    @Test
    public void softwareInformationShowsTheWatchVersionsAndDropsEmptyRows() {
        FileEncryptionUtils.getEncryptionContext(app).getSharedPreferences("bnr_deviceinfo", 0).edit()
                .putString("SOFTWARE_VERSION", "R800XXU1AUA1").putString("KNOX", "3.6").commit();
        Activity activity = open(HMWatchSoftwareInfomation.class);
        assertEquals("R800XXU1AUA1", ((SettingDoubleTextItem) activity.findViewById(R.id.software_version)).getSubText());
        assertEquals("3.6", ((SettingDoubleTextItem) activity.findViewById(R.id.knox_version)).getSubText());
        assertEquals(View.GONE, activity.findViewById(R.id.oneUI_version).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tizen_versionDivider).getVisibility());
    }

    @Test
    public void updateNowAsksTheFotaProviderOfThisApp() {
        Activity activity = open(HMWearableSoftwareUpgradeActivity.class);
        activity.findViewById(R.id.watch_info_software_layout_update).performClick();
        idle();
        Intent sent = last("sec.fotaprovider.action.SOFTWARE_UPDATE");
        assertNotNull(sent);
        assertEquals(app.getPackageName(), sent.getPackage());
    }

    @Test
    public void autoUpdateRowTurnsPollingOffAndTellsTheProvider() {
        Activity activity = open(HMWearableSoftwareUpgradeActivity.class);
        activity.findViewById(R.id.watch_info_software_layout_auto_update).performClick();
        idle();
        assertEquals(0, Settings.System.getInt(app,
                HMWearableSoftwareUpgradeActivity.FOTA_PROVIDER_POLLING_SETTINGS_STATE, 1));
        Intent sent = last("sec.fotaprovider.intent.AUTOUPDATE");
        assertEquals(0, sent.getIntExtra("changed_data", -1));
    }

    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }
}
