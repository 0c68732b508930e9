/*
 * Turns the integer codes for connection commands, events, error reasons and transport types into
 * readable names for log output. Each method is one switch with no shared state. Unmatched values
 * fall to a default string. For commands and events that default keeps the raw number, so the code
 * still shows in the log.
 */
package com.samsung.android.hostmanager.connectionmanager.util;

public class Contant2Msg {

    /**
     * Codes outside the listed cases, such as 26 through 31 between CMD_CONNECTALL and
     * CMD_DISCONNECTALL, return the fallback with the number appended. For example, 26 gives
     * "Unknow Msg : 26".
     */
    public static String getCMD(int state){
        switch(state){
            case 17:
                return "CMD_START_SCAN";
            case 18:
                return "CMD_STOP_SCAN";
            case 19:
                return "CMD_PAIRING";
            case 20:
                return "CMD_UNPAIRING";
            case 21:
                return "CMD_CONNECT";
            case 22:
                return "CMD_DISCONNECT";
            case 23:
                return "CMD_AUTO_CONNECT";
            case 24:
                return "CMD_RECONNECT";
            case 25:
                return "CMD_CONNECTALL";
            case 32:
                return "CMD_DISCONNECTALL";
            case 33:
                return "CMD_FIND_PEER";
            case 34:
                return "CMD_FEATURE_EXCHANGE";
            case 35:
                return "CMD_MANUAL_DISCONNECT";
            case 36:
                return "CMD_CANCEL";

            case 37:
                return "CMD_BT_SHUTDOWN";
            case 38:
                return "CMD_SCS_SETACCOUNT";
            case 39:
                return "CMD_SET_AUTO_CONNECT_MODE";
            case 40:
                return "CMD_SET_AUTO_SWITCH_OFF_ON";

            case 273:
                return "CMD_GET_LINK_FEATURE";
            case 274:
                return "CMD_GET_SERVICE_STATE";
            case 275:
                return "CMD_GET_BONDED_DEVICES";
            case 276:
                return "CMD_GET_UNBONDED_DEVICES";
            case 277:
                return "CMD_GET_CONNECTED_DEVICES";
            case 278:
                return "CMD_SHUTDOWN";
            case 279:
                return "CMD_SCS_PREFERENCE";

            default:
                return "Unknow Msg : "+ state;
        }
    }
    /**
     * Events
     */
    public static String getEVENT (int event){
        // The case order here does not follow the numbers and has no effect on matching. Unlisted
        // values inside the range, such as 532 or 536, reach the default and keep their number in
        // the text.
        switch (event){
            case 529:
                return "EVENT_DEVICE_ADDED";
            case 530:
                return "EVENT_SCAN_FINISHED";
            case 531:
                return "EVENT_LINK_STATE_CHANGED";

            case 534:
                return "EVENT_BOND_STATE_CHANGED";
            case 533:
                return "EVENT_SERVICE_STATE_CHANGED";
            case 546:
                return "EVENT_RSSI_RECEIVED";
            case 552:
            	return "EVENT_CHANGE_RSSI";
            case 549:
                return "EVENT_SERVICE_UUID_FETCHED";
            case 547:
                return "EVENT_MSG_ACCESSORY_ERROR";
            case 550:
                return "EVENT_RSSI_OUT_OF_RANGE_ALERT";
            case 551:
            	return "EVENT_RSSI_IN_RANGE_ALERT";
            case 537:
                return "EVENT_BTADAPTER_ACTION_STATE_CHANGED";
            case 544:
                return "EVENT_BTADAPTER_ACTION_CONNECTION_STATE_CHANGED";
            case 545:
                return "EVENT_GATT_ACTION_CONNECTION_STATE_CHANGED";

            case 535:
                return "EVENT_PAIRING_REQUESTED";

            case 560:
                return "EVENT_CONNECTIVITY_ACTION_STATE_CHANGED";
            case 553:
                return "EVENT_CM_SERVICE_STATE";

            case 548:
                return "EVENT_SAP_AGENT_ERROR";

            case 576:
                return "EVENT_WIFIP2P_ENABLED";
            case 577:
                return "EVENT_WIFIP2P_DISABLED";
            case 578:
                return "EVENT_WIFIP2P_CONNECTION_ERROR";
            case 579:
                return "EVENT_WIFIP2P_CONNECTION_STATE_CHANGED";

            default:
                return "Unknow Msg : "+ event;

        }
    }

    /**
     * Error Codes
     */
    public static String getErrorReason(int reason){
    	// Each reason must match a case exactly. Unlike the command and event lookups, the default
    	// returns UNKNOWN_ERROR without the number, so two different unlisted codes look the same
    	// in a log.
    	switch(reason){
			//SCS Error
			case -1342177276:
				return "SCS_ACCOUNT_NOT_FOUND";
			case -1342177279:
				return "SCS_ACCOUNT_INITIALIZATION_FAILED";
			case -1342177278:
				return "SCS_ACCOUNT_AUTHENTICATION_FAILED";
			case -1342177274:
				return "SCS_CONNECTION_SERVER_FAILED";
			case -1342177273:
				return "SCS_CONNECTION_PEER_FAILED";
			//BT Error
			case -1610612731:
				return "SOCKET_CREATION_FAILED";
			case -1610612729:
				return "SOCKET_CONNECT_FAILED";
			case -1610612728:
				return "SOCKET_CLOSE_FAILED";
			case -1610612726:
				return "SOCKET_CONNECT_TIMEOUT";
			case -1610612724:
				return "SOCKET_READ_WRITE_FAILED";
			//General Error
			case -1073741823:
				return "ANOTHER_TRANSPORT_IS_ACTIVE";
			case -1879048171:
				return "ACCESSORY_NOT_PAIRED";
			case -1879048177:
				return "ACCESSORY_ALREADY_CONNECTED";
			case -1879048176:
				return "ACCESSORY_NOT_CONNECTED";
			case -1610612723:
				return "ACCESSORY_FRAMEWORK_INCOMPATIBLE";

			//Default
    		default:
    			return "UNKNOWN_ERROR";
        		
    	}
    }
    
    /**
     * Transport types
     */

    public static String getTransportType(int transportType){
        // Only 16, 2 and 1 are recognized; any other value, 3 for example, gives
        // TRANSPORT_UNKNOWN. Every branch assigns res, so the empty initial string is never
        // returned.
        String res = "";
        switch (transportType){
            case 16:
               res = "TRANSPORT_SCS";
               break;
            case 2:
            	res = "TRANSPORT_BT";
            	break;
            case 1:
            	res = "TRANSPORT_WIFI";
            	break;
            default:
            	res = "TRANSPORT_UNKNOWN";
            	break;
        }
        return res;
    }

}
