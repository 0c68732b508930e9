/*
 * Handles GCM intents that GcmReceiver passes on while holding a wake lock. Send errors and
 * server-side deletions are only logged. A regular message whose "msg" extra is non-empty starts
 * FotaInitUpdateService with that text and an "upateType" of 2. Every intent that reaches the try
 * block is then handed back to GcmReceiver.completeWakefulIntent, so the wake lock taken when the
 * service was started is released.
 */
package com.sec.android.fotaagent.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sec.android.fotaagent.FotaInitUpdateService;
import com.samsung.android.fotaprovider.log.Log;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // IntentService uses this name for its worker thread, which calls onHandleIntent for one
        // queued intent at a time.
        super("S[GFotaGcmIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns before the try block, so a null intent is never passed to completeWakefulIntent.
        if(intent == null){
            Log.W("Intent is null!!");
            return;
        }
        try{
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // An intent with null or empty extras matches no branch for any message type, but it
            // still reaches the finally block.
            if (extras != null && !extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Log.I("Send error: " + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.I("Deleted messages on server: " + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.I("GCM received");
                    String msg = intent.getStringExtra("msg");
                    Log.H("Received: " + msg);

                    // A null or empty "msg" starts nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        // Hand the push payload over to the update service as a push-triggered update
                        Intent serviceIntent = new Intent(this, FotaInitUpdateService.class);
                        serviceIntent.putExtra("upateType", 2);
                        serviceIntent.putExtra("msg", msg);

                        // With this flag, intent matching also covers packages that are in the
                        // stopped state.
                        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        startService(serviceIntent);
                    }
                }
            }
        }finally {
            // Runs whether the branches above return normally or throw, so the wake lock is
            // released either way.
            GcmReceiver.completeWakefulIntent(intent);
        }

    }
}
