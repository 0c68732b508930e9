/*
 * Handles boot broadcasts for eSIM. Locked boot completion only logs. Full boot completion reloads
 * the connected Gear device id, reinitialises operator info and sets the IMSI primary on
 * file-based-encryption devices. It then replays, by task name, the tasks EsimUtil stored while
 * the device was locked, and finally asks EsimUtil to clear them.
 */
package com.samsung.android.hostmanager.eSimManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.callforward.CallForwardSimChangedReceiver;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsoncontroller.ESimJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

/**
 * This class is the receiver for system actions related to eSIM. 
 */

public class EsimAndroidActionReceiver extends BroadcastReceiver {

	private final static String TAG = EsimAndroidActionReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		EsimLog.i(TAG, "onReceive() - action : " + action);

		// A broadcast without an action cannot be dispatched, so it is ignored.
		if (action == null) {
			return;
		}

		switch (action) {
		case Intent.ACTION_LOCKED_BOOT_COMPLETED:
			handleLockedBootCompleted(context);
			break;
		case Intent.ACTION_BOOT_COMPLETED:
			handleBootCompleted(context);
			break;
		default:
			break;
		}
	}

	private void handleLockedBootCompleted(Context context) {
		EsimLog.i(TAG, "handleLockeBootCompleted()");

	}

	/**
	 * The device id is read first because the reconnect task in handlePendingTasks fires only when
	 * its stored value matches this id.
	 */
	private void handleBootCompleted(Context context) {
		EsimLog.i(TAG, "handleBootCompleted()");
        
		//Reload the connected device id
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        
		HMeSIMManager.getInstance().initSetOperatorInfo();
        
        //Set IMSI primary if Device is FBE
		if(FileEncryptionUtils.isFBEDevice(context)){
			EsimUtil.setImsiPrimaryDevice(context);
		}
        
		//Handle the pending tasks if any
        handlePendingTasks(context, deviceId);
	}

	
    private void handlePendingTasks(Context context, String deviceId) {
       EsimLog.i(TAG, "handlePendingTasks()");
       
       String[] taskList = EsimUtil.getTasksAfterUnlocked(context);

		for (String taskName : taskList) {
			if (taskName == null) {
				continue;
			}

			String value = EsimUtil.getTaskValueAfterUnlocked(context,
					taskName);
			EsimLog.d(TAG, "handlePendingTasks() - found task : " + taskName
					+ ", value : " + value);

			switch (taskName) {
			case "task_reconnect_process": {
				if (value != null) {
					// The match ignores case. A mismatch only logs an error, and a null value does
					// nothing.
					if (value.equalsIgnoreCase(deviceId)) {
						ESimJSONReceiver.getInstance().onWearableConnected(
								deviceId);
					} else {
						EsimLog.e(TAG,
								"handlePendingTasks() - TASK_RECONNECT: value "
										+ value
										+ " is not matched from deviceid : "
										+ deviceId);
					}
				}
				break;
			}
			case "task_set_imsi_primary": {
				EsimUtil.setImsiPrimaryDevice(context);
				break;
			}
			case "task_sim_changed": {
				String simState = value;
				if (simState != null) {
					// The SIM change is replayed as an explicit broadcast to
					// CallForwardSimChangedReceiver, and only when a state value was stored. The
					// value itself is not put into the intent.
					Intent intent = new Intent(context,
							CallForwardSimChangedReceiver.class);
					intent.setAction("android.intent.action.SIM_STATE_CHANGED");
					context.sendBroadcast(intent);
				}
				break;
			}
			default: {
				break;
			}
			}
		}

		// This runs after the loop, so the stored tasks are cleared whether or not any name
		// matched a known case.
		EsimUtil.clearTasksAfterUnlocked(context);
    }
}
