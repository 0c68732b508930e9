package com.welveza.eng.core;

/*
 * Plain stand-in for the list helpers of the OMA-DM protocol engine: the text of a UIC request or
 * answer, which a response appends to.
 */
public class XDMList {

	public static class XDMText {
		public String text = "";
		public int len;
	}

	public static XDMText xdmListAppendStrText(XDMText head, String text) {
		XDMText result = head == null ? new XDMText() : head;
		if (text != null) {
			result.text = result.text + text;
			result.len = result.text.length();
		}
		return result;
	}
}
