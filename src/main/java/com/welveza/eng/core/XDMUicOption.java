package com.welveza.eng.core;

/*
 * Plain stand-in for the UIC request of the OMA-DM protocol engine: what the server asks the user
 * (type 1 display, 2 confirm, 3 input, 4 single choice, 5 multiple choice, 6 progress).
 */
public class XDMUicOption {
	public int appId;
	public int UICType;
	public XDMList.XDMText text = new XDMList.XDMText();
	public XDMList.XDMText defaultResponse = new XDMList.XDMText();
	public int maxLen;
	public int minDT;
	public int maxDT;
	public int progrType;
	public long progrCurSize;
	public long progrMaxSize;
	public int uicMenuNumbers;
	public String[] uicMenuList = new String[XDMUic.XDM_UIC_MAX_MENU];
}
