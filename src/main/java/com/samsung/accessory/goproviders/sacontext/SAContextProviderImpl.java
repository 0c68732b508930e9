package com.samsung.accessory.goproviders.sacontext;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "show on phone" agent the watch connects to. A request names the watch application, the
 * event and its extra data ({"msgId": "context-launch-req", "application": ..., "event-name": ...,
 * "extra-data": [{"item-id": ...}]}); SAContextActivityHandler turns it into the matching screen,
 * which is started, and the watch gets {"msgId": "context-launch-rsp", "result": "success"|"fail"}.
 * With the phone's cover closed a message opens in the cover's missed-message view.
 */
public class SAContextProviderImpl extends SAAgent {
    private static final String TAG = "SAContextProviderImpl";
    public static final int CHANNEL_ID = 118;
    public static final String LAUNCH_REQ = "context-launch-req";
    public static final String LAUNCH_RSP = "context-launch-rsp";

    public SAContextProviderImpl() {
        super(TAG, ContextConnection.class);
    }

    /** Opens the screen the request names; false when it names none or none is installed. */
    boolean launch(String request) {
        Intent intent;
        try {
            JSONObject json = new JSONObject(request);
            intent = SAContextActivityHandler.getIntent(this, json.optString("application"),
                    json.optString("event-name"), json.optJSONArray("extra-data"), isCoverClosed());
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "launch: " + e);
            return false;
        }
        if (intent.getAction() == null) {
            Log.i(TAG, "nothing to open for " + request);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "launch: " + e);
            return false;
        }
    }

    private boolean isCoverClosed() {
        ScoverState state = new ScoverManager(this).getCoverState();
        return state != null && !state.getSwitchState();
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    /** The channel to one watch. */
    public class ContextConnection extends SASocket {
        public ContextConnection() {
            super(ContextConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            String request = new String(data, StandardCharsets.UTF_8);
            if (!request.contains(LAUNCH_REQ)) {
                Log.i(TAG, "not a launch request: " + request);
                return;
            }
            boolean launched = launch(request);
            try {
                send(CHANNEL_ID, new JSONObject().put("msgId", LAUNCH_RSP)
                        .put("result", launched ? "success" : "fail").toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "send: " + e);
            }
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorCode + " " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.i(TAG, "onServiceConnectionLost " + reason);
        }
    }
}
