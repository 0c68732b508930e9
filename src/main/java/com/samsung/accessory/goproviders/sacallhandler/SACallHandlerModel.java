package com.samsung.accessory.goproviders.sacallhandler;

import org.json.JSONException;

/**
 * Implementation of Model in MVC architecture for the G.O Call Handler.
 * 
 */

public class SACallHandlerModel {
	/*
	 * Result values (for each call).
	 */
	public static final String MSG_ID = "identifier";
	/** Request of the missed call (response). **/
	public static final String MISSED_CALL_RQST = "missed_call_request";
	/** Result of the caller ID info (request). **/
	public static final String CALLER_ID_INFO_RESP = "get_caller_ID_response";

	/** Result of the call info (request). **/
	public static final String CALL_INFO_RESP = "get_call_info_response";

	/** Request of the contact name from middle service (response) **/
	public static final String CHECK_CONTACT_NAME = "check_contact_name";

	/** Request of the Reject message from Accessory (response) **/
	public static final String SEND_REJECT_MESSAGE_RQST = "send_reject_message_request";

	/** General command **/
	public static final String GENERAL_COMMAND_ID = "general_command_id";

	/** Request of roaming network name info from Accessory (response) **/
	public static final String CNAP_RESP = "cnap_response";
	/** Result of Voicemail info (request) **/
	public static final String VOICEMAIL_RQST = "voicemail_request";
	/** Result of reject message list (request) **/
	public static final String REJECT_MESSAGE_LIST_RESP = "reject_message_list";

	/**
	 * Implemented by payload types exchanged as JSON. toJSON returns Object, so a type may emit
	 * either a JSONObject or a JSONArray; fromJSON takes that same form back and may throw
	 * JSONException.
	 */
	public interface JsonSerializable {
		public Object toJSON() throws JSONException;

		public void fromJSON(Object source) throws JSONException;
	}

	/**
	 * The nested interfaces hold only JSON key strings. Fields declared in an interface are
	 * public, static and final even without the modifiers.
	 */
	public interface PhoneTAG {
		public static final String PHONE_INFO = "phone_info";
		public static final String PHONE_TYPE = "phone_type";
		public static final String PHONE_STATE = "phone_state";
	}

	public interface CallTAG {
		public static final String CALL_DATA = "call_data";
		public static final String CALL_STATE = "call_state";
		public static final String CALL_POSITION = "call_position";
		public static final String CALL_NUMBER = "call_number";
		public static final String CALL_TYPE = "call_type";
		public static final String CALL_IS_CONFERENCE = "call_is_conference";
		public static final String CALL_NAME = "call_name";
	}

	public interface ContactNameTAG {
		public static final String CONTACT_NAME = "contact_name";
		public static final String CONTACT_NAME_PHONE_NUMBER = "contact_name_phone_number";
	}

	/** Entire TAG for GENERAL_COMMAND.**/
	public interface GeneralCommandTAG {
		public static final String GENERAL_COMMAND = "general_command";
		public static final String GENERAL_COMMAND_EXTRA = "general_command_extra";
	}

	/** Entire TAG for REJECT_MESSAGE. **/
	public interface RejectMessageTAG {
		public static final String REJECT_MESSAGE = "reject_message";
		public static final String REJECT_MESSAGE_NUMBER = "reject_message_number";
	}

	/** Entire TAG for REJECT_MESSAGE_LIST **/
	public interface RejectMessageListTAG {
		/**
		 * Same string as REJECT_MESSAGE_LIST_RESP above. They are separate constants, so changing
		 * one leaves the other as it is.
		 */
		public static final String REJECT_MESSAGE_LIST = "reject_message_list";
		public static final String REJECT_MESSAGE_LIST_SIZE = "reject_message_list_size";
	}

	/** Entire TAG for missed call list **/
	public interface MissedCallLisstTAG {
		public static final String MISSED_CALL_LIST = "missed_call_list";
		public static final String MISSED_CALL_NAMELIST = "missed_call_namelist";
		public static final String MISSED_CALL_IDLIST = "missed_call_idlist";
		public static final String MISSED_CALL_TIMELIST = "missed_call_timelist";
		public static final String MISSED_CALL_LIST_SIZE = "missed_call_list_size";
		public static final String MISSED_CALL_BLOCKED = "missed_call_blocked";
		public static final String MISSED_CALL_TIME = "missed_call_time";
	}

	/** Entire TAG for CNAP. **/
	public interface CnapTAG {
		public static final String CNAP_INCOMING = "cnap_incoming";
		public static final String CNAP_ACTIVE = "cnap_active";
		public static final String CNAP_BACKGROUND = "cnap_background";
	}

	/** Entire TAG for voicemail. **/
	public interface VoicemailTAG {
		public static final String VOICEMAIL_NUMBER = "voicemail_number";
		public static final String VOICEMAIL_TIME = "voicemail_time";
		public static final String VOICEMAIL_COUNT = "voicemail_count";
	}

	/**Entire TAG for Call state change**/
	public interface TAGCallStateChange {
		/**
		 * Plain "acceptable", without the call_state_change prefix the sibling keys use.
		 */
		public static final String CALL_ACCEPTABLE = "acceptable";
		public static final String CALL_STATE_CHANGE = "call_state_change";
		public static final String CALL_STATE_CHANGE_NUMBER = "call_state_change_number";
		/**
		 * IDENTIFIER recurs in several TAG interfaces with different values. Refer to it
		 * qualified, as TAGCallStateChange.IDENTIFIER, to get the intended one.
		 */
		public static final String IDENTIFIER = "identifier_call_state_change";
	}

	/**Entire TAG for Reject call**/
	public interface TAGRejectCall {
		public static final String REJECT_CALL_NUMBER = "reject_call_number";
		public static final String IDENTIFIER = "identifier_reject_call";
	}

	/**Entire TAG for Request call**/
	public interface TAGRequestCall {
		public static final String REQUEST_CALL_NUMBER = "request_call_number";
		public static final String IDENTIFIER = "identifier_request_call";
	}

	/**Entire TAG for Call control command**/
	public interface TAGCallControlCommand {
		public static final String COMMAND = "call_control_command";
		public static final String NUMBER = "call_control_command_number";
		public static final String IDENTIFIER = "identifier_call_control_command";
	}

	public interface TAGSmartCallItem {
		/**
		 * Same keys as CallTAG.CALL_NAME and CallTAG.CALL_NUMBER, so an object carrying both kinds
		 * of data would have them collide.
		 */
		public static final String CALL_NAME = "call_name";
		public static final String CALL_NUMBER = "call_number";
		public static final String IDENTIFIER = "identifier_smartcall_item";
	}

	public interface TAGRttState {
		public static final String IS_RTT_STATE = "is_rtt_state";
		public static final String IDENTIFIER = "identifier_rtt_state";
	}
}
