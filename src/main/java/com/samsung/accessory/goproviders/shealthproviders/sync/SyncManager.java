package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.ActionMessage;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.WearableSAPDataConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attached to one connection to the watch: sends the phone side's sync intents to the watch and
 * hands the watch's capability messages to CapabilitySyncConnector.
 */
public class SyncManager implements WearableSAPDataConnection.WearableSAPDataListener {
    private static final String TAG = "SHealth_Provider - " + SyncManager.class.getSimpleName();

    private final WearableSAPDataConnection mConnection;
    private final CapabilitySyncConnector mCapabilitySyncConnector = new CapabilitySyncConnector();

    public SyncManager(WearableSAPDataConnection connection) {
        mConnection = connection;
    }

    /**
     * A capability intent carries its record in CAPABILITY_INFO and is sent as it is; any other
     * intent is sent as its action with its extras.
     */
    public void parseSyncIntent(Intent intent) {
        String capabilityInfo = intent.getStringExtra("CAPABILITY_INFO");
        if (capabilityInfo != null) {
            WLOG.i(TAG, "[CAPA_FLOW] parseSyncIntent() : CapabilityInfo = " + capabilityInfo);
            mConnection.sendMsg(capabilityInfo);
            return;
        }
        sendIntent(intent);
    }

    public void parseShealthCoachResponse(Intent intent) {
        WLOG.i(TAG, "parseShealthCoachResponse() : Action = " + intent.getAction());
        sendIntent(intent);
    }

    private void sendIntent(Intent intent) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("action", intent.getAction());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = JSONObject.wrap(extras.get(key));
                    // a data object (e.g. WearableResponseData) goes as its fields
                    msg.put(key, value != null ? value : new JSONObject(new Gson().toJson(extras.get(key))));
                }
            }
            mConnection.sendMsg(msg.toString());
        } catch (JSONException e) {
            WLOG.e(TAG, "sendIntent() : " + e.toString());
        }
    }

    /**
     * Messages with a capability or message type are capability records, those with an action
     * message type go to ActionMessageConnector, a barometer status request to
     * BarometerStatusSyncConnector; others are only logged.
     */
    @Override
    public void onDataReceived(String data) {
        WLOG.i(TAG, "onDataReceived() : " + data);
        try {
            SACapability capability = new Gson().fromJson(data, SACapability.class);
            if (capability != null && (capability.getCapability_type() != null || capability.getMessage_type() != null)) {
                mCapabilitySyncConnector.parseIncomingMessage(capability, data);
                return;
            }
            ActionMessage actionMessage = new Gson().fromJson(data, ActionMessage.class);
            if (actionMessage != null && actionMessage.getAction_message_type() != null) {
                new ActionMessageConnector().parseIncomingMessage(actionMessage);
                return;
            }
            WearableRequestData request = new Gson().fromJson(data, WearableRequestData.class);
            if (request != null && "DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST".equals(request.getRequestMessage())) {
                new BarometerStatusSyncConnector().parseIncomingMessage(request);
            }
        } catch (JsonSyntaxException e) {
            WLOG.e(TAG, "onDataReceived() : " + e.toString());
        }
    }
}
