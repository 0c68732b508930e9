/*
 * Receives JSON messages from a connected wearable about account login, account info, account
 * linking, reactivation lock and connection settings, and routes each one by message id.
 * initMessageMap registers the ids this receiver handles. onDataAvailable first stores the sending
 * app name in the "scs_pref_WMS" preferences, then either handles the message here or passes it to
 * SamsungAccountController. Lock responses update "scs_pref_RL" and broadcast an intent that needs
 * a permission to receive. On disconnect, a login-screen flag is reset and the CMC implementation
 * is released; on destroy, the account controller is destroyed after the base cleanup.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONController.WorkType;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.IUHostManagerCMCImpl;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.service.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SAJSONReceiver extends JSONReceiver2 {
	public static final String TAG = "SA::" + SAJSONReceiver.class.getSimpleName();

	/**
	 * Held as the base type JSONReceiver2, so getInstance casts it back to SAJSONReceiver on
	 * return.
	 */
	private static volatile JSONReceiver2 instance = null;

	private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
	private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";

	/**
	 * Creates the receiver lazily when no instance is stored yet, then returns the stored object.
	 */
	public static SAJSONReceiver getInstance() {
		if (instance == null) {
			instance = new SAJSONReceiver();
		}
		return (SAJSONReceiver) instance;
	}

	@Override
	public ConcurrentHashMap<String, WorkType> initMessageMap() {
		// Every id added here maps to the same WorkType.CURRENT_THREAD value; the inherited
		// mMessageMap is filled in place and returned.
		WorkType wType = WorkType.CURRENT_THREAD;
		mMessageMap.put(HMMessage.MGR_3G_CONNECTION_SETTING_RES.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_ACCOUNT_INFO_REQ.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_REACTIVATION_LOCK_SET_RES.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_REACTIVATION_LOCK_UNLOCK_RES.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_SAMSUNG_ACCOUNT_LOGIN_RES.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN_INFO.getMsgId(), wType);
		mMessageMap.put(HMMessage.MGR_ACCOUNT_LINKING_REQ.getMsgId(), wType);
		return mMessageMap;
	}

	@Override
	public void onDataAvailable(String wearableId, String msgId, String appName, JSONObject json) {
		HMLog.getInstance().i(TAG, "onDataAvailable()", "starts... msgId : " + msgId);
		// Runs before any dispatch, so each incoming message overwrites the stored sender that
		// getRequestFrom later reads, even for ids that match no branch.
		setRequestFrom(appName);
		if (msgId.equals(HMMessage.MGR_3G_CONNECTION_SETTING_RES.getMsgId())) {
			handle3GConnectionSettingResponse(json, wearableId);
		} else if (msgId.equals(HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
			// When the gear is not yet initialised, login info is sent with an empty app name
			// before the user data, so the user-data send always follows it.
			if (!SAPHolder.isGearInitialed(wearableId)) {
				SamsungAccountController.getInstance().sendSAloginInfo("", HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ);
			}
			SamsungAccountController.getInstance().sendUserData(wearableId);
		} else if (msgId.equals(HMMessage.MGR_ACCOUNT_INFO_REQ.getMsgId())) {
			SamsungAccountController.getInstance().handleAccountInfoRequest(wearableId);
		} else if (msgId.equals(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN.getMsgId())) {
			SamsungAccountController.getInstance().handleSALoginForAuthCode(wearableId);
		} else if (msgId.equals(HMMessage.MGR_REACTIVATION_LOCK_SET_RES.getMsgId())) {
			handleReactivationLockResponse(json, ACTION_GEAR_SET_LOCK_COMPLETED);
		} else if (msgId.equals(HMMessage.MGR_REACTIVATION_LOCK_UNLOCK_RES.getMsgId())) {
			handleReactivationLockResponse(json, ACTION_GEAR_UNLOCK_COMPLETED);
		} else if (msgId.equals(HMMessage.MGR_SAMSUNG_ACCOUNT_LOGIN_RES.getMsgId())) {
			// Both fields are cast to String, and the result is only logged and broadcast. The CMC
			// setting is requested "on" with value 1 whatever the result is.
			String result = (String) JSONUtil.fromJSON(json, "result");
			String reason = (String) JSONUtil.fromJSON(json, "reason");
			HMLog.getInstance().i(TAG, "onDataAvailable()", "MGR_SAMSUNG_ACCOUNT_LOGIN_RES, result : " + result + " reason : " + reason);
			IUHostManager.getInstance().requestWatchCMCSetting(wearableId, 1, "on");
			Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_GEAR_SA_LOGIN_RES");
			intent.putExtra("result", result);
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
		} else if (msgId.equals(HMMessage.MGR_GENERAL_MESSAGE_SAMSUNG_ACCOUNT_LOGIN_INFO.getMsgId())) {
			SamsungAccountController.getInstance().sendSAloginInfo(appName, HMMessage.MGR_APP_MESSAGE_DELIVERY_RES);
		} else if (msgId.equals("mgr_account_linking_req")) {
			SamsungAccountController.getInstance().handleAccountLinkingRequest(json, appName, wearableId);
		} else if (msgId.equals(HMMessage.MGR_SAMSUNG_ACCOUNT_LOGIN_REQ.getMsgId())) {
			// Acts only when the phone is signed in: it starts the auth-code login and records
			// oobe_watch_login_requested = true for this wearable in "scs_pref_HM".
			if (SamsungAccountUtils.isSignedIn(HMApplication.getAppContext())) {
				SamsungAccountController.getInstance().handleSALoginForAuthCode(wearableId);
				IUHostManager.getInstance().setPreferenceBooleanWithFilename(wearableId, "scs_pref_HM", "oobe_watch_login_requested", true);
			}
		}
	}

	/**
	 * When the response is received after sending the SCS setting to the watch,
	 * marks the Shared Preference as 'true', meaning the response was received.
	 *
	 * @param json
	 *            response
	 */
	public void handle3GConnectionSettingResponse(JSONObject json, String wearableId) {
		// Stores the string "true", not a boolean, so readers must compare strings. apply() writes
		// asynchronously, and neither parameter is read.
		SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_HM", 0);
		Editor editor = sp.edit();
		editor.putString("is_send_scs_setting", "true");
		editor.apply();
	}

	/**
	 * Stores the reactivation lock setting according to the watch's response
	 * and broadcasts the given action with the result and reason.
	 * @param json
	 *            response
	 */
	public void handleReactivationLockResponse(JSONObject json, String action) {
		String result = (String) JSONUtil.fromJSON(json, "result");
		// Kept as Object because the watch may send the reason either as text or as a number; see
		// the branch below.
		Object reason = JSONUtil.fromJSON(json, "reason");

		SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_RL", 0);
		Editor editor = sp.edit();
		// Read before any edit, because it decides the stored value for unlock responses.
		boolean isKeepSetting = sp.getBoolean("keep_setting", false);

		// For a set-lock response, the stored value follows the result: "success" gives "true",
		// and any other or missing result gives "false". For an unlock response, the result is
		// ignored and the value copies keep_setting, so an unlock with keep_setting true still
		// stores "true". Any other action changes nothing.
		if (ACTION_GEAR_SET_LOCK_COMPLETED.equals(action)) {
			if ("success".equals(result)) {
				editor.putString("reactivation_lock_setting_value", "true");
			} else {
				editor.putString("reactivation_lock_setting_value", "false");
			}
		} else if (ACTION_GEAR_UNLOCK_COMPLETED.equals(action)) {
			if (isKeepSetting) {
				editor.putString("reactivation_lock_setting_value", "true");
			} else {
				editor.putString("reactivation_lock_setting_value", "false");
			}
		}
		editor.apply();
		// The broadcast always carries the result, even when it is null, and is limited to
		// receivers holding the host-manager permission.
		Intent intent = new Intent(action);
		HMLog.getInstance().i(TAG, "RL::SCS::handleReactivationLockResponse()", "action : " + intent.getAction() +  " result = " + result + ", reason = " + reason);
		intent.putExtra("result", result);
		if (reason != null) {
			if (reason instanceof String) {
				intent.putExtra("reason", (String) reason);
			} else {
				// A reason that is not a String is cast to int, so a numeric reason such as 3 goes
				// out as an int extra; other types would fail the cast.
				intent.putExtra("reason", (int) reason);
			}
		}
		BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
	}

	/**
	 * Called for every incoming message with its app name; the value is overwritten each time and
	 * is not cleared here.
	 */
	private void setRequestFrom(String from) {
		HMLog.getInstance().w(TAG, "setRequestFrom()", "from package : " + from);
		SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", 0);
		Editor editor = sp.edit();
		editor.putString("from", from);
		editor.apply();
	}

	public String getRequestFrom() {
		SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", 0);
		// A missing or empty value falls back to the fixed account UI package name, so callers
		// never get an empty string.
		String from = sp.getString("from", "");
		if (TextUtils.isEmpty(from)) {
			from = "com.samsung.tizen.samsung-account.ui";
		}
		HMLog.getInstance().w(TAG, "getRequestFrom()", "return mRequestFrom and clear pref: " + from);
		return from;
	}

	@Override
	public void onWearableConnected(String wearableId) {
	}

	@Override
	public void onWearableDisconnected(String wearableId, int reason_code) {
		HMLog.getInstance().i(TAG, "onWearableDisconnected() clear the SA Login Activity preferences");
		// Resets the SA login-screen flag so a later connection does not see it as still showing,
		// then releases the CMC implementation.
		FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("scs_pref_WMS", 0).edit().putBoolean("is_showing_sa_login", false).apply();
		IUHostManagerCMCImpl.getInstance().release();
	}

	@Override
	public void onDestroy() {
		// The base class is torn down first, then the shared account controller is destroyed.
		super.onDestroy();
		SamsungAccountController.getInstance().destroy();
	}
}
