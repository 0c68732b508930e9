/*
 * Converts calendar messages between JSON text and plain objects. Request classes parse a JSON
 * string in fromJSON and expose the parsed fields through getters. Response and notification
 * classes take all their values in the constructor and build a new JSONObject on each toJSON call.
 * Most key names come from the SACalendarModel interfaces these classes implement, and the
 * first-day-of-week, sequence and home-timezone classes fix their own msgId from SACalendarModel
 * constants. Getters on a request return zero, false or null until fromJSON has run.
 */
package com.samsung.accessory.saproviders.sacalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SACalendarActionModel {
    /**
     * Parses an action request in which action, id, notifyId and isEvent are all required; a
     * missing key or a value that cannot be read as the asked type throws JSONException.
     */
    public static class EventActionRequstModel implements SACalendarModel.EventActionReqMessage {
        private long id;
        private int notifyId;
        private boolean isEvent;
        private String action;

        @SuppressWarnings("boxing")
        public void fromJSON(Object data) throws JSONException {
            // The cast means data must be a String, or a ClassCastException is thrown before any
            // parsing. Fields are then assigned one at a time, so a failure on a later key leaves
            // the earlier fields already updated.
            JSONObject jsonMessage
                    = new JSONObject((String) data);
            action = jsonMessage.getString(MSG_ACTION);
            id = jsonMessage.getLong(EVENT_ID);
            notifyId = jsonMessage.getInt(NOTIFY_ID);
            isEvent = jsonMessage.getBoolean(IS_EVENT);
        }

        public String getMessageAction() {
            return action;
        }

        public long getEventId() {
            return id;
        }

        public boolean isEvent() {
            return isEvent;
        }

        public int getNotifyId() {
            return notifyId;
        }

    }

    /**
     * Result of an action request, serialized as msgId, result and a numeric reason.
     */
    public static class EventActionResponse implements SACalendarModel.EventActionResMessage {
        private final String msgId;
        private final String result;
        private final int reason;

        public EventActionResponse(String msgId, String result, int reason) {
            this.msgId = msgId;
            this.result = result;
            this.reason = reason;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, msgId);
            delMessage.put(RESULT, result);
            delMessage.put(REASON, reason);

            return delMessage;
        }

    }

    /**
     * Carries an event's id, notifyId and text under the key DATA, which SACalendarModel defines
     * as "vcs" for this interface, not "data".
     */
    public static class CalendarNotificationModel implements SACalendarModel.EventNotificaitonMessage {
        private final String msgId;
        private final long id;
        private final int notifyId;
        private final String data;

        public CalendarNotificationModel(String msgId, long id, int notifyId, String data) {
            this.msgId = msgId;
            this.id = id;
            this.notifyId = notifyId;
            this.data = data;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject message = new JSONObject();
            message.put(MSG_ID, msgId);
            message.put(EVENT_ID, id);
            message.put(NOTIFY_ID, notifyId);
            message.put(DATA, data);
            return message;
        }
    }

    /**
     * Does not implement a model interface, so it declares its own "value" key. A successful
     * fromJSON overwrites the value given to the constructor; before that, getValue returns the
     * constructor argument.
     */
    public static class EventAlertRequestModel {
        private static final String VALUE = "value";
        private String value;

        public EventAlertRequestModel(String value) {
            this.value = value;
        }

        public void fromJSON(Object data) throws JSONException {
            JSONObject jsonMessage
                    = new JSONObject((String) data);
            value = jsonMessage.getString(VALUE);
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Reply to an alert change, holding only msgId and result.
     */
    public static class EventAlertResponseModel implements SACalendarModel.EventNotificationResMessage {
        private final String msgId;
        private final String result;

        public EventAlertResponseModel(String msgId, String result) {
            this.msgId = msgId;
            this.result = result;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject notificaitonMessage = new JSONObject();
            notificaitonMessage.put(MSG_ID, msgId);
            notificaitonMessage.put(RESULT, result);

            return notificaitonMessage;
        }

    }

    /**
     * Reads only the id key; any other keys in the launch request are ignored.
     */
    public static class EventLaunchRequstModel implements SACalendarModel.EventLaunchReqMessage {
        private long id;

        public void fromJSON(Object data) throws JSONException {
            JSONObject jsonMessage = new JSONObject((String) data);
            id = jsonMessage.getLong(EVENT_ID);
        }

        public long getEventId() {
            return id;
        }
    }

    /**
     * Reply to a launch request, serialized as msgId and result.
     */
    public static class EventLaunchResponse implements SACalendarModel.EventLaunchResMessage {
        private final String msgId;
        private final String result;


        public EventLaunchResponse(String msgId, String result) {
            this.msgId = msgId;
            this.result = result;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject launchMessage = new JSONObject();
            launchMessage.put(MSG_ID, msgId);
            launchMessage.put(RESULT, result);

            return launchMessage;
        }
    }

    /**
     * The msgId is always CALENDARS_FIRSTDAYOFWEEK_RSP, so callers supply only the data string.
     */
    public static class EventFirstDayOfWeekResponse implements SACalendarModel.EventFirstDayOfWeekResMessage {
        private final String msgId;
        private final String data;

        public EventFirstDayOfWeekResponse(String data) {
            this.msgId = SACalendarModel.CALENDARS_FIRSTDAYOFWEEK_RSP;
            this.data = data;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, msgId);
            delMessage.put(DATA, data);

            return delMessage;
        }

    }

    /**
     * Same layout as the first-day-of-week response, but the msgId is fixed to
     * CALENDARS_FIRSTDAYOFWEEK_IND, marking it as a message this side sends without being asked.
     */
    public static class EventFirstDayOfWeekUpdateRequest implements SACalendarModel.EventFirstDayOfWeekUpdateReqMessage {
        private final String msgId;
        private final String data;

        public EventFirstDayOfWeekUpdateRequest(String data) {
            this.msgId = SACalendarModel.CALENDARS_FIRSTDAYOFWEEK_IND;
            this.data = data;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, msgId);
            delMessage.put(DATA, data);

            return delMessage;
        }

    }

    /**
     * Implements no model interface, so it declares its own key names. The msgId is fixed to
     * CALENDARS_SEQUENCE_RSP and the sequence is written as a JSON number.
     */
    public static class EventSequenceResponse {
        public static final String MSG_ID = "msgId";
        public static final String SEQUENCE = "sequence";

        private final String msgId;
        private final long sequence;

        public EventSequenceResponse(long data) {
            this.msgId = SACalendarModel.CALENDARS_SEQUENCE_RSP;
            this.sequence = data;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, msgId);
            delMessage.put(SEQUENCE, sequence);
            return delMessage;
        }

    }

    public static class EventHomeTimezoneResponse {
        private static final String MSG_ID = "msgId";
        /**
         * A nullable Boolean, so the flag has three states: true, false and unknown (null).
         */
        private Boolean mHomeTimezoneEnabled = null;
        private String mHomeTimezone = null;
        private String mTodayTimezone = null;

        public EventHomeTimezoneResponse(Boolean homeTimezoneEnabled, String homeTz, String todayTz) {
            mHomeTimezoneEnabled = homeTimezoneEnabled;
            mHomeTimezone = homeTz;
            mTodayTimezone = todayTz;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, SACalendarModel.CALENDARS_HOME_TIMEZONE_RSP);
            // With Android's org.json, put with a null value removes the key, so a null flag
            // leaves preferences_home_tz_enabled out of the message entirely.
            delMessage.put("preferences_home_tz_enabled", mHomeTimezoneEnabled);
            // The null check must come first because comparing with true unboxes the Boolean,
            // which would throw NullPointerException on null. The two timezone keys are written
            // only when the flag is TRUE; with false or null, the message holds just msgId and at
            // most the flag.
            if (mHomeTimezoneEnabled != null && mHomeTimezoneEnabled == true) {
                delMessage.put("preferences_home_tz", mHomeTimezone);
                delMessage.put("preferences_today_tz", mTodayTimezone);
            }
            return delMessage;
        }

    }

    /**
     * Identical to the home-timezone response except for its msgId, CALENDARS_HOME_TIMEZONE_IND.
     */
    public static class EventHomeTimezoneUpdate {
        private static final String MSG_ID = "msgId";
        private Boolean mHomeTimezoneEnabled = null;
        private String mHomeTimezone = null;
        private String mTodayTimezone = null;

        public EventHomeTimezoneUpdate(Boolean homeTimezoneEnabled, String homeTz, String todayTz) {
            this.mHomeTimezoneEnabled = homeTimezoneEnabled;
            mHomeTimezone = homeTz;
            mTodayTimezone = todayTz;
        }

        @SuppressWarnings("boxing")
        public Object toJSON() throws JSONException {
            JSONObject delMessage = new JSONObject();
            delMessage.put(MSG_ID, SACalendarModel.CALENDARS_HOME_TIMEZONE_IND);
            delMessage.put("preferences_home_tz_enabled", mHomeTimezoneEnabled);
            if (mHomeTimezoneEnabled != null && mHomeTimezoneEnabled == true) {
                delMessage.put("preferences_home_tz", mHomeTimezone);
                delMessage.put("preferences_today_tz", mTodayTimezone);
            }
            return delMessage;
        }

    }
}
