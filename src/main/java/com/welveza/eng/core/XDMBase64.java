package com.welveza.eng.core;

import android.util.Base64;

import com.samsung.android.fotaprovider.log.Log;

/*
 * Plain stand-in for the Base64 codec of the OMA-DM protocol engine, on Android's.
 */
public class XDMBase64 {

	/**
	 * null when the input is not Base64.
	 */
	public static byte[] xdmBase64Decode(byte[] input) {
		try {
			return Base64.decode(input, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Log.E(e.toString());
			return null;
		}
	}
}
