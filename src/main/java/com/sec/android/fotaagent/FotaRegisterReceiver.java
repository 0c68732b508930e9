/*
 * Drives device and push registration by starting the register service with a numeric type, and
 * does nothing before EULA agreement. An unregistered device asks to register on setup completion
 * (type 4), on a connectivity change or Bluetooth connect (type 1), or from the update menu (type
 * 6). A registered device that sees a setup completion without a package-replaced sub action
 * schedules a kill, resets its data and registers again with type 4. On a connect, a registered
 * device requests push registration (type 3) until push is recorded.
 */
package com.sec.android.fotaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welveza.XDMService;
import com.sec.android.fotaprovider.FotaCloseService;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.PermissionsUtil;

public class FotaRegisterReceiver  extends BroadcastReceiver implements FotaIntentInterface{	
	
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
		
		//eula is mandatory
		if (!FotaProviderState.isEulaAgreeSettings(context)) {
			Log.W("Any action is not available before eula agree");
			return;
		}
				
		if(!FotaProviderState.isRegisteredPrefs(context)) {
				Log.I("Need to device registering...");
				
				if (ACTION_SETUP_COMPLETED.equals(sAction)) {
					Log.I("try to register after Setup Wizard");
					callRegisterService(context, 4);
					
				} else if (ACTION_CONNECTIVITY_CHANGE.equals(sAction)) {
					Log.I("try to register because connectivity changed");
					callRegisterService(context, 1);
				} else if(ACTION_ACCESSORY_ATTACHED.equals(sAction)) {
					Log.I("ATTACHED  - prepare to register");
				} else if (ACTION_ACCESSORY_CONNECTION_UPDATED.equals(sAction)) {
					// Only status 2 triggers registration; status 1 or a missing extra (0) does
					// nothing.
					int nConnectionStatus = intent.getIntExtra("conntected", 0);
					if(nConnectionStatus == 2) {
						//bt is connected
						Log.I("ATTACHED and BT is connected - try to register");
						callRegisterService(context, 1);
					}
				} else if (ACTION_UPDATE_RECEIVED.equals(sAction)) {

					// the update dialog of the DM client (XUIDialogActivity) is the dialog activity
					if(!XDMService.xdmGetTopActivityName().contains("XUIDialogActivity")) {
						Log.I("try to register by menu");
						callRegisterService(context, 6);
					} else {
						Log.W("Already ran Dialog Activity");
					}

				}		
		} else {
			Log.I("Already device registered...");
			
			if (ACTION_SETUP_COMPLETED.equals(sAction)) {
				String strSubAction = intent.getStringExtra("sub_action");
				// A package replacement keeps the existing registration; any other setup
				// completion, including one with no sub action, wipes it.
				if ("ACTION_PACKAGE_REPLACED".equals(strSubAction)) {
					Log.I("GM is just replaced, do not need re-register");
				} else {
					Log.I("Need to initialize all features");
					// The kill is scheduled 1000 ms ahead before the data reset, and the register
					// request is made only after the reset.
					FotaCloseService.callKiller(context, FotaRegisterReceiver.class.getName(), 1000L, true);
					FotaProviderState.resetData(context);
					Log.I("Re-register device");
					callRegisterService(context, 4);
				}
			} 
			
			//register push if not yet registered
			if(ACTION_ACCESSORY_ATTACHED.equals(sAction)) {
				// This branch only logs, so an attach alone sends no push request; the connect
				// branch below sends it.
				if(!FotaProviderState.isPushRegisteredDB()){
					Log.I("ATTACHED  - prepare to register push");
				}
			} else if (ACTION_ACCESSORY_CONNECTION_UPDATED.equals(sAction)) {
				int nConnectionStatus = intent.getIntExtra("conntected", 0);
				if(nConnectionStatus == 2) {
					//bt is connected
					if(!FotaProviderState.isPushRegisteredDB()){
						Log.I("ATTACHED and BT is connected - try to register push");
						callRegisterService(context, 3);
					}
				}
			}
		}
  }
    

	/**
	 * Starts the register service with the type stored under the key "registerType".
	 */
	private void callRegisterService(final Context context, final int registerType) {
		Intent intent = new Intent(context, FotaRegisterService.class);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("registerType", registerType);
		context.startService(intent);
	}
	
}
