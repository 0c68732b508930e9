package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * calendar-listwithoption-req: the watch asks for the events of a window, with how many it takes
 * (all-day ones apart), the longest text and whether it wants reminders ("on").
 */
public class ListWithOptionReq {
    private long mStartTime;
    private long mEndTime;
    private int mMaxTextLength;
    private int mMaxEventCnt;
    private int mMaxAlldayEventCnt;
    private boolean mReminder;

    public void fromJSON(String data) throws JSONException {
        JSONObject j = new JSONObject(data);
        mStartTime = j.getLong("startTime");
        mEndTime = j.getLong("endTime");
        mMaxTextLength = j.optInt("maxTextLength", 0);
        mMaxEventCnt = j.optInt("maxEventCnt", 0);
        mMaxAlldayEventCnt = j.optInt("maxAlldayEventCnt", 0);
        mReminder = "on".equalsIgnoreCase(j.optString("reminder", "off"));
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getMaxTextLength() {
        return mMaxTextLength;
    }

    public int getMaxEventCnt() {
        return mMaxEventCnt;
    }

    public int getMaxAlldayEventCnt() {
        return mMaxAlldayEventCnt;
    }

    public boolean getReminder() {
        return mReminder;
    }
}
