package com.samsung.accessory.goproviders.shealthproviders.alarmreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.view.GMShealthProvidersSettingActivity;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.SAPService;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PedometerSyncAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HMSAPProviderServiceTest.resetJsonSender();
        GearTypeFinder.getInstance().resetConnectedGearType();
        // a phone always lists the home screen's task
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(home));
    }

    @After
    public void tearDown() {
        // the next test's watch and provider start without this one's
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        GearTypeFinder.getInstance().resetConnectedGearType();
        WatchLink.reset();
    }

    /** A Gear S2 connects and ends its exchange, as the watch does after the first sync. */
    private void connectGearS2() throws Exception {
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(app, "Gear S2 (1A2B)");
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager("Gear S2 (1A2B)");
        HMSAPProviderServiceTest.deliver(socket, new JSONObject().put("msgId", "mgr_wearable_status_res")
                .put("deviceid", HMSAPProviderServiceTest.DEVICE).put("type", "wearable").put("data", "<status><device><deviceID>"
                        + HMSAPProviderServiceTest.DEVICE + "</deviceID><deviceName>Gear S2</deviceName><deviceType>Gear S2</deviceType><modelNumber>SM-R720</modelNumber>"
                        + "<devicePlatform>Tizen</devicePlatform><devicePlatformVersion>2.3.2</devicePlatformVersion></device></status>"));
        HMSAPProviderServiceTest.drainCommands();
        HMSAPProviderServiceTest.deliver(socket, new JSONObject().put("msgId", "mgr_wearable_ready_for_restore_res")
                .put("deviceid", HMSAPProviderServiceTest.DEVICE));
    }

    @Test
    public void onASamsungPhoneTheDailyAlarmSendsTheGearS2StepsRequest() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        PackageInfo health = new PackageInfo();
        health.packageName = "com.sec.android.app.shealth";
        health.versionCode = 5000000;
        shadowOf(app.getPackageManager()).installPackage(health);
        connectGearS2();
        assertEquals("1", Settings.System.getString(app.getContentResolver(), "wmanager_connected"));

        GMShealthProvidersSettingActivity settings = Robolectric.buildActivity(GMShealthProvidersSettingActivity.class).setup().get();
        CheckBox autoTransfer = (CheckBox) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        WatchSettings.tap(autoTransfer); // off
        WatchSettings.tap(autoTransfer); // on again: the alarm is set
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        while (shadowOf(app).getNextStartedService() != null) { } // the connection's own starts
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        WatchSettings.idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SAPService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void onAnotherPhoneTheConnectionStaysOutOfAndroidsSettings() throws Exception {
        connectGearS2();
        assertEquals("1", com.samsung.android.hostmanager.provider.Settings.System.getString(app, "wmanager_connected"));
        assertNull(Settings.System.getString(app.getContentResolver(), "wmanager_connected"));
    }
}
