/*
 * Replies to the watch's barometer-status request. When parseIncomingMessage matches the request
 * string, checkBarometerStatus looks up the default pressure sensor through the SensorManager
 * taken in the constructor and starts the SAP agent service. It then sends a WearableResponseData
 * with code 0 and a TRUE or FALSE message inside an internal intent through FunctionUtil. Any
 * other request string gets no reply.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

public class BarometerStatusSyncConnector {

	private static final String TAG = "SHealth_Provider - " + BarometerStatusSyncConnector.class.getSimpleName();
	/**
	 * Stays null when the application context was unavailable at construction.
	 */
	SensorManager mSensorManager;
	/**
	 * Keeps its false default when mSensorManager is null, so the reply then reports FALSE.
	 */
	private boolean isBarometerSupported = false;

	public BarometerStatusSyncConnector() {
		Context context = ShealthProvidersApplication.getAppContext();
		if(context != null) {
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
	}

	private void startSAPService() {
		WLOG.i(TAG, "startSAPService()");
		Intent healthSAgentIntent = new Intent(ShealthProvidersApplication.getAppContext(), HealthSAgent.class);
		HealthSAgentManager.getInstance().startSAPServiceV2(System.currentTimeMillis(), healthSAgentIntent);
	}
	
	private void checkBarometerStatus() {
		WLOG.i(TAG, "checkBarometerStatus()");

		if (mSensorManager != null) {
			// Any registered default pressure sensor counts as support; its readings are not
			// checked.
			isBarometerSupported = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
			WLOG.i(TAG, "checkBarometerStatus() : isBarometerSupported = " + isBarometerSupported);
		} else {
			WLOG.e(TAG, "checkBarometerStatus() : SensorManager is Null");
		}

		// Start SAP Service
		startSAPService();
		
		// Set ResponseData
		WearableResponseData responseData = new WearableResponseData();
		responseData.setReponseCode(0L);
		
		if (isBarometerSupported) {
			responseData.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE");
		} else {
			responseData.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE");
		}
		WLOG.i(TAG, "checkBarometerStatus() : WearableResponseData = " + responseData);

		Intent barometerStatusIntent = new Intent("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
		barometerStatusIntent.putExtra("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA", responseData);
		FunctionUtil.sendDataToInternal(barometerStatusIntent);
		return;
	}
	
	public void parseIncomingMessage(WearableRequestData requestData) {
		WLOG.i(TAG, "parseIncomingMessage() : RequestMessage = " + requestData.getRequestMessage());
		
		// The request message is the receiver of equals, so it must be non-null. Only this exact
		// string triggers a check.
		if(requestData.getRequestMessage().equals("DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST")) {
			checkBarometerStatus();
		}
		
		return;
	}
}
