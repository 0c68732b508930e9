package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/** calendar-datechanged-req: the window the watch holds moved. */
public class DateChangedReq {
    private long mStartTime;
    private long mEndTime;

    public void fromJSON(String data) throws JSONException {
        JSONObject j = new JSONObject(data);
        mStartTime = j.getLong("startTime");
        mEndTime = j.getLong("endTime");
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
}
