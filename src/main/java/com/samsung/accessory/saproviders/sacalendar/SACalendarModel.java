/*
 * Defines the calendar protocol's vocabulary: the msgId strings that name each message type, and
 * the JSON key names. Message types come in request/response pairs (req and rsp) and
 * indication/acknowledgement pairs (ind and ack). The nested interfaces hold only constants, so
 * the model classes that implement them can use the key names unqualified. The same key strings,
 * such as "msgId" and "result", appear in several interfaces, so classes implementing different
 * interfaces still write matching keys.
 */
package com.samsung.accessory.saproviders.sacalendar;

public class SACalendarModel {
    public static final String CALENDARS_LIST_WITHOPTION_REQ = "calendar-listwithoption-req";
    public static final String CALENDARS_LIST_WITHOPTION_RES = "calendar-listwithoption-rsp";
    public static final String CALENDARS_DATECHANGED_REQ = "calendar-datechanged-req";
    public static final String CALENDARS_DATECHANGED_RSP = "calendar-datechanged-rsp";
    public static final String CALENDARS_UPDATE_IND = "calendar-update-ind";
    public static final String CALENDARS_UPDATE_ACK = "calendar-update-ack";
    /**
     * The notification acknowledgement goes over the wire as "calendar-action-ack", not a
     * notification-named string.
     */
    public static final String CALENDARS_NOTIFICATION_ACK = "calendar-action-ack";
    public static final String CALENDARS_SEQUENCE_REQ = "calendar-sequence-req";
    public static final String CALENDARS_SEQUENCE_RSP = "calendar-sequence-rsp";
    public static final String CALENDARS_FIRSTDAYOFWEEK_REQ = "calendar-firstdayofweek-req";
    public static final String CALENDARS_FIRSTDAYOFWEEK_RSP = "calendar-firstdayofweek-rsp";
    public static final String CALENDARS_FIRSTDAYOFWEEK_IND = "calendar-firstdayofweek-ind";
    public static final String CALENDARS_FIRSTDAYOFWEEK_ACK = "calendar-firstdayofweek-ack";
    public static final String CALENDARS_HOME_TIMEZONE_REQ = "calendar-home-timezone-req";
    public static final String CALENDARS_HOME_TIMEZONE_RSP = "calendar-home-timezone-rsp";
    public static final String CALENDARS_HOME_TIMEZONE_IND = "calendar-home-timezone-ind";
    public static final String CALENDARS_HOME_TIMEZONE_ACK = "calendar-home-timezone-ack";
    public static final String CALENDARS_ACTION_REQ = "calendar-action-req";
    public static final String CALENDARS_ACTION_RES = "calendar-action-rsp";
    public static final String CALENDARS_ACTION_IND = "calendar-action-ind";
    public static final String CALENDARS_ACTIONUPDATE_IND = "calendar-actionupdate-ind";
    public static final String CALENDARS_ACTIONUPDATE_ACK = "calendar-actionupdate-ack";
    public static final String CALENDARS_LAUNCH_REQ = "calendar-launch-req";
    public static final String CALENDARS_LAUNCH_RSP = "calendar-launch-rsp";
    /**
     * The enable-alert pair is sent as "calendar-change-req" and "calendar-change-rsp".
     */
    public static final String CALENDARS_ENABLE_ALERT_REQ = "calendar-change-req";
    public static final String CALENDARS_ENABLE_ALERT_RES = "calendar-change-rsp";
    /**
     * Values written under the result key, plus OFF, the default reminder setting used by
     * CalendarFetchWithOptionRequest.
     */
    public static final String RESULT_SUCESS = "success";
    public static final String RESULT_FAILURE = "failure";
    public static final String OFF = "off";

    /**
     * Keys for the fetch and sync responses; "list" holds the JSON array of entries.
     */
    public interface Apcessory_Message {
        public static final String MSG_ID = "msgId";
        public static final String MSG_REASON = "reason";
        public static final String MSG_RESULT = "result";
        public static final String MSG_COUNT = "count";

        public static final String MSG_LIST = "list";
    }

    /**
     * Keys read from an incoming action request; the event id travels as "id".
     */
    public interface EventActionReqMessage {
        public static final String MSG_ACTION = "action";
        public static final String EVENT_ID = "id";
        public static final String IS_EVENT = "isEvent";
        public static final String NOTIFY_ID = "notifyId";
    }

    public interface EventActionResMessage {
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
        public static final String REASON = "reason";
    }

    /**
     * DATA maps to "vcs" here, while the first-day-of-week interfaces map DATA to "data".
     */
    public interface EventNotificaitonMessage {
        public static final String MSG_ID = "msgId";
        public static final String EVENT_ID = "id";
        public static final String NOTIFY_ID = "notifyId";
        public static final String DATA = "vcs";
    }

    public interface EventLaunchReqMessage {
        public static final String EVENT_ID = "id";
    }

    public interface EventLaunchResMessage {
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
    }

    public interface EventNotificationResMessage {
        public static final String MSG_ID = "msgId";
        public static final String RESULT = "result";
    }

    public interface EventFirstDayOfWeekUpdateReqMessage {
        public static final String MSG_ID = "msgId";
        public static final String DATA = "data";
    }

    public interface EventFirstDayOfWeekResMessage {
        public static final String MSG_ID = "msgId";
        public static final String DATA = "data";
    }

}
