package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.google.gson.Gson;
import com.samsung.accessory.contactsdk.ContactSyncManager;
import com.samsung.accessory.contactsdk.EmergencySyncManager;
import com.samsung.accessory.contactsdk.LogsSyncManager;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB1SecLog;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The contacts agent the watch connects to. SAContactB2DataChangeReceiver starts it with each data
 * change (call log, emergency contacts, raw contacts, the message-log setting, a buddy list or a
 * request to move contacts); it reads the changed data through the sync managers and sends it to
 * the connected watch as one JSON message {"msgId": ..., "data": ...}.
 */
public class SAContactB2ContactProviderImpl extends SAAgent {
    private static final String TAG = "SAContactB2ContactProviderImpl";
    private static final int CONTACT_CHANNEL_ID = 114;
    private static final String ACTION_START_MOVE_CONTACTS = "com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS";
    private static SASocket sConnection;
    private final Gson mGson = new Gson();

    public SAContactB2ContactProviderImpl() {
        super(TAG, ContactConnection.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleChange(intent);
        }
        return START_NOT_STICKY;
    }

    private void handleChange(Intent intent) {
        boolean samsung = "samsung".equalsIgnoreCase(Build.MANUFACTURER);
        Uri uri = intent.getParcelableExtra("URI");
        if (uri != null) {
            String changed = uri.toString();
            if (changed.contains(SAContactB2Constants.LOGS_URI.toString())
                    || changed.contains(SAContactB2Constants.SHOW_MESSAGE_LOGS_URI.toString())) {
                send("logs_update", mGson.toJson(new LogsSyncManager(this, samsung).getLogsListModelForTypeCursor(null, null)));
            } else if (changed.contains(SAContactB2Constants.URI_EMERGENCY_CONTACTS.toString())) {
                send("emergency_update", mGson.toJson(new EmergencySyncManager(this).getAllEmergencyData()));
            } else if (changed.contains(SAContactB2Constants.URI_RAW_CONTACTS.toString())) {
                SharedPreferences prefs = getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
                long since = prefs.getLong("lastUpdatedTime", 0);
                ContactSyncManager manager = new ContactSyncManager(this, samsung, Build.VERSION.SDK_INT < 18);
                if (send("contacts_update", mGson.toJson(manager.getRawContactsData(false, since)))) {
                    prefs.edit().putLong("lastUpdatedTime", System.currentTimeMillis()).apply();
                }
            }
        } else if (intent.hasExtra("buddy_data")) {
            send("buddy_update", intent.getStringExtra("buddy_data"));
        } else if (ACTION_START_MOVE_CONTACTS.equals(intent.getAction())) {
            send("move_contacts", intent.getStringExtra("account_name") + "/" + intent.getStringExtra("account_type"));
        }
    }

    /** Sends one message to the watch; false when no watch is connected or sending fails. */
    private boolean send(String msgId, String data) {
        SASocket connection = sConnection;
        if (connection == null || !connection.isConnected()) {
            SAContactB1SecLog.i(TAG, "no watch connected, " + msgId + " not sent");
            return false;
        }
        try {
            connection.send(CONTACT_CHANNEL_ID, new JSONObject().put("msgId", msgId).put("data", data).toString().getBytes("UTF-8"));
            return true;
        } catch (IOException | JSONException e) {
            SAContactB1SecLog.e(TAG, "send " + msgId + ": " + e);
            return false;
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        if (result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) {
            sConnection = socket;
        }
    }

    /** The channel to one watch. */
    public static class ContactConnection extends SASocket {
        public ContactConnection() {
            super(ContactConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            SAContactB1SecLog.d(TAG, "onReceive " + data.length + " bytes");
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            SAContactB1SecLog.e(TAG, "onError " + errorCode + " " + errorMessage);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            if (sConnection == this) {
                sConnection = null;
            }
        }
    }
}
