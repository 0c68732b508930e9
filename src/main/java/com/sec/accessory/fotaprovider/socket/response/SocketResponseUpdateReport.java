/*
 * Handles an update-result report from the accessory. The JSON request is checked against the
 * local ConsumerInfo, accepted fields are written back and stored with updateAccessoryDB, and a
 * broadcast carries the firmware version, result and status to the provider. The socket reply is a
 * fixed success message, sent whatever the check decided.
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

public class SocketResponseUpdateReport extends SocketResponse {
	
	private int mUpdateResult;
	private ConsumerInfo mConsumerInfo = null;
	
	public SocketResponseUpdateReport(String data) {
		this.mRequestData = data;
	}

	@Override
	protected String getSocketName() {
		return "fota-updateresult-rsp";
	}

	@Override
	protected void handleRequest() {
		if (getContent())
			requestReport();
	}

	/**
	 * resultCode is 200 even when getContent rejected the request, and a JSONException yields an
	 * empty payload.
	 */
	@Override
	protected byte[] setResponseData() {
		byte[] data = null;
		String jSonString = "";
		ProviderInfo deviceInfo = new ProviderInfo();
		JSONObject jObj = new JSONObject();
		try {

			jObj.put("msgId", "fota-updateresult-rsp");
			jObj.put("from", deviceInfo.getDeviceID());
			jObj.put("resultCode", 200);

			jSonString = jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		data = jSonString.getBytes(Charset.defaultCharset());
		return data;
	}

	private boolean getContent() {
		boolean getContent = false;

		mConsumerInfo = new ConsumerInfo();
		try {
			JSONObject jObj = new JSONObject(mRequestData);
			if (!"fota-updateresult-req".equals(jObj.getString("msgId"))) {
				Log.W("receive wrong message ID:" + jObj.getString("msgId"));
			} else {
				// Example: a local ID containing IMEI and a sender ID containing TWID, with equal
				// model and customer code, take this branch and fall through to the update below;
				// the stored device ID itself is not rewritten.
				if (!mConsumerInfo.getDeviceId().equals(jObj.getString("from"))
						&& mConsumerInfo.getModelNumber().equals(jObj.getString("modelName"))
						&& mConsumerInfo.getSalesCode().equals(jObj.getString("customerCode"))
						&& mConsumerInfo.getDeviceId().contains("IMEI")
						&& jObj.getString("from").contains("TWID")) {
					// same device whose ID type changed: accepted
					Log.W("receive changed device info type");
					Log.H("device id:" + jObj.getString("from"));
				} else if (!mConsumerInfo.getDeviceId().equals(jObj.getString("from"))
						|| !mConsumerInfo.getModelNumber().equals(jObj.getString("modelName"))
						|| !mConsumerInfo.getSalesCode().equals(jObj.getString("customerCode"))) {
					// Reached on any mismatch of device ID, model or customer code outside the
					// case above, which rejects the request before anything is stored.
					Log.W("receive different device info");
					Log.H("device id:" + jObj.getString("from"));
					Log.H("model name:" + jObj.getString("modelName"));
					Log.H("custmer code:" + jObj.getString("customerCode"));
					return getContent;
				}

				// A missing key from here on throws before updateAccessoryDB, so earlier setters
				// only touch this in-memory ConsumerInfo and false is returned.
				mUpdateResult = jObj.getInt("resultCode");
				mConsumerInfo.setStatus(jObj.getInt("status"));
				mConsumerInfo.setModelNumber(jObj.getString("modelName"));
				mConsumerInfo.setSalesCode(jObj.getString("customerCode"));
				mConsumerInfo.setFirmwareVersion(jObj.getString("firmwareVersion"));
				
				mConsumerInfo.updateAccessoryDB();

				Log.I("Success to get content of request");
				getContent = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getContent;
	}
	
	/**
	 * Reads mConsumerInfo and mUpdateResult, so it must run only after getContent succeeded, as
	 * handleRequest ensures.
	 */
	public void requestReport() {
		Log.I("Request Report");

		Intent providerIntent = new Intent("sec.fotaprovider.intent.action.UPDATE_RESULTS");
		providerIntent.putExtra("fwv", mConsumerInfo.getFirmwareVersion());
		providerIntent.putExtra("results", mUpdateResult);
		providerIntent.putExtra("status", mConsumerInfo.getStatus());
		providerIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		FotaProviderApplication.getContext().sendBroadcast(providerIntent); // send Provider
	}

}
