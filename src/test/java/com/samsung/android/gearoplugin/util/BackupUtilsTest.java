package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.gearoplugin.activity.backuprestore.ErrorCodeBackupRestore;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

/** The watch's backup lists as the backup and restore screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupUtilsTest {
    private static final String DEVICES = "[{\"device_name\":\"Watch\",\"device_id\":\"dev1\",\"timestamp\":1000,"
            + "\"backup_item_list\":[{\"backup_item\":\"Settings\",\"timestamp\":900,\"backup_size\":1024},"
            + "{\"backup_item\":\"Watch faces\",\"timestamp\":950,\"backup_size\":2048,\"cid_list\":[\"c1\"]}]}]";

    @Test
    public void deviceListIsParsedWithItemsAndTotalSize() {
        List<DeviceItem> devices = BackupUtils.getBackupDeviceListFromJSON(DEVICES);
        assertEquals(1, devices.size());
        DeviceItem device = devices.get(0);
        assertEquals("dev1", device.mDeviceId);
        assertEquals(2, device.mBackupItemList.size());
        assertEquals(3072, device.mTotalSize);
        BackupItem faces = device.mBackupItemList.get(1);
        assertEquals("Watch faces", faces.itemName);
        assertEquals("[\"c1\"]", faces.getNameJSONForRestore().optJSONArray("cid_list").toString());
    }

    @Test
    public void brokenListGivesNoDevices() {
        assertTrue(BackupUtils.getBackupDeviceListFromJSON("not json").isEmpty());
        assertTrue(BackupUtils.getBackupItemsFromJSON(null).isEmpty());
    }

    @Test
    public void itemWrittenToJsonReadsBack() throws Exception {
        BackupItem item = new BackupItem("Settings", 10, 20);
        BackupItem copy = new BackupItem(new JSONObject(item.converToJSON().toString()));
        assertEquals("Settings", copy.itemName);
        assertEquals(10, copy.backupSize);
        assertEquals(20, copy.lastBackupTimeStamp);
    }

    @Test
    public void sizesHaveOneDecimalAndUnit() {
        assertEquals("512 B", BackupUtils.getBacupSizeString(512));
        assertEquals("1.5 KB", BackupUtils.getBacupSizeString(1536));
        assertEquals("2.0 MB", BackupUtils.getBacupSizeString(2L * 1024 * 1024));
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1,5 KB", BackupUtils.getBackupSizeStringWithLocale(1536));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void phase2BackupStandsForAKnownDevice() {
        List<DeviceItem> devices = BackupUtils.getBackupDeviceListFromJSON(DEVICES);
        CloudBackupInfo known = new CloudBackupInfo("id", "h", "p", 1, 1, "SM-R760", "1").setDeviceParams("SM-R760", "Watch", "dev1");
        CloudBackupInfo other = new CloudBackupInfo("id", "h", "p", 1, 1, "SM-R760", "1").setDeviceParams("SM-R760", "Watch", "dev2");
        assertTrue(BackupUtils.isPhase2BackupAvailable(devices, known));
        assertFalse(BackupUtils.isPhase2BackupAvailable(devices, other));
    }

    @Test
    public void errorCodesMapToMessages() {
        assertEquals(R.string.status_insufficient_watch_memory,
                ErrorCodeBackupRestore.getStringId(ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()));
        assertEquals(R.string.something_went_wrong, ErrorCodeBackupRestore.getStringId(999));
    }
}
