package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.activity.CommonSendingIntentActivity;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch and deep-link receivers: each action opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class LaunchReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingLauncherOpensTheNotificationScreenOnTheRootActivity() {
        Intent started = broadcast(new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION")
                .putExtra("deviceid", "00:11:22:33:44:55"));
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("true", started.getStringExtra("fromNotificationListLauncherReceiver"));
        assertEquals("00:11:22:33:44:55", started.getStringExtra("deviceid"));
    }

    @Test
    public void settingLauncherQuickResponseOpensTheQuickMessageScreen() {
        Intent started = broadcast(new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_QUICK_RESPONSE"));
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SAQuickMessageListActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("text_template", started.getStringExtra("quickMessageType"));
    }

    @Test
    public void settingsSubMenuWithAnUnknownClassOpensNothing() {
        assertNull(broadcast(new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU")
                .putExtra("host_class_name", "com.samsung.android.gearoplugin.NoSuchScreen")));
    }

    @Test
    public void qConnectOpensTheRootActivityForItsDestination() {
        Intent started = broadcast(new Intent("com.samsung.android.plugin.launchactivity")
                .putExtra("dest", "callrejection").putExtra("deviceid", "00:11:22:33:44:55"));
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("true", started.getStringExtra("fromCallrejectionLauncherReceiver"));
        assertEquals("00:11:22:33:44:55", started.getStringExtra("deviceid"));
    }

    @Test
    public void pushServiceOpensBackgroundDataSettingsOnlyWithADevice() {
        assertNull(broadcast(new Intent("com.samsung.android.gearoplugin.ACTION_BACKGROUND_DATA_SETTINGS")));
        Intent started = broadcast(new Intent("com.samsung.android.gearoplugin.ACTION_BACKGROUND_DATA_SETTINGS")
                .putExtra("deviceid", "00:11:22:33:44:55"));
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("showFragmentInSetting").endsWith("HMBackgroundData"));
    }

    @Test
    public void weatherPopupIsHandedToTheWeatherSettingsReceiver() {
        broadcast(new Intent("com.samsung.accessory.saweather.SHOW_WEATHER_UPDATE_POPUP"));
        boolean handed = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            handed |= "com.samsung.accessory.saweather.launch.weathersetting".equals(i.getAction());
        }
        assertTrue(handed);
    }

    @Test
    public void commonSendingIntentStartsTheNamedExportedActivity() {
        Intent intent = new Intent(app, CommonSendingIntentActivity.class)
                .putExtra("device_id", "00:11:22:33:44:55")
                .putExtra("host_package_name", app.getPackageName())
                .putExtra("host_class_name", HMRootActivity.class.getName())
                .putExtra("remote_app_id", "remote.app")
                .putExtra("extra_data", "payload");
        HostManagerBinding.bind(app);
        CommonSendingIntentActivity activity = Robolectric.buildActivity(CommonSendingIntentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("remote.app", started.getStringExtra("remote_app_id"));
        assertEquals("payload", started.getStringExtra("remote_extra_data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commonSendingIntentWithAnUnknownPackageStartsNothing() {
        Intent intent = new Intent(app, CommonSendingIntentActivity.class)
                .putExtra("host_package_name", "com.example.absent")
                .putExtra("host_class_name", "com.example.absent.Main");
        HostManagerBinding.bind(app);
        CommonSendingIntentActivity activity = Robolectric.buildActivity(CommonSendingIntentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Android binds the host-manager service; Robolectric needs its binder handed in. */
    static class HostManagerBinding {
        static void bind(Application app) {
            Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
            android.os.IBinder iu = Robolectric.buildService(com.samsung.android.hostmanager.service.HostManager.class, bind)
                    .create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new android.content.ComponentName(app, com.samsung.android.hostmanager.service.HostManager.class), iu);
        }
    }
}
