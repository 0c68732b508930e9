/*
 * Re-attempts push registration when network connectivity returns. onReceive acts only on the
 * connectivity-change action, checks the active network, and on a live connection calls
 * registerAfterNetworkConnected. That method asks PushService to register only when the service
 * type is 1 and no registration ID is stored yet; other service types are left alone here.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.hostmanager.log.Log;

public class PushServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "[PUSH]" + PushServiceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getAction();
        Log.d(TAG, "onReceive() action : " + event);

        // Any other action falls out of the switch without effect.
        switch (event) {
            case "android.net.conn.CONNECTIVITY_CHANGE": {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network means no connection at all, so it is treated like one that
                // is not connected.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                if (isConnected){
                    registerAfterNetworkConnected();
                } else {
                    Log.d(TAG,"Network is not connected.");
                }
            }
            break;
        }
    }
    private void registerAfterNetworkConnected(){
        String regId = PushService.getRegistrationId();

        if( ( PushService.getServiceType() == 1 ) ){
            if (regId.isEmpty()){
                Log.d(TAG,"registerAfterNetworkConnected() SPP case should request registration");
                PushService.RegisterAtThePushServiceIfRequired(false);
            }else{
                // An ID that is already stored stops a second registration on every later
                // connectivity change.
                Log.d(TAG,"registerAfterNetworkConnected() regId already exists");
            }
        }else{
            // GCM registration is done after Fota registration, not here
            Log.d(TAG,"registerAfterNetworkConnected() GCM is not registered yet, first registration should be done after Fota registration");
        }
    }
}
