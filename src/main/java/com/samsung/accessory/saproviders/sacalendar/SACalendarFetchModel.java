/*
 * Parses the peer's range-fetch requests and builds the replies that carry calendar entries as vcs
 * strings. Requests read a JSON string in which startTime and endTime are required and the option
 * fields fall back to defaults. Responses copy the caller's lists when constructed and write every
 * CalendarModelJson into one "list" array. In the sync response, deleted entries come first and
 * use a different key.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SACalendarFetchModel {
    public static final class CalendarDateChangedRequest {
        private long startTime;
        private long endTime;
        private static final String MSG_START_TIME = "startTime";
        private static final String MSG_END_TIME = "endTime";

        /**
         * Both startTime and endTime are required; if either is missing, fromJSON throws
         * JSONException.
         */
        public void fromJSON(Object data) throws JSONException {
            JSONObject jsonMessage = new JSONObject((String) data);
            startTime = jsonMessage.getLong(MSG_START_TIME);
            endTime = jsonMessage.getLong(MSG_END_TIME);
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public static final class CalendarFetchWithOptionRequest {
        private long startTime;
        private long endTime;
        private int maxTextLength;
        private int maxEventCnt;
        private int maxAlldayEventCnt;
        private String reminder;
        private static final String MSG_START_TIME = "startTime";
        private static final String MSG_END_TIME = "endTime";
        private static final String MSG_TEXTMAX_COUNT = "maxTextLength";
        private static final String MSG_MAX_EVENT_COUNT = "maxEventCnt";
        private static final String MSG_MAX_ALLDAY_EVENT_COUNT = "maxAlldayEventCnt";
        private static final String MSG_REMINDER = "reminder";

        public void fromJSON(Object data) throws JSONException {
            JSONObject jsonMessage = new JSONObject((String) data);
            startTime = jsonMessage.getLong(MSG_START_TIME);
            endTime = jsonMessage.getLong(MSG_END_TIME);
            // Each optional key gets its own try block, so one missing or malformed key falls back
            // alone without resetting the others. For example,
            // {"startTime":1,"endTime":2,"maxEventCnt":5} gives maxTextLength 0, maxEventCnt 5,
            // maxAlldayEventCnt 0 and reminder "off".
            try {
                maxTextLength = jsonMessage.getInt(MSG_TEXTMAX_COUNT);
            } catch (JSONException e) {
                maxTextLength = 0;
            }
            try {
                maxEventCnt = jsonMessage.getInt(MSG_MAX_EVENT_COUNT);
            } catch (JSONException e) {
                maxEventCnt = 0;
            }
            try {
                maxAlldayEventCnt = jsonMessage.getInt(MSG_MAX_ALLDAY_EVENT_COUNT);
            } catch (JSONException e) {
                maxAlldayEventCnt = 0;
            }
            try {
                reminder = jsonMessage.getString(MSG_REMINDER);
            } catch (JSONException e) {
                // SACalendarModel.OFF is "off", the reminder value used when the request does not
                // give one.
                reminder = SACalendarModel.OFF;
            }
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getMaxTextLength() {
            return maxTextLength;
        }

        public int getMaxEventCnt() {
            return maxEventCnt;
        }

        public int getMaxAlldayEventCnt() {
            return maxAlldayEventCnt;
        }

        public String getReminder() {
            return reminder;
        }
    }

    /**
     * Pairs an entry's uid with its vcs text. Only the vcs is serialized, under "vcs" for a
     * present entry or "deleted_vcs" for a removed one, so the receiver can tell them apart within
     * a single array.
     */
    public static final class CalendarModelJson {
        public final String m_uid;
        public final String m_vcs;
        public static final String VCS = "vcs";
        public static final String Deleted_VCS = "deleted_vcs";
        
        public String get_uid() {
            return m_uid;
        }

        public String get_vcs() {
            return m_vcs;
        }

        public CalendarModelJson(String uid, String vcs) {
            m_uid = uid;
            m_vcs = vcs;
        }

        public Object toJSON() throws JSONException {
            JSONObject calendarMessage = new JSONObject();
            calendarMessage.put(VCS, m_vcs);

            return calendarMessage;
        }
        
        public Object toJSONForDelete() throws JSONException {
            JSONObject calendarMessage = new JSONObject();
            calendarMessage.put(Deleted_VCS, m_vcs);

            return calendarMessage;
        }
    }

    public static class CalendarSyncResponse implements SACalendarModel.Apcessory_Message {
        public static final String MSG_SEQUENCE = "sequence";
        public static final String MSG_DELETED_COUNT = "deleted_count";
        private final String msgId;
        private final String result;
        private final int reason;
        private final int count;
        private final List<CalendarModelJson> calendar_list;
        private final List<CalendarModelJson> calendar_deleted_list;
        private final int deleted_count;

        private final long sequence;

        /**
         * calendar_list must be non-null, because addAll on null throws NullPointerException;
         * calendar_listDeleted may be null. Both are copied into new lists, so later changes to
         * the caller's lists do not alter this message, though the elements themselves are shared.
         */
        public CalendarSyncResponse(String msgId, String result, int reason, int count,
                List<CalendarModelJson> calendar_list, List<CalendarModelJson> calendar_listDeleted, long sequence) {
            this.msgId = msgId;
            this.result = result;
            this.reason = reason;
            this.count = count;
            this.calendar_list = new ArrayList<CalendarModelJson>();
            this.calendar_list.addAll(calendar_list);
            
            if (calendar_listDeleted != null) {
            	this.calendar_deleted_list = new ArrayList<CalendarModelJson>();
            	this.calendar_deleted_list.addAll(calendar_listDeleted);
            	// deleted_count is taken from the deleted list's size, while count is whatever the
            	// caller passes and is not checked against calendar_list. For example, 2 deleted
            	// entries and count 3 give deleted_count 2 and count 3.
            	this.deleted_count = calendar_listDeleted.size();
            } else {
            	this.calendar_deleted_list = null;
            	this.deleted_count = 0;
            }
            

            this.sequence = sequence;
            Log.d("SACalendarProvider::Fetch", "sequence = " + sequence);
        }
        
        
        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject calendarMessage = new JSONObject();
            calendarMessage.put(MSG_ID, msgId);
            calendarMessage.put(MSG_REASON, reason);
            calendarMessage.put(MSG_RESULT, result);
            calendarMessage.put(MSG_COUNT, count);

            calendarMessage.put(MSG_SEQUENCE, sequence);
            calendarMessage.put(MSG_DELETED_COUNT, deleted_count);


            // Deleted entries go into the array before present ones. For example, deleted [A] and
            // list [B, C] give list [{"deleted_vcs":A},{"vcs":B},{"vcs":C}] with deleted_count 1.
            JSONArray calendararray = new JSONArray();
            if (calendar_deleted_list != null && calendar_deleted_list.size() > 0) {
                for (CalendarModelJson cal : calendar_deleted_list) {
                    calendararray.put(cal.toJSONForDelete());
                }
            }
            
            if (calendar_list.size() > 0) {
                for (CalendarModelJson cal : calendar_list) {
                    calendararray.put(cal.toJSON());
                }
            }
            
            calendarMessage.put(MSG_LIST, calendararray);

            return calendarMessage;
        }

        /**
         * Returns the count passed to the constructor, not the size of the copied list.
         */
        public int getMessageCount() {
            return count;
        }
    }

    /**
     * The plain fetch reply: the same fields as the sync response without the sequence or deleted
     * entries, and every list element written with toJSON.
     */
    public static class CalendarFetchResponse implements SACalendarModel.Apcessory_Message {
        private final String msgId;
        private final String result;
        private final int reason;
        private final int count;
        private final List<CalendarModelJson> calendar_list;

        public CalendarFetchResponse(String msgId, String result, int reason, int count, List<CalendarModelJson> calendar_list) {
            this.msgId = msgId;
            this.result = result;
            this.reason = reason;
            this.count = count;
            this.calendar_list = new ArrayList<CalendarModelJson>();
            this.calendar_list.addAll(calendar_list);
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject calendarMessage = new JSONObject();
            calendarMessage.put(MSG_ID, msgId);
            calendarMessage.put(MSG_REASON, reason);
            calendarMessage.put(MSG_RESULT, result);
            calendarMessage.put(MSG_COUNT, count);

            JSONArray calendararray = new JSONArray();
            for (CalendarModelJson cal : calendar_list) {
                calendararray.put(cal.toJSON());
            }

            calendarMessage.put(MSG_LIST, calendararray);

            return calendarMessage;
        }

        public int getMessageCount() {
            return count;
        }

    }

}
