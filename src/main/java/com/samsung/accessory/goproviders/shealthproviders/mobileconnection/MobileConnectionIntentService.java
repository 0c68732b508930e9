/*
 * Handles forwarded intents on the IntentService worker thread by passing each one to a strategy
 * supplied by HealthServiceMessageActionContext. For every intent the strategy is created,
 * executed with the intent and the application context, and then asked to send its message to the
 * provider. Only the GEAR_SERVICE_STATUS action also triggers sendDataToInternal.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

public class MobileConnectionIntentService extends IntentService {
    private static final String TAG =
        "SHealth_Provider - " + MobileConnectionIntentService.class.getSimpleName();

    /**
     * Created lazily on the first intent and kept for later intents handled by this service
     * instance.
     */
    HealthServiceMessageActionContext mActionContext;

    public MobileConnectionIntentService() {
        super("MobileConnectionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WLOG.i(TAG, "onHandleIntent()");

        if (intent == null) {
            WLOG.e(TAG, "onHandleIntent() : Intent is Null");
            return;
        }

        if (mActionContext == null) {
            mActionContext = new HealthServiceMessageActionContext();
        }

        // createStrategy runs for every intent, so a strategy is set up again before each execute;
        // if it leaves actionStrategy null, the intent is dropped.
        mActionContext.createStrategy();

        if (mActionContext.actionStrategy == null) {
            WLOG.e(TAG, "onHandleIntent() : HealthServiceMessageStrategy is Null");
            return;
        }
        String action = intent.getAction();

        // The strategy is executed with the intent before either send step is called on it.
        mActionContext.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
        mActionContext.actionStrategy.sendMessageToProvider();

        if ("com.samsung.android.shealth.GEAR_SERVICE_STATUS".equals(action)) {
            mActionContext.actionStrategy.sendDataToInternal();
        }
    }
}
