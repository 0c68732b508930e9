/*
 * Ties each authentication method to its display name and to its start and fail event codes from
 * AuthEvent.
 */
package com.samsung.android.esimmanager.subscription.auth.data;

public enum AuthType {
    SHARED_TOKEN(AuthEvent.SHARED_TOKEN_NAME,
        AuthEvent.START_SHARED_TOKEN, AuthEvent.FAIL_SHARED_TOKEN),
    EAP_AKA(AuthEvent.EAP_AKA_NAME, AuthEvent.START_EAP_AKA_SERVICE, AuthEvent.FAIL_EAP_AKA),
    OPEN_ID(AuthEvent.OPEN_ID_NAME, AuthEvent.START_OPEN_ID, AuthEvent.FAIL_OPEN_ID),
    OAUTH2(AuthEvent.OAUTH2_ID_NAME, AuthEvent.START_OAUTH2, AuthEvent.FAIL_OAUTH2),
    CNB(AuthEvent.CELLULAR_NETWORK_BASED_NAME, AuthEvent.START_CNB, AuthEvent.FAIL_CNB),
    SMS_OTP(AuthEvent.SMS_OTP_NAME, AuthEvent.START_SMS_OTP, AuthEvent.FAIL_SMS_OTP),
    IP_AUTH(AuthEvent.IP_AUTH_NAME, AuthEvent.START_IP_AUTH, AuthEvent.FAIL_IP_AUTH);

    private String name;
    private int startAuthEvent;
    private int failAuthEvent;

    AuthType(String name, int startAuthEvent, int failAuthEvent) {
        this.name = name;
        this.startAuthEvent = startAuthEvent;
        this.failAuthEvent = failAuthEvent;
    }

    /**
     * Reads the argument's fields, not this constant's: CNB.getStartAuthEvent(OPEN_ID) returns 20,
     * which is OPEN_ID's start code. getFailAuthEvent and getName behave the same way.
     */
    public int getStartAuthEvent(AuthType authType) {
        return authType.startAuthEvent;
    }

    public int getFailAuthEvent(AuthType authType) {
        return authType.failAuthEvent;
    }

    /**
     * Returns a display string such as "Cellular Network Based", which differs from the enum's own
     * name(), which gives "CNB".
     */
    public String getName(AuthType authType) {
        return authType.name;
    }

}
