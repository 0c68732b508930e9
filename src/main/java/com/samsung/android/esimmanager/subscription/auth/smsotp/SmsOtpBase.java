/*
 * Gives each SMS OTP auth implementation a receiver manager built on the same handler passed to
 * AuthBase, so incoming OTP messages and the auth flow share one message queue.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;

public abstract class SmsOtpBase extends AuthBase{
    protected SmsReceiverManager mSmsReceiverManager;

    protected SmsOtpBase(Context context, Handler handler, ITelephonyManagerWrapper iTelephonyManagerWrapper) {
        super(handler, iTelephonyManagerWrapper);
        mSmsReceiverManager = new SmsReceiverManager(context, handler);
    }
}
