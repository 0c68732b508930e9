/*
 * Integer codes exchanged with the connection manager: requests it accepts, queries it answers,
 * events it reports, and plugin-internal events. The leading hex digit groups them. 0x0xx codes
 * are actions such as scan, pair and connect, and 0x1xx codes are get and setup queries. 0x2xx
 * codes are link, bond, adapter, RSSI and Wi-Fi P2P events, and 0x3xx codes are plugin events.
 * Every value in the class is distinct, so a new code must not reuse a value from any group.
 */
package com.samsung.android.hostmanager.connectionmanager.iface.message;

public class CMCommand {
    public static final int CMD_START_SCAN = 0x011;
    public static final int CMD_STOP_SCAN = 0x012;
    public static final int CMD_PAIRING = 0x013;
    public static final int CMD_UNPAIRING = 0x014;
    public static final int CMD_CONNECT = 0x015;
    public static final int CMD_DISCONNECT = 0x016;
    public static final int CMD_AUTO_CONNECT = 0x017;
    public static final int CMD_RECONNECT = 0x018;
    public static final int CMD_CONNECTALL = 0x019;
    /**
     * Values are hexadecimal, so 0x020 is 32 and is the next listed code after 0x019 (25); 0x01A
     * to 0x01F sit between them without a name.
     */
    public static final int CMD_DISCONNECTALL = 0x020;
    public static final int CMD_FIND_PEER = 0x021;
    public static final int CMD_FEATURE_EXCHANGE = 0x022;
    /**
     * Declared ahead of CMD_MANUAL_DISCONNECT but numbered after it (0x024 against 0x023), so look
     * codes up by value, not by position.
     */
    public static final int CMD_CANCEL = 0x024;
    public static final int CMD_MANUAL_DISCONNECT = 0x023;
    /**
     * A different value from CMD_SHUTDOWN (0x116) in the setup group, so a check for one never
     * matches the other.
     */
    public static final int CMD_BT_SHUTDOWN = 0x025;
    public static final int CMD_SCS_SETACCOUNT = 0x026;
    public static final int CMD_SET_AUTO_CONNECT_MODE = 0x027;
    public static final int CMD_SET_AUTO_SWITCH_OFF_ON = 0x028;

    // Get commands
    public static final int CMD_GET_LINK_FEATURE = 0x111;
    public static final int CMD_GET_SERVICE_STATE = 0x112;
    public static final int CMD_GET_BONDED_DEVICES = 0x113;
    public static final int CMD_GET_UNBONDED_DEVICES = 0x114;
    public static final int CMD_GET_CONNECTED_DEVICES = 0x115;

    // setup
    public static final int CMD_SHUTDOWN = 0x116;
    public static final int CMD_SCS_PREFERENCE = 0x117;
    public static final int CMD_GET_AC_DEVICE_ADDR = 0x118;
    public static final int CMD_GET_AC_MODE = 0x119;

    /**
     * Event codes run in hex like the commands, so 0x220 (544) is the next listed event after
     * 0x219 (537), and the Wi-Fi P2P events jump ahead to 0x240.
     */
    public static final int EVENT_DEVICE_ADDED = 0x211;
    public static final int EVENT_SCAN_FINISHED = 0x212;
    public static final int EVENT_LINK_STATE_CHANGED = 0x213;
    public static final int EVENT_SERVICE_STATE_CHANGED = 0x215;
    public static final int EVENT_BOND_STATE_CHANGED = 0x216;
    public static final int EVENT_PAIRING_REQUESTED = 0x217;
    public static final int EVENT_BTADAPTER_ACTION_STATE_CHANGED = 0x219;
    public static final int EVENT_BTADAPTER_ACTION_CONNECTION_STATE_CHANGED = 0x220;
    public static final int EVENT_GATT_ACTION_CONNECTION_STATE_CHANGED = 0x221;
    public static final int EVENT_RSSI_RECEIVED = 0x222;
    public static final int EVENT_MSG_ACCESSORY_ERROR = 0x223;
    public static final int EVENT_SAP_AGENT_ERROR = 0x224;
    public static final int EVENT_SERVICE_UUID_FETCHED = 0x225;
    public static final int EVENT_RSSI_OUT_OF_RANGE_ALERT = 0x226;
    public static final int EVENT_RSSI_IN_RANGE_ALERT = 0x227;
    public static final int EVENT_CHANGE_RSSI = 0x228;
    public static final int EVENT_CM_SERVICE_STATE = 0x229;
    public static final int EVENT_CONNECTIVITY_ACTION_STATE_CHANGED = 0x230;
    public static final int EVENT_WIFIP2P_ENABLED = 0x240;
    public static final int EVENT_WIFIP2P_DISABLED = 0x241;
    public static final int EVENT_WIFIP2P_CONNECTION_ERROR = 0x242;
    public static final int EVENT_WIFIP2P_CONNECTION_STATE_CHANGED = 0x243;

    // plugin internal events
    public static final int EVENT_USER_UNLOCKED = 0x301;
    public static final int EVENT_PLUGIN_UPDATE_FINISH_IN_TUHM = 0x302;
    public static final int EVENT_SAP_ADDED = 0x303;
    public static final int EVENT_SCREEN_STATE_CHANGED = 0x304;
}
