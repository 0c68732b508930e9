package com.samsung.accessory.saproviders.saalarmsync.Message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarm sync protocol: message ids and keys the watch and the phone exchange, and the phone's
 * alarm store.
 */
public final class Contract {

    /** The clock app's alarm table; columns as SAAlarmItem.getContentValues writes them. */
    public static final Uri ALARM_URI = Uri.parse("content://com.samsung.sec.android.clockpackage/alarm");

    public static final String MSG_ID = "msgId";
    /** watch to phone: alarms changed on the watch ("alarms"), with the watch's sequence. */
    public static final String SYNC_REQ = "alarm-sync-req";
    /** phone to watch: the result and the phone's alarms after the sync. */
    public static final String SYNC_RSP = "alarm-sync-rsp";
    /** watch to phone: asks for every alarm of the phone. */
    public static final String GET_REQ = "alarm-get-req";

    public static final String KEY_SEQUENCE = "sequence";
    public static final String KEY_ALARMS = "alarms";
    public static final String KEY_RESULT = "result";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILURE = "failure";

    private Contract() {
    }

    /** An object sent as JSON. */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(JSONObject jsonObj) throws JSONException;
    }
}
