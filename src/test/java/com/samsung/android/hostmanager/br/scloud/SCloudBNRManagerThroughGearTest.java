package com.samsung.android.hostmanager.br.scloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.BnRJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.pm.SentToWatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A backup of the watch's data that the user starts goes to the watch; the watch's progress
 * answers end it.
 */
@RunWith(RobolectricTestRunner.class)
public class SCloudBNRManagerThroughGearTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:04";

    @Test
    public void backupStartGoesToTheWatchAndEndsWithItsLastProgress() throws Exception {
        SentToWatch watch = SentToWatch.connect(DEVICE);
        SentToWatch.startReceivers(DEVICE);
        SCloudBNRManagerThroughGear manager = SCloudBNRManagerThroughGear.getInstance();

        manager.sendJSONDataFromAppWithId(GlobalConst.BNR_BACKUP_START, DEVICE, 0, "[{\"item\":\"contacts\"}]");

        JSONObject start = watch.next(BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_START);
        assertNotNull(start);
        assertEquals("contacts", start.getJSONArray("json_array_data").getJSONObject(0).getString("item"));
        assertEquals(GlobalConst.BNR_BACKUP_START, manager.getCurrentStatus());

        JSONObject progress = new JSONObject().put("msgId", BnRJSONReceiver.MGR_GENERAL_BNR_BACKUP_PROGRESS)
                .put("json_array_data", new JSONArray().put(new JSONObject().put("progress", 100)));
        JSONController.getInstance().onDataAvailable(DEVICE, progress.toString());
        long end = System.currentTimeMillis() + 5000;
        while (manager.getCurrentStatus() != GlobalConst.BNR_STATE_NONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(GlobalConst.BNR_STATE_NONE, manager.getCurrentStatus());
    }

    @Test
    public void sizeAskedDuringABackupLeavesItRunning() throws Exception {
        SentToWatch.connect(DEVICE);
        SCloudBNRManagerThroughGear manager = SCloudBNRManagerThroughGear.getInstance();
        manager.sendJSONDataFromAppWithId(GlobalConst.BNR_BACKUP_START, DEVICE, 0, "[{\"item\":\"contacts\"}]");

        manager.sendJSONDataFromAppWithId(GlobalConst.BNR_BACKUP_GET_SIZE, DEVICE, 0, "[{\"item\":\"contacts\"}]");

        assertEquals(GlobalConst.BNR_BACKUP_START, manager.getCurrentStatus());
    }

    @Test
    public void unknownRequestIsNotSent() throws Exception {
        SentToWatch watch = SentToWatch.connect(DEVICE);
        SCloudBNRManagerThroughGear.getInstance().sendJSONDataFromAppWithId(-5, DEVICE, 0, null);

        assertEquals(null, watch.next("bnr_backup_start"));
    }
}
