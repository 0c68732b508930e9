package com.samsung.accessory.saproviders.sareminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.net.Network;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The reminder app hands a message for the watch to the provider's call; the agent sends it. */
@RunWith(RobolectricTestRunner.class)
public class SAReminderProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.accessory.saproviders.sareminder");

    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void watchMessageReachesTheReminderApp() throws Exception {
        SAReminderProviderImpl agent = WatchLink.agent(mContext, SAReminderProviderImpl.class);
        WatchLink.requestConnection(agent, WatchLink.attachPeer("00:00:00:00:00:01", "watch", "reminder"));
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(agent);
        assertNotNull(socket);

        WatchLink.deliver(socket, SAReminderConstants.REMINDER_DATA_CHANNEL_ID,
                "{\"msgId\":\"reminder-gear-update-req\",\"path\":\"/x\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        Intent toApp = null;
        for (Intent i : shadowOf(mContext).getBroadcastIntents()) {
            if ("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED".equals(i.getAction())) {
                toApp = i;
            }
        }
        assertNotNull(toApp);
        assertEquals("com.samsung.android.app.reminder", toApp.getPackage());
        assertEquals("reminder-gear-update-req",
                new JSONObject(toApp.getStringExtra("received_data")).getString("msgId"));
    }

    @Test
    public void jobOfTheReminderBroadcastEndsWhenNoWatchIsConnected() throws Exception {
        mContext.sendBroadcast(new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                .setPackage(mContext.getPackageName())
                .putExtra("msgId", "reminder-sync-req")
                .putExtra("sequence_number", 4)
                .putExtra("rep_data", "{\"msgId\":\"reminder-sync-req\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        List<JobInfo> jobs = mContext.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SAReminderJobService.class.getName(), jobs.get(0).getService().getClassName());

        SAReminderJobService job = Robolectric.buildService(SAReminderJobService.class).create().get();
        JobParameters params = JobParameters.class.getConstructor(IBinder.class, String.class, int.class,
                PersistableBundle.class, Bundle.class, ClipData.class, int.class, boolean.class, boolean.class,
                boolean.class, Uri[].class, String[].class, Network.class).newInstance(null, null,
                jobs.get(0).getId(), jobs.get(0).getExtras(), null, null, 0, false, false, false, null, null, null);
        assertTrue(job.onStartJob(params));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(job).getIsJobFinished());

        // the agent gives up a minute after it found no watch to send to
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void appMessageWaitsWhileTheHostKnowsNoConnectedWatch() throws Exception {
        File json = new File(mContext.getCacheDir(), "in.json");
        Files.write(json.toPath(), "{\"msgId\":\"reminder-sync-req\",\"items\":[]}".getBytes(StandardCharsets.UTF_8));
        Bundle extras = new Bundle();
        extras.putString("msgId", "reminder-sync-req");
        extras.putInt("sequence_number", 3);
        extras.putString("json_file_uri", Uri.fromFile(json).toString());

        mContext.getContentResolver().call(PROVIDER, "gear-method-command", "gear-message", extras);
        shadowOf(Looper.getMainLooper()).idle();

        SAReminderProviderImpl agent = WatchLink.agent(mContext, SAReminderProviderImpl.class);
        WatchLink.requestConnection(agent, WatchLink.attachPeer("00:00:00:00:00:01", "watch", "reminder"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WatchLink.pollSent(WatchLink.socketOf(agent), SAReminderConstants.REMINDER_DATA_CHANNEL_ID));
    }
}
