/*
 * Tracks one wearable package file transfer and reports its progress to three places: a store
 * update-check service reached through a bound connection, an ongoing progress notification, and
 * the setup handler. sendGearTransInfo parses a package name from the download location and binds
 * the service, setTransId marks which transfer belongs to the package manager, and
 * setNotificationBuilder or setApp supplies the app whose progress is shown. Socket callbacks then
 * drive onProgressChanged until onTransferComplete or onFileTransferFailed reports the outcome,
 * unbinds, tears down the notification and resets mTransId to -1. All of this state lives on the
 * single shared instance, so only one tracked transfer is handled at a time.
 */
package com.samsung.android.hostmanager.pm.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;

import java.io.File;

public class PMFileTransListener implements HMSAPSASocket.FileTransfer{

    private static final String TAG = "GPM::"+PMFileTransListener.class.getSimpleName();
    /**
     * App whose progress drives the notification and the setup-handler messages; when null,
     * onProgressChanged sends neither.
     */
    private IWearableApplication mApp;
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Set only in onServiceConnected while a "Gear" device is connected, and nulled on unbind;
     * store progress reports are skipped while it is null.
     */
    private IUpdateCheck samsungStoreService = null;
    /**
     * Package name parsed in sendGearTransInfo and sent with every store progress report.
     */
    private String mPackageName = "";
    /**
     * Throttle for store reports: nextSendTime is the earliest time in milliseconds for the next
     * report, and 0 lets the next report through at once.
     */
    private long nextSendTime = 0;
    private long startTime = 0;
    /**
     * -1 means no tracked transfer; callbacks whose transId differs are treated as
     * non-package-manager files.
     */
    private int mTransId = -1;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and once, when getInstance first touches this
     * class.
     */
    private static class SingleTonHolder {
        public static final PMFileTransListener INSTANCE = new PMFileTransListener();
    }

    private PMFileTransListener(){}

    public static PMFileTransListener getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static final String ERROR_SPACE_NOT_AVAILABLE = "ERROR_SPACE_NOT_AVAILABLE";

    /**
     * Derives a package name from the app's download URI, or its path if the URI is null, and
     * binds the store service under that name so later progress can be reported.
     */
    public void sendGearTransInfo(IWearableApplication app) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "Request form Samsung App Store app info:/ AppsFromWhere: "
                + app.getFromWhere() + "/ AppsDownloadPath : "
                + app.getDownloadedPath() + "/ AppsURI : "
                + app.getDownloadedUri());

        String notiName = "";

        try {
            if (app.getDownloadedUri() != null) {
                notiName = app.getDownloadedUri().toString();
            } else {
                notiName = app.getDownloadedPath().toString();
            }
            // Trace for "/dl/pre-com.example.app-1.0.tpk": the last segment is
            // "pre-com.example.app-1.0.tpk", the text after the first dash is
            // "com.example.app-1.0.tpk", and the text before the next dash gives
            // "com.example.app".
            notiName = notiName.substring(notiName.lastIndexOf("/") + 1,
                    notiName.length());
            notiName = notiName.substring(notiName.indexOf("-") + 1,
                    notiName.length());
            // With no second dash indexOf returns -1 and substring throws, which the
            // IndexOutOfBoundsException catch absorbs, so nothing is bound; a null path lands in
            // the generic catch.
            notiName = notiName.substring(0, notiName.indexOf("-"));

            // Binding proceeds only when the version check passes for 421000000; otherwise no
            // store service is bound and no store progress is ever reported.
            if (CommonUtils.isAvailableSamsungAppsVersion(HMApplication.getAppContext(), 421000000)) {
                if (notiName != null && !"".equals(notiName)) {
                    bindToSamsungStoreClient(notiName);
                }
            } else {
                android.util.Log.i(TAG, "GalaxyApps Version is not available");
            }
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.i(TAG, "IndexOutOfBoundsException : " + e);
        } catch (Exception e) {
            android.util.Log.i(TAG, "Exception : " + e);
        }
        android.util.Log.i(TAG, " notiName : " + notiName);
    }

    /**
     * The connection is shared by bind and unbind, so unbindService must receive this same object.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // A connection that arrives while no Gear is connected is released at once, and
            // samsungStoreService is not set from it.
            final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            if (TextUtils.isEmpty(deviceId)) {
                unBindFromSamsungStoreClient();
            } else {
                Log.i(TAG, "service on");
                samsungStoreService = IUpdateCheck.Stub.asInterface(service);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }
    };

    /**
     * mPackageName is stored before binding so that every later report, including the one sent at
     * completion, uses this name; BIND_AUTO_CREATE starts the service if it is not running.
     */
    public void bindToSamsungStoreClient(String packageName) {
        this.mPackageName = packageName;
        Log.i(TAG, "bindToSamsungStoreClient");
        Intent serviceIntent = new Intent(
                "com.sec.android.app.samsungapps.UpdateCheckSVC");
        serviceIntent.setPackage("com.sec.android.app.samsungapps");
        HMApplication.getAppContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Acts only when isSamsungDevice is true; it clears the throttle times so the first progress
     * report after the next bind is sent at once.
     */
    public void unBindFromSamsungStoreClient() {
        if (SharedCommonUtils.isSamsungDevice()) {
            Log.i(TAG, " unBindFromSamsungStoreClient");
            samsungStoreService = null;
            try {
                HMApplication.getAppContext().unbindService(mServiceConnection);
                startTime = 0;
                nextSendTime = 0;
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "Exception : " + e);
            } catch (Exception e) {
                Log.i(TAG, "Exception :  " + e);
            }
        }
    }


    @Override
    public void onTransferComplete(String fileName, int transId, String filePath, int ftSource) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "onTransferComplete() path = " + filePath);
        if (samsungStoreService != null) {
            try {
                Log.i(TAG, "service is not null :  Success");
                // This must come before unBindFromSamsungStoreClient, which nulls
                // samsungStoreService; the flag is 1 here, while progress reports pass 0.
                samsungStoreService.gearFileTransferInfo(mPackageName, 100, 1);
            } catch (RemoteException e) {
                Log.i(TAG, "Remote Exception " + e);
            }
        }
        unBindFromSamsungStoreClient();

        if (TextUtils.isEmpty(filePath)) {
            // Fall back to the path of the requested file.
            filePath = PMJSONReceiver.getInstance().getRequestedFilePath();
        }
        if (mTransId == transId) {
            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "onTransferComplete(), Consumer app installation file was sent to B side.");
            PMJSONReceiver.getInstance().setInstallFileTransferFlag(true);
            // Releases the Wi-Fi Direct link only if the transfer used it.
            disconnectWifiDirect();
            if (PMJSONReceiver.getInstance().getFileTransferForPM()) {
                PMJSONReceiver.getInstance().setFileTransferForPM(false, null);
            }
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            IPackageManager packageManager = PMUtils.getPMInstance(deviceId);
            if (packageManager != null) {
                // Tells the package manager of the connected device that the tracked transfer
                // finished, using code 1985 and the transfer id.
                packageManager.sendFTCallback(1985, transId);
            }
            // Cleared so a repeated or late callback with the same id is no longer treated as the
            // package-manager file.
            mTransId = -1;
        } else {
            Log.i(TAG, "This is not PM file. filePath : " + filePath);
        }


        // The progress notification is cancelled and the references are dropped. The progress
        // path also cancels it at 100%.
        if (mNotifyManager != null) {
            // Uses the same notification id 5568 as setNotificationBuilder; dropping mApp also
            // stops further setup-handler messages.
            mNotifyManager.cancel(5568);
            mNotificationBuilder = null;
            mNotifyManager = null;
            mApp = null;
        }

    }

    /**
     * Must be called with the transfer's id before its callbacks arrive; otherwise completion and
     * failure are logged as non-package-manager files.
     */
    public void setTransId(int transId) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "setTransId : " + transId);
        mTransId = transId;
    }

    /**
     * Accepts a ".wgt" path only if it contains "PM_backup" or "PM_temp", and accepts any ".zip",
     * ".apk" or ".tpk" path: "/x/PM_temp/a.wgt" passes, "/x/a.wgt" does not.
     */
    private boolean isValidFileName(String filePath) {
        if (filePath == null) {
            return false;
        }

        if (((filePath.contains("PM_backup") || filePath.contains("PM_temp")) && filePath.endsWith(".wgt")) || filePath.endsWith(".zip")
                || filePath.endsWith(".apk") || filePath.endsWith(".tpk")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFileTransferFailed(int transId, String filePath, String reason) {
        com.samsung.android.hostmanager.pm.log.Log.i(TAG, "File Transfer Failed - filePath :" + filePath+ " // Reason: "+ reason);

        if (TextUtils.isEmpty(filePath)) {
            // Fall back to the path of the requested file.
            filePath = PMJSONReceiver.getInstance().getRequestedFilePath();
        }

        if (mTransId == transId) {
            unBindFromSamsungStoreClient();
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            disconnectWifiDirect();
            // Wakes any pending restore of app data with message 10 so it does not wait for this
            // file.
            if (PMJSONReceiver.getInstance().getRestoreAppDataHandler() != null) {
                PMJSONReceiver.getInstance().getRestoreAppDataHandler().sendEmptyMessage(10);
            }

            if (PMJSONReceiver.getInstance().getFileTransferForPM()) {
                PMJSONReceiver.getInstance().setFileTransferForPM(false, null);
                switch (reason) {
                    case ERROR_SPACE_NOT_AVAILABLE:
                        // The reason string picks the failure code: ERROR_SPACE_NOT_AVAILABLE
                        // gives -1007, and any other reason gives -1005.
                        PMInstallResponseManager.getInstance().handleWappsInstallFailure(PMJSONReceiver.getInstance().getInstallationRequestId(),
                            null, deviceId, -1007, PMJSONReceiver.getInstance().getFromForAppInstall(), 0);
                        break;
                    default:
                        PMInstallResponseManager.getInstance().handleWappsInstallFailure(PMJSONReceiver.getInstance().getInstallationRequestId(),
                            null, deviceId, -1005, PMJSONReceiver.getInstance().getFromForAppInstall(), 0);
                        break;
                }

            }
            // On non-Samsung devices, broadcast the failure state.
            if (!SharedCommonUtils.isSamsungDevice()) {
                Intent intent = new Intent("com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE");
                if (mNotificationBuilder != null) {
                    mNotifyManager.cancel(5568);
                    mNotificationBuilder = null;
                    mNotifyManager = null;
                    mApp = null;
                }

                switch (reason) {
                    case ERROR_SPACE_NOT_AVAILABLE:
                        // Same code mapping as above, sent as a string in the "GMState" extra.
                        intent.putExtra("GMState", String.valueOf(-1007));
                        break;
                    default:
                        intent.putExtra("GMState", String.valueOf(-1005));
                        break;
                }
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
            mTransId = -1;
        } else {
            Log.i(TAG, "This is not PM file.");
        }
    }

    @Override
    public void onFileRequested(int transId, String filePath) {
        //Not used.
    }

    @Override
    public void onProgressChanged(int transId, int percentage) {
        if (SharedCommonUtils.isSamsungDevice()) {
            if (samsungStoreService != null) {
                try {
                    startTime = System.currentTimeMillis();
                    // Example: a report sent at t=5000 sets nextSendTime to 6000, so an update at
                    // 5400 is dropped and one at 6000 is sent, since the difference is 0; this
                    // keeps reports to at most about one per second.
                    if (nextSendTime - startTime > 0) {
                        // do nothing
                    } else {
                        Log.i(TAG, "onprogresschanged : package: " + mPackageName + "progress : " + percentage);
                        samsungStoreService.gearFileTransferInfo(mPackageName, percentage, 0);
                        nextSendTime = System.currentTimeMillis() + 1000;
                    }
                } catch (RemoteException e) {
                    Log.i(TAG, "onprogresschanged : Remote Exception " + e);
                }
            }
        }
        else if ((!SharedCommonUtils.isSamsungDevice() && mApp != null && mApp.getFromWhere() != 7) || (mApp != null && mApp.getFromWhere() == 6)) {
            if (mNotificationBuilder != null && mNotifyManager != null) {
                mNotificationBuilder.setProgress(100, percentage, false);
                mNotificationBuilder.setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " " + percentage + "%");
                mNotificationBuilder.setOnlyAlertOnce(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
                }
                // Each update is posted only while the "key_content_transferred" channel setting
                // allows it; the builder is still updated either way.
                if(ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred")) {
                    mNotifyManager.notify(5568, mNotificationBuilder.build());
                }
            }
            // At 100% the progress notification is removed and replaced by the install or update
            // notification for mApp.
            if (percentage == 100 && mApp != null) {
                if (mNotifyManager != null) {
                    mNotifyManager.cancel(5568);
                }
                AutoUpdateNotificationUtil.showInstallOrUpdateNotication(mApp);
            }

        }


        // Setup-handler state is 4 at 100% and 3 below; for example 40% sends state 3 with
        // progress 40.
        if (mApp != null) {
            sendStubAppInstallResult(mApp.getPackageName(), ((percentage == 100)
                    ? 4 : 3),
                    percentage, mApp.getFromWhere());
        }
    }


    /**
     * Sets the app for setup-handler reporting without creating a notification.
     */
    public void setApp(IWearableApplication app) {
        mApp = app;
    }


    /**
     * Builds the ongoing 0% progress notification for app and posts it under id 5568; this must
     * run before progress updates, which only touch an existing builder and manager.
     */
    public void setNotificationBuilder(IWearableApplication app) {
        mNotificationBuilder = new NotificationCompat.Builder(HMApplication.getAppContext());
        this.mApp = app;

        // Length passed to getAppNameToShow when shortening the title: 16, or 23 below Android N.
        int NOTI_TEXT_SIZE = 16;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            NOTI_TEXT_SIZE = 23;
        }

        File iconFile;
        if(app.getImagePath() != null) {
            iconFile = new File(app.getImagePath());
        }else{
            iconFile = null;
        }

        // The app's own image becomes the large icon only if its file exists; otherwise the
        // generic layout below is used.
        if (iconFile != null && iconFile.exists()) {
            Bitmap largetIcon = CommonUtils.decodeFile(iconFile);
            mNotificationBuilder.setLargeIcon(largetIcon);
            mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), NOTI_TEXT_SIZE))
                .setSmallIcon(R.drawable.download_anim)
                .setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " " + ("0%"))
                .setTicker(HMApplication.getAppContext().getString(R.string.file_trans_notification_text))
                .setOngoing(true)
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true);

        } else {
            mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), NOTI_TEXT_SIZE))
                    .setSmallIcon(R.drawable.download_anim)
                    .setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " " + ("0%"))
                    .setTicker(HMApplication.getAppContext().getString(R.string.file_trans_notification_text))
                    .setOngoing(true)
                    .setProgress(100, 0, false)
                    .setOnlyAlertOnce(true);

            // Below Lollipop a download icon is added as the large icon, but only when the image
            // is larger than the notification icon size.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if(AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
                  Bitmap largetIcon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
                  mNotificationBuilder.setLargeIcon(largetIcon);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
        }

        // Cached so onProgressChanged and the teardown paths reuse the same manager until they
        // null it.
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) HMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Posts the 0% state at once under the same id that progress updates replace.
        notify("key_content_transferred", 5568, mNotificationBuilder.build());
    }

    /**
     * Posts only when the channel setting for key is enabled and the application context exists;
     * otherwise the notification is silently skipped.
     */
    private void notify(String key, int notificationId, Notification notification) {
        if(ICHostManager.getInstance().getNotificationChannelSetting(key) && HMApplication.getAppContext() != null) {
            NotificationManager notificationManager =
                    (NotificationManager) HMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Builds message 9200 for HMSetupHandler with the package name, state code, progress
     * percentage and source value in a Bundle.
     */
    private void sendStubAppInstallResult(String packageName, int resultCode, int progress, int fromWhere) {
        // Pass the app installation state to the setup handler.
        Message msg = HMSetupHandler.getInstance().obtainMessage(9200);
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putInt("state", resultCode);
        bundle.putInt("progress", progress);
        bundle.putInt("from_where", fromWhere);
        msg.setData(bundle);
        // sendToTarget queues the message on HMSetupHandler, so the handler processes it later on
        // its own thread.
        msg.sendToTarget();
    }

    /**
     * Acts only when the transfer ran over Wi-Fi Direct; the finally block clears that flag even
     * if the disconnect throws, so a second call does nothing.
     */
    private void disconnectWifiDirect() {
        if (PMJSONReceiver.getInstance().getFileTransferViaWiFi()) {
            com.samsung.android.hostmanager.pm.log.Log.i(TAG, "File transfer via WiFi direct is complete. Decrease ref-count");
            try {
                String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                IUHostManager.getInstance().disconnectWifiDirect(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                PMJSONReceiver.getInstance().setFileTransferViaWiFi(false);
            }
        }
    }
}
