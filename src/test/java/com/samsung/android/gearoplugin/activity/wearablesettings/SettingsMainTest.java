package com.samsung.android.gearoplugin.activity.wearablesettings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragmentTest;
import com.samsung.android.gearoplugin.activity.clocks.ClockListFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The settings screen (SettingsMain) that an app's Settings and a watch face's Customize open: it lists the items of
 * the shown face's settings file that the watch sent; leaving it after a change offers to save and sends the change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingsMainTest {
    private static final String WATCH = WatchConnectionTest.WATCH;
    private static final String CLOCKS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockList>"
            + ClockFragmentTest.item("Classic", "com.example.classic", true) + "</ClockList>";
    private static final String APPS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Wapp><item><AppName>Timer</AppName>"
            + "<PackageName>com.example.timer</PackageName><ClassName>com.example.timer.Main</ClassName>"
            + "<ImageFileName>com.example.timer.png</ImageFileName><SettingFileName>com.example.timer_settings.xml</SettingFileName>"
            + "<PreLoad>false</PreLoad><AppCategory>WATCH_APP</AppCategory><IsRemovable>true</IsRemovable><IsHidden>false</IsHidden></item></Wapp>";
    /** The face's settings: a date switch (off) and a choice of hands (a). */
    private static final String FACE_SETTINGS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockSetting type=\"clock\">"
            + "<PackageName>com.example.classic</PackageName><DisplayName>Classic</DisplayName><ClockType>normal</ClockType><Settings>"
            + "<Item id=\"date\" name=\"date\" title_type=\"title\" setting_type=\"layer_single_switch\"><Title>Date</Title>"
            + "<Selection id=\"off\" default=\"true\"><DisplayContent type=\"single_switch\">off</DisplayContent></Selection>"
            + "<Selection id=\"on\"><DisplayContent type=\"single_switch\">on</DisplayContent></Selection></Item>"
            + "<Item id=\"hands\" name=\"hands\" title_type=\"title\" setting_type=\"layer_bigicon\"><Title>Hands</Title>"
            + "<Selection id=\"a\" default=\"true\"><DisplayContent type=\"icon_image_preload\">gearmanager_watch</DisplayContent></Selection>"
            + "<Selection id=\"b\"><DisplayContent type=\"icon_image_preload\">gearmanager_watch</DisplayContent></Selection></Item>"
            + "</Settings><Preview version=\"2.0\"/></ClockSetting>";
    private SentToWatch watch;

    /** Face screens that earlier tests left open hear of the watch's clock list no more. */
    private static void forgetFaceScreens() throws Exception {
        HostManagerInterface.getInstance().setClockSetupListener(null);
        HostManagerInterface.getInstance().setClockSettingsMainListener(null);
        ClockListFragment.mClockListFragment = null;
        ClockFragmentTest.forgetClockCaches();
    }

    @Before
    public void setUp() throws Exception {
        forgetFaceScreens();
        WatchLink.reset();
        watch = SetupWizardStepsTest.connectedWatch();
        HostManagerUtils.setCurrentDeviceID(WATCH);
    }

    /** The watch's apps info: its face and app, with their settings files (the app's links to no screen of another app). */
    private static void watchSends(String faceSettings) throws Exception {
        JSONArray names = new JSONArray().put("com.example.classic_settings.xml").put("com.example.timer_settings.xml");
        JSONArray files = new JSONArray().put(faceSettings).put("<?xml version=\"1.0\" encoding=\"utf-8\"?><AppSetting><Settings/></AppSetting>");
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_APPS_INFO_RES, CLOCKS, APPS, "", "", null,
                names, files, new JSONArray(), new JSONArray()).toString());
        WatchStatus.drain();
    }

    @After
    public void tearDown() throws Exception {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        WatchLink.reset();
        forgetFaceScreens();
    }

    /** The Apps list's Settings on the app's row opens the screen. */
    private static Activity openFromAppSettings() {
        Activity apps = WatchSettings.open(HMWatchApps.class);
        ListView list = apps.findViewById(R.id.watch_apps_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View setting = list.getChildAt(i).findViewById(R.id.application_setting);
            if (setting != null) {
                WatchSettings.tap(setting);
                break;
            }
        }
        return WatchSettings.open(shadowOf(apps).getNextStartedActivity());
    }

    private static void pressUp(Activity screen) {
        Toolbar bar = ((GeneralActivity) screen).getToolbar();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                WatchSettings.touch(bar.getChildAt(i));
            }
        }
    }

    /** Save in the dialog that leaving shows; the result the watch gets. */
    private String saved(Activity screen) throws Exception {
        WatchSettings.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        return watch.next(Watchfaces.MGR_WATCHFACE_MODIFY_REQ.getMsgId()).getString("data");
    }

    @Test
    public void appSettingsSendsTheSwitchAndTheChoiceWhenLeftByUpAndSaved() throws Exception {
        watchSends(FACE_SETTINGS);
        Activity screen = openFromAppSettings();
        WatchSettings.touch(screen.findViewById(R.id.switch_layout));
        RecyclerView hands = screen.findViewById(R.id.clock_dial_gridview);
        WatchSettings.touch(hands.getChildAt(1));
        pressUp(screen);
        String result = saved(screen);
        assertTrue(result, result.contains("<Selection id=\"on\"/>") && result.contains("<Selection id=\"b\"/>"));
    }

    @Test
    public void faceCustomizeSendsTheDateSwitchWhenLeftByBackAndSaved() throws Exception {
        // a face whose settings file is of the older kind: a date switch with its state
        watchSends("<?xml version=\"1.0\" encoding=\"utf-8\"?><ClockSetting type=\"clock\"><PackageName>com.example.classic</PackageName>"
                + "<DisplayName>Classic</DisplayName><ClockType>normal</ClockType><Settings><Item id=\"date\" name=\"date\" title_type=\"title\""
                + " setting_type=\"switch\"><Title>Date</Title><SwitchButton switch_checked=\"no\"/></Item></Settings><Preview/></ClockSetting>");
        // the faces' resources, as the host manager keeps them once the watch sent them
        Context context = HMApplication.getAppContext();
        PrefUtils.setPreferenceWithFilename(context, WATCH, "FileLoadedStatus",
                HostManagerUtils.getDeviceType(WATCH) + "_" + WATCH + "_isFileLoaded", "1.0.0");
        new File(ClockUtils.getClockRscFolderFullPath(context)).mkdirs();
        Activity faces = WatchSettings.open(ClockFragment.class);
        View customize = faces.findViewById(R.id.clock_edit_textview_tab);
        // the faces list loads on the app's background thread
        for (int i = 0; i < 100 && !customize.isShown(); i++) {
            WatchSettings.idle();
            Thread.sleep(20);
        }
        WatchSettings.tap(customize);
        Activity screen = WatchSettings.open(shadowOf(faces).getNextStartedActivity());
        WatchSettings.touch(screen.findViewById(R.id.switch_layout));
        screen.onBackPressed();
        String result = saved(screen);
        assertTrue(result, result.contains("<SwitchButton switch_checked=\"yes\"/>"));
    }

    @Test
    public void leavingWithoutAChangeJustCloses() throws Exception {
        watchSends(FACE_SETTINGS);
        Activity screen = openFromAppSettings();
        pressUp(screen);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(screen.isFinishing());
    }
}
