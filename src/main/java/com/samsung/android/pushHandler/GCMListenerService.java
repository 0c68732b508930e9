/*
 * Turns each received GCM message into a broadcast. Every bundle entry is copied by key into a
 * JSON object, and that object's text is sent as the DATA_EXTRA of a MESSAGE_RECEIVED intent.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends GcmListenerService {
    private static final String logTag = "[PUSH]" + GCMListenerService.class.getSimpleName();
    @Override
    public void onMessageReceived(String from, Bundle data) {


        JSONObject payLoadJSON = new JSONObject();
        for (String key : data.keySet()) {
            try {
                // getString yields null for non-string values, and putting null removes the key,
                // so those entries are left out of the JSON.
                payLoadJSON.put(key, data.getString(key));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        final Intent broadcast = new Intent("MESSAGE_RECEIVED");
        broadcast.putExtra("DATA_EXTRA", payLoadJSON.toString());
        // Sent like the FCM messages: GCMPush receives them only from senders with this permission.
        BroadcastHelper.sendBroadcast(getApplicationContext(), broadcast, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }
}
