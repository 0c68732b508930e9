package com.samsung.accessory.saproviders.saalarmsync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.samsung.accessory.saproviders.saalarmsync.Message.Contract;
import com.samsung.accessory.saproviders.saalarmsync.Model.SAAlarmItem;
import com.samsung.accessory.saproviders.saalarmsync.Utils.AlarmSyncUtil;
import com.samsung.accessory.saproviders.saalarmsync.Utils.Log;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The alarm sync agent the watch connects to. Alarms changed on the watch are written to the
 * phone's alarm store (deleted ones removed), the sync sequence advances, and the watch gets the
 * phone's alarms back.
 */
public class SAAlarmSyncProviderImpl extends SAAgent {
    private static final String TAG = "SAAlarmSyncProviderImpl";
    public static final int CHANNEL_ID = 128;

    private static final String[] PROJECTION = {"_id", "name", "alarmtime", "alerttime", "createtime",
            "modifiedtime", "repeattype", "enabled", "deleted"};

    public SAAlarmSyncProviderImpl() {
        super(TAG, SAAlarmSyncConnection.class);
    }

    public class SAAlarmSyncConnection extends SASocket {
        public SAAlarmSyncConnection() {
            super(SAAlarmSyncConnection.class.getName());
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            String reply = handleMessage(new String(data, StandardCharsets.UTF_8));
            if (reply == null) {
                return;
            }
            try {
                send(CHANNEL_ID, reply.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "send failed : " + e.getMessage());
            }
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "onError " + errorMessage + " " + errorCode);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            Log.d(TAG, "onServiceConnectionLost " + reason);
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        if (result == PEER_AGENT_FOUND && peerAgent != null) {
            requestServiceConnection(peerAgent);
        }
    }

    /** The answer to one message of the watch, or null when it needs none. */
    String handleMessage(String json) {
        try {
            JSONObject request = new JSONObject(json);
            String msgId = request.optString(Contract.MSG_ID);
            String result = Contract.RESULT_SUCCESS;
            if (Contract.SYNC_REQ.equals(msgId)) {
                JSONArray alarms = request.optJSONArray(Contract.KEY_ALARMS);
                for (int i = 0; alarms != null && i < alarms.length(); i++) {
                    SAAlarmItem item = new SAAlarmItem();
                    item.fromJSON(alarms.getJSONObject(i));
                    if (!applyAlarm(item)) {
                        result = Contract.RESULT_FAILURE;
                    }
                }
                AlarmSyncUtil.incrementSequence(this);
            } else if (!Contract.GET_REQ.equals(msgId)) {
                Log.e(TAG, "unknown message " + msgId);
                return null;
            }
            AlarmSyncUtil.setisFirst(this, false);
            JSONObject reply = new JSONObject();
            reply.put(Contract.MSG_ID, Contract.SYNC_RSP);
            reply.put(Contract.KEY_RESULT, result);
            reply.put(Contract.KEY_SEQUENCE, AlarmSyncUtil.getSequence(this));
            JSONArray list = new JSONArray();
            for (SAAlarmItem item : readAlarms()) {
                list.put(item.toJSON());
            }
            reply.put(Contract.KEY_ALARMS, list);
            return reply.toString();
        } catch (JSONException e) {
            Log.e(TAG, "bad message : " + e.getMessage());
            return null;
        }
    }

    /** Writes one alarm of the watch: deleted ones are removed, others updated or added. */
    private boolean applyAlarm(SAAlarmItem item) {
        ContentResolver resolver = getContentResolver();
        String[] args = {item.mUuId};
        try {
            if (item.isDeleted) {
                resolver.delete(Contract.ALARM_URI, "_id = ?", args);
                return true;
            }
            ContentValues values = item.getContentValues();
            if (resolver.update(Contract.ALARM_URI, values, "_id = ?", args) == 0) {
                return resolver.insert(Contract.ALARM_URI, values) != null;
            }
            return true;
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "applyAlarm failed : " + e.getMessage());
            return false;
        }
    }

    /** The phone's alarms that are not deleted. */
    List<SAAlarmItem> readAlarms() {
        List<SAAlarmItem> items = new ArrayList<SAAlarmItem>();
        Cursor c = null;
        try {
            c = getContentResolver().query(Contract.ALARM_URI, PROJECTION, "deleted = ?", new String[]{"0"}, null);
            while (c != null && c.moveToNext()) {
                items.add(new SAAlarmItem(c.getString(0), c.getString(1), c.getInt(2), c.getLong(3),
                        c.getLong(4), c.getLong(5), c.getInt(6), c.getInt(7) == 1, c.getInt(8) == 1));
            }
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "readAlarms failed : " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }
}
