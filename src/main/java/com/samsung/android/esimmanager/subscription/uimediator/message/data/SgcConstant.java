/*
 * String constants for two sets of values: lower-case option keys, and the display-style names of
 * authentication methods. Matching with String.equals is exact, so case and spaces must agree.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message.data;

public class SgcConstant {
    public static final String ES_OPTION_NORMALIZED_ICCID = "normalizediccid";
    public static final String ES_OPTION_ONENUMBER_QUERY_ALLOWED = "onenumberqueryallowed";
    public static final String ES_OPTION_UNSUBSCRIBE_SUPPORT = "unsubscribesupport";
    public static final String ES_OPTION_MANAGE_SUBSCRIPTION_SUPPORT = "managesubscriptionsupport";
    public static final String ES_OPTION_SERVICE_CONFIG_OFFLINE_SUPPORT = "serviceconfigofflinesupport";
    public static final String ES_OPTION_IMS_REALM = "imsrealm";

    /**
     * Unlike the option keys above, these names contain spaces, punctuation and mixed case.
     */
    public static final String ES_AUTH_EAP_AKA = "EAP-AKA";
    public static final String ES_AUTH_OPEN_ID = "OpenID Connect";
    public static final String ES_AUTH_SMS_OTP = "SMS OTP";
    public static final String ES_AUTH_CELLULAR_NW_BASED = "Cellular Network Based";
    public static final String ES_AUTH_OAUTH2 = "OAuth2.0";
    public static final String ES_AUTH_IP_AUTH = "IP Auth";
}
