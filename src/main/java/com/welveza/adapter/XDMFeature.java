package com.welveza.adapter;

import com.welveza.XDMService;
import com.welveza.tp.XTPAdapter;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The client's features: the model's network limits and the checks that the engineering screen
 * turns on and off (stored as preference 0 on, 1 off).
 */
public class XDMFeature {
	public static boolean XDM_FEATURE_WIFI_ONLY_MODEL = false;
	public static boolean XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL = false;

	public static void xdmInitialize() {
		Log.I("");
		XDM_FEATURE_WIFI_ONLY_MODEL = false;
		XDM_FEATURE_WIFI_ONLY_BLOCK_3G_MODEL = false;
	}

	/**
	 * Reads the checks from their preferences.
	 */
	public static void xdmSetPrefConfig() {
		XDMService.XDM_ROAMING_CHECK = xdmGetRoamingCheckFeature();
		XTPAdapter.XDM_SSL_CHECK = xdmGetSSLCheckFeature();
		XDMService.XDM_VALIDATION_CHECK = xdmGetValidationCheckFeature();
	}

	public static boolean xdmGetRoamingCheckFeature() {
		return XDMService.xdmGetRoamingPrefValue() == 0;
	}

	public static boolean xdmGetSSLCheckFeature() {
		return XDMService.xdmGetSSLPrefValue() == 0;
	}

	public static boolean xdmGetValidationCheckFeature() {
		return XDMService.xdmGetValidationPrefValue(XDMService.xdmGetContext()) == 0;
	}
}
