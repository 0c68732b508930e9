/*
 * Implements the Binder stub an app calls over AIDL to reach the wearable's eSIM side: listener
 * registration, bypass status, JSON forwarding to the watch, connection state, the connected
 * device ID and initial configuration. Each method delegates to HMeSIMManager or CommonUtils and
 * wraps the call so that any Exception is logged and turned into a false or null return instead of
 * reaching the remote caller.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorListener;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

public class IAppGearMediator extends IAppGearMediatorInterface.Stub {

    private static final String TAG = IAppGearMediator.class.getSimpleName();
    private static final String PM_TAG = GearPackageManager.class.getSimpleName();

    private Context mContext;
    /**
     * This is the process-wide singleton, created on the first getInstance call and reused
     * afterwards.
     */
    private static IAppGearMediator mIAppGearMediator;

    private IAppGearMediator() {
        mContext = HMApplication.getAppContext();
    }

    public static IAppGearMediator getInstance() {
        if (mIAppGearMediator == null) {
            mIAppGearMediator = new IAppGearMediator();
            Log.d(TAG, "IAppGearMediator, getInstance processId:" + android.os.Process.myPid());
        }
        Log.d(TAG, "IAppGearMediator, getInstance processId:" + android.os.Process.myPid());
        Log.d(TAG, "value mIAppGearMediator:  "+ mIAppGearMediator);
        return mIAppGearMediator;
    }

    /**
     * to check whether an app listener is registered
     */
    @Override
    public boolean isBypassModeOn() throws RemoteException {
        // Bypass mode is reported as on exactly when HMeSIMManager says an app listener is
        // registered. An exception leaves the result false, which reads as off.
        boolean result = false;
        try {
            result = HMeSIMManager.getInstance().isAppGearMediatorListenerRegistered();
        } catch (Exception e) {
            Log.e(TAG, "Exception while registerListener");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * to register an app listener.
     */
    @Override
    public boolean registerListener(IAppGearMediatorListener listener) throws RemoteException {
        boolean result = false;
        try {
            // The manager's boolean is returned as is, so false covers both a refused registration
            // and a thrown exception.
            result = HMeSIMManager.getInstance().registerListenerAppGearMediator(listener);
        } catch (Exception e) {
            Log.e(TAG, "Exception while registerListener");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * to unregister the app listener
     */
    @Override
    public boolean unRegisterListener() throws RemoteException {
        boolean result = false;
        try {
            result = HMeSIMManager.getInstance().unregisterListenerAppGearMediator();
        } catch (Exception e) {
            Log.e(TAG, "Exception while unRegisterListener");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * to send request messages to Gear.
     */
    @Override
    public boolean sendJSONMessageToGear(String msgJSON) throws RemoteException {
        boolean result = false;
        try {
            // msgJSON is handed over unparsed, so any checking of its content happens inside the
            // manager, and a thrown exception yields false.
            result = HMeSIMManager.getInstance().sendJSONMessageAppGearMediator(msgJSON);
        } catch (Exception e) {
            Log.e(TAG, "Exception while sendJSONMessageToGear");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * to check GEAR connection status
     */
    @Override
    public boolean isGearConnected() throws RemoteException {
        boolean result = false;
        try {
            result = CommonUtils.isGearConnected();
        } catch (Exception e) {
            Log.e(TAG, "Exception while isGearConnected");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * to get the connected Gear device id, null on failure.
     */
    @Override
    public String getConnectedGearID() throws RemoteException {
        String result = null;
        try {
            // A null return can come either from the caught exception or from CommonUtils itself,
            // and the caller cannot tell which.
            result = CommonUtils.getConnectedGearID();
        } catch (Exception e) {
            Log.e(TAG, "Exception while getConnectedGearID");
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Returns the configuration string that HMeSIMManager builds for the eSIM manager app, or null
     * if building it throws.
     */
    @Override
    public String getInitialConfiguration() throws RemoteException {
        String result = null;
        try {
            result = HMeSIMManager.getInstance().getInitialConfigurationForeSIMManagerApp();
        } catch (Exception e) {
            Log.e(TAG, "Exception while getInitialConfiguration");
            e.printStackTrace();
            return result;
        }
        return result;
    }
}
