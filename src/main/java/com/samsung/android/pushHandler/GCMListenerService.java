package com.samsung.android.pushHandler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends GcmListenerService {
    private static final String logTag = "[PUSH]" + GCMListenerService.class.getSimpleName();
    @Override
    public void onMessageReceived(String from, Bundle data) {


        JSONObject payLoadJSON = new JSONObject();
        // Extras are read with getString, so non-string values come back null and JSONObject.put
        // drops them. A failed put skips only that key.
        for (String key : data.keySet()) {
            try {
                payLoadJSON.put(key, data.getString(key));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        final Intent broadcast = new Intent("MESSAGE_RECEIVED");
        broadcast.putExtra("DATA_EXTRA", payLoadJSON.toString());
        // Local broadcast, so only receivers in this process see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
