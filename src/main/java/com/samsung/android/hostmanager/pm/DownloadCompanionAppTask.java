/*
 * Downloads a companion APK over HTTP on a background thread and shows its progress in a
 * notification. It then hands the file path and a success flag to the connected Gear device's
 * package manager for installation. The constructor resolves the device ID and the notification
 * service. doInBackground calls downloadApk, which first posts an indeterminate notification and
 * then looks up the package manager. Next it clears any old file and streams the response to disk
 * while updating the notification. Once the package manager is found, installCompannionAPK is
 * called in every outcome, with true passed only when exactly the expected byte count arrived.
 */
package com.samsung.android.hostmanager.pm;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadCompanionAppTask extends AsyncTask<Boolean, Boolean, Boolean> {
    private String mDeviceId;
    private String mDownloadURI;
    private String mAppName;
    private String mPackageName;
    private Context mContext;
    private int mSizeOfApplication;
    private static final String TAG = "PM:"
            + DownloadCompanionAppTask.class.getSimpleName();
    /**
     * One notification ID is shared by the initial post, every progress update and the final
     * cancel, so each update replaces the same notification.
     */
    public static final int COMPANNION_NOTI_PANNEL = 5569;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotifyManager;

    public DownloadCompanionAppTask(Context context, String downloadURI, int sizeOfApplication, String appName, String packageName) {
        mContext = context;
        // The ID is fixed when the task is constructed, and downloadApk later uses it to look up
        // the package manager.
        mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        mDownloadURI = downloadURI;
        mSizeOfApplication = sizeOfApplication;
        mAppName = appName;
        mPackageName = packageName;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        Log.d(TAG, "doInBackground");
        // The Boolean params are ignored; the task result is the value returned by downloadApk.
        return downloadApk(mDownloadURI, mSizeOfApplication, mAppName, mPackageName);
    }

    private boolean downloadApk(String downloadURI, int sizeOfApplication, String appName, String packageName) {
        Log.d(TAG, "downloadApk");
        setNotificationBuilder(appName);
        boolean resultValue = false;
        FileOutputStream fos = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        IPackageManager pm = null;
        try {
            // If the lookup throws, pm stays null and the else branch only logs and returns false,
            // so no download or install happens.
            pm = WearableDeviceFactory.getInstance().getDeviceManager(mDeviceId).getPackageManager();
        } catch (DeviceNotSupportedException e1) {
            e1.printStackTrace();
        }

        if (pm != null) {
            String downloadPath = pm.getDownloadPath(mContext);

            File pathDirectory = new File(downloadPath);
            if (!pathDirectory.exists()) {
                if (!pathDirectory.mkdirs()) {
                    Log.e(TAG, "Unable to create download directory");
                }
            }

            // Target file is <downloadPath>/<packageName>.apk. An earlier copy is deleted first; a
            // failed delete is only logged.
            File downloadfile = new File(downloadPath + File.separator + packageName + ".apk");
            if (downloadfile.exists()) {
                if (!downloadfile.delete()) {
                    Log.e(TAG, "Unable to delete previously downloaded file");
                }
            }

            try {

                URL url = new URL(downloadURI);
                conn = (HttpURLConnection) url.openConnection();

                // A response other than 200 skips the download and leaves resultValue false, but
                // the outer finally still calls installCompannionAPK with false.
                if (conn == null || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    resultValue = false;
                } else {
                    Log.d(TAG, "downloadApk : download : start...");
                    fos = new FileOutputStream(downloadfile);
                    input = conn.getInputStream();
                    // Read buffer of 20 × 1024 × 1024 = 20,971,520 bytes; each read fills up to
                    // this much.
                    final byte[] data = new byte[20 * 1024 * 1024];
                    int count = 0;
                    long total = 0;
                    int sizeOfApp = sizeOfApplication;
                    int percentageOfPro;
                    try {
                        if (input != null) {
                            try {
                                while ((count = input.read(data)) != -1) {
                                    total += count;
                                    // Example: total 5,242,880 bytes of sizeOfApp 10,485,760 gives
                                    // 0.5 × 100 = 50. If sizeOfApp is 0, dividing by 0.0 gives
                                    // Infinity, which the cast turns into Integer.MAX_VALUE. If
                                    // more bytes arrive than expected, the value exceeds 100.
                                    percentageOfPro = (int) (total / ((double) sizeOfApp) * 100);
                                    Log.d(TAG, "downloadApk :  download Progress " + total + " / " + sizeOfApplication + "percent = " + percentageOfPro);
                                    fos.write(data, 0, count);
                                    mNotificationBuilder.setProgress(100, percentageOfPro, false);
                                    // Below Android N the text shows the label, the percent and
                                    // the byte counts; from N on it shows only the percent.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        mNotificationBuilder.setContentText(mContext.getString(R.string.downloading_app) + " - " + percentageOfPro + "%("
                                                + CommonUtils.getProgressString(CommonUtils.getStringSize(total), CommonUtils.getStringSize(sizeOfApplication))
                                                + ")");
                                    } else {
                                        mNotificationBuilder.setContentText(percentageOfPro + "%");
                                    }
                                    mNotifyManager.notify(COMPANNION_NOTI_PANNEL, mNotificationBuilder.build());
                                    // Success needs the running total to equal sizeOfApp exactly.
                                    // A shorter or longer body leaves resultValue false. On a
                                    // match the notification is cancelled, but the loop keeps
                                    // reading until end of stream.
                                    if ((int) total == sizeOfApp) {
                                        resultValue=true;
                                        mNotifyManager.cancel(COMPANNION_NOTI_PANNEL);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        if (fos != null) {
                            fos.close();
                            fos = null;
                        }
                        if (input != null) {
                            input.close();
                            input = null;
                        }
                        if (conn != null) {
                            conn.disconnect();
                            conn = null;
                        }
                    }
                    Log.d(TAG, "downloadApk : download end : " + String.valueOf(total) + "byte");
                }
            } catch (MalformedURLException e) {
                Log.d(TAG, "downloadApk : download : MalforedUrl Exception occured " + e);
            } catch (IOException e) {
                Log.d(TAG, "downloadApk : download : FileEcexption  " + e);
            } catch (Exception e) {
                Log.d(TAG, "downloadApk : download : abnormal Case Excetion  " + e);
            } finally {
                Log.d(TAG, "downloadApk : download : finally : install start  ");
                pm.installCompannionAPK(downloadfile.getAbsolutePath(), resultValue, appName, packageName);
                // These only close anything when an exception skipped the inner finally, for
                // example if getInputStream threw after fos was opened.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            Log.d(TAG, "downloadApk : pm is null.");
        }
        return resultValue;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The result is not used here; installation is started inside downloadApk.
        Log.d(TAG, "onPostExecute");
    }

    /**
     * Must run before the read loop, because the loop updates mNotificationBuilder. It builds an
     * ongoing notification with an indeterminate progress bar and posts it under the shared ID.
     */
    private void setNotificationBuilder(String mAppname) {

        mNotificationBuilder = new NotificationCompat.Builder(mContext);
        mNotificationBuilder.setContentTitle(mAppname).setSmallIcon(R.drawable.download_anim)
                .setContentText(mContext.getString(R.string.downloading_app))
                .setTicker(mContext.getString(R.string.downloading_app)).setOngoing(true)
                .setProgress(100, 0, true);

            // Re-fetches the service in case it was not obtained in the constructor.
            if (mNotifyManager == null) {
                mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        // Before Lollipop, a large icon is set only when the helper reports that the download
        // image is larger than the notification icon size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    && AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                mNotificationBuilder.setLargeIcon(icon);
            }
        mNotifyManager.notify(COMPANNION_NOTI_PANNEL, mNotificationBuilder.build());
    }
}
