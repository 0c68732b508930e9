/*
 * Holds the broadcast action strings that the receivers compare against intent actions;
 * implementing the interface lets them be used unqualified.
 */
package com.sec.android.fotaagent;

public interface FotaIntentInterface {
	String ACTION_ACCESSORY_ATTACHED = "android.accessory.device.action.ATTACHED";
	String ACTION_ACCESSORY_DETACHED = "android.accessory.device.action.DETACHED";
	String ACTION_ACCESSORY_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";
	/**
	 * The common receiver returns early on this action without doing anything else.
	 */
	String ACTION_AUTO_UPDATE_CHANGED = "sec.fotaprovider.intent.AUTOUPDATE";
	String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	String ACTION_SETUP_COMPLETED = "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";
	
	String ACTION_FOTA_GCM_REGID_COMPLETE = "com.samsung.android.hostmanager.action.FOTA_GCM_REGID_COMPLETE";
	
	//launch Update  
	String ACTION_POLLING_TIME = "sec.fotaprovider.action.POLLING_TIME";
	
	//user clicked update button in GM
	String ACTION_UPDATE_RECEIVED = "sec.fotaprovider.action.SOFTWARE_UPDATE";
	
}
