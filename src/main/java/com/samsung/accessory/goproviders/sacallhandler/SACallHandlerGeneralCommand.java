package com.samsung.accessory.goproviders.sacallhandler;

/**
 * Wire vocabulary for general commands. An instance carries one command name and its extra; for
 * several commands the extra is JSON text, and for COMMAND_PHONE_TYPE it is null.
 */
public class SACallHandlerGeneralCommand {

	/*
	 * Commands.
	 */

	/*
	 * Device information.
	 */
	/**
	 * Get the phone type from the mobile phone. <extra : null>
	 */
	public static final String COMMAND_PHONE_TYPE = "PHONE_TYPE";
	/**
	 * Send the phone id to the mobile phone. <extra : phone_id>
	 */
	public static final String COMMAND_PHONE_ID = "PHONE_ID";
	/**
	 * Information needed to make a call on the watch.
	 */
	public static final String COMMAND_GET_INFO_MAKE_CALL_IN_WATCH = "GET_INFO_MAKE_CALL";

	/**
	 * Send the emergency number to Gear. <extra : emergency_number_list> <!--
	 * extra is in JSON representation -->
	 */
	public static final String COMMAND_EMERGENCY_NUMBER = "EMERGECY_NUMBER";

	/**
	 * Send the voice mail number to Gear. <extra : voicemail_number_list> <!--
	 * extra is in JSON representation --> <!-- $extra[0] : number in es -->
	 * <!-- $extra[1] : network name -->
	 */
	public static final String COMMAND_VOICEMAIL_NUMBER = "VOICEMAIL_NUMBER";

	/**
	 * update the call state of the mobile phone on Gear. <extra :
	 * call_state_list> <!-- extra is in JSON representation --> <!-- $extra[0]
	 * : call_state --> <!-- $extra[1] : is dialing or making possible --> <!--
	 * $extra[2] : is in ringing, waiting or holding --> <!-- $extra[3] : is in a
	 * call --> <!-- $extra[4] : ringing phone number -->
	 * <!-- $extra[5] : ringing phone name -->
	 */
	public static final String COMMAND_GET_INFO_DURING_CALL = "GET_INFO_DURING_CALL";

	/**
	 * Retrieve caller image from the mobile. <extra : phone_number>
	 */
	public static final String COMMAND_GET_CALL_IMAGE = "GET_CALL_IMAGE";

	/**
	 * Update the current call action status of mobile. (Mute, speaker, hardkey)
	 * <extra : current call action status> <!-- $extra : 2|1 2:Not allowed to
	 * set mute 1:Allowed to set mute , unmuted state 0:Allowed to set mute,
	 * muted state -->
	 */
	public static final String COMMAND_MUTE_BUTTON_STATUS = "MUTE_BUTTON_STATUS";

	/**
	 * Mobile phone type
	 */
	public static final String PHONE_TYPE_GSM = "PHONE_TYPE_GSM";
	public static final String PHONE_TYPE_CDMA = "PHONE_TYPE_CDMA";
	public static final String PHONE_TYPE_NONE = "PHONE_TYPE_NONE";
	public static final String PHONE_TYPE_SIP = "PHONE_TYPE_SIP";
	public static final String PHONE_TYPE_UNKNOWN = "PHONE_TYPE_UNKNOWN";

	/** Sent from mobile -> PS **/
	public static final String COMMAND_SILENCE_RINGER_TO_GEAR = "SILENCE_RINGER_TO_GEAR";
	/**
	 * Same value as COMMAND_UPDATE_SMARTCALL_ITEM, so the string alone cannot tell which direction
	 * a message took.
	 */
	public static final String COMMAND_REQ_UPDATE_SMARTCALL_ITEM = "UPDATE_SMARTCALL_ITEM";
	/** Sent PS -> mobile **/
	public static final String COMMAND_REQ_EMERGENCY_NUMBER = "REQ_EMERGENCY_NUMBER";
	public static final String COMMAND_REQ_CNAP_INFO = "REQ_CNAP_INFO";
	public static final String COMMAND_SILENCE_RINGER = "SILENCE_RINGER";
	public static final String COMMAND_ENABLE_NOTIFICATION = "ENABLE_NOTIFICATION";
	public static final String COMMAND_REQ_REJECT_MSG_LIST = "REQ_REJECT_MSG_LIST";
	/**
	 * Equal to COMMAND_REQ_UPDATE_SMARTCALL_ITEM, so a check against either constant matches both.
	 */
	public static final String COMMAND_UPDATE_SMARTCALL_ITEM = "UPDATE_SMARTCALL_ITEM";
	/**
	 * The wire value spells out the low-battery reason and differs from the constant name.
	 * Renaming the constant leaves the message unchanged; editing the value does not.
	 */
	public static final String COMMAND_REQ_CALL_END_LOW = "REQ_CALL_END_BY_LOW_BAT";
	public static final String COMMAND_LAUNCH_RAD_POPUP = "LAUNCH_RAD_POPUP";
	public static final String COMMAND_RSP_RAD_POPUP = "RSP_RAD_POPUP";
	public static final String COMMAND_RSP_MISSEDCALL = "RSP_MISSEDCALL";
	public static final String COMMAND_RSP_VOICEMAIL = "RSP_VOICEMAIL";
	public static final String COMMAND_REQ_HDVOICE_INCOMING_STATUS = "REQ_HDVOICE_INCOMING_STATUS";
	public static final String COMMAND_RSP_HDVOICE_INCOMING_STATUS = "RSP_HDVOICE_INCOMING_STATUS";
	public static final String COMMAND_REQ_HDVOICE_OUTGOING_STATUS = "REQ_HDVOICE_OUTGOING_STATUS";
	public static final String COMMAND_RSP_HDVOICE_OUTGOING_STATUS = "RSP_HDVOICE_OUTGOING_STATUS";
	/**
	 * The value has no REQ_ prefix, unlike the constant name.
	 */
	public static final String COMMAND_REQ_CALLLOG_LAUNCH = "CALLLOG_LAUNCH";
	/**
	 * The wire value is abbreviated; keep it exactly as written.
	 */
	public static final String COMMAND_REMOVE_MISSED_NOTI_NO_DB = "CLS_MISSED_NOTI_WITHOUT_DB";
	public static final String COMMAND_CLEAR_MISSED_CALL_NOTIFICATION = "CLEAR_MISSED_CALL_NOTIFICATION";
	public static final String COMMAND_CALL_TYPE = "CALL_TYPE";

	/**
	 * Command name, normally one of the COMMAND_ constants above.
	 */
	public String command;
	/**
	 * Payload for the command; may be null, as for COMMAND_PHONE_TYPE.
	 */
	public String extra;
}
