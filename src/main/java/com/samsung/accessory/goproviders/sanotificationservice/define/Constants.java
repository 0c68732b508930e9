package com.samsung.accessory.goproviders.sanotificationservice.define;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

/**
 * Shared constants for the notification service: bundle keys, intent strings, wire attribute
 * codes, header layout values and scheduler task codes. It holds no state.
 */
public class Constants {

    public static final int MAX_NUMBER_OF_NOTI = 1000;
    public static final int MAX_IMAGE_CACHE_DAYS = 7;
    public static final int MAX_ALLOWED_ACTION_NUMBER = 3;
    public static final int MEMDB_SEQUENCE_NUMBER_RANGE = 32767;
    public static final int B3_SEQUENCE_NUMBER_RANGE = 229377;

    public static final String gNullIntent = "NO_LAUNCH";
    /**
     * Both are text markers, so compare them with equals, not ==.
     */
    public static final String gNullIndicator = "#%_VALUE_NULL_%#";

    public static final String[] specialPackeges = {
            "com.samsung.android.application.smartassistant",
            "com.sec.android.widgetapp.at.hero.accuweather",
            "com.sec.android.widgetapp.ap.hero.accuweather",
            "com.sec.android.widgetapp.at.hero.kweather",
            "com.sec.android.widgetapp.ap.hero.kweather",
            "com.sec.android.widgetapp.at.hero.cmaweather",
            "com.sec.android.widgetapp.ap.hero.cmaweather",
            "com.google.android.googlequicksearchbox",
            "com.samsung.android.app.sreminder"
    };

    public static final String[] packegesWithCoverCondition = {
            "com.samsung.android.app.advsounddetector"
    };

    /**
     * Intent actions are matched by exact string, and extras are read by exact key. Any change to
     * these values must be made on both the sending and the receiving side.
     */
    public static class RichNotiConstants {
        public static final String ACTION_RICH_NOTIFICATION_BACKWARD = "com.samsung.notifications.rich.ACTION_RICH_NOTIFICATION_BACKWARD";
        public static final String ACTION_RICH_NOTIFICATION_DEVICE_STATE_CHANGED = "com.samsung.wmanager.rich_notification.DEVICE_STATE_CHANGED";
        public static final String EXTRA_ACTION_TYPE = "notification.sdk.actiontype";
        public static final String EXTRA_MESSAGE = "notification.sdk.message";
        public static final String EXTRA_PACKAGENAME = "notification.sdk.packagename";
        public static final String EXTRA_RICH_NOTIFICATION_IS_CONNECTED = "isConnected";
        public static final String EXTRA_UUID = "notification.sdk.uuid";
    }

    /**
     * Bundle entries are looked up by these string values, so renaming a value stops existing data
     * under the old key from being found. The values mix the NOTIFICATION_ and NOTI_ prefixes.
     */
    public static class BundleFields {
        public static final String NOTI_ID = "NOTIFICATION_ID";
        public static final String NOTI_MAIN_TEXT = "NOTIFICATION_MAIN_TEXT";
        public static final String NOTI_APP_ICON = "NOTIFICATION_APP_ICON";
        public static final String NOTI_TEXT_MSG = "NOTIFICATION_TEXT_MESSAGE";
        public static final String NOTI_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
        public static final String NOTI_LAUNCH_INTENT = "NOTIFICATION_LAUNCH_INTENT";
        public static final String NOTI_LAUNCH_TOACC_INTENT = "NOTIFICATION_LAUNCH_TOACC_INTENT";
        public static final String NOTI_DATA = "NOTIFICATION_DATA";
        public static final String NOTI_TIME = "NOTIFICATION_TIME";
        public final static String NOTI_ALL_IMAGE_LIST = "NOTIFICATION_ALL_IMAGE_LIST";
        public final static String NOTI_IMAGE_FOR_SEND_LIST = "NOTIFICATION_IMAGE_FOR_SEND_LIST";
        public final static String NOTI_ACTION_LIST = "NOTIFICATION_ACTION_LIST";
        public final static String NOTI_WEARABLE_EXTEND_JSON = "NOTIFICATION_WEARABLE_EXTEND_JSON";
        public final static String NOTI_VERSION = "NOTIFICATION_VERSION";
        public final static String NOTI_ITEM_IDENTIFIER = "NOTIFICATION_ITEM_IDENTIFIER";

        public final static String NOTI_ALERT_TYPE = "NOTIFICATION_ALERT_TYPE";
        public final static String NOTI_ALL_FLAG = "NOTIFICATION_ALL_FLAG";
        public final static String NOTI_CUSTOM_FIELD1 = "NOTIFICATION_CUSTOM_FIELD1";
        public final static String NOTI_CUSTOM_FIELD2 = "NOTIFICATION_CUSTOM_FIELD2";
        public final static String NOTI_CONTACT_NAME = "NOTIFICATION_CONTACT_NAME";
        public final static String NOTI_EXTRA_EXTENDER = "NOTIFICATION_EXTRA_EXTENDER";

        /**
         * These values keep the NOTI_ prefix, unlike the NOTIFICATION_ keys above.
         */
        public static final String NOTI_GROUP_KEY = "NOTI_GROUP_KEY";
        public static final String NOTI_SORT_KEY = "NOTI_SORT_KEY";

        public final static String ADD_LINE = "ADD_LINE";
        public final static String CONTENT_TITLE = "CONTENT_TITLE";
        public final static String CONTENT_TEXT = "CONTENT_TEXT";

        // big style properties
        public final static String LARGE_ICON_URI = "LARGE_ICON_URI";
        public final static String SMALL_ICON_URI = "SMALL_ICON_URI";
        public final static String BIG_LARGE_ICON_URI = "BIG_LARGE_ICON_URI";
        public final static String INFO_TEXT = "INFO_TEXT";
        public final static String SUB_TEXT = "SUB_TEXT";
        public final static String BIG_CONTENT_TITLE = "BIG_CONTENT_TITLE";
        public final static String BIG_CONTENT_TEXT = "BIG_CONTENT_TEXT";
        public final static String BIG_PICTURE_URI = "BIG_PICTURE_URI";
        public final static String SUMMARY_TEXT = "SUMMARY_TEXT";

        public static final String EXTRA_ENABLE_PANEL_NOTI = "[NS]extra_enable_panel_noti"; // Denote the notification as panel noti
    }

    /**
     * These are type codes for notification messages, and 11 is not assigned. They stay static
     * final compile-time constants so toString can use them as case labels.
     */
    public static class NotificationType {
        public final static int NOTIFICATION_NEW_WITH_POPUP = 0;
        public final static int NOTIFICATION_DELETED = 1;
        public final static int NOTIFICATION_READ = 2;

        public final static int ADDITIONAL_INFO = 3;

        public final static int SHOW_ON_DEVICE = 4;
        public final static int NOTIFICATION_NEW_NO_POPUP = 5;
        public final static int APP_DATA_INFO = 6;
        public final static int LAUNCH_APP_BY_APPID = 7;

        public final static int NOTIFICATION_READ_ALL = 8;
        public final static int NOTIFICATION_CLEAR_ALL = 9;
        public final static int NOTIFICATION_ACTION_HANDLER = 10;

        public final static int NOTIFICATION_MESSAGE = 12;

        public final static int NOTIFICATION_ACTION_ACK = 13;
        public final static int BLOCK_APP = 14;

        public final static int NOTIFICATION_EXECUTEBACK = 100;

        public final static int UNKNOWN = 1000;

        /**
         * This returns a fixed label per type. Values without a case, including UNKNOWN (1000)
         * itself and the unassigned 11, fall through to "UNKNOWN". It never returns null.
         */
        public static String toString(int value) {
            String retString = "";
            switch (value) {
                case NOTIFICATION_NEW_WITH_POPUP:
                    retString = "NOTIFICATION_NEW_WITH_POPUP";
                    break;
                case NOTIFICATION_DELETED:
                    retString = "NOTIFICATION_DELETED";
                    break;
                case NOTIFICATION_READ:
                    retString = "NOTIFICATION_READ";
                    break;
                case ADDITIONAL_INFO:
                    retString = "ADDITIONAL_INFO";
                    break;
                case SHOW_ON_DEVICE:
                    retString = "SHOW_ON_DEVICE";
                    break;
                case NOTIFICATION_NEW_NO_POPUP:
                    retString = "NOTIFICATION_NEW_NO_POPUP";
                    break;
                case APP_DATA_INFO:
                    retString = "APP_DATA_INFO";
                    break;
                case NOTIFICATION_READ_ALL:
                    retString = "NOTIFICATION_READ_ALL";
                    break;
                case NOTIFICATION_CLEAR_ALL:
                    retString = "NOTIFICATION_CLEAR_ALL";
                    break;
                case NOTIFICATION_ACTION_HANDLER:
                    retString = "NOTIFICATION_ACTION_HANDLER";
                    break;
                case LAUNCH_APP_BY_APPID:
                    retString = "LAUNCH_APP_BY_APPID";
                    break;
                case NOTIFICATION_EXECUTEBACK:
                    retString = "NOTIFICATION_EXECUTEBACK";
                    break;
                // Value 12 is NOTIFICATION_MESSAGE, written here as a literal and logged as
                // "NOTIFICATION_ERROR_MESSAGE". Search logs for that text, not for the constant's
                // name.
                case 12:
                    retString = "NOTIFICATION_ERROR_MESSAGE";
                    break;
                case NOTIFICATION_ACTION_ACK:
                    retString = "NOTIFICATION_ACTION_ACK";
                    break;
                case BLOCK_APP:
                    retString = "BLOCK_APP";
                    break;
                default:
                    retString = "UNKNOWN";
                    break;
            }
            return retString;
        }

        /**
         * Only subtype 0 is named, and every other value prints "UNKNOWN".
         */
        public static class AdditionalProtocolSubType {
            public static final int NO_NOTIFICATION_INTRODUCE = 0;

            public static String toString(int value) {
                String retString = "";
                switch (value) {
                    case NO_NOTIFICATION_INTRODUCE:
                        retString = "NO_NOTIFICATION_INTRODUCE";
                        break;
                    default:
                        retString = "UNKNOWN";
                        break;
                }
                return retString;
            }
        }
    }

    public static class NotificationSyncStatus {
        public final static int NOTIFICATION_PENDING = 0;
        public final static int NOTIFICATION_READ = 1;
        public final static int NOTIFICATION_DISMISS = 2;
        public final static int NOTIFICATION_SENT = 3;
        public final static int NOTIFICATION_SENT_WITH_POPUP = 4;
        public final static int NOTIFICATION_PENDING_READ = 5;

        /**
         * Values without a case return "UNKNOWN"; the result is never null.
         */
        public static String toString(int value) {
            String retString = "";
            switch (value) {
                case NOTIFICATION_PENDING:
                    retString = "NOTIFICATION_PENDING";
                    break;
                case NOTIFICATION_READ:
                    retString = "NOTIFICATION_READ";
                    break;
                case NOTIFICATION_SENT:
                    retString = "NOTIFICATION_SENT";
                    break;
                case NOTIFICATION_SENT_WITH_POPUP:
                    retString = "NOTIFICATION_SENT_WITH_POPUP";
                    break;
                case NOTIFICATION_PENDING_READ:
                    retString = "NOTIFICATION_PENDING_READ";
                    break;
                default:
                    retString = "UNKNOWN";
                    break;
            }
            return retString;
        }
    }

    public static class CategoryID {
        public final static int NOTIFICATION = 0;
        public final static int RICH_NOTIFICATION = 18;
    }

    public static class AttributeType {
        public final static int NOTIFICATION_PACKAGENAME = 0;
        public final static int NOTIFICATION_TITLE = 2;
        public final static int NOTIFICATION_TIME = 3;
        public final static int NOTIFICATION_SENDER = 4;
        public final static int NOTIFICATION_BODY = 5;
        public final static int NOTIFICATION_THUMBNAIL = 6;
        public final static int NOTIFICATION_APPLICATION_NAME = 7;
        public final static int NOTIFICATION_EXTRA_FIELD = 8;
        public final static int NOTIFICATION_LAUNCH_APP_IN_ACC = 9;
        public final static int NOTIFICATION_LAUNCH_APP_IN_HOST = 10;
        public final static int NOTIFICATION_ID = 11;
        public final static int NOTIFICATION_CUSTOM_FIELD1 = 12;
        public final static int NOTIFICATION_CUSTOM_FIELD2 = 13;
        public final static int NOTIFICATION_ITEM_DB_ID = 14;
        public final static int NOTIFICATION_CONTACT_NAME = 15;
        public final static int NOTIFICATION_ACTIONS = 16;

        /**
         * This is out of numeric order: 1 sits between NOTIFICATION_PACKAGENAME (0) and
         * NOTIFICATION_TITLE (2). Unless a new type is meant as an alias, pick a number not used
         * anywhere in this list.
         */
        public final static int NOTIFICATION_COUNT = 1;

        /**
         * This shares 0 with NOTIFICATION_PACKAGENAME, so toString reports 0 under that name.
         */
        public final static int NOTIFICATION_ONCREATE_TIME = 0;
        public final static int NOTIFICATION_ACTION_REQUEST = 17;

        public final static int NOTIFICATION_IMAGE_REQUEST = 18;
        public final static int NOTIFICATION_IMAGE_RESPONSE = 19;
        /**
         * This is an alias with the same number as NOTIFICATION_IMAGE_REQUEST (18), and the number
         * alone does not tell the two apart. The same holds for the aliases at 19, 20, 21 and 22
         * below.
         */
        public final static int NOTIFICATION_SMALL_ICON = NOTIFICATION_IMAGE_REQUEST;
        public final static int NOTIFICATION_LARGE_ICON = NOTIFICATION_IMAGE_RESPONSE;
        public final static int NOTIFICATION_TICKER = 20;
        public final static int NOTIFICATION_MESSAGE = NOTIFICATION_TICKER;
        public final static int NOTIFICATION_DATA = 21;
        public final static int NOTIFICATION_SUMMARY_TEXT = NOTIFICATION_DATA;

        public final static int NOTIFICATION_RICH_IMAGE_LIST = 22;
        public final static int NOTIFICATION_BIG_TEXT = NOTIFICATION_RICH_IMAGE_LIST;
        public final static int NOTIFICATION_BIG_PICTURE = 23;
        public final static int NOTIFICATION_BIG_CONTENT_TITLE = 24;
        public final static int NOTIFICATION_ADD_LINE = 25;
        public final static int NOTIFICATION_CONTENT_TITLE = 26;
        public final static int NOTIFICATION_CONTENT_TEXT = 27;


        /**
         * These values sit apart from the 0 to 43 range and are declared as 101, 100, 102.
         */
        public final static int NOTIFICATION_LARGE_ICON_ONLY_URI = 101;
        public final static int NOTIFICATION_SMALL_ICON_ONLY_URI = 100;
        public final static int NOTIFICATION_BIG_LARGE_ICON_ONLY_URI = 102;


        public final static int NOTIFICATION_BIG_LARGE_ICON = 28;
        public final static int NOTIFICATION_INFO_TEXT = 29;
        public final static int NOTIFICATION_SUB_TEXT = 30;
        public final static int NOTIFICATION_ALERT_TYPE = 31;
        public final static int NOTIFICATION_WINDOW_ID = 32;

        public static final int NOTIFICATION_GROUP_KEY = 33;
        public static final int NOTIFICATION_SORT_KEY = 34;
        public static final int NOTIFICATION_ACK = 35;
        public static final int NOTIFICATION_ALL_FLAG = 36;
        public static final int NOTIFICATION_NACK = 37;
        public static final int NOTIFICATION_EXTRA_EXTENDER = 38;

        public final static int NOTIFICATION_IMAGE_LIST = 40;

        public final static int NOTIFICATION_WEAREXTENDER = 41;

        public static final int NOTIFICATION_WEAR_ACTION_REQUEST = 42;

        public static final int NOTIFICATION_COLOR = 43;

        /**
         * Several names share a value (0, 18, 19, 20, 21 and 22), and Java rejects two case labels
         * with the same constant, so each shared value gets one case. Values 18 to 21 print both
         * names. 22 prints only NOTIFICATION_BIG_TEXT, though NOTIFICATION_RICH_IMAGE_LIST is the
         * same number. 0 prints only NOTIFICATION_PACKAGENAME, though NOTIFICATION_ONCREATE_TIME
         * is also 0. Any value without a case, such as 39, returns "UNKNOWN", never null.
         */
        public static String toString(int value) {
            String retString = "";
            switch (value) {
                case NOTIFICATION_PACKAGENAME:
                    retString = "NOTIFICATION_PACKAGENAME";
                    break;
                case NOTIFICATION_COUNT:
                    retString = "NOTIFICATION_COUNT";
                    break;
                case NOTIFICATION_TITLE:
                    retString = "NOTIFICATION_TITLE";
                    break;
                case NOTIFICATION_TIME:
                    retString = "NOTIFICATION_TIME";
                    break;
                case NOTIFICATION_SENDER:
                    retString = "NOTIFICATION_SENDER";
                    break;
                case NOTIFICATION_BODY:
                    retString = "NOTIFICATION_BODY";
                    break;
                case NOTIFICATION_THUMBNAIL:
                    retString = "NOTIFICATION_THUMBNAIL";
                    break;
                case NOTIFICATION_APPLICATION_NAME:
                    retString = "NOTIFICATION_APPLICATION_NAME";
                    break;
                case NOTIFICATION_EXTRA_FIELD:
                    retString = "NOTIFICATION_EXTRA_FIELD";
                    break;
                case NOTIFICATION_LAUNCH_APP_IN_ACC:
                    retString = "NOTIFICATION_LAUNCH_APP_IN_ACC";
                    break;
                case NOTIFICATION_LAUNCH_APP_IN_HOST:
                    retString = "NOTIFICATION_LAUNCH_APP_IN_HOST";
                    break;
                case NOTIFICATION_ID:
                    retString = "NOTIFICATION_ID";
                    break;
                case NOTIFICATION_CUSTOM_FIELD1:
                    retString = "NOTIFICATION_CUSTOM_FIELD1";
                    break;
                case NOTIFICATION_CUSTOM_FIELD2:
                    retString = "NOTIFICATION_CUSTOM_FIELD2";
                    break;
                case NOTIFICATION_ITEM_DB_ID:
                    retString = "NOTIFICATION_ITEM_DB_ID";
                    break;
                case NOTIFICATION_CONTACT_NAME:
                    retString = "NOTIFICATION_CONTACT_NAME";
                    break;
                case NOTIFICATION_ACTIONS:
                    retString = "NOTIFICATION_ACTIONS";
                    break;
                case NOTIFICATION_WEAR_ACTION_REQUEST:
                    retString = "NOTIFICATION_WEAR_ACTION_REQUEST";
                    break;
                case NOTIFICATION_ACTION_REQUEST:
                    retString = "NOTIFICATION_ACTION_REQUEST";
                    break;
                case NOTIFICATION_IMAGE_REQUEST:
                    retString = "NOTIFICATION_IMAGE_REQUEST or NOTIFICATION_SMALL_ICON";
                    break;
                case NOTIFICATION_IMAGE_RESPONSE:
                    retString = "NOTIFICATION_IMAGE_RESPONSE or NOTIFICATION_LARGE_ICON";
                    break;
                case NOTIFICATION_TICKER:
                    retString = "NOTIFICATION_TICKER or NOTIFICATION_MESSAGE";
                    break;
                case NOTIFICATION_DATA:
                    retString = "NOTIFICATION_DATA or NOTIFICATION_SUMMARY_TEXT";
                    break;
                case NOTIFICATION_BIG_TEXT:
                    retString = "NOTIFICATION_BIG_TEXT";
                    break;
                case NOTIFICATION_BIG_PICTURE:
                    retString = "NOTIFICATION_BIG_PICTURE";
                    break;
                case NOTIFICATION_BIG_CONTENT_TITLE:
                    retString = "NOTIFICATION_BIG_CONTENT_TITLE";
                    break;
                case NOTIFICATION_ADD_LINE:
                    retString = "NOTIFICATION_ADD_LINE";
                    break;
                case NOTIFICATION_CONTENT_TITLE:
                    retString = "NOTIFICATION_CONTENT_TITLE";
                    break;
                case NOTIFICATION_CONTENT_TEXT:
                    retString = "NOTIFICATION_CONTENT_TEXT";
                    break;
                case NOTIFICATION_SMALL_ICON_ONLY_URI:
                    retString = "NOTIFICATION_SMALL_ICON_ONLY_URI";
                    break;
                case NOTIFICATION_LARGE_ICON_ONLY_URI:
                    retString = "NOTIFICATION_LARGE_ICON_ONLY_URI";
                    break;
                case NOTIFICATION_BIG_LARGE_ICON_ONLY_URI:
                    retString = "NOTIFICATION_BIG_LARGE_ICON_ONLY_URI";
                    break;
                case NOTIFICATION_BIG_LARGE_ICON:
                    retString = "NOTIFICATION_BIG_LARGE_ICON";
                    break;
                case NOTIFICATION_INFO_TEXT:
                    retString = "NOTIFICATION_INFO_TEXT";
                    break;
                case NOTIFICATION_SUB_TEXT:
                    retString = "NOTIFICATION_SUB_TEXT";
                    break;
                case NOTIFICATION_ALERT_TYPE:
                    retString = "NOTIFICATION_ALERT_TYPE";
                    break;
                case NOTIFICATION_WINDOW_ID:
                    retString = "NOTIFICATION_WINDOW_ID";
                    break;
                case NOTIFICATION_GROUP_KEY:
                    retString = "NOTIFICATION_GROUP_KEY";
                    break;
                case NOTIFICATION_SORT_KEY:
                    retString = "NOTIFICATION_SORT_KEY";
                    break;
                case NOTIFICATION_ACK:
                    retString = "NOTIFICATION_ACK";
                    break;
                case NOTIFICATION_ALL_FLAG:
                    retString = "NOTIFICATION_ALL_FLAG";
                    break;
                case NOTIFICATION_NACK:
                    retString = "NOTIFICATION_NACK";
                    break;
                case NOTIFICATION_EXTRA_EXTENDER:
                    retString = "NOTIFICATION_EXTRA_EXTENDER";
                    break;
                case NOTIFICATION_IMAGE_LIST:
                    retString = "NOTIFICATION_IMAGE_LIST";
                    break;
                case NOTIFICATION_WEAREXTENDER:
                    retString = "NOTIFICATION_WEAREXTENDER";
                    break;
                case NOTIFICATION_COLOR:
                    retString = "NOTIFICATION_COLOR";
                    break;
                default:
                    retString = "UNKNOWN";
                    break;
            }
            return retString;
        }
    }

    public static class HeaderFormatPosition {
        /**
         * These are offsets shared by all formats. The version type is at 0, and the sequence
         * number starts at 1 and runs up to the B3 app id at 4.
         */
        public static final int HEADER_VERSION_TYPE = 0;
        public static final int HEADER_NOTIFICATION_SEQUENCE_NUM = 1;

        /**
         * The B3 offsets chain together: HEADER_APPID 4 plus APP_ID_SIZE 2 ends at 6, where
         * HEADER_CATAGORYID begins, and HEADER_ATTRIBUTE_COUNT at 7 is the last slot. Changing one
         * offset or size means rechecking the others and PACKET_HEADER_SIZE.
         */
        public static class B3 {
            public static final int HEADER_APPID = 4;
            public static final int HEADER_CATAGORYID = 6;
            public static final int HEADER_ATTRIBUTE_COUNT = 7;
        }
    }

    public static class HeaderFormatSize {
        public static final int ATTRIBUTE_TYPE_SIZE = 1;
        public static final int ATTRIBUTE_LENGTH_SIZE = 3;
        /**
         * Each attribute header is the type field plus the length field: 1 + 3 = 4. If these sizes
         * are bytes, a 3-byte length can express at most 2^24 - 1 = 16,777,215.
         */
        public static final int ATTRIBUTE_HEADER_SIZE = (ATTRIBUTE_TYPE_SIZE + ATTRIBUTE_LENGTH_SIZE);

        public static class B3 {
            /**
             * This is one past HeaderFormatPosition.B3.HEADER_ATTRIBUTE_COUNT: 7 + 1 = 8.
             */
            public static final int PACKET_HEADER_SIZE = 8;
            public static final int UNREAD_NOTI_TOTAL_COUNT_SIZE = 4;
            public static final int BLOCK_APP_COUNT_SIZE = 4;
            public static final int PACKET_PRE_HEADER_SIZE = 4;
            public static final int APP_ID_SIZE = 2;
            public static final int UNREAD_NOTI_SEQ_NUM_SIZE = 3;
            public static final int QP_LAST_SEQ_NUM_SIZE = 2;
        }

    }

    public static class NsProtocolVersions {
        /**
         * 0x0f breaks the run of 0x02, 0x03 and 0x04. toString maps any other value, including
         * 0x00 and 0x01, to "UNKNOWN".
         */
        public final static int INIT_PROTOCOL_VERSION = 0x0f;
        public final static int B3_PROTOCOL_VERSION = 0x02;
        public final static int ADDITIONAL_PROTOCOL_VERSION = 0x03;
        public final static int JSON_PROTOCOL_VERSION = 0x04;

        public static String toString(int value) {
            String retString = "";
            switch (value) {
                case INIT_PROTOCOL_VERSION:
                    retString = "INIT_PROTOCOL_VERSION";
                    break;
                case B3_PROTOCOL_VERSION:
                    retString = "B3_PROTOCOL_VERSION";
                    break;
                case ADDITIONAL_PROTOCOL_VERSION:
                    retString = "ADDITIONAL_PROTOCOL_VERSION";
                    break;
                case JSON_PROTOCOL_VERSION:
                    retString = "JSON_PROTOCOL_VERSION";
                    break;
                default:
                    retString = "UNKNOWN";
                    break;
            }
            return retString;
        }
    }

    public static class NotificationSource {
        /**
         * -1 marks a notification with no source, and 4 and 6 are not assigned.
         */
        public final static int NOTIFICATION_SOURCE_NA = -1;
        /* Represent the notification with pending intent for response action */
        public final static int NOTIFICATION_SOURCE_PANEL_WITH_PENDINGINTENT = 0;
        /* Represent the notification without pending intent */
        public final static int NOTIFICATION_SOURCE_PANEL_WITHOUT_PENDINGINTENT = 1;

        public final static int NOTIFICATION_SOURCE_B1_ALERT = 2;
        public final static int NOTIFICATION_SOURCE_B2_ALERT = 3;

        /* Rich notification */
        public final static int NOTIFICATION_SOURCE_43_PANEL = 5;
        public final static int NOTIFICATION_SOURCE_V2_SDK = 7;
    }

    public static class ListenerMessageTypes {
        public static final int MSG_NOTIFICATION_43_FORWARD = 1;
        public static final int MSG_NOTIFICATION_42_FORWARD = 2;
        public static final int MSG_NOTIFICATION_SYNC = 3;
        /**
         * MSG_OBJECT_REF is 0 even though it is listed last; the other types run from 1 to 3.
         */
        public static final int MSG_OBJECT_REF = 0;

    }

    /**
     * The codes span 0x00 to 0x1b with no value repeated. 0x10 to 0x12 are declared out of order,
     * so scan the whole list before choosing a new code.
     */
    public static class SchedulerTaskType {
        public static final int SEND_NOTI = 0x00;
        public static final int SEND_SYNC = 0x01;
        public static final int RECV_SYNC = 0x02;
        public static final int SEND_PENDING = 0x03;
        public static final int RECV_PENDING_SYNC_LIST = 0x04;
        public static final int RECV_ALL_SYNC = 0x05;
        public static final int PARSE_AND_FORWARD = 0x06;
        public static final int SEND_ADDI_REQ = 0x07;
        public static final int SEND_APP_DATA = 0x08;
        public static final int ACTION_REQ = 0x09;
        public static final int FORWARD_SYNC = 0x0a;
        public static final int FORWARD_ALERT_NOTI = 0x0b;
        public static final int FORWARD_RICH_NOTI = 0x0c;
        public static final int HANDLE_SAP_CONNECTION = 0x0d;
        public static final int FORWARD_ALERT_SYNC = 0x0e;

        public static final int BLOCK_APP_REQ = 0x12;

        public static final int SEND_ONCREATE_TIME = 0x11;
        public static final int SEND_ACK = 0x10;

        public static final int SEND_PENDING_SYNC = 0x13;

        public static final int GEAR_APP_BLOCK_REQ_FROM_GM = 0x14;
        public static final int GEAR_APP_BLOCK_RES_FROM_GM = 0x15;
        public static final int GEAR_APP_UNBLOCK_REQ_FROM_GM = 0x16;
        public static final int GEAR_APP_UNBLOCK_RES_FROM_GM = 0x17;
        public static final int GEAR_APP_BLOCK_REQ_FROM_GEAR = 0x18;
        public static final int GEAR_APP_BLOCK_RES_FROM_GEAR = 0x19;
        public static final int GEAR_APP_UNBLOCK_REQ_FROM_GEAR = 0x1a;
        public static final int GEAR_APP_UNBLOCK_RES_FROM_GEAR = 0x1b;

    }

    /* Support for Image Action */
    public static class CachedImageType {
        /**
         * Numbering starts at 1, so 0 names no image type here.
         */
        public final static int SMALL_ICON = 1;
        public final static int LARGE_ICON = 2;
        public final static int BIG_LARGE_ICON = 3;
        public final static int BIG_PICTURE = 4;
        public final static int WEAR_ACTION_ICON = 5;
    }

    /* Resolution Values */
    public static class IconResolution {
        /**
         * The B3 and B1 icons are square, 144 and 78 on a side.
         */
        public final static int B3_ICON_WIDTH = 144;
        public final static int B3_ICON_HEIGHT = 144;
        public final static int B1_ICON_WIDTH = 78;
        public final static int B1_ICON_HEIGHT = 78;
    }

    public static class ImageResolution {
        public final static int B3_IMAGE_WIDTH = 360;
    }

    public static class RichNotiActionType {
        public final static int READ = 0;
        public final static int DELETE = 1;
        public final static int DISMISS_ALL = 2;
        public final static int ERROR = 3;
        public final static int START_ACTIVITY = 4;
        public final static int START_SERVICE = 5;
        public final static int BROADCAST = 6;
    }

    public static class ActionRequestBundle {
        public final static String BUNDLE_REQUEST_STRING = "request_string";
        public final static String BUNDLE_REQUEST_ACTION_TYPE = "request_action_type";
    }

    /**
     * The types are numbered from 1, and NUM_OF_ITEMS equals both the highest type
     * (CLEAR_NOTI_SEQ_NUM, 4) and the number of types listed.
     */
    public static class Clear_Types {
        public final static int NUM_OF_ITEMS = 4;
        public final static int CLEAR_ALL = 1;
        public final static int CLEAR_CATEGORY = 2;
        public final static int CLEAR_NOTI = 3;
        public final static int CLEAR_NOTI_SEQ_NUM = 4;
        public final static int CATEGORY_LENGTH = 4;
    }

    public static class SDKRoutingEnabledStatus {
        /**
         * Only status 1 is named.
         */
        public final static int ENABLE_NOTIFICATION = 1;
    }

    /**
     * These are matched as exact intent action strings, so a change on one side needs the same
     * change wherever the action is sent or filtered.
     */
    public static class CustomExternalIntents {
        public static final String ACTION_CLEAR_NOTIFICATION_FROM_GEAR = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR";
        public static final String ACTION_COVER_OPEN = "com.samsung.cover.OPEN";
        public static final String ACTION_DEVICE_RESET = "com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ";
        public static final String ACTION_GEAR_CONNECTED = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
        public static final String ACTION_HOST_MANAGER_SERVICE_START = "com.samsung.android.hostmanager.service.START";
        public static final String ACTION_NOTIFICATION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";
        public static final String ACTION_NS_HOST_MANAGER_BINDED = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_NS_HOST_MANAGER_BINDED";
        public static final String ACTION_RECEIVE_ALERT = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";
        public static final String ACTION_RECEIVE_SYNC = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
        public static final String ACTION_REMOVED_NOTIFICATION = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION";
        public static final String ACTION_REQUEST_CONNECTION_STATUS = "com.samsung.notifications.rich.ACTION_REQUEST_CONNECTION_STATUS";
        public static final String ACTION_SEND_LAUNCH = "com.samsung.accessory.intent.action.LAUNCH_NOTIFICATION_ITEM";
        public static final String ACTION_SEND_SYNC = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    }

    public static class IgnorePackages {
        public static final int PACKAGE_IGNORE_HOSTMANAGER = 0;
        public static final int PACKAGE_IGNORE_SYSTEMUI = 1;
        public static final int PACKAGE_IGNORE_GEOLOOKOUT = 2;
        public static final int COUNT_PACKAGE_IGNORE_CHECK = 3;

        private static final String TAG = "SANotificationServiceIgnorePackages";

        /**
         * This compares against the names at indices 0 to COUNT_PACKAGE_IGNORE_CHECK - 1 (0, 1,
         * 2). Adding a package needs a new index, a case in getPackageName and a larger count, or
         * the new name is never checked. A null argument gives false, because the looked-up name
         * is never null and equals(null) is false. It logs only on a match.
         */
        public static boolean isIgnorePackage(String strCompareTarget) {
            for (int iIndex = 0; iIndex < COUNT_PACKAGE_IGNORE_CHECK; iIndex++) {
                if (Constants.IgnorePackages.getPackageName(iIndex).equals(strCompareTarget)) {
                    NSLog.i(TAG, "isIgnorePackage" + " == true --> " + strCompareTarget);
                    return true;
                }
            }
            return false;
        }

        /**
         * This maps an ignore index to its package name. Indices outside 0 to 2 give "UNKNOWN",
         * never null.
         */
        public static String getPackageName(int type) {
            String retString = "";
            switch (type) {
                case PACKAGE_IGNORE_HOSTMANAGER:
                    retString = "com.samsung.android.hostmanager";
                    break;
                case PACKAGE_IGNORE_SYSTEMUI:
                    retString = "com.android.systemui";
                    break;
                case PACKAGE_IGNORE_GEOLOOKOUT:
                    retString = "com.sec.android.GeoLookout";
                    break;
                default:
                    retString = "UNKNOWN";
                    break;
            }
            return retString;
        }
    }
}
