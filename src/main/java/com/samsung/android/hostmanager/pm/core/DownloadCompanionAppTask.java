/*
 * Downloads a companion app's APK over HTTP on a background thread, shows an ongoing progress
 * notification, then hands the saved file to CompanionAppManager for installation. doInBackground
 * runs downloadApk, which posts the first notification through setNotificationBuilder and then
 * streams the response body to <packageName>.apk in the manager's download directory, updating
 * that notification after each chunk. The finally block of downloadApk always cancels the
 * notification and calls installCompanionApp with the file path and a success flag, whatever
 * happened during the download. Every post goes through notify, which shows nothing unless the
 * host manager's setting for the notification key is enabled.
 */
package com.samsung.android.hostmanager.pm.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadCompanionAppTask extends AsyncTask<Boolean, Boolean, Boolean> {
    private static final String TAG = "PM:" + DownloadCompanionAppTask.class.getSimpleName();
    /**
     * The first post, every progress update and the final cancel all use this one id, so each
     * update replaces the one before it.
     */
    public static final int COMPANNION_NOTI_PANNEL = 5569;
    private String mDeviceId;
    private String mDownloadURI;
    private int mSizeOfApplication;
    private String mAppName;
    private String mPackageName;
    private Context mContext;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotifyManager;

    public DownloadCompanionAppTask(final Context context, String downloadURI, int sizeOfApp, String appName,
            String packageName) {
        mContext = context;
        mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        mDownloadURI = downloadURI;
        mSizeOfApplication = sizeOfApp;
        mAppName = appName;
        mPackageName = packageName;
        // setNotificationBuilder fetches the manager again only if this field is still null.
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        Log.i(TAG, "doInBackground");
        // The worker thread is renamed only while the download runs and gets a generic name back
        // afterwards.
        Thread.currentThread().setName("AST:PM:DownloadCompanionAppTask");
        Boolean ret = downloadApk(mDownloadURI, mSizeOfApplication, mAppName, mPackageName);
        Thread.currentThread().setName("AST:PM");
        return ret;
    }

    /**
     * Returns true only when the running byte count exactly equals appSize after some read. The
     * installer receives the same flag.
     */
    private boolean downloadApk(String downloadURI, final int appSize, String appName, String packageName) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        boolean successDownloadAndIns = false;

        Log.i(TAG, "downloadApk");
        setNotificationBuilder(appName);
        File apkFile = null;
        // If the directory is missing and cannot be created, the error is only logged. Opening the
        // output stream then throws an IOException, which the outer catch handles.
        String downLoadDirArg = CompanionAppManager.getInstance().getDownloadPath(mContext);
        File targetDirectory = new File(downLoadDirArg);
        String fileName = packageName + ".apk";
        if (!targetDirectory.exists()) {
            if (!targetDirectory.mkdirs()) {
                Log.e(TAG, "Unable to create download directory");
            }
        }
        // The file is set up before the try block so the outer finally can pass its path to the
        // installer, even when the URL cannot be parsed.
        apkFile = new File(downLoadDirArg + java.io.File.separator + fileName);
        try {
            URL url = new URL(downloadURI);

            // HTTP open
            httpURLConnection = (HttpURLConnection) url.openConnection();

            // Any status other than 200 skips the body. The success flag stays false, but control
            // still reaches the outer finally, which runs the install call.
            if (httpURLConnection != null && httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "downloadApk : download : start...");
                fileOutputStream = new FileOutputStream(downLoadDirArg + java.io.File.separator + fileName);

                inputStream = httpURLConnection.getInputStream();
                // Each read fills at most these 20 MiB and may return fewer bytes.
                byte[] buffer = new byte[20 * 1024 * 1024];
                long bytecount = 0;
                int bytereadfromdata = -1;

                try {
                    if (inputStream != null) {
                        while ((bytereadfromdata = inputStream.read(buffer)) != -1) {
                            bytecount += bytereadfromdata;
                            // The percentage comes from the total bytes so far over the declared
                            // size. For example, 5,242,880 of 20,971,520 gives 25. With an appSize
                            // of 0, the division gives Infinity, and the cast turns that into
                            // Integer.MAX_VALUE.
                            final int percent = (int) ((bytecount / (double) appSize) * 100);
                            Log.i(TAG, "downloadApk :  download Progress " + bytecount + " / " + appSize + "percent = " + percent);

                            fileOutputStream.write(buffer, 0, bytereadfromdata);

                            mNotificationBuilder.setProgress(100, percent, false);
                            mNotificationBuilder.setOnlyAlertOnce(true);

                            // Below Android N, the text also shows the received and total sizes.
                            // From N onward it shows only the percentage.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                                String progress = percent + "%(" + CommonUtils.getProgressString(
                                        CommonUtils.getStringSize(bytecount), CommonUtils.getStringSize(appSize))
                                        + ")";
                                mNotificationBuilder.setContentText(mContext.getString(R.string.downloading_app) + " - " + progress);
                            } else {
                                mNotificationBuilder.setContentText(percent + "%");
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                            }
                            // Because every chunk re-posts under the same id, setOnlyAlertOnce
                            // stops each update from alerting again.
                            notify("key_content_transferred", COMPANNION_NOTI_PANNEL, mNotificationBuilder.build());

                            // Success needs the count to land exactly on appSize at the end of a
                            // chunk. With appSize 1000, reads of 600 and then 400 set the flag.
                            // Once set, later reads never clear it.
                            if ((int) bytecount == appSize) {
                                successDownloadAndIns = true;
                            }
                        }
                    }
                } catch (IOException e) {
                    // A read or write error is logged here and not rethrown, so the inner finally
                    // still runs and the flag keeps its last value.
                    e.printStackTrace();
                } finally {
                    // release the streams and connection here so the outer cleanup skips them
                    fileOutputStream.close();
                    // These references are set to null so the outer finally does not close or
                    // disconnect them a second time.
                    fileOutputStream = null;
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        httpURLConnection = null;
                    }
                }
                Log.i(TAG, "downloadApk : download end : " + String.valueOf(bytecount) + "byte");
            }
        } catch (MalformedURLException e) {
            Log.i(TAG, "downloadApk : download : MalforedUrl Exception occured " + e);
        } catch (IOException e) {
            Log.i(TAG, "downloadApk : download : FileEcexption  " + e);
        } catch (Exception e) {
            Log.i(TAG, "downloadApk : download : abnormal Case Excetion  " + e);
        } finally {
            Log.i(TAG, "downloadApk : download : finally : install start  ");
            // The progress notification is removed before installation starts, on every path.
            mNotifyManager.cancel(COMPANNION_NOTI_PANNEL);
            // The installer is called on success and on failure alike. The flag tells it whether
            // the file is complete.
            CompanionAppManager.getInstance().installCompanionApp(apkFile.getAbsolutePath(), successDownloadAndIns, appName,
                    packageName);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return successDownloadAndIns;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(TAG, "onPostExecute");
    }

    /**
     * Builds the starting notification: an ongoing, indeterminate progress bar with a
     * "downloading" text. Every later update changes this same builder.
     */
    private void setNotificationBuilder(String appName) {
        String ticker = mContext.getString(R.string.downloading_app);

        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        // The app name is passed to CommonUtils.getAppNameToShow with 23 as the second argument
        // before it becomes the title.
        mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(appName, 23)).setSmallIcon(R.drawable.download_anim)
                .setContentText(mContext.getString(R.string.downloading_app))
                .setTicker(ticker).setOngoing(true).setProgress(100, 0, true).setOnlyAlertOnce(true);
        // Android O and later post notifications through a channel, so the id is set here and
        // again on each update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // A large icon is added only before Lollipop, and only when the image is bigger than the
        // notification icon size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
            Bitmap Icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
            mNotificationBuilder.setLargeIcon(Icon);
        }
        notify("key_content_transferred", COMPANNION_NOTI_PANNEL, mNotificationBuilder.build());
    }

    /**
     * Posts only when ICHostManager reports the setting for the key as enabled and a context is
     * available. It gets a NotificationManager from the context each time instead of using
     * mNotifyManager.
     */
    private void notify(String key, int notifyId, Notification notification) {
        ICHostManager icHostManager = ICHostManager.getInstance();
        if (icHostManager.getNotificationChannelSetting(key)) {
            if (mContext != null) {
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, notification);
            }
        }
    }
}
