package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.notification.NotificationAppListTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HMRootActivityTest {

    private static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Android binds the host-manager service the screen asks for; Robolectric needs its binder handed in.
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void launcherOnAFreshInstallOpensWithoutAWatch() {
        ActivityController<HMRootActivity> c = Robolectric.buildActivity(HMRootActivity.class, launchIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());
        assertNotNull(c.get().findViewById(R.id.tab_layout));
    }

    @Test
    public void launcherIntentShowsTheTabsAndTheHomeTab() {
        Intent launch = launchIntent();
        assertEquals(HMRootActivity.class.getName(), launch.getComponent().getClassName());
        launch.putExtra("deviceid", "00:11:22:33:44:55");
        ActivityController<HMRootActivity> c = Robolectric.buildActivity(HMRootActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HMRootActivity activity = c.get();

        assertFalse(activity.isFinishing());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertNotNull(tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNotNull(activity.findViewById(R.id.connection_status));
        assertNotNull(activity.findViewById(R.id.settings_card_list));
    }

    @Test
    public void connectedWatchShowsItsBatteryOnTheHomeTab() throws Exception {
        WatchLink.reset();
        HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager("Gear S3 (1A2B)");
        SentToWatch watch = WatchStatus.connect(WatchConnectionTest.WATCH, "SM-R800");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", WatchConnectionTest.WATCH);
        HMRootActivity activity = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();

        assertNotNull(watch.next("mgr_battery_status_req"));
        JSONController.getInstance().onDataAvailable(WatchConnectionTest.WATCH, JSONUtil.toJSON(HMMessage.MGR_WEARABLE_BATTERY_USAGE_RES,
                WatchConnectionTest.WATCH, "85", "0", 600, 60, "900", new JSONArray()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = activity.findViewById(R.id.device_status_text);
        assertEquals(activity.getString(R.string.battery_card_battery_text) + " 85%", status.getText().toString());
    }

    @Test
    public void powerSavingModeIsTakenFromThisAppOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationAppListTest.installOnThePhone("other.app");
        List<Boolean> told = new ArrayList<>();
        ConnectionManager.IUPSEvents listener = told::add;
        ConnectionManager.getInstance().init();
        ConnectionManager.getInstance().subscribeupslistener(listener);

        // another installed app's broadcast is not taken, this app's own is
        app.createPackageContext("other.app", 0).sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off"));
        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode"));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectionManager.getInstance().unsubscribeupslistener(listener);
        ConnectionManager.getInstance().destroy();
        assertEquals(Arrays.asList(true), told);
    }

    /** A top banner that arrives after the main screen has closed reaches nothing of it. */
    @Test
    public void bannerAfterTheMainScreenClosedIsLeftAlone() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HMRootActivity.class, launchIntent().putExtra("deviceid", "00:11:22:33:44:55")).setup().pause().stop().destroy();
        PepperMintManager.getInstance().setPpmtContentList(app, "[{\"id\":\"b1\",\"type\":\"top banner\",\"title\":\"Banner\"}]", 0);
        PepperMintManager.getInstance().setPpmtContentList(app, "[]", 0);
    }

    /** Agreeing to the find-my-watch notice tells the watch of the consent. */
    @Test
    public void agreeingToTheFindNoticeTellsTheWatch() throws Exception {
        WatchLink.reset();
        HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
        WatchSettings.bindHostManager();
        WatchConnectionTest.startConnectionManager("Gear S3 (1A2B)");
        SentToWatch watch = WatchStatus.connect(WatchConnectionTest.WATCH, "SM-R800");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("deviceid", WatchConnectionTest.WATCH)
                .putExtra("fromFindmygearLauncherReceiver", "true");
        Robolectric.buildActivity(HMRootActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        JSONObject agreement = watch.next("mgr_app_user_agreement_req");
        assertNotNull(agreement);
        assertTrue(agreement.getBoolean("FMD&FMG"));
    }
}
