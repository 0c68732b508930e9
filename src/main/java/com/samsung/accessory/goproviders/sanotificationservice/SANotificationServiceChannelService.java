/*
 * Bound Android service that lets other apps post, dismiss and remove rich notifications, and ask
 * about the accessory connection, through an AIDL binder. onBind returns the binder only for the
 * BIND_NOTIFICATION_CHANNEL action. sendNotification, dismissNotification and removeNotification
 * first check that the caller's UID owns the package name it passed, then forward the call to the
 * rich-notification handler singleton. showErrorToast and isConnected do not run that check.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationserviceaidl.INotificationChannelService;

public class SANotificationServiceChannelService extends Service {
    private static final String TAG = "SANotificationServiceAidl NotificationChannelService";
    /**
     * Static so that other classes can reach a context through getContextfromChannel; it stays
     * null until onCreate runs.
     */
    static Context mContext = null;

    private final INotificationChannelService.Stub mBinder = new INotificationChannelService.Stub() {

        @Override
        public void sendNotification(String packageName, Bundle recvNotification) throws RemoteException {

            Log.d(TAG, "In sendNotification");
            // getCallingUid returns the UID of the binder caller; on a mismatch, checkPermission
            // throws SecurityException back to that caller and nothing is forwarded.
            checkPermission(getCallingUid(), packageName);
            Log.d(TAG, "Valid Package calling onRichNotificationPosted");

            SANotificationServiceRichNotificationHandler.getInstance().onRichNotificationPosted(recvNotification);
        }

        @Override
        public void dismissNotification(String packageName, String richNotificationID) throws RemoteException {

            Log.d(TAG, "In dismissNotification ");
            checkPermission(getCallingUid(), packageName);
            Log.d(TAG, "Valid Package calling dismissNotification");

            SANotificationServiceRichNotificationHandler.getInstance().onRichNotificationDismiss(packageName,
                    richNotificationID);

        }

        @Override
        public void removeNotification(String packageName) throws RemoteException {

            Log.d(TAG, "In removeNotification ");
            checkPermission(getCallingUid(), packageName);
            Log.d(TAG, "Valid Package calling removeNotification");

            SANotificationServiceRichNotificationHandler.getInstance().onRichNotificationRemoved(packageName);
        }

        @Override
        public void showErrorToast(Bundle recvNotification) throws RemoteException {

            Log.d(TAG, "In showErrorToast ");

            SANotificationServiceRichNotificationHandler.getInstance().onRichNotificationErrorToast(
                    recvNotification);
        }

        @Override
        public boolean isConnected() {

            Log.d(TAG, "In isConnected() ");

            SANotificationServiceMain gMainServiceContext = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;

            // Returns the static connection flag kept by SANotificationServiceMain.
            return SANotificationServiceMain.isConnectionAvailable;

        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service started");
        mContext = this.getBaseContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service onBind");
        // Any other action gets null, so that bind yields no interface.
        if ("com.samsung.accessory.goproviders.sanotificationservice.BIND_NOTIFICATION_CHANNEL"
                .equals(intent.getAction())) {
            return mBinder;
        } else {
            return null;
        }
    }

    public static Context getContextfromChannel() {

        return mContext;
    }

    /**
     * Passes only when a package belonging to the calling UID equals packageName exactly; for
     * example, a UID that owns only one package is rejected for any other name with
     * SecurityException.
     */
    protected void checkPermission(int callingUid, String packageName) {
        String[] packagesForUid = getPackageManager().getPackagesForUid(callingUid);
        for (String pckg : packagesForUid) {
            if (pckg.equals(packageName)) {
                Log.d(TAG, "Valid In checkPermission: " + packageName);
                return;
            }
        }
        Log.d(TAG, "Invalid package: " + packageName);
        throw new SecurityException("NotificationSideChannelService: Uid " + callingUid
                + " is not authorized for package " + packageName);
    }

}
