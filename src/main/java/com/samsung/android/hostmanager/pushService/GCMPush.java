/*
 * Registers the app with GCM by starting RegistrationIntentService, then listens through a
 * permission-guarded broadcast receiver for REGISTRATION_COMPLETE and MESSAGE_RECEIVED results and
 * forwards them to the PushServiceCallbacks set by registerCallbacks. mIsConnectingNow marks a
 * registration in flight, and a second registerAtPushService call during one reschedules the
 * service start instead of starting it at once. When the caller allowed retries, failed
 * registrations are retried on a main-looper Handler with doubling delays. unregisterCallbacks
 * drops the receiver, the handler and the callbacks together.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.pushHandler.RegistrationIntentService;

class GCMPush implements PushServiceInterface {

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String FOTA_GCM_REGID_COMPLETE = "com.samsung.android.hostmanager.action.FOTA_GCM_REGID_COMPLETE";

    private static final String TAG = "[PUSH]" + GCMPush.class.getSimpleName();

    private static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    private static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";
    private static final String DATA_EXTRA = "DATA_EXTRA";

    /**
     * Base delay in milliseconds; failure retries multiply it by 2 to the power of mRetryCounter.
     */
    private static final int START_RETRY_INTERVAL = 5000;
    /**
     * Failure retries stop once mRetryCounter reaches this, so from a counter of 0 the retries run
     * after 5, 10, 20, 40 and 80 seconds and then registration is given up.
     */
    private static final int MAX_RETRIES = 5;

    /**
     * Set from the isRetry argument of registerAtPushService; the receiver schedules failure
     * retries only while this is true.
     */
    private boolean mConnectRetryAllowed = false;

    private Handler mRetryHandler = null;
    /**
     * Index of the next failure retry; it picks the back-off multiplier and is reset to 0 when
     * retries are given up.
     */
    private int mRetryCounter = 0;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private PushServiceCallbacks mCallbacks;

    /**
     * True from the moment a registration service start is issued until a token arrives, retries
     * run out, or the callbacks are unregistered.
     */
    private boolean mIsConnectingNow = false;

    /**
     * Cancels anything already queued before posting, so at most one retry is pending at a time;
     * the handler is created lazily on the main looper.
     */
    private void doRetry(long retryTime, Context context) {
        Log.d(TAG, "doRetry() time : " + retryTime);
        if (mRetryHandler == null) {
            mRetryHandler = new Handler(Looper.getMainLooper());
        }
        mRetryHandler.removeCallbacksAndMessages(null);
        mRetryHandler.postDelayed(new RetryTask(context), retryTime);
    }

    /**
     * Static, so a queued retry holds only the Context and no reference to the enclosing GCMPush;
     * running it simply starts RegistrationIntentService again.
     */
    private static class RetryTask implements Runnable {
        private Context context = null;

        public RetryTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            ServiceHelper.startService(context, intent);
        }
    }

    /**
     * Returns true whatever happens, and a null context does nothing. With no registration in
     * flight, it makes sure the receiver exists before starting the service so the result
     * broadcast has a listener. Otherwise it sets mRetryCounter to 1 and schedules a start 5
     * seconds out, replacing any pending retry.
     */
    @Override
    public boolean registerAtPushService(Context context, String deviceId, boolean pushAppInstallCheck, boolean isRetry) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "registerAtPushService() mIsConnectingNow " + mIsConnectingNow );
        if (context != null) {
            // Register now
            if (!mIsConnectingNow) {
                initBroadcastReceiver(context);
                mIsConnectingNow = true;
                mConnectRetryAllowed = isRetry;
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(context, RegistrationIntentService.class);
                ServiceHelper.startService(context, intent);
            } else {
                // Already connecting, try again later
                mRetryCounter = 1;
                doRetry(START_RETRY_INTERVAL, context);
            }
        }
        return true;
    }

    /**
     * Only clears the in-flight flag and reports success to the callbacks; it returns false and
     * leaves the receiver and any pending retry in place.
     */
    @Override
    public boolean unregisterAtPushService(Context context) {
        mIsConnectingNow = false;
        if (mCallbacks != null) {
            mCallbacks.onUnregisterationComplete(true);
        }
        return false;
    }

    /**
     * Registering the receiver here lets broadcasts reach the new callbacks even before
     * registerAtPushService runs; initBroadcastReceiver does nothing if a receiver already exists.
     */
    @Override
    public void registerCallbacks(Context context, PushServiceCallbacks callbacks) {
        initBroadcastReceiver(context);
        this.mCallbacks = callbacks;
    }

    /**
     * Cancels pending retries and nulls the handler and receiver, so a later registerAtPushService
     * creates fresh ones.
     */
    @Override
    public void unregisterCallbacks(Context context) {
        com.samsung.android.hostmanager.log.Log.d(TAG, "unregisterCallbacks()");
        if (mRegistrationBroadcastReceiver != null) {
            context.unregisterReceiver(mRegistrationBroadcastReceiver);
        }

        if(mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        mRegistrationBroadcastReceiver = null;
        mIsConnectingNow = false;
        mCallbacks = null;
        mRetryHandler = null;
    }

    /**
     * PushService.sendRegIDIfExists uses this to hand a stored registration id to the callbacks
     * without contacting GCM.
     */
    @Override
    public void invokeRegistrationCompleteCallback(String regID) {
        if (mCallbacks != null) {
            mCallbacks.onRegisterationComplete(regID);
        }
    }

    /**
     * Initiates registration broadcast receiver
     * @param context context
     */
    private void initBroadcastReceiver(Context context) {
        if (mRegistrationBroadcastReceiver == null) {
            mRegistrationBroadcastReceiver = new RegistrationBroadcastReceiver();
            IntentFilter pushMessageFilter = new IntentFilter();
            pushMessageFilter.addAction(REGISTRATION_COMPLETE);
            pushMessageFilter.addAction(MESSAGE_RECEIVED);
            // Passing a permission means only senders holding it can deliver these actions; the
            // null scheduler makes onReceive run on the main thread, the same looper that runs
            // retries.
            context.registerReceiver(mRegistrationBroadcastReceiver,
                    pushMessageFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",
                    null);
        }
    }

    /**
     * This class handles registration complete and message received callbacks from registration intent service
     */
    private class RegistrationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            Log.d(TAG, "RegistrationBroadcastReceiver.onReceive() Action " + actionString);
            switch (actionString) {
                case REGISTRATION_COMPLETE:
                    String token = intent.getStringExtra(TOKEN_EXTRA);
                    // The token itself is logged only on debuggable builds.
                    if (SharedCommonUtils.DEBUGGABLE()) {
                        com.samsung.android.hostmanager.log.Log.d(TAG, "RegistrationBroadcastReceiver.onReceive() token : " + token);
                    } else {
                        com.samsung.android.hostmanager.log.Log.d(TAG, "RegistrationBroadcastReceiver.onReceive() registration complete");
                    }
                    // A null or empty token counts as a failure.
                    if (token != null && !token.isEmpty()) {
                        // If registration success
                        if (mRetryHandler != null) {
                            // Cancels any retry still queued from an earlier failure or a repeated
                            // request, since registration has already succeeded.
                            mRetryHandler.removeCallbacksAndMessages(null);
                        }
                        if (mCallbacks != null) {
                            mCallbacks.onRegisterationComplete(token);
                        }
                        mIsConnectingNow = false;
                    } else {
                        // If registration fail
                            com.samsung.android.hostmanager.log.Log.d(TAG, "RegistrationBroadcastReceiver.onReceive() fail to get");

                            // Example: with retries allowed and a counter of 2, the next start is
                            // queued after 5000 * 4 = 20000 ms and the counter becomes 3; at 5 the
                            // else branch gives up.
                            if (mConnectRetryAllowed && mRetryCounter < MAX_RETRIES) {
                                doRetry(START_RETRY_INTERVAL * (1 << mRetryCounter), context);
                                mRetryCounter++;
                            } else {
                                // Giving up resets the retry state and reports an empty id to the
                                // callbacks, which is how they learn of the failure.
                                mConnectRetryAllowed = false;
                                mIsConnectingNow = false;
                                mRetryCounter = 0;

                                if (mCallbacks != null) {
                                    mCallbacks.onRegisterationComplete("");
                                }
                            }
                        }
                    break;

                case MESSAGE_RECEIVED:
                    // The payload is forwarded as is, null included when DATA_EXTRA is absent.
                    String message = intent.getStringExtra(DATA_EXTRA);
                    if (mCallbacks != null) {
                        mCallbacks.onMessage(message);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public String getAppKey() {
        return SENDER_ID;
    }

    /**
     * Lets PushService tell this implementation apart from SppPush, so the SPP install check in
     * RegisterAtThePushServiceIfRequired is skipped for GCM.
     */
    @Override
    public int getPushServiceType() {
        return PushService.GCM_PUSH_SERVICE;
    }

}
