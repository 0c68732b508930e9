/*
 * Shows a single progress notification for a batch of files. Callers drive it through static calls
 * in order: onInit, onReady with the file count, onProgressing for each update, then onCompleted
 * or onCanceled. A lazily created singleton holds one cached notification manager and one builder,
 * and each call edits the builder, so the ongoing flag, tap action and text set by one call carry
 * into the next post until onInit drops the builder. Progress is counted in units of 100 per file:
 * mMax is the batch total, and addProgress adds mCompletedFileCnt times 100 to each progress
 * value. setContentText later replaces the text with a finished file's name and adds a tap action.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderNotificationController {
    private static final String TAG = SAVoiceRecorderNotificationController.class.getSimpleName();

    private static SAVoiceRecorderNotificationController _instance = null;
    /**
     * Every notify and cancel here uses this id, so each post replaces the one shown before.
     */
    public static int VOICE_RECORDER_NOTIFICATION_ID = 3001;
    /**
     * Fixed request code for the tap PendingIntent built in setContentText, so repeated calls
     * reuse the same PendingIntent slot.
     */
    private static int REQUEST_CODE = 117506049;

    private NotificationManager mNotifyManager = null;
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Batch total in progress units, 100 per file; 0 means no batch is set up, either before
     * onReady or after completion.
     */
    private int mMax = 0;
    /**
     * Each counted file contributes 100 units to the running total in addProgress and to the
     * "done/total" text.
     */
    private int mCompletedFileCnt = 0;
    private boolean mIndeterminate = true;

    private SAVoiceRecorderNotificationController() {

    }

    public static SAVoiceRecorderNotificationController getInstance() {
        if(_instance == null) {
            _instance = new SAVoiceRecorderNotificationController();
        }
        return _instance;
    }

    public static void onInit() {
        Log.v(TAG, "onInit()");
        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();

        NotificationManager notiMgr = controller.mNotifyManager;
        // Dropping the builder makes the next getBuilder call create a fresh one, so no text, bar,
        // tap action or ongoing flag from the last batch survives.
        controller.mBuilder = null;    //initialization
        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        controller.mIndeterminate = true;
    }

    public static void onReady(int totalCount) {
        Log.v(TAG, "onReady()");
        // A count below 1 leaves every field unchanged and posts nothing.
        if(totalCount < 1) {
            return;
        }

        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();
        // Cancels any shown notification and sets mMax. Nothing is posted here; the first post
        // comes from onProgressing.
        controller.setFileCount(totalCount);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        // Ongoing keeps the user from swiping the notification away while files are in progress.
        controller.setOnGoingNotif(true);
        controller.getBuilder().setContentIntent(null);
    }

    public static void onProgressing(long progress) {
        Log.v(TAG, "onProgressing()");

        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();
        // addProgress may run onCompleted itself. The ongoing flag and post below still run
        // afterwards in that case, so the last post of this call goes out with ongoing set.
        controller.addProgress(progress);
        controller.setOnGoingNotif(true);
        controller.getBuilder().setContentIntent(null);
        controller.notifyProgress();
    }

    public static void onCompleted() {
        Log.v(TAG, "onCompleted()");

        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();
        // Passing progress equal to mMax gives 100%; e.g. mMax 300 and count 0 show "0/3" and
        // "100%".
        controller.setContent(controller.mMax);
        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        // A max of 0 removes the bar and skips the text refresh in setProgress, so the text set
        // just above is kept.
        controller.setProgress(0, 0, false);
        controller.setOnGoingNotif(false);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        controller.notifyProgress();

    }

    public static void onCanceled() {
        Log.v(TAG, "onCanceled()");

        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();
        // With no files counted, the notification is simply removed and no summary is posted.
        if(controller.mCompletedFileCnt < 1) {
            try {
                controller.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }

        // Shrinks the total to the counted files so the summary reads as complete; e.g. 2 files
        // give mMax 200, "2/2" and "100%".
        controller.mMax = controller.mCompletedFileCnt * 100;
        controller.setContent(controller.mMax);
        controller.mMax = 0;
        controller.mCompletedFileCnt = 0;
        controller.setProgress(0, 0, false);
        controller.setOnGoingNotif(false);
        controller.getBuilder().setWhen(System.currentTimeMillis());
        controller.notifyProgress();
    }

    private NotificationManager getNotificationManager() {
        // Looked up once through the application context, then cached for the singleton's
        // lifetime.
        if(mNotifyManager == null) {
            Context context = GoProviderApplication.getAppContext();
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    private NotificationCompat.Builder getBuilder() {
        return getBuilder(R.string.voicerecorder_setting_app_name);
    }

    /**
     * The resource id only matters on the call that creates the builder; later calls return the
     * cached builder whatever id is passed.
     */
    private NotificationCompat.Builder getBuilder(int contentText) {
        if(mBuilder == null) {
            Context context = GoProviderApplication.getAppContext();
            String contentTitle = context.getString(contentText);

            mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setSmallIcon(R.drawable.b_home_screen_voice_memo_90x90);

            mBuilder.setContentTitle(contentTitle);
            // Auto-cancel removes the notification when tapped, and only-alert-once keeps the
            // repeated progress posts silent after the first.
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(null);
            mBuilder.setOnlyAlertOnce(true);

            // Android 8.0 and later need a channel id for the notification to be shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
            }
        }
        return mBuilder;
    }

    /**
     * Builds "done/total" and a percent from mMax. With mMax 300, count 1 and progress 150, the
     * text is "1/3" and the info is "50%". With mMax 0 it shows "100%" and the count over itself.
     */
    private void setContent(int progress) {
        StringBuilder contentInfo = new StringBuilder();
        StringBuilder contentText = new StringBuilder();

        if(mMax > 0) {
            int totalCount = mMax / 100;

            contentText.append(mCompletedFileCnt);
            contentText.append("/");
            contentText.append(totalCount);

            // Float math, then the cast truncates: 299 of 300 shows "99%", not "100%".
            int percent = (int) ((progress * 100.0f) / mMax);
            contentInfo.append(percent);
            contentInfo.append("%");
        } else {
            contentInfo.append(100);
            contentInfo.append("%");

            contentText.append(mCompletedFileCnt);
            contentText.append("/");
            contentText.append(mCompletedFileCnt);
        }

        setContent(contentText.toString(), contentInfo.toString());
    }

    private void setContent(String contentText, String contentInfo) {
        try {
            getBuilder().setContentText(contentText);
            getBuilder().setContentInfo(contentInfo);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void notifyProgress() {
        try {
            // build() takes a snapshot of the builder's current state, so settings changed after
            // this call need another post to appear.
            getNotificationManager().notify(VOICE_RECORDER_NOTIFICATION_ID, getBuilder().build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setProgress(int max, int progress, boolean isIndeterminate) {
        try {
            getBuilder().setProgress(max, progress, isIndeterminate);
            // The text is only refreshed while a bar is shown; a max of 0 removes the bar and
            // leaves the text as it was.
            if(max > 0) {
                setContent(progress);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setFileCount(int totalCount) {
        try {
            // Clears any notification left over from an earlier batch before new totals are set.
            getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // 100 progress units per file
        mMax = totalCount * 100;
        mCompletedFileCnt = 0;
        mIndeterminate = true;
    }

    /**
     * Three cases. If below mMax, the bar is updated. If past mMax, mMax grows by one file (100).
     * If exactly at mMax, the job completes. With mMax 0, as before onReady, a call with progress 0
     * completes at once.
     */
    private void addProgress(long progress) {
        // With count 0 and mMax 300: progress 120 gives a total of 120, so the bar shows 120/300
        // with "0/3" and "40%". Progress 350 raises mMax to 400 and shows 350/400. Progress 300
        // completes.
        long completedCount = (mCompletedFileCnt * 100L);
        int total = (int) (completedCount + progress);
        Log.v(TAG, "max[" + mMax + "], completed[" + mCompletedFileCnt + "], addProgress[" + progress + "], total[" + total + "]");

        mIndeterminate = false;
        if(total < mMax) {
            setProgress(mMax, total, false);
            return;
        }
        
        if(total > mMax) {
            mMax = mMax + 100;
            setProgress(mMax, total, false);
            return ;
        }

        // onCompleted resets mMax and the count to 0 and posts the final state.
        onCompleted();
    }

    private void setOnGoingNotif(boolean ongoing) {
        try {
            getBuilder().setOngoing(ongoing);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the shown notification and shows it again for the finished file. Only the text
     * after the last '/' is displayed, or the whole msg if it has none. The full path is saved.
     * Tapping sends a broadcast to SAVoiceRecorderSAPServiceConnectionBroadcastReceiver.
     */
    public static void setContentText(Context mContext, String msg) {
        Log.v(TAG, "setContentText()");

        SAVoiceRecorderNotificationController controller = SAVoiceRecorderNotificationController.getInstance();

        // The current notification is removed before the finished-file notification is posted.
        controller.getNotificationManager().cancel(VOICE_RECORDER_NOTIFICATION_ID);

        try {
            // A null msg throws here; the exception is caught, so the notification stays cancelled
            // and nothing is saved.
            String path = msg.substring(msg.lastIndexOf('/')+1);
            controller.getBuilder().setContentText(path);
            controller.getBuilder().setOngoing(false);
            // Clearing the info removes the percent left from the progress posts.
            controller.getBuilder().setContentInfo(null);

            Intent mainIntent = new Intent("com.sec.android.app.voicerecorderprovider4h.start.voicerecorder");
            mainIntent.setPackage(mContext.getPackageName());

            // setClass makes the intent explicit, so only that receiver class gets the broadcast.
            mainIntent.setClass(mContext , SAVoiceRecorderSAPServiceConnectionBroadcastReceiver.class);
            // FLAG_IMMUTABLE keeps whoever fires the PendingIntent from changing the intent's
            // contents.
            PendingIntent piMainActiviity = PendingIntent.getBroadcast(mContext, REQUEST_CODE, mainIntent, PendingIntent.FLAG_IMMUTABLE);
            controller.getBuilder().setContentIntent(piMainActiviity);
            // The full msg is saved, not the trimmed name shown in the notification.
            SAVoiceRecorderVRUtils.saveNotificationFilePath(msg);
            controller.notifyProgress();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
