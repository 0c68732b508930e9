package com.welveza.eng.core;

import com.welveza.XDMService;
import com.samsung.android.fotaprovider.log.Log;

/*
 * Plain stand-in for the message layer of the OMA-DM protocol engine: it hands a client message to
 * the DM task and a UI message to the UI task, in order, with no protocol of its own.
 */
public class XDMMsg {

	/**
	 * param is kept for the engine's signature; the tasks take one object.
	 */
	public static void xdmSendMessage(int type, Object obj, Object param) {
		if (XDMService.g_Task == null) {
			Log.E("DM task not ready, type : " + type);
			return;
		}
		XDMService.g_Task.xdmTaskSendMessage(type, obj);
	}

	public static void xdmSendUIMessage(int type, Object obj, Object param) {
		if (XDMService.g_UITask == null) {
			Log.E("UI task not ready, type : " + type);
			return;
		}
		XDMService.g_UITask.xdmUITaskSendMessage(type, obj);
	}
}
