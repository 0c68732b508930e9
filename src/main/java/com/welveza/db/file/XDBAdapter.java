package com.welveza.db.file;

/**
 * <code>XDBAdapter</code>
 * <p>
 * The result of the last update as a number: the stored FUMO result code (200 success), 0 when
 * none is stored.
 */
public class XDBAdapter {

	public static int xdbAdpGetFlag() {
		try {
			return Integer.parseInt(XDBFumoAdp.xdbGetFUMOResultCode());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
