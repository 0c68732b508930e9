package com.welveza.eng.core;

/*
 * Plain stand-in for the UIC helpers of the OMA-DM protocol engine: make, copy and drop a UIC
 * answer.
 */
public class XDMUic {
	public static final int XDM_UIC_MAX_MENU = 32;

	public static XDMUicResult xdmUicCreateResult() {
		return new XDMUicResult();
	}

	public static XDMUicResult xdmUicCopyResult(XDMUicResult target, XDMUicResult source) {
		target.appId = source.appId;
		target.UICType = source.UICType;
		target.result = source.result;
		target.SingleSelected = source.SingleSelected;
		target.MultiSelected = source.MultiSelected.clone();
		target.MenuNumbers = source.MenuNumbers;
		target.text = XDMList.xdmListAppendStrText(null, source.text == null ? null : source.text.text);
		return target;
	}

	public static void xdmUicFreeResult(XDMUicResult result) {
		if (result != null) {
			result.text = null;
		}
	}

	public static void xdmUicFreeUicOption(XDMUicOption option) {
		if (option != null) {
			option.text = null;
			option.defaultResponse = null;
		}
	}
}
