/*
 * Runs an intent's work either as a plain service or, from API 26 on, as a JobScheduler job served
 * by CommonJobService. On the job path the target class must be an IntentHandler. Its class name,
 * the intent action and the intent's extras are copied into a PersistableBundle that becomes the
 * job's extras. The bundle helpers convert between Bundle and PersistableBundle for a fixed set of
 * value types, and render a Bundle as JSON text.
 */
package com.samsung.android.gearoplugin.service;

import com.samsung.android.gearoplugin.util.Log;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartService {
    public static final String EXTRA_INTENT_ACTION = "EXTRA_INTENT_ACTION";
    public static final String EXTRA_JOB_HANDLER = "EXTRA_JOB_HANDLER";
    private static final String TAG = "SmartService";
    /**
     * Counter shared by every call. Each job takes JOBID_COMMON plus the count modulo 100, so ids
     * cycle through 100 values. Example: the 101st call sees a count of 100 and gets JOBID_COMMON
     * + 0 again, which replaces the first job if that job is still pending.
     */
    private static int sJobCount = 0;

    /**
     * Below API 26 the intent goes straight to Context.startService; from 26 on it is wrapped as a
     * job instead.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            startNormalService(context, intent);
        } else {
            startJobService(context, intent);
        }
    }

    public static void startNormalService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void startJobService(Context context, Intent intent) {
        // Without a component there is no handler class to put in the job, so the call only logs
        // and returns.
        if (intent.getComponent() == null) {
            Log.e(TAG, "startService - Component is NULL. Can't start JobService");
            return;
        }
        String className = intent.getComponent().getClassName();
        // Validates that the target component can be instantiated as an IntentHandler
        try {
            // The new instance is thrown away. Creating it only checks that the class exists, has
            // a callable no-argument constructor and is an IntentHandler. Each failure is thrown
            // to the caller as an InvalidParameterException.
            IntentHandler handler = (IntentHandler) Class.forName(intent.getComponent().getClassName()).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new InvalidParameterException("Not found " + className);
        } catch (InstantiationException | ClassCastException | IllegalAccessException e) {
            Log.e(TAG, "startJobService - error: " + e);
            throw new InvalidParameterException("Intent component " + className + " is not extended IntentHandler to handle a job");
        }
        String jobHandler = intent.getComponent().getClassName();
        PersistableBundle persistableBundle = toPersistableBundle(intent.getExtras());
        persistableBundle.putString(EXTRA_JOB_HANDLER, jobHandler);
        persistableBundle.putString(EXTRA_INTENT_ACTION, intent.getAction());
        // The calls take the ids from JOBID_COMMON on in turn, so a call made before an earlier
        // one's job has run gets a job of its own instead of replacing that one. No network or
        // charging is needed, and the job runs within 3000 ms at the latest.
        JobInfo jobInfo = new JobInfo.Builder(JobIdCollection.JOBID_COMMON + sJobCount++ % 100, new ComponentName(context, CommonJobService.class)).setExtras(persistableBundle).setRequiredNetworkType(0).setPersisted(false).setRequiresCharging(false).setOverrideDeadline(3000L).build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        Log.e(TAG, "pendingjobs size : " + jobScheduler.getAllPendingJobs().size());
        // Once more than 90 jobs are pending, every pending job of this app's scheduler is
        // cancelled, not only those made here, before the new one is scheduled.
        if (jobScheduler.getAllPendingJobs().size() > 90) {
            jobScheduler.cancelAll();
        }
        int schedule = jobScheduler.schedule(jobInfo);
        // JobScheduler.schedule returns 0 on failure and a positive value on success; a failure is
        // only logged and the caller gets no signal of it.
        if (schedule == 0) {
            Log.e(TAG, "startService - Fail to schedule the job: " + jobHandler);
        }
        Log.d(TAG, String.format("[FW Scheduler] scheduled a framework job. Success? %s id: %d created id: %d - %s", schedule > 0, schedule, jobInfo.getId(), jobHandler));
    }

    /**
     * Null extras give an empty bundle, to which startJobService then adds its two keys.
     */
    public static PersistableBundle toPersistableBundle(Bundle bundle) {
        PersistableBundle persistableBundle = new PersistableBundle();
        copyBundle(bundle, persistableBundle);
        return persistableBundle;
    }

    public static Bundle toBundle(PersistableBundle persistableBundle) {
        Bundle bundle = new Bundle();
        copyBundle(persistableBundle, bundle);
        return bundle;
    }

    /**
     * A null bundle yields an empty string. Each value passes through JSONObject.wrap, so arrays
     * become JSON arrays. A key whose put fails is skipped after its stack trace is printed, and
     * the remaining keys are still written.
     */
    public static String toJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * Copies only strings, booleans, ints, longs, doubles and arrays of these. Any other value,
     * including null, a nested bundle or a float, stops the copy with a RuntimeException naming
     * the key, and keys copied before it stay in the target.
     */
    private static void copyBundle(BaseBundle source, BaseBundle target) {
        if (source == null) {
            return;
        }
        for (String key : source.keySet()) {
            Object value = source.get(key);
            if (value instanceof String) {
                target.putString(key, (String) value);
            } else if (value instanceof String[]) {
                target.putStringArray(key, (String[]) value);
            } else if (value instanceof Boolean) {
                target.putBoolean(key, ((Boolean) value).booleanValue());
            } else if ((value instanceof Boolean[]) || (value instanceof boolean[])) {
                target.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof Integer) {
                target.putInt(key, ((Integer) value).intValue());
            } else if ((value instanceof Integer[]) || (value instanceof int[])) {
                target.putIntArray(key, (int[]) value);
            } else if (value instanceof Long) {
                target.putLong(key, ((Long) value).longValue());
            } else if ((value instanceof Long[]) || (value instanceof long[])) {
                target.putLongArray(key, (long[]) value);
            } else if (value instanceof Double) {
                target.putDouble(key, ((Double) value).doubleValue());
            } else if ((value instanceof Double[]) || (value instanceof double[])) {
                target.putDoubleArray(key, (double[]) value);
            } else {
                throw new RuntimeException("Not support type of key " + key);
            }
        }
    }
}
