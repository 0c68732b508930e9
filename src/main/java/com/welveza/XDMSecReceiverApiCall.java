package com.welveza;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The requests of the watch that XDMSecBroadcastReceiver handles, sent to it as its own
 * broadcasts.
 */
public class XDMSecReceiverApiCall {
	private static final XDMSecReceiverApiCall instance = new XDMSecReceiverApiCall();

	public static XDMSecReceiverApiCall getInstance() {
		return instance;
	}

	private XDMSecReceiverApiCall() {
	}

	private void send(Intent intent) {
		Context context = FotaProviderApplication.getContext();
		intent.setClass(context, XDMSecBroadcastReceiver.class);
		context.sendBroadcast(intent);
	}

	public void xdmPull() {
		Log.I("");
		send(new Intent("sec.fotaprovider.pull.intent.RECEIVE"));
	}

	/**
	 * scope: 1 not rooted, 2 rooted.
	 */
	public void sysScopeCheckProcess(int scope, int apiStatus) {
		Log.I("scope : " + scope + ", status : " + apiStatus);
		Intent intent = new Intent("sec.fotaprovider.intent.action.SYSSCOPE_STATUS");
		intent.putExtra("results", scope);
		intent.putExtra("status", apiStatus);
		send(intent);
	}

	public void xdmUpdateResults(int result, int status) {
		Log.I("result : " + result + ", status : " + status);
		Intent intent = new Intent("sec.fotaprovider.intent.action.UPDATE_RESULTS");
		intent.putExtra("results", result);
		intent.putExtra("status", status);
		send(intent);
	}
}
