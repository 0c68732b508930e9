/*
 * Uninstalls a list of packages from one device, one at a time. setQueue loads the list and
 * setDeviceId and setFromWhere set the target, all before startUninstallApps asks the package
 * manager to remove the head of the queue. Each result reaching the listener removes that package
 * and then either starts the next one or, once the queue is empty or the device disconnects, posts
 * 9201 to HMSetupHandler with success and failure arrays and clears every list.
 */
package com.samsung.android.hostmanager.pm.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class UninstallQueue {

    private static final String TAG = "PM::" + UninstallQueue.class.getSimpleName();
    private static UninstallQueue instance;
    private ArrayList<String> mUninstallQueue;
    /**
     * Full copy of the requested packages, kept unchanged during the run so that failures can be
     * derived as all minus successes.
     */
    private ArrayList<String> mAllList;
    private ArrayList<String> mSuccessList;
    private ArrayList<String> mFailuerList;
    private String mDeviceId;
    private int mFromWhere;
    Context mContext;


    public UninstallQueue(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static UninstallQueue getInstance(Context context) {
        if (instance == null)
            instance = new UninstallQueue(context);
        return instance;
    }

    /**
     * Starts a fresh run: new lists drop the results of any earlier run, and the queue and the
     * full list each receive their own copy of the elements.
     */
    public void setQueue(List<String> list) {
        mUninstallQueue = new ArrayList<String>();
        mAllList = new ArrayList<String>();
        mSuccessList = new ArrayList<String>();
        mFailuerList = new ArrayList<String>();
        mAllList.addAll(list);
        mUninstallQueue.addAll(list);
    }


    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setFromWhere(int fromWhere) {
        mFromWhere = fromWhere;
    }


    public void startUninstallApps() {
        Log.i(TAG, "startUninstallApps");

        IPackageManager pm = CommonUtils.getPackageManager(mDeviceId);
        if (pm == null) {
            Log.i(TAG, "pm is null.");
            return;
        }

        if (mUninstallQueue == null || mUninstallQueue.size() == 0) {
            Log.i(TAG, "list is null or size 0");
            return;
        }

        // The head of the queue is uninstalled; the listener then removes the package by value
        // when its result arrives, so the next call picks the following package.
        pm.uninstallApp(mDeviceId, mUninstallQueue.get(0), mFromWhere, false);
        pm.setUninstallListener(mUninstallListener);

    }

    private void clearQueue() {
        if (mUninstallQueue != null)
            mUninstallQueue.clear();
        if (mAllList != null)
            mAllList.clear();
        if (mSuccessList != null)
            mSuccessList.clear();
        if (mFailuerList != null)
            mFailuerList.clear();
    }

    private IUninstallListener mUninstallListener = new IUninstallListener() {

        @Override
        public void onUninstallResultReceived(String pkg, int result) {
            Log.i(TAG, "onUninstallResultReceived : " + pkg + "// result :" + result);
            if (mUninstallQueue != null) {
                mUninstallQueue.remove(pkg);

                // Only result 1 counts as success; any other code ends up a failure because the
                // package is absent from mSuccessList.
                if (result == 1 && mSuccessList != null) {
                    mSuccessList.add(pkg);
                }

                if (mUninstallQueue.size() != 0) {
                    startUninstallApps();
                } else {
                    sendMultipleUninstallResult();
                    Log.i(TAG, "finish all.");
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "onDisconnected()");
            // On disconnect the packages still queued are reported as failures, since they never
            // reached the success list.
            sendMultipleUninstallResult();
        }
    };

    private String[] getSuccessList() {
        String[] successList = null;
        if (mSuccessList != null) {
            successList = new String[mSuccessList.size()];
            for (int i = 0; i < mSuccessList.size(); i++) {
                successList[i] = mSuccessList.get(i);
            }
        }
        return successList;
    }

    /**
     * Failures are all packages minus successes: for all [a, b, c] with successes [b] it returns
     * [a, c]. It removes items from mAllList and appends to mFailuerList, so it runs once per run,
     * just before clearQueue.
     */
    private String[] getFailureList() {
        String[] failureList = null;
        if (mSuccessList != null && mAllList != null && mFailuerList != null) {
            for (String success : mSuccessList) {
                mAllList.remove(success);
            }

            mFailuerList.addAll(mAllList);
            failureList = new String[mFailuerList.size()];
            for (int i = 0; i < mFailuerList.size(); i++) {
                failureList[i] = mFailuerList.get(i);
            }
        }
        return failureList;
    }

    private void sendMultipleUninstallResult() {
        Message msg = HMSetupHandler.getInstance().obtainMessage(9201);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", mDeviceId);
        bundle.putStringArray("successList", getSuccessList());
        bundle.putStringArray("failureList", getFailureList());
        msg.setData(bundle);
        msg.sendToTarget();

        // Runs after both arrays are built, and the arrays are separate objects, so clearing the
        // lists leaves the sent bundle intact.
        clearQueue();
    }

    public interface IUninstallListener {

        // response packagename, result
        void onUninstallResultReceived(String pkg, int result);

        void onDisconnected();
    }

}
