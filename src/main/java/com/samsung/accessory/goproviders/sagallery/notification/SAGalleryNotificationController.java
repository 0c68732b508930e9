package com.samsung.accessory.goproviders.sagallery.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.samsung.accessory.goproviders.R;

/**
 * The notification of images received from the watch: ongoing with the count and the current
 * file's progress while they arrive, then how many were saved.
 */
public class SAGalleryNotificationController {
    private static final int NOTIFICATION_ID = 0x5A61;
    private static final String CHANNEL_ID = "c.CONTENT_TRANSFERRED_CHANNEL_ID";

    private final Context mContext;
    private NotificationManager mNotificationManager;
    private int mTotalCount;
    private int mCompletedCount;
    private int mFailedCount;

    public SAGalleryNotificationController(Context context) {
        mContext = context;
    }

    public void onInit() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mTotalCount = 0;
        mCompletedCount = 0;
        mFailedCount = 0;
    }

    public void transferStart(int totalCount) {
        mTotalCount = totalCount;
        mCompletedCount = 0;
        mFailedCount = 0;
        updateProgress(0);
    }

    public void updateMaxFileCount(int totalCount) {
        mTotalCount = totalCount;
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        Notification.Builder builder = builder()
                .setContentTitle(mContext.getString(R.string.sagallery_image_receiving_title))
                .setContentText((mCompletedCount + mFailedCount + 1) + "/" + mTotalCount)
                .setProgress(100, progress, false)
                .setOngoing(true);
        notify(builder);
    }

    public void onOneFileCompleted(String fileName) {
        mCompletedCount++;
    }

    public void onOneFileFailed() {
        mFailedCount++;
    }

    public boolean isTransferDone() {
        return mTotalCount > 0 && mCompletedCount + mFailedCount >= mTotalCount;
    }

    /**
     * Ends the ongoing notification: it shows the images saved, or goes away when none was.
     */
    public void transferDone(int reason) {
        if (mCompletedCount == 0) {
            onCancel();
            return;
        }
        Notification.Builder builder = builder()
                .setContentTitle(mContext.getString(R.string.sagallery_image_received_title))
                .setContentText(mContext.getResources().getQuantityString(R.plurals.sagallery_image_saved,
                        mCompletedCount, mCompletedCount))
                .setOngoing(false)
                .setAutoCancel(true);
        notify(builder);
    }

    public void onCancel() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    private Notification.Builder builder() {
        Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(R.drawable.indicator_gallery);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder;
    }

    private void notify(Notification.Builder builder) {
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
