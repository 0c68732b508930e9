package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.SmartService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GearPayPluginReceiverTest {

    @Test
    public void setupWizardCompleteSchedulesThePayEnableCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancelAll();

        app.sendBroadcast(new Intent(GearPayPluginReceiver.ACTION_WSETUPWIZARD_COMPLETE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo job = null;
        for (int i = 0; i < 100 && job == null; i++) { // the receiver hands on from its own thread
            if (!scheduler.getAllPendingJobs().isEmpty()) job = scheduler.getAllPendingJobs().get(0);
            else Thread.sleep(50);
        }

        assertNotNull(job);
        assertEquals(GearPayPluginService.class.getName(), job.getExtras().getString(SmartService.EXTRA_JOB_HANDLER));
        assertEquals("ACTION_SAMSUNGPAY_ENABLE_CHECK", job.getExtras().getString(SmartService.EXTRA_INTENT_ACTION));
        assertEquals(GearPayPluginReceiver.ACTION_WSETUPWIZARD_COMPLETE, job.getExtras().getString("from"));
    }

    @Test
    public void secondStartBeforeTheFirstJobRunsKeepsBothIntents() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancelAll();

        GearPayPluginService.startService(app, new Intent("ACTION_SAMSUNGPAY_ENABLE_CHECK").putExtra("from", "first"));
        GearPayPluginService.startService(app, new Intent("ACTION_SAMSUNGPAY_ENABLE_CHECK").putExtra("from", "second"));

        assertEquals(2, scheduler.getAllPendingJobs().size());
    }
}
