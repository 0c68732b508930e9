/*
 * Starts the transfer service when a media scan changes the number of music tracks. When a scan
 * starts, the track count is stored in a static field. When it finishes, the tracks are counted
 * again, and if the two counts differ the scanner action is forwarded to the service. Without
 * read-storage permission both steps are skipped.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.PermissionCheckUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class SAMusicTransferAutoStateReceiver extends BroadcastReceiver {

    private static final String TAG = SAMusicTransferAutoStateReceiver.class.getSimpleName();

    /**
     * Static, so the start count outlives each receiver instance between the two broadcasts. It
     * goes back to 0 if the process restarts.
     */
    private static int mStartCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        iLog.d(TAG, "onReceive : " + action);

        if (!PermissionCheckUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            iLog.e(TAG, "SAMusicTransferAutoStateReceiver no permission");
            return;
        }

        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            int finishCount = UiUtils.getMusicCount(context);
            // 120 tracks at start and 123 at finish start the service, while equal counts do
            // nothing. A scan that adds one track and removes another is therefore not acted on.
            if (mStartCount != finishCount) {
                iLog.d(TAG, "startTransferService mStartCount " + mStartCount +
                        " finishCount " + finishCount);
                startTransferService(context, action);
            }

        } else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
            mStartCount = UiUtils.getMusicCount(context);

        }
    }

    private void startTransferService(Context context, String action) {
        // The service receives the scanner action itself as the intent's action.
        Intent i = new Intent(action);
        i.setComponent(new ComponentName(context, SAMusicTransferService.class));
        context.startService(i);

    }

}
