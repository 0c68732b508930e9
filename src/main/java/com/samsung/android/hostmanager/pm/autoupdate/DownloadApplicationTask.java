/*
 * Downloads one application's package over HTTP into a fixed temporary file on a background
 * thread, then hands the outcome to an InstallationQueue download listener. doInBackground takes
 * the first IWearableApplication and posts a starting notification unless the request came from
 * restore (origin 4) or a watch face (origin 7). It then runs startDownload, which records the
 * downloaded path on the application. Progress goes from startDownload through publishProgress to
 * onProgressUpdate, which refreshes the shared notification builder. It is also sent as a message
 * to HMSetupHandler. onPostExecute cancels the notification and calls the listener once; origin 6
 * uses its own notification id, all others use 5568.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 *  This class downloads an application package from its download URL into a temporary file
 *  and shows the download progress in a notification.
 */
public class DownloadApplicationTask extends AsyncTask<IWearableApplication, Long, Boolean> {

    private static final String TAG = "PM:" + DownloadApplicationTask.class.getSimpleName();
    public static final String WEBSTORE_IMAGEFILE_NAME = "webstore_imagefile_name.png";
    /**
     * Notification id for origin 6 (auto update); every other notifying origin uses 5568, and
     * onPostExecute must cancel the same id that was posted.
     */
    private static final int DOWNLOADING_APP_AUTO_UPDATE_NOTI_ID = 5567;
    private Context mContext;
    private NotificationManager mNotifyManager;
    /**
     * Created in buildNotification on the worker thread and reused by onProgressUpdate; it stays
     * null for restore and watch-face origins, which is why every use is guarded by the same
     * origin checks.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    private IWearableApplication mApp;
    /**
     * Called once from onPostExecute and then cleared, so the result is delivered at most once.
     */
    private InstallationQueue.IDownloadListener mListener;
    private RemoteViews mRemoteViews;

    public DownloadApplicationTask(Context context) {
        mContext = context;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Must be set before the task finishes; if it is still null in onPostExecute, the result is
     * dropped.
     */
    public void setListener(InstallationQueue.IDownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(IWearableApplication... params) {
        Log.i(TAG, "doInBackground starts");
        Thread.currentThread().setName("AST:DownloadApplicationTask");

        // Only the first argument is used; it is kept in mApp for the later main-thread callbacks.
        mApp = params[0];
        if (!isReqFromRestore(mApp.getFromWhere()) && !isFromWatchface(mApp.getFromWhere())) {
            buildNotification();
            // The id chosen here must match the one cancelled in onPostExecute, or the ongoing
            // notification would remain.
            if (mApp.getFromWhere() == 6) {
                notify("key_content_transferred", DOWNLOADING_APP_AUTO_UPDATE_NOTI_ID, mNotificationBuilder.build());
            } else {
                notify("key_content_transferred", 5568, mNotificationBuilder.build());
            }
        }

        boolean res = startDownload();

        // Resets the name of the worker thread, because AsyncTask threads are reused by later
        // tasks.
        Thread.currentThread().setName("AST:PM");

        return res;
    }

    /**
     * Ensures the PM_backup directory exists under the encryption-context files directory and
     * returns the fixed path of temp_file_to_install.wgt inside it. A failed mkdirs is only
     * logged; the later FileOutputStream then throws, and startDownload returns false.
     */
    private String getFilePath() {
        File outFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator + "PM_backup");
        boolean isCreateDirectory;
        if (!outFile.exists()) {
            isCreateDirectory = outFile.mkdirs();
            if (!isCreateDirectory) {
                android.util.Log.i(TAG, "Unable to create directory.");
            }
        }

        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() +
                File.separator + "PM_backup" + File.separator + "temp_file_to_install.wgt";
    }

    /**
     * Despite its name, it deletes any leftover file at the fixed temp path so each download
     * starts from an empty file, and it returns that path. The logged delete result is false when
     * no file was there.
     */
    private String createTempDirectory() {
        final String newFileName = getFilePath();
        final File newFile = new File(newFileName);
        FileDeleteLog.i(TAG, "createTempDirectory - file delete: " + newFileName + " deleted =  " + newFile.delete());
        return newFileName;
    }

    /**
     * Returns false if any exception is thrown while connecting, reading or writing. Otherwise it
     * returns true and sets the downloaded path, including when the loop stopped early because the
     * task was cancelled. Streams and the connection are released in every case.
     */
    private boolean startDownload() {
        HttpURLConnection urlConnection = null;
        String fileName = null;
        InputStream in = null;
        OutputStream output = null;
        try {
            URL url = new URL(mApp.getDownloadURL());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // A non-200 status is only logged here; for codes of 400 and above, getInputStream
            // throws, which lands in the generic catch and returns false.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Server returned HTTP " + urlConnection.getResponseCode()
                        + " " + urlConnection.getResponseMessage());
            }

            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);

            // The output file is prepared only after the connection succeeded, so a failed connect
            // leaves any earlier file in place.
            fileName = createTempDirectory();
            Log.i(TAG, "going to download into [" + fileName + "]");

            // this will be useful to save the file
            output = new FileOutputStream(fileName);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            int oldProgress = -1;
            // Cancellation is checked after each read, so a cancel ends the loop at the next chunk
            // boundary without raising an error.
            while ((count = in.read(data)) != -1 && !isCancelled()) {
                total += count;
                // publishing the progress....
                final int progress = mApp.getSize() > 0 ? (int) (total * 100 / mApp.getSize()) : 0;

                // Publishes only when the whole percentage changes, which limits notification
                // refreshes to about 101, however many 1 KB chunks arrive.
                if (!isReqFromRestore(mApp.getFromWhere()) && !isFromWatchface(mApp.getFromWhere()) &&
                        mApp.getSize() > 0 && progress != oldProgress) {
                    publishProgress((long) progress, total);
                    oldProgress = progress;
                }

                // Sent for every chunk and every origin, including restore and watch face, with
                // state 0 and the current percent.
                sendStubAppInstallResult(mApp.getPackageName(), 0, progress, mApp.getFromWhere());
                output.write(data, 0, count);
            }
            Log.i(TAG, "downloading has finished with total size [" + total + "]");

            // Reached only when the read loop ended without an exception.
            mApp.setDownloadedPath(fileName);
        } catch (SocketException SoE) {
            Log.i(TAG, "SocketException" + SoE);
            SoE.printStackTrace();
            return false;
        } catch (UnknownHostException UnKHSExp) {
            Log.i(TAG, "UnknownHostException" + UnKHSExp);
            UnKHSExp.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.i(TAG, "Exception" + e);
            e.printStackTrace();
            return false;
        } finally {
            // Close failures are swallowed so they cannot change the download result that has
            // already been decided.
            try {
                if (output != null) output.close();
                if (in != null) in.close();
            } catch (IOException ioe) {
                // closing failures are ignored
            }

            if (urlConnection != null) urlConnection.disconnect();
        }

        return true;
    }

    /**
     * Runs on the main thread after doInBackground; it cancels the same id that was posted before
     * and then reports the result and the application to the listener.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.i(TAG, "onPostExecute");
        if (!isReqFromRestore(mApp.getFromWhere()) && !isFromWatchface(mApp.getFromWhere())) {
            if (mApp.getFromWhere() == 6) {
                mNotifyManager.cancel(DOWNLOADING_APP_AUTO_UPDATE_NOTI_ID);
            } else {
                mNotifyManager.cancel(5568);
            }
        }
        if (mListener != null) {
            mListener.downloaded(aBoolean, mApp);
            mListener = null;
        }
    }

    /**
     * values[0] holds the whole percent and values[1] holds the bytes received so far, as
     * published by startDownload.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        int progress = values[0].intValue();
        Long totalSize = values[1];
        Log.i(TAG, "onPostExecute progress [" + progress + "], downloaded [" + totalSize + "]");
        if (!isReqFromRestore(mApp.getFromWhere()) && !isFromWatchface(mApp.getFromWhere())) {
            // Switches the bar from the indeterminate state set in buildNotification to a
            // determinate 0–100 bar.
            mNotificationBuilder.setProgress(100, progress, false)
                    .setOnlyAlertOnce(true);
            // The text pairs the readable received size with the readable total size taken from
            // mApp.getSize().
            String progressStr = CommonUtils.getProgressString(CommonUtils.getStringSize(totalSize), CommonUtils.getStringSize(mApp.getSize()));
            mNotificationBuilder.setContentText(progressStr);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
            }
            if (mApp.getFromWhere() == 6) {
                notify("key_content_transferred", DOWNLOADING_APP_AUTO_UPDATE_NOTI_ID, mNotificationBuilder.build());
            } else {
                notify("key_content_transferred", 5568, mNotificationBuilder.build());
            }
        }
    }

    /**
     * Prepares an ongoing, indeterminate download notification. The title is shortened to 16
     * characters on API 24 and later and to 23 below. The large icon is the application's image
     * when its file exists.
     */
    private void buildNotification() {
        String appName = mApp.getName();
        mNotificationBuilder = new NotificationCompat.Builder(mContext);

        int notificationLimit;
        if (Build.VERSION.SDK_INT >= 24) {
            notificationLimit = 16;
        } else {
            notificationLimit = 23;
        }
        File destination = null;
        if (mApp.getImagePath() != null) {
            destination = new File(mApp.getImagePath());
        }

        if ((destination != null) && (destination.exists())) {
            Bitmap bitmap = CommonUtils.decodeFile(destination);
            mNotificationBuilder.setLargeIcon(bitmap);
            mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(appName, notificationLimit))
                    .setSmallIcon(R.drawable.download_anim)
                    .setContentText(mContext.getString(R.string.downloading_app))
                    .setTicker(mContext.getString(R.string.downloading_app))
                    .setOngoing(true)
                    .setProgress(100, 0, true)
                    .setOnlyAlertOnce(true);
        } else {
            mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(appName, notificationLimit))
                    .setSmallIcon(R.drawable.download_anim)
                    .setContentText(mContext.getString(R.string.downloading_app))
                    .setTicker(mContext.getString(R.string.downloading_app))
                    .setOngoing(true)
                    .setProgress(100, 0, true)
                    .setOnlyAlertOnce(true);

            // Without an app image, only devices below API 21 get the download drawable as a large
            // icon, and only when that drawable is larger than the notification icon size.
            if (Build.VERSION.SDK_INT < 21 && AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                Bitmap bitmap = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                mNotificationBuilder.setLargeIcon(bitmap);
            }
        }
        // On API 26 and later, a notification needs a channel to be shown; this is also set again
        // in onProgressUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }
    }

    /**
     * Origin 7 marks watch-face requests, which are downloaded without any notification.
     */
    private boolean isFromWatchface(int from) {
        boolean res = from == 7;
        Log.i(TAG, "isFromWatchface -" + res);
        return res;
    }

    /**
     * Posts only when the user setting for this notification type is enabled and a context exists;
     * otherwise the update is silently skipped.
     */
    private void notify(String notificationType, int notificationId, Notification notification) {
        Log.i(TAG, "notify");
        if (ICHostManager.getInstance().getNotificationChannelSetting(notificationType)) {
            if (mContext != null) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    /**
     * Posts message 9200 to HMSetupHandler with the package name, state, percent and origin in its
     * data bundle.
     */
    private void sendStubAppInstallResult(String name, int result, int progress, int from_where) {
        Message msg = HMSetupHandler.getInstance().obtainMessage(9200);
        Bundle b = new Bundle();
        b.putString("packageName", name);
        b.putInt("state", result);
        b.putInt("progress", progress);
        b.putInt("from_where", from_where);
        msg.setData(b);
        msg.sendToTarget();
    }

    /**
     * Origin 4 marks restore requests, which are also downloaded without a notification.
     */
    private boolean isReqFromRestore(int from) {
        return (from == 4);
    }
}
