/*
 * Owns a single SmsReceiver and registers or unregisters it on the given context. Each register
 * should be matched by one unregister, because unregistering a receiver that is not registered
 * throws IllegalArgumentException.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.Context;
import android.os.Handler;

public class SmsReceiverManager {
    private Context mContext;
    private SmsReceiver mSmsReceiver;

    public SmsReceiverManager(Context context, Handler authHandler) {
        this.mContext = context;
        mSmsReceiver = new SmsReceiver(authHandler);
    }

    public void registerSmsReceiver() {
        mContext.registerReceiver(mSmsReceiver, mSmsReceiver.getIntentFilter());
    }

    public void unregisterSmsReceiver() {
        mContext.unregisterReceiver(mSmsReceiver);
    }
}
