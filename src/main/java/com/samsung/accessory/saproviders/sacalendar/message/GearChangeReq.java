package com.samsung.accessory.saproviders.sacalendar.message;

import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * calendar-gearchange-req (and its reconnect form): events created, changed or deleted on the
 * watch. Each entry has the phone's id ("id", negative for a new event), the watch's id ("uid"),
 * whether it was deleted, and the event as "vcs".
 */
public class GearChangeReq {
    private final List<ReceivedEventModel> mEvents = new ArrayList<ReceivedEventModel>();

    public void fromJSON(String data) throws JSONException {
        mEvents.clear();
        JSONArray list = new JSONObject(data).optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            ReceivedEventModel event = new ReceivedEventModel();
            event.mId = item.optLong("id", -1);
            event.mWatchId = item.optString("uid", null);
            event.mDeletedFromGear = item.optBoolean("deleted", false);
            VCalParser.parse(item.optString("vcs", null), event);
            mEvents.add(event);
        }
    }

    public List<ReceivedEventModel> getEvents() {
        return mEvents;
    }
}
