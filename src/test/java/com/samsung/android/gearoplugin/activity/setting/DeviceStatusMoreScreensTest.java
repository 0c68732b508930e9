package com.samsung.android.gearoplugin.activity.setting;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.screen;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * About device with its battery usage, the RAM and storage screens (the watch's usage as the host
 * manager reports it, and a clean-now round of each) and an app's use details.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusMoreScreensTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";

    private Application app;
    private HostManager hostManager;

    @Before
    public void setUp() {
        WatchLink.reset();
        // the screen's scanning ripple restarts every round until the watch answers: frames
        // only come as the clock moves, which idle() below does for a bounded time
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        hostManager = bindHostManager();
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
    }

    @Test
    public void ramCleanNowShowsWhatTheWatchFreed() {
        Activity activity = open(HMSmartManagerRAM.class);
        ArrayList<WearableRamUsageAppInfo> apps = new ArrayList<>();
        apps.add(app("Music", "com.watch.music", 20480));
        hostManager.onWearableRamUsageInfo(new WearableRamUsageInfo(WATCH, 786432, 393216, 393216, 0, apps));
        idle();
        assertTrue(activity.findViewById(R.id.clean_now_button).isEnabled());

        tap(activity.findViewById(R.id.clean_now_button));
        idle();
        TextView desc = activity.findViewById(R.id.ram_clean_desc);
        assertEquals(app.getString(R.string.cleaning_ram_space), desc.getText().toString());
        assertFalse(activity.findViewById(R.id.clean_now_button).isEnabled());

        hostManager.onWearableRamCleanedInfo(new WearableRamCleanedInfo(WATCH, 2560));
        idle();
        assertEquals(app.getString(R.string.ram_extra_memory_ready_to_use, "2.5", app.getString(R.string.common_body_mb)),
                desc.getText().toString());
    }

    @Test
    public void storageCleanNowShowsTheCacheThatWasFreed() {
        Activity activity = open(HMSmartManagerStorage.class);
        hostManager.onWearableStatusInfo(storage("734003200"));
        idle();
        assertTrue(activity.findViewById(R.id.clean_now_button).isEnabled());

        activity.findViewById(R.id.clean_now_button).performClick();
        idle();
        TextView desc = activity.findViewById(R.id.storage_clean_desc);
        assertEquals(app.getString(R.string.cleaning_storage_space), desc.getText().toString());

        hostManager.onWearableStatusInfo(storage("0"));
        idle();
        assertEquals(app.getString(R.string.storage_space_freed_up, "700.0", app.getString(R.string.common_body_mb)),
                desc.getText().toString());
        assertFalse(activity.findViewById(R.id.clean_now_button).isEnabled());
    }

    @Test
    public void aboutDeviceLeadsToTheSoftwareInformation() {
        Activity activity = open(HMAboutDeviceActivity.class);
        idle();
        tap(activity.findViewById(R.id.settingSoftwareInformationLinear));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMWatchSoftwareInfomation.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void aboutDeviceLeadsToTheBatteryUsageOfAWatchThatReportsIt() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        ManagerUtils.getStatusManager(WATCH).getWearableStatus().getDeviceFeature().put("support.battery.usage", "true");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity activity = open(HMAboutDeviceActivity.class);
        idle();
        tap(activity.findViewById(R.id.watch_battery_usage));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSmartManagerBattery.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void batteryUsageListsTheAppsTheWatchReports() throws Exception {
        ShadowChoreographer.setPaused(false); // the list lays out its rows on frames
        SentToWatch watch = SetupWizardStepsTest.connectedWatch();
        String id = WatchConnectionTest.WATCH;
        HostManagerUtils.setCurrentDeviceID(id);
        for (String icon : new String[] {"music.png", "timer.png"}) {
            ManagerUtils.getSetupMgr(id).writeFileToDeviceDataFolder(icon, "icon");
        }
        Activity activity = open(HMGearBatteryUsage.class);
        assertNotNull(watch.next("mgr_battery_status_req"));

        JSONArray apps = new JSONArray().put(new JSONObject().put("app_name", "Music").put("app_icon", "music.png").put("ratio", 30))
                .put(new JSONObject().put("app_name", "Timer").put("app_icon", "timer.png").put("ratio", 5));
        JSONController.getInstance().onDataAvailable(id, new JSONObject().put("msgId", "mgr_battery_status_res").put("deviceid", id)
                .put("batterylevel", "80").put("chargingmode", "0").put("remainingtime", 3600).put("usedtime", 7200).put("apps", apps).toString());
        idle();
        ListView list = activity.findViewById(R.id.batteryapp_listview);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.watchapp_name);
            assertEquals(i == 0 ? "Music" : "Timer", name.getText().toString());
            assertTrue(name.isShown() && name.getHeight() > 0);
        }
        // the refresh button that customizeActionBar puts in the bar (id 0) asks the watch again
        touch(activity.findViewById(0));
        assertNotNull(watch.next("mgr_battery_status_req"));
    }

    @Test
    public void smartManagerBatteryListsAppsWhoseIconsTheWatchHasNotSent() throws Exception {
        SetupWizardStepsTest.connectedWatch();
        String id = WatchConnectionTest.WATCH;
        HostManagerUtils.setCurrentDeviceID(id);
        // of the three apps, only the last one's icon reached the phone
        ManagerUtils.getSetupMgr(id).writeFileToDeviceDataFolder("maps.png", "icon");
        Activity activity = open(HMSmartManagerBattery.class);

        JSONArray apps = new JSONArray().put(new JSONObject().put("app_name", "Music").put("app_icon", "music.png").put("ratio", 30))
                .put(new JSONObject().put("app_name", "Timer").put("app_icon", "timer.png").put("ratio", 5))
                .put(new JSONObject().put("app_name", "Maps").put("app_icon", "maps.png").put("ratio", 2));
        JSONController.getInstance().onDataAvailable(id, new JSONObject().put("msgId", "mgr_battery_status_res").put("deviceid", id)
                .put("batterylevel", "80").put("chargingmode", "0").put("remainingtime", 3600).put("usedtime", 7200).put("apps", apps).toString());
        idle();
        ShadowChoreographer.setPaused(false); // the answer ended the ripple; the list lays out its rows on frames
        idle();
        ListView list = activity.findViewById(R.id.battery_app_listview);
        assertEquals(3, list.getAdapter().getCount());
        // the first row shows no icon rather than the Maps icon
        TextView name = list.getChildAt(0).findViewById(R.id.watchapp_name);
        assertEquals("Music", name.getText().toString());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.watchapp_icon)).getDrawable());
    }

    @Test
    public void aboutDeviceLeadsToTheWatchsModelAndSerial() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        ManagerUtils.getStatusManager(WATCH).getWearableStatus().setSerialNumber("RFAN10ABCDE");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(WATCH)));
        Activity about = open(HMAboutDeviceActivity.class);
        idle();
        View row = about.findViewById(R.id.settingDeviceLinear);
        about.findViewById(R.id.aboutactivity_scrollview).scrollTo(0, row.getTop()); // the row is further down the page
        touch(row);
        idle();
        Activity device = open(shadowOf(app).getNextStartedActivity());
        idle();
        TextView model = device.findViewById(R.id.device_information_model);
        TextView serial = device.findViewById(R.id.device_information_serial);
        assertEquals("SM-R800", model.getText().toString());
        assertEquals("RFAN10ABCDE", serial.getText().toString());
        assertTrue(model.isShown() && model.getHeight() > 0 && serial.isShown() && serial.getHeight() > 0);
    }

    @Test
    public void useDetailsOfNotificationsShowTheShareAndLeadToTheirSettings() {
        Activity activity = open(screen(HMUseDetailsActivity.class).putExtra("battery_ratio", 12)
                .putExtra("app_name", "Notifications").putExtra("app_icon", "noti.png")
                .putExtra("app_package_name", HMUseDetailsActivity.CLASS_NAME_NOTIFICATIONS));
        assertEquals("Notifications", ((TextView) activity.findViewById(R.id.appname_text)).getText().toString());
        assertEquals(app.getString(R.string.last_used_text_battery, 12),
                ((SettingDoubleTextItem) activity.findViewById(R.id.battery_layout)).getSubText());

        activity.findViewById(R.id.button_use_details_smart_manager).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment",
                started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void useDetailsOfWatchFacesOpenThemWhenTheWatchAnswersAfterTheScreenWasInTheBackground() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        // the watch faces' resources arrived, their images not yet
        PrefUtils.setPreferenceWithFilename(app, WATCH, "FileLoadedStatus",
                HostManagerUtils.getDeviceType(WATCH) + "_" + WATCH + "_isFileLoaded", "1.0.0");
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                screen(HMUseDetailsActivity.class).putExtra("battery_ratio", 30).putExtra("app_name", "Watch faces")
                        .putExtra("app_package_name", HMUseDetailsActivity.CLASS_NAME_WATCH_FACE)).setup();
        screen.pause().stop().restart().start().resume();
        screen.get().findViewById(R.id.button_use_details_smart_manager).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        idle();
        assertFalse(waiting.isShowing());
        assertEquals("com.samsung.android.gearoplugin.activity.clocks.ClockFragment",
                shadowOf(app).getNextStartedActivity().getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    @Test
    public void useDetailsOfWatchFacesNotYetLoadedWaitForTheWatch() throws Exception {
        WatchStatus.connect(WATCH, "SM-R800");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        Activity activity = open(screen(HMUseDetailsActivity.class).putExtra("battery_ratio", 30).putExtra("app_name", "Watch faces")
                .putExtra("app_package_name", HMUseDetailsActivity.CLASS_NAME_WATCH_FACE));
        activity.findViewById(R.id.button_use_details_smart_manager).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals(app.getString(R.string.progressdialog_please_wait),
                ((TextView) waiting.findViewById(R.id.popup_message_textview)).getText().toString());
    }

    /** The watch's storage report: 16 GB, 8 GB used, the given cache. */
    private static WearableStatusInfo storage(String cache) {
        return new WearableStatusInfo(WATCH, null, null, null, null, null, 2, 0, "80", "8589934592", "17179869184",
                null, null, "1073741824", "0", "0", "0", "4294967296", "0", "8589934592", cache);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static WearableRamUsageAppInfo app(String name, String className, int used) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeString(className);
        parcel.writeString(className + ".png");
        parcel.writeInt(used);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        WearableRamUsageAppInfo info = WearableRamUsageAppInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }
}
