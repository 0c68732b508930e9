/*
 * String keys naming three clock list layouts: pager, grid and list.
 */
package com.samsung.android.gearoplugin.activity.clocks;

public interface IClockValues {
	
	public static final String TYPE_PAGERVIEW 		= "viewpager";
	public static final String TYPE_GRIDVIEW 		= "gridview";
	public static final String TYPE_LISTVIEW 		= "listview";
	
}
