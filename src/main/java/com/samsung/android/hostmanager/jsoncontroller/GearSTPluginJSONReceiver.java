/*
 * Turns gear-as-thing request messages from a peer into a broadcast and a stored per-peer flag.
 * onDataAvailable fills an intent with whatever value, result and errorcode fields the JSON
 * carries. It works out the new flag from the reported value, or from the stored preference and
 * the result, broadcasts the intent, and only then saves the flag under the peer id. Response
 * messages are registered too, but they produce a broadcast with no extras and no preference
 * write.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GearSTPluginJSONReceiver extends JSONReceiver2 {

	private static final String TAG = GearSTPluginJSONReceiver.class
			.getSimpleName();

	private GearSTPluginJSONReceiver() {

	}

	private static volatile JSONReceiver2 instance = null;

	/**
	 * Creates the receiver lazily on the first call; later calls return the same object held in
	 * the static field.
	 */
	public static GearSTPluginJSONReceiver getInstance() {
		if (instance == null)
			instance = new GearSTPluginJSONReceiver();
		return (GearSTPluginJSONReceiver) instance;
	}

	@Override
	public void onWearableConnected(String peerID) {

	}

	@Override
	public void onWearableDisconnected(String peerId, int errorcode) {

	}

	/**
	 * Registers both gear-as-thing message ids in the inherited map so they are handled on the
	 * calling thread, and returns that same map.
	 */
	@Override
	public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
		mMessageMap
				.put(JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_REQ
						.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

		mMessageMap
				.put(JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_RES
						.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

		return mMessageMap;
	}

	@Override
	public void onDataAvailable(String id, String type, String message,
			JSONObject json) {

		Log.i(TAG, "SCS::RL::onDataAvailable() starts " + type);

		Intent intent = new Intent();
		intent.setAction("com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES");
		// The flag starts false, and errorcode stays -1 in the log when the JSON has no errorcode
		// field.
		boolean isGearAsThingChanged = false;
		String value = null;
		String result = null;
		int errorcode = -1;

		if (JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_REQ.getMsgId()
				.equalsIgnoreCase(type)) {

			boolean existingPref = false;

			if (json.has("value")) {

				value = (String) JSONUtil.fromJSON(json,
						"value");

				intent.putExtra("value", value);

				// Without a result field this is the final flag: "enable" gives true, and any
				// other value or a missing value gives false.
				existingPref = TextUtils.equals(value, "enable");

			}

			if (json.has("result")) {

				result = (String) JSONUtil.fromJSON(json,
						"result");

				// get current gear-as-thing preference
				existingPref = PrefUtils.getPreBooleanWithFilename(
						HMApplication.getAppContext(), id, "gear_as_thing_pref",
						id + "_gear_as_thing_setting");

				intent.putExtra("result",
						result);
				// Example: stored true with result "success" gives false to store, while stored
				// true with any other result keeps true.
				if (TextUtils.equals(result, "success")) {

					// "success" then reverse

					isGearAsThingChanged = !existingPref;

				} else {
					isGearAsThingChanged = existingPref;
				}

			} else {
				isGearAsThingChanged = existingPref;
			}

			if (json.has("errorcode")) {

				// The field must decode to an Integer for this cast to succeed.
				errorcode = (Integer) JSONUtil.fromJSON(json,
						"errorcode");

				intent.putExtra("errorcode",
						errorcode);

			}

			Log.d(
					TAG,
					"handleGeneralMessageRequest() request from GM, settingValue : "
							+ value + "result : " + result + " errorCode : "
							+ errorcode + " toValue : " + isGearAsThingChanged);

		}

		// Sent for every message type, so a response message yields an intent with only the action
		// set.
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

		// This runs after the broadcast and writes the flag for request messages only.
		if (JSONUtil.HMMessage.MGR_GENERAL_MESSAGE_GEAR_AS_THING_REQ.getMsgId()
				.equalsIgnoreCase(type)) {
			PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_as_thing_pref",
					id + "_gear_as_thing_setting", isGearAsThingChanged);
		}

		Log.i(TAG, "SCS::RL::onDataAvailable() ends " + type);

	}
}
