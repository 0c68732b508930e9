/*
 * Hands incoming Reminder messages to SAReminderProviderImpl through JobScheduler. scheduleJob
 * copies the intent's action, message id, sequence number and payload location into a
 * PersistableBundle and schedules a job due within 500 ms. onStartJob turns those extras back into
 * a Bundle, requests the provider agent and passes the Bundle to its onStartCommand. The job keeps
 * running until the provider's listener reports onFinish, which ends it through jobFinished.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SAReminderJobService extends JobService {
    private static final String TAG = "SAReminderJobService";
    /**
     * The first of the ids the jobs take in turn, so a message that comes before an earlier one's
     * job has run gets a job of its own instead of replacing that one.
     */
    private static final int JOB_ID = 2147482544;
    /**
     * Static counter advanced on every scheduleJob call, including calls that return early; it
     * starts again at 0 when the class loads in a new process.
     */
    private static int sJobCount = 0;

    public static void scheduleJob(Context context, Intent intent) {
        ComponentName jobService = new ComponentName(context, SAReminderJobService.class);
        // % binds tighter than +, so ids run from JOB_ID + 0 to JOB_ID + 99 and then wrap. The
        // 101st call reuses the first id, and JobScheduler replaces that job if it has not run
        // yet.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID + sJobCount++ % 100, jobService);
        // Run the job within 500 ms at the latest
        builder.setOverrideDeadline(500);
        PersistableBundle bundle = new PersistableBundle();
        Bundle extras = intent.getExtras();
        // Without extras no job is scheduled, so the message is dropped.
        if (extras == null) {
            SALog.e(TAG, "onStartCommand() extras : " + intent.getExtras());
            return;
        }

        bundle.putString("action", intent.getAction());
        bundle.putString("msgId", extras.getString("msgId"));
        String fileUri = intent.getStringExtra(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_JSON_FILE_URI);
        // Old cache files are cleared before a new payload may be written.
        SAJsonUtils.deleteOldCacheFile(context);
        // PersistableBundle cannot hold a byte array, so raw "rep_data" is written to a cache file
        // and only its path travels with the job. A supplied file URI is passed through instead.
        if (!TextUtils.isEmpty(fileUri)) {
            bundle.putString(SAReminderConstants.GEAR_PROVIDER_CALL_KEY_JSON_FILE_URI, fileUri);
        } else {
            String path = SAJsonUtils.writeRepDataToCache(context, extras.getByteArray("rep_data"));
            bundle.putString("rep_data_path", path);
        }
        bundle.putInt("sequence_number", extras.getInt("sequence_number"));
        builder.setExtras(bundle);
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        SALog.d(TAG, "onStartJob");
        PersistableBundle persistableBundle = params.getExtras();
        // JobScheduler extras arrive as a PersistableBundle, but onStartCommand takes a plain
        // Bundle.
        final Bundle bundle = new Bundle(persistableBundle);
        SAAgentV2.requestAgent(getApplicationContext(),
                SAReminderProviderImpl.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {

                        SAReminderProviderImpl svc = (SAReminderProviderImpl) agent;
                        svc.setOnListener(new SAReminderProviderImpl.Listener() {
                            @Override
                            public void onFinish() {
                                SALog.d(TAG, "onFinish");
                                // false tells JobScheduler the work does not need rescheduling.
                                jobFinished(params, false);
                            }
                        });
                        // The listener is set before this call, so a finish reported while the
                        // command runs still reaches jobFinished.
                        svc.onStartCommand(bundle);
                        SALog.d(TAG, "onAgentAvailable");
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        SALog.d(TAG, "ERROR _____");
                    }
                }

        );
        // true keeps the job alive after this returns, because the work completes later in the
        // agent callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SALog.d(TAG, "onStopJob");
        // false asks JobScheduler not to retry a stopped job.
        return false;
    }
}
