package com.welveza.eng.core;

/*
 * Plain stand-in for the event layer of the OMA-DM protocol engine: an event of the client is a
 * UI message with the event's number.
 */
public class XDMEvent {

	public static void XDMSetEvent(Object obj, int event) {
		XDMMsg.xdmSendUIMessage(event, obj, null);
	}
}
