/*
 * Outcomes an authentication step reports, including failures and needs for web view, mobile data
 * or SMS-OTP input.
 */
package com.samsung.android.esimmanager.subscription.auth.data;

public enum AuthResult {
    SUCCESS,
    AUTH_FAIL,
    SERVER_FAIL,
    WEB_VIEW_REQUIRED,
    MOBILE_DATA_REQUIRED,
    SMS_OTP_MSISDN_REQUIRED,
    SMS_OTP_MSISDN_ERROR,
    SMS_OTP_CODE_REQUIRED,
    SMS_OTP_CODE_ERROR,
    SMS_OTP_SUCCESS_NOTI,
    NOT_VALID_REQUEST
}
