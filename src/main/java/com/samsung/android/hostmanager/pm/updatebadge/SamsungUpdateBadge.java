/*
 * Gets the update count for the connected Gear from the store app's update-check service over a
 * bound AIDL interface. getApplications stores the listener and binds. onServiceConnected reads
 * the Gear's model and OS version and sends the request, with mUpdateCountReceiver as the reply
 * target. Each reply callback handles its case and unbinds; unbinding also happens at once when no
 * Gear is connected.
 */
package com.samsung.android.hostmanager.pm.updatebadge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

public class SamsungUpdateBadge implements IUpdateBadge {

    private static final String TAG = "PM:" + SamsungUpdateBadge.class.getSimpleName();
    private Context mContext;

    private IUpdateBadgeListener mListener;

    public SamsungUpdateBadge() {
        // bindService and unbindService must be called on the same Context, so the one taken here
        // is kept for both.
        mContext = HMApplication.getAppContext();
    }

    @Override
    public void getApplications(IUpdateBadgeListener listener) {
        Log.d(TAG, "getApplications");
        mListener = listener;
        bindToSamsungStoreClient();
    }

    private void bindToSamsungStoreClient() {
        Log.d(TAG, "bindToSamsungStoreClient");
        // Setting the package makes this an explicit intent, which Android requires for
        // bindService on newer releases. BIND_AUTO_CREATE starts the service if it is not already
        // running.
        Intent intent = new Intent("com.sec.android.app.samsungapps.UpdateCheckSVC");
        intent.setPackage("com.sec.android.app.samsungapps");
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindFromSamsungStoreClient() {
        Log.d(TAG, "unBindFromSamsungStoreClient");
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Requests the update count for the connected Gear once the store service is bound
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");

            IUpdateCheck updateCheckService;

            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            Log.d(TAG, "deviceID [" + deviceID + "]");

            // With no connected Gear there is nothing to ask: the service is released and the
            // listener gets no callback at all.
            if (TextUtils.isEmpty(deviceID)) {
                unBindFromSamsungStoreClient();
            } else {

                updateCheckService = IUpdateCheck.Stub.asInterface(service);
                try {
                    // The store is queried with the model string and OS version that StatusUtils
                    // reports for this device ID.
                    String gearFakeModel = StatusUtils.getGearFakeModel(deviceID);
                    String gearOSVersion = StatusUtils.getGearOSVersion(deviceID);

                    Log.d(TAG, "fakeName [" + gearFakeModel + "]" + ", gearOSVersion [" + gearOSVersion + "]");
                    updateCheckService.updateCheckGear2(gearFakeModel, gearOSVersion, mUpdateCountReceiver);
                    Log.d(TAG, "update requested");

                } catch (RemoteException e) {
                    // A RemoteException is only printed; the service stays bound and the listener
                    // is never told.
                    e.printStackTrace();
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * As a Binder stub, its methods run when the store process calls back, on a binder thread
     * rather than the main thread, so listener callbacks arrive on that thread too.
     */
    private IUpdateCheckResult.Stub mUpdateCountReceiver = new IUpdateCheckResult.Stub() {

        @Override
        public void onUpdateCheckSuccessWithInfoList(int updateCount, String itemNames)
                throws RemoteException {
            // This variant only releases the binding; the listener hears nothing from it.
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckSuccess(int updateCount) throws RemoteException {
            Log.d(TAG, "onUpdateCheckSuccess, updateCount [" + updateCount + "]");
            mListener.onUpdateAvailable(updateCount);
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckFailed(int errorNum) throws RemoteException {
            Log.d(TAG, "onUpdateCheckFailed, resultCode [" + errorNum + "]");
            // The error number is only logged; onError carries no detail.
            mListener.onError();
            unBindFromSamsungStoreClient();
        }
    };
}
