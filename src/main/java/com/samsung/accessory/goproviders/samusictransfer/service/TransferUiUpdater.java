/*
 * Drives the user-facing feedback for one music transfer: local broadcasts that ask a UI to show
 * or dismiss dialogs, an ongoing foreground progress notification, a final dismissable
 * notification, and toasts. A Handler polls the shared TransferInfo every 500 ms and, while the
 * send state is 2, refreshes the progress notification; startProgressUpdate begins that loop, and
 * stopProgressUpdate or release ends it. update(state, ...) is the entry point for state changes
 * and routes to the dialog broadcast and the finish notification. mShowingSendingNoti records
 * whether the service is in the foreground with the progress notification, so the first refresh
 * calls startForeground, later refreshes only re-notify, and the finish path resets it.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.connection.SAConnection;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SASocket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;

public class TransferUiUpdater {

    private static final String TAG = TransferUiUpdater.class.getSimpleName();
    /**
     * Milliseconds between progress notification refreshes.
     */
    private static final int UPDATE_PROGRESS_DELAY_TIME = 500;

    private final Context mContext;
    private final NotificationManager mNotifyManager;
    private LocalBroadcastManager mLocalBroadCastManager;
    private String mNotiContentTitle;
    /**
     * Gates multi-toasts: while true, the next multi-toast may show, and showing it clears the
     * flag until setShowToastEnabled(true) is called.
     */
    private boolean mShowToastEnabled = true;

    private final SAMusicTransferService mService;
    private final TransferManager.TransferInfo mTransferInfo;
    private Notification.Builder mNotifyBuilder;
    private Toast mToast;
    /**
     * Set by the first progress refresh and cleared by showFinishNotification; it decides between
     * startForeground and notify, and whether release must leave the foreground.
     */
    private boolean mShowingSendingNoti = false;

    private final SAConnection mConnection;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. Each
     * tick reschedules itself regardless of state, so polling continues through other states until
     * its messages are removed. Removing what-0 messages before re-posting leaves at most one
     * pending tick, which collapses extra chains from repeated startProgressUpdate calls.
     */
    private final Handler mOnProgressChangedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mTransferInfo.getSendState() == 2){
                updateSendingNotification();
            }
            removeMessages(0);
            this.sendEmptyMessageDelayed(0, UPDATE_PROGRESS_DELAY_TIME);
        }
    };

    /**
     * Only stores collaborators and fetches the NotificationManager; the LocalBroadcastManager is
     * obtained lazily on first broadcast.
     */
    public TransferUiUpdater(SAMusicTransferService service, TransferManager.TransferInfo tranferInfo, SAConnection connection) {
        mService = service;
        mContext = mService.getApplicationContext();
        mTransferInfo = tranferInfo;
        mConnection = connection;
        mNotifyManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setShowToastEnabled(boolean value)
    {
        mShowToastEnabled = value;
    }
    
    /**
     * Maps a transfer state to a broadcast action. States not listed, and state 5, keep the
     * dismiss action, so an unknown state closes the send dialog. For example, state 6 in auto
     * mode sends the low-memory auto action, and state 2 sends the show-send action.
     */
    private void updateDialog(int update_state){
        iLog.d(TAG, "updateDialog - state : " + update_state);
        String intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog";
        switch (update_state) {
            case 2:
            case 3:
            case 4:
            case 7:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_send";
                break;
                
            case 5:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_dismiss_send_dialog";
                break;
            case 6:
                if(AppFeatures.isAutoMode()){
                    intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_auto_dialog";
                }else{
                    intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_manual_dialog";
                }
                break;
            case 8:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_failed_dialog";
                break;
            case 9:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_init_failed_dialog";
                break;
                
            case 10:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_playlist_check_dialog";
                break;
                
            case 11:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_show_preparing_dialog";
                break;

            case 12:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_cool_down_dialog";
                break;

            case 13:
                intentAction = "com.samsung.accessory.goproviders.samusictransfer.action_hide_preparing_dialog";
                break;
        }
      
        sendLocalBroadCast(new Intent(intentAction));
    }

    /**
     * The manager is fetched again after release nulls the field, so broadcasts still work after
     * release.
     */
    public void sendLocalBroadCast(Intent intent) {
        if(mLocalBroadCastManager == null){
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        }
        mLocalBroadCastManager.sendBroadcast(intent);
        
    }

    /**
     * Stores the title for later use in the "(x/y)" header. The explicit ComponentName replaces
     * the class given to the Intent constructor, so a tap delivers the show-send-fragment action
     * to the service. The builder has no title or progress yet; updateSendingNotification fills
     * those in.
     */
    private Notification.Builder initSendingNotification() {
        final Resources res = mContext.getResources();
        Intent intent = new Intent(mContext, TransferUiUpdater.class);
        mNotiContentTitle = res.getString(R.string.music_transfer_tpop_transferring_tracks_to_gear);
        intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
        intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_show_send_fragment");

        PendingIntent activity = PendingIntent.getService(mContext, 0, intent, 0);
        Notification.Builder notiBuilder = new Notification.Builder(mContext);
        notiBuilder
                .setSmallIcon(R.drawable.indicator_music)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(activity);

        return notiBuilder;
    }

    private void updateSendingNotification() {
        // A fresh builder is made only when no progress notification is showing, so later ticks
        // reuse and update the same builder.
        if(!mShowingSendingNoti){
            mNotifyBuilder = initSendingNotification();    
        }
        String currentFilePath = mTransferInfo.getSendingFile();
        int currentIndex = mTransferInfo.getSentFileCountUI();
        int totalCount = mTransferInfo.getSendTotalCount();

        // currentIndex is the 1-based count of the file in progress and progress is that file's
        // percentage, so earlier files contribute 100 each. Example: file 3 of 5 at 40% gives
        // (2*100+40)=240, then 240/500*100 = 48%.
        int totalCurrentProgress =
                ((currentIndex - 1) * 100 + mTransferInfo.getProgress());
        // With totalCount 0 the float division gives Infinity or NaN, which the int cast turns
        // into Integer.MAX_VALUE or 0.
        totalCurrentProgress = (int) (((float) totalCurrentProgress / (float) (totalCount * 100)) * 100);

        mNotifyBuilder.setProgress(100, totalCurrentProgress, false);

        mNotifyBuilder.setContentText(currentFilePath)
        .setContentInfo(String.format("%d%%", totalCurrentProgress))
        .setContentTitle(String.format("%s (%d/%d)", mNotiContentTitle, currentIndex, totalCount));
        Notification noti =  getNotification(mNotifyBuilder);

        // On the first refresh, any earlier finish notification is cancelled and the service is
        // promoted to the foreground under the ongoing id; later refreshes replace that same
        // notification in place.
        if(!mShowingSendingNoti) {
            mShowingSendingNoti = true;
            mNotifyManager.cancel(R.id.notification_cancelable);
            mService.startForeground(R.id.notification_ongoing, noti);
        }
        else {
            mNotifyManager.notify(R.id.notification_ongoing, noti);
        }
    }

    //For setVisibility support
    private Notification getNotification(Notification.Builder builder) {

        // On newer platforms the notification is made visible in full on the lock screen; the
        // constant 1 is passed to setVisibility through reflection.
        if (AppFeatures.isOverLollipopVersion()) {
           int VISIBILITY_PUBLIC = 1;
            builder = setNotificationVisibility(builder, VISIBILITY_PUBLIC);        
        }

        return builder.build();
    }
    
    /**
     * Looks up setVisibility by reflection on the builder's runtime class and keeps the builder it
     * returns. Any of the caught exceptions is logged and the unchanged builder is returned, so
     * building the notification goes ahead without visibility.
     */
    private Notification.Builder setNotificationVisibility(Notification.Builder builder, int value) {
        try {
            Method setVisibility = builder.getClass()
                    .getDeclaredMethod("setVisibility", int.class);
            if (null != setVisibility) {
                setVisibility.setAccessible(true);
                builder = (Notification.Builder) setVisibility.invoke(builder, value);
            }
        } catch (NoSuchMethodException e) {
            iLog.e(TAG, "setHasEmbeddedTabs() - NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            iLog.e(TAG, "setHasEmbeddedTabs() - IllegalArgumentException");
        } catch (IllegalAccessException e) {
            iLog.e(TAG, "setHasEmbeddedTabs() - IllegalAccessException");
        } catch (InvocationTargetException e) {
            iLog.e(TAG, "setHasEmbeddedTabs() - InvocationTargetException");
        }

        return builder;
    }
    
    /**
     * Replaces the progress notification with a dismissable summary. State 4 first refreshes the
     * progress notification once, then falls through to the shared success/failure count. States
     * not listed keep the default title and an empty text.
     */
    private void showFinishNotification(int state) {
        iLog.d(TAG, "showFinishNotification - state : " + state + ", totalCount : "
                + mTransferInfo.getSentFileCount());

        String contentText = "";
        Resources res = mContext.getResources();
        String contentTitle = res.getString(R.string.music_transfer_tracks_transferred_to_gear);

        int successCount = 0;
        int failCount = 0;
        switch (state) {
            case 4:
                updateSendingNotification();
            case 5:
            case 12:
                // Example: 10 tracks with 3 failures gives "7 succeeded, 3 failed" through
                // getSuccessFailCount.
                successCount = mTransferInfo.getSendTotalCount() - mTransferInfo.getFailedFileCount();
                failCount = mTransferInfo.getFailedFileCount();
                contentText = getSuccessFailCount(successCount, failCount);
                break;
            case 6:
                int errorID = 1;
                contentText = res.getString(UiUtils.getErrorTextResId(errorID));
                break;
            case 8:
                contentTitle = res.getString(R.string.music_transfer_transfer_tracks_to_gear);
                successCount = mTransferInfo.getSendTotalCount() - mTransferInfo.getFailedFileCount();
                failCount = mTransferInfo.getFailedFileCount();
                contentText = res.getString(R.string.n_successful_n_failed,
                        NumberFormat.getInstance().format(successCount),
                            NumberFormat.getInstance().format(failCount));
                break;

            case 9:
                contentTitle = res.getString(R.string.music_transfer_transfer_tracks_to_gear);
            // errorID is declared in the case 6 branch but is in scope for the whole switch, so
            // later cases assign it without declaring it.
            errorID = 1;
                contentText = res.getString(UiUtils.getErrorTextResId(errorID));
                break;

            case 10:
                errorID = 4;
                contentText = res.getString(UiUtils.getErrorTextResId(errorID));
                break;
        }

        // Leaving the foreground with true removes the ongoing progress notification before the
        // summary is posted under the dismissable id.
        mService.stopForeground(true);

        mNotifyBuilder = new Notification.Builder(mContext);
        mNotifyBuilder.setContentTitle(contentTitle)
                .setContentText(String.format("%s", contentText))
                        .setSmallIcon(R.drawable.indicator_music).setOngoing(false)
                        .setAutoCancel(true);
        SASocket s = mConnection.getSocket();
        // Tapping reopens the send screen only for the failure states 6, 8, 9 and 10 while the
        // accessory socket is connected. Otherwise the content intent is an empty activity intent.
        if(s != null && s.isConnected() && 
                (state == 8
                || state == 6
                || state == 9
                || state == 10)){
            Intent intent = new Intent(mContext, TransferUiUpdater.class);
            intent.setComponent(new ComponentName(mContext, SAMusicTransferService.class));
            intent.setAction("com.samsung.accessory.goproviders.samusictransfer.service.action_show_send_fragment");
            PendingIntent activityPI = PendingIntent.getService(mContext, 0, intent, 0);
            mNotifyBuilder.setContentIntent(activityPI);
        }else{
            PendingIntent dummyPI = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
            mNotifyBuilder.setContentIntent(dummyPI);
        }

        mNotifyManager.notify(R.id.notification_cancelable, getNotification(mNotifyBuilder));
        // Cleared so the next progress tick builds a new builder and calls startForeground again.
        mShowingSendingNoti = false;
    }

    /**
     * Picks a string resource for each singular or plural case of the two counts. Example: 2
     * succeeded and 1 failed selects n_succeeded_one_failed with 2, and 0 and 0 uses the generic
     * n/n format.
     */
    private String getSuccessFailCount(int successCount, int failCount) {
        iLog.d(TAG, "getSuccessFailCount successfulCount : " + successCount + ", failedCount : "
                + failCount);
        String result;

        Resources res = mContext.getResources();
        if (successCount == 0) {
            if (failCount == 0) {
                result = res.getString(R.string.n_succeeded_n_failed,
                        successCount, failCount);
            } else if (failCount == 1) {
                result = res.getString(R.string.one_failed);
            } else {
                result = res.getString(R.string.n_failed, failCount);
            }
        } else if (successCount == 1) {
            if (failCount == 0) {
                result = res.getString(R.string.one_succeeded);
            } else if (failCount == 1) {
                result = res.getString(R.string.one_succeeded_one_failed);
            } else {
                result = res.getString(R.string.one_succeeded_n_failed, failCount);
            }
        } else if (failCount == 0) {
            result = res.getString(R.string.n_succeeded, successCount);
        } else if (failCount == 1) {
            result = res.getString(R.string.n_succeeded_one_failed, successCount);
        } else {
            result = res.getString(R.string.n_succeeded_n_failed, successCount, failCount);
        }

        return result;
    }

    /**
     * When both flags are set, the dialog broadcast is sent before the notification changes.
     */
    public void update(int state, boolean showDialog, boolean showNotification) {
        
        if (showDialog) {
            updateDialog(state);
        }


        if (showNotification) {
            showFinishNotification(state);
        }
        return;
    }
    
    /**
     * The previous toast is cancelled first, so only the latest message stays on screen.
     */
    private void  showToast(String msg){
        iLog.d(TAG, "showToast - resID : " + msg + ", mToast : "
                + iLog.info(mToast));
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
    
    /**
     * A multi-toast shows only if some toast was already created and the flag is still set; it
     * then clears the flag, so further multi-toasts are dropped until the flag is re-enabled.
     */
    public void showToast(boolean isMultiToast, String msg) {
        if (!isMultiToast) {
           showToast(msg); 
        } else {
            if (mToast != null && mShowToastEnabled) {
                showToast(msg);
                mShowToastEnabled = false;
            }
        }
    }

    /**
     * The first refresh happens 500 ms after this call, not at once.
     */
    public void startProgressUpdate() {
        if(mOnProgressChangedHandler != null)
            this.mOnProgressChangedHandler.sendEmptyMessageDelayed(0, UPDATE_PROGRESS_DELAY_TIME);
    }

    public void stopProgressUpdate() {
        if(mOnProgressChangedHandler != null)
            this.mOnProgressChangedHandler.removeMessages(0);
    }
    
    /**
     * Removes every pending tick and leaves the foreground only while the progress notification is
     * showing; mShowingSendingNoti itself is left unchanged.
     */
    public void release(){
        mLocalBroadCastManager = null;
        mOnProgressChangedHandler.removeCallbacksAndMessages(null);
        if(mShowingSendingNoti){
            mService.stopForeground(true);
        }
    }
}
