/*
 * Handles four broadcast actions for call forwarding. The two TShare actions relay a forwarding
 * result or a changed login state to the connected device, and the widget-reload action sends JSON
 * message 5030 with an empty body to the connected device. Connectivity changes switch the
 * roaming-state observer on or off. All lookups use application-wide singletons and the
 * application context rather than the receiver's context.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.log.Log;

public class CallForwardReceiver extends BroadcastReceiver {

    private static final String TAG = CallForwardReceiver.class.getSimpleName();
    public static final String TSHARE_CHANGE_STATE      = "com.android.gear.tshare.forward.changestate";
    public static final String TSHARE_LOGIN_STATE      = "com.android.gear.tshare.forward.loginstate";
    public static final String UPDATE_CF_STATE      = "com.android.phone.cfwidget.widget_reload_action";
    
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive() - action : " + action);

        if (TSHARE_CHANGE_STATE.equals(action)) {
        	// Clears pending work on the shared TShare handler once the state change arrives.
        	CallForwardManager.mTshareHandler.removeCallbacksAndMessages(null);
        	String result = intent.getStringExtra("state");
        	int loginstate = 0;
			// API 23 and later read the login flag from the app's own Settings provider; older
			// versions read the platform Settings.System value.
			if (Build.VERSION.SDK_INT >= 23)
				loginstate = Settings.System.getInt(HMApplication.getAppContext(),"tshare_login_state",0);
			else
				loginstate = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "tshare_login_state", 0);
        	Log.i(TAG, "CFD::CallForwardReceiver() - changestate : " + result + ", loginstate : " + loginstate);
        	// The result is forwarded only when the stored login state is 1 and the state extra is
        	// non-empty.
        	if(loginstate == 1) {
                String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                if ((IUHostManager.getInstance() != null) && !TextUtils.isEmpty(result)) {         		
					IUHostManager.getInstance().sendTShareCFDResMessage(deviceID, result);
        	    }
        	} 
        } else if (TSHARE_LOGIN_STATE.equals(action)) {
        	int result = intent.getIntExtra("login_state", 0);
        	// Reads the app Settings provider regardless of API level.
        	int loginstate = Settings.System.getInt(HMApplication.getAppContext(),"tshare_login_state", 0);
        	// Writes and notifies only on a change, so a repeated broadcast with the same value
        	// sends nothing.
        	if(loginstate != result){
        			Settings.System.putInt(HMApplication.getAppContext(), "tshare_login_state", result);	
        			CFJSONReceiver.getInstance().sendLoginStateToGear(result);
        	}
        } else if(UPDATE_CF_STATE.equals(action)) {
            String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            // Skipped when no device of that type is connected.
            if(!TextUtils.isEmpty(deviceID) && IUHostManager.getInstance() != null) {
	    		IUHostManager.getInstance().sendJSONDataFromApp(deviceID, 5030, "");
            }
        } else if(android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        	ConnectivityManager connectManager = (ConnectivityManager)HMApplication.getAppContext()
        		.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	NetworkInfo mobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        	// Wi-Fi is checked first, so with both networks connected the observer is
        	// unregistered; with neither connected nothing changes.
        	if(wifiInfo != null && wifiInfo.isConnected()) {
        		CFJSONReceiver.getInstance().unRegisterRoamingStateObserver();
        	} else if(mobileInfo != null && mobileInfo.isConnected()){
        		CFJSONReceiver.getInstance().registerRoamingStateObserver();
        	}
        }
    }

}
