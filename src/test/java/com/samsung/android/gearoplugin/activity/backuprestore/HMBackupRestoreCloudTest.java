package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        Activity activity = WatchSettings.open(WatchSettings.screen(HMRestoreCloudActivity.class));
        // the watch's backups, handed on by the host manager's restore broadcast
        JSONArray devices = new JSONArray().put(backup("Watch A", 1700000000000L, "Settings", "Contacts"))
                .put(backup("Watch B", 1600000000000L, "Settings", "Contacts", "Calendar"));
        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR").putExtra("what", 8004)
                .putExtra("restore_items", new JSONArray().put(new JSONObject().put("msgId", "bnr_restore_get_devices_list_info")
                        .put("items", devices)).toString()));
        // no cloud backups of older watches: after the search the watch's list is shown, newest first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        TextView shownDevice = activity.findViewById(R.id.selectedDeviceDisplayName);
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
