/*
 * Asks the app store's download service to download a list of packages one at a time, after
 * binding to that service on the application context. startSilentInstall stores the list and
 * binds, and onServiceConnected requests the package at the head of the list. The result callbacks
 * arrive from the service, and each success, failure or cancel posts a message to
 * mNextUpdateHandler. The handler removes the finished head and requests the new head, or unbinds
 * and drops the context once the list is empty. The caller's list is used as the queue itself, so
 * it shrinks as downloads finish.
 */
package com.samsung.android.weather.common.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.weather.common.slog.SLog;
import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback;
import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService;

import java.util.List;

public class WeatherSilentUpdate implements ServiceConnection {
    private Context mContext;
    /**
     * The caller's list, held rather than copied; index 0 is always the package currently being
     * downloaded.
     */
    private List<String> mUpdateList;
    /**
     * Set only in onServiceConnected, and the handler uses it without a check, so a download
     * message must never arrive before the connection.
     */
    private IDownloadService mDownloadService;

    /**
     * Built with no Looper argument, so it runs on the thread that created this object; callback
     * results from the service reach the queue through it.
     */
    private Handler mNextUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mUpdateList != null) {
                // The head is the package whose download just ended. For example, [a, b] becomes
                // [b] here, and then b is requested.
                mUpdateList.remove(0);

                if (mUpdateList.size() > 0) {
                    // Call next installer
                    try {
                        mDownloadService.downloadByPackageName(mUpdateList.get(0), mUpdateCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The service was bound on the application context
                    mContext.getApplicationContext().unbindService(WeatherSilentUpdate.this);
                    // The unbind must go through the same application context that was used to
                    // bind.
                    mContext = null;
                }
            }
        }
    };

    /**
     * Only the three terminal download events advance the queue. Progress and install-failure
     * reports are only logged.
     */
    private IDownloadResultCallback mUpdateCallback = new IDownloadResultCallback.Stub() {

        @Override
        public void onProgress(long progressSize, long totalSize) throws RemoteException {
            SLog.d("", "UPDATE::onProgress downloadedSize : " + progressSize + " totalSize : "
                    + totalSize);
        }

        // Logs only; it does not move the queue forward.
        @Override
        public void onInstallFailed(String errorCode) throws RemoteException {

            SLog.d("", "UPDATE::onInstallFailed errorCode : " + errorCode);
        }

        @Override
        public void onDownloadSuccess() throws RemoteException {

            SLog.d("", "UPDATE::onDownloadSuccess");
            // The handler ignores the message code, so 0 carries no meaning.
            mNextUpdateHandler.sendEmptyMessage(0);
        }

        @Override
        public void onDownloadFailed() throws RemoteException {

            SLog.d("", "UPDATE::onDownloadFailed");
            mNextUpdateHandler.sendEmptyMessage(0);
        }

        @Override
        public void onDownloadCanceled() throws RemoteException {

            SLog.d("", "UPDATE::onDownloadCanceled");
            mNextUpdateHandler.sendEmptyMessage(0);
        }
    };

    /**
     * The download does not start here; it starts once the bind completes and onServiceConnected
     * runs.
     */
    public void startSilentInstall(Context ctx, List<String> pkgNameList) {
        mContext = ctx;
        mUpdateList = pkgNameList;

        bindService(ctx);

    }

    /**
     * Binds by explicit package and class name, and BIND_AUTO_CREATE starts the service if it is
     * not running. If the bind throws SecurityException, it is only printed: no connection arrives
     * and nothing is downloaded.
     */
    private void bindService(Context ctx) {
        SLog.d("", "---bind Service---");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.sec.android.app.samsungapps",
                "com.sec.android.app.samsungapps.downloadservice.SamsungAppsDownloadService");
        try {
            ctx.getApplicationContext().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the raw binder in the IDownloadService proxy that is used for every later request.
        mDownloadService = IDownloadService.Stub.asInterface(service);

        // Start downloading the first package in the list
        try {
            // With a null or empty list nothing is requested, and the service stays bound because
            // only the handler unbinds.
            if (mUpdateList != null && mUpdateList.size() > 0) {
                mDownloadService.downloadByPackageName(mUpdateList.get(0), mUpdateCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so mDownloadService keeps its old proxy after a disconnect.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
