package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/** calendar-intent-req: the watch asks the phone to show an event (one instance of it). */
public class IntentReq {
    private long mEventId;
    private long mStartTime;
    private long mEndTime;

    public void fromJSON(String data) throws JSONException {
        JSONObject j = new JSONObject(data);
        mEventId = j.getLong("id");
        mStartTime = j.optLong("startTime");
        mEndTime = j.optLong("endTime");
    }

    public long getEventId() {
        return mEventId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
