/*
 * Fetches a Firebase registration token on the IntentService worker thread and broadcasts it as
 * REGISTRATION_COMPLETE to holders of the host-manager permission.
 */
package com.samsung.android.pushHandler;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "[PUSH]" + RegistrationIntentService.class.getSimpleName();

    /** Extra to get the push token */
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";

    /** Action of the broadcast sent when push registration token is created.*/
    private static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";

    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    
    /**
     * The tag also names the service's worker thread.
     */
    public RegistrationIntentService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays null if getToken throws, and the broadcast below is still sent with that null
        // token.
        String token = null;
        try {
            // getToken does blocking work, which is acceptable here because onHandleIntent runs
            // off the main thread.
            token = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");

            // The token itself is only logged on eng builds
            if(DEBUGGABLE())
                Log.d(TAG, "get push token is done successfully : " + token);
            else
                Log.d(TAG, "get push token is done successfully");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "fail to get Registration id, exception occured");
        }

        // Send the token to the UHM
        Intent intentReg = new Intent(REGISTRATION_COMPLETE);
        intentReg.putExtra(TOKEN_EXTRA, token);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intentReg, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    private boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    /**
     * True only on builds whose type is eng; a NoSuchMethodError is logged and treated as false.
     */
    private boolean DEBUGGABLE() {
        boolean result = false;
        try {
            result = (isEngBuild());
        } catch (NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }
        return result;
    }
}
