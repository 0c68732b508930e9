/*
 * Builds the calendar-action-ind message: an immutable holder of an event id, a notify id and a
 * data string, which toJSON writes out as one flat JSON object.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInd implements SendMessage {

    private final long mId;
    private final int mNotifyId;
    private final String mData;

    public ActionInd (final long id, final int notifyId, final String data) {
        this.mId = id;
        this.mNotifyId = notifyId;
        this.mData = data;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("msgId", "calendar-action-ind");
        j.put("id", mId);
        j.put("notifyId", mNotifyId);
        // The data string goes out under the key vcs, not under a key named data.
        j.put("vcs", mData);

        return j;
    }
}
