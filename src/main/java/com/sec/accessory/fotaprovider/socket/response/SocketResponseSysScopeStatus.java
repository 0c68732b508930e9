/*
 * Handles a SysScope status request from the accessory. It checks the JSON message ID and sender
 * device ID against a fresh local ConsumerInfo and broadcasts the received status to the provider
 * only when both match. It then replies with a fixed success message.
 */
package com.sec.accessory.fotaprovider.socket.response;

import android.content.Intent;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaprovider.common.ProviderInfo;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseSysScopeStatus extends SocketResponse {
	
	private int mSysScopeStatus;
	private ConsumerInfo mConsumerInfo = null;
	
	public SocketResponseSysScopeStatus(String data) {
		this.mRequestData = data;
	}

	@Override
	protected String getSocketName() {
		return "fota-sysscopestatus-rsp";
	}

	@Override
	protected void handleRequest() {
		if (getContent())
			updateSysScopeStatus();
	}

	/**
	 * The reply is built the same way whether or not the request was accepted, so resultCode is
	 * always 200; a JSONException leaves the string empty and an empty byte array is sent.
	 */
	@Override
	protected byte[] setResponseData() {
		byte[] data = null;
		String jSonString = "";
		ProviderInfo deviceInfo = new ProviderInfo();
		JSONObject jObj = new JSONObject();
		try {

			jObj.put("msgId", "fota-sysscopestatus-rsp");
			jObj.put("from", deviceInfo.getDeviceID());
			jObj.put("resultCode", 200);

			jSonString = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		data = jSonString.getBytes(Charset.defaultCharset());
		return data;
	}

	/**
	 * Returns false for a wrong msgId, a different sender, or a JSONException such as a missing
	 * key; mSysScopeStatus is set only on success.
	 */
	private boolean getContent() {
		boolean getContent = false;

		mConsumerInfo = new ConsumerInfo();
		try {
			JSONObject jObj = new JSONObject(mRequestData);
			if (!"fota-sysscopestatus-req".equals(jObj.getString("msgId"))) {
				Log.W("receive wrong message ID:" + jObj.getString("msgId"));
			} else if (!mConsumerInfo.getDeviceId().equals(jObj.getString("from"))) {
				Log.W("receive different device");
				Log.H("device id:" + jObj.getString("from"));
			} else {
				mSysScopeStatus = jObj.getInt("sysscopeStatus");
				Log.I("Success to get content of request");
				getContent = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getContent;
	}
	
	public void updateSysScopeStatus() {
		Log.I("Update SysScope status");

		Intent providerIntent = new Intent("sec.fotaprovider.intent.action.SYSSCOPE_STATUS");
		providerIntent.putExtra("results", mSysScopeStatus);
		providerIntent.putExtra("status", mConsumerInfo.getStatus());
		// Lets the broadcast also reach packages that are in the stopped state.
		providerIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		FotaProviderApplication.getContext().sendBroadcast(providerIntent); // send Provider
	}

}
