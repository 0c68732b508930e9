package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardStepsTest;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.br.scloud.util.AuthParams;
import com.samsung.android.hostmanager.connectionmanager.WatchConnectionTest;
import com.samsung.android.hostmanager.jsoncontroller.BnRJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.WatchInfo;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The cloud backup screen of watches whose backups live in the cloud: last backup, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class HMBackupRestoreCloudTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:01";
    private Application app;

    @Before
    public void setUp() {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        WatchSettings.bindHostManager();
        HostManagerUtils.setCurrentDeviceID(WATCH);
    }

    @After
    public void tearDown() {
        HostManagerUtils.setCurrentDeviceID(null);
    }

    /** Runs the main looper's clock a second at a time, while the host manager's threads work, until done holds or 10 s have passed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    @Test
    public void cloudScreenShowsTheLastBackupAndOpensTheBackupWithItsAutoBackupSwitch() throws Exception {
        SentToWatch watch = WatchStatus.connect(WATCH, "SM-R800");
        HashMap<String, String> features = ManagerUtils.getStatusManager(WATCH).getWearableStatus().getDeviceFeature();
        features.put("support.scloudbackup.version", "2");
        features.put("support.scloudbackup.phase2", "true");
        HostManagerInterface.getInstance().updatePreference(WATCH, "last_backup_time", "1700000000000");
        Activity activity = WatchSettings.open(HMBackupRestoreCloudFragment.class);
        String last = ((TextView) activity.findViewById(R.id.last_backup_text)).getText().toString();
        assertNotEquals(app.getString(R.string.no_backup_history), last);

        activity.findViewById(R.id.backup_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMBackupCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        Activity backup = WatchSettings.open(started);
        // the screen asks the watch what it can back up; the auto-backup row takes touches once it answers
        assertNotNull(watch.next(BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_GET_ITEMS));
        JSONArray items = new JSONArray().put(new JSONObject().put("backup_item", "Settings").put("backup_size", 1024))
                .put(new JSONObject().put("backup_item", "Contacts").put("backup_size", 2048));
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject().put("msgId", BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_GET_ITEMS)
                .put("json_array_data", new JSONArray().put(new JSONObject().put("msgId", BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_GET_ITEMS)
                        .put("items", items))).toString());
        View autoBackup = backup.findViewById(R.id.switch_container);
        idleUntil(autoBackup::isEnabled);
        WatchSettings.touch(autoBackup);
        assertTrue(((SettingSingleTextWithSwitchItem) backup.findViewById(R.id.auto_backup_layout)).isChecked());
        assertNotNull(watch.next("bnr_auto_backup_set_on"));
    }

    @Test
    public void backupOnMobileDataAsksFirstThenTheCloudBackupEndsAtTheSignedOutAccount() throws Exception {
        SetupWizardStepsTest.connectedWatch();
        HostManagerUtils.setCurrentDeviceID(WatchConnectionTest.WATCH);
        ManagerUtils.getStatusManager(WatchConnectionTest.WATCH).getWearableStatus().getDeviceFeature().put("support.scloudbackup.phase1", "true");
        // the watch's information with its serial, which the cloud backup checks first
        JSONController.getInstance().onDataAvailable(WatchConnectionTest.WATCH, new JSONObject().put("msgId", WatchInfo.MSG_ID)
                .put("deviceid", WatchConnectionTest.WATCH).put("model_number", "SM-R800").put("serial", "RFAN10ABCDE").toString());
        idleUntil(() -> AuthParams.isDeviceSerialValid(app));
        assertTrue(AuthParams.isDeviceSerialValid(app));
        // Wi-Fi off, the mobile network coming up
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity activity = WatchSettings.open(HMAccountAndBackupFragment.class);
        shadowOf(app).clearNextStartedActivities();

        WatchSettings.touch(activity.findViewById(R.id.watch_backup_restore));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog's body with its own do-not-ask box
        View body = dialog.findViewById(R.id.popup_scroll_message_layout);
        assertTrue(body.findViewById(R.id.do_not_show_again_checkbox).isShown());
        WatchSettings.touch(dialog.findViewById(R.id.ok_btn));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMBackupRestoreCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        // the list asked for on opening fails at the account step without showing restore progress
        Activity cloud = WatchSettings.open(started);
        View progress = cloud.findViewById(R.id.progress_bar);
        TextView status = cloud.findViewById(R.id.status_text);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertFalse(progress.isShown());
        assertEquals("", status.getText().toString());
        WatchSettings.touch(cloud.findViewById(R.id.backup_button));
        assertTrue(progress.isShown());
        idleUntil(() -> !progress.isShown());
        assertFalse(progress.isShown());
        assertEquals(app.getString(R.string.bnr_error_occurred), status.getText().toString());
    }

    @Test
    public void restoreRequestedByTheCallerOpensTheRestoreAtOnce() {
        WatchSettings.open(WatchSettings.screen(HMBackupRestoreCloudFragment.class).putExtra("isBackupOrRestore", "restore"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMRestoreCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
    }

    private static JSONObject backup(String watch, long time, String... items) throws Exception {
        JSONArray list = new JSONArray();
        for (String item : items) {
            list.put(new JSONObject().put("backup_item", item).put("timestamp", time).put("backup_size", 1024));
        }
        return new JSONObject().put("device_name", watch).put("device_id", watch + "-id").put("timestamp", time)
                .put("backup_item_list", list);
    }

    @Test
    public void restoreListsTheWatchesBackupsToPickADeviceAndSelectAll() throws Exception {
        SentToWatch watch = SentToWatch.connect(WATCH);
        SentToWatch.startReceivers(WATCH);
        Activity activity = WatchSettings.open(WatchSettings.screen(HMRestoreCloudActivity.class));
        // the screen asks the watch for its backups, and the watch answers with them
        assertNotNull(watch.next(BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO));
        JSONArray devices = new JSONArray().put(backup("Watch A", 1700000000000L, "Settings", "Contacts"))
                .put(backup("Watch B", 1600000000000L, "Settings", "Contacts", "Calendar"));
        JSONController.getInstance().onDataAvailable(WATCH, new JSONObject().put("msgId", BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO)
                .put("json_array_data", new JSONArray().put(new JSONObject().put("msgId", BnRJSONReceiver.MGR_GENERAL_BNR_RESTORE_GET_DEVICES_LIST_INFO)
                        .put("items", devices))).toString());
        // no cloud backups of older watches: after the search the watch's list is shown, newest first
        TextView shownDevice = activity.findViewById(R.id.selectedDeviceDisplayName);
        idleUntil(() -> shownDevice.getText().length() > 0);
        assertEquals("Watch A", shownDevice.getText().toString());

        WatchSettings.tap(activity.findViewById(R.id.deviceSelctionAnchor));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(1);
        assertEquals("Watch B", shownDevice.getText().toString());
        ListView items = activity.findViewById(R.id.backedupList);
        assertEquals(3, items.getAdapter().getCount());

        CheckBox all = activity.findViewById(R.id.item_select_all_layout).findViewById(R.id.item_checkbox);
        assertTrue(all.isChecked());
        WatchSettings.tap(activity.findViewById(R.id.item_select_all_layout));
        assertFalse(all.isChecked());
        for (boolean selected : ((HMDeviceBackedupItemsAdapter) items.getAdapter()).selectedList) {
            assertFalse(selected);
        }
    }
}
