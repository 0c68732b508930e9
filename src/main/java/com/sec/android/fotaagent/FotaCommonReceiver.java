/*
 * Pauses or resumes update work as the Bluetooth link to the accessory drops or returns. After
 * guards for null input, missing permission and an empty action, a registered device handles the
 * connection-updated action. Status 1 stops an alarm and closes the notification and both confirm
 * screens, and stops polling when auto update is on. Status 2 restarts the postpone timer in three
 * stored FUMO states and restarts polling. A final step resets the badge and schedules a service
 * kill on status 1, whether or not the device is registered.
 */
package com.sec.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.ui.XUIDownloadConfirmActivity;
import com.welveza.ui.XUIInstallConfirmActivity;
import com.welveza.ui.XUINotificationManager;
import com.sec.android.fotaagent.polling.Polling;
import com.sec.android.fotaprovider.FotaCloseService;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.PermissionsUtil;

public class FotaCommonReceiver  extends BroadcastReceiver implements FotaIntentInterface{	
    @Override
	public void onReceive(Context context, Intent intent) {
    	
	    if(null == context) {
	        Log.W("Content is null!!");
	        return;
	    } 
	    
	    if(null == intent) {
	        Log.W("Intent is null!!");
	        return;
	    }
	    
	    // check permission
	    PermissionsUtil.showRequestPermissionsDialog(context, intent.getAction());
        // The permission dialog call runs for every non-null intent, even one with an empty
        // action; without the required permission nothing below runs.
        if(!PermissionsUtil.isRequiredPermissionEnabled(context, PermissionsUtil.REQUIRED_PERMISSION)) {
         Log.W("Permissions are not granted!!");
         return;
        }   
	    
		final String assesoryAction = intent.getAction();
		
		if(TextUtils.isEmpty(assesoryAction)) {
		    Log.W("Action is null!!");
		    return;
		}
		
		Log.I("Receive broadcast meassage:" + assesoryAction);
		
		//only a registered device handles the accessory events
		if(FotaProviderState.isRegisteredPrefs(context)) {
		
			// The status is read once, before the action is known, and only the connected branch
			// uses it.
			int nState = XDBFumoAdp.xdbGetFUMOStatus();
			Log.I("device registered...");
			
			// The auto-update change action ends handling here; it matches no later branch either.
			if(ACTION_AUTO_UPDATE_CHANGED.equals(assesoryAction)) {
				return;
			}
			
		    if(ACTION_ACCESSORY_ATTACHED.equals(assesoryAction)) {
				Log.I("ATTACHED - no action");
			} else if(ACTION_ACCESSORY_DETACHED.equals(assesoryAction)) {
				Log.I("DETACHED - no action");
			} else if (ACTION_ACCESSORY_CONNECTION_UPDATED.equals(assesoryAction)) {
				// The key is spelled "conntected" as sent; a missing extra gives 0, which matches
				// neither branch, so nothing happens.
				final int connectionStatus = intent.getIntExtra("conntected", 0);
						
				if(connectionStatus == 1) { //BT is disconnected
					
					// PostPone Alarm Cancel
					Log.D("DETACHED and BT is disconnected - PostPone Alarm is stopped");
					XDMService.xdmStopAlarm(1);
							
					if(FotaProviderState.isAutoUpdateSettings(context)) {
						//Polling stop
						Log.D("DETACHED and BT is disconnected - Polling timer is stopped");
						Polling.stopPollingTimer(context);
					}
									  
					//remove Notification, Download popup and Install popup
					XUINotificationManager.xuiSetIndicator(15);
					XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
					XUIInstallConfirmActivity.xuiInstallConfirmActivityFinish();
					// The DM session flag is cleared along with the popups, so no session stays
					// marked active once the link drops.
					XDMSecBroadcastReceiver.xdmBroadcastSetIsDMSession(false);
					
					
				} else if(connectionStatus == 2) {  //BT is connected 
					
					//in postponed or waiting states, start re-start timer
					if(nState == 220 || 
							nState == 50 || 
							nState == 251 ) {
						Log.D("ATTACHED and BT is connected - Postpone timer is started");
						// Only these three status values restart the timer; any other status skips
						// it.
						XUIInstallConfirmActivity.xuiUpdateReStartTimer(context);
					}
					
					 //Polling start 
					 if(FotaProviderState.isAutoUpdateSettings(context)) {
						Log.D("ATTACHED and BT is connected - Polling timer is started");
						Polling.startPollingTimer(context);
					 }
				}			
			}
		}
		
		//on disconnect, reset badge and close service whether registered or not
		if (ACTION_ACCESSORY_CONNECTION_UPDATED.equals(assesoryAction)) {
			// The extra is read again because this block also runs for unregistered devices, where
			// the earlier read never happened.
			final int connectionStatus = intent.getIntExtra("conntected", 0);
					
			if(connectionStatus == 1) { //BT is disconnected
				Log.D("DETACHED and BT is disconnected - set badgeCount to 0");
				FotaProviderState.setFotaBadgeCount(0);
				
				Log.I("DETACHED and BT is disconnected - close service");
				// The kill is scheduled 5000 ms ahead and tagged with this receiver's class name.
				FotaCloseService.callKiller(context, FotaCommonReceiver.class.getName(), 5000L);
			}
		}
		
  }
    

}
