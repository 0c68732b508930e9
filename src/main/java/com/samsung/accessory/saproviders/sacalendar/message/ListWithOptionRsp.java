/*
 * Builds the list-with-option response: the constructor copies the given events and their count,
 * and toJSON emits a fixed success status plus one JSON object per event, each holding that
 * event's vCalendar text composed with the max text size.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalComposer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListWithOptionRsp extends EventSendMessage {

    private static final int VERSION = 1;

    /**
     * Constructor for List Message Response
     *
     * @param events event List
     * @param maxTextSize max text size
     */
    public ListWithOptionRsp(final List<GearEventModel> events, final int maxTextSize) {
        mMsgId = "calendar-listwithoption-rsp";
        // events must be non-null; an empty list gives a count of 0 and an empty array.
        mCount = events.size();
        mMaxTextSize = maxTextSize;
        mCalendarList.addAll(events);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();

        j.put(MSG_ID, mMsgId);
        j.put(SPEC_VERSION, VERSION);
        j.put(REASON, 0); // Success
        j.put(RESULT, "success");

        j.put(COUNT, mCount);

        JSONArray list = new JSONArray();
        // The array keeps the order of the list passed to the constructor.
        for (GearEventModel cal : mCalendarList) {
            JSONObject calJson = new JSONObject();
            calJson.put(VCS, VCalComposer.createVCal(cal, mMaxTextSize));
            list.put(calJson);
        }

        j.put(LIST, list);
        return j;
    }
}
