/*
 * Builds the calendar update indication that tells the peer which events changed and which were
 * deleted. The constructor copies both lists and records their sizes and the sequence number.
 * toJSON writes a fixed success status, the two counts and the sequence at the top level, then a
 * single array where updated events come first, each under vcs, and deleted events follow, each
 * under deleted_vcs.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.vcalendar.VCalComposer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInd extends EventSendMessage {

    private static final int VERSION = 1;

    /**
     * Constructor for Update indicator message
     *
     * @param updateEvents     event List excluding deleted events
     * @param deletedEvents    deleted events only
     * @param sequenceNo       sequence number of events
     * @param defaultDataCount max text size
     */
    public UpdateInd(final List<GearEventModel> updateEvents,
                     final List<GearEventModel> deletedEvents,
                     final long sequenceNo,
                     final int defaultDataCount) {

        mMsgId = "calendar-update-ind";
        mCount = updateEvents.size();
        // defaultDataCount is used as the max text size handed to the vCalendar composer.
        mMaxTextSize = defaultDataCount;
        mCalendarList.addAll(updateEvents);

        // A null deleted list is allowed and counts as zero deletions; updateEvents must not be
        // null.
        if (deletedEvents != null) {
            mCalendarDeletedList = new ArrayList<>();
            mCalendarDeletedList.addAll(deletedEvents);
            mDeletedCount = deletedEvents.size();
        } else {
            mCalendarDeletedList = null;
            mDeletedCount = 0;
        }

        mSequence = sequenceNo;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject j = new JSONObject();

        j.put(MSG_ID, mMsgId);
        j.put(SPEC_VERSION, VERSION);
        j.put(REASON, 0); // Success
        j.put(RESULT, "success");

        j.put(COUNT, mCount);
        // Both counts go out so a reader can split the shared array: with 3 updates and 2
        // deletions, entries 0 to 2 carry vcs and entries 3 to 4 carry deleted_vcs.
        j.put(DELETED_COUNT, mDeletedCount);
        j.put(SEQUENCE, mSequence);

        JSONArray list = new JSONArray();
        if (mCalendarList.size() > 0) {
            for (GearEventModel cal : mCalendarList) {
                JSONObject calJson = new JSONObject();
                calJson.put(VCS, VCalComposer.createVCal(cal, mMaxTextSize));
                list.put(calJson);
            }
        }
        if (mCalendarDeletedList != null && mCalendarDeletedList.size() > 0) {
            for (GearEventModel cal : mCalendarDeletedList) {
                JSONObject calJson = new JSONObject();
                // Deleted events are composed with the same max text size as updated ones.
                calJson.put(Deleted_VCS, VCalComposer.createVCal(cal, mMaxTextSize));
                list.put(calJson);
            }
        }

        j.put(LIST, list);
        return j;
    }
}
