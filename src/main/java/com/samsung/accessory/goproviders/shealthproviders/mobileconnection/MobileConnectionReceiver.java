/*
 * Receives broadcast intents and posts them to a Handler, so they are processed in a later message
 * instead of inside onReceive. Two health-connectivity actions are handled in place. A manager
 * capability request triggers a capability reply plus the device status, and the registration
 * status where supported. An open-session request goes to SessionManager. Every other action is
 * copied and started as MobileConnectionIntentService through ServiceHelper, and sendMessage lets
 * other code push an intent through the same dispatch without a broadcast.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToShealthCapability;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.service.ServiceHelper;

public class MobileConnectionReceiver extends BroadcastReceiver {
    private static final String TAG =
        "SHealth_Provider - " + MobileConnectionReceiver.class.getSimpleName();

    /**
     * Created with the receiver instance; the no-argument Handler binds to the looper of the
     * constructing thread.
     */
    private ThreadHandler mThreadHandler = new ThreadHandler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        WLOG.i(TAG, "onReceive() : Action = " + intent.getAction());

        // Posting lets onReceive return at once; the intent travels in msg.obj and is read back in
        // handleMessage.
        Message msg = mThreadHandler.obtainMessage();
        msg.obj = intent;
        mThreadHandler.sendMessage(msg);
    }

    public static void sendMessage(Intent intent) {
        // A new handler is made for each call and bound to the calling thread's looper; the
        // Handler constructor throws if that thread has no looper.
        ThreadHandler threadHandler = new ThreadHandler();
        Message msg = threadHandler.obtainMessage();
        msg.obj = intent;
        threadHandler.sendMessage(msg);
    }

    private static class ThreadHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            final Intent intent = (Intent) msg.obj;

            if (intent == null) {
                WLOG.e(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.samsung.android.sdk.healthconnectivity.REQUEST_MANAGER_CAPABILITY":
                    WLOG.i(TAG, "Received action : HealthConnectivityConstants.ACTION_REQUEST_MANAGER_CAPABILITY");
                    ManagerToShealthCapability.requestCapability();
                    // The registration status is sent only where supported, and always before the
                    // device status.
                    if (FunctionUtil.isSupportRegisterAndSuspendedState()) {
                        DeviceStatusMonitorInternal.getInstance().sendCurrentRegisterStatus();
                    }
                    DeviceStatusMonitorInternal.getInstance().sendCurrentDeviceStatus();
                    break;
                case "com.samsung.android.sdk.healthconnectivity.REQUEST_OPEN_SESSION":
                    WLOG.i(TAG, "Received action : HealthConnectivityConstants.ACTION_REQUEST_OPEN_SESSION");
                    SessionManager.getInstance().onReceiveRequestOpenSession();
                    break;
                default:
                    WLOG.i(TAG, "Received backward action. continue process. Action : " + intent.getAction());
                    // Any action not named in this switch, whatever its string, is handed to the
                    // IntentService.
                    startService((Intent) msg.obj);
                    break;
            }
        }

        /**
         * The intent is copied and pointed explicitly at MobileConnectionIntentService, so its
         * action, data and extras travel with it; without an application context nothing is
         * started.
         */
        private void startService(Intent intent) {
            WLOG.i(TAG, "startService()");
            Context context = ShealthProvidersApplication.getAppContext();

            if (context == null) {
                WLOG.e(TAG, "onReceive() : ApplicationContext is Null");
                return;
            }

            Intent newIntent = new Intent(intent);
            newIntent.setClass(context, MobileConnectionIntentService.class);

            // Start IntentService
            ServiceHelper.startService(context, newIntent);
        }
    }
}
