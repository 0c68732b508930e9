/*
 * Turns broadcasts into requests to the init-update service, each carrying a numeric type. After
 * the usual guards it requires EULA agreement and registration, and then the update button
 * requests type 1. Every other trigger also needs auto update on, and the branch taken depends on
 * whether polling time has passed. Before it, a Bluetooth connect requests type 4 and a
 * package-replaced setup completion requests type 3. After it, a connect or the polling-time
 * action requests type 3.
 */
package com.sec.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.android.fotaagent.polling.Polling;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.PermissionsUtil;

public class FotaInitUpdateReceiver  extends BroadcastReceiver implements FotaIntentInterface{
	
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
        if(!PermissionsUtil.isRequiredPermissionEnabled(context, PermissionsUtil.REQUIRED_PERMISSION)) {
         Log.W("Permissions are not granted!!");
         return;
        }   
	    
		final String sAction = intent.getAction();
		
		if(TextUtils.isEmpty(sAction)) {
		    Log.W("Action is null!!");
		    return;
		}
		
		Log.I("Receive broadcast meassage:" + sAction);
		
	    if(!FotaProviderState.isEulaAgreeSettings(context)) {
			//eula is not agreed.
			Log.I("No action is available before eula agree");
			return;
		}
		
		if(!FotaProviderState.isRegisteredPrefs(context)) {
			//not registered
			Log.I("No action is available before device registered");
			return;
		}
		
		if(ACTION_UPDATE_RECEIVED.equals(sAction)) {
			Log.I("Press update button. Start user init");
			// This runs before the auto-update check, so the button works with auto update off;
			// with it on, no later branch matches this action, so only one request is sent.
			callInitUpdateService(context, 1);
		} 

		if(!FotaProviderState.isAutoUpdateSettings(context)) {
			Log.I("Auto update settings is not activated");
			return;
		}
					
		// Before polling time, only these two triggers start work and the method then returns, so
		// the branches below cannot run.
		if(!Polling.isPassedPollingTime()) {
			if (ACTION_ACCESSORY_CONNECTION_UPDATED.equals(sAction)) {
				int nConnectionStatus = intent.getIntExtra("conntected", 0);
				if(nConnectionStatus == 2) {
					//bt is connected
					Log.D("ATTACHED and BT is connected - Check device whether changed or not");
					callInitUpdateService(context, 4);
				}
			} else if (ACTION_SETUP_COMPLETED.equals(sAction)){	
				String strSubAction = intent.getStringExtra("sub_action");
				if ("ACTION_PACKAGE_REPLACED".equals(strSubAction)) {
					Log.I("GM is replaced, so check gear update");
					callInitUpdateService(context, 3);
				}
			}
			
			return;
		}
		
		if(ACTION_ACCESSORY_CONNECTION_UPDATED.equals(sAction)) {
			//Polling time already passed, then start device init as soon as BT is connected
			int connectionStatus = intent.getIntExtra("conntected", 0);
			if(connectionStatus == 2) {
				Log.D("ATTACHED and BT is connected - Polling time is already passed. Start device init");
				callInitUpdateService(context, 3);
			}
		} else if (ACTION_ACCESSORY_ATTACHED.equals(sAction)) {
			Log.I("ATTACHED - prepare device init");
		
		} else if (ACTION_POLLING_TIME.equals(sAction)) {
			Log.I("Polling time is done. Start device init");
			callInitUpdateService(context, 3);
		}
		
	
  }
    
	/**
	 * Starts the service with the type stored under the key "upateType", spelled exactly as the
	 * service must read it.
	 */
	private void callInitUpdateService(final Context context, final int updateType) {
    	Intent intent = new Intent(context, FotaInitUpdateService.class);
		intent.putExtra("upateType", updateType);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    	context.startService(intent);
}
}
