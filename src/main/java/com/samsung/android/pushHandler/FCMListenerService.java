/*
 * Receives Firebase push messages and new registration tokens and relays them as broadcasts
 * limited to holders of the host-manager permission. A message's data map is turned into a JSON
 * object. Its string form goes out with the sender under the MESSAGE_RECEIVED action. A new token
 * is broadcast as REGISTRATION_COMPLETE, followed by a token-refresh broadcast that carries no
 * extras.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMListenerService extends FirebaseMessagingService {

    private static final String TAG = "[PUSH]" + FCMListenerService.class.getSimpleName();

    /** Extra to get the data from the message */
    private static final String DATA_EXTRA = "DATA_EXTRA";
    /** Extra to get the sender Id from the message */
    private static final String SENDERID_EXTRA = "SENDERID_EXTRA";
    /** Extra to get the push token */
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";

     /** Intent sent when the provider receives a message.*/
    private static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";

    /** Action of the broadcast sent when push registration token is created.*/
    private static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";
    private static final String ACTION_ALL_PUSH_TOKEN_REFRESH = "com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH";

    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "onMessageReceived()");
        if (remoteMessage != null) {
        	Map<String, String> messageData = remoteMessage.getData();
        	Log.d(TAG, "message data :" + messageData);
            // A null data map ends handling with no broadcast; an empty map still yields a
            // broadcast carrying {}.
            if (messageData == null) return;

            try {
                JSONObject jdata = getJsonFromMap(messageData);
                // The JSON travels as a string extra, so receivers must parse it again.
                Intent broadcast = new Intent(MESSAGE_RECEIVED);
                broadcast.putExtra(DATA_EXTRA, jdata.toString());

                Log.d(TAG, "json data : " + jdata.toString());
                broadcast.putExtra(SENDERID_EXTRA, remoteMessage.getFrom());
                BroadcastHelper.sendBroadcast(getApplicationContext(), broadcast,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

            } catch (JSONException e) {
                // A conversion failure is only printed; no broadcast is sent for that message.
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "message is null.");
        }
    }

    /**
     * Copies each entry into a new JSONObject with keys unchanged; a JSONException from put
     * propagates to onMessageReceived.
     */
    private JSONObject getJsonFromMap(Map<String, String> map) throws JSONException {
        JSONObject jsonData = new JSONObject();

        for (String key : map.keySet()) {
            Object value = map.get(key);

            // Nested maps are converted recursively
            if (value instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, String> child = (Map<String, String>) value;
                value = getJsonFromMap(child);
            }
            jsonData.put(key, value);
        }

        return jsonData;
    }

    /**
     * Called by the Firebase library whenever the registration token is created or rotated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken() starts...");
        sendRegistrationToServer(token);
    }
    /**
     * The token is passed through as given, with no null or empty check.
     */
    private void sendRegistrationToServer(String token) {
        // Send the token to the Unified Host Manager
        Intent intentReg = new Intent(REGISTRATION_COMPLETE);
        intentReg.putExtra(TOKEN_EXTRA, token);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intentReg, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

        // Notify the components that the push token was refreshed
        intentReg = new Intent(ACTION_ALL_PUSH_TOKEN_REFRESH);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intentReg, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }
}
