/*
 * Pairs the token lookup with the receiver that reports token retrieval, both built once in the
 * constructor from the same context and auth handler. getSharedToken delegates synchronously. Each
 * register call should be matched by one unregister call, because Context throws
 * IllegalArgumentException when asked to unregister a receiver that is not registered.
 */
package com.samsung.android.esimmanager.subscription.auth.sharedtoken;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class SharedTokenManager {
    private Context mContext;

    private SharedTokenReceiver mSharedTokenReceiver;
    private SharedTokenHelper mSharedTokenHelper;

    public SharedTokenManager(Context mContext, Handler authHandler) {
        this.mContext = mContext;
        mSharedTokenReceiver = new SharedTokenReceiver(authHandler);
        mSharedTokenHelper = new SharedTokenHelper(mContext);
    }

    public String getSharedToken() {
        return mSharedTokenHelper.getSharedToken();
    }

    public void registerSharedTokenReceiver() {
        SubsLog.d("SharedToken receiver registered");
        mContext.registerReceiver(mSharedTokenReceiver, mSharedTokenReceiver.getIntentFilter());
    }

    public void unregisterSharedTokenReceiver() {
        SubsLog.d("SharedToken receiver unregistered");
        mContext.unregisterReceiver(mSharedTokenReceiver);
    }
}
