package com.welveza.interfaces;

/**
 * Every value here is a compile-time constant copied into each class that reads it, so changing a
 * number means rebuilding all users. Each block has its own range: 1 to 18 for DM session, 30 to
 * 35 for notifications, 40 to 48 for download.
 */
public interface XEventInterface {
    /*
     * EVENT_OS_INITIALIZED definitions
     */
    int XEVENT_OS_INITIALIZED = 0;

    /*
     * DM Session Events
     */
    int XEVENT_DM_INIT = 1;
    int XEVENT_DM_CONNECT = 10;
    int XEVENT_DM_CONNECTFAIL = 11;
    int XEVENT_DM_START = 12;
    int XEVENT_DM_CONTINUE = 13;

    /*
     * UIC and Download Session Events
     */
    int XEVENT_UIC_REQUEST = 20;
    int XEVENT_UIC_RESPONSE = 21;
    /**
     * Declaration order does not follow value. Start is 42 while connect is 40, so identify events
     * by value, never by position.
     */
    int XEVENT_DL_START = 42;
    int XEVENT_DL_CONNECT = 40;
    int XEVENT_DL_CONNECTFAIL = 41;
    int XEVENT_DL_CONTINUE = 43;

    /*
     * Notification Events
     */
    int XEVENT_NOTI_RECEIVED = 30;
    int XEVENT_NOTI_EXECUTE = 31;
    int XEVENT_NOTI_NOT_SPECIFIED = 32;
    int XEVENT_NOTI_BACKGROUND = 33;
    int XEVENT_NOTI_INFORMATIVE = 34;
    int XEVENT_NOTI_INTERACTIVE = 35;

    /*
     * ABORT Events
     */
    int XEVENT_DM_ABORT = 14;
    int XEVENT_DL_ABORT = 44;
    /**
     * Abort causes run from 0xF1 to 0xF9 (241 to 249), above every session event, so a cause never
     * collides with a DM or download event.
     */
    int XEVENT_ABORT_USER_REQ = 0xF1; // Abort by user request
    int XEVENT_ABORT_HTTP_ERROR = 0xF2; // Abort by HTTP Error
    int XEVENT_ABORT_SYNCDM_ERROR = 0xF3; // Abort by Sync DM Protocol Error
    int XEVENT_ABORT_DB_WRITE_ERROR = 0xF4; // Abort by DB write error
    int XEVENT_ABORT_DB_READ_ERROR = 0xF5; // Abort by DB read error
    int XEVENT_ABORT_DL_FORBIDDEN = 0xF6; // Abort by HTTP Error 403
    int XEVENT_ABORT_DL_REDIRECT = 0xF7; // Abort by HTTP redirect
    int XEVENT_ABORT_DL_SERVICE_UNAVAILABLE = 0xF8; // Abort by HTTP Error 503
    int XEVENT_ABORT_DM_CHANGEPROTOCOL_MAXCOUNT = 0xF9; // Abort by protocol change max count

    /*
     * FINISH Events
     */
    int XEVENT_DM_FINISH = 15;
    int XEVENT_DL_FINISH = 45;

    /*
     * Other Session Events
     */
    int XEVENT_DM_SENDFAIL = 16;
    int XEVENT_DL_SENDFAIL = 46;
    int XEVENT_DM_RECEIVEFAIL = 17;
    int XEVENT_DL_RECEIVEFAIL = 47;
    int XEVENT_DL_TCPIP_OPEN = 48;

    /*
     * Session Events for UI
     */
    int XEVENT_DM_TCPIP_OPEN = 18;

    /*
     * Download
     */
    int XEVENT_DL_FIRMWARE_UPDATE = 50;
    int XEVENT_DL_LOW_BATTERY_BEFORE_DOWNLOAD = 51;
    int XEVENT_DL_POSTPONE = 52;
    int XEVENT_DL_USER_CANCEL_DOWNLOAD = 53;
    int XEVENT_DL_DELTA_SIZE_ERROR_DOWNLOAD = 54;
    int XEVENT_DL_DEVICE_FAIL_DOWNLOAD = 55;

    /*
     * Accessory Connected
     */
    int XEVENT_ACCESSORY_COPY = 301;
}
