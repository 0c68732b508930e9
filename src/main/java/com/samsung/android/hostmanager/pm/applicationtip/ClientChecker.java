/*
 * Asks the store client's update-check service for the number of purchased apps on the connected
 * watch, and saves that number as the apps count for the recommendation tip. Creating a
 * ClientChecker binds at once: the implicit service intent is resolved to an explicit one. Once
 * connected, the service is queried with a mapped model name and the OS version given to the
 * constructor. Results come back on mUpdateCountReceiver; every callback there unbinds, and only
 * onPurchasedAppCheckSuccess stores the count. When no watch is connected, the connection is
 * dropped before any request is made.
 */
package com.samsung.android.hostmanager.pm.applicationtip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

import java.util.List;

/**
 * This class checks the number of purchased apps through the Samsung Apps client service.
 */
public class ClientChecker {
    private static final String TAG = "PM:" + ClientChecker.class.getSimpleName();

    /**
     * Taken from the application when the object is created; if it is null, binding is skipped.
     */
    private Context mContext = HMApplication.getAppContext();

    private String modelNumber;
    private String androidVersion;

    /**
     * Field initializers, including mServiceConnection and mUpdateCountReceiver declared below,
     * run before this body, so both exist when binding starts. The model and version are stored
     * first because onServiceConnected reads them later.
     */
    public ClientChecker(String modelNum, String osVer) {
        this.modelNumber = modelNum;
        this.androidVersion = osVer;
        bindToSamsungStoreClient();
    }

    /**
     * The same connection object must be passed to bindService and to unbindService.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected");

            WearableDeviceFactory wf = WearableDeviceFactory.getInstance();
            // Only a connected device of type "Gear" is used; an empty or null ID ends the attempt
            // without sending a request.
            String deviceID = wf.getConnectedDeviceIdByType("Gear");
            Log.i(TAG, "deviceID [" + deviceID + "]");

            if (TextUtils.isEmpty(deviceID)) {
                unBindFromSamsungStoreClient();
                return;
            }

            try {
                // Request the purchased apps count
                IUpdateCheck aidl = IUpdateCheck.Stub
                        .asInterface(service);
                // The request sends the name returned by StatusUtils.getGearFakeModel rather than
                // modelNumber itself.
                String fakeName = StatusUtils.getGearFakeModel(androidVersion, modelNumber);

                Log.i(TAG, "fakeName [" + fakeName + "], gearOSVersion [" + androidVersion + "]");

                if (aidl != null) {
                    // The call is asynchronous; the answer arrives on mUpdateCountReceiver, which
                    // also unbinds.
                    aidl.checkPurchasedListAppCount(fakeName, androidVersion, mUpdateCountReceiver);
                }
                Log.i(TAG, "update requested");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.i(TAG, "onServiceDisconnected");
        }
    };

    private void bindToSamsungStoreClient() {
        Log.i(TAG, "bindToSamsungStoreClient");
        // The action is restricted to the store package and then resolved to a concrete component,
        // because Android requires an explicit intent for bindService.
        Intent implicitIntent = new Intent("com.sec.android.app.samsungapps.UpdateCheckSVC");
        implicitIntent.setPackage("com.sec.android.app.samsungapps");
        Intent explicitIntent = null;

        if(mContext != null) {
            explicitIntent = convertImplicitToExplicitIntent(mContext, implicitIntent);
        } else {
            android.util.Log.i(TAG, "bindToSamsungStoreClient mContext is null");
        }

        // Binds only when a service matched. If none matched, nothing is bound and no callback
        // ever runs.
        if (mContext != null && explicitIntent != null) {
            mContext.bindService(explicitIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindFromSamsungStoreClient() {
        Log.i(TAG, "unBindFromSamsungStoreClient");
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Binder stub sent with the request; the service calls back one of these methods, on a binder
     * thread.
     */
    private IUpdateCheckResult.Stub mUpdateCountReceiver = new IUpdateCheckResult.Stub() {
        @Override
        public void onUpdateCheckSuccess(int updateCount)
                throws RemoteException {
            Log.i(TAG, "onUpdateCheckSuccess, updateCount [" + updateCount + "]");
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckSuccessWithInfoList(int updateCount,
                String resultXml) throws RemoteException {
            // The count and XML in this callback are not stored; only the connection is released.
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckFailed(int resultCode)
                throws RemoteException {
            Log.i(TAG, "onUpdateCheckFailed, resultCode [" + resultCode + "]");

            unBindFromSamsungStoreClient();
        }

        @Override
        public void onPurchasedAppCheckSuccess(int purchasedCount)
                throws RemoteException {
           Log.i(TAG, "onPurchasedAppCheckSuccess, purchasedCount [" + purchasedCount + "]");

            // Negative counts are clamped before storing; for example, -3 is saved as "0". The
            // client path therefore stores no negative values, unlike ServerChecker.
            if (purchasedCount <= 0) {
                purchasedCount = 0;
            }
            ApplicationTipSettings.setAppsForUpdate(HMApplication.getAppContext(), String.valueOf(purchasedCount));
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onPurchasedAppCheckSuccessWithInfoList(int purchasedCount,
                String resultXml) throws RemoteException {
            Log.i(TAG, "onPurchasedAppCheckSuccessWithInfoList, purchasedCount [" + purchasedCount + "]");
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onPurchasedAppCheckFailed(int resultCode)
                throws RemoteException {
            Log.i(TAG, "onPurchasedAppCheckFailed");
            unBindFromSamsungStoreClient();
        }
    };

    private Intent convertImplicitToExplicitIntent(Context context,
            Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        // With flags set to 0 no extra match filtering applies, and when several services match,
        // the first one is used.
        List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);

        if (resInfo == null || resInfo.size() == 0) {
            return null;
        }

        ResolveInfo serviceInfo = resInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Copies the implicit intent, keeping its action and package, and only adds the component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }
}
