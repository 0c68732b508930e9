package com.samsung.android.gearoplugin.activity.watchapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** The watch's app list, from the app list the host manager keeps for the watch. */
@RunWith(RobolectricTestRunner.class)
public class HMWatchAppsTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0A";

    public static String item(String name, String pkg, boolean hidden) {
        return "<item><AppName>" + name + "</AppName><PackageName>" + pkg + "</PackageName><ClassName>" + pkg
                + ".Main</ClassName><ImageFileName>" + pkg + ".png</ImageFileName><SettingFileName></SettingFileName>"
                + "<PreLoad>false</PreLoad><AppCategory>WATCH_APP</AppCategory><IsRemovable>true</IsRemovable>"
                + "<IsHidden>" + hidden + "</IsHidden></item>";
    }

    /** The host manager is bound and keeps, for the current watch, the app list of these items. */
    public static void watchWithApps(String watch, String items) throws Exception {
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(watch);
        WearableDeviceFactory.getInstance().addDevice(watch, "Galaxy Watch");
        SetupManager setup = ManagerUtils.getSetupMgr(watch);
        setup.setDeviceType("watch");
        File dir = new File(setup.getDataFullPath());
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "wapplist.xml"))) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><Wapp>" + items + "</Wapp>");
        }
    }

    @Before
    public void setUp() throws Exception {
        watchWithApps(WATCH, item("Timer", "com.example.timer", false) + item("Compass", "com.example.compass", false)
                + item("Radio", "com.example.radio", true) + item("Bixby", "com.samsung.tizen.bixby-voice", false));
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    @Test
    public void listShowsTheWatchAppsFromTheHostManager() {
        Activity host = WatchSettings.open(HMWatchApps.class);
        ListView list = host.findViewById(R.id.watch_apps_list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.watchapp_name);
            if (name != null) {
                names.append(name.getText()).append(',');
            }
        }
        assertEquals("Timer,Compass,Bixby,Radio,", names.toString());
    }

    @Test
    public void listShowsTheHiddenAppsOfAWatchWhoseAppsAreAllHidden() throws Exception {
        // the user has hidden every app of this watch
        watchWithApps("AA:BB:CC:DD:EE:0E", item("Radio", "com.example.radio", true) + item("Compass", "com.example.compass", true));
        Activity host = WatchSettings.open(HMWatchApps.class);
        ListView list = host.findViewById(R.id.watch_apps_list);
        assertTrue(row(list, "Radio").isShown());
        assertTrue(row(list, "Compass").isShown());
    }

    /** The row of the list on the screen that shows this name, or the footer row for null. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.watchapp_name);
            if (name == null ? row.findViewById(R.id.manage_app_container) != null
                    : shown != null && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void appSettingsAndManageAppsOpenTheirScreens() throws Exception {
        // a watch with a hidden app among its apps
        watchWithApps("AA:BB:CC:DD:EE:0B", item("Timer", "com.example.timer", false) + item("Messages", "com.samsung.message", false)
                + item("Radio", "com.example.radio", true));
        // the watch settings' Apps entry opens the list of apps only, with the manage footer
        Activity host = WatchSettings.open(WatchSettings.screen(HMWatchApps.class).putExtra("fagmentExtra", HMWatchApps.EXTRA_SETTING_APPS_ONLY));
        ListView list = host.findViewById(R.id.watch_apps_list);

        WatchSettings.tap(row(list, "Messages").findViewById(R.id.application_setting));
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(SAQuickMessageListActivity.class.getName(), settings.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("text_template", settings.getStringExtra("quickMessageType"));

        WatchSettings.tap(row(list, null).findViewById(R.id.manage_app_container));
        assertEquals(HMWatchAppsUninstallFragment.class.getName(),
                shadowOf(host).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    private static Activity appInfo(String packageName) {
        return appInfo(Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), HMGearAppInfo.class,
                intent -> intent.putExtra("packagename", packageName)));
    }

    private static Activity appInfo(Intent screen) {
        // the host's theme gets its window action bar taken off, as WatchSettings.open does
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { a.getTheme().applyStyle(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar, true); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        Activity host = Robolectric.buildActivity(HMSecondFragmentActivity.class, screen).setup().get();
        WatchSettings.idle();
        return host;
    }

    @Test
    public void appInfoShowsTheAppAndItsHiddenMenuNeedsTenTaps() {
        Activity host = appInfo("com.samsung.tizen.bixby-voice");
        assertEquals("Bixby", ((TextView) host.findViewById(R.id.gearappname)).getText().toString());
        View icon = host.findViewById(R.id.gearappimage);
        for (int i = 0; i < 9; i++) {
            icon.performClick();
        }
        assertNull(shadowOf(host).getNextStartedActivity());
        icon.performClick();
        Intent hidden = shadowOf(host).getNextStartedActivity();
        assertEquals("LAUNCH_HIDDEN_MENU", hidden.getStringExtra("LAUNCH_SCREEN"));
    }

    @Test
    public void appInfoOfAnAppRowAsksTheWatchToUninstallIt() throws Exception {
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        watchWithApps(WatchConnectionTest.WATCH, item("Timer", "com.example.timer", false) + item("Compass", "com.example.compass", false));
        // the rows of a watch of this release open the app's info
        StatusUtils.getDeviceInfo(WatchConnectionTest.WATCH).getDeviceFeature().put("release.version", "solis");
        Activity apps = WatchSettings.open(HMWatchApps.class);
        WatchSettings.touch(row(apps.findViewById(R.id.watch_apps_list), "Compass").findViewById(R.id.settingLayout));

        Activity host = appInfo(shadowOf(apps).getNextStartedActivity());
        TextView name = host.findViewById(R.id.gearappname);
        assertEquals("Compass", name.getText().toString());
        assertTrue(name.getHeight() > 0 && host.findViewById(R.id.force_stop_button).getHeight() > 0);
        WatchSettings.touch(host.findViewById(R.id.uninstall_button));
        WatchSettings.touch(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        JSONObject sent = watch.next(PMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId());
        assertEquals("com.example.compass", sent.getString("packageName"));
    }

    @Test
    public void otherAppsHaveNoHiddenMenu() {
        Activity host = appInfo("com.example.timer");
        View icon = host.findViewById(R.id.gearappimage);
        for (int i = 0; i < 10; i++) {
            icon.performClick();
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
