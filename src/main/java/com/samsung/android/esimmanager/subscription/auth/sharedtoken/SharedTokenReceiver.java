/*
 * Turns the token-retrieved broadcast into an auth handler message. A true request_status extra
 * sends RECEIVE_IMS_INTENT, and anything else sends FAIL_SHARED_TOKEN. The filter is built in the
 * constructor and handed to SharedTokenManager for registration.
 */
package com.samsung.android.esimmanager.subscription.auth.sharedtoken;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.auth.data.AuthEvent;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class SharedTokenReceiver extends BroadcastReceiver {
    private static final String SHARED_TOKEN_ACTION = "com.samsung.nsds.action.AKA_TOKEN_RETRIEVED";
    private static final String REQUEST_STATUS = "request_status";

    /**
     * These are public status strings. IMS_NOT_SUPPORT_TOKEN_SHARING equals the value
     * SharedTokenHelper returns when it reads no token.
     */
    public static final String NOT_PROCESS_TOKEN_SHARING = "NotProcess";
    public static final String IN_PROGRESS_TOKEN_SHARING = "InProgress";
    public static final String IMS_NOT_SUPPORT_TOKEN_SHARING = "NotSupported";

    private Handler mAuthHandler;

    private IntentFilter mIntentFilter = null;

    public SharedTokenReceiver(Handler authHandler) {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(SHARED_TOKEN_ACTION);
        this.mAuthHandler = authHandler;
    }

    public IntentFilter getIntentFilter() {
        return mIntentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SHARED_TOKEN_ACTION.equals(intent.getAction())) {
            // The default of false means an intent without the extra is treated as a failure.
            boolean requestResult = intent.getBooleanExtra(REQUEST_STATUS, false);
                SubsLog.d("onReceive : " + requestResult);

                if (requestResult){
                    mAuthHandler.sendEmptyMessage(AuthEvent.RECEIVE_IMS_INTENT);
                } else {
                    mAuthHandler.sendEmptyMessage(AuthEvent.FAIL_SHARED_TOKEN);
                }
        }
    }
}
