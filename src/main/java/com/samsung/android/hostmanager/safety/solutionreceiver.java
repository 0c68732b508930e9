/*
 * Turns broadcasts from an external safety service into this app's own UHM actions. A notify or
 * response broadcast carries the int extra "Parameter1", which picks one of four show or enable
 * start/stop actions. Each of the three request broadcasts maps straight to one outgoing action.
 * Every outgoing intent is sent through BroadcastHelper with only an action, so its receivers
 * learn which event fired but get none of the incoming data.
 */
package com.samsung.android.hostmanager.safety;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;

public class solutionreceiver extends BroadcastReceiver{

	private static String TAG = "SafetyReceiver";
	public static final String SOS_S1_SERVICE_AVAILABLE = "sos_s1_service_available";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "solutionreceiver :: onReceive");
		String action = intent.getAction();
		Log.d(TAG,"action : "+action);
		// Actions are compared ignoring case, and a null action skips all handling. Without this
		// check, equalsIgnoreCase would be called on null and throw.
		if(action != null){
		if(action.equalsIgnoreCase("kr.co.s1.safeservice.gearmobile.notify")){
			// A missing extra reads as 0, so a notify without Parameter1 sends the show-stop
			// action. Values outside 0 to 3 send nothing.
			int isenabledS1Service = intent.getIntExtra("Parameter1", 0);

			if(isenabledS1Service == 1){
				
				Intent start = new Intent("UHM.ACTION_SHOW_S1_SERVICE_START");
				BroadcastHelper.sendBroadcast(context, start);
				
			}else if(isenabledS1Service == 0){
				
				Intent stop = new Intent("UHM.ACTION_SHOW_S1_SERVICE_STOP");
				BroadcastHelper.sendBroadcast(context, stop);
				
			}else if(isenabledS1Service == 2){
				
				Intent stopEnable = new Intent("UHM.ACTION_ENABLE_S1_SERVICE_STOP");
				BroadcastHelper.sendBroadcast(context, stopEnable);
				
			}else if(isenabledS1Service == 3){
 
				Intent startEnable = new Intent("UHM.ACTION_ENABLE_S1_SERVICE_START");
				BroadcastHelper.sendBroadcast(context, startEnable);
			}

		}else if(action.equalsIgnoreCase("kr.co.s1.safeservice.gearmobile.response")){

			// Same mapping as the notify branch: 1 is show-start, 0 is show-stop, 2 is enable-stop
			// and 3 is enable-start.
			int isenabledS1Service = intent.getIntExtra("Parameter1", 0);

			if(isenabledS1Service == 1){
				
				Intent start = new Intent("UHM.ACTION_SHOW_S1_SERVICE_START");
				BroadcastHelper.sendBroadcast(context, start);
				
			}else if(isenabledS1Service == 0){
				
				Intent stop = new Intent("UHM.ACTION_SHOW_S1_SERVICE_STOP");
				BroadcastHelper.sendBroadcast(context, stop);
				
			}else if(isenabledS1Service == 2){
				
				Intent stopEnable = new Intent("UHM.ACTION_ENABLE_S1_SERVICE_STOP");
				BroadcastHelper.sendBroadcast(context, stopEnable);
				
			}else if(isenabledS1Service == 3){

				Intent startEnable = new Intent("UHM.ACTION_ENABLE_S1_SERVICE_START");
				BroadcastHelper.sendBroadcast(context, startEnable);
			}

		}else if(action.equalsIgnoreCase("kr.co.s1.safeservice.sos.contactlist.request")){

			// No extras from the incoming intent are copied into this or the other two request
			// replies.
			Intent sendContactInfo = new Intent("UHM.ACTION_SEND_S1_CONTACT_INFO");
			BroadcastHelper.sendBroadcast(context, sendContactInfo);

			
		}else if(action.equalsIgnoreCase("kr.co.s1.safeservice.sos.settinginfo.request")){
			
			Intent sendSettingInfo = new Intent("UHM.ACTION_SEND_S1_SETTING_INFO");
			BroadcastHelper.sendBroadcast(context, sendSettingInfo);
			
		}else if(action.equalsIgnoreCase("kr.co.s1.safeservice.sos.open.request")){
			
			Intent showSOSPage = new Intent("UHM.ACTION_SHOW_SOS_PAGE");
			BroadcastHelper.sendBroadcast(context, showSOSPage);
			
		}
		}

	}
	
}
