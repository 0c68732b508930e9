/*
 * Receives broadcasts and logs each action through the EsimManagerHMConnection singleton. Only the
 * start action triggers work: it binds the HM service with the received context, then asks the
 * UIMediator singleton, obtained with the application context, to initialize its push manager.
 */
package com.samsung.android.esimmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;

public class EsimManagerBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = EsimManagerBroadcastReceiver.class.getSimpleName();

    public EsimManagerBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "onReceiver() - action : " + action);

        if ("com.samsung.android.gearoplugin.esim.START".equals(action)) {
            EsimManagerHMConnection.getInstance().bindHMService(context);
            UIMediator.getInstance(context.getApplicationContext()).initializePushManager();
        }
    }
}
