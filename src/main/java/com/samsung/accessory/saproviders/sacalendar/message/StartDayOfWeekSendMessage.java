/*
 * Base for first-day-of-week messages: the constructor stores the day string and toJSON writes it
 * under data beside mMsgId.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

class StartDayOfWeekSendMessage implements SendMessage {

    private final String mStartDayOfWeek;
    /**
     * Left null here; each subclass must assign it in its constructor, since org.json drops a key
     * whose value is null.
     */
    String mMsgId;

    StartDayOfWeekSendMessage(final String startDayOfWeek) {
        this.mStartDayOfWeek = startDayOfWeek;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("msgId", mMsgId);
        j.put("data", mStartDayOfWeek);

        return j;
    }
}
