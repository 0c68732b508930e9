/*
 * Constant feature codes for automatic and manual song sending, with SUCCESS and FAIL result
 * strings grouped in a nested interface.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils.log;

public interface FeatureLoggingTag {
	String USE_AUTO_SEND = "G017";
	String USE_MANUAL_SEND = "1002";
	String AUTO_SEND_SUCCESS_RATE = "G039";
	String AUTO_SEND_SONGS_COUNT = "G040";
	String MANUAL_SEND_SONGS_COUNT = "G042";
	String AUTO_SEND_SONGS_START_COUNT = "G046";
    String MANUAL_SEND_SONGS_START_COUNT = "G044";

	interface AutoSendResult {
	    String SUCCESS = "SUCCESS";
	    String FAIL = "FAIL";
	}
}
