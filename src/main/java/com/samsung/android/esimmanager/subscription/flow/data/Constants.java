/*
 * Collects shared constants for the flow code: entitlement server vendor codes numbered 1 to 6, a
 * cancel marker string for SMS one-time-password input, push token states, two base host
 * addresses, scenario result codes and refresh token results. They are plain ints and strings
 * rather than enums, so any comparison against them depends on these exact values.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public class Constants {

    // Entitlement server vendor constants
    public static final int ES_VENDOR_HPE           = 1;
    public static final int ES_VENDOR_ERICSSON      = 2;
    public static final int ES_VENDOR_NOKIA         = 3;
    public static final int ES_VENDOR_ELITNET       = 4;
    public static final int ES_VENDOR_DIGITALROUTE  = 5;
    public static final int ES_VENDOR_MNOE          = 6;

    public static final String SMS_OTP_CANCEL = "CANCEL";

    // Push token status
    public static final int PUSH_TOKEN_NOT_READY =  0;
    public static final int PUSH_TOKEN_ON_GOING =   1;
    public static final int PUSH_TOKEN_READY =      2;

    // Host address
    public static final String HOST_ADDR_SGC = "https://directory.service.example/";
    // Host address
    public static final String ERICSSON_HOST_ADDRESS = "https://entitlement-server.example:12880/";

    // Scenario constants
    public static final int SCENARIO_SUCCESS = 0;
    public static final int SCENARIO_FAIL_UNKNOWN = 1;
    public static final int SCENARIO_FAIL_PROFILE_DOWNLOAD = 2;

    // Refresh token status constants
    public static final int REFRESH_TOKEN_FAIL = 0;
    public static final int REFRESH_TOKEN_SUCCESS = 1;
}
