package com.welveza;

import android.content.Context;

import com.samsung.android.fotaprovider.FotaProviderApplication;

/**
 * Process-wide access to the DM client: its context and its tasks.
 */
public class XDMDmUtils {
	private static final XDMDmUtils instance = new XDMDmUtils();

	public static XDMDmUtils getInstance() {
		return instance;
	}

	private XDMDmUtils() {
	}

	public static Context getContext() {
		return FotaProviderApplication.getContext();
	}

	/**
	 * Creates the DM and UI tasks once.
	 */
	public void xdmTaskInit() {
		XDMService.xdmTaskInit();
	}
}
