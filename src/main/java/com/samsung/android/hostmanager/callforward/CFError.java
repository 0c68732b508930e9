/*
 * Integer error codes for call-forwarding operations; the values skip 3, so they are not
 * contiguous indexes.
 */
package com.samsung.android.hostmanager.callforward;

public interface CFError {
	public static final int NO_ERROR = 0;
	public static final int HM_CANCEL_ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int CALL_IN_PROGRESS_ERROR = 4;
	public static final int HM_NUMBER_MISMATCH_ERROR = 5;
	public static final int HM_SIM_CARD_ABSENT_ERROR= 6;
}
