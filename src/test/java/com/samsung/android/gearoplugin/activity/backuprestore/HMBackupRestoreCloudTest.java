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
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.BnRJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.pm.SentToWatch;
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

import java.time.Duration;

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

    @Test
    public void cloudScreenShowsTheLastBackupAndOpensTheBackup() {
        HostManagerInterface.getInstance().updatePreference(WATCH, "last_backup_time", "1700000000000");
        Activity activity = WatchSettings.open(HMBackupRestoreCloudFragment.class);
        String last = ((TextView) activity.findViewById(R.id.last_backup_text)).getText().toString();
        assertNotEquals(app.getString(R.string.no_backup_history), last);

        activity.findViewById(R.id.backup_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMBackupCloudActivity.class.getName(), started.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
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
        long end = System.currentTimeMillis() + 10000;
        while (shownDevice.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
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
