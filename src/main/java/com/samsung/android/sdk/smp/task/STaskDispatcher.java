/*
 * Sends an STask down one of three paths: the shared background handler thread through
 * ThreadController, an immediate service run, or an AlarmManager alarm that later hands the task
 * bundle to SmpReceiver or SmpService. An immediate service run is a JobScheduler work item on
 * Android O and later when the app is not the Samsung push service, and a started SmpService
 * otherwise. Every public entry point rejects a null context, task or action, and the three
 * dispatch methods also stop when the app is disabled. Alarms are identified by the task id in the
 * intent data URI, so setDispatchAlarm and cancelDispatchAlarm must build intents that match for a
 * cancel to find the pending alarm.
 */
package com.samsung.android.sdk.smp.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.sdk.smp.SmpJobService;
import com.samsung.android.sdk.smp.SmpReceiver;
import com.samsung.android.sdk.smp.SmpService;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

public class STaskDispatcher {

    private static final String TAG = STaskDispatcher.class.getSimpleName();

    /**
     * Joined with the task id to form the intent data URI; for example, id 7 gives "smp_timer7".
     * Intent matching compares data, so pending intents that all use request code 0 stay separate
     * per task instead of replacing each other.
     */
    private static final String PREFIX_ALARM_DATA = "smp_timer";

    /**
     * Compared against UsageStatsManager.getAppStandbyBucket in setAlarm; a bucket above this
     * value, combined with no exact-alarm permission, selects the inexact alarm path.
     */
    private static final int STANDBY_BUCKET_EXEMPTED = 5;

    public static void dispatchOnThread(Context context, STask task) {

        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }

        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        // Here the id is computed only for the log line; ThreadController queues by its own
        // counter.
        int taskId = task.getTaskId(context);

        SmpLog.i(TAG, "dispatch - " + task.toString() + " [" + taskId + "]");

        ThreadController.execute(context, task);
    }

    public static void dispatchOnService(Context context, STask task) {

        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }

        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        int taskId = task.getTaskId(context);

        // If FcmService is already processing this marketing mid in real time, the task is handled
        // synchronously on the caller's thread and nothing is scheduled.
        if (task instanceof SMarketingTask) {
            String mid = ((SMarketingTask) task).getMid();
            boolean isRunning = SharedMemoryVariableManager.getInstance(context)
                    .isRunningRealtimeMidInFcmService(mid);
            if (isRunning) {
                SmpLog.i(TAG, "dispatch on FcmService - " + task.toString() + " [" + taskId + "]");
                STaskHandler.handle(context, task);
                return;
            }
        }

        SmpLog.i(TAG, "dispatch service - " + task.toString() + " [" + taskId + "]");

        // Background service starts are restricted from Android O, so that case is queued as a
        // JobScheduler work item that carries the task bundle.
        if (!DeviceInfoUtil.isSamsungPushService(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            ComponentName component = new ComponentName(context, SmpJobService.class);
            // The job id is the task id; zero latency and a zero override deadline ask for the job
            // to run as soon as possible, and NETWORK_TYPE_ANY makes it wait for some network
            // connection.
            JobInfo info = new JobInfo.Builder(taskId, component)
                    .setMinimumLatency(0)
                    .setOverrideDeadline(0)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();

            Intent intent = new Intent();
            intent.putExtras(task.toBundle(context));

            JobWorkItem workItem = new JobWorkItem(intent);

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Without a JobScheduler the task is dropped with no log.
            if (jobScheduler != null) {
                jobScheduler.enqueue(info, workItem);
            }
        } else {
            // A failed startService, for example one refused by the platform, is only logged, and
            // the task does not run.
            try {
                Intent intent = new Intent(context, SmpService.class);
                intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
                intent.putExtras(task.toBundle(context));
                context.startService(intent);
            } catch (Exception e) {
                SmpLog.he(TAG, "dispatch service error. cannot start service");
            }
        }
    }

    public static void setDispatchAlarm(Context context, STask task, long time, int wakeOption) {

        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to dispatch. invalid params");
            return;
        }

        if (DeviceInfoUtil.isAppDisabled(context)) {
            SmpLog.he(TAG, context.getPackageName() + " is disabled. finish...");
            return;
        }

        // A time that is now or already past skips the alarm. Any pending alarm for this task is
        // cancelled and the task runs at once; for example, time = now - 1000 dispatches
        // immediately.
        if (System.currentTimeMillis() >= time) {
            SmpLog.i(TAG, task.toString() + " alarm dispatched but need to go off now. time: " + time + "(" + TimeUtil.getString(time) + ")");
            cancelDispatchAlarm(context, task);
            dispatchOnService(context, task);
            return;
        }

        int taskId = task.getTaskId(context);

        SmpLog.i(TAG, "dispatch alarm - " + task.toString() + " [" + taskId + "] - time: " + time + "(" + TimeUtil.getString(time) + "), wakeOption:" + wakeOption);

        PendingIntent pendingIntent;
        // This branch must build the same component, action and data as cancelDispatchAlarm.
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so rescheduling a
        // task id refreshes its bundle.
        if (!DeviceInfoUtil.isSamsungPushService(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, SmpReceiver.class);
            intent.setAction("com.samsung.android.sdk.smp.TASK_ALARM");
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            intent.putExtras(task.toBundle(context));
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(context, SmpService.class);
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            intent.putExtras(task.toBundle(context));
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        setAlarm(context, time, pendingIntent, wakeOption);
    }

    /**
     * Chooses the alarm API by SDK level; on any exception it retries once with an inexact set,
     * and a second failure is only logged.
     */
    private static void setAlarm(Context context, long time, PendingIntent pendingIntent, int wakeOption) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                int bucket = usageStatsManager.getAppStandbyBucket();

                // On Android S and later, exact alarms need permission; an app in a bucket above
                // the threshold that lacks it gets an inexact alarm. wakeOption is passed straight
                // through as the AlarmManager alarm type.
                if (bucket > STANDBY_BUCKET_EXEMPTED && !alarmMgr.canScheduleExactAlarms()) {
                    alarmMgr.set(wakeOption, time, pendingIntent);
                } else {
                    alarmMgr.setExactAndAllowWhileIdle(wakeOption, time, pendingIntent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(wakeOption, time, pendingIntent);
            } else {
                alarmMgr.setExact(wakeOption, time, pendingIntent);
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "setAlarm exception. " + e.getMessage());
            try {
                alarmMgr.set(wakeOption, time, pendingIntent);
            } catch (Exception ex) {
                SmpLog.e(TAG, "setAlarm exception. " + ex.getMessage());
            }
        }
    }

    /**
     * Does not check whether the app is disabled. The intent carries no extras because intent
     * matching ignores extras, so component, action and data alone find the alarm.
     */
    public static void cancelDispatchAlarm(Context context, STask task) {

        if (context == null || task == null || task.getAction() == null) {
            SmpLog.e(TAG, "fail to cancel. invalid params");
            return;
        }

        SmpLog.i(TAG, "cancel alarm if exists - " + task.toString());

        PendingIntent pendingIntent;
        int taskId = task.getTaskId(context);
        if (!DeviceInfoUtil.isSamsungPushService(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, SmpReceiver.class);
            intent.setAction("com.samsung.android.sdk.smp.TASK_ALARM");
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent(context, SmpService.class);
            intent.setData(Uri.parse(PREFIX_ALARM_DATA + taskId));
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }
}
