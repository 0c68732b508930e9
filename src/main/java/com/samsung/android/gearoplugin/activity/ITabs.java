/*
 * Defines two tab ids and marker listener types that all share one callback, action, which
 * receives a tab's unique id.
 */
package com.samsung.android.gearoplugin.activity;

public interface ITabs {
	
	public static final int TAB_INFO = 1;
	public static final int TAB_SETTING = 2;
	
	public static interface TabListener {
		public void action(int UniqueId);
	}
	
	public static interface ISelectTabListener extends TabListener {
		
	}
	
	public static interface IUnSelectTabListener extends TabListener {
		
	}

	public static interface IConnectTabListener extends TabListener {

	}
}
