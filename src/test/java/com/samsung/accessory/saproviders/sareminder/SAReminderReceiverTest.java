package com.samsung.accessory.saproviders.sareminder;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAReminderReceiverTest {

    @Test
    public void reminderBroadcastBecomesAJobForTheAgent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                .putExtra("msgId", "reminder-sync-req")
                .putExtra("sequence_number", 4)
                .putExtra("rep_data", "{}".getBytes());

        new SAReminderReceiver().onReceive(context, intent);

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("reminder-sync-req", jobs.get(0).getExtras().getString("msgId"));
        assertEquals(4, jobs.get(0).getExtras().getInt("sequence_number"));
        assertEquals("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED",
                jobs.get(0).getExtras().getString("action"));
    }

    @Test
    public void secondBroadcastBeforeTheFirstJobRunsKeepsBothMessages() {
        Context context = RuntimeEnvironment.getApplication();
        for (String msgId : new String[] {"reminder-sync-req", "reminder-notification-ind"}) {
            new SAReminderReceiver().onReceive(context, new Intent("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")
                    .putExtra("msgId", msgId)
                    .putExtra("rep_data", "{}".getBytes()));
        }

        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(2, jobs.size());
    }
}
