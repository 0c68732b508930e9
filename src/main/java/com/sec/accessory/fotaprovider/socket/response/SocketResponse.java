/*
 * Picks a request handler by the message ID text found in a raw request string, then runs it in a
 * fixed order: onRequest stores the socket, the subclass parses and acts on the request, and its
 * reply bytes are then sent on a new thread.
 */
package com.sec.accessory.fotaprovider.socket.response;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSASocket;
import com.samsung.android.fotaprovider.log.Log;

import java.io.IOException;

public abstract class SocketResponse {
	
	protected FotaSASocket mSocket = null;
	protected String mRequestData = null;
	
	/**
	 * Matching is by substring, so the first listed ID found wins, and any other data yields null.
	 */
	public static SocketResponse createSocketResponse(String data) {
		SocketResponse mSocketResponse = null;
		if (data.contains("fota-updateresult-req")) {
			mSocketResponse = new SocketResponseUpdateReport(data);
		} else if (data.contains("fota-sysscopestatus-req")) {
			mSocketResponse = new SocketResponseSysScopeStatus(data);
		}
		
		return mSocketResponse;
	}
	
	public void onRequest(FotaSASocket socket) {
		Log.I("Receive Request from Socket Connection: " + getSocketName());
		this.mSocket = socket;
		handleRequest();
		onResponse();
	}
	
	public void onResponse() {
		Log.I("Send Response to Socket Connection: " + getSocketName());		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mSocket.send(125, setResponseData());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	protected abstract String getSocketName();
	protected abstract void handleRequest();
	protected abstract byte[] setResponseData();
}
