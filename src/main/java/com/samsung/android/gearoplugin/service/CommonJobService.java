/*
 * Runs a job only while the screen is on and the device is unlocked. It rebuilds an intent from
 * the job's extras and passes it to a handler class named in those extras, created by reflection
 * and run on AsyncExecutor. Each handler run raises the static refcount and registers
 * jobFinishedReceiver for local ACTION_JOB_FINISHED broadcasts. Each broadcast lowers the count
 * until it reaches one or below, or the screen goes off or locks; then jobFinished ends the job
 * and the receiver is unregistered. Returning true from onStartJob keeps the job open until that
 * call.
 */
package com.samsung.android.gearoplugin.service;

import com.samsung.android.gearoplugin.util.Log;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;

public class CommonJobService extends JobService {

    private static final String TAG = "CommonJobService";
    /**
     * The action jobFinishedReceiver listens for through LocalBroadcastManager.
     */
    public static final String ACTION_JOB_FINISHED = "ACTION_JOB_FINISHED";
    /**
     * Saved so that jobFinishedReceiver can later pass it to jobFinished.
     */
    public JobParameters params;
    /**
     * Static, so it is shared by every instance; it counts handler runs that have not yet been
     * matched by a finish broadcast.
     */
    public static int refcount;
    /**
     * Called with the EXTRA_INTENT_ACTION and EXTRA_JOB_HANDLER extras. Instantiates the handler class
     * and passes it an intent rebuilt from the remaining extras.
     */
    @Override
    public boolean onStartJob(JobParameters params)  {

        // When the screen is off or locked, the job is finished without reschedule, and returning
        // false tells the scheduler no work is still running.
        if (!GearPayUpdateUtils.isScreenOn(CommonJobService.this) || GearPayUpdateUtils.checkDeviceLock(CommonJobService.this)) {
            Log.d(TAG, "is not ScreenOn or Locked");
            this.jobFinished(params, false);
            return false;
        }
        this.params = params;
        final String action = params.getExtras().getString("EXTRA_INTENT_ACTION");
        final String jobHandler = params.getExtras().getString("EXTRA_JOB_HANDLER");

        Log.d(TAG, "onStartJob is called - action: " + action + " -  handler: " + jobHandler);
        // The two control keys are removed so that the rebuilt bundle carries only data meant for
        // the handler.
        params.getExtras().remove("EXTRA_INTENT_ACTION");
        params.getExtras().remove("EXTRA_JOB_HANDLER");
        // Converts the job's PersistableBundle extras into the Bundle placed on the intent.
        final Bundle bundle = SmartService.toBundle(params.getExtras());
        Log.v(TAG, "TestToken-action: " + action);
        Log.v(TAG, "TestToken-handler: " + jobHandler);

        Log.v(TAG, "TestToken-bundle: " + SmartService.toJson(bundle));

        final Intent intent = new Intent(action);
        intent.putExtras(bundle);

        if (!TextUtils.isEmpty(jobHandler)) {
            try {
                Class clazz = Class.forName(jobHandler);
                // The handler class needs an accessible no-argument constructor and must implement
                // IntentHandler.
                final IntentHandler intentHandler = (IntentHandler) clazz.newInstance();
                AsyncExecutor.run(new AsyncExecutor.Task() {
                    @Override
                    public Object run() {
                        Log.d(TAG, "Call handleIntentFromJobService of " + jobHandler);
                        intentHandler.attachContext(CommonJobService.this);
                        intentHandler.handleIntentFromJobService(intent);
                        IntentFilter filter = new IntentFilter(ACTION_JOB_FINISHED);
                        // The count rises and the receiver is registered only after
                        // handleIntentFromJobService returns, inside the background task.
                        refcount++;
                        LocalBroadcastManager.getInstance(CommonJobService.this).registerReceiver(jobFinishedReceiver, filter);
                        return null;
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private BroadcastReceiver jobFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "jobFinishedReceiver : onReceive " + intent.getAction());
            try {
                // Example: two handler runs leave refcount at 2. The first broadcast sees 2 > 1
                // and drops it to 1; the second sees refcount <= 1, resets it to 0, finishes the
                // job and unregisters.
                if (!GearPayUpdateUtils.isScreenOn(CommonJobService.this) || GearPayUpdateUtils.checkDeviceLock(CommonJobService.this) || refcount <= 1) {
                    refcount = 0;
                    jobFinished(params, false);
                    Log.d(TAG, "jobFinished");
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    // if refcount is bigger than 1, just decrease refcount, job still running
                    Log.d(TAG, "cur refcount + " + refcount);
                    refcount--;
                }
            } catch (Exception e){
                // Any exception here is only logged, so the job is then neither finished nor
                // counted down.
                Log.d(TAG, e.getMessage());
            }
        }
    };

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job when the system stops it.
        return false;
    }
}
