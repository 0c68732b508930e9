/*
 * Holds int codes grouped by hundreds: 1xx for DM session states, 2xx for download and copy
 * states, 3xx for accessory errors, 4xx for session pop-ups and 5xx for battery-receiver
 * registration. Beside these, small ranges hold alarm IDs, postpone modes, a dialog selector, a
 * count and notification-bar indicators. As interface fields they are implicitly public static
 * final. No two hundreds-range codes share a value, but the small ranges reuse 0 to 15 and overlap
 * each other and XUI_DM_NONE, so each small group must be compared only within itself.
 */
package com.welveza.interfaces;

public interface XUIInterface {

	/*
	 * DM Session Interface return value used by UI
	 */
	int XUI_DM_NONE                                     = 0;
	int XUI_DM_SYNC_START                               = 101;
	// UIC UI
	int XUI_DM_UIC_REQUEST                              = 103;
	int XUI_DM_NOT_INIT                                 = 104;
	/**
	 * Valued 102 though declared after 103 and 104, so the 1xx codes are not in declaration order
	 * and any range or ordering check must rely on the values themselves.
	 */
	int XUI_DM_CONNECT                                  = 102;
	int XUI_DM_CONNECT_FAIL                             = 111;
	int XUI_DM_ABORT_BYUSER                             = 112;
	int XUI_DM_RECV_FAIL                                = 113;
	int XUI_DM_SEND_FAIL                                = 114;
	int XUI_DM_HTTP_INTERNAL_ERROR                      = 115;
	int XUI_DM_SYNC_ERROR                               = 116;
	int XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM              = 117;
	int XUI_DM_DOWNLOAD_FAILED_WIFI_DISCONNECTED        = 118;
	int XUI_DM_DOWNLOAD_FAILED_NETWORK_DISCONNECTED     = 119;
	// in NOTIFICATION - message type
	int XUI_DM_NOTI_NOT_SPECIFIED                       = 121;
	int XUI_DM_NOTI_BACKGROUND                          = 122;
	int XUI_DM_NOTI_INFORMATIVE                         = 123;
	int XUI_DM_NOTI_INTERACTIVE                         = 124;
	int XUI_DM_NOTI_RESUME_MAX                          = 125;
	int XUI_DM_IDLE_STATE                               = 131;
	int XUI_DM_START_CONFIRM                            = 132;
	int XUI_DM_WIFI_DISCONNECTED                        = 133;
	int XUI_DM_SERVER_PARTIALLY_OPEN                    = 134;
	int XUI_DM_FINISH                                   = 141;
	int XUI_DM_DIALOG_FINISH                            = 142;

	/*
	 * DM Session pop-up
	 */
	int XUI_ROAMING_WIFI_DISCONNECTED 					= 401;
	/**
	 * The pop-up codes begin at 401, above the 3xx accessory block that follows, so they stay
	 * distinct from every accessory code.
	 */
	int XUI_CHECK_DEVICE 								= 402;
	int XUI_CHECK_DEVICE_DIALOG_FINISH 					= 403;

	/*
	 * Accessory Error Popup
	 */
	int XUI_DM_ACCESSORY_CONNECT_FAIL 					= 301;
	int XUI_DM_ACCESSORY_UNABLE_NETWORK 				= 302;
	int XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE 		= 303;
	int XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE_NOTI 	= 304;
	int XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD 		= 305;
	int XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY 			= 306;
	int XUI_DM_ACCESSORY_CONNECTING_CHECK_INSTALL 		= 307;
	int XUI_DM_ACCESSORY_COPY_FAIL_TRY_LATER 			= 308;
	int XUI_DM_ACCESSORY_COPY_TRY_AGAIN 				= 309;
	int XUI_DM_ACCESSORY_COPY_FAIL 						= 310;
	/**
	 * The accessory codes jump from 310 to 312; no constant here takes 311.
	 */
	int XUI_DM_ACCESSORY_INSTALL_UPDATE_WATCH_AUTO_REBOOT 	= 312;
	int XUI_DM_ACCESSORY_INSTALL_FAILED 			            = 313;
	int XUI_DM_ACCESSORY_LOW_MEMORY_DOWNLOAD_WATCH              = 314;
	int XUI_DM_ACCESSORY_LOW_MEMORY_COPY_WATCH                  = 315;
	int XUI_DM_ACCESSORY_LOW_MEMORY_INSTALL_WATCH               = 316;
	int XUI_DM_ACCESSORY_LOW_BATTERY_COPY_WATCH                 = 317;
	int XUI_DM_ACCESSORY_LOW_BATTERY_INSTALL_WATCH              = 318;
	int XUI_DM_ACCESSORY_SYSCOPE_SCANNING                       = 319;
	int XUI_DM_ACCESSORY_SYSCOPE_MODIFIED                       = 320;
	int XUI_DM_ACCESSORY_SYSCOPE_FAILED                         = 321;

	/*
	 * Download Session Interface
	 */
	/*
	 * Download Confirm YES or NO
	 */
	int XUI_DL_DOWNLOAD_YES_NO                      =  201;
	int XUI_DL_DOWNLOAD_IN_PROGRESS                 =  202;
	/*
	 * Download complete confirm
	 */
	int XUI_DL_DOWNLOAD_IN_COMPLETE                 =  203;
	/*
	 * Download start confirm
	 */
	int XUI_DL_DOWNLOAD_START_CONFIRM               =  204;
	/*
	 * Download reservation confirm
	 */
	int XUI_DL_DOWNLOAD_RESERVATION_CONFIRM         =  205;
	/*
	 * Download current reservation confirm
	 */
	int XUI_DL_DOWNLOAD_CURRENT_RESERVATION         =  206;
	int XUI_DL_DOWNLOAD_WIFISETTING_COMFIRM         =  207;
	/**
	 * No constant here takes 208 or 224, so the 2xx download codes have two gaps but still no
	 * duplicates.
	 */
	int XUI_DL_DOWNLOAD_FAILED                      =  209;
	int XUI_DL_DRAW_DOWNLOAD_PERCENTAGE             =  210;
	int XUI_DL_RESUME_DOWNLOAD                      =  211;
	int XUI_DL_RESUME_COPY                          =  212;
	int XUI_DL_UPDATE_START                         =  213;
	int XUI_DL_UPDATE_PRE_START                     =  214;

	//WAITING DIALOG DISPLAY
	int XUI_DL_UPDATE_PLEASE_WAIT                   =  215;
	int XUI_DL_UPDATE_REPORT                        =  216;
	int XUI_DL_UPDATE_CONFIRM                       =  217;
	int XUI_DL_POSTPONE                             =  218;
	int XUI_DL_POSTPONE_POPUP                       =  219;
	int XUI_DL_DOWNLOAD_FAILED_REPORTING            =  220;
	int XUI_DL_USER_CANCEL_REPORTING                =  221;
	int XUI_DL_MEMORY_FULL                          =  222;
	int XUI_DL_DELTA_OVER_SIZE                      =  223;
	int XUI_DL_DM_WIFI_DISCONNECTED_CONFIRM         =  225;

	int XUI_DL_COPY_IN_PROGRESS                     =  226;
	int XUI_DL_DRAW_COPY_PERCENTAGE                 =  227;

	int XUI_DL_CONNECT_FAIL				            =  228;
	int XUI_DL_DELTACHECK_FAIL						=  229;
	int XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD		=  230;

	/***
	 * Timer Event
	 */
	int XUI_ALARM_ID_POSTPONE                       =  1;
	int XUI_ALARM_ID_DOWNLOAD_POSTPONE              =  2;

	/**
	 * Postpone modes reuse 0 and 1, the same values as XUI_DM_NONE, XUI_ALARM_ID_POSTPONE and
	 * XUI_DIALOG_SELECT_SDCARD, so only the surrounding context tells them apart.
	 */
	int XUI_POSTPONE_NORMAL                         =  0;
	int XUI_POSTPONE_DAY                            =  1;

	int XUI_DIALOG_SELECT_SDCARD                    =  1;

	/**
	 * A count rather than a code; its value 3 equals XUI_ALARM_ID_SDCARD_WAIT and
	 * XUI_INDICATOR_UPDATE_POSTPONE, so it carries meaning only as a number.
	 */
	int XUI_MAX_POSTPONE_DEFAULT_COUNT              =  3;

	/*
	 * Notification Bar
	 */

	//DM
	int XUI_ALARM_ID_SDCARD_WAIT     				=  3;
	/**
	 * Continues the alarm IDs after 1 and 2 above, so all four alarm IDs stay distinct from one
	 * another despite sitting in two places.
	 */
	int XUI_ALARM_ID_DAILY_UPDATE                   =  4;

	int XUI_INDICATOR_NONE                          =  0;
	int XUI_INDICATOR_OFF                           =  1;
	int XUI_INDICATOR_SYNC_DM                       =  2;
	int XUI_INDICATOR_UPDATE_POSTPONE               =  3;
	int XUI_INDICATOR_FOTA_UPDATE                   =  4;
	int XUI_INDICATOR_DOWNLOAD_FAIL_RETRY_CONFIRM   =  5;
	int XUI_INDICATOR_DOWNLOAD_PROGRESS             =  6;
	int XUI_INDICATOR_DM_START_CONFIRM              =  7;
	int XUI_INDICATOR_DOWNLOAD_START_CONFIRM        =  8;
	int XUI_INDICATOR_DM_MANDATORY_MEMORY_FULL      =  9;
	int XUI_INDICATOR_DOWNLOAD_FAIL_NETWORK_DISCONNECTED = 10;
	int XUI_INDICATOR_DOWNLOAD_FAIL_WIFI_DISCONNECTED = 11;
	int XUI_INDICATOR_COPY_PROGRESS                 = 12;
	int XUI_INDICATOR_COPY_FAIL                     = 13;
	int XUI_INDICATOR_DELTA_SIZE_OVER_WIFI_DOWNLOAD = 14;

	/**
	 * Takes 15, one above the highest single indicator at 14, so the indicator values form a
	 * contiguous run from 0 to 15.
	 */
	int XUI_INDICATOR_ALL_OFF                       = 15;

	/**
	 * The registration pair use 501 and 502, outside every other range in this interface, so
	 * neither can be mistaken for a session, download, accessory or pop-up code.
	 */
	int XUI_SETREGISTER_BATTERYRECEIVER             = 501;
	int XUI_UNREGISTER_BATTERYRECEIVER              = 502;
}
