package com.samsung.accessory.goproviders.shealthproviders.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.WearableSAPDataConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The health agent's sync intents reach the watch through the connection's SyncManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncManagerTest {

    /** Keeps what would go to the watch. */
    private static class RecordingConnection extends WearableSAPDataConnection {
        final List<String> mSent = new ArrayList<>();

        @Override
        public void sendMsg(String msg) {
            mSent.add(msg);
        }
    }

    @Test
    public void capabilityRequestGoesToTheWatchAsItIs() {
        RecordingConnection connection = new RecordingConnection();
        SyncManager syncManager = new SyncManager(connection);
        Intent intent = new Intent("com.samsung.shealth.REQUEST_CAPABILITY");
        intent.putExtra("CAPABILITY_INFO", "{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}");

        syncManager.parseSyncIntent(intent);

        assertEquals(1, connection.mSent.size());
        assertEquals("{\"capability_type\":\"com.samsung.shealth.REQUEST_CAPABILITY\"}", connection.mSent.get(0));
    }

    @Test
    public void otherIntentsGoAsActionAndExtras() throws Exception {
        RecordingConnection connection = new RecordingConnection();
        SyncManager syncManager = new SyncManager(connection);
        Intent intent = new Intent("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
        intent.putExtra("status", 2);

        syncManager.parseSyncIntent(intent);

        JSONObject sent = new JSONObject(connection.mSent.get(0));
        assertEquals("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL", sent.getString("action"));
        assertEquals(2, sent.getInt("status"));
    }
}
