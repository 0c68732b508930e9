package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/** calendar-action-req: the watch snoozed or dismissed an alert. */
public class AlertActionReq {
    private String mAction;
    private long mEventId;
    private int mNotifyId;
    private boolean mIsEvent;

    public void fromJSON(String data) throws JSONException {
        JSONObject j = new JSONObject(data);
        mAction = j.getString("action");
        mEventId = j.getLong("id");
        mNotifyId = j.getInt("notifyId");
        mIsEvent = j.getBoolean("isEvent");
    }

    public String getMessageAction() {
        return mAction;
    }

    public long getEventId() {
        return mEventId;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public boolean isEvent() {
        return mIsEvent;
    }
}
