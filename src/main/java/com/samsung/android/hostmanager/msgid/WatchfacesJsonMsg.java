/*
 * Integer message codes for watchface exchanges in three numeric blocks. 1501 stands alone. 1001
 * to 1010 are the codes commented as going from the wearable to the app. 1301 to 1309 are the
 * codes commented as going from the app side to the wearable. Each code is a plain int constant,
 * so a receiver can switch on it directly. The three blocks do not overlap, so a value identifies
 * its constant without knowing which group it came from.
 */
package com.samsung.android.hostmanager.msgid;

public interface WatchfacesJsonMsg {
	/*
	 * - for WatchfaceManager
	 */
	public static final int JSON_MESSAGE_WATCHFACE_UNINSTALL_COMPLETE = 1501;
	
	/* ------------------------------------------
	 * Message from Wearable to App
	 -------------------------------------------*/
	public static final int JSON_MESSAGE_WATCHFACE_DATESTR_RES_FROM_WEARABLE = 1001;
	/**
	 * Continues the wearable-to-app block one by one from 1001, so the tenth code is 1010.
	 */
	public static final int JSON_MESSAGE_WATCHFACE_UPDATE_DETAIL_SETTING_FROM_WEARABLE = 1002;
	public static final int JSON_MESSAGE_WATCHFACE_ENTERED_DETAIL_SETTING_FROM_WEARABLE = 1003;
	public static final int JSON_MESSAGE_WATCHFACE_UPDATE_ICON_FROM_WEARABLE = 1004;
	public static final int JSON_MESSAGE_WATCHFACE_SET_IDLE_FROM_WEARABLE = 1005;
	public static final int JSON_MESSAGE_WATCHFACE_SET_IDLE_RES_FROM_WEARABLE = 1006;
	public static final int JSON_MESSAGE_WATCHFACE_UPDATE_REORDER_FROM_WEARABLE = 1007;
	public static final int JSON_MESSAGE_WATCHFACE_REORDER_TYPE_REQ_FROM_WEARABLE = 1008;	
	public static final int JSON_MESSAGE_WATCHFACE_REORDER_TYPE_SYNC_INIT_SETTING_RES_FROM_WEARABLE = 1009;
	public static final int JSON_MESSAGE_WATCHFACE_TIMESTR_RES_FROM_WEARABLE = 1010;

	/* ------------------------------------------
	 * Message from AppSide to WearableSide
	 -------------------------------------------*/
	public static final int JSON_MESSAGE_WATCHFACE_DATESTR_REQ_FROM_APPSIDE = 1301;
	/**
	 * Continues the app-side block one by one from 1301.
	 */
	public static final int JSON_MESSAGE_WATCHFACE_SET_IDLE_FROM_APPSIDE = 1302;
	public static final int JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_INSTALL_FROM_APPSIDE = 1303;
	public static final int JSON_MESSAGE_WATCHFACE_SEND_SETTING_RESULT_DATA_FOR_MODIFY_FROM_APPSIDE = 1304;
	public static final int JSON_MESSAGE_WATCHFACE_UPDATE_REORDER_FROM_APPSIDE = 1305;
	public static final int JSON_MESSAGE_WATCHFACE_REORDER_INFO_REQ_FROM_APPSIDE = 1306;
	public static final int JSON_MESSAGE_WATCHFACE_REORDER_TYPE_REQ_FROM_APPSIDE = 1307;
	/**
	 * Numbered inside the 1300 block and follows 1307 directly, whatever its name says about
	 * direction.
	 */
	public static final int JSON_MESSAGE_WATCHFACE_GET_CLOCKLIST_MISMATCH_REQ_FROM_WEARABLE = 1308;
	public static final int JSON_MESSAGE_WATCHFACE_BEZEL_UPDATE = 1309;
}
