package com.welveza.eng.core;

/*
 * Plain stand-in for the UIC answer of the OMA-DM protocol engine: the user's choice or text.
 */
public class XDMUicResult {
	public int appId;
	public int UICType;
	public int result;
	public int SingleSelected;
	public int[] MultiSelected = new int[XDMUic.XDM_UIC_MAX_MENU];
	public int MenuNumbers;
	public XDMList.XDMText text = new XDMList.XDMText();
}
