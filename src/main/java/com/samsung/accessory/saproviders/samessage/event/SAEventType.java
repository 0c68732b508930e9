package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;
import android.provider.Telephony;

/**
 * Tables of the message kinds that go to the watch, indexed by the event type that SASyncMsg
 * gives each SAEvent: 0 MMS, 1 SMS, 2 WAP push, 3 CMAS alert, 4 cell broadcast, 5 delivery report
 * (DDM), 6 unused, 7 RCS chat, 8 RCS file transfer, 9 AM chat, 10 AM file transfer. Every table
 * has eleven entries. A kind whose store this phone's messaging provider has no URI for (WAP push,
 * the unused slot) has a null URI, which the events treat as "nothing to read".
 *
 * The selections are SQL over the kind's table. The plain ones keep out messages of the second
 * number of a two-phone device (using_mode), the _NO_USINGMODE ones are for phones without it.
 * The id projections start with _id; addTypeToId reads the other columns by name.
 */
public class SAEventType {

    private static final Uri IM_CHAT_URI = Uri.parse("content://im/chat");
    private static final Uri IM_FT_URI = Uri.parse("content://im/ft");

    /** Token of the kind, the prefix of each item's token id ("sms/12"). */
    public static final String[] TOKEN = {
            "mms/", "sms/", "wap/", "cmas/", "cb/", "ddm/", "none/", "chat/", "ft/", "amchat/", "amft/"};

    /** Kind name that the watch gets with each message. */
    public static final String[] NAME = {
            "mms", "sms", "wap", "cmas", "cb", "ddm", "none", "chat", "ft", "chat", "ft"};

    /** Kind name of a notification of the phone's messaging app. */
    public static final String[] REAL_NAME = {
            "mms", "sms", "wap", "cmas", "cb", "ddm", "none", "chat", "ft", "chat", "ft"};

    public static final Uri[] URI = {
            Telephony.Mms.CONTENT_URI,
            Telephony.Sms.CONTENT_URI,
            null,
            Telephony.Sms.CONTENT_URI,
            Telephony.Sms.CONTENT_URI,
            Telephony.Sms.CONTENT_URI,
            null,
            IM_CHAT_URI,
            IM_FT_URI,
            IM_CHAT_URI,
            IM_FT_URI};

    private static final String USING_MODE = " AND (using_mode = 0 OR using_mode IS NULL)";

    private static final String MMS = "(msg_box = 1 OR msg_box = 2) AND thread_id NOT NULL";
    private static final String SMS = "(type = 1 OR type = 2) AND thread_id NOT NULL";
    private static final String CMAS = "type = 1 AND thread_id NOT NULL AND _id IN (SELECT sms_id FROM cmas)";
    private static final String CB = "type = 1 AND thread_id NOT NULL AND address = 'CB'";
    private static final String DDM = "type = 2 AND thread_id NOT NULL AND status != -1";
    private static final String IM = "(type = 1 OR type = 2) AND thread_id NOT NULL";

    private static final String[] BASE = {MMS, SMS, null, CMAS, CB, DDM, null, IM, IM, IM, IM};
    private static final String[] UNREAD = {" AND read = 0", " AND read = 0", null, " AND read = 0",
            " AND read = 0", "", null, " AND read = 0", " AND read = 0", " AND read = 0", " AND read = 0"};
    private static final String[] READ = {" AND read = 1", " AND read = 1", null, " AND read = 1",
            " AND read = 1", "", null, " AND read = 1", " AND read = 1", " AND read = 1", " AND read = 1"};
    private static final String[] RECEIVED = {" AND msg_box = 1", " AND type = 1", null, "", "", "", null,
            " AND type = 1", " AND type = 1", " AND type = 1", " AND type = 1"};
    /** The sent selections take the last synced _id and date as their two arguments. */
    private static final String SENT_AFTER = " AND _id>? AND date>?";
    private static final String[] SENT = {" AND msg_box = 2" + SENT_AFTER, " AND type = 2" + SENT_AFTER, null,
            " AND type = 2" + SENT_AFTER, " AND type = 2" + SENT_AFTER, SENT_AFTER, null,
            " AND type = 2" + SENT_AFTER, " AND type = 2" + SENT_AFTER, " AND type = 2" + SENT_AFTER,
            " AND type = 2" + SENT_AFTER};

    public static final String[] SELECTION_NO_USINGMODE = join(BASE, null, "");
    public static final String[] UNREAD_SELECTION_NO_USINGMODE = join(BASE, UNREAD, "");
    public static final String[] READ_SELECTION_NO_USINGMODE = join(BASE, READ, "");
    public static final String[] RECEIVED_SELECTION_NO_USINGMODE = join(BASE, RECEIVED, "");
    public static final String[] SENT_SELECTION_NO_USINGMODE = join(BASE, SENT, "");

    public static final String[] SELECTION = join(BASE, null, USING_MODE);
    public static final String[] UNREAD_SELECTION = join(BASE, UNREAD, USING_MODE);
    public static final String[] READ_SELECTION = join(BASE, READ, USING_MODE);
    public static final String[] RECEIVED_SELECTION = join(BASE, RECEIVED, USING_MODE);
    public static final String[] SENT_SELECTION = join(BASE, SENT, USING_MODE);

    public static final String[][] ID_PROJECTION = {
            {"_id", "date", "read", "m_type", "msg_box"},
            {"_id", "date", "read", "protocol", "type"},
            {"_id"},
            {"_id", "date", "read", "type"},
            {"_id", "date", "read", "type"},
            {"_id", "date", "type"},
            {"_id"},
            {"_id", "date", "read", "type"},
            {"_id", "date", "read", "type", "message_type"},
            {"_id", "date", "read", "type"},
            {"_id", "date", "read", "type", "message_type"}};

    /**
     * Columns read by position by each event (see the _IDX constants of SASmsEvent, SAMmsEvent,
     * SACmasEvent, SACbEvent, SADdmEvent, SAChatEvent and SAFtEvent).
     */
    public static final String[][] WHOLE_PROJECTION = {
            {"thread_id", "date", "m_type", "sub", "sub_cs", "m_id", "tr_id", "hidden"},
            {"thread_id", "date", "body", "address", "protocol", "callback_number"},
            {"thread_id", "date"},
            {"thread_id", "date", "body", "address"},
            {"thread_id", "date", "body"},
            {"thread_id", "delivery_date", "status", "address"},
            {"thread_id", "date"},
            {"thread_id", "date", "address", "body", "display_notification_status"},
            {"thread_id", "date", "address", "message_type", "file_path", "imdn_message_id"},
            {"thread_id", "date", "address", "body", "display_notification_status"},
            {"thread_id", "date", "address", "message_type", "file_path", "imdn_message_id"}};

    private SAEventType() {
    }

    private static String[] join(String[] base, String[] extra, String tail) {
        String[] result = new String[base.length];
        for (int i = 0; i < base.length; i++) {
            if (base[i] == null) {
                continue;
            }
            result[i] = base[i] + (extra != null ? extra[i] : "") + tail;
        }
        return result;
    }
}
